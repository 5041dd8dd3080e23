/*
 * Turns a received broadcast into a status-bar notification that opens Game when tapped. onReceive
 * reads the message, ID and sender extras and stores the context in a field. Only for the expected
 * sender does it call sendNotification, which reads that field to build and post the notification.
 */
package com.quavanix.srfh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCBroadcastReceiver extends BroadcastReceiver {
	static final String NOTIFICATION_SENDER = "QuavaNixGAME";

	private static final String TAG = "GCBroadcastReceiver";
	Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;

		String message = intent.getStringExtra("message");
		String notificationID = intent.getStringExtra("notificationID");
		String from = intent.getStringExtra("from");

		Log.v(TAG, "Notification message : " + message + "from : " + from + " With ID : " + notificationID);

		// Broadcasts whose sender is missing or different are logged but raise no notification,
		// and calling equals on the constant tolerates a null extra.
		if (NOTIFICATION_SENDER.equals(from))
			sendNotification(message, notificationID);
	}

	private void sendNotification(String msg, String notificationID) {
		// create intent
		Intent noti = new Intent(ctx, Game.class);
		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares and refreshes the
		// same pending intent.
		PendingIntent pintent = PendingIntent.getActivity(ctx, 0, noti,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Log.v(TAG, "-------- notification received: " + msg);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				ctx);

		mBuilder.setContentIntent(pintent);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(ctx.getString(R.string.app_name));
		mBuilder.setContentText(msg);
		mBuilder.setLights(Color.RED, 400, 400);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS);

		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with the fixed ID 0 makes each new message replace the one already shown instead
		// of adding another.
		mNotificationManager.notify(0, mBuilder.build());
	}
}
