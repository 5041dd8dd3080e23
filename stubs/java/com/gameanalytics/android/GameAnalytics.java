// Stand-in for the GameAnalytics SDK: logs what it is given.
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public class GameAnalytics
{
    private static final String TAG = "GameAnalytics";

    public static void initialise(Context context, String secretKey, String gameKey)
    {
        Log.i(TAG, "initialise(" + secretKey + ", " + gameKey + ")");
    }

    public static void startSession(Context context)
    {
        Log.i(TAG, "startSession()");
    }

    public static void stopSession()
    {
        Log.i(TAG, "stopSession()");
    }

    /**
     * Events are only logged and never sent, unlike the SDK.
     */
    public static void newDesignEvent(String eventId, float value)
    {
        Log.i(TAG, "newDesignEvent(" + eventId + ", " + value + ")");
    }
}
