package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
    public void smallCalls()
    {
        start();

        assertTrue(Game.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Game.isNetworkConnected());

        assertFalse(Game.isTablet(game));
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(Game.isTablet(game));

        File folder = new File(game.getFilesDir(), "content/levels");
        Game.createContentFolder(folder.getPath());
        assertTrue(folder.isDirectory());

        Game.quitApp();
        assertTrue(game.isFinishing());
    }
}
