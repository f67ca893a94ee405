/*
 * Walks UserRegFormActivity's registration flow. The flow swaps one fragment at a time into
 * R.id.container: phone number, verification, name, email, gender, age, disease and a final
 * thank-you step. The helpers act on whichever fragment is on top. type fills a field and presses
 * that fragment's next button, and waitForStep polls through Host.waitFor until the wanted step is
 * on top with its view built. The full-flow test checks the "userReg" preference, the patient
 * record kept by Host.webService and the user row in MyDatabaseManager. Other tests skip ahead by
 * adding a single step with its argument bundle through show.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Host;
import standins.SmsInboxProvider;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void startHost() throws Exception {
		// Host.start runs before each test; the flow test later reads its webService.patients map.
		Host.start();
	}

	/**
	 * Returns the fragment findFragmentById gives for the container, or null before any step is
	 * added.
	 */
	static Fragment top(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static View view(FragmentActivity activity, int id) {
		return top(activity).getView().findViewById(id);
	}

	/**
	 * Each call is one submit attempt: it fills the field, then presses next_btn on the same top
	 * fragment.
	 */
	static void type(FragmentActivity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
		view(activity, R.id.next_btn).performClick();
	}

	/**
	 * Checking only the type is not enough. A fragment can be on top before its view exists, and
	 * view() would then throw.
	 */
	static <T extends Fragment> void waitForStep(final FragmentActivity activity, final Class<T> step) throws Exception {
		Host.waitFor(() -> step.isInstance(top(activity)) && top(activity).getView() != null);
	}

	@Test
	public void launcherOpensRegistrationThenHome() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// With no "userReg" preference, the splash screen opens registration and finishes. When
		// "userReg" is "done", it opens MainScreen.
		assertEquals(UserRegFormActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userReg", "done").commit();
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationFromPhoneToHome() throws Exception {
		UserRegFormActivity reg = Robolectric.buildActivity(UserRegFormActivity.class).setup().get();
		type(reg, R.id.numberEdit, "9876543210");
		// The test only waits at the verification step, so verification reaches the name step here
		// without any typed code.
		waitForStep(reg, FragmentNumberVerification.class);
		waitForStep(reg, FragmentName.class);
		type(reg, R.id.nameEdit, "Asha Rao");
		waitForStep(reg, FragmentEmail.class);
		type(reg, R.id.emailEdit, "asha@example.org");
		waitForStep(reg, FragmentGender.class);
		// The gender step is passed without a choice, and the stored gender below is "Male".
		view(reg, R.id.next_btn).performClick();
		waitForStep(reg, FragmentAge.class);
		type(reg, R.id.ageEdit, "34");
		waitForStep(reg, FragmentDisease.class);
		type(reg, R.id.diseaseEdit, "Asthma");
		waitForStep(reg, FragmentThank.class);

		assertEquals("done", PreferenceManager.getDefaultSharedPreferences(reg).getString("userReg", ""));
		// The web service keys patient records by phone number.
		Map<String, String> patient = Host.webService.patients.get("9876543210");
		assertEquals("Asha Rao", patient.get("fullName"));
		assertEquals("Male", patient.get("gender"));
		MyDatabaseManager db = new MyDatabaseManager(reg);
		db.open();
		Cursor c = db.getUserData();
		assertTrue(c.moveToFirst());
		// Column 0 holds the phone number and column 2 the email.
		assertEquals("9876543210", c.getString(0));
		assertEquals("asha@example.org", c.getString(2));
		db.close();

		// Next on the thank-you step opens MainScreen and finishes registration.
		view(reg, R.id.next_btn).performClick();
		assertEquals(MainScreen.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void stepsRefuseWhatTheyCheck() throws Exception {
		UserRegFormActivity reg = Robolectric.buildActivity(UserRegFormActivity.class).setup().get();
		// Five digits are refused with a toast.
		type(reg, R.id.numberEdit, "98765");
		assertEquals("Please enter valid Mobile Number.", ShadowToast.getTextOfLatestToast());

		Bundle phone = new Bundle();
		phone.putString("phone", "9876543210");
		show(reg, new FragmentName(), phone);
		// A name of only spaces is refused as empty.
		type(reg, R.id.nameEdit, "  ");
		assertEquals("Please enter Name.", ShadowToast.getTextOfLatestToast());

		phone.putString("name", "Asha");
		// The same bundle, now also holding a name, supplies the email step's arguments.
		show(reg, new FragmentEmail(), phone);
		type(reg, R.id.emailEdit, "asha@");
		// An invalid email leaves the email step on top.
		assertTrue(FragmentEmail.class.isInstance(top(reg)));
		assertEquals("Please enter valid Email ID.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongOtpFailsVerification() throws Exception {
		UserRegFormActivity reg = Robolectric.buildActivity(UserRegFormActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("phone", "9876543210");
		// The expected code and a start time just before now are passed in. A later inbox message
		// carrying a different code must then fail verification.
		args.putString("otp", "123456");
		args.putLong("currentTimeInMillis", System.currentTimeMillis() - 1);
		show(reg, new FragmentNumberVerification(), args);
		SmsInboxProvider.deliver("AD-SAKETH", "Your verification code is:654321");
		// Reading the inbox happens in the background, so the test polls until the timer shows
		// "Retry" and then checks the failure text.
		Host.waitFor(() -> "Retry".equals(((TextView) view(reg, R.id.timerTxt)).getText().toString()));
		assertEquals("Verification Failed", ((TextView) view(reg, R.id.statusTxt)).getText().toString());
	}

	@Test
	public void serviceRefusalOrFailureShowsItsMessage() throws Exception {
		UserRegFormActivity reg = Robolectric.buildActivity(UserRegFormActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("phone", "9876543210");
		args.putString("name", "Asha");
		args.putString("gender", "Female");
		args.putString("age", "30");
		// The disease step gets arguments with no email, which the service answers with "Please
		// give email.".
		show(reg, new FragmentDisease(), args);
		type(reg, R.id.diseaseEdit, "");
		// A progress dialog shows while the request runs, so the test waits until a different
		// dialog is the latest.
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("Please give email.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused request leaves "userReg" unset.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(reg).getString("userReg", ""));

		// Points the service address at a local port where the request fails, which must produce
		// the generic error message.
		System.setProperty("healthcare.service.url", "http://127.0.0.1:9/closed");
		type(reg, R.id.diseaseEdit, "");
		Host.waitFor(() -> "There was some error in processing your request. Please try after some time.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/**
	 * Adds the fragment on top of any earlier ones in the container rather than replacing them.
	 * commit is asynchronous, so the main looper is idled to attach the fragment and build its
	 * view before the caller uses it.
	 */
	static void show(FragmentActivity activity, Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
