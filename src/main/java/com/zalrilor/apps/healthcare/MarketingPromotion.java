/*
 * Shows promotional banners in a ViewPager, one fragment per banner, with next and previous
 * buttons. onCreate loads cached banners from the database and keeps those whose start and end
 * dates parse as dd/MM/yyyy. With an empty cache it runs FetchBannerTask, which shows a progress
 * dialog, stores the web response through parseResponse and attaches the adapter only on success.
 * Otherwise it attaches the adapter at once, and FetchMoreBannerTask replaces the cache and the
 * shown lists in the background. The six banner lists are parallel and read by position through
 * ScreenSlidePagerAdapter.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingPromotion extends FragmentActivity {
	
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	MyDatabaseManager dbManager;
	/**
	 * One entry per banner, all in the same order; the adapter reads type, data and url by
	 * position and counts pages from typeAlist.
	 */
	ArrayList<String> bannerIdAlist,typeAlist,dataAlist,urlAlist,startDateAlist,endDateAlist;
	LinearLayout nextLay,previousLay;
	ProgressDialog prog_dial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_promotion);
		
		dbManager=new MyDatabaseManager(MarketingPromotion.this);
		mPager=(ViewPager)findViewById(R.id.pager);
		mPagerAdapter=new ScreenSlidePagerAdapter(getSupportFragmentManager());
		bannerIdAlist=new ArrayList<String>();
		typeAlist=new ArrayList<String>();
		dataAlist=new ArrayList<String>();
		urlAlist=new ArrayList<String>();
		startDateAlist=new ArrayList<String>();
		endDateAlist=new ArrayList<String>();
		
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
		try {
			dateFormat.parse(dateFormat.format(cal.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		dbManager.open();
		
		Cursor c=dbManager.getPromotionData();
		if(c.moveToFirst()){
			do{
				String bannerId=c.getString(0);
				String type=c.getString(1);
				String data=c.getString(2);
				String url=c.getString(3);
				String startDateStr=c.getString(4);
				String endDateStr=c.getString(5);
				
				try {
					// banners whose dates do not parse are skipped
					dateFormat.parse(startDateStr);
					dateFormat.parse(endDateStr);
							bannerIdAlist.add(bannerId);
							typeAlist.add(type);
							dataAlist.add(data);
							urlAlist.add(url);
							startDateAlist.add(startDateStr);
							endDateAlist.add(endDateStr);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			}while(c.moveToNext());
		}
		c.close();
		
		dbManager.close();
		
		// The adapter is attached only when there is something to show: an empty cache waits for
		// the first fetch, while a full one is shown at once and then refreshed.
		if(bannerIdAlist.size()==0){
			new FetchBannerTask().execute();
		}
		else{
			mPager.setAdapter(mPagerAdapter);
			new FetchMoreBannerTask().execute();
		}
		nextLay=(LinearLayout)findViewById(R.id.nextLay);
		previousLay=(LinearLayout)findViewById(R.id.previousLay);
		
		// The pager starts on page 0, so there is no previous page yet; onPageSelected keeps both
		// buttons in step after that.
		previousLay.setVisibility(View.INVISIBLE);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int arg0) {
				
				// Example: with 3 banners, selecting page 2 hides next because it is the last
				// page, and selecting page 0 hides previous.
				if((arg0+1)==bannerIdAlist.size()){
					nextLay.setVisibility(View.INVISIBLE);
				}
				else
					nextLay.setVisibility(View.VISIBLE);
				
				if(arg0==0){
					previousLay.setVisibility(View.INVISIBLE);
				}	
				else {
					previousLay.setVisibility(View.VISIBLE);
				}	
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		nextLay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				previousLay.setVisibility(View.VISIBLE);
				
				// Advances only when a later page exists, so a tap on the last page does nothing.
				if(mPager.getCurrentItem()+1<bannerIdAlist.size()){
					mPager.setCurrentItem(mPager.getCurrentItem()+1);}
				
			}
		});
		
		previousLay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				nextLay.setVisibility(View.VISIBLE);
				
				if(mPager.getCurrentItem()>0)
					mPager.setCurrentItem(mPager.getCurrentItem()-1);
				
			
			}
		});
		
		
	}
	
	/**
	 * Stores each banner from the "Data" array and appends it to the shown lists; it runs on
	 * FetchBannerTask's background thread. Each entry is inserted before its dates are checked, so
	 * an entry with dates that do not parse is stored but not shown. That exception also ends the
	 * loop, so later entries are neither stored nor shown.
	 */
	private void parseResponse(String json){
		dbManager.open();
		try {
			JSONObject job=new JSONObject(json);
			JSONArray jarr=job.getJSONArray("Data");
			Calendar cal=Calendar.getInstance();
			SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
			try {
				dateFormat.parse(dateFormat.format(cal.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			for(int i=0;i<jarr.length();i++){
				String bannerId=jarr.getJSONObject(i).getString("BannerId");
				String type=jarr.getJSONObject(i).getString("Type");
				String data=jarr.getJSONObject(i).getString("Value");
				String url=jarr.getJSONObject(i).getString("Path");
				String startDate=jarr.getJSONObject(i).getString("StartDate");
				String endDate=jarr.getJSONObject(i).getString("EndDate");
				
				dbManager.insertPromotionData(bannerId, type, data, url, startDate, endDate);
				
				dateFormat.parse(startDate);
				dateFormat.parse(endDate);
				
						bannerIdAlist.add(bannerId);
						typeAlist.add(type);
						dataAlist.add(data);
						urlAlist.add(url);
						startDateAlist.add(startDate);
						endDateAlist.add(endDate);
				
				
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
	}
	
	/**
	 * First-load fetch, which covers the screen with a progress dialog until the banners arrive.
	 */
	private class FetchBannerTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog_dial=ProgressDialog.show(MarketingPromotion.this, "", "Please wait...",true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				String response= WebServices.bannerMethod();
				Log.d("response",response);
				// The literal "error" marks a failed request; any other text is handled as JSON.
				if(!response.equals("error")){
					parseResponse(response);	
					return "success";
					}
				
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null tells onPostExecute the fetch failed, so the pager is left without an adapter.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes on failure too.
			prog_dial.dismiss();
			if(result!=null){
				try {
					if(result.equals("success")){
						mPager.setAdapter(mPagerAdapter);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
		
	}
	/**
	 * Background refresh with no dialog, used when cached banners are already on screen.
	 */
	private class FetchMoreBannerTask extends AsyncTask<Void, Void, String>{

		
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				String response= WebServices.bannerMethod();
				Log.d("response",response);
				if(!response.equals("error")){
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
			
			if(result!=null){
				try {
					if(result.equals("success")){
	
						// Makes the pager read getCount again and rebuild its pages from the lists
						// swapped in by parseMoreResponse.
						mPagerAdapter.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
		
	}
	/**
	 * Replaces the cached banners with the fetched set by clearing the table, then inserting each
	 * entry and collecting it into new lists. A JSON or date failure partway through leaves the
	 * table holding only the entries before it and skips the swap, so the screen keeps its old
	 * lists.
	 */
	private void parseMoreResponse(String json){
		ArrayList<String> bannerIdAlistTemp=new ArrayList<String>();
		ArrayList<String> typeAlistTemp=new ArrayList<String>();
		ArrayList<String> dataAlistTemp=new ArrayList<String>();
		ArrayList<String> urlAlistTemp=new ArrayList<String>();
		ArrayList<String> startDateAlistTemp=new ArrayList<String>();
		ArrayList<String> endDateAlistTemp=new ArrayList<String>();
		
		dbManager.open();
		try {
			JSONObject job=new JSONObject(json);
			JSONArray jarr=job.getJSONArray("Data");
			Calendar cal=Calendar.getInstance();
			SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
			try {
				dateFormat.parse(dateFormat.format(cal.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Clearing happens only after the body parses as JSON with a "Data" array, so a
			// malformed response keeps the old cache.
			dbManager.deletePromotionData();
			for(int i=0;i<jarr.length();i++){
				String bannerId=jarr.getJSONObject(i).getString("BannerId");
				String type=jarr.getJSONObject(i).getString("Type");
				String data=jarr.getJSONObject(i).getString("Value");
				String url=jarr.getJSONObject(i).getString("Path");
				String startDate=jarr.getJSONObject(i).getString("StartDate");
				String endDate=jarr.getJSONObject(i).getString("EndDate");
				
				dbManager.insertPromotionData(bannerId, type, data, url, startDate, endDate);
				
				dateFormat.parse(startDate);
				dateFormat.parse(endDate);
				
						bannerIdAlistTemp.add(bannerId);
						typeAlistTemp.add(type);
						dataAlistTemp.add(data);
						urlAlistTemp.add(url);
						startDateAlistTemp.add(startDate);
						endDateAlistTemp.add(endDate);
				
				
				
			}
			// Replaces the list references rather than editing them, on the UI thread that the
			// pager reads them from, so the adapter always sees one complete set.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bannerIdAlist=bannerIdAlistTemp;
					typeAlist=typeAlistTemp;
					dataAlist=dataAlistTemp;
					urlAlist=urlAlistTemp;
					startDateAlist=startDateAlistTemp;
					endDateAlist=endDateAlistTemp;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
	}
	
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter{

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			
			
			// position must be below typeAlist.size(); the data and url lists are indexed the same
			// way.
			return CustomMarketingFragment.newInstance(typeAlist.get(position), dataAlist.get(position), urlAlist.get(position));
			
		}

		@Override
		public int getCount() {
			return typeAlist.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is made again on notifyDataSetChanged, so a refresh replaces the pages shown.
			return POSITION_NONE;
		}
		
	}
	
	
}
