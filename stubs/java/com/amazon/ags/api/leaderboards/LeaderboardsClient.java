// Stand-in for Amazon GameCircle's leaderboards client: logs what it is given; its requests complete.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

public class LeaderboardsClient
{
    private static final String TAG = "LeaderboardsClient";

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score)
    {
        Log.i(TAG, "submitScore(" + leaderboardId + ", " + score + ")");
        return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
    }

    public AGResponseHandle<GetLeaderboardsResponse> getLeaderboards()
    {
        Log.i(TAG, "getLeaderboards()");
        return new AGResponseHandle<GetLeaderboardsResponse>(new GetLeaderboardsResponse());
    }

    /**
     * Only logs the call, whereas GameCircle shows its leaderboards overlay.
     */
    public void showLeaderboardsOverlay()
    {
        Log.i(TAG, "showLeaderboardsOverlay()");
    }
}
