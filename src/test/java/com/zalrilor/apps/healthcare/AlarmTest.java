/*
 * Robolectric tests of the medicine and immunization alarms. They cover dose alarms posting
 * reminders, history alarms whose answers land in the medicine history, the end-date cutoff, and
 * setting alarms again on boot. Each test seeds the database through MyDatabaseManager, calls a
 * receiver's onReceive directly and then reads the notification and alarm manager shadows. Dates
 * are counted from today, so the tests never go stale.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	final Context app = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Formats the date fromToday days off today with ReminderTest.DAY; for example, day(-2) is two
	 * days ago.
	 */
	static String day(int fromToday) {
		return ReminderTest.DAY.format(ReminderTest.daysFromNow(fromToday).getTime());
	}

	void storeIron(String endDate) {
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// Iron has two of its five time slots filled, 08:00 and 20:00, and starts two days ago;
		// only the end date varies between tests.
		db.insertMedicineData("Iron", "08:00", "20:00", "", "", "", "true", "5", day(-2), endDate);
		db.close();
	}

	/**
	 * The "intent" value "medicine" makes the reminder open MedicineReminderTabHost, and "note"
	 * becomes the content text; request code 11 matches the dose PendingIntent in
	 * alarmsStopAfterTheEndDate.
	 */
	Intent doseAlarm(String endDate) {
		return new Intent(app, AlarmReceiver.class).putExtra("intent", "medicine").putExtra("title", "Health Care")
				.putExtra("note", "Medicine Reminder - Iron - 08:00").putExtra("requestCode", "11").putExtra("end_date", endDate);
	}

	/**
	 * History alarm for the 20:00 dose; request code 17 matches the record PendingIntent in
	 * alarmsStopAfterTheEndDate.
	 */
	Intent historyAlarm(String endDate) {
		return new Intent(app, HistoryAlarmReceiver.class).putExtra("medName", "Iron").putExtra("time", "20:00")
				.putExtra("requestCode", "17").putExtra("end_date", endDate);
	}

	/** What the day's history row of Iron holds, slots 1 to 5. */
	String[] history() {
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		Cursor c = db.getMedHistoryFromName("Iron");
		// Columns 1 to 5 are the five dose slots: "" is unanswered, "T" or "F" is an answer, and
		// "NA" marks a slot with no time; null when Iron has no row yet.
		String[] row = c.moveToFirst() ? new String[] { c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5) } : null;
		db.close();
		return row;
	}

	@Test
	public void doseAlarmPostsTheReminder() {
		new AlarmReceiver().onReceive(app, doseAlarm(day(3)));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Medicine Reminder - Iron - 08:00", shadowOf(n).getContentText().toString());
		assertEquals(MedicineReminderTabHost.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void historyAlarmAnswersReachTheHistory() throws Exception {
		storeIron(day(3));
		new HistoryAlarmReceiver().onReceive(app, historyAlarm(day(3)));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Yes", n.actions[0].title.toString());
		// actions[0] is Yes, so this sends the other answer; idling the main looper runs the
		// broadcast, which writes "F" into slot 2 (20:00 is the second time) and removes the
		// notification.
		n.actions[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("", "F", "NA", "NA", "NA"), Arrays.asList(history()));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// The same alarm for 08:00, answered Yes, fills slot 1 and leaves the 20:00 answer in
		// place.
		new HistoryAlarmReceiver().onReceive(app, historyAlarm(day(3)).putExtra("time", "08:00"));
		shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("T", "F", "NA", "NA", "NA"), Arrays.asList(history()));

		MedicineDetailTabHost host = Robolectric.buildActivity(MedicineDetailTabHost.class, new Intent(app, MedicineDetailTabHost.class)
				.putExtra("medicine_name", "Iron").putExtra("time1", "08:00").putExtra("time2", "20:00").putExtra("time3", "")
				.putExtra("time4", "").putExtra("time5", "").putExtra("before", "5").putExtra("start_date", day(-2))
				.putExtra("end_date", day(3))).setup().get();
		// Tab 1 of the detail host is the history list; populateItems builds the rows without a
		// layout pass, so getChildAt works.
		MedicineHistoryScreen screen = Screens.tab(host, 1, MedicineHistoryScreen.class);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		assertEquals(day(0), ((TextView) list.getChildAt(0).findViewById(R.id.date_txt)).getText().toString());
		assertEquals(R.drawable.icon_yes, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.tabletImg1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void notificationScreenRecordsTheAnswer() {
		storeIron(day(3));
		new HistoryAlarmReceiver().onReceive(app, historyAlarm(day(3)));
		// The saved intent is the one a tap on the notification body would start.
		Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		HistoryNotificationClass screen = Robolectric.buildActivity(HistoryNotificationClass.class, tapped).setup().get();
		assertEquals("Iron at 20:00", ((TextView) screen.findViewById(R.id.medicine_name_txt)).getText().toString());
		screen.findViewById(R.id.yesBtn).performClick();
		assertTrue(screen.isFinishing());
		// Yes on the screen writes "T" into the same 20:00 slot that the notification action
		// writes.
		assertEquals(Arrays.asList("", "T", "NA", "NA", "NA"), Arrays.asList(history()));
	}

	@Test
	public void alarmsStopAfterTheEndDate() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// These request codes match the alarm extras, so the receivers can find these alarms and
		// cancel them.
		PendingIntent dose = PendingIntent.getBroadcast(app, 11, new Intent(app, AlarmReceiver.class), 0);
		PendingIntent record = PendingIntent.getBroadcast(app, 17, new Intent(app, HistoryAlarmReceiver.class), 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, dose);
		am.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, record);
		storeIron(day(-1));

		// On the end date itself both reminders still post, and both repeating alarms are gone
		// afterwards.
		new AlarmReceiver().onReceive(app, doseAlarm(day(0)));
		new HistoryAlarmReceiver().onReceive(app, historyAlarm(day(0)));
		assertEquals("the end date's doses still ring", 2, shadowOf(notifications).getAllNotifications().size());
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		notifications.cancelAll();
		// An end date already past posts nothing.
		new AlarmReceiver().onReceive(app, doseAlarm(day(-1)));
		new HistoryAlarmReceiver().onReceive(app, historyAlarm(day(-1)));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// Rescheduled dose alarm with an end date still ahead: it notifies and stays scheduled.
		am.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, dose);
		new AlarmReceiver().onReceive(app, doseAlarm(day(1)));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertFalse(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootSetsTheAlarmsAgain() {
		storeIron(day(3));
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertMedicineData("Zinc", "09:00", "", "", "", "", "false", "5", day(-2), day(3));
		db.insertImmunizationSchedule("BCG", day(5), "", "No");
		db.close();
		new PhoneBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Request codes join the medicine id and a slot digit as text: slots 1 and 2 are the dose
		// alarms, and 6 and 7 the history alarms for the same times, so an id of 4 gives 41, 42,
		// 46 and 47.
		String iron = MyUtils.getMedicineId(app, "Iron"), zinc = MyUtils.getMedicineId(app, "Zinc");
		for (int slot : new int[] { 1, 2, 6, 7 }) {
			assertTrue(ReminderTest.scheduled(ReminderTest.alarm(slot < 6 ? AlarmReceiver.class : HistoryAlarmReceiver.class, Integer.parseInt(iron + slot))));
		}
		// Zinc, stored with "false" where Iron has "true", gets no dose alarm after boot.
		assertFalse(ReminderTest.scheduled(ReminderTest.alarm(AlarmReceiver.class, Integer.parseInt(zinc + 1))));
		boolean immunization = false;
		// The immunization alarm's request code is not known here, so it is found by its target
		// receiver class.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			immunization |= shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(ImmunizationAlarmReceiver.class.getName());
		}
		assertTrue(immunization);
	}
}
