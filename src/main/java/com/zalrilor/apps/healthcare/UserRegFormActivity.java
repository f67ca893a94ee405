/*
 * Shows the registration layout and places a FragmentPhone in its container as the first screen.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class UserRegFormActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_form_activity);

		// Skipped on recreation, since the fragment manager restores the earlier fragment and
		// adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentPhone())
					.commit();
		}
	}
}
