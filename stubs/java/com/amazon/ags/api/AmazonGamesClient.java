// Stand-in for Amazon GameCircle's client: initialise hands a ready client to the callback, release drops it.
package com.amazon.ags.api;

import android.content.Context;
import android.util.Log;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient
{
    private static final String TAG = "AmazonGamesClient";

    private static AmazonGamesClient instance = null;

    private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

    public static void initialize(Context context, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
    {
        Log.i(TAG, "initialize(" + features + ")");
        if (instance == null)
            instance = new AmazonGamesClient();
        // Always reports the service as ready and does so at once, unlike GameCircle, which can
        // call onServiceNotReady.
        callback.onServiceReady(instance);
    }

    public static void release()
    {
        Log.i(TAG, "release()");
        instance = null;
    }

    public LeaderboardsClient getLeaderboardsClient()
    {
        return leaderboardsClient;
    }
}
