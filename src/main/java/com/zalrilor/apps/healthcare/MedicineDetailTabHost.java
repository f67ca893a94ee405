/*
 * A two-tab container for one medicine. It builds a "Details" tab that runs MedicineDetailScreen
 * with all the reminder extras copied from this activity's own intent, and a "History" tab that
 * runs MedicineHistoryScreen with only the medicine name. The tab-change listener swaps each tab's
 * icon between its selected and plain versions and calls setTabColors to move the highlight.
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

public class MedicineDetailTabHost extends TabActivity {

	TabHost tabHost;
	Intent intent;
	TabHost.TabSpec spec;
	Resources res;

	ImageView detailsImg;
	TextView detailsTxt;

	ImageView historyImg;
	TextView historyTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_reminder_tab_host);

		res = getResources(); 
		tabHost = getTabHost(); 

		//Details tab

		View v_details = getLayoutInflater().inflate(R.layout.custom_all_rem_tab, null);

		// The tab indicator is a custom inflated view, and its icon and label are kept in fields
		// so the listener can change the icons later.
		detailsImg=(ImageView)v_details.findViewById(R.id.allRemImg);
		detailsTxt=(TextView)v_details.findViewById(R.id.allRemTxt);

		detailsImg.setImageResource(R.drawable.icon_details_select);
		detailsTxt.setText("Details");

		// Copies each extra one by one from this activity's intent; "pos" defaults to 0 when the
		// caller did not set it.
		intent = new Intent().setClass(this, MedicineDetailScreen.class); 
		intent.putExtra("medicine_name", getIntent().getStringExtra("medicine_name"));
		intent.putExtra("time1", getIntent().getStringExtra("time1"));
		intent.putExtra("time2", getIntent().getStringExtra("time2"));
		intent.putExtra("time3", getIntent().getStringExtra("time3"));
		intent.putExtra("time4", getIntent().getStringExtra("time4"));
		intent.putExtra("time5", getIntent().getStringExtra("time5"));
		intent.putExtra("before", getIntent().getStringExtra("before"));
		intent.putExtra("start_date", getIntent().getStringExtra("start_date"));
		intent.putExtra("end_date",   getIntent().getStringExtra("end_date"));
		intent.putExtra("pos", getIntent().getIntExtra("pos", 0));

		// The tag "Details" is also the tabId the listener compares against, so the two strings
		// must stay the same.
		spec = tabHost.newTabSpec("Details").setIndicator(v_details)
				.setContent(intent);
		tabHost.addTab(spec); 


		//History tab

		View v_history = getLayoutInflater().inflate(R.layout.custom_today_rem_tab, null);

		historyImg=(ImageView)v_history.findViewById(R.id.todayRemImg);
		historyTxt=(TextView)v_history.findViewById(R.id.todayRemTxt);

		historyImg.setImageResource(R.drawable.icon_history);
		historyTxt.setText("History");

		// The intent field is replaced here, which does not affect the Details tab because its
		// intent was already given to setContent.
		intent = new Intent().setClass(this, MedicineHistoryScreen.class); 
		intent.putExtra("medicine_name", getIntent().getStringExtra("medicine_name"));
		spec = tabHost.newTabSpec("History").setIndicator(v_history)
				.setContent(intent); 
		tabHost.addTab(spec); 

		// The first tab is selected and coloured before the listener is attached, because the
		// listener only runs on later tab changes.
		tabHost.setCurrentTab(0);
		detailsImg.setImageResource(R.drawable.icon_details_select);
		setTabColors(tabHost);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { 
			@Override
			public void onTabChanged(String tabId) {
				System.out.println("tab id........"+tabId);
				if(tabId.equalsIgnoreCase("Details")){
					detailsImg.setImageResource(R.drawable.icon_details_select);
					historyImg.setImageResource(R.drawable.icon_history);
				}
				else if(tabId.equalsIgnoreCase("History")){
					detailsImg.setImageResource(R.drawable.icon_details);
					historyImg.setImageResource(R.drawable.icon_history_select);
				}
				setTabColors(tabHost);
			}
		});

	}

	/**
	 * Paints every tab white, then paints the current tab with background_color. With two tabs and
	 * tab 1 current, child 0 ends up white and child 1 highlighted. The reset loop must run first,
	 * or the previously selected tab would keep its highlight.
	 */
	void setTabColors(TabHost tabHost)
	{
		for(int i=0;i<tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.background_color)); // selected

	}
}
