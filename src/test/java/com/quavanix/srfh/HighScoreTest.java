/*
 * Robolectric tests of Game's Parse high-score calls. saveHighScore takes friend ids, a JSON score
 * record, and then the display, class, score, id and level field names. getHighScores and
 * doesUserScoreExist report back through native calls, which the tests read from the log. Each
 * Parse call is followed by idle so its callbacks run before the asserts.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HighScoreTest extends GameTestBase
{
    /**
     * The score and level go in as JSON strings, but the stored score reads back as a number, such
     * as 250.0.
     */
    private static void save(String friends, String name, String id, String score, String level)
    {
        Game.saveHighScore(friends, "{\"name\":\"" + name + "\",\"fbid\":\"" + id + "\",\"score\":\"" + score + "\",\"level\":\"" + level + "\"}",
                "name", "HighScore", "score", "fbid", "level");
        idle();
    }

    /**
     * The log is cleared first so nativeCalls holds only this query's output.
     */
    private static void getHighScores(String friends, String count, String level)
    {
        ShadowLog.clear();
        Game.getHighScores(friends, count, level, "name", "HighScore", "score", "fbid", "level");
        idle();
    }

    /**
     * The list is filled in the query callback, and idle runs that callback before the list is
     * returned.
     */
    private static List<Object> savedScores(String id)
    {
        final List<Object> scores = new ArrayList<Object>();
        ParseQuery.getQuery("HighScore").whereEqualTo("fbid", id).findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e)
            {
                for (ParseObject object : objects)
                    scores.add(object.get("score"));
            }
        });
        idle();
        return scores;
    }

    @Test
    public void highestScoresComeFirstUpToTheLimit()
    {
        start();
        save("", "Ann", "101", "100", "0");
        save("", "Bea", "102", "300", "0");
        save("", "Cy", "103", "200", "0");

        // Three scores with a limit of 2 return the two highest in descending order, followed by
        // the loaded signal.
        getHighScores("101,102,103", "2", "0");

        assertEquals(Arrays.asList("nativeSetScoreDetails(Bea, 300.0, 102, name, score, fbid)",
                "nativeSetScoreDetails(Cy, 200.0, 103, name, score, fbid)", "nativeScoresLoaded()"), nativeCalls());
    }

    @Test
    public void betterScoreReplacesTheOldAndPushesTheFriendsJustPassed()
    {
        start();
        save("", "Bea", "102", "300", "0");
        save("", "Cy", "103", "200", "0");
        save("102,103", "Ann", "101", "150", "0");
        assertTrue(nativeCalls().contains("nativeSetScoreDetails(Ann, 150.0, 101, name, score, fbid)"));

        ShadowLog.clear();
        // 250 passes Cy's 200 but not Bea's 300, so only 103 is in the push query, and the stored
        // score is replaced rather than added.
        save("102,103", "Ann", "101", "250", "0");
        assertTrue(nativeCalls().contains("nativeCreatePushQuery([\"103\"])"));
        assertTrue(nativeCalls().contains("nativeSetScoreDetails(Ann, 250.0, 101, name, score, fbid)"));
        assertEquals(Arrays.<Object>asList(250.0), savedScores("101"));

        ShadowLog.clear();
        // A lower score than the stored 250 causes no native calls and leaves the stored value
        // unchanged.
        save("102,103", "Ann", "101", "100", "0");
        assertEquals(Arrays.<String>asList(), nativeCalls());
        assertEquals(Arrays.<Object>asList(250.0), savedScores("101"));
    }

    @Test
    public void emptyOrIncompleteScoreDataSavesNothing()
    {
        start();
        // Both an empty string and a record holding only an id save nothing.
        Game.saveHighScore("", "", "name", "HighScore", "score", "fbid", "level");
        Game.saveHighScore("", "{\"fbid\":\"101\"}", "name", "HighScore", "score", "fbid", "level");
        idle();

        assertEquals(Arrays.<Object>asList(), savedScores("101"));
    }

    @Test
    public void scoresOfAnotherLevelAreLeftOut()
    {
        start();
        save("", "Ann", "101", "100", "1");
        save("", "Bea", "102", "500", "2");
        save("", "Ann", "101", "400", "2");

        // Filtering on level "1" leaves out both level-2 scores, including Ann's higher 400.
        getHighScores("101,102", "20", "1");

        assertEquals(Arrays.asList("nativeSetScoreDetails(Ann, 100.0, 101, name, score, fbid)", "nativeScoresLoaded()"), nativeCalls());
    }

    @Test
    public void userScoreIsFoundOrNot()
    {
        start();
        save("", "Ann", "101", "100", "0");
        ShadowLog.clear();

        // Results come back in call order: the first is found and the second is not.
        Game.doesUserScoreExist("101", "HighScore", "fbid");
        idle();
        Game.doesUserScoreExist("999", "HighScore", "fbid");
        idle();

        assertEquals(Arrays.asList("nativeUserScoreFound()", "nativeUserScoreNotFound()"), nativeCalls());
    }
}
