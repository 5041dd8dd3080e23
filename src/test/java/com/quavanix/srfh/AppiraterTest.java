/*
 * Robolectric tests of the rate prompt, driven through Game's static calls. Each
 * initializeAppirater call counts as a launch, and its five string arguments set the prompt's
 * thresholds and debug mode. Between calls the tests click the dialog's buttons by view id and
 * check the intents that were started. Preferences persist within a test, so later calls see
 * earlier counts and choices.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppiraterTest extends GameTestBase
{
    /**
     * getLatestDialog is null when no dialog was ever created, so that case counts as not showing.
     */
    private static boolean promptShowing()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * The prompt is a plain Dialog, so its buttons are found by view id rather than by AlertDialog
     * button constants.
     */
    private static void click(int buttonId)
    {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void promptIsDueAtTheThirdLaunch()
    {
        start();
        // With the third argument 3, two launches show nothing and the third shows the prompt.
        Game.initializeAppirater("10", "1", "3", "0", "0");
        Game.initializeAppirater("10", "1", "3", "0", "0");
        assertNull(ShadowDialog.getLatestDialog());

        Game.initializeAppirater("10", "1", "3", "0", "0");
        assertTrue(promptShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.appirater_message_area);
        assertTrue(message.getText().toString().contains("SRFH"));
    }

    @Test
    public void debugShowsAtOnceAndRatingOpensTheStoreOnce()
    {
        start();
        // The last argument 1 turns on debug, which shows the prompt on this first launch.
        Game.initializeAppirater("10", "1", "3", "0", "1");
        assertTrue(promptShowing());

        click(R.id.appirater_rate_button);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quavanix.srfh", store.getDataString());
        assertFalse(promptShowing());

        // After rating, the never-again flag stops the prompt even though one launch is now
        // enough.
        Game.initializeAppirater("10", "1", "1", "0", "0");
        assertFalse(promptShowing());
    }

    @Test
    public void laterWaitsForTheReminderTimeAndNoThanksNeverAsksAgain()
    {
        start();
        Game.initializeAppirater("10", "1", "1", "0", "0");
        // Later only records the reminder time, so the same arguments on the next launch still
        // hold the prompt back.
        click(R.id.appirater_rate_later_button);
        assertFalse(promptShowing());

        Game.initializeAppirater("10", "1", "1", "0", "0");
        assertFalse(promptShowing());

        // With the second argument lowered to 0, the reminder no longer holds the prompt back.
        Game.initializeAppirater("10", "0", "1", "0", "0");
        assertTrue(promptShowing());
        click(R.id.appirater_cancel_button);
        Game.initializeAppirater("10", "0", "1", "0", "0");
        assertFalse(promptShowing());
        // Neither later nor cancel starts any activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void secondSignificantEventShowsThePrompt()
    {
        start();
        // With a launch threshold of 50, the prompt is due on the second significant event.
        Game.initializeAppirater("2", "1", "50", "0", "0");
        Game.userDidSignificantEvent();
        assertNull(ShadowDialog.getLatestDialog());

        Game.userDidSignificantEvent();
        assertTrue(promptShowing());
    }

    @Test
    public void amazonRatingPromptOpensTheAmazonStore()
    {
        setInstaller("com.amazon.venezia");
        start();
        Game.initializeAppirater("10", "1", "3", "0", "0");
        // showRatingPrompt shows the dialog without checking the counts.
        Game.showRatingPrompt();

        click(R.id.appirater_rate_button);
        assertEquals("amzn://apps/android?p=com.quavanix.srfh", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
