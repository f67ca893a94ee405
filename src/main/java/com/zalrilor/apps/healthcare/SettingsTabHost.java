/*
 * Shows a two-tab settings screen. One tab hosts the UserSettings activity and the other hosts
 * MedicalConfigurationChangeScreen, and each has an inflated custom label. The launching intent's
 * "tab" extra picks the starting tab, and setTabColors repaints the tab labels whenever the
 * selection changes.
 */
package com.zalrilor.apps.healthcare;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldeza.panic.MedicalConfigurationChangeScreen;

public class SettingsTabHost extends TabActivity {
	
	Resources res;
	TabHost tabHost;
	TabHost.TabSpec spec;
	Intent intent;
	TextView userTxt,panicTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.medicine_reminder_tab_host);
 
	  // Get TabHost Reference
	  res = getResources(); 
	  tabHost = getTabHost();
	  // User settings tab
	  View v_user = getLayoutInflater().inflate(R.layout.custom_today_rem_tab, null);
	  userTxt=(TextView)v_user.findViewById(R.id.todayRemTxt);
	  userTxt.setText("User");
	  // The intent field is reused, but each tab spec keeps its own new Intent object.
	  intent = new Intent().setClass(this,UserSettings.class);
	  spec = tabHost.newTabSpec("User")
				  .setIndicator(v_user)
	              .setContent(intent);
	  tabHost.addTab(spec);
	 
	  // Panic button settings tab
	  View v_panic = getLayoutInflater().inflate(R.layout.custom_all_rem_tab, null);
	  panicTxt=(TextView)v_panic.findViewById(R.id.allRemTxt);
	  panicTxt.setText("Panic Button");
	  intent = new Intent().setClass(this,MedicalConfigurationChangeScreen.class);
	  spec = tabHost.newTabSpec("Panic")
				  .setIndicator(v_panic)
			      .setContent(intent);
	  tabHost.addTab(spec);
	  
	  // The launching intent must carry a "tab" string extra, or this line throws. The value
	  // "user", in any letter case, opens tab 0, and any other value opens the panic tab.
	  if(getIntent().getStringExtra("tab").equalsIgnoreCase("user"))tabHost.setCurrentTab(0);
	  else tabHost.setCurrentTab(1);
	  setTabColors(tabHost);
		// Colours are set once for the starting tab, then again after each tab switch.
		tabHost.setOnTabChangedListener ( new TabHost.OnTabChangeListener() {
		    @Override
		    public void onTabChanged(String tabId){

		        System.out.println("tab id........"+tabId);
		        setTabColors(tabHost);
		    }
		} ) ;
	}
	
	/**
	 * Paints every tab white, then paints the current tab with background_color, so only the
	 * selected tab stands out.
	 */
	void setTabColors(TabHost tabHost){
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff")); //unselected
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.background_color)); // selected
	
	}
}
