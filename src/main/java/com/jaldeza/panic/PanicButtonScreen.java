/*
 * Shows the panic screen and reads the three contacts that MedicalConfigurationScreen saved in the
 * default shared preferences. Both alert buttons pass them to MyUtils.panicClick with a mode
 * string, "panic" or "emergency". The settings icon opens SettingsTabHost with the "tab" extra set
 * to "panic".
 */
package com.jaldeza.panic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalrilor.apps.healthcare.MyUtils;
import com.zalrilor.apps.healthcare.R;
import com.zalrilor.apps.healthcare.SettingsTabHost;

public class PanicButtonScreen extends Activity {

	
	SharedPreferences mPrefrence;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_button_screen);
		mPrefrence = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}
	
	/**
	 * The preferences are read on each click rather than in onCreate, so contacts saved after this
	 * screen opened are picked up. An unset key yields an empty string.
	 */
	public void panic_button_click(View v){
		switch (v.getId()) {
		case R.id.emergencyLay:
			String panicSmsNumber = mPrefrence.getString("Medical_SMSContact", "");
			String panicCallNumber = mPrefrence.getString("Medical_PhoneContact", "");
			String panicEmail = mPrefrence.getString("Medical_EmailContact", "");
			MyUtils panicUtil = new MyUtils();
			panicUtil.panicClick(PanicButtonScreen.this ,"panic",panicSmsNumber, panicCallNumber, panicEmail);
			break;
			
		case R.id.schEmergencyLay:
			String emergencySmsNumber = mPrefrence.getString("Medical_SMSContact", "");
			String emergencyCallNumber = mPrefrence.getString("Medical_PhoneContact", "");
			String emergencyEmail = mPrefrence.getString("Medical_EmailContact", "");
			MyUtils emergencyUtil = new MyUtils();
			emergencyUtil.panicClick(PanicButtonScreen.this ,"emergency",emergencySmsNumber, emergencyCallNumber, emergencyEmail);
			break;
			
		case R.id.setting_icon:
			Intent i = new Intent(PanicButtonScreen.this, SettingsTabHost.class);
			i.putExtra("tab", "panic");
			startActivity(i);
			break;

		default:
			break;
		}
	}
	

	
}
