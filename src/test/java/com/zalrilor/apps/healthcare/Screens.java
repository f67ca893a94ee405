package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Follows the app from screen to screen as the host would. */
final class Screens {

	/** Starts the activity that the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Consumes the recorded intent; if the activity started none it is null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The intent is passed on so that getIntent() in the new activity carries its extras;
		// setup() runs it through create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Starts the activity of a tab from the intent its spec holds. */
	static <T extends Activity> T tab(TabActivity host, int index, Class<T> expected) {
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		// The tab is selected first because getCurrentTabSpec() follows the current tab.
		host.getTabHost().setCurrentTab(index);
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
