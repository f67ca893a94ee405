/*
 * Handles a fired medicine reminder alarm. It builds a notification with Yes and No actions, plus
 * a tap action that opens HistoryNotificationClass carrying the medicine name and time. It then
 * compares today with the intent's end date. From the end date onward it cancels the alarm
 * registered under the intent's request code. Up to and including the end date it shows the
 * notification, so on the end day itself both happen.
 */
package com.zalrilor.apps.healthcare;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryAlarmReceiver extends BroadcastReceiver {
	/**
	 * Request code of the tap PendingIntent. The notification itself is posted under id 0.
	 */
	public static int NOTIFICATION_ID=0;
	/**
	 * Action string shared by the Yes and No broadcast intents; their "type" extra tells them
	 * apart.
	 */
	public static String BROADCAST_INTENT="com.jaldeza.broadcast.intent";
	Notification noti;
	String medNameStr;
	NotificationManager mNotificationManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("onReceive history alarm...............................");
		mNotificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Kept in a field because the notification texts in setBigTextStyleNotification read this
		// field rather than the medName parameter, so it must be set before that call.
		medNameStr = intent.getStringExtra("medName");
		noti = setBigTextStyleNotification(context,medNameStr,intent.getStringExtra("time"));
		noti.defaults |= Notification.DEFAULT_LIGHTS;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		String reqCode = intent.getStringExtra("requestCode");
		String end_date=intent.getStringExtra("end_date");
		
		Date end_date_temp = null,cur_date_temp=null;
		Calendar current_cal = Calendar.getInstance();
		// end_date is split at its first and last dash into day, month and year, then rejoined in
		// dd-MM-yyyy order for parsing. A string with no dash makes indexOf return -1, and these
		// substring calls then throw.
		String end_year_str = end_date.substring(end_date.lastIndexOf("-")+1);
		String end_month_str = end_date.substring(end_date.indexOf("-")+1,end_date.lastIndexOf("-"));
		String end_day_str = end_date.substring(0,end_date.indexOf("-"));
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// Both dates are parsed with their real months (Calendar.MONTH is zero-based, hence
			// + 1). If parsing fails the dates stay null and the comparisons below throw.
			end_date_temp = curFormater.parse(end_day_str+"-"+end_month_str+"-"+end_year_str);
			cur_date_temp = curFormater.parse(String.valueOf(current_cal.get(Calendar.DATE)) +"-"+String.valueOf(current_cal.get(Calendar.MONTH) + 1)+"-"+String.valueOf(current_cal.get(Calendar.YEAR)));
		} catch (Exception e) {
			System.out.println("ex.."+e);
			e.printStackTrace();
		}
		
		// Not before the end date means today is on or after it. On the end day neither before nor
		// after holds, so the alarm is cancelled and the last reminder is still shown below. After
		// the end day it is only cancelled.
		if(!cur_date_temp.before(end_date_temp)){
			cancelReminder(context,reqCode);
		}
		if(!cur_date_temp.after(end_date_temp)){
			// The fixed id 0 makes a newer reminder replace any reminder still showing.
			mNotificationManager.notify(
					0, 
					noti);
		}
	}
	
	private Notification setBigTextStyleNotification(Context context,String medName,String time) {
		Bitmap remote_picture = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.launcher_icon);
		// Create the big text style. 
		Notification.BigTextStyle notiStyle = 
				new Notification.BigTextStyle(); 
		// Set big title. 
		notiStyle.setBigContentTitle("Medicine Reminder"); 
		// Set a big description. 
		CharSequence bigText ="Have you taken your medicine : "+medNameStr; 
		notiStyle.bigText(bigText);  
		
		Intent notificationIntent = new Intent(); 

		// FLAG_UPDATE_CURRENT makes the latest medicine name and time replace the extras of an
		// earlier pending tap intent with the same request code. FLAG_ONE_SHOT lets it fire only
		// once.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 
				NOTIFICATION_ID, // Request code. 
				new Intent(context,
						HistoryNotificationClass.class).putExtra("medName", medName).putExtra("time", time), 
						PendingIntent.FLAG_ONE_SHOT | 
						PendingIntent.FLAG_UPDATE_CURRENT  
				);
		Intent intentYes1 = new Intent(BROADCAST_INTENT); 
		intentYes1.putExtra("value", 0);
		intentYes1.putExtra("type", "yes");
		intentYes1.putExtra("medName", medName);
		intentYes1.putExtra("time", time);

		// Yes and No intents differ only in extras, which PendingIntent matching ignores, so
		// request codes 1 and 2 keep them as two separate PendingIntents.
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context,
				1, intentYes1,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT ); 

		Intent intentNo1 = new Intent(BROADCAST_INTENT); 
		intentNo1.putExtra("value", 0);
		intentNo1.putExtra("type", "no");
		intentNo1.putExtra("medName", medName);
		intentNo1.putExtra("time", time);

		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context,
				2, intentNo1,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		return new Notification.Builder(context)
		.setSmallIcon(R.drawable.launcher_icon)
		.setAutoCancel(true)
		.setLargeIcon(remote_picture)
		.setContentIntent(contentIntent)
		.addAction (0, "Yes", pendingIntentYes)
		.addAction (0, "No", pendingIntentNo)
		.setContentTitle("Medicine Reminder")
		.setContentText("Have you taken your medicince : "+medNameStr)
		.setStyle(notiStyle)
		.build();
	}
	
	private void cancelReminder(Context context, String requestCode) {
		// AlarmManager.cancel matches on the intent's component and the request code, not on
		// extras, so this bare intent cancels the alarm scheduled with the same code. A
		// non-numeric requestCode makes Integer.parseInt throw before the try.
		Intent history_alarmintent = new Intent(context, HistoryAlarmReceiver.class);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent history_sender1 = PendingIntent.getBroadcast(context, Integer.parseInt(requestCode), history_alarmintent, 
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender1);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("ex....."+e);
		}
	}
}
