package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: opens the home screen once the user has registered ("userReg" = "done", stored by
 * FragmentDisease), else the registration.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// A missing key reads as empty text, which counts as not registered.
		String userReg = PreferenceManager.getDefaultSharedPreferences(this).getString("userReg", "");
		Class<?> next = userReg.equals("done") ? MainScreen.class : UserRegFormActivity.class;
		startActivity(new Intent(this, next));
		// Finished at once so Back never returns to the splash.
		finish();
	}
}
