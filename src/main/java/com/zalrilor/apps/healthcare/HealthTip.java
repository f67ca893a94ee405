/*
 * Shows health tips one per page in a swipe pager, with next and previous buttons that hide at the
 * ends. onCreate first loads the tips cached in the local database. If the cache is empty,
 * FetchHealthTipTask downloads the tips behind a progress dialog, stores them, and only then
 * attaches the adapter. Otherwise the cached tips are shown at once, and FetchMoreHealthTipTask
 * downloads a fresh set in the background, replaces the cache and the lists, then tells the
 * adapter to rebuild its pages. Tip id, text and image are kept in three parallel lists, and the
 * pager's page count follows the id list.
 */
package com.zalrilor.apps.healthcare;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthTip extends FragmentActivity {

	LinearLayout nextLay,previousLay;
	MyDatabaseManager dbManager;
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	/**
	 * Parallel lists: index i in all three is one tip. They must stay the same length, because
	 * getCount reads only tipIdAlist while getItem indexes the other two.
	 */
	ArrayList<String> tipIdAlist,txtAlist,imgAlist;
	/**
	 * Shown in FetchHealthTipTask.onPreExecute and dismissed in its onPostExecute, so it exists
	 * only during a first-time download.
	 */
	ProgressDialog prog_dial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_tip);
		
		dbManager=new MyDatabaseManager(this);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		tipIdAlist = new ArrayList<String>();
		txtAlist = new ArrayList<String>();
		imgAlist = new ArrayList<String>();
		
		dbManager.open();
		Cursor c = dbManager.getHealthTipData();
		// Columns are read by position as id, text and image. An empty cursor skips the loop and
		// leaves all three lists empty.
		if(c.moveToFirst()) {
			do {
				String tipId = c.getString(0);
				String txtStr = c.getString(1);
				String imgStr = c.getString(2);
				try {
					tipIdAlist.add(tipId);
					txtAlist.add(txtStr);
					imgAlist.add(imgStr);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();
		dbManager.close();
		
		// With no cached tips, the adapter is attached only after the download fills the lists.
		// With a cache, the cached pages show immediately, and the refresh later swaps in the
		// downloaded set.
		if(tipIdAlist.size() == 0) {
			new FetchHealthTipTask().execute();
		}
		else {
			mPager.setAdapter(mPagerAdapter);
			new FetchMoreHealthTipTask().execute();
		}
		
		nextLay = (LinearLayout) findViewById(R.id.nextLay);
		previousLay = (LinearLayout) findViewById(R.id.previousLay);
		// The pager starts on page 0, so there is nothing before it.
		previousLay.setVisibility(View.INVISIBLE);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Hides next on the last page. For example, with 5 tips, page index 4 gives 4+1 ==
				// 5, so next is hidden.
				if(arg0+1 == tipIdAlist.size())
					nextLay.setVisibility(View.INVISIBLE);
				else
					nextLay.setVisibility(View.VISIBLE);
				if(arg0 == 0)
					previousLay.setVisibility(View.INVISIBLE);
				else
					previousLay.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		nextLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				previousLay.setVisibility(View.VISIBLE);
				// The bounds check keeps a click on the last page from moving. Previous is shown
				// regardless, and onPageSelected corrects both buttons when the page does change.
				if(mPager.getCurrentItem()+1 < tipIdAlist.size())
					mPager.setCurrentItem(mPager.getCurrentItem()+1);
			}
		});
		previousLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextLay.setVisibility(View.VISIBLE);
				if(mPager.getCurrentItem() > 0)
					mPager.setCurrentItem(mPager.getCurrentItem()-1);
			}
		});
	}
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a fresh fragment from the text and image at the same index as the page.
			return CustomHealthTipFragment.newInstance(txtAlist.get(position),imgAlist.get(position));
		}

		@Override
		public int getCount() {
			return tipIdAlist.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is made again on notifyDataSetChanged, so a refresh replaces the pages shown.
			return POSITION_NONE;
		}
	}

	private class FetchHealthTipTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog_dial = ProgressDialog.show(HealthTip.this, "", "Please wait...", true);
		}
		@Override
		protected String doInBackground(Void... params) {
			try { 
				// The literal response "error" marks a failed call; any other string is parsed as
				// JSON.
				String response = WebServices.healthTipMethod();
				Log.d("response", response);
				if(!response.equals("error")) {
					parseResponse(response);
					return "success";
				}
			} catch (Exception e) { 
				e.printStackTrace();
			} 
			// Null means an exception or an "error" response. onPostExecute then only dismisses
			// the dialog, and no adapter is ever attached.
			return null;
		}

		@Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			prog_dial.dismiss();
			if(result != null) {
				try {
					if(result.equals("success")) {
						// Attached here, after parseResponse has filled the lists, so the first
						// getCount already sees every tip.
						mPager.setAdapter(mPagerAdapter);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private class FetchMoreHealthTipTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				String response = WebServices.healthTipMethod();
				Log.d("response", response);
				if(!response.equals("error")) {
					// Parse failures are caught inside parseMoreResponse, so "success" here only
					// means the response was not "error".
					parseMoreResponse(response);
					return "success";
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			if(result != null) {
				try {
					if(result.equals("success")) {
						// The list swap that parseMoreResponse queued with runOnUiThread was
						// posted to the UI thread before this callback. Combined with
						// POSITION_NONE, every page is rebuilt from the new lists.
						mPagerAdapter.notifyDataSetChanged();
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Writes each item to the database and appends it to the lists in array order. Every item
	 * needs the keys TipId, Txt and Img. If an item fails, the items before it stay stored and
	 * listed, and the rest are skipped.
	 */
	private void parseResponse(String json) {
		dbManager.open();
		try{
			JSONObject jsnobject = new JSONObject(json);
			JSONArray jarr = jsnobject.getJSONArray("HealthTip");
			
			for(int i=0;i<jarr.length();i++){
				String tipId = jarr.getJSONObject(i).getString("TipId");
				String txtStr = jarr.getJSONObject(i).getString("Txt");
				String imgStr = jarr.getJSONObject(i).getString("Img");
				dbManager.insertHealthTipData(tipId,txtStr,imgStr);
				tipIdAlist.add(tipId);
				txtAlist.add(txtStr);
				imgAlist.add(imgStr);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		dbManager.close();
	}
	
	/**
	 * Builds into temporary lists and swaps them in, on the UI thread that the pager reads them
	 * from, only after the whole array parses, so a bad item leaves the old lists in memory. The
	 * database rows are deleted before the loop, though, so a failure there can leave the cache
	 * partly filled.
	 */
	private void parseMoreResponse(String json) {
		ArrayList<String> tipIdAlistTemp = new ArrayList<String>();
		ArrayList<String> txtAlistTemp = new ArrayList<String>();
		ArrayList<String> imgAlistTemp = new ArrayList<String>();
		
		dbManager.open();
		try{
			JSONObject jsnobject = new JSONObject(json);
			JSONArray jarr = jsnobject.getJSONArray("HealthTip");
			
			dbManager.deleteHealthTipData();
			
			for(int i=0;i<jarr.length();i++){
				String tipId = jarr.getJSONObject(i).getString("TipId");
				String txtStr = jarr.getJSONObject(i).getString("Txt");
				String imgStr = jarr.getJSONObject(i).getString("Img");
				dbManager.insertHealthTipData(tipId,txtStr,imgStr);
				tipIdAlistTemp.add(tipId);
				txtAlistTemp.add(txtStr);
				imgAlistTemp.add(imgStr);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tipIdAlist = tipIdAlistTemp;
					txtAlist = txtAlistTemp;
					imgAlist = imgAlistTemp;
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		dbManager.close();
	}
}
