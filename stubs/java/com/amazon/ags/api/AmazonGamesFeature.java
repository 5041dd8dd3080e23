// Stand-in for Amazon GameCircle: the features a game asks for.
package com.amazon.ags.api;

public enum AmazonGamesFeature
{
    Leaderboards
}
