/*
 * An activity that only runs the default creation step and sets no layout.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.os.Bundle;

public class SettingsScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
