/*
 * Home menu that opens one screen per tile. Most tiles start their activity directly. The panic
 * and e-medicard tiles first read flags from the default shared preferences to choose between the
 * feature screen and a setup form.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldeza.panic.MedicalConfigurationScreen;
import com.jaldeza.panic.PanicButtonScreen;

public class MainScreen extends Activity 
{
	LinearLayout reminder_btn, panic_btn, trivia_btn, emedicard_btn,
			marketing_btn,settingsLay;
	private String confirmStatus="";
	SharedPreferences mPrefrence;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_screen);

		mPrefrence = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		reminder_btn = (LinearLayout) findViewById(R.id.medicine_reminder_layout);
		panic_btn = (LinearLayout) findViewById(R.id.panic_layout);
		trivia_btn = (LinearLayout) findViewById(R.id.health_tips_layout);
		emedicard_btn = (LinearLayout) findViewById(R.id.emedicard_layout);
		marketing_btn = (LinearLayout) findViewById(R.id.marketing_layout);
		settingsLay=(LinearLayout)findViewById(R.id.setting_layout);
		
		reminder_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(MainScreen.this,MedicineReminderTabHost.class);
				startActivity(i);			
			}

		});

		trivia_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(MainScreen.this,HealthTip.class);
				startActivity(i);
			}
		});
		
		panic_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Read on every click rather than once, so a change to the stored flag takes
				// effect on the next tap; any value other than "success" (any case), including the
				// default "fail", opens the configuration screen.
				confirmStatus = mPrefrence.getString("confirm", "fail");

				if (confirmStatus.equalsIgnoreCase("success")) 
				{
					Intent intent=new Intent(MainScreen.this,PanicButtonScreen.class);
					startActivity(intent);
				} 
				else 
				{
					Intent intent=new Intent(MainScreen.this,MedicalConfigurationScreen.class);
					startActivity(intent);
				}
			}
		});

		emedicard_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The schedule opens only once child details are recorded as "inserted"; otherwise
				// ChildDetailForm opens instead.
				if(mPrefrence.getString("childDetail", "notinserted").equalsIgnoreCase("inserted")){
					Intent i=new Intent(MainScreen.this,ImmunizationScheduleScreen.class);
					// ImmunizationScheduleScreen reads "from" without a default, and "activity"
					// matches neither of its notification branches, so only the list is shown.
					i.putExtra("from", "activity");
					startActivity(i);
				}
				else{
					Intent i=new Intent(MainScreen.this,ChildDetailForm.class);
					startActivity(i);
				}
			}
		});
		
		marketing_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(MainScreen.this,MarketingPromotion.class);
				startActivity(i);
			}
		});
		
		settingsLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(MainScreen.this,SettingsTabHost.class);
				i.putExtra("tab", "user");
				startActivity(i);
			}
		});
		
	}
}
