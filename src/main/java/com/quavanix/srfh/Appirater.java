/*
 * Counts app launches and significant events in a private SharedPreferences file, and shows a rate
 * prompt once they are enough. appLaunched stamps the first-launch time once and adds a launch;
 * userDidSignificantEvent adds an event. Each commits its count, then asks
 * ratingConditionsHaveBeenMet, unless the caller passed false. The dialog's buttons write back to
 * the same file. Rate and cancel set the never-again flag, and later stamps the reminder time, so
 * the next check sees the choice. The layout and view ids must be set before showRatingAlert runs,
 * because it inflates and looks them up at that moment.
 */
package com.quavanix.srfh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Asks the player to rate the game. Launches and significant events are counted in
 * SharedPreferences with the day of the first launch; the prompt is due once DAYS_UNTIL_PROMPT days
 * have passed and USES_UNTIL_PROMPT launches or SIG_EVENTS_UNTIL_PROMPT significant events are
 * reached, unless the player rated or declined, or asked to be reminded less than
 * TIME_BEFORE_REMINDING days ago. With DEBUG it shows at every launch.
 */
public class Appirater
{
    // The prompt's layout and its views, set by Game
    public static int LAYOUT_APPIRATER;
    public static int MESSAGE_AREA;
    public static int BUTTON_RATE;
    public static int BUTTON_RATE_LATER;
    public static int BUTTON_CANCEL;

    public static int USES_UNTIL_PROMPT = 20;
    /**
     * A negative value turns off the event branch of the check, which only counts events when this
     * is zero or more.
     */
    public static int SIG_EVENTS_UNTIL_PROMPT = -1;
    public static int DAYS_UNTIL_PROMPT = 30;
    public static int TIME_BEFORE_REMINDING = 1;
    public static boolean DEBUG = false;
    public static String APPIRATER_URL;

    /**
     * 24L makes the product a long, and DAYS_UNTIL_PROMPT * DAY_MILLIS is then computed as a long:
     * 30 days is 2,592,000,000 ms, which would overflow an int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PREFS_NAME = "appirater";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_EVENT_COUNT = "event_count";
    private static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
    private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";
    private static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    private final Game mGame;
    private final SharedPreferences mPrefs;

    public Appirater(Context context, Game game)
    {
        mGame = game;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void appLaunched(boolean canPromptForRating)
    {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Zero means no stamp is stored yet, so the first launch time is written once and kept on
        // every later launch.
        if (mPrefs.getLong(PREF_DATE_FIRST_LAUNCH, 0) == 0)
            editor.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
        // The first-launch stamp and the new count go out in the same synchronous commit, so the
        // check below already sees this launch.
        editor.putInt(PREF_LAUNCH_COUNT, mPrefs.getInt(PREF_LAUNCH_COUNT, 0) + 1).commit();
        // DEBUG skips the conditions only here; userDidSignificantEvent still applies them.
        if (canPromptForRating && (DEBUG || ratingConditionsHaveBeenMet()))
            showRatingAlert();
    }

    public void userDidSignificantEvent(boolean canPromptForRating)
    {
        // The event is committed before the check, so the event that reaches the threshold is the
        // one that shows the prompt.
        mPrefs.edit().putInt(PREF_EVENT_COUNT, mPrefs.getInt(PREF_EVENT_COUNT, 0) + 1).commit();
        if (canPromptForRating && ratingConditionsHaveBeenMet())
            showRatingAlert();
    }

    private boolean ratingConditionsHaveBeenMet()
    {
        long now = System.currentTimeMillis();
        if (mPrefs.getBoolean(PREF_DONT_SHOW_AGAIN, false))
            return false;
        // With no stored first launch the default is now, so the elapsed time is 0 and the prompt
        // stays back unless DAYS_UNTIL_PROMPT is 0 or less. Example: first launch 10 days ago with
        // DAYS_UNTIL_PROMPT 30 gives 10 < 30, so false.
        if (now - mPrefs.getLong(PREF_DATE_FIRST_LAUNCH, now) < DAYS_UNTIL_PROMPT * DAY_MILLIS)
            return false;
        long reminderPressed = mPrefs.getLong(PREF_DATE_REMINDER_PRESSED, 0);
        // A value of 0 means later was never pressed. If it was pressed 2 hours ago and
        // TIME_BEFORE_REMINDING is 1, then 2 hours < 1 day and the prompt stays back.
        if (reminderPressed != 0 && now - reminderPressed < TIME_BEFORE_REMINDING * DAY_MILLIS)
            return false;
        // Either threshold is enough. With USES_UNTIL_PROMPT 20, 3 launches,
        // SIG_EVENTS_UNTIL_PROMPT 2 and 2 events, the result is true through the event branch.
        return mPrefs.getInt(PREF_LAUNCH_COUNT, 0) >= USES_UNTIL_PROMPT
                || (SIG_EVENTS_UNTIL_PROMPT >= 0 && mPrefs.getInt(PREF_EVENT_COUNT, 0) >= SIG_EVENTS_UNTIL_PROMPT);
    }

    public void showRatingAlert()
    {
        String appName = mGame.getString(R.string.app_name);
        final Dialog dialog = new Dialog(mGame);
        dialog.setTitle(mGame.getString(R.string.appirater_title, appName));
        // The content view must be set before the findViewById calls below, since the button and
        // message ids are looked up in LAYOUT_APPIRATER.
        dialog.setContentView(LAYOUT_APPIRATER);

        ((TextView) dialog.findViewById(MESSAGE_AREA)).setText(mGame.getString(R.string.appirater_message, appName));

        dialog.findViewById(BUTTON_RATE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The store page comes from APPIRATER_URL, and the never-again flag keeps the
                // prompt from coming back after the player rated.
                mGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APPIRATER_URL)));
                mPrefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
                dialog.dismiss();
            }
        });
        dialog.findViewById(BUTTON_RATE_LATER).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // ratingConditionsHaveBeenMet reads this stamp to hold the prompt back for
                // TIME_BEFORE_REMINDING days.
                mPrefs.edit().putLong(PREF_DATE_REMINDER_PRESSED, System.currentTimeMillis()).commit();
                dialog.dismiss();
            }
        });
        dialog.findViewById(BUTTON_CANCEL).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Declining sets the same flag as rating but opens no store page.
                mPrefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
