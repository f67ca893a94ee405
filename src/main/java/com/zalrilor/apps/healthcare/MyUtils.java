/*
 * Static helpers that schedule medicine reminders and dose-history alarms through AlarmManager,
 * work out the next dose time as text, schedule one-shot immunization reminders, hide the soft
 * keyboard when non-text views are touched, and send location SMS messages alongside a phone call.
 * setMedicineAlarm reads one row, index i, from a set of parallel lists. For each dose time in
 * that row it registers daily repeating broadcasts whose request codes are the caller's code with
 * a digit appended. findNextTime and findNextTimeToday share the same "dd-MM-yyyy" and "HH:mm"
 * text conventions as those lists. setImmunizationReminders drives setAlarm and setTodayAlarm.
 * panicClick is the only instance method, and it stores its Handler in a static field.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jaldeza.panic.MyLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class MyUtils {
	/**
	 * A new Handler is assigned on every panicClick call, so this holds only the most recent one.
	 * Being static, it is shared by all instances.
	 */
	static Handler mHandler;
	Timer delay_timer;
	public static final String LOG_TAG = "SCH";
	/**
	 * Destination of the multipart message in the emergency branch of panicClick. It is public and
	 * not final, so other code can reassign it before a call.
	 */
	public static String EMERGENCY_NUMBER = "5550100100";
	public static String MY_PANIC_ACTION = "com.jaldeza.example.mypanicaction";
	public static String MY_EMERGENCY_ACTION = "com.jaldeza.example.myemergencyaction";
	/**
	 * Receives the short PANICAPP message with the email and raw coordinates, sent in both the
	 * panic and emergency branches.
	 */
	public static String LONG_CODE = "5550100200";

	/**
	 * Shows a dialog titled "Error!" with one button. The empty click handler is enough because an
	 * AlertDialog button dismisses the dialog by itself. The context must be able to host a
	 * window, such as an Activity.
	 */
	public static void showErrorAlert(Context mContext, String message,
			String buttonTxt) {
		AlertDialog.Builder d = new AlertDialog.Builder(mContext);
		d.setTitle("Error!");
		d.setMessage(message);
		d.setPositiveButton(buttonTxt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		d.show();
	}
	
	/**
	 * Returns the first column of the last row matching medicine_name. It returns an empty string
	 * when nothing matches or the query throws. The database is closed after the try block, so it
	 * is closed on both the normal and the caught-exception path.
	 */
	public static String getMedicineId(Context context,
			String medicine_name) {
		Cursor c;
		String temp = "";
		MyDatabaseManager dbManager = new MyDatabaseManager(context);
		dbManager.open();
		try {
			c = dbManager.getIdFromName(medicine_name);
			// moveToLast picks the final row when several rows share the name. It returns false on
			// an empty cursor, which leaves temp empty.
			if (c.moveToLast()) {
				temp = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			System.out.println("ex....." + e);
			e.printStackTrace();
			temp = "";
		}
		dbManager.close();
		return temp;
	}

	/**
	 * Schedules row i of the parallel lists: each of up to five dose times gets a daily reminder
	 * fired "before" minutes early, plus a daily history alarm at the dose time itself. Request
	 * codes are requestCode with one digit appended: 1 to 5 for reminders and 6, 7, 8, 9, 0 for
	 * history alarms. For example, "12" gives 121 and 126 for the first dose. Any exception is
	 * caught at the end and stops the remaining slots, such as an index out of range, a malformed
	 * date, or a code too long for an int.
	 */
	public static void setMedicineAlarm(Context context, String medicine_name, String requestCode,
			int i, ArrayList<String> time_1_alist,
			ArrayList<String> time_2_alist, ArrayList<String> time_3_alist,
			ArrayList<String> time_4_alist, ArrayList<String> time_5_alist,
			ArrayList<String> before_alist, ArrayList<String> start_date_alist, ArrayList<String> end_date_alist) {
		try {
			String time1_str = time_1_alist.get(i);
			String time2_str = time_2_alist.get(i);
			String time3_str = time_3_alist.get(i);
			String time4_str = time_4_alist.get(i);
			String time5_str = time_5_alist.get(i);

			// One AlarmManager serves all ten possible alarms of this row.
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd-MM-yyyy");
			Calendar current_cal = Calendar.getInstance();
			// Formatting and then parsing drops the smaller units. curDate becomes today at
			// midnight, and curDateTime becomes now truncated to the minute, so a dose in the
			// current minute compares as equal rather than earlier.
			Date curDate = dateFormat.parse(dateFormat.format(current_cal
					.getTime()));
			Date curDateTime = dateTimeFormat.parse(dateTimeFormat
					.format(current_cal.getTime()));
			// Start and end are the row's dates combined with this slot's time, so the check below
			// compares now against the last day at this exact dose time.
			Date startDateTime = dateTimeFormat.parse(start_date_alist.get(i)
					+ " " + time1_str);
			Date endDateTime = dateTimeFormat.parse(end_date_alist.get(i)
					+ " " + time1_str);
			// Slot 1 is skipped once its last occurrence has passed. Slot 1 has no empty-string
			// check, unlike slots 2 to 5, so an empty time1 makes the parse above throw, and
			// nothing in the row is scheduled.
			if (!curDateTime.after(endDateTime)) {

				/* ************************************ FIRST ALARM ************************************** */
				Calendar alarmCal = Calendar.getInstance();
				// If the course has already started, the first fire is today at the dose time, or
				// tomorrow if that moment has passed. Otherwise it is the start date at the dose
				// time. Example: at 10:00 with time1 "08:30", the first fire is tomorrow at 08:30.
				if (startDateTime.before(curDateTime)) {
					System.out
							.println("start date is before current date 1............");
					alarmCal.setTime(curDate);
					// Hour and minute are the numbers on either side of the colon in the "HH:mm"
					// text.
					alarmCal.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(time1_str.substring(0,
									time1_str.indexOf(":"))));
					alarmCal.set(
							Calendar.MINUTE,
							Integer.parseInt(time1_str.substring(time1_str
									.indexOf(":") + 1)));
					alarmCal.set(Calendar.SECOND, 0);
					Date tempDate = alarmCal.getTime();
					// A dose time equal to the current minute is not before curDateTime, so it
					// stays on today.
					if (tempDate.before(curDateTime)) {
						System.out.println("in if............");
						alarmCal.add(Calendar.DATE, 1);
					}
				} else {
					System.out
							.println("start date is after or equar current date 1............");
					alarmCal.setTime(startDateTime);
				}
				// Moves the reminder earlier by the row's lead time in minutes. For example, 08:30
				// with before "15" fires at 08:15. Calendar.add rolls back into the previous day
				// if needed.
				alarmCal.add(
						Calendar.MINUTE,
						-Integer
								.parseInt(before_alist.get(i)));
				Intent alarmintent1 = new Intent(context, AlarmReceiver.class);
				// The receiver gets the app name as title and a note with the medicine name and
				// the dose time rebuilt from the two sides of the colon.
				alarmintent1.putExtra("title",
						context.getString(R.string.app_name));
				alarmintent1.putExtra("note", "Medicine Reminder - "
						+ medicine_name + " - "
						+ time1_str.substring(0, time1_str.indexOf(":")) + ":"
						+ time1_str.substring(time1_str.indexOf(":") + 1));
				alarmintent1.putExtra("intent", "medicine");
				alarmintent1.putExtra("end_date", end_date_alist.get(i));
				// The code string is stored in the extras as well as parsed for the PendingIntent,
				// so the receiver can tell which slot fired.
				alarmintent1.putExtra("requestCode", requestCode
						+ "1");
				// The same receiver class and request code yield the same PendingIntent each run,
				// and FLAG_UPDATE_CURRENT replaces its extras. Cancelling it first clears any
				// earlier schedule for this slot before the new one is set.
				PendingIntent sender1 = PendingIntent.getBroadcast(context,
						Integer.parseInt(requestCode
								+ "1"), alarmintent1,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
				try {
					am.cancel(sender1);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("ex....." + e);
				}
				// AlarmManager repeats this every INTERVAL_DAY from the first fire time with no
				// built-in stop. The end date travels only as an extra for the receiver.
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						alarmCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
						sender1);

				/* ************************************ history alarm ************************************** */
				alarmCal.add(
						Calendar.MINUTE,
						Integer
								.parseInt(before_alist.get(i)));
				// The add just above restores the undisplaced dose time. The history broadcast is
				// scheduled there and carries the medicine name and the raw time string from the
				// list.
				Intent history_alarmintent1 = new Intent(context,
						HistoryAlarmReceiver.class);
				System.out.println("medicine name......." + medicine_name);
				history_alarmintent1.putExtra("medName", medicine_name);
				history_alarmintent1.putExtra("time", time_1_alist.get(i));
				history_alarmintent1.putExtra("end_date", end_date_alist.get(i));
				// History codes use digits 6 to 9 and 0, so under one requestCode prefix all ten
				// codes differ from each other.
				history_alarmintent1.putExtra("requestCode", requestCode
						+ "6");
				PendingIntent history_sender1 = PendingIntent.getBroadcast(
						context,
						Integer.parseInt(requestCode
								+ "6"),
						history_alarmintent1, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
				try {
					am.cancel(history_sender1);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("ex....." + e);
				}
				// Repeats daily at the dose time itself, independent of the reminder's lead time.
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						alarmCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
						history_sender1);
			}
			/* *************************************************************** SECOND ALARM ***************************************************** */
			if (!time2_str.equalsIgnoreCase("")) {
				// Slots 2 to 5 repeat the slot 1 steps with their own time. An empty string marks
				// an unused slot, which is skipped without touching any alarm already registered
				// under its codes.
				startDateTime = dateTimeFormat.parse(start_date_alist.get(i)
						+ " " + time2_str);
				endDateTime = dateTimeFormat.parse(end_date_alist.get(i) + " "
						+ time2_str);
				if (!curDateTime.after(endDateTime)) {
					Calendar alarmCal = Calendar.getInstance();
					if (startDateTime.before(curDateTime)) {
						alarmCal.setTime(curDate);
						alarmCal.set(Calendar.HOUR_OF_DAY,
								Integer.parseInt(time2_str.substring(0,
										time2_str.indexOf(":"))));
						alarmCal.set(
								Calendar.MINUTE,
								Integer.parseInt(time2_str.substring(time2_str
										.indexOf(":") + 1)));
						alarmCal.set(Calendar.SECOND, 0);
						Date tempDate = alarmCal.getTime();
						if (tempDate.before(curDateTime)) {
							System.out.println("in if............");
							alarmCal.add(Calendar.DATE, 1);
						}
					} else {
						alarmCal.setTime(startDateTime);
					}
					// Same lead-time shift as slot 1, undone again before the history alarm.
					alarmCal.add(Calendar.MINUTE, -Integer.parseInt(before_alist
							.get(i)));
					Intent alarmintent2 = new Intent(context,
							AlarmReceiver.class);
					alarmintent2.putExtra("title",
							context.getString(R.string.app_name));
					alarmintent2
							.putExtra(
									"note",
									"Medicine Reminder - "
											+ medicine_name
											+ " - "
											+ time2_str.substring(0,
													time2_str.indexOf(":"))
											+ ":"
											+ time2_str
													.substring(time2_str
															.indexOf(":") + 1));
					alarmintent2.putExtra("intent", "medicine");
					alarmintent2.putExtra("end_date", end_date_alist.get(i));
					// Slot 2 uses digit 2 for its reminder and 7 for its history alarm.
					alarmintent2.putExtra("requestCode", requestCode
							+ "2");

					PendingIntent sender2 = PendingIntent.getBroadcast(context,
							Integer.parseInt(requestCode
									+ "2"), alarmintent2,
							PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(sender2);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, sender2);

					alarmCal.add(Calendar.MINUTE, Integer.parseInt(before_alist
							.get(i)));
					Intent history_alarmintent2 = new Intent(context,
							HistoryAlarmReceiver.class);
					System.out.println("medicine name......." + medicine_name);
					history_alarmintent2.putExtra("medName", medicine_name);
					history_alarmintent2.putExtra("time", time_2_alist.get(i));
					history_alarmintent2
							.putExtra("end_date", end_date_alist.get(i));
					history_alarmintent2.putExtra("requestCode", requestCode
							+ "7");
					PendingIntent history_sender2 = PendingIntent
							.getBroadcast(
									context,
									Integer.parseInt(requestCode
											+ "7"),
									history_alarmintent2,
									PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(history_sender2);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, history_sender2);
				}
			}

			/* ******************************************************** THIRD ALARM ****************************************************** */
			if (!time3_str.equalsIgnoreCase("")) {
				// Slot 3, digits 3 and 8. The start and end variables are reused and re-parsed
				// with this slot's time.
				startDateTime = dateTimeFormat.parse(start_date_alist.get(i)
						+ " " + time3_str);
				endDateTime = dateTimeFormat.parse(end_date_alist.get(i) + " "
						+ time3_str);
				if (!curDateTime.after(endDateTime)) {
					Calendar alarmCal = Calendar.getInstance();
					if (startDateTime.before(curDateTime)) {
						alarmCal.setTime(curDate);
						alarmCal.set(Calendar.HOUR_OF_DAY,
								Integer.parseInt(time3_str.substring(0,
										time3_str.indexOf(":"))));
						alarmCal.set(
								Calendar.MINUTE,
								Integer.parseInt(time3_str.substring(time3_str
										.indexOf(":") + 1)));
						alarmCal.set(Calendar.SECOND, 0);
						Date tempDate = alarmCal.getTime();
						if (tempDate.before(curDateTime)) {
							System.out.println("in if............");
							alarmCal.add(Calendar.DATE, 1);
						}
					} else {
						alarmCal.setTime(startDateTime);
					}
					// Lead time is taken from the same row's before value for every slot.
					alarmCal.add(Calendar.MINUTE, -Integer.parseInt(before_alist
							.get(i)));
					Intent alarmintent3 = new Intent(context,
							AlarmReceiver.class);
					alarmintent3.putExtra("title",
							context.getString(R.string.app_name));
					alarmintent3
							.putExtra(
									"note",
									"Medicine Reminder - "
											+ medicine_name
											+ " - "
											+ time3_str.substring(0,
													time3_str.indexOf(":"))
											+ ":"
											+ time3_str
													.substring(time3_str
															.indexOf(":") + 1));
					alarmintent3.putExtra("intent", "medicine");
					alarmintent3.putExtra("end_date", end_date_alist.get(i));
					alarmintent3.putExtra("requestCode", requestCode
							+ "3");

					PendingIntent sender3 = PendingIntent.getBroadcast(context,
							Integer.parseInt(requestCode
									+ "3"), alarmintent3,
							PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(sender3);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, sender3);

					alarmCal.add(Calendar.MINUTE, Integer.parseInt(before_alist
							.get(i)));
					Intent history_alarmintent3 = new Intent(context,
							HistoryAlarmReceiver.class);
					System.out.println("medicine name......." + medicine_name);
					history_alarmintent3.putExtra("medName", medicine_name);
					history_alarmintent3.putExtra("time", time_3_alist.get(i));
					history_alarmintent3
							.putExtra("end_date", end_date_alist.get(i));
					// History code digit 8 pairs with reminder digit 3.
					history_alarmintent3.putExtra("requestCode", requestCode
							+ "8");
					PendingIntent history_sender3 = PendingIntent
							.getBroadcast(
									context,
									Integer.parseInt(requestCode
											+ "8"),
									history_alarmintent3,
									PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(history_sender3);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, history_sender3);
				}
			}

			/* **************************************************** FOURTH ALARM ********************************************** */
			if (!time4_str.equalsIgnoreCase("")) {
				// Slot 4, digits 4 and 9. The same end-of-course check decides whether it is
				// scheduled at all.
				startDateTime = dateTimeFormat.parse(start_date_alist.get(i)
						+ " " + time4_str);
				endDateTime = dateTimeFormat.parse(end_date_alist.get(i) + " "
						+ time4_str);
				if (!curDateTime.after(endDateTime)) {
					Calendar alarmCal = Calendar.getInstance();
					if (startDateTime.before(curDateTime)) {
						alarmCal.setTime(curDate);
						alarmCal.set(Calendar.HOUR_OF_DAY,
								Integer.parseInt(time4_str.substring(0,
										time4_str.indexOf(":"))));
						alarmCal.set(
								Calendar.MINUTE,
								Integer.parseInt(time4_str.substring(time4_str
										.indexOf(":") + 1)));
						alarmCal.set(Calendar.SECOND, 0);
						Date tempDate = alarmCal.getTime();
						if (tempDate.before(curDateTime)) {
							System.out.println("in if............");
							alarmCal.add(Calendar.DATE, 1);
						}
					} else {
						alarmCal.setTime(startDateTime);
					}
					alarmCal.add(Calendar.MINUTE, -Integer.parseInt(before_alist
							.get(i)));
					Intent alarmintent4 = new Intent(context,
							AlarmReceiver.class);
					alarmintent4.putExtra("title",
							context.getString(R.string.app_name));
					alarmintent4
							.putExtra(
									"note",
									"Medicine Reminder - "
											+ medicine_name
											+ " - "
											+ time4_str.substring(0,
													time4_str.indexOf(":"))
											+ ":"
											+ time4_str
													.substring(time4_str
															.indexOf(":") + 1));
					alarmintent4.putExtra("intent", "medicine");
					alarmintent4.putExtra("end_date", end_date_alist.get(i));
					alarmintent4.putExtra("requestCode", requestCode
							+ "4");

					PendingIntent sender4 = PendingIntent.getBroadcast(context,
							Integer.parseInt(requestCode
									+ "4"), alarmintent4,
							PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(sender4);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, sender4);

					alarmCal.add(Calendar.MINUTE, Integer.parseInt(before_alist
							.get(i)));
					Intent history_alarmintent4 = new Intent(context,
							HistoryAlarmReceiver.class);
					System.out.println("medicine name......." + medicine_name);
					history_alarmintent4.putExtra("medName", medicine_name);
					history_alarmintent4.putExtra("time", time_4_alist.get(i));
					history_alarmintent4
							.putExtra("end_date", end_date_alist.get(i));
					// History code digit 9 pairs with reminder digit 4.
					history_alarmintent4.putExtra("requestCode", requestCode
							+ "9");
					PendingIntent history_sender4 = PendingIntent
							.getBroadcast(
									context,
									Integer.parseInt(requestCode
											+ "9"),
									history_alarmintent4,
									PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(history_sender4);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, history_sender4);
				}
			}

			/* ****************************************** FIFTH ALARM ************************************************ */
			if (!time5_str.equalsIgnoreCase("")) {
				// Slot 5, digits 5 and 0.
				startDateTime = dateTimeFormat.parse(start_date_alist.get(i)
						+ " " + time5_str);
				endDateTime = dateTimeFormat.parse(end_date_alist.get(i) + " "
						+ time5_str);
				if (!curDateTime.after(endDateTime)) {
					Calendar alarmCal = Calendar.getInstance();
					if (startDateTime.before(curDateTime)) {
						alarmCal.setTime(curDate);
						alarmCal.set(Calendar.HOUR_OF_DAY,
								Integer.parseInt(time5_str.substring(0,
										time5_str.indexOf(":"))));
						alarmCal.set(
								Calendar.MINUTE,
								Integer.parseInt(time5_str.substring(time5_str
										.indexOf(":") + 1)));
						alarmCal.set(Calendar.SECOND, 0);
						Date tempDate = alarmCal.getTime();
						if (tempDate.before(curDateTime)) {
							System.out.println("in if............");
							alarmCal.add(Calendar.DATE, 1);
						}
					} else {
						alarmCal.setTime(startDateTime);
					}
					alarmCal.add(Calendar.MINUTE, -Integer.parseInt(before_alist
							.get(i)));
					Intent alarmintent5 = new Intent(context,
							AlarmReceiver.class);
					alarmintent5.putExtra("title",
							context.getString(R.string.app_name));
					alarmintent5
							.putExtra(
									"note",
									"Medicine Reminder - "
											+ medicine_name
											+ " - "
											+ time5_str.substring(0,
													time5_str.indexOf(":"))
											+ ":"
											+ time5_str
													.substring(time5_str
															.indexOf(":") + 1));
					alarmintent5.putExtra("intent", "medicine");
					alarmintent5.putExtra("end_date", end_date_alist.get(i));
					alarmintent5.putExtra("requestCode", requestCode
							+ "5");

					PendingIntent sender5 = PendingIntent.getBroadcast(context,
							Integer.parseInt(requestCode
									+ "5"), alarmintent5,
							PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(sender5);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, sender5);

					alarmCal.add(Calendar.MINUTE, Integer.parseInt(before_alist
							.get(i)));
					Intent history_alarmintent5 = new Intent(context,
							HistoryAlarmReceiver.class);
					System.out.println("medicine name......." + medicine_name);
					history_alarmintent5.putExtra("medName", medicine_name);
					history_alarmintent5.putExtra("time", time_5_alist.get(i));
					history_alarmintent5
							.putExtra("end_date", end_date_alist.get(i));
					// Slot 5's history code ends in 0, completing the digit set 6, 7, 8, 9, 0.
					history_alarmintent5.putExtra("requestCode", requestCode
							+ "0");
					PendingIntent history_sender5 = PendingIntent
							.getBroadcast(
									context,
									Integer.parseInt(requestCode
											+ "0"),
									history_alarmintent5,
									PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					try {
						am.cancel(history_sender5);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("ex....." + e);
					}
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							alarmCal.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, history_sender5);
				}
			}
		} catch (Exception e) {
			// The failure is only printed. Slots registered before it stay scheduled, and later
			// slots are not attempted.
			e.printStackTrace();
		}
	}


	/**
	 * Returns the next dose moment as "dd-MM-yyyy HH:mm", "NA" once the course is over, or an
	 * empty string if any parse fails. Before the course starts, it returns the start date at
	 * time1. During the course, it returns today at the lowest-numbered slot still ahead; failing
	 * that, tomorrow at time1, or "NA" if today is the end date.
	 */
	public static String findNextTime(String startDate, String endDate,
			String time1, String time2, String time3, String time4, String time5) {
		String nextTime = "";
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			String Day;
			// Today's date is built by hand in the dd-MM-yyyy form the inputs use, zero-padding
			// day and month.
			if (day < 10) {
				Day = "0" + String.valueOf(day);
			} else {
				Day = day + "";
			}
			String Month;
			// Calendar months count from 0, so indices 0 to 8 (January to September) get a leading
			// zero and every index is incremented. Index 8 becomes "09" and index 9 becomes "10".
			if (month < 9) {
				Month = "0" + (++month);
			} else {
				Month = (++month) + "";
			}

			String current_date_str = Day + "-" + Month + "-"
					+ String.valueOf(year);

			System.out.println("cdate...." + current_date_str);
			int hr = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);

			String Hr, Min;
			// Current time is padded to HH:mm, so 9:05 becomes "09:05".
			if (hr < 10) {
				Hr = "0" + hr;
			} else {
				Hr = hr + "";
			}
			if (min < 10) {
				Min = "0" + min;
			} else {
				Min = min + "";
			}

			String current_time_str = Hr + ":" + Min;

			System.out.println("current time...." + current_time_str);

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			Date curDate = df.parse(current_date_str + " " + current_time_str);
			Date sDate = df.parse(startDate + " " + time1);
			Date eDate;
			// The course ends at the end date combined with the highest-numbered non-empty slot,
			// falling back to time1 when only time1 is set.
			if (!time5.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time5);
			} else if (!time4.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time4);
			} else if (!time3.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time3);
			} else if (!time2.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time2);
			} else {
				eDate = df.parse(endDate + " " + time1);
			}

			// Before the first dose, the start itself is next; after the last dose, the answer is
			// "NA". A moment equal to either boundary falls into the else branch.
			if (curDate.before(sDate)) {
				System.out.println("current date is before start date...........");
				nextTime = startDate + " " + time1;
			} else if (curDate.after(eDate)) {
				System.out.println("current date after end date...........");
				nextTime = "NA";
			} else {
				// The current time and each non-empty slot are parsed with this same pattern and
				// compared with before. The checks run from slot 5 down to slot 1, each
				// overwriting nextTime, so the last write comes from the lowest-numbered slot
				// later than now.
				df = new SimpleDateFormat("dHH:mm");
				Date cTime = df.parse(current_time_str);
				Date t1 = df.parse(time1);
				if (!time5.equalsIgnoreCase("")) {
					Date t5 = df.parse(time5);
					if (cTime.before(t5)) {
						nextTime = current_date_str + " " + time5;
					}
				}
				if (!time4.equalsIgnoreCase("")) {
					Date t4 = df.parse(time4);
					if (cTime.before(t4)) {
						nextTime = current_date_str + " " + time4;
					}
				}
				if (!time3.equalsIgnoreCase("")) {
					Date t3 = df.parse(time3);
					if (cTime.before(t3)) {
						nextTime = current_date_str + " " + time3;
					}
				}
				if (!time2.equalsIgnoreCase("")) {
					Date t2 = df.parse(time2);
					if (cTime.before(t2)) {
						nextTime = current_date_str + " " + time2;
					}
				}
				if (cTime.before(t1)) {
					nextTime = current_date_str + " " + time1;
				}
				// No slot is ahead today: on the end date the course is finished, otherwise the
				// next dose is time1 on the following day.
				if (nextTime.equalsIgnoreCase("")) {
					df = new SimpleDateFormat("dd-MM-yyyy");
					Date curDateOnly = df.parse(current_date_str);
					Date endDateOnly = df.parse(endDate);
					if (curDateOnly.equals(endDateOnly)) {
						nextTime = "NA";
					} else {
						// Calendar.add rolls over month and year ends, so the last day of a month
						// moves to the 1st of the next. The date string is then rebuilt with the
						// same padding as above.
						c.add(Calendar.DAY_OF_MONTH, 1);
						year = c.get(Calendar.YEAR);
						month = c.get(Calendar.MONTH);
						day = c.get(Calendar.DAY_OF_MONTH);
						if (day < 10) {
							Day = "0" + String.valueOf(day);
						} else {
							Day = day + "";
						}
						if (month < 9) {
							Month = "0" + (++month);
						} else {
							Month = (++month) + "";
						}

						current_date_str = Day + "-" + Month + "-"
								+ String.valueOf(year);
						nextTime = current_date_str + " " + time1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextTime;
	}

	/**
	 * Makes the same decision as findNextTime but returns only the "HH:mm" text. It returns time1
	 * before the course starts and when today's doses are done on a non-final day. It returns "NA"
	 * after the course, and an empty string if parsing fails. A result of time1 can therefore mean
	 * today or tomorrow.
	 */
	public static String findNextTimeToday(String startDate, String endDate,
			String time1, String time2, String time3, String time4, String time5) {
		String nextTime = "";
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			String Day;
			if (day < 10) {
				Day = "0" + String.valueOf(day);
			} else {
				Day = day + "";
			}
			String Month;
			if (month < 9) {
				Month = "0" + (++month);
			} else {
				Month = (++month) + "";
			}

			String current_date_str = Day + "-" + Month + "-"
					+ String.valueOf(year);

			System.out.println("cdate...." + current_date_str);
			int hr = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);

			String Hr, Min;
			if (hr < 10) {
				Hr = "0" + hr;
			} else {
				Hr = hr + "";
			}
			if (min < 10) {
				Min = "0" + min;
			} else {
				Min = min + "";
			}

			String current_time_str = Hr + ":" + Min;

			System.out.println("current time...." + current_time_str);

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			Date curDate = df.parse(current_date_str + " " + current_time_str);
			// The boundaries are computed exactly as in findNextTime: start at time1, end at the
			// highest-numbered non-empty slot.
			Date sDate = df.parse(startDate + " " + time1);
			Date eDate;
			if (!time5.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time5);
			} else if (!time4.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time4);
			} else if (!time3.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time3);
			} else if (!time2.equalsIgnoreCase("")) {
				eDate = df.parse(endDate + " " + time2);
			} else {
				eDate = df.parse(endDate + " " + time1);
			}

			if (curDate.before(sDate)) {
				System.out.println("current date is before start date...........");
				nextTime = time1;
			} else if (curDate.after(eDate)) {
				System.out.println("current date after end date...........");
				nextTime = "NA";
			} else {
				df = new SimpleDateFormat("dHH:mm");
				Date cTime = df.parse(current_time_str);
				Date t1 = df.parse(time1);
				// Runs from slot 5 down to slot 1 with overwriting, as in findNextTime, so the
				// lowest-numbered slot later than now wins.
				if (!time5.equalsIgnoreCase("")) {
					Date t5 = df.parse(time5);
					if (cTime.before(t5)) {
						nextTime = time5;
					}
				}
				if (!time4.equalsIgnoreCase("")) {
					Date t4 = df.parse(time4);
					if (cTime.before(t4)) {
						nextTime = time4;
					}
				}
				if (!time3.equalsIgnoreCase("")) {
					Date t3 = df.parse(time3);
					if (cTime.before(t3)) {
						nextTime = time3;
					}
				}
				if (!time2.equalsIgnoreCase("")) {
					Date t2 = df.parse(time2);
					if (cTime.before(t2)) {
						nextTime = time2;
					}
				}
				if (cTime.before(t1)) {
					nextTime = time1;
				}
				// Unlike findNextTime, no date is attached, so the following day's time1 reads the
				// same as a dose later today.
				if (nextTime.equalsIgnoreCase("")) {
					df = new SimpleDateFormat("dd-MM-yyyy");
					Date curDateOnly = df.parse(current_date_str);
					Date endDateOnly = df.parse(endDate);
					if (curDateOnly.equals(endDateOnly)) {
						nextTime = "NA";
					} else {
						nextTime = time1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextTime;
	}

	/**
	 * Schedules two one-shot reminders for each distinct future due date in dd-MM-yyyy form: one
	 * at 09:00 the day before, and one at 15:00 on the day. Repeated dates in the list are handled
	 * once.
	 */
	public static void setImmunizationReminders(Context context,
			ArrayList<String> dueDateAlist) {
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd-MM-yyyy");
			Date dueDate;
			Date curDate = cal.getTime();
			ArrayList<String> tempAlist = new ArrayList<String>();
			for (int i = 0; i < dueDateAlist.size(); i++) {
				// tempAlist doubles as the seen-set and as the counter used for request codes.
				if (!tempAlist.contains(dueDateAlist.get(i))) {
					tempAlist.add(dueDateAlist.get(i));
					dueDate = dateFormat.parse(dueDateAlist.get(i));
					// curDate keeps the current time while dueDate is midnight, so a due date of
					// today is not after now and gets no alarms.
					if (curDate.before(dueDate)) {
						// The suffix is the count of distinct dates seen so far, past ones
						// included, so the n-th distinct date uses codes 3000n and 4000n, e.g.
						// 30001 and 40001 for the first. A parse failure ends the loop for all
						// later dates.
						setAlarm(context, dueDate, "3000"
								+ tempAlist.size());
						setTodayAlarm(context, dueDate, "4000"
								+ tempAlist.size());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a one-shot alarm at 09:00 on the day before alarmDate, delivered to
	 * ImmunizationAlarmReceiver with day "previous". req_code must parse as an int or this throws.
	 * Cancelling the PendingIntent first clears any alarm pending under the same code.
	 */
	public static void setAlarm(Context context, Date alarmDate, String req_code) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmintent1 = new Intent(context,
				ImmunizationAlarmReceiver.class);
		alarmintent1.putExtra("day", "previous");
		PendingIntent sender1 = PendingIntent.getBroadcast(context,
				Integer.parseInt(req_code), alarmintent1,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try {
			am.cancel(sender1);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ex....." + e);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(alarmDate);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// Subtracting after the time is set keeps 09:00, and a first-of-month date rolls back into
		// the previous month. If that moment has already passed, AlarmManager delivers the alarm
		// right away.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender1);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy");
		System.out.println("alarm set for previous date....."
				+ dateFormat.format(cal.getTime()));
	}

	/**
	 * Same as setAlarm but fires at 15:00 on alarmDate itself with day "today". The 4000 prefix
	 * used by setImmunizationReminders keeps these codes apart from the 3000 ones.
	 */
	public static void setTodayAlarm(Context context, Date alarmDate,
			String req_code) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmintent1 = new Intent(context,
				ImmunizationAlarmReceiver.class);
		alarmintent1.putExtra("day", "today");
		PendingIntent sender1 = PendingIntent.getBroadcast(context,
				Integer.parseInt(req_code), alarmintent1,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try {
			am.cancel(sender1);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ex....." + e);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(alarmDate);
		cal.set(Calendar.HOUR_OF_DAY, 15);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender1);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy");
		System.out.println("alarm set for today date....."
				+ dateFormat.format(cal.getTime()));
	}

	// for soft keyboard
	public static void hideSoftKeyboard(Activity activity) {
		// Uses the focused view's window token. getCurrentFocus returns null when nothing has
		// focus, which makes this throw, so setupUI calls it inside a try block.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity
				.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Walks the view tree depth-first. Each view that is not an EditText, containers included,
	 * gets a touch listener that hides the keyboard, replacing any touch listener it had. Views
	 * added after the call are not covered unless it is called again.
	 */
	public static void setupUI(final Activity activity, View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						hideSoftKeyboard(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the touch unconsumed, so clicks, scrolling and focus
					// changes still reach the view.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(activity, innerView);
			}
		}
	}

	/**
	 * Starts a call to call_number at once, and after 3000 ms requests a location and sends SMS
	 * messages according to type, matched without case. Any type other than "panic" or "emergency"
	 * sends nothing, but the call still starts. new Handler() binds to the calling thread's
	 * Looper, so this must run on a thread that has one, such as the main thread.
	 */
	public void panicClick(final Context context, final String type,
			final String sms_number, final String call_number, final String email) {
		System.out.println("call.........." + call_number);
		System.out.println("sms.........." + sms_number);
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("in handler.................");
				if (type.equalsIgnoreCase("panic")) {
					System.out.println("sending sms......Medical"
							+ sms_number);
					// Once a location arrives, panic sends two messages. A readable one with
					// coordinates and accuracy goes to sms_number, and a PANICAPP line with the
					// email and raw coordinates goes to LONG_CODE. Each send has its own try, so a
					// failure of one does not block the next.
					MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location) {
							// do work with the new location
							System.out.println("location found.............");
							try {
								SmsManager sms = SmsManager.getDefault();
								try {
									sms.sendTextMessage(
											sms_number,
											null,
											"Help me, I am in panic situation. My Location is https://www.google.com/maps?q="
													+ location.getLatitude()
													+ ","
													+ location.getLongitude()
													+ " (accuracy: "
													+ location.getAccuracy()
													+ "m)", null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									sms.sendTextMessage(LONG_CODE, null,
											"PANICAPP " + email + " "
													+ location.getLatitude()
													+ " "
													+ location.getLongitude(),
											null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// A new MyLocation is created per request. The messages go out only when it
					// calls gotLocation.
					MyLocation myLocation = new MyLocation();
					myLocation.getLocation(context, locationResult);
				} else if (type.equalsIgnoreCase("emergency")) {
					System.out.println("sending sms......energency"
							+ sms_number);
					System.out.println("call......energency" + call_number);
					// Emergency sends the same two messages as panic plus a third to
					// EMERGENCY_NUMBER, which also lists both contact numbers.
					MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
						@Override
						public void gotLocation(Location location) {
							// do work with the new location
							System.out.println("location found.............");
							try {
								SmsManager sms = SmsManager.getDefault();

								try {
									sms.sendTextMessage(
											sms_number,
											null,
											"Help me, I am in panic situation. My Location is https://www.google.com/maps?q="
													+ location.getLatitude()
													+ ","
													+ location.getLongitude()
													+ " (accuracy: "
													+ location.getAccuracy()
													+ "m)", null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									String msg = "Help me, I am in panic situation. My Location is https://www.google.com/maps?q="
											+ location.getLatitude()
											+ ","
											+ location.getLongitude()
											+ " (accuracy: "
											+ location.getAccuracy()
											+ "m). My kin contacts are "
											+ sms_number
											+ ", "
											+ call_number + ".";
									// divideMessage splits text longer than one SMS into parts,
									// which sendMultipartTextMessage sends together. The shorter
									// messages use sendTextMessage directly.
									ArrayList<String> parts = sms
											.divideMessage(msg);
									sms.sendMultipartTextMessage(
											EMERGENCY_NUMBER, null, parts, null,
											null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									sms.sendTextMessage(LONG_CODE, null,
											"PANICAPP " + email + " "
													+ location.getLatitude()
													+ " "
													+ location.getLongitude(),
											null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								System.out.println("sms sent........");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					MyLocation myLocation = new MyLocation();
					myLocation.getLocation(context, locationResult);
				}
			}
		}, 3000);

		// This runs before the delayed runnable fires, so the call starts first and the messages
		// follow three seconds later at the earliest. ACTION_CALL needs the call permission, and
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + call_number));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
		System.out.println("end............");

	}
}
