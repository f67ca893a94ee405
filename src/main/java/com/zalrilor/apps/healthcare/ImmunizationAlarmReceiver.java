/*
 * Posts an immunization reminder when its alarm fires. The intent's "day" extra chooses between
 * the day-before text and the same-day text, and tapping opens ImmunizationScheduleScreen with a
 * "from" extra marking which one.
 */
package com.zalrilor.apps.healthcare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ImmunizationAlarmReceiver extends BroadcastReceiver {

	/**
	 * Static counter used as both the PendingIntent request code and the notification id. Each
	 * notify uses it and then increments it, so reminders within one process get distinct ids and
	 * do not replace each other. It restarts at 1 when the process does.
	 */
	public static int NOTIFICATION_ID=1;

	@Override	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.launcher_icon,
				context.getString(R.string.app_name), System.currentTimeMillis());
		Bundle bundle = intent.getExtras(); 
		PendingIntent contentIntent;
		String note = "", title = context.getString(R.string.app_name);
		// Compared ignoring case; any other value falls to the same-day branch. A missing "day"
		// extra makes getString return null, and this call then throws.
		if (bundle.getString("day").equalsIgnoreCase("previous")) {    // For previous day alarm
			System.out.println("in previous ...............");
			note = "You have Immunization due for Tommorow";
			contentIntent = PendingIntent.getActivity(
					context,NOTIFICATION_ID,
					new Intent(context,ImmunizationScheduleScreen.class).putExtra("from", "notif"),0);

		} else {
			System.out.println("in today ...............");   // For Today's alarm
			note = "You have Immunization due for Today";
			contentIntent = PendingIntent.getActivity(
					context,NOTIFICATION_ID,
					new Intent(context,ImmunizationScheduleScreen.class).putExtra("from", "todaynotif"),0);
		}
		notification.setLatestEventInfo(context, note,
				title, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(NOTIFICATION_ID++ , notification);
	}
}
