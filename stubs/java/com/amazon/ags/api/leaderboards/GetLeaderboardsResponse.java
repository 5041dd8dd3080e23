// Stand-in for Amazon GameCircle: the answer to a leaderboards request (the stand-in has none).
package com.amazon.ags.api.leaderboards;

import java.util.Collections;
import java.util.List;

public class GetLeaderboardsResponse
{
    public boolean isError()
    {
        return false;
    }

    public List<Object> getLeaderboards()
    {
        return Collections.emptyList();
    }
}
