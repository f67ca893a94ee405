/*
 * Drives the panic feature under Robolectric through the contact setup screen, both panic button
 * screens, the home-screen widget and the settings tab. It checks what each one saves in default
 * shared preferences, which call it starts and which text messages it sends. Before each test,
 * startHost starts Host, enables the GPS provider and clears the last-sent records of the shadow
 * SMS manager, so an assertNull on those records means nothing was sent during that test. Tests
 * that press a panic control first seed saved contacts with storeContacts. They then advance
 * delayed work by idling the main looper, and call simulateLocation only when a message should go
 * out.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaldeza.panic.MedicalConfigurationChangeScreen;
import com.jaldeza.panic.MedicalConfigurationScreen;
import com.jaldeza.panic.PanicButtonScreen;
import com.jaldeza.panic.PanicButtonScreenBackup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standins.ContactsProvider;
import standins.Host;

@RunWith(RobolectricTestRunner.class)
public class PanicTest {

	/**
	 * Tests read saved values back through prefs, the same default preferences the screens write.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void startHost() throws Exception {
		Host.start();
		// Location requests need an enabled provider; simulateLocation later delivers its fixes to
		// this same GPS provider.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Single and multipart sends are recorded separately, so both records are cleared to keep
		// earlier sends out of this test's checks.
		sms().clearLastSentTextMessageParams();
		sms().clearLastSentMultipartTextMessageParams();
	}

	/**
	 * Sets the text directly, with no key events, so only the screen's own checks on the next
	 * button press see it.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Calls medical_continue with the button view instead of clicking it. It then returns the
	 * message of the most recently shown alert dialog, so every call expects the press to raise a
	 * new dialog. The settings tab is passed here too, so MedicalConfigurationChangeScreen is
	 * usable wherever MedicalConfigurationScreen is.
	 */
	static String dialogAfter(MedicalConfigurationScreen screen, int button) {
		screen.medical_continue(screen.findViewById(button));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Answers the activity that the picker started for a result with RESULT_OK and a contact URI
	 * ending in contactId. The screen then reads whatever ContactsProvider holds under that id.
	 */
	static void pickContact(Activity screen, int picker, String contactId) {
		screen.findViewById(picker).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	/**
	 * The fix uses fixed coordinates, and the send tests expect them in the message text as
	 * "17.385 78.4867". Its time is set to now.
	 */
	void simulateLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(17.385);
		here.setLongitude(78.4867);
		here.setAccuracy(12);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Idling delivers the fix to main-looper listeners before the caller checks what was sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void contactSetupChecksPicksAndSaves() {
		// With no saved contacts, tapping the panic layout on the home screen opens the setup
		// screen first.
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.panic_layout).performClick();
		MedicalConfigurationScreen setup = Screens.next(main, MedicalConfigurationScreen.class);
		// Each press reports the first problem it finds: a missing SMS contact, then an invalid
		// one such as this eight-digit number.
		assertEquals("Please enter SMS contact", dialogAfter(setup, R.id.next));
		type(setup, R.id.sms_contact_edit, "98765432");
		assertEquals("Please enter valid SMS contact", dialogAfter(setup, R.id.next));

		// Contact 7 has one hyphenated number. Contact 8 has two numbers and one email, so picking
		// it for the call field must open a chooser.
		ContactsProvider.addPhone("7", "98765-43210");
		ContactsProvider.addPhone("8", "9123456780");
		ContactsProvider.addPhone("8", "09988776655");
		ContactsProvider.addEmail("8", "kin@example.org");
		pickContact(setup, R.id.sms_contact_img, "7");
		// Picking keeps only digits: "98765-43210" becomes "9876543210".
		assertEquals("9876543210", text(setup, R.id.sms_contact_edit));
		assertEquals("Please enter Call contact", dialogAfter(setup, R.id.next));
		((CheckBox) setup.findViewById(R.id.same_contact_as_sms)).setChecked(true);
		// Checking the box copies the SMS number into the call field.
		assertEquals("9876543210", text(setup, R.id.call_contact_edit));
		pickContact(setup, R.id.call_contact_img, "8");
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists both numbers of contact 8. Item 1 is "09988776655", which is shown
		// with its leading zero kept.
		assertEquals(2, choose.getListView().getCount());
		shadowOf(choose).clickOnItem(1);
		assertEquals("09988776655", text(setup, R.id.call_contact_edit));
		// Five digits fail the call check, while the full number passes it and moves the checks on
		// to the email field.
		type(setup, R.id.call_contact_edit, "12345");
		assertEquals("Please enter valid Call contact", dialogAfter(setup, R.id.next));
		type(setup, R.id.call_contact_edit, "09988776655");
		assertEquals("Please enter Email Address contact", dialogAfter(setup, R.id.next));
		// A partial address with nothing after "@" is rejected.
		type(setup, R.id.email_contact_edit, "kin@");
		assertEquals("Please enter valid Email Address", dialogAfter(setup, R.id.next));
		pickContact(setup, R.id.email_contact_img, "8");
		assertEquals("kin@example.org", text(setup, R.id.email_contact_edit));

		// Once every field is valid, saving stores numbers with a +91 prefix. For example,
		// "9876543210" becomes "+919876543210", and "09988776655" loses its leading zero to become
		// "+919988776655". Saving also sets "confirm" to "success".
		setup.findViewById(R.id.next).performClick();
		assertEquals("+919876543210", prefs.getString("Medical_SMSContact", ""));
		assertEquals("+919988776655", prefs.getString("Medical_PhoneContact", ""));
		assertEquals("success", prefs.getString("confirm", ""));
		Screens.next(setup, PanicButtonScreen.class);
		// Now that contacts are saved, the same home-screen tap opens the panic button screen
		// directly.
		main.findViewById(R.id.panic_layout).performClick();
		Screens.next(main, PanicButtonScreen.class);
	}

	/**
	 * Writes contacts in their saved +91 form. commit is synchronous, so screens built afterwards
	 * read these values.
	 */
	void storeContacts() {
		prefs.edit().putString("Medical_SMSContact", "+919876543210").putString("Medical_PhoneContact", "+919988776655")
				.putString("Medical_EmailContact", "kin@example.org").putString("confirm", "success").commit();
	}

	@Test
	public void panicAndEmergencyCallThenTextTheLocation() {
		storeContacts();
		PanicButtonScreen screen = Robolectric.buildActivity(PanicButtonScreen.class).setup().get();
		// The emergency button first starts ACTION_CALL to the saved call contact.
		screen.findViewById(R.id.emergencyLay).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919988776655", call.getDataString());
		// Three seconds pass with no fix and nothing is sent, so the message waits for a location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(sms().getLastSentTextMessageParams());
		simulateLocation();
		// After the fix, one single-part message goes to MyUtils.LONG_CODE. Its text is
		// "PANICAPP", the saved email, then latitude and longitude separated by spaces.
		assertEquals(MyUtils.LONG_CODE, sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("PANICAPP kin@example.org 17.385 78.4867", sms().getLastSentTextMessageParams().getText());
		assertNull(sms().getLastSentMultipartTextMessageParams());

		// The other button sends a multipart message to MyUtils.EMERGENCY_NUMBER whose joined
		// parts end with both saved numbers.
		screen.findViewById(R.id.schEmergencyLay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		simulateLocation();
		ShadowSmsManager.TextMultipartParams emergency = sms().getLastSentMultipartTextMessageParams();
		assertEquals(MyUtils.EMERGENCY_NUMBER, emergency.getDestinationAddress());
		assertTrue(String.join("", emergency.getParts()).endsWith("My kin contacts are +919876543210, +919988776655."));

		screen.findViewById(R.id.setting_icon).performClick();
		// The settings icon passes tab "panic", which SettingsTabHost turns into tab index 1 (see
		// settingsPanicTabChangesTheContacts).
		assertEquals("panic", shadowOf(screen).getNextStartedActivity().getStringExtra("tab"));
	}

	@Test
	public void panicWithoutLocationSendsNoSms() {
		storeContacts();
		PanicButtonScreen screen = Robolectric.buildActivity(PanicButtonScreen.class).setup().get();
		screen.findViewById(R.id.emergencyLay).performClick();
		// Even after a full minute without a fix, the call still starts and no text goes out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(Intent.ACTION_CALL, shadowOf(screen).getNextStartedActivity().getAction());
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void backupScreenCallsThenTextsThroughItsTimer() throws Exception {
		storeContacts();
		PanicButtonScreenBackup screen = Robolectric.buildActivity(PanicButtonScreenBackup.class).setup().get();
		screen.findViewById(R.id.emergencyLay).performClick();
		assertEquals("tel:+919988776655", shadowOf(screen).getNextStartedActivity().getDataString());
		// This screen sends through its own timer, so the check keeps feeding fixes until a
		// message is recorded. The message goes to the SMS contact, not to LONG_CODE.
		Host.waitFor(() -> {
			simulateLocation();
			return sms().getLastSentTextMessageParams() != null;
		});
		assertEquals("+919876543210", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms().getLastSentTextMessageParams().getText().contains("17.385"));
	}

	@Test
	public void widgetButtonsStartThePanicOrAskForContacts() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The widget is built from the provider's layout, and the buttons are clicked on the view
		// the shadow inflated.
		int id = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.widget_layout);
		View widget = widgets.getViewFor(id);
		// Without saved contacts, the widget only shows a toast.
		widget.findViewById(R.id.panic1Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please configure Panic Contacts first.", ShadowToast.getTextOfLatestToast());

		storeContacts();
		// With contacts saved, panic2Btn starts the call from the application context. After a fix
		// it sends the same multipart emergency message as schEmergencyLay.
		widget.findViewById(R.id.panic2Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:+919988776655", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		simulateLocation();
		assertEquals(MyUtils.EMERGENCY_NUMBER, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void settingsPanicTabChangesTheContacts() {
		storeContacts();
		// The "tab" extra set to "panic" opens tab index 1. Screens.tab returns the activity shown
		// in that tab.
		SettingsTabHost settings = Robolectric.buildActivity(SettingsTabHost.class, new Intent(app, SettingsTabHost.class).putExtra("tab", "panic")).setup().get();
		assertEquals(1, settings.getTabHost().getCurrentTab());
		MedicalConfigurationChangeScreen tab = Screens.tab(settings, 1, MedicalConfigurationChangeScreen.class);
		assertEquals("+919876543210", text(tab, R.id.sms_contact_edit));
		assertEquals("kin@example.org", text(tab, R.id.email_contact_edit));
		// An address without "@" is refused through the same dialog check the setup screen uses.
		type(tab, R.id.email_contact_edit, "kin.example.org");
		assertEquals("Please enter valid Email Address", dialogAfter(tab, R.id.settingSave));
		type(tab, R.id.email_contact_edit, "new@example.org");
		// A new SMS number is saved in +91 form ("9000000001" becomes "+919000000001"), and the
		// email is saved as typed.
		type(tab, R.id.sms_contact_edit, "9000000001");
		tab.findViewById(R.id.settingSave).performClick();
		assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
		assertEquals("+919000000001", prefs.getString("Medical_SMSContact", ""));
		assertEquals("new@example.org", prefs.getString("Medical_EmailContact", ""));
		// Eleven characters that contain a space and do not start with 0 are saved unchanged, with
		// no +91 prefix.
		type(tab, R.id.call_contact_edit, "99887 76655");
		tab.findViewById(R.id.settingSave).performClick();
		assertEquals("eleven characters without a leading zero keep their first digit", "99887 76655", prefs.getString("Medical_PhoneContact", ""));
		// Cancel finishes the tab's activity.
		tab.findViewById(R.id.settingCancel).performClick();
		assertTrue(tab.isFinishing());
	}
}
