/*
 * Builds a two-tab screen whose tabs host the TodayReminders and AllReminders activities, each tab
 * showing an inflated custom indicator with an icon and a label. onCreate adds both tabs, opens
 * the first one and marks its icon as selected. A tab-change listener then swaps the two icons by
 * tab tag and repaints the tab backgrounds through setTabColors, which must run after the current
 * tab is set because it reads getCurrentTab.
 */
package com.zalrilor.apps.healthcare;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MedicineReminderTabHost extends TabActivity 
{
	TabHost tabHost;
	Resources res;
	/**
	 * Reused for both tabs: each addTab call receives the spec built just before it, so
	 * reassigning these fields later does not change tabs already added.
	 */
	Intent intent;
	TabHost.TabSpec spec;
	ImageView todayRemImg,allRemImg;
	TextView todayRemTxt,allRemTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_reminder_tab_host);
		
		res = getResources();
		tabHost = getTabHost();
		
		// Today reminder
		View viewTabButtonsGUI1 = getLayoutInflater().inflate(R.layout.custom_today_rem_tab, null);
		todayRemImg = (ImageView) viewTabButtonsGUI1.findViewById(R.id.todayRemImg);
		todayRemTxt = (TextView) viewTabButtonsGUI1.findViewById(R.id.todayRemTxt);
		intent = new Intent().setClass(this, TodayReminders.class);
		// The tag strings given to newTabSpec are the ones the listener compares against, so
		// renaming a tag here needs the same change there.
		spec = tabHost.newTabSpec("Today Reminder").setIndicator(viewTabButtonsGUI1).setContent(intent);
		tabHost.addTab(spec);
		
		// All reminder
		View viewTabButtonsGUI2 = getLayoutInflater().inflate(R.layout.custom_all_rem_tab, null);
		allRemImg = (ImageView) viewTabButtonsGUI2.findViewById(R.id.allRemImg);
		allRemTxt = (TextView) viewTabButtonsGUI2.findViewById(R.id.allRemTxt);
		intent = new Intent().setClass(this, AllReminders.class);
		spec = tabHost.newTabSpec("All Reminder").setIndicator(viewTabButtonsGUI2).setContent(intent);
		tabHost.addTab(spec);
		
		// The selected icon is set by hand for the starting tab, because the listener only runs on
		// later tab changes.
		tabHost.setCurrentTab(0);
		todayRemImg.setImageResource(R.drawable.icon_today_reminder_select);
		setTabColors(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{
			@Override
			public void onTabChanged(String tabId)
			{
				System.out.println("tab id........"+tabId);
				if(tabId.equalsIgnoreCase("All Reminder"))
				{
					allRemImg.setImageResource(R.drawable.icon_all_reminder_select);
					todayRemImg.setImageResource(R.drawable.icon_today_reminder);
				}
				else if(tabId.equalsIgnoreCase("Today Reminder"))
				{
					allRemImg.setImageResource(R.drawable.icon_all_reminder);
					todayRemImg.setImageResource(R.drawable.icon_today_reminder_select);
				}
				setTabColors(tabHost);
			}
		});
	}
	void setTabColors(TabHost tabhost)
	{
		// Paints every tab white first, then overwrites only the current one, so exactly one tab
		// carries the background colour; at startup tab 0 is coloured and tab 1 is white.
		for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
		{
			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff")); //Unselected Tabs
		}
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.background_color)); // Selected Tab
} 

}
