/*
 * Robolectric tests of leaderboards: Google Play Games sign-in through GameHelper, and GameCircle
 * when the installer is Amazon. Whether the Play services package is installed and a Google
 * account exists decides whether the sign-in at start succeeds. Both are set up before start. The
 * tests check native calls, the logs of the games libraries, and the activities started for
 * results.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeaderboardTest extends GameTestBase
{
    /**
     * Registers the Play services package, which makes Game report the services as available.
     */
    private static void installPlayServices()
    {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    /**
     * Adds an account of the com.google type so the sign-in at start can succeed.
     */
    private static void addGoogleAccount()
    {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
    }

    @Test
    public void signedInPlayerSubmitsScoresAndSeesTheLeaderboard()
    {
        installPlayServices();
        addGoogleAccount();
        start();
        assertTrue(nativeCalls().contains("nativeSignInSucceeded()"));
        assertTrue(Game.isGCServicesAvailable());

        Game.saveAndReportScore("1200", "lb_best");
        assertTrue(logOf("Games").contains("submitScore(lb_best, 1200)"));

        Game.displayLeaderboard("lb_best");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The leaderboard screen is started with request code 9091 and the leaderboard id as an
        // extra.
        assertEquals(9091, started.requestCode);
        assertEquals("lb_best", started.intent.getStringExtra("leaderboardId"));

        Game.signOutUserAccount();
        assertTrue(logOf("Games").contains("signOut()"));
        assertFalse(game.googlePlayHelper.isSignedIn());
    }

    @Test
    public void withoutAccountSignInFailsUntilThePlayerPicksOne()
    {
        installPlayServices();
        start();
        assertTrue(nativeCalls().contains("nativeSignInFailed()"));

        // Without a signed-in player, displayLeaderboard starts the stored failure's resolution
        // under RC_RESOLVE.
        Game.displayLeaderboard("lb_best");
        ShadowActivity.IntentForResult resolution = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_RESOLVE, resolution.requestCode);

        // The account is added before the result arrives, so the reconnect triggered by RESULT_OK
        // succeeds.
        addGoogleAccount();
        shadowOf(game).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(nativeCalls().contains("nativeSignInSucceeded()"));
        assertTrue(game.googlePlayHelper.isSignedIn());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShows()
    {
        start();
        assertFalse(Game.isGCServicesAvailable());

        // Without Play services, Game shows an error dialog and never reports a successful
        // sign-in.
        Game.displayLeaderboard("lb_best");

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(nativeCalls().contains("nativeSignInSucceeded()"));
    }

    @Test
    public void amazonInstallUsesGameCircle()
    {
        setInstaller("com.amazon.venezia");
        start();
        // An Amazon install sets up GameCircle with leaderboards instead of Play Games.
        assertTrue(logOf("AmazonGamesClient").contains("initialize([Leaderboards])"));

        Game.saveAndReportScore("1200", "lb_best");
        Game.displayLeaderboard("lb_best");
        idle();
        assertTrue(logOf("LeaderboardsClient").contains("submitScore(lb_best, 1200)"));
        assertTrue(logOf("LeaderboardsClient").contains("showLeaderboardsOverlay()"));

        // Pausing releases the GameCircle client and clears Game's reference to it.
        controller.pause();
        assertTrue(logOf("AmazonGamesClient").contains("release()"));
        assertEquals(null, game.agsClient);
    }
}
