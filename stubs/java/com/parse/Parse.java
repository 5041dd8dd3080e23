// Stand-in for the Parse backend, which can't be had here: an in-memory server that lives as long as
// the app's process. initialize records the keys and starts an empty server.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Parse
{
    private static final String TAG = "Parse";

    public static void initialize(Context context, String applicationId, String clientKey)
    {
        Log.i(TAG, "initialize(" + applicationId + ", " + clientKey + ")");
        ParseObject.clearServer();
        ParseUser.logOut();
        ParseInstallation.currentInstallation = null;
    }

    // Callbacks of the backend come on the main thread
    static void runOnMainThread(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
