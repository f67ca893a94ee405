package com.zalrilor.apps.healthcare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void healthTipTileOpensHealthTips() {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.health_tips_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HealthTip.class.getName(), next.getComponent().getClassName());
	}
}
