/*
 * Robolectric tests of Game's static calls for banner and interstitial ads, alert dialogs,
 * analytics, the update page and small utilities. Each test starts Game through GameTestBase and
 * then checks views, started intents, and the messages logged under each library's tag and the
 * native tag. Qualifiers and the installer name are set before start, so Game picks its ad units
 * and store scheme while it is created.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class AdsDialogsTest extends GameTestBase
{
    /**
     * Takes the banner as the first child of the last view in the activity's content frame, so it
     * relies on Game adding the banner container last.
     */
    private MoPubView banner()
    {
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (MoPubView) container.getChildAt(0);
    }

    /**
     * Clicks a button of the most recent AlertDialog, then drains the main looper so work posted
     * by the listener runs before the asserts.
     */
    private static void click(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void bannerIsCreatedHiddenThenShownAndHidden()
    {
        start();
        MoPubView banner = banner();
        View container = (View) banner.getParent();
        assertEquals(game.getString(R.string.banner_id), banner.getAdUnitId());
        // The container starts invisible, and showBannerAd and hideBannerAd switch it.
        assertEquals(View.INVISIBLE, container.getVisibility());

        Game.showBannerAd();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Auto-refresh follows visibility: on while shown, off after hideBannerAd.
        assertTrue(banner.getAutorefreshEnabled());

        Game.hideBannerAd();
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(banner.getAutorefreshEnabled());
    }

    @Test
    public void tabletGetsTheTabletAdUnits()
    {
        // The xlarge qualifier makes Game choose the leaderboard-size banner and the tablet
        // interstitial id.
        RuntimeEnvironment.setQualifiers("xlarge");
        start();
        assertEquals(game.getString(R.string.leaderboard_id), banner().getAdUnitId());

        Game.loadInterstitialAd();
        assertTrue(logOf("MoPubInterstitial").contains("load(" + game.getString(R.string.interstatial_tablet_id) + ")"));
    }

    @Test
    public void interstitialLoadsThenShows()
    {
        start();
        String id = game.getString(R.string.interstatial_phone_id);

        // Showing before anything has loaded only loads: the log holds exactly one load entry and
        // no show.
        Game.showInterstitialAd();
        assertEquals(Arrays.asList("load(" + id + ")"), logOf("MoPubInterstitial"));

        // After the explicit load the second show call goes through, and Game logs that the ad was
        // shown.
        Game.loadInterstitialAd();
        Game.showInterstitialAd();
        assertTrue(logOf("MoPubInterstitial").contains("show(" + id + ")"));
        assertTrue(logOf("SampleStudioApp").contains("Interstitial ad shown"));
    }

    @Test
    public void alertDialogButtonsReachTheGame()
    {
        start();
        Game.showAlertDialog("Quit?", "Really?", "Yes", "No");
        click(DialogInterface.BUTTON_POSITIVE);
        Game.showAlertDialog("Quit?", "Really?", "Yes", "No");
        click(DialogInterface.BUTTON_NEGATIVE);
        Game.showAlertDialog("Saved", "Your game was saved", "OK");
        click(DialogInterface.BUTTON_POSITIVE);
        // subList starts at 1 to skip the native call made during start. Positive maps to OK,
        // negative to Cancel, and the one-button dialog's positive also maps to OK.
        assertEquals(Arrays.asList("nativeMessageBoxOK()", "nativeMessageBoxCancel()", "nativeMessageBoxOK()"),
                nativeCalls().subList(1, nativeCalls().size()));

        // The two-argument form adds an OK button, and clicking it finishes the activity.
        Game.showAlertDialog("Error", "No connection");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void designEventAndUpdatePage()
    {
        start();
        Game.logDesignEvent("level:complete", "3");
        // The string value "3" reaches the analytics log as the number 3.0.
        assertTrue(logOf("GameAnalytics").contains("newDesignEvent(level:complete, 3.0)"));

        Game.openAppUpdatePage();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With no installer set, the update page is the Play Store market URI for this package.
        assertEquals("market://details?id=com.quavanix.srfh", page.getDataString());
    }

    @Test
    public void amazonUpdatePage()
    {
        // An Amazon installer switches the update page to the amzn scheme.
        setInstaller("com.amazon.venezia");
        start();
        Game.openAppUpdatePage();
        assertEquals("amzn://apps/android?p=com.quavanix.srfh", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void smallCalls()
    {
        start();
        assertTrue(Game.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Game.isNetworkConnected());

        assertFalse(Game.isTablet(game));
        // The default configuration is not a tablet, while the large qualifier is.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(Game.isTablet(game));

        File folder = new File(game.getFilesDir(), "content/levels");
        // The content path is two levels deep, and it exists as a directory after the call.
        Game.createContentFolder(folder.getPath());
        assertTrue(folder.isDirectory());

        Game.quitApp();
        assertTrue(game.isFinishing());
    }
}
