/*
 * Robolectric tests of the home screen tiles, the trivia pager opened from a tip reminder, the
 * browser's error and retry path, and SaveScore's round trip of visit records. tap clicks a tile
 * and returns the intent MainScreen asked to start, so each tile's target is checked without
 * launching it. Screens are built against the app context from RuntimeEnvironment.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.jaldeza.panic.MedicalConfigurationScreen;
import com.jaldeza.panic.PanicButtonScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	final Context app = RuntimeEnvironment.getApplication();

	static Intent tap(MainScreen main, int tile) {
		main.findViewById(tile).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachTileOpensItsFeature() {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertEquals(MedicineReminderTabHost.class.getName(), tap(main, R.id.medicine_reminder_layout).getComponent().getClassName());
		assertEquals(HealthTip.class.getName(), tap(main, R.id.health_tips_layout).getComponent().getClassName());
		assertEquals(MarketingPromotion.class.getName(), tap(main, R.id.marketing_layout).getComponent().getClassName());
		Intent settings = tap(main, R.id.setting_layout);
		assertEquals(SettingsTabHost.class.getName(), settings.getComponent().getClassName());
		// The settings tile preselects the user tab through the "tab" extra.
		assertEquals("user", settings.getStringExtra("tab"));
		// With nothing stored yet, the panic tile opens the contact setup and the e-medicard tile
		// opens the child form.
		assertEquals(MedicalConfigurationScreen.class.getName(), tap(main, R.id.panic_layout).getComponent().getClassName());
		assertEquals(ChildDetailForm.class.getName(), tap(main, R.id.emedicard_layout).getComponent().getClassName());

		// With "confirm" = "success" and "childDetail" = "inserted" stored, the same tiles open
		// the panic button and the immunization schedule instead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("confirm", "success").putString("childDetail", "inserted").commit();
		assertEquals(PanicButtonScreen.class.getName(), tap(main, R.id.panic_layout).getComponent().getClassName());
		Intent schedule = tap(main, R.id.emedicard_layout);
		assertEquals(ImmunizationScheduleScreen.class.getName(), schedule.getComponent().getClassName());
		// The schedule intent carries "from" = "activity".
		assertEquals("activity", schedule.getStringExtra("from"));
	}

	@Test
	public void triviaFromATipReminderPagesAndShares() {
		// A reminder whose "intent" is "tip" opens TriviaScreen when tapped.
		new AlarmReceiver().onReceive(app, new Intent().putExtra("intent", "tip").putExtra("title", "Health Care")
				.putExtra("note", "Did you know?").putExtra("requestCode", "5").putExtra("end_date", AlarmTest.day(2)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		TriviaScreen trivia = Robolectric.buildActivity(TriviaScreen.class, open).setup().get();
		ViewPager pager = (ViewPager) trivia.findViewById(R.id.pager);
		// There are five trivia pages; previous is hidden on the first page.
		assertEquals(5, pager.getAdapter().getCount());
		View next = trivia.findViewById(R.id.nextLay), previous = trivia.findViewById(R.id.previousLay);
		assertEquals(View.INVISIBLE, previous.getVisibility());
		for (int i = 0; i < 4; i++) {
			next.performClick();
		}
		// Idling runs the pager's scroll: after four next taps it is on index 4, the last page,
		// where next hides, and one previous tap shows next again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, next.getVisibility());
		previous.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, next.getVisibility());

		// Share starts an ACTION_SEND whose text is trivia content.
		trivia.findViewById(R.id.shareLay).performClick();
		Intent share = shadowOf(trivia).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Drinking enough water"));
	}

	@Test
	public void browserLoadsTheLinkAndRetriesAfterAnError() {
		BrowserScreen browser = Robolectric.buildActivity(BrowserScreen.class,
				new Intent(app, BrowserScreen.class).putExtra("link", "http://127.0.0.1:9/offers")).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1:9/offers", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Simulates a failed load of a later page: the WebView hides and the retry layout shows.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:9/offers/page2");
		assertEquals(View.VISIBLE, browser.findViewById(R.id.try_lay).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		browser.findViewById(R.id.try_again_btn).performClick();
		// Try again reloads the URL that failed, not the link the screen was opened with.
		assertEquals("http://127.0.0.1:9/offers/page2", shadowOf(web).getLastLoadedUrl());
		// A finished load swaps the views back, showing the WebView and hiding the retry layout.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:9/offers/page2");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.try_lay).getVisibility());
	}

	@Test
	public void visitRecordsComeBackAsSaved() {
		SaveScore store = new SaveScore(app);
		// With nothing saved yet, getTranData returns null rather than an empty list.
		assertNull(store.getTranData());
		VisitBean visit = new VisitBean();
		visit.date = "12-12-2026";
		visit.doctor = "Dr. Roy";
		visit.problem = "Fever";
		visit.diagnosis = "Flu";
		MedicineBean medicine = new MedicineBean();
		medicine.name = "Paracetamol";
		medicine.time1 = "08:00";
		visit.medicine_alist.add(medicine);
		List<VisitBean> records = new ArrayList<VisitBean>();
		records.add(visit);
		store.saveTranData(records);

		// A fresh SaveScore reads back what the first one saved, including the nested medicine
		// list.
		VisitBean back = new SaveScore(app).getTranData().get(0);
		assertEquals("12-12-2026 Dr. Roy Fever Flu", back.date + " " + back.doctor + " " + back.problem + " " + back.diagnosis);
		assertEquals("Paracetamol 08:00", back.medicine_alist.get(0).name + " " + back.medicine_alist.get(0).time1);
	}
}
