/*
 * Handles a scheduled broadcast by posting a reminder notification and, once the reminder's end
 * date is reached, cancelling the alarm that sent it. onReceive reads the extras "intent",
 * "title", "note", "requestCode" and "end_date" from the broadcast. A value of "tip" opens
 * TriviaScreen, and any other value opens MedicineReminderTabHost with an insistent notification.
 * The end date is compared with today's date at day precision, and cancelReminder rebuilds a
 * matching PendingIntent from the request code so that the alarm can be removed.
 */
package com.zalrilor.apps.healthcare;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Receiver to receive the notification and generate the medicine alarm to remind the user
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Shared across all receivers and incremented after each post, so each notification gets its
	 * own id and does not replace earlier ones. The value before the increment is also used as the
	 * content PendingIntent's request code.
	 */
	public static int NOTIFICATION_ID = 1;
	SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.launcher_icon,
				context.getString(R.string.app_name),
				System.currentTimeMillis());

		Bundle b = intent.getExtras();
		String _intent = b.getString("intent");
		PendingIntent contentIntent;
		// The broadcast must carry extras with an "intent" value; if either is absent, this call
		// throws.
		if (_intent.equalsIgnoreCase("tip")) {
			contentIntent = PendingIntent.getActivity(context,
					NOTIFICATION_ID, new Intent(context, TriviaScreen.class),
					PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(context,
					NOTIFICATION_ID, new Intent(context,
							MedicineReminderTabHost.class),
					PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
		}
		String title = b.getString("title");
		String note = b.getString("note");

		n.setLatestEventInfo(context, title, note, contentIntent);
		// Plain assignment here replaces any earlier flags before FLAG_AUTO_CANCEL is OR'ed in
		// below. Tips therefore only auto-cancel, while other reminders keep sounding until the
		// user handles them.
		if (!_intent.equalsIgnoreCase("tip")) {
			n.flags = Notification.FLAG_INSISTENT;
		}

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.sound = Uri.parse(pref.getString("tone", ""));

		String reqCode = b.getString("requestCode");

		String end_date = b.getString("end_date");
		Calendar current_cal = Calendar.getInstance();
		// end_date is split on its first and last hyphen, so it must read day-month-year: the day
		// is before the first hyphen, the month between the two, and the year after the last.
		String end_year_str = end_date.substring(end_date.lastIndexOf("-") + 1);
		String end_month_str = end_date.substring(end_date.indexOf("-") + 1,
				end_date.lastIndexOf("-"));
		String end_day_str = end_date.substring(0, end_date.indexOf("-"));
		// Both dates are parsed with their real months (Calendar.MONTH is zero-based, hence + 1),
		// so the comparison below is of the real dates.

		Date end_date_temp = null;
		Date cur_date_temp = null;
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");

		try {

			end_date_temp = curFormater.parse(end_day_str + "-" + end_month_str
					+ "-" + end_year_str);
			cur_date_temp = curFormater.parse(String.valueOf(current_cal
					.get(Calendar.DAY_OF_MONTH))
					+ "-"
					+ String.valueOf(current_cal.get(Calendar.MONTH) + 1)
					+ "-"
					+ String.valueOf(current_cal.get(Calendar.YEAR)));
		} catch (Exception ex) {
			System.out.println("ex.." + ex);
			ex.printStackTrace();
		}

		// The two checks overlap only on the end date itself. Before it, the notification is
		// posted and nothing is cancelled. On it, the alarm is cancelled and a last notification
		// is still posted. After it, the alarm is cancelled and nothing is shown.
		if (!cur_date_temp.before(end_date_temp)) {
			cancelReminder(context, reqCode);
		}
		if (!(cur_date_temp.after(end_date_temp))) {
			nm.notify(NOTIFICATION_ID++, n);
		}
	}

	private void cancelReminder(Context context, String requestCode) {
		Intent alarmintent = new Intent(context, AlarmReceiver.class);
		alarmintent.putExtra("title", context.getString(R.string.app_name));

		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		// AlarmManager.cancel matches by request code and Intent filter equality, which ignores
		// extras, so only the target class has to agree. requestCode must be a numeric string, or
		// parseInt throws.
		PendingIntent sender1 = PendingIntent.getBroadcast(context,
				Integer.parseInt(requestCode), alarmintent,
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(sender1);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....." + ex);
		}

	}
}
