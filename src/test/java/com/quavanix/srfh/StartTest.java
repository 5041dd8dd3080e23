/*
 * Checks what start() sets up: the application class, Game.gameInstance, the Parse installation's
 * channels and object id, the store reported to native code, and an analytics session that stops
 * on pause. Further tests show that an Amazon installer makes the store amazon and that a
 * relaunched activity replaces gameInstance.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class StartTest extends GameTestBase
{
    @Test
    public void startSavesInstallationChannelsAndTellsTheGameItsStore()
    {
        start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(game, Game.gameInstance);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The channels are the time zone id with slashes turned into dashes, then D plus the
        // current year and month; for example, America/New_York gives America-New_York.
        assertEquals(Arrays.asList(TimeZone.getDefault().getID().replace("/", "-"),
                "D" + new SimpleDateFormat("yyyyMM").format(new Date())), installation.get("channels"));
        assertNotNull(installation.getObjectId());
        assertTrue(nativeCalls().contains("nativeSetActiveApp(google)"));
        assertTrue(logOf("GameAnalytics").contains("startSession()"));

        controller.pause();
        assertTrue(logOf("GameAnalytics").contains("stopSession()"));
    }

    @Test
    public void amazonInstallIsTheAmazonStore()
    {
        setInstaller("com.amazon.venezia");
        start();

        assertTrue(nativeCalls().contains("nativeSetActiveApp(amazon)"));
    }

    @Test
    public void relaunchedGameIsTheOneTheGameCalls()
    {
        start();
        controller.pause().stop().destroy();
        start();

        assertEquals(game, Game.gameInstance);
    }
}
