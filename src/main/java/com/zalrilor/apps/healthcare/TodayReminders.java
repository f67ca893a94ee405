/*
 * Shows the medicine reminders whose start-to-end date range covers today, loaded from
 * MyDatabaseManager into parallel string lists that share one index per reminder. onCreate only
 * wires views and listeners, while onResume rebuilds every list and a new adapter each time it
 * runs, so returning from AddReminder or MedicineDetailTabHost redraws fresh data. A tap opens the
 * detail screen, a long press offers Edit or Delete, and each row's switch sets or cancels that
 * medicine's alarms and stores the enabled flag. Every handler indexes all lists by the same row
 * position, so any change must add to or remove from all of them together.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class TodayReminders extends Activity{
	
	LinearLayout msg_lay;
	RelativeLayout list_lay;
	ListView reminder_list;
	CustomAdapter custom_adapter;
	MyDatabaseManager dbManager;
	/**
	 * Index i in every one of these lists describes the same reminder, matching row i of the
	 * ListView; dialog_alist instead holds the long-press menu labels.
	 */
	ArrayList<String> medicine_alist,time_1_alist,time_2_alist,time_3_alist,time_4_alist,time_5_alist,
	before_alist,start_date_alist,end_date_alist,enabled_alist,dialog_alist,next_time_alist;
	ImageView add_btn,addImg;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_me);
        dbManager = new MyDatabaseManager(TodayReminders.this);
        
        // The order of these labels matters: the long-press handler treats position 0 as Edit and
        // position 1 as Delete.
        dialog_alist = new ArrayList<String>();
        dialog_alist.add("Edit");
        dialog_alist.add("Delete");
        
        msg_lay = (LinearLayout) findViewById(R.id.msg_txt_layout);
        list_lay = (RelativeLayout) findViewById(R.id.list_lay);
        add_btn = (ImageView) findViewById(R.id.add_btn);
        addImg = (ImageView) findViewById(R.id.addImg);
        reminder_list = (ListView) findViewById(R.id.listView1);
        // These listeners read lists that are first filled in onResume, which runs after onCreate
        // and before any row can be tapped.
        reminder_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The raw stored times are passed in their column order, not the sorted order used
				// for the next-time text, together with the row position.
				Intent i = new Intent(TodayReminders.this,MedicineDetailTabHost.class);
				i.putExtra("medicine_name", medicine_alist.get(pos));
				i.putExtra("time1", time_1_alist.get(pos));
				i.putExtra("time2", time_2_alist.get(pos));
				i.putExtra("time3", time_3_alist.get(pos));
				i.putExtra("time4", time_4_alist.get(pos));
				i.putExtra("time5", time_5_alist.get(pos));
				i.putExtra("before",before_alist.get(pos));
				i.putExtra("start_date", start_date_alist.get(pos));
				i.putExtra("end_date", end_date_alist.get(pos));
				i.putExtra("pos", pos);
				startActivityForResult(i, 2000);
			}

        });
        
        reminder_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {
				
				// The dialog's handler uses the captured pos of the long-pressed row, not the
				// position chosen inside the dialog, to pick the reminder.
				final Dialog d = new Dialog(TodayReminders.this);
				d.setContentView(R.layout.custom_dialog);
				d.setTitle("Reminder");
				ListView lv = (ListView)d.findViewById(R.id.listView1);
				lv.setAdapter(new ArrayAdapter<String>(TodayReminders.this, R.layout.simple_list_item,dialog_alist));
				lv.setOnItemClickListener(new OnItemClickListener() {
		    		@Override 
		    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    			if(position == 0){
		    				// Unlike the add buttons, this launch carries the row's stored values
		    				// and update set to true, with the same request code 1000.
		    				Intent i = new Intent(TodayReminders.this,AddReminder.class);
		    				i.putExtra("medicine_name", medicine_alist.get(pos));
							i.putExtra("time1", time_1_alist.get(pos));
							i.putExtra("time2", time_2_alist.get(pos));
							i.putExtra("time3", time_3_alist.get(pos));
							i.putExtra("time4", time_4_alist.get(pos));
							i.putExtra("time5", time_5_alist.get(pos));
							i.putExtra("update",true);
							i.putExtra("before",before_alist.get(pos));
							i.putExtra("start_date", start_date_alist.get(pos));
							i.putExtra("end_date", end_date_alist.get(pos));
							startActivityForResult(i, 1000);
		    			}
		    			else if(position == 1){
		    				// The medicine id is looked up by name and the alarms are cancelled
		    				// before deleteReminder removes the row from the lists and the
		    				// database.
		    				cancelReminder(medicine_alist.get(pos), MyUtils.getMedicineId(TodayReminders.this,medicine_alist.get(pos)));
		    				deleteReminder(medicine_alist.get(pos),pos);
		    				// The lists have already shrunk, so the adapter is told to redraw; the
		    				// visibility toggle below repeats the empty-state logic from onResume.
		    				custom_adapter.notifyDataSetChanged();
		    				if(medicine_alist.size() == 0){
		    					msg_lay.setVisibility(View.VISIBLE);
								list_lay.setVisibility(View.GONE);
								addImg.setVisibility(View.GONE);
		    				}
		    				else{
								msg_lay.setVisibility(View.GONE);
								list_lay.setVisibility(View.VISIBLE);
								addImg.setVisibility(View.VISIBLE);
							}
		    			}
		    			d.dismiss();
		    		}
		    	});
		    	d.show();
				// Returning true consumes the long press, so the ordinary item click that opens
				// the detail screen does not also fire.
				return true;
			}
		});
        
        add_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Launching with no extras opens AddReminder for a new reminder; addImg below does
				// the same but is hidden whenever the list is empty.
				Intent i = new Intent(TodayReminders.this,AddReminder.class);
				startActivityForResult(i, 1000);
			}
        });

        addImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TodayReminders.this,AddReminder.class);
				startActivityForResult(i, 1000);
			}
        });
        
        reminder_list.setVisibility(View.VISIBLE);
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // All eleven lists are recreated on every resume, so rows from an earlier visit never
        // linger, and the adapter is replaced after loading to match.
        medicine_alist = new ArrayList<String>();
        time_1_alist = new ArrayList<String>();
        time_2_alist = new ArrayList<String>();
        time_3_alist = new ArrayList<String>();
        time_4_alist = new ArrayList<String>();
        time_5_alist = new ArrayList<String>();
        enabled_alist = new ArrayList<String>();
        before_alist = new ArrayList<String>();
        start_date_alist = new ArrayList<String>();
        end_date_alist = new ArrayList<String>();
        next_time_alist = new ArrayList<String>();
        
        dbManager.open();
        // Today is formatted as dd-MM-yyyy and parsed back, which yields midnight, the same time
        // of day as the parsed start and end dates, so the comparison is by calendar day only.
        String curDateStr = getCurrentDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
        	Date curDate =  dateFormat.parse(curDateStr);
        	Cursor c = dbManager.getMedicineData();
    		// The cursor is walked from its last row back to its first, so rows appear in reverse
    		// of the order getMedicineData returns them.
    		if(c.moveToLast()){
    			do{
    				// Columns 1 to 5 are the five dose times, 0 the medicine name, 6 the enabled
    				// flag, 7 the before value, and 8 and 9 the start and end dates.
    				String time1 = c.getString(1);
    				String time2 = c.getString(2);
	    			String time3 = c.getString(3);
	    			String time4 = c.getString(4);
	    			String time5 = c.getString(5);
	    			String sDate = c.getString(8);
	    			String eDate = c.getString(9);
	    			// A date that fails to parse throws to the outer catch, which ends the loop;
	    			// rows added before that point still show.
	    			Date startDate = dateFormat.parse(sDate);
	    			Date endDate = dateFormat.parse(eDate);
	    			
	    			// only reminders whose date range includes today
	    			if(!curDate.before(startDate) && !curDate.after(endDate)){
		    			medicine_alist.add(c.getString(0));
		    			time_1_alist.add(time1);
		    			time_2_alist.add(time2);
		    			time_3_alist.add(time3);
		    			time_4_alist.add(time4);
		    			time_5_alist.add(time5);
		    			enabled_alist.add(c.getString(6));
		    			before_alist.add(c.getString(7));
		    			start_date_alist.add(sDate);
		    			end_date_alist.add(eDate);
		    			// alist holds only the non-empty times, so the next-time lookup receives
		    			// them sorted together ahead of any blanks.
		    			ArrayList<String> alist = new ArrayList<String>();
		    			if(!time1.equals("")){
		    				alist.add(time1);
		    			}
		    			if(!time2.equals("")){
		    				alist.add(time2);
		    			}
		    			if(!time3.equals("")){
		    				alist.add(time3);
		    			}
		    			if(!time4.equals("")){
		    				alist.add(time4);
		    			}
		    			if(!time5.equals("")){
		    				alist.add(time5);
		    			}
		    			
		    			// sorted non-empty times first, padded with empty strings up to five
		    			Collections.sort(alist);
		    			// Padding keeps exactly five entries for the five get calls below; for
		    			// example, times 20:00 and 08:00 sort to 08:00, 20:00 and gain three empty
		    			// strings.
		    			if(alist.size() == 1){
		    				alist.add("");
		    				alist.add("");
		    				alist.add("");
		    				alist.add("");
		    			}
		    			else if(alist.size() == 2){
		    				alist.add("");
		    				alist.add("");
		    				alist.add("");
		    			}
		    			else if(alist.size() == 3){
		    				alist.add("");
		    				alist.add("");
		    			}
		    			else if(alist.size() == 4){
		    				alist.add("");
		    			}
		    			// The result is used only for the row's Next text; the raw times kept
		    			// above stay unchanged for editing and for alarms.
		    			next_time_alist.add(MyUtils.findNextTimeToday(sDate,eDate,
		    					alist.get(0),alist.get(1),alist.get(2),alist.get(3),alist.get(4)));
	    			}
	    		}while(c.moveToPrevious());
			}
    		c.close();
		} 
        catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
		custom_adapter = new CustomAdapter();
		reminder_list.setAdapter(custom_adapter);
		// Either the no-reminders message or the list with its add image is shown, never both.
		if(medicine_alist.size() == 0){
			msg_lay.setVisibility(View.VISIBLE);
			list_lay.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
		}
		else{
			msg_lay.setVisibility(View.GONE);
			list_lay.setVisibility(View.VISIBLE);
			addImg.setVisibility(View.VISIBLE);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("in onActivityForResult.............");
    }
    
    // Alarm request codes are the medicine id followed by one digit:
    // 1-5 for the dose alarms, 6-9 and 0 for the history alarms.
    private void cancelReminder(String medicine_name,String requestCode){
		// PendingIntent matching compares the intent's component and request code but not its
		// extras, so these extras do not affect which alarm is cancelled.
		Intent alarmintent = new Intent(TodayReminders.this,AlarmReceiver.class);
		alarmintent.putExtra("title", getString(R.string.app_name));
		alarmintent.putExtra("note","Take Medicine : "+medicine_name);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// The request code is built by appending a digit as text and parsing it, so id 12 gives
		// 121; the parse sits outside the try, which catches only a failing cancel.
		PendingIntent sender1 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"1"),alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(sender1);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		PendingIntent sender2 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"2"),alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(sender2);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		PendingIntent sender3 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"3"),alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(sender3);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
			
		PendingIntent sender4 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"4"),alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(sender4);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
			
		PendingIntent sender5 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"5"),alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(sender5);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		// History alarms target a separate receiver without extras; for id 12 their codes are 126,
		// 127, 128, 129 and 120.
		Intent history_alarmintent = new Intent(TodayReminders.this,HistoryAlarmReceiver.class);
		PendingIntent history_sender1 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"6"),history_alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender1);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		PendingIntent history_sender2 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"7"),history_alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender2);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		PendingIntent history_sender3 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"8"),history_alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender3);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
			
		PendingIntent history_sender4 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"9"),history_alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender4);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
			
		PendingIntent history_sender5 = PendingIntent.getBroadcast(TodayReminders.this,Integer.parseInt(requestCode+"0"),history_alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		try{
			am.cancel(history_sender5);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	}
    
    private void deleteReminder(String medicine_name,int pos){
		// The same index is removed from all eleven lists so that later positions stay aligned
		// across them.
		medicine_alist.remove(pos);
		time_1_alist.remove(pos);
		time_2_alist.remove(pos);
		time_3_alist.remove(pos);
		time_4_alist.remove(pos);
		time_5_alist.remove(pos);
		enabled_alist.remove(pos);
		before_alist.remove(pos);
		start_date_alist.remove(pos);
		end_date_alist.remove(pos);
		next_time_alist.remove(pos);
		dbManager.open();
		try{
			// The database row is addressed by medicine name, not by list position, and any error
			// there is only logged.
			dbManager.deleteMedicineData(medicine_name);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		dbManager.close();
	}
    
	/**
	 * Builds today's date in the dd-MM-yyyy form used by the stored dates, zero-padding the day
	 * and month.
	 */
	private String getCurrentDate(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String Day;
		// Day 5 becomes 05, while day 12 stays 12.
		if(day < 10){
			Day = "0"+String.valueOf(day);
		}
		else{
			Day = ""+day;
		}
		String Month;
		int temp_month = month;
		// Calendar.MONTH counts from 0, so the test uses 9 before adding one: index 8 becomes 09,
		// and index 9 becomes 10 without padding.
		if(month < 9){
			 Month = "0"+ ++temp_month;
		}
		else{
			 Month = ""+ ++temp_month;
		}
		return Day+"-"+Month+"-"+String.valueOf(year);
	}
    
    /**
     * Reads the outer activity's lists directly, so the lists must already be rebuilt before
     * notifyDataSetChanged or a new adapter is set.
     */
    private class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return medicine_alist.size();
		}

		@Override
		public Object getItem(int position) {
			// Handlers look up data by position in the lists, so getItem and getItemId are not
			// relied on here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			 // New rows are inflated once and their child views cached in a ViewHolder in the tag;
			 // recycled rows reuse that holder.
			 if (v == null) {
				 v = getLayoutInflater().inflate(R.layout.custom_reminder_list, null);
				 holder = new ViewHolder();
				 holder.medicine_name_txt = (TextView) v.findViewById(R.id.medicine_name_txt);
				 holder.next_txt = (TextView) v.findViewById(R.id.nextTxt);
             	 holder.toggleSwitch = (Switch) v.findViewById(R.id.switch1);
                 holder.linLay = (LinearLayout) v.findViewById(R.id.linearLayout1);
                 v.setTag(holder);
			 }
			 else {
			     holder = (ViewHolder) v.getTag();
			 }
			 
			final String medicine_name = medicine_alist.get(pos);
			// a recycled row still carries the previous row's listener
			holder.toggleSwitch.setOnCheckedChangeListener(null);
			// The flag is stored as text and compared without case; any value other than true,
			// including an empty string, shows the row as disabled in grey.
			if(enabled_alist.get(pos).equalsIgnoreCase("true")){
				holder.toggleSwitch.setChecked(true);
				holder.medicine_name_txt.setTextColor(Color.parseColor("#1f1f1f"));
				holder.next_txt.setTextColor(Color.parseColor("#009fe3"));
			}
			else{
				holder.toggleSwitch.setChecked(false);
				holder.medicine_name_txt.setTextColor(Color.parseColor("#b6b6b6"));
				holder.next_txt.setTextColor(Color.parseColor("#b6b6b6"));
			}
			holder.medicine_name_txt.setText(medicine_name);
			holder.next_txt.setText("Next "+next_time_alist.get(pos));
			// A final copy lets the anonymous listener recolour this row's views.
			final ViewHolder holder1 = holder;
			holder.toggleSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					String medicine_id = MyUtils.getMedicineId(TodayReminders.this,medicine_name);
					if(isChecked){
						holder1.medicine_name_txt.setTextColor(Color.parseColor("#1f1f1f"));
						holder1.next_txt.setTextColor(Color.parseColor("#009fe3"));
						// The whole set of lists is passed with pos so the alarms are built from
						// this row's stored times and dates.
						MyUtils.setMedicineAlarm(TodayReminders.this,medicine_name,medicine_id,pos,time_1_alist,time_2_alist,
								time_3_alist,time_4_alist,time_5_alist,before_alist,start_date_alist,end_date_alist);
						dbManager.open();
						dbManager.updateEnableField(medicine_name, "true");
						dbManager.close();
						// Updating the in-memory flag keeps the switch state correct when this row
						// is recycled and redrawn without a reload.
						enabled_alist.set(pos,"true");
					}
					else{
						holder1.medicine_name_txt.setTextColor(Color.parseColor("#b6b6b6"));
						holder1.next_txt.setTextColor(Color.parseColor("#b6b6b6"));
						// Cancelling uses the same id-based request codes as deletion, but the
						// database row and list entries remain.
						cancelReminder(medicine_name,medicine_id);
						dbManager.open();
						dbManager.updateEnableField(medicine_name, "false");
						dbManager.close();
						enabled_alist.set(pos,"false");
					}
				}
			});
			return v;
		}
    }
    
    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
    	public TextView medicine_name_txt,next_txt;
    	public Switch toggleSwitch;
    	LinearLayout linLay;
    }
}
