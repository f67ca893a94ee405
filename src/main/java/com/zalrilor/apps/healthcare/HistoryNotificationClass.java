/*
 * Hosts HistoryDialogFragment in its layout's container. The fragment is added only on first
 * creation, because after recreation the fragment manager restores it itself.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HistoryNotificationClass extends FragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_form_activity);
		System.out.println("in history notification class..........");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new HistoryDialogFragment())
			.commit();
		}
	}

}
