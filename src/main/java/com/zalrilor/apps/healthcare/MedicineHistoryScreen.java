/*
 * Lists a medicine's intake history, one row per date with one status icon per daily dose.
 * onCreate reads the date and five status columns for the named medicine into parallel lists. It
 * decides how many dose columns to show from the first row's "NA" markers, then attaches
 * CustomAdapter, which draws each row from those lists using the shared column count.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicineHistoryScreen extends Activity {

	String medNameStr;
	TextView medNameTxt;
	ListView lv;


	MyDatabaseManager dbManager;
	/**
	 * Maps a stored status to its icon: "T" to icon_yes, "F" to icon_no, and an empty status to
	 * icon_que.
	 */
	HashMap<String, Integer> imgMap;
	/**
	 * Number of dose columns shown on every row, from 1 to 5. It is set once in onCreate and read
	 * by getView.
	 */
	int totalTablets=0;

	ArrayList<String> dateAlist;
	ArrayList<String> time1Alist;
	ArrayList<String> time2Alist;
	ArrayList<String> time3Alist;
	ArrayList<String> time4Alist;
	ArrayList<String> time5Alist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_history_screen);

		dbManager=new MyDatabaseManager(this);
		imgMap=new HashMap<String, Integer>();
		imgMap.put("T", R.drawable.icon_yes);
		imgMap.put("F", R.drawable.icon_no);
		imgMap.put("", R.drawable.icon_que);

		medNameStr=getIntent().getStringExtra("medicine_name");
		medNameTxt=(TextView)findViewById(R.id.medicine_name_txt);
		medNameTxt.setText(medNameStr);

		lv=(ListView)findViewById(R.id.listView1);

		dateAlist=new ArrayList<String>();
		time1Alist=new ArrayList<String>();
		time2Alist=new ArrayList<String>();
		time3Alist=new ArrayList<String>();
		time4Alist=new ArrayList<String>();
		time5Alist=new ArrayList<String>();

		dbManager.open();
		try {
			// Cursor column 0 is the date and columns 1 to 5 are the statuses of doses 1 to 5; the
			// six lists stay the same length, one entry per row.
			Cursor c=dbManager.getMedHistoryFromName(medNameStr);
			if(c.moveToFirst()){
				do{
					dateAlist.add(c.getString(0));
					time1Alist.add(c.getString(1));
					time2Alist.add(c.getString(2));
					time3Alist.add(c.getString(3));
					time4Alist.add(c.getString(4));
					time5Alist.add(c.getString(5));
				}while(c.moveToNext());
			}
			c.close();

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();

		// Only the first row is checked, and the checks run from slot 5 down to slot 2, so the
		// lowest "NA" slot decides the count. If the first row has "NA" in slots 3, 4 and 5, the
		// count goes 4, then 3, then 2. With no rows the count stays 5, but the list is empty
		// anyway.
		totalTablets=5;

		/*
		 * counting number of timings
		 */
		if(time1Alist.size()!=0){
			if(time5Alist.get(0).equalsIgnoreCase("NA")){
				totalTablets=4;
			}
			if(time4Alist.get(0).equalsIgnoreCase("NA")){
				totalTablets=3;
			}
			if(time3Alist.get(0).equalsIgnoreCase("NA")){
				totalTablets=2;
			}
			if(time2Alist.get(0).equalsIgnoreCase("NA")){
				totalTablets=1;
			}
		}

		lv.setAdapter(new CustomAdapter());

	}

	/**
	 * Row count comes from dateAlist; getItem and getItemId return fixed values, so rows are drawn
	 * from the lists by position only.
	 */
	private class CustomAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dateAlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v=convertView;
			ViewHolder holder;
			// A new row view is inflated only when there is no recycled one, and its child views
			// are cached in a ViewHolder stored as the view's tag.
			if(v==null){
				v = getLayoutInflater().inflate(R.layout.custom_med_history_adapter, null);

				holder = new ViewHolder();
				holder.dateTxt=(TextView)v.findViewById(R.id.date_txt);
				holder.tablet_1=(ImageView)v.findViewById(R.id.tabletImg1);
				holder.tablet_2=(ImageView)v.findViewById(R.id.tabletImg2);
				holder.tablet_3=(ImageView)v.findViewById(R.id.tabletImg3);
				holder.tablet_4=(ImageView)v.findViewById(R.id.tabletImg4);
				holder.tablet_5=(ImageView)v.findViewById(R.id.tabletImg5);

				holder.lin2=(LinearLayout)v.findViewById(R.id.lin2);
				holder.lin3=(LinearLayout)v.findViewById(R.id.lin3);
				holder.lin4=(LinearLayout)v.findViewById(R.id.lin4);
				holder.lin5=(LinearLayout)v.findViewById(R.id.lin5);

				v.setTag(holder);
			}
			else{
				holder=(ViewHolder) v.getTag();
			}

			holder.dateTxt.setText(dateAlist.get(position));

			// Columns beyond totalTablets are hidden through their containers lin2 to lin5. Since
			// the count is the same for every row, a recycled view never needs a hidden column
			// shown again.
			if(totalTablets==5){
				holder.tablet_1.setImageResource(imgMap.get(time1Alist.get(position)));
				holder.tablet_2.setImageResource(imgMap.get(time2Alist.get(position)));
				holder.tablet_3.setImageResource(imgMap.get(time3Alist.get(position)));
				holder.tablet_4.setImageResource(imgMap.get(time4Alist.get(position)));
				holder.tablet_5.setImageResource(imgMap.get(time5Alist.get(position)));
			}
			else if(totalTablets==4){
				holder.lin5.setVisibility(View.GONE);
				holder.tablet_1.setImageResource(imgMap.get(time1Alist.get(position)));
				holder.tablet_2.setImageResource(imgMap.get(time2Alist.get(position)));
				holder.tablet_3.setImageResource(imgMap.get(time3Alist.get(position)));
				holder.tablet_4.setImageResource(imgMap.get(time4Alist.get(position)));
			}
			else if(totalTablets==3){
				holder.lin5.setVisibility(View.GONE);
				holder.lin4.setVisibility(View.GONE);
				holder.tablet_1.setImageResource(imgMap.get(time1Alist.get(position)));
				holder.tablet_2.setImageResource(imgMap.get(time2Alist.get(position)));
				holder.tablet_3.setImageResource(imgMap.get(time3Alist.get(position)));
			}
			else if(totalTablets==2){
				holder.lin5.setVisibility(View.GONE);
				holder.lin4.setVisibility(View.GONE);
				holder.lin3.setVisibility(View.GONE);
				holder.tablet_1.setImageResource(imgMap.get(time1Alist.get(position)));
				holder.tablet_2.setImageResource(imgMap.get(time2Alist.get(position)));
			}
			else if(totalTablets==1){
				holder.lin5.setVisibility(View.GONE);
				holder.lin4.setVisibility(View.GONE);
				holder.lin3.setVisibility(View.GONE);
				holder.lin2.setVisibility(View.GONE);
				holder.tablet_1.setImageResource(imgMap.get(time1Alist.get(position)));
			}

			return v;
		}
	}

	/**
	 * Holds the date text, the five status icons and the containers of columns 2 to 5 for one row
	 * view, so a recycled view skips findViewById.
	 */
	public static class ViewHolder {
		public TextView dateTxt;
		public ImageView tablet_1;
		public ImageView tablet_2;
		public ImageView tablet_3;
		public ImageView tablet_4;
		public ImageView tablet_5;

		public LinearLayout lin2;
		public LinearLayout lin3;
		public LinearLayout lin4;
		public LinearLayout lin5;
	}

}
