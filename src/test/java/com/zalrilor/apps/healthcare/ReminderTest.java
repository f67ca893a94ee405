/*
 * Tests medicine reminders: the add and edit screen with its date and time pickers, the today and
 * all-reminders lists, the details screen, and the alarms these schedule through AlarmManager. An
 * alarm is found by rebuilding its PendingIntent with FLAG_NO_CREATE from a request code and
 * looking it up among the shadow alarm manager's scheduled alarms. The request code is the
 * medicine id from MyUtils.getMedicineId with one slot digit appended. Tests seed and inspect rows
 * with MyDatabaseManager, and a final group checks MyUtils.findNextTime and findNextTimeToday
 * around the start and end dates.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Format of the start and end dates stored in the medicine table, as the row check in
	 * addReminderWithTwoDosesListsAndSchedulesIt compares.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Idling after the click lets the date dialog fragment show before it is answered.
	 */
	static void pickDate(android.support.v4.app.FragmentActivity add, int row, Calendar day) {
		add.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answerDate(add, day);
	}

	/** Sets the open date picker to the day and confirms it. */
	static void answerDate(android.support.v4.app.FragmentActivity add, Calendar day) {
		// The dialog is found through its fragment tag. Calendar.MONTH is zero-based, as
		// updateDate expects, so it is passed unchanged.
		DatePickerDialog d = (DatePickerDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button runs the screen's date listener, and idling lets it update the
		// screen before returning.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickTime(AddReminder add, int button, int hour, int minute) {
		add.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answerTime(add, hour, minute);
	}

	static void answerTime(AddReminder add, int hour, int minute) {
		// Hours are in 24-hour form: 20 and 30 show as "20:30".
		TimePickerDialog d = (TimePickerDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the picker behind the view, turns the screen and returns the screen made again, picker and all. */
	static <T extends android.support.v4.app.FragmentActivity> T turnWithPickerOpen(ActivityController<T> screen, int opener) {
		screen.get().findViewById(opener).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate swaps in a new activity. The picker must come back through the fragment manager
		// for answerDate or answerTime to find it by tag afterwards.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	/**
	 * Keeps the current time of day; a negative count moves the date back.
	 */
	static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	static PendingIntent alarm(Class<?> receiver, int requestCode) {
		Context app = RuntimeEnvironment.getApplication();
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching uses the
		// request code and the target receiver class.
		return PendingIntent.getBroadcast(app, requestCode, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE);
	}

	/** The first trigger time of the alarm, or 0 when it is not scheduled. */
	static long trigger(PendingIntent p) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (p != null && p.equals(a.operation)) {
				return a.triggerAtTime;
			}
		}
		return 0;
	}

	/**
	 * Assumes a real alarm never triggers at time 0.
	 */
	static boolean scheduled(PendingIntent p) {
		return trigger(p) != 0;
	}

	/** Long-clicks a row of the list of all reminders and picks an item of its menu: 0 edits, 1 deletes. */
	static void chooseFromMenu(ListView list, int row, int item) {
		// Calls the long-click listener directly with the row's view. The menu it opens is the
		// latest dialog, whose listView1 holds the items.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(item);
	}

	/** Opens the edit screen of a reminder from the long-click menu of the list of all reminders. */
	static AddReminder editFromList(AllReminders all, String name) {
		ListView list = (ListView) all.findViewById(R.id.allListView1);
		// populateItems lays out the rows, so getChildAt and the text search can find them.
		shadowOf(list).populateItems();
		chooseFromMenu(list, shadowOf(list).findIndexOfItemContainingText(name), 0);
		return Screens.next(all, AddReminder.class);
	}

	/** Opens the add screen from the list of all reminders. */
	static AddReminder addFromList() {
		MedicineReminderTabHost host = Robolectric.buildActivity(MedicineReminderTabHost.class).setup().get();
		// Tab 1 of the reminder tab host is the list of all reminders; tab 0 is today's.
		AllReminders all = Screens.tab(host, 1, AllReminders.class);
		all.findViewById(R.id.add_btn).performClick();
		return Screens.next(all, AddReminder.class);
	}

	/** Adds a reminder with two doses from the home screen and returns the list of all reminders. */
	static AllReminders addTwoDoseReminder() {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.medicine_reminder_layout).performClick();
		MedicineReminderTabHost host = Screens.next(main, MedicineReminderTabHost.class);
		// Reaching the tab host from the home screen shows exactly two tabs.
		assertEquals(2, host.getTabHost().getTabWidget().getChildCount());
		TodayReminders today = Screens.tab(host, 0, TodayReminders.class);
		today.findViewById(R.id.add_btn).performClick();
		AddReminder add = Screens.next(today, AddReminder.class);

		((EditText) add.findViewById(R.id.medicine_name_edit)).setText("Paracetamol");
		((Spinner) add.findViewById(R.id.number_spinner)).setSelection(1);
		((Spinner) add.findViewById(R.id.notify_me_spinner)).setSelection(1);
		// Idling runs the spinners' selection callbacks before the time buttons are used.
		shadowOf(Looper.getMainLooper()).idle();
		pickDate(add, R.id.startLay, daysFromNow(0));
		pickDate(add, R.id.endLay, daysFromNow(10));
		pickTime(add, R.id.time_1_btn, 8, 0);
		pickTime(add, R.id.time_2_btn, 20, 30);
		add.findViewById(R.id.save_btn).performClick();
		// A valid save finishes the add screen; the caller then works with the all-reminders tab.
		assertTrue(add.isFinishing());
		return Screens.tab(host, 1, AllReminders.class);
	}

	@Test
	public void addReminderWithTwoDosesListsAndSchedulesIt() {
		AllReminders all = addTwoDoseReminder();
		// The slot digit is appended to the id as text. For example, id "4" gives request codes 41
		// and 42 for the two doses and 46 and 47 for their history alarms.
		String id = MyUtils.getMedicineId(all, "Paracetamol");
		for (int slot : new int[] { 1, 2, 6, 7 }) {
			assertTrue("slot " + slot, scheduled(alarm(slot < 6 ? AlarmReceiver.class : HistoryAlarmReceiver.class, Integer.parseInt(id + slot))));
		}
		// Slot 3 stays unscheduled because only two doses were set.
		assertFalse(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 3))));

		MyDatabaseManager db = new MyDatabaseManager(all).open();
		Cursor c = db.getMedicineData();
		assertTrue(c.moveToFirst());
		// Columns 1 to 3 are the dose times, with the unused third left empty. Column 6 is the
		// enabled flag, column 7 the notify value, and columns 8 and 9 the start and end dates.
		assertEquals(Arrays.asList("Paracetamol", "08:00", "20:30", "", "true", "10", DAY.format(daysFromNow(0).getTime()), DAY.format(daysFromNow(10).getTime())),
				Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
		db.close();

		ListView list = (ListView) all.findViewById(R.id.allListView1);
		shadowOf(list).populateItems();
		assertEquals("Paracetamol", ((TextView) list.getChildAt(0).findViewById(R.id.medicine_name_txt)).getText().toString());
		// Each row shows its next dose with text starting "Next ".
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.nextTxt)).getText().toString().startsWith("Next "));
	}

	@Test
	public void addReminderChecksItsFields() {
		AddReminder add = addFromList();
		// Saving checks fields in order and toasts the first one missing: name, start date, end
		// date, then time.
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("Please enter Medicine Name", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.medicine_name_edit)).setText("Iron");
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.startLay, daysFromNow(0));
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("Please select end date", ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.endLay, daysFromNow(3));
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("Please select Time", ShadowToast.getTextOfLatestToast());

		MyDatabaseManager db = new MyDatabaseManager(add).open();
		// The argument order is name, five dose times, enabled flag, notify value, start date and
		// end date. A row named Iron makes the next save fail as a duplicate.
		db.insertMedicineData("Iron", "09:00", "", "", "", "", "true", "5", "01-01-2025", "01-01-2030");
		db.close();
		pickTime(add, R.id.time_1_btn, 9, 0);
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("Reminder for Iron is already present", ShadowToast.getTextOfLatestToast());
		// A refused save keeps the screen open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void aStartInAnEarlierMonthFirstFiresWithinADay() {
		AddReminder add = addFromList();
		((EditText) add.findViewById(R.id.medicine_name_edit)).setText("Aspirin 75");
		// Forty days back puts the start in an earlier month, since no month is longer than 31
		// days.
		pickDate(add, R.id.startLay, daysFromNow(-40));
		pickDate(add, R.id.endLay, daysFromNow(10));
		pickTime(add, R.id.time_1_btn, 8, 5);
		long now = System.currentTimeMillis();
		add.findViewById(R.id.save_btn).performClick();
		long first = trigger(alarm(AlarmReceiver.class, Integer.parseInt(MyUtils.getMedicineId(add, "Aspirin 75") + 1)));
		// The first alarm must fall after the save and within 86400000 ms, one day. In other
		// words, it is the next 08:05 from now, not a time near the start date.
		assertTrue(new java.util.Date(first).toString(), first > now && first <= now + 86400000);
	}

	@Test
	public void editingToFewerDosesCancelsTheRemovedOnes() {
		AllReminders all = addTwoDoseReminder();
		String id = MyUtils.getMedicineId(all, "Paracetamol");
		AddReminder edit = editFromList(all, "Paracetamol");
		((Spinner) edit.findViewById(R.id.number_spinner)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 1))));
		assertFalse(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 2))));
		assertFalse(scheduled(alarm(HistoryAlarmReceiver.class, Integer.parseInt(id + 7))));
	}

	@Test
	public void renamingToAnotherReminderIsRefused() {
		MyDatabaseManager db = new MyDatabaseManager(RuntimeEnvironment.getApplication()).open();
		// Iron is stored directly, so renaming Paracetamol to Iron must hit the duplicate check.
		db.insertMedicineData("Iron", "09:00", "", "", "", "", "true", "5", AlarmTest.day(-1), AlarmTest.day(5));
		db.close();
		AllReminders all = addTwoDoseReminder();
		AddReminder edit = editFromList(all, "Paracetamol");
		((EditText) edit.findViewById(R.id.medicine_name_edit)).setText("Iron");
		edit.findViewById(R.id.save_btn).performClick();
		assertEquals("Reminder for Iron is already present", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void switchOffAndOnThenDeleteFromTheList() {
		AllReminders all = addTwoDoseReminder();
		String id = MyUtils.getMedicineId(all, "Paracetamol");
		ListView list = (ListView) all.findViewById(R.id.allListView1);
		shadowOf(list).populateItems();
		Switch onOff = (Switch) list.getChildAt(0).findViewById(R.id.switch1);
		assertTrue(onOff.isChecked());

		// Switching off cancels the slot 1 alarm and stores "false" in column 6; switching on
		// restores both.
		onOff.setChecked(false);
		assertFalse(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 1))));
		assertEquals("false", enabled(all));
		onOff.setChecked(true);
		assertTrue(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 1))));
		assertEquals("true", enabled(all));

		// Menu item 1 deletes the reminder. Deleting cancels the dose and history alarms, removes
		// the row, so getMedicineId returns "", and empties the list.
		chooseFromMenu(list, 0, 1);
		assertFalse(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 1))));
		assertFalse(scheduled(alarm(HistoryAlarmReceiver.class, Integer.parseInt(id + 6))));
		assertEquals("", MyUtils.getMedicineId(all, "Paracetamol"));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Reads column 6 of the first row only, so it expects a single reminder in the table.
	 */
	static String enabled(Context context) {
		MyDatabaseManager db = new MyDatabaseManager(context).open();
		Cursor c = db.getMedicineData();
		c.moveToFirst();
		String enabled = c.getString(6);
		db.close();
		return enabled;
	}

	@Test
	public void detailsEditAndDeleteCancelTheAlarms() {
		AllReminders all = addTwoDoseReminder();
		String id = MyUtils.getMedicineId(all, "Paracetamol");
		ListView list = (ListView) all.findViewById(R.id.allListView1);
		shadowOf(list).populateItems();
		// Clicking a row opens the details tab host; tab 0 shows the details screen.
		shadowOf(list).performItemClick(0);
		MedicineDetailTabHost host = Screens.next(all, MedicineDetailTabHost.class);
		MedicineDetailScreen details = Screens.tab(host, 0, MedicineDetailScreen.class);
		assertEquals("Paracetamol", ((TextView) details.findViewById(R.id.medicine_name_txt)).getText().toString());

		details.findViewById(R.id.editTxt).performClick();
		AddReminder edit = Screens.next(details, AddReminder.class);
		// The edit screen opens already filled with the saved times.
		assertEquals("20:30", ((TextView) edit.findViewById(R.id.time_2_btn)).getText().toString());
		pickTime(edit, R.id.time_2_btn, 21, 0);
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(edit.isFinishing());
		MyDatabaseManager db = new MyDatabaseManager(all).open();
		// The cursor is read without moveToFirst, so getMedTimeFromName returns it already on its
		// row. Column 1 holds the changed time.
		Cursor c = db.getMedTimeFromName("Paracetamol");
		assertEquals("21:00", c.getString(1));
		db.close();

		details.findViewById(R.id.deleteTxt).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", MyUtils.getMedicineId(all, "Paracetamol"));
		assertFalse(scheduled(alarm(AlarmReceiver.class, Integer.parseInt(id + 2))));
		assertFalse(scheduled(alarm(HistoryAlarmReceiver.class, Integer.parseInt(id + 7))));
	}

	@Test
	public void switchKeepsItsStateWhenAnotherRowIsDeleted() {
		MyDatabaseManager db = new MyDatabaseManager(RuntimeEnvironment.getApplication()).open();
		db.insertMedicineData("Iron", "08:00", "", "", "", "", "true", "5", AlarmTest.day(-1), AlarmTest.day(5));
		db.insertMedicineData("Zinc", "09:00", "", "", "", "", "true", "5", AlarmTest.day(-1), AlarmTest.day(5));
		db.close();
		AllReminders all = Robolectric.buildActivity(AllReminders.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.allListView1);
		shadowOf(list).populateItems();
		int zinc = shadowOf(list).findIndexOfItemContainingText("Zinc");
		((Switch) list.getChildAt(zinc).findViewById(R.id.switch1)).setChecked(false);
		// With two rows, 1 - zinc is the index of the other row. After deleting that row, the Zinc
		// row moves to position 0 and must still show off. This means the switch follows the row's
		// data rather than its position.
		chooseFromMenu(list, 1 - zinc, 1);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(((Switch) list.getChildAt(0).findViewById(R.id.switch1)).isChecked());
	}

	@Test
	public void fiveDosesUseTheirOwnRequestCodes() {
		Context app = RuntimeEnvironment.getApplication();
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertMedicineData("Iron", "06:00", "10:00", "14:00", "18:00", "22:00", "true", "5", AlarmTest.day(-1), AlarmTest.day(5));
		db.close();
		// On boot, the receiver schedules every stored reminder. With five doses, all ten slots
		// exist: 1 to 5 for AlarmReceiver, and 0 and 6 to 9 for HistoryAlarmReceiver.
		new PhoneBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		String id = MyUtils.getMedicineId(app, "Iron");
		for (int slot = 0; slot <= 9; slot++) {
			assertTrue("slot " + slot, scheduled(alarm(slot >= 1 && slot <= 5 ? AlarmReceiver.class : HistoryAlarmReceiver.class, Integer.parseInt(id + slot))));
		}
	}

	@Test
	public void nextDoseAroundTheStartAndEndDates() {
		String d = AlarmTest.day(0), tomorrow = AlarmTest.day(1);
		// findNextTime takes the start date, the end date and five dose times, and returns "date
		// HH:mm" or "NA". Before the start, it gives the start date's first dose.
		assertEquals("before the start: the first dose of the start date", tomorrow + " 08:00",
				MyUtils.findNextTime(tomorrow, AlarmTest.day(5), "08:00", "20:00", "", "", ""));
		assertEquals("after the end", "NA", MyUtils.findNextTime(AlarmTest.day(-5), AlarmTest.day(-1), "08:00", "", "", "", ""));
		// A dose at 00:00 has already passed today, so the next one is tomorrow at 00:00.
		assertEquals("nothing left today: tomorrow's first dose", tomorrow + " 00:00",
				MyUtils.findNextTime(AlarmTest.day(-1), AlarmTest.day(3), "00:00", "", "", "", ""));
		// When the end date is today, 23:59 is still ahead. With only 00:00, nothing is left and
		// the result is "NA".
		assertEquals("the last dose of the end date ends the course", d + " 23:59",
				MyUtils.findNextTime(AlarmTest.day(-1), d, "00:00", "23:59", "", "", ""));
		assertEquals("NA", MyUtils.findNextTime(AlarmTest.day(-1), d, "00:00", "", "", "", ""));
		// findNextTimeToday returns just the time. It still gives 08:00 before the start, and "NA"
		// once the end date has passed.
		assertEquals("08:00", MyUtils.findNextTimeToday(tomorrow, AlarmTest.day(5), "08:00", "", "", "", ""));
		assertEquals("23:59", MyUtils.findNextTimeToday(AlarmTest.day(-1), d, "00:00", "23:59", "", "", ""));
		assertEquals("NA", MyUtils.findNextTimeToday(AlarmTest.day(-5), AlarmTest.day(-1), "08:00", "", "", "", ""));
	}

	@Test
	public void pickersOpenWhileTheScreenTurnsStillFillTheReminder() {
		ActivityController<AddReminder> screen = Robolectric.buildActivity(AddReminder.class).setup();
		Calendar day = daysFromNow(3);
		answerDate(turnWithPickerOpen(screen, R.id.startLay), day);
		// The picked day must reach the recreated screen, shown as two digits. The time must show
		// zero-padded as "07:05".
		assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), ((TextView) screen.get().findViewById(R.id.startddTxt)).getText().toString());
		answerTime(turnWithPickerOpen(screen, R.id.time_1_btn), 7, 5);
		assertEquals("07:05", ((TextView) screen.get().findViewById(R.id.time_1_btn)).getText().toString());
	}
}
