package com.rentevo.spermwars2.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentevo.lib.GvC2dmReceiver;

/**
 * Push messages (Google's C2DM and the local alarms) posted as notifications.
 */
public class C2dmReceiver extends GvC2dmReceiver {

	@Override
	public void onNotification(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyCount, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title != null ? title : context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyCount++, notification);
	}
}
