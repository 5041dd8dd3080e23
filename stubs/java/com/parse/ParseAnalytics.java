// Stand-in for Parse analytics: records each app open.
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics
{
    private static final String TAG = "ParseAnalytics";

    public static void trackAppOpened(Intent intent)
    {
        Log.i(TAG, "trackAppOpened(" + intent + ")");
    }
}
