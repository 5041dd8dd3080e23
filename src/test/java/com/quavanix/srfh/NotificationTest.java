/*
 * Tests that Game.sendNotification schedules one alarm per notification id and that firing an
 * alarm posts a notification, and that GCBroadcastReceiver posts nothing for a broadcast from
 * another sender or with missing extras. Each test calls start() from the base class first.
 * Scheduled alarms and posted notifications are read back through Robolectric's AlarmManager and
 * NotificationManager shadows.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends GameTestBase
{
    @Test
    public void localNotificationIsPostedWhenItsAlarmFires() throws Exception
    {
        start();
        long before = System.currentTimeMillis();

        // The third argument is taken as seconds: the trigger check below expects 60 s, that is
        // 60000 ms, after before.
        Game.sendNotification("Your lives are full", "7", "60");

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Another id is another alarm
        Game.sendNotification("Come back", "8", "120");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // The 60-second alarm is expected here, the one set first and due first.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Allows 5000 ms for the time between reading before and scheduling; for example, a
        // trigger at before + 61000 passes and one at before + 66000 fails.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 60000) < 5000);

        // Sends the alarm's PendingIntent directly, as AlarmManager would at trigger time, and
        // idles before the notification is looked up.
        alarm.operation.send();
        idle();

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the fired alarm has posted; the 120-second one was never sent, so exactly one
        // notification is expected.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The title is the fixed app name and the message becomes the text.
        assertEquals("SRFH", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void broadcastFromAnotherSenderPostsNothing()
    {
        start();
        Intent intent = new Intent(game, GCBroadcastReceiver.class)
                .putExtra("message", "Hello").putExtra("notificationID", "1").putExtra("from", "SomeoneElse");

        // The receiver is called directly, not through a broadcast, with three intents: one from
        // another sender, one with no extras, and one with a message but no id or sender; none of
        // them may post.
        new GCBroadcastReceiver().onReceive(game, intent);
        new GCBroadcastReceiver().onReceive(game, new Intent(game, GCBroadcastReceiver.class));
        new GCBroadcastReceiver().onReceive(game, new Intent(game, GCBroadcastReceiver.class).putExtra("message", "Hello"));

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
