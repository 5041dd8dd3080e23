/*
 * A base class for the tests: it clears Game's static state before each test and destroys the
 * started activity after it. start builds Game through Robolectric and drains the main looper. The
 * static helpers set the installer and read logged messages by tag. Tests call start themselves,
 * after any installer, qualifier or account setup.
 */
package com.quavanix.srfh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Starts Game as Android does (application from the manifest, then the launcher activity) and reads
// what the native game was told from the cocos2dcpp stand-in's log.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    protected ActivityController<Game> controller;
    protected Game game;

    @Before
    public void resetState()
    {
        // Game keeps its instance and purchase flag in static fields across tests in the same JVM,
        // so they are reset here.
        Game.gameInstance = null;
        Game.purchasesLoaded = false;
        OpenIabHelper.resetStore();
        // A null account makes Facebook login cancel unless a test sets one.
        Session.setAccount(null);
    }

    @After
    public void finishGame()
    {
        // The controller is null when a test never called start.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    protected Game start()
    {
        // setup runs create, start and resume, and Game's startup work queued on the main looper
        // then runs in idle.
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        idle();
        return game;
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setInstaller(String installer)
    {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quavanix.srfh", installer);
    }

    protected static List<String> logOf(String tag)
    {
        // Messages keep the order they were logged in, so tests can compare exact sequences.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    protected static List<String> nativeCalls()
    {
        return logOf("cocos2dcpp");
    }
}
