// Stand-in for Google Play Games: leaderboards log what they are given; sign-out is logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games
{
    private static final String TAG = "Games";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static class LeaderboardsApi
    {
        /**
         * Scores are only logged and never submitted, unlike Play Games.
         */
        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score)
        {
            Log.i(TAG, "submitScore(" + leaderboardId + ", " + score + ")");
        }

        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId)
        {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }
    }

    public static void signOut(GoogleApiClient apiClient)
    {
        Log.i(TAG, "signOut()");
    }
}
