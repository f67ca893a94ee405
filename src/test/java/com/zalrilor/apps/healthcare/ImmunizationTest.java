/*
 * Robolectric tests of the child immunization flow: the child form storing a schedule and its
 * reminder alarms, marking a vaccine as given, reminders opening the schedule, which vaccines can
 * be marked, and date pickers that survive rotation. storeChild drives ChildDetailForm through its
 * checks in field order and confirms the dialog. The other tests build on the schedule it leaves
 * in the database. Dates are counted from today, so the due dates move with the clock.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Host;

@RunWith(RobolectricTestRunner.class)
public class ImmunizationTest {

	final Context app = RuntimeEnvironment.getApplication();

	static String day(int fromToday) {
		return AlarmTest.day(fromToday);
	}

	static void type(ChildDetailForm form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Returns columns 0 to 3 of the given schedule row, with the table's row count as a fifth
	 * string.
	 */
	static String[] schedule(Context context, int row) {
		MyDatabaseManager db = new MyDatabaseManager(context).open();
		Cursor c = db.getImmunizationSchedule();
		c.moveToPosition(row);
		String[] r = { c.getString(0), c.getString(1), c.getString(2), c.getString(3), String.valueOf(c.getCount()) };
		db.close();
		return r;
	}

	/** Fills the child form and confirms it; with checks, each field's message first. */
	static void storeChild(ChildDetailForm form, int birthFromToday, boolean checks) throws Exception {
		// Each entry gives the toast expected while that field is empty, its id name and its
		// value; fields are filled in this order, so each continue press names the first field
		// still missing. A null id stands for the birth date, picked through the startLay picker.
		String[][] fields = { { "Please enter Child's Name", "fatherNameEdit", "Anu" }, { "Please select Date of Birth", null, null },
				{ "Please enter Mother's Name", "motherNameEdit", "Mala" }, { "Please enter Contact Number", "numberEdit", "9876543210" },
				{ "Please enter Doctor's Name", "doctorNameEdit", "Dr. Roy" } };
		for (String[] check : fields) {
			if (checks) {
				form.findViewById(R.id.continueBtn).performClick();
				assertEquals(check[0], ShadowToast.getTextOfLatestToast());
			}
			if (check[1] == null) {
				ReminderTest.pickDate(form, R.id.startLay, ReminderTest.daysFromNow(birthFromToday));
			} else {
				type(form, form.getResources().getIdentifier(check[1], "id", form.getPackageName()), check[2]);
			}
		}
		form.findViewById(R.id.continueBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> form.isFinishing());
	}

	@Test
	public void childFormStoresTheScheduleThenTheTileOpensIt() throws Exception {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.emedicard_layout).performClick();
		ChildDetailForm form = Screens.next(main, ChildDetailForm.class);
		storeChild(form, -50, true);
		Screens.next(form, ImmunizationScheduleScreen.class);
		assertEquals("inserted", PreferenceManager.getDefaultSharedPreferences(app).getString("childDetail", ""));

		// The first row joins age group and vaccine with '#', is due on the birth date and has
		// empty given date and status; there are 32 rows. Row 3 falls due 42 days after birth, so
		// -50 + 42 gives day(-8).
		assertEquals(Arrays.asList("At Birth#BCG", day(-50), "", "", "32"), Arrays.asList(schedule(app, 0)));
		assertEquals(day(-8), schedule(app, 3)[1]);
		// Reminders only for dates still to come: 10 weeks (day 20) onwards, once per date.
		ArrayList<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			times.add(a.triggerAtTime);
		}
		assertFalse(times.isEmpty());
		// A set the same size as the list shows that no two alarms share a time.
		assertEquals(times.size(), new java.util.HashSet<Long>(times).size());
		long tenWeeks = ReminderTest.DAY.parse(day(20)).getTime();
		// tenWeeks is midnight at the start of day(20); 15 hours either side gives one alarm at
		// 15:00 that day and one at 09:00 the day before.
		assertTrue(times.contains(tenWeeks + 15 * 3600 * 1000L));
		assertTrue(times.contains(tenWeeks - 15 * 3600 * 1000L));
		for (long t : times) {
			// Nothing is scheduled earlier than a day before now, so the dates already past get no
			// alarm.
			assertTrue(t > System.currentTimeMillis() - 24 * 3600 * 1000L);
		}

		// Once the child is stored, the same tile goes straight to the schedule.
		main.findViewById(R.id.emedicard_layout).performClick();
		Screens.next(main, ImmunizationScheduleScreen.class);
	}

	@Test
	public void vaccineMarkedGivenShowsOnTheSchedule() throws Exception {
		storeChild(Robolectric.buildActivity(ChildDetailForm.class).setup().get(), -50, false);
		ImmunizationScheduleScreen screen = Robolectric.buildActivity(ImmunizationScheduleScreen.class,
				new Intent(app, ImmunizationScheduleScreen.class).putExtra("from", "activity")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		// Row 0 of the list is the age-group header and row 1 is BCG.
		assertEquals("At Birth", ((TextView) list.getChildAt(0).findViewById(R.id.txtHeader)).getText().toString());
		View bcg = list.getChildAt(1);
		assertEquals("BCG", ((TextView) bcg.findViewById(R.id.medicineTxt)).getText().toString());
		bcg.findViewById(R.id.linearLayout1).performClick();
		// The detail screen is started for a result; with no date, submit only shows a toast.
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		ViewImmunizationDetail detail = Robolectric.buildActivity(ViewImmunizationDetail.class, open).setup().get();
		detail.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please select Date Given", ShadowToast.getTextOfLatestToast());
		ReminderTest.pickDate(detail, R.id.dateGivenBtn, ReminderTest.daysFromNow(-49));
		detail.findViewById(R.id.submitBtn).performClick();
		assertTrue(detail.isFinishing());
		// Passing the detail's result back with code 100 makes the schedule redraw BCG with the
		// given date and the tick icon.
		shadowOf(screen).receiveResult(open, 100, shadowOf(detail).getResultIntent());
		shadowOf(list).populateItems();
		bcg = list.getChildAt(1);
		assertEquals(day(-49), ((TextView) bcg.findViewById(R.id.givenDate)).getText().toString());
		assertEquals(R.drawable.icon_tick2, shadowOf(((android.widget.ImageView) bcg.findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void remindersOpenTheScheduleWithTheDaysVaccines() throws Exception {
		// Birth 41 days ago puts the vaccines due at day 42 on tomorrow, so the "previous"
		// reminder names them; a tap opens the schedule with a dialog listing them, DtwP 1 among
		// them.
		storeChild(Robolectric.buildActivity(ChildDetailForm.class).setup().get(), -41, false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		new ImmunizationAlarmReceiver().onReceive(app, new Intent().putExtra("day", "previous"));
		new ImmunizationAlarmReceiver().onReceive(app, new Intent().putExtra("day", "today"));
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		Notification previous = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("You have Immunization due for Tommorow", shadowOf(previous).getContentTitle().toString());
		Intent tap = shadowOf(previous.contentIntent).getSavedIntent();
		ImmunizationScheduleScreen screen = Robolectric.buildActivity(ImmunizationScheduleScreen.class, tap).setup().get();
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
		assertTrue(text, text.contains("DtwP 1"));
	}

	@Test
	public void onlyDueVaccinesNotYetGivenCanBeMarked() {
		// Each case gives the due-date offset in days, the status and whether submit shows: due in
		// 5 days hides it, overdue and not given shows it, and a status of "Yes" hides it.
		String[][] cases = { { "5", "" , "gone" }, { "-5", "", "shown" }, { "-5", "Yes", "gone" } };
		for (String[] c : cases) {
			ViewImmunizationDetail detail = Robolectric.buildActivity(ViewImmunizationDetail.class, new Intent(app, ViewImmunizationDetail.class)
					.putExtra("immunization", "BCG").putExtra("dueDate", day(Integer.parseInt(c[0]))).putExtra("dateGiven", "")
					.putExtra("status", c[1]).putExtra("ageImm", "At Birth#BCG")).setup().get();
			boolean shown = detail.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE;
			assertEquals(c[0] + c[1], c[2].equals("shown"), shown);
			// The date button is enabled exactly when submit is shown.
			assertEquals(shown, detail.findViewById(R.id.dateGivenBtn).isEnabled());
		}
	}

	@Test
	public void datePickersOpenWhileTheScreenTurnsStillFillTheForms() {
		// turnWithPickerOpen opens the picker from the given view, rotates the screen and returns
		// the new activity, and answerDate answers the picker on that new activity.
		ChildDetailForm form = ReminderTest.turnWithPickerOpen(Robolectric.buildActivity(ChildDetailForm.class).setup(), R.id.startLay);
		ReminderTest.answerDate(form, ReminderTest.daysFromNow(-50));
		// The field shows the first two characters of the formatted date.
		assertEquals(day(-50).substring(0, 2), ((TextView) form.findViewById(R.id.startddTxt)).getText().toString());
		ViewImmunizationDetail detail = ReminderTest.turnWithPickerOpen(Robolectric.buildActivity(ViewImmunizationDetail.class,
				new Intent(app, ViewImmunizationDetail.class).putExtra("immunization", "BCG").putExtra("dueDate", day(-5)).putExtra("dateGiven", "")
						.putExtra("status", "").putExtra("ageImm", "At Birth#BCG")).setup(), R.id.dateGivenBtn);
		ReminderTest.answerDate(detail, ReminderTest.daysFromNow(-4));
		assertEquals(day(-4), ((TextView) detail.findViewById(R.id.dateGivenBtn)).getText().toString());
	}
}
