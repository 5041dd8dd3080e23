// Stand-in for Parse push: records the activity that pushes without their own target open.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushService
{
    private static final String TAG = "PushService";

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls)
    {
        Log.i(TAG, "setDefaultPushCallback(" + cls.getName() + ")");
    }
}
