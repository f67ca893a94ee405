/*
 * Robolectric tests of the health tip and promotion pagers, their cache in MyDatabaseManager, and
 * saving user settings, all against Host, whose webService serves JSON data, can delay answers and
 * records patients. startHost snapshots the served data before each test. restoreData puts back
 * the tip and banner arrays and the zero delay, so a test that rewrites them leaves the next one
 * unchanged. Helpers find the page a pager shows and count the cached rows.
 */
package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Host;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	final Context app = RuntimeEnvironment.getApplication();
	JSONObject served;

	@Before
	public void startHost() throws Exception {
		Host.start();
		// The snapshot is built from text, so later puts on the live object leave it unchanged.
		served = new JSONObject(Host.webService.data.toString());
	}

	@org.junit.After
	public void restoreData() throws Exception {
		Host.webService.data.put("healthTip", served.getJSONArray("healthTip")).put("banner", served.getJSONArray("banner"));
		// Zero delay makes the service answer at once again after the slow-refresh test.
		Host.webService.delayMillis = 0;
	}

	/** The page the pager shows now. */
	static View page(ViewPager pager) {
		// A ViewPager keeps neighbouring pages as children too; the shown one is the child whose
		// left edge sits at currentItem times the pager's width, so item 2 on a 480 px pager sits
		// at 960. The result is null until layout has placed it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		return null;
	}

	static String text(ViewPager pager, int id) {
		return ((TextView) page(pager).findViewById(id)).getText().toString();
	}

	static boolean downloaded(View page, int image) {
		Drawable d = ((ImageView) page.findViewById(image)).getDrawable();
		// An image counts as downloaded only when it holds a bitmap and the page's progress bar is
		// gone.
		return d instanceof BitmapDrawable && page.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
	}

	static List<String> cachedTips(Context context) {
		MyDatabaseManager db = new MyDatabaseManager(context).open();
		Cursor c = db.getHealthTipData();
		List<String> tips = new ArrayList<String>();
		// Column 1 holds the tip text; an empty table gives an empty list.
		for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
			tips.add(c.getString(1));
		}
		db.close();
		return tips;
	}

	@Test
	public void healthTipsPageThroughTheServedTipsWithImages() throws Exception {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.health_tips_layout).performClick();
		HealthTip tips = Screens.next(main, HealthTip.class);
		ViewPager pager = (ViewPager) tips.findViewById(R.id.pager);
		// Waits for an adapter, a placed first page and its loaded image; the 120 px width then
		// shows that the served bitmap reached the view.
		Host.waitFor(() -> pager.getAdapter() != null && page(pager) != null && downloaded(page(pager), R.id.tipImg));
		assertEquals("Drink at least eight glasses of water a day to stay hydrated.", text(pager, R.id.tipTxt));
		assertEquals(120, ((BitmapDrawable) ((ImageView) page(pager).findViewById(R.id.tipImg)).getDrawable()).getBitmap().getWidth());
		// The first page hides the previous control.
		assertEquals(View.INVISIBLE, tips.findViewById(R.id.previousLay).getVisibility());

		tips.findViewById(R.id.nextLay).performClick();
		tips.findViewById(R.id.nextLay).performClick();
		// Idling runs the pager's scroll, so currentItem reads 2, the last of three tips: next
		// hides, previous shows, and that tip's image view is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, tips.findViewById(R.id.nextLay).getVisibility());
		assertEquals(View.VISIBLE, tips.findViewById(R.id.previousLay).getVisibility());
		assertEquals(View.GONE, page(pager).findViewById(R.id.tipImg).getVisibility());
		// All three served tips are also kept in the cache.
		assertEquals(3, cachedTips(app).size());
	}

	static int cachedBanners(Context context) {
		MyDatabaseManager db = new MyDatabaseManager(context).open();
		int count = db.getPromotionData().getCount();
		db.close();
		return count;
	}

	static boolean shows(ViewPager pager, int id, String text) {
		return page(pager) != null && text.equals(text(pager, id));
	}

	@Test
	public void secondVisitShowsTheCacheThenASlowRefreshOnScreen() throws Exception {
		// First visits fill the cache with three tips and two banners before the served data
		// changes.
		Robolectric.buildActivity(HealthTip.class).setup();
		ViewPager first = (ViewPager) Robolectric.buildActivity(MarketingPromotion.class).setup().get().findViewById(R.id.pager);
		Host.waitFor(() -> cachedTips(app).size() == 3 && first.getAdapter() != null && first.getAdapter().getCount() == 2);
		// The service now serves one tip and one banner and answers 1500 ms late, so the second
		// visit must show the cache first.
		Host.webService.data.put("healthTip", new JSONArray().put(new JSONObject().put("TipId", "9").put("Txt", "Sleep well.").put("Img", "")))
				.put("banner", new JSONArray().put(new JSONObject().put("BannerId", "9").put("Type", "Text").put("Value", "Free BMI check all of January.")
						.put("Path", "").put("StartDate", "01/01/2025").put("EndDate", "31/12/2030")));
		Host.webService.delayMillis = 1500;

		ViewPager tips = (ViewPager) Robolectric.buildActivity(HealthTip.class).setup().get().findViewById(R.id.pager);
		ViewPager promotions = (ViewPager) Robolectric.buildActivity(MarketingPromotion.class).setup().get().findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the cached tips are shown at once", shows(tips, R.id.tipTxt, "Drink at least eight glasses of water a day to stay hydrated."));
		assertEquals(2, promotions.getAdapter().getCount());
		// Polls up to 300 times every 50 ms, 15 s in all, until the cache holds the new single tip
		// and banner; the extra 300 ms gives any posted update time to arrive.
		for (int i = 0; i < 300 && !(cachedTips(app).size() == 1 && cachedBanners(app) == 1); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		// The main looper has not been idled since, so the adapters still show the old counts: the
		// new lists reach the pagers only through the screen's thread.
		assertEquals("the refreshed lists wait for the screen's thread", 3, tips.getAdapter().getCount());
		assertEquals(2, promotions.getAdapter().getCount());
		// Once the screen's thread runs, both pagers switch to the new tip and banner.
		Host.waitFor(() -> shows(tips, R.id.tipTxt, "Sleep well.") && shows(promotions, R.id.bannerTxt, "Free BMI check all of January."));
		assertEquals(Arrays.asList("Sleep well."), cachedTips(app));

		// After the service URL property changes, a new visit leaves the cached tip list unchanged
		// rather than emptied.
		System.setProperty("healthcare.service.url", "http://127.0.0.1:9/closed");
		Robolectric.buildActivity(HealthTip.class).setup();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Sleep well."), cachedTips(app));
	}

	@Test
	public void promotionsShowImageAndTextBannersAndOpenTheLink() throws Exception {
		JSONArray banners = Host.webService.data.getJSONArray("banner");
		// Adds a text banner with an unparseable start date to a copy of the served banners; the
		// count of 2 shows that it is dropped.
		Host.webService.data.put("banner", new JSONArray(banners.toString()).put(new JSONObject().put("BannerId", "3").put("Type", "Text")
				.put("Value", "Expired offer").put("Path", "").put("StartDate", "someday").put("EndDate", "31/12/2030")));
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.marketing_layout).performClick();
		MarketingPromotion promotions = Screens.next(main, MarketingPromotion.class);
		ViewPager pager = (ViewPager) promotions.findViewById(R.id.pager);
		Host.waitFor(() -> pager.getAdapter() != null && page(pager) != null && downloaded(page(pager), R.id.bannerImg));
		assertEquals("a banner with dates that do not parse is left out", 2, pager.getAdapter().getCount());

		// Tapping an image banner starts an ACTION_VIEW intent for its link.
		page(pager).findViewById(R.id.bannerImg).performClick();
		Intent link = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.org/health-checkup", link.getDataString());

		// The second banner is text only, so its image view is gone, and as the last page it hides
		// next.
		promotions.findViewById(R.id.nextLay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Free blood-sugar test every Sunday at the city clinic.", text(pager, R.id.bannerTxt));
		assertEquals(View.GONE, page(pager).findViewById(R.id.bannerImg).getVisibility());
		assertEquals(View.INVISIBLE, promotions.findViewById(R.id.nextLay).getVisibility());
	}

	/**
	 * Seeds one user row, opens settings from the home tile, and checks that settings start on tab
	 * 0, the user tab.
	 */
	static UserSettings userTab(Context context) {
		MyDatabaseManager db = new MyDatabaseManager(context).open();
		db.insertUserDetail("Asha Rao", "9876543210", "asha@example.org", "Female", "34", "Asthma", "maker", "model");
		db.close();
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.setting_layout).performClick();
		SettingsTabHost settings = Screens.next(main, SettingsTabHost.class);
		assertEquals(0, settings.getTabHost().getCurrentTab());
		return Screens.tab(settings, 0, UserSettings.class);
	}

	static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void userSettingsSaveTheChangedDetails() throws Exception {
		UserSettings user = userTab(app);
		assertEquals("Asha Rao", ((EditText) user.findViewById(R.id.nameEdit)).getText().toString());
		assertEquals("Female", ((android.widget.Spinner) user.findViewById(R.id.genderSpinner)).getSelectedItem());
		// Each row gives a field's id name, the value to enter and the toast expected on save; the
		// field is restored after each check, so only one field is wrong at a time.
		String[][] checks = { { "nameEdit", "", "Please enter Name." }, { "emailEdit", "", "Please enter Email ID." },
				{ "emailEdit", "asha.example.org", "Please enter valid Email ID." }, { "ageEdit", "", "Please enter Age." } };
		for (String[] check : checks) {
			// Ids are looked up by name through getIdentifier.
			int id = user.getResources().getIdentifier(check[0], "id", user.getPackageName());
			String before = ((EditText) user.findViewById(id)).getText().toString();
			set(user, id, check[1]);
			user.findViewById(R.id.settingSave).performClick();
			assertEquals(check[2], ShadowToast.getTextOfLatestToast());
			set(user, id, before);
		}
		set(user, R.id.diseaseEdit, "None");
		set(user, R.id.ageEdit, "35");
		user.findViewById(R.id.settingSave).performClick();
		// The toast appears once the service has answered; the service's patient record, keyed by
		// mobile number, gets the new age, and columns 4 and 5 of the local user row hold age and
		// disease.
		Host.waitFor(() -> "Settings saved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("35", Host.webService.patients.get("9876543210").get("age"));
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		Cursor c = db.getUserData();
		c.moveToFirst();
		assertEquals(Arrays.asList("35", "None"), Arrays.asList(c.getString(4), c.getString(5)));
		db.close();
	}

	@Test
	public void serviceRefusalReachesTheUser() throws Exception {
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// The user has an empty mobile, so the save is refused and the service's message is shown.
		db.insertUserDetail("Asha Rao", "", "asha@example.org", "Female", "34", "Asthma", "maker", "model");
		db.close();
		// The "tab" extra "user" opens settings straight on tab 0.
		SettingsTabHost settings = Robolectric.buildActivity(SettingsTabHost.class, new Intent(app, SettingsTabHost.class).putExtra("tab", "user")).setup().get();
		UserSettings user = Screens.tab(settings, 0, UserSettings.class);
		user.findViewById(R.id.settingSave).performClick();
		// Waits until the progress dialog has given way to the alert holding the message.
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("Please give mobile.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
