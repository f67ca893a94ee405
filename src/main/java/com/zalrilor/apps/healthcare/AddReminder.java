/*
 * Lets the user create or edit a medicine reminder with a name, a start and end date, one to five
 * daily dose times, a lead time of 5 to 30 minutes and a notification tone. onCreate wires the
 * spinners, the date and time picker dialogs and the tone chooser; when the intent carries
 * update=true it first fills the form from the intent's extras. The picker fragments write their
 * results straight into the activity's fields and TextViews, and static fields tell them which
 * date or time slot is being edited. On save the form is validated and written through
 * MyDatabaseManager, and the row id is read back by name. setMedicineAlarm then schedules a daily
 * reminder alarm and a daily history alarm per dose and stores the chosen tone in shared
 * preferences.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends FragmentActivity so that getSupportFragmentManager() can show the support-library
 * DialogFragment pickers.
 */
public class AddReminder extends FragmentActivity{

	
	/**
	 * Opened and closed around each use: the save handler and getMedicineId call open() before a
	 * query or write and close() after it.
	 */
	MyDatabaseManager dbManager;
	
	EditText medicine_name_edit;
	
	/**
	 * number_spinner picks how many doses a day (1-5) and notify_me_spinner picks the lead time.
	 * Each backing list is filled in onCreate and each listener maps a position back to a value,
	 * so the list order and the listener branches must match.
	 */
	Spinner number_spinner,notify_me_spinner;
	ArrayList<String> number_alist,notify_me_alist;
	
	ImageView save_btn,cancel_btn;
	
	/**
	 * Static so the static DatePickerFragment can read it. The start and end layouts set it to
	 * "start" or "end" just before showing the picker, and onDateSet uses it to decide which
	 * fields to fill.
	 */
	static String start_or_end = "start";
	
	/**
	 * Start day and month are kept as the two-digit strings onDateSet builds, with a 1-based month
	 * such as "03". The start year has four digits, and the end date is one "DD-MM-YYYY" string
	 * passed as an extra to every alarm.
	 */
	private String selected_start_day,selected_start_month,selected_start_year,selected_end_date;
	/**
	 * Hour and minute of each dose slot, zero-padded by onTimeSet (e.g. "07" and "05").
	 * setMedicineAlarm parses them with Integer.parseInt, so every slot in use must be filled
	 * before it runs.
	 */
	private String hour_str_1,min_str_1;
	private String hour_str_2,min_str_2;
	private String hour_str_3,min_str_3;
	private String hour_str_4,min_str_4;
	private String hour_str_5,min_str_5;
	/**
	 * selected is the slot (1-5) the TimePickerFragment edits. total_times is how many slots are
	 * in use, set by the number spinner or by the update branch. Both are static, so the static
	 * fragment can read them and one value is shared by every instance of this activity.
	 */
	static int selected = 1,total_times = 1;
	
	/**
	 * Lead time in minutes as a string. It is subtracted from each dose time for the reminder
	 * alarm and is stored in the database row.
	 */
	private String before_str;
	
	LinearLayout startLay,endLay;
	/**
	 * Each date is shown as three TextViews holding DD, MM and the last two digits of the year.
	 * The texts "DD", "MM" and "YY" mean that no date has been picked, which save and
	 * DatePickerFragment test for.
	 */
	TextView startDDTxt,startMMTxt,startYYTxt;
	TextView endDDTxt,endMMTxt,endYYTxt;
	/**
	 * Each button shows either the placeholder "HH:MM" or the chosen time in that form. Save
	 * stores this text as it stands, and TimePickerFragment parses it back.
	 */
	Button time1_btn,time2_btn,time3_btn,time4_btn,time5_btn;
	
	/**
	 * Rows for slots 2-5 only; slot 1's row has no field because it is always shown.
	 */
	LinearLayout time2_lay,time3_lay,time4_lay,time5_lay;
	
	/**
	 * True when the launching intent asked to edit an existing reminder. It switches save from
	 * insert to update and lets setMedicineAlarm cancel the alarms of unused slots.
	 */
	boolean update;
	/**
	 * The name the reminder had when the edit started. It is the key passed to updateMedicineData
	 * and lets the duplicate check pass when the name is unchanged.
	 */
	private String medicine_name_update;
	
	Button notifToneBtn;
	/**
	 * Index into the three parallel tone lists; 0 is the system default notification tone.
	 */
	int ring_index ;
	String[] toneArr;
	/**
	 * Parallel lists in which entry i of each describes the same tone. Entry 0 is a placeholder
	 * for the default tone with an empty URI and id, so the indexes line up with toneArr and with
	 * the dialog's positions.
	 */
	ArrayList<String> toneTitle,toneUri,toneId;
	/**
	 * The tone now previewing. It is stopped before another one plays and whenever the dialog
	 * closes.
	 */
	Ringtone ring;
	/**
	 * The default notification tone, previewed for entry 0 and saved when entry 0 is kept.
	 */
	Uri defaultUri;
	
	/**
	 * Default shared preferences. The chosen tone's URI is written here under "tone" on each
	 * successful save.
	 */
	SharedPreferences pref;
	
	
	/**
	 * Builds the form in a fixed order. The views and listeners come first, then the update
	 * prefill, which needs those views. The save and cancel handlers follow, and the tone list is
	 * built last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_reminder);
		
		try {
			// Adds keyboard-hiding touch listeners to every non-EditText view under the root. Any
			// failure is ignored, so the screen still opens.
			setupUI(findViewById(R.id.parent));
		} catch (Exception e1) {
		}
		
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		dbManager = new MyDatabaseManager(AddReminder.this);
		
		toneTitle = new ArrayList<>();
		toneUri = new ArrayList<>();
		toneId = new ArrayList<>();
		
		// Defaults to false, so a plain launch creates a new reminder.
		update = getIntent().getBooleanExtra("update", false);
		
		// Every date and time field starts as an empty string rather than null. The pickers or the
		// update branch overwrite these fields.
		selected_start_day = new String();
		selected_start_month = new String();
		selected_start_year = new String();
		selected_end_date = new String();
		
		hour_str_1 = new String();
		min_str_1 = new String();
		
		hour_str_2 = new String();
		min_str_2 = new String();
		
		hour_str_3 = new String();
		min_str_3 = new String();
		
		hour_str_4 = new String();
		min_str_4 = new String();
		
		hour_str_5 = new String();
		min_str_5 = new String();
		
		// Matches the first notify-me entry, which is the spinner's initial position.
		before_str = "5";
		
		medicine_name_update = new String();
		
		notifToneBtn = (Button) findViewById(R.id.notify_tone_btn);
		medicine_name_edit = (EditText) findViewById(R.id.medicine_name_edit);
		number_spinner = (Spinner) findViewById(R.id.number_spinner);
		notify_me_spinner = (Spinner) findViewById(R.id.notify_me_spinner);
		
		startLay = (LinearLayout) findViewById(R.id.startLay);
		endLay = (LinearLayout) findViewById(R.id.endLay);
		
		startDDTxt = (TextView) findViewById(R.id.startddTxt);
		startMMTxt = (TextView) findViewById(R.id.startmmTxt);
		startYYTxt = (TextView) findViewById(R.id.startyyTxt);
		endDDTxt = (TextView) findViewById(R.id.endddTxt);
		endMMTxt = (TextView) findViewById(R.id.endmmTxt);
		endYYTxt = (TextView) findViewById(R.id.endyyTxt);

		time1_btn = (Button) findViewById(R.id.time_1_btn);
		time2_btn = (Button) findViewById(R.id.time_2_btn);
		time3_btn = (Button) findViewById(R.id.time_3_btn);
		time4_btn = (Button) findViewById(R.id.time_4_btn);
		time5_btn = (Button) findViewById(R.id.time_5_btn);
		
		save_btn = (ImageView) findViewById(R.id.save_btn);
		cancel_btn = (ImageView) findViewById(R.id.cancel_btn);
		
		time2_lay = (LinearLayout) findViewById(R.id.time_2_layout);
		time3_lay = (LinearLayout) findViewById(R.id.time_3_layout);
		time4_lay = (LinearLayout) findViewById(R.id.time_4_layout);
		time5_lay = (LinearLayout) findViewById(R.id.time_5_layout);
		
		
		
		// Dose counts 1-5; position p means p+1 doses a day.
		number_alist = new ArrayList<>();
		
		number_alist.add("1");
		number_alist.add("2");
		number_alist.add("3");
		number_alist.add("4");
		number_alist.add("5");
		
		// An anonymous ArrayAdapter subclass with no overrides, so it behaves as a plain
		// ArrayAdapter that uses the custom item layout.
		number_spinner.setAdapter(new ArrayAdapter<String>(AddReminder.this, R.layout.custom_simple_spinner_dropdown_item2,number_alist) {
			
		});
		
		number_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Slot 1 is always shown, and position p shows rows 2 to p+1 and hides the rest.
				// Example: position 2 gives total_times 3, with rows 2 and 3 visible and rows 4
				// and 5 gone.
				total_times = position+1;
				// Hiding a row keeps its button's time text. Save reads only the first total_times
				// buttons, so the times in hidden rows are not stored.
				if(position == 0){
					time2_lay.setVisibility(View.GONE);
					time3_lay.setVisibility(View.GONE);
					time4_lay.setVisibility(View.GONE);
					time5_lay.setVisibility(View.GONE);
				}else if(position == 1){
					time2_lay.setVisibility(View.VISIBLE);
					time3_lay.setVisibility(View.GONE);
					time4_lay.setVisibility(View.GONE);
					time5_lay.setVisibility(View.GONE);
				}else if(position == 2){
					time2_lay.setVisibility(View.VISIBLE);
					time3_lay.setVisibility(View.VISIBLE);
					time4_lay.setVisibility(View.GONE);
					time5_lay.setVisibility(View.GONE);
				}else if(position == 3){
					time2_lay.setVisibility(View.VISIBLE);
					time3_lay.setVisibility(View.VISIBLE);
					time4_lay.setVisibility(View.VISIBLE);
					time5_lay.setVisibility(View.GONE);
				}else if(position == 4){
					time2_lay.setVisibility(View.VISIBLE);
					time3_lay.setVisibility(View.VISIBLE);
					time4_lay.setVisibility(View.VISIBLE);
					time5_lay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		// Display labels only. The listener below turns the position into minutes, so both must
		// stay in the same order.
		notify_me_alist = new ArrayList<>();
		
		notify_me_alist.add("5 mins before");
		notify_me_alist.add("10 mins before");
		notify_me_alist.add("15 mins before");
		notify_me_alist.add("20 mins before");
		notify_me_alist.add("30 mins before");
				
		notify_me_spinner.setAdapter(new ArrayAdapter<String>(AddReminder.this, R.layout.custom_simple_spinner_dropdown_item2,notify_me_alist) {
			
		});
		
		notify_me_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0-4 map to 5, 10, 15, 20 and 30 minutes; any other position leaves
				// before_str unchanged.
				if(position == 0){
					before_str = "5";
				}else if(position == 1){
					before_str = "10";
				}else if(position == 2){
					before_str = "15";
				}else if(position == 3){
					before_str = "20";
				}else if(position == 4){
					before_str = "30";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		startLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be set before show(), because the fragment reads start_or_end both in
				// onCreateDialog and in onDateSet.
				start_or_end = "start";
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		endLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the start picker, but the fragment then targets the end-date fields.
				start_or_end = "end";
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		time1_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tells TimePickerFragment which button and which hour/minute fields to read and
				// write. The five time handlers differ only in this value.
				selected = 1;
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		time2_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selected = 2;
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		time3_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selected = 3;
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		time4_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selected = 4;
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		time5_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selected = 5;
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		
		// Edit mode fills every control from intent extras. time1-time5, start_date, end_date and
		// before are read without null checks, so the caller must supply all of them, with empty
		// strings for unused times.
		if(update){
			System.out.println("in update.................");
			// Kept apart from the EditText so that save can tell whether the name changed.
			medicine_name_update = getIntent().getStringExtra("medicine_name");
			
			medicine_name_edit.setText(medicine_name_update);
			String time1 = getIntent().getStringExtra("time1");
			String time2 = getIntent().getStringExtra("time2");
			String time3 = getIntent().getStringExtra("time3");
			String time4 = getIntent().getStringExtra("time4");
			String time5 = getIntent().getStringExtra("time5");
			String start_date = getIntent().getStringExtra("start_date");
			selected_end_date = getIntent().getStringExtra("end_date");
			
			// An empty time extra shows the "HH:MM" placeholder, the same text that save and
			// TimePickerFragment treat as unset.
			if(time1.equalsIgnoreCase("")){
				time1_btn.setText("HH:MM");
			}else{
				time1_btn.setText(time1);
			}
			if(time2.equalsIgnoreCase("")){
				time2_btn.setText("HH:MM");
			}else{
				time2_btn.setText(time2);
			}
			if(time3.equalsIgnoreCase("")){
				time3_btn.setText("HH:MM");
			}else{
				time3_btn.setText(time3);
			}
			if(time4.equalsIgnoreCase("")){
				time4_btn.setText("HH:MM");
			}else{
				time4_btn.setText(time4);
			}
			if(time5.equalsIgnoreCase("")){
				time5_btn.setText("HH:MM");
			}else{
				time5_btn.setText(time5);
			}
			// Splits "DD-MM-YYYY" at the first and last dash. Example: "05-03-2024" gives day
			// "05", month "03" and year "2024", and substring(2) then shows "24".
			selected_start_day = start_date.substring(0,start_date.indexOf("-"));
			selected_start_month = start_date.substring(start_date.indexOf("-")+1,start_date.lastIndexOf("-"));
			selected_start_year = start_date.substring(start_date.lastIndexOf("-")+1);
			
			
			startDDTxt.setText(selected_start_day);
			startMMTxt.setText(selected_start_month);
			startYYTxt.setText(selected_start_year.substring(2));
			
			// The end date is shown but not split into fields. lastIndexOf("-")+3 skips the dash
			// and the two century digits, so "30-06-2024" shows "24".
			endDDTxt.setText(selected_end_date.substring(0,selected_end_date.indexOf("-")));
			endMMTxt.setText(selected_end_date.substring(selected_end_date.indexOf("-")+1,selected_end_date.lastIndexOf("-")));
			endYYTxt.setText(selected_end_date.substring(selected_end_date.lastIndexOf("-")+3));
			
			// Slot 1 is parsed without an emptiness check, so in edit mode time1 must be a
			// non-empty "HH:MM" string.
			hour_str_1 = time1.substring(0, time1.indexOf(":"));
			min_str_1 = time1.substring(time1.indexOf(":")+1);
			
			if(!time2.equalsIgnoreCase("")){
				hour_str_2 = time2.substring(0, time2.indexOf(":"));
				min_str_2 = time2.substring(time2.indexOf(":")+1);
			}
			if(!time3.equalsIgnoreCase("")){
				hour_str_3 = time3.substring(0, time3.indexOf(":"));
				min_str_3 = time3.substring(time3.indexOf(":")+1);
			}
			if(!time4.equalsIgnoreCase("")){
				hour_str_4 = time4.substring(0, time4.indexOf(":"));
				min_str_4 = time4.substring(time4.indexOf(":")+1);
			}
			if(!time5.equalsIgnoreCase("")){
				hour_str_5 = time5.substring(0, time5.indexOf(":"));
				min_str_5 = time5.substring(time5.indexOf(":")+1);
			}
			
			// The count is the number of leading non-empty times, so the first empty one among
			// time2-time5 ends it. Example: time2 set and time3 empty give 2.
			if(time2.equalsIgnoreCase("")){
				total_times = 1;
			}
			else if(time3.equalsIgnoreCase("")){
				total_times = 2;
			}
			else if(time4.equalsIgnoreCase("")){
				total_times = 3;
			}
			else if(time5.equalsIgnoreCase("")){
				total_times = 4;
			}else{
				total_times = 5;
			}
			
			// Selecting position total_times-1 lets the number spinner's listener show the
			// matching time rows.
			number_spinner.setSelection(total_times-1);
			
			// A before value outside 5, 10, 15, 20 and 30 matches no branch, so the spinner is not
			// moved.
			before_str = getIntent().getStringExtra("before");
			if(before_str.equalsIgnoreCase("5")){
				notify_me_spinner.setSelection(0);
			}else if(before_str.equalsIgnoreCase("10")){
				notify_me_spinner.setSelection(1);
			}else if(before_str.equalsIgnoreCase("15")){
				notify_me_spinner.setSelection(2);
			}else if(before_str.equalsIgnoreCase("20")){
				notify_me_spinner.setSelection(3);
			}else if(before_str.equalsIgnoreCase("30")){
				notify_me_spinner.setSelection(4);
			}
		}
		
		
		// Validates and saves in this order: a non-empty name, no clash with another reminder's
		// name, then the start date, the end date and each time in use. The dates and times are
		// checked inside the branch for the current total_times. The first failure shows a toast
		// and returns without writing anything.
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String medicine_name_str = medicine_name_edit.getText().toString();
				System.out.println("total_times...."+total_times);
				if(medicine_name_str.equalsIgnoreCase("")){
					Toast.makeText(AddReminder.this, "Please enter Medicine Name", Toast.LENGTH_SHORT).show();
				}else{
					
					// Collects every stored medicine name from column 0 of getMedicineData,
					// walking from the last row back to the first; the order doesn't matter for
					// contains(). If the query throws, the exception is logged and the check runs
					// on whatever names were read.
					ArrayList<String> temp_med_alist = new ArrayList<>();
					dbManager.open();
					try {
						Cursor c = dbManager.getMedicineData();
						if (c.moveToLast()) {
					        do {
					        	temp_med_alist.add(c.getString(0));
					        } while (c.moveToPrevious());
					    }
						c.close();
					} catch (Exception e) {
						System.out.println("ex....."+e);
						e.printStackTrace();
					}
					// Closed before any branch below opens the manager again for the write.
					dbManager.close();
					
					// The duplicate-name check is skipped only when an update keeps the reminder's
					// own name, so renaming it to another existing name is blocked as well.
					if(temp_med_alist.contains(medicine_name_str) && !(update && medicine_name_str.equals(medicine_name_update))){
						// Matching is exact and case-sensitive, because it uses List.contains on
						// the raw text.
						Toast.makeText(AddReminder.this, "Reminder for "+medicine_name_str+" is already present", Toast.LENGTH_LONG).show();
					}else{
						// Rebuilds each date from the TextViews with the "20" century prefix.
						// Example: "05", "03", "24" give "05-03-2024". Untouched placeholders give
						// exactly "DD-MM-20YY", which each branch below tests for.
						String start_date_str = startDDTxt.getText().toString()+"-"+startMMTxt.getText().toString()+"-20"+startYYTxt.getText().toString();
						String end_date_str = endDDTxt.getText().toString()+"-"+endMMTxt.getText().toString()+"-20"+endYYTxt.getText().toString();
						
						// One branch per dose count. Each branch reads only the first total_times
						// buttons and passes "" for the unused time columns. The branches differ
						// only in how many times they check and store, and a count outside 1-5
						// saves nothing.
						if(total_times == 1){
							String time1_str = time1_btn.getText().toString();
							if(start_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select start date", Toast.LENGTH_SHORT).show();
							}else if(end_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select end date", Toast.LENGTH_SHORT).show();
							}
							else if(time1_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}
							else{
								// Reopened for the write itself; a failed insert or update is only
								// logged, and the flow goes on to schedule the alarms.
								dbManager.open();
								try {
									// updateMedicineData takes the old name to find the row and
									// the new name to store, while insert takes only the new name.
									// Every branch passes the same "true" argument.
									if(update){
										dbManager.updateMedicineData(medicine_name_update, medicine_name_str, time1_str, "", "", "", "", "true",before_str,start_date_str,end_date_str);
									}else{
										dbManager.insertMedicineData(medicine_name_str, time1_str,"","" ,"","","true",before_str,start_date_str,end_date_str);
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ex......"+e);
								}
								dbManager.close();
								
								// The id is looked up by the name just saved, after the write,
								// because the alarms' request codes are built from it.
								String tempId = getMedicineId(medicine_name_str);
								
								// Scheduling uses the hour/min fields and the start-date fields,
								// not the button text. Those fields must therefore be set, either
								// by the pickers or by the update branch.
								setMedicineAlarm(medicine_name_str,tempId);
								
								// Result code 1000 with an empty intent is returned only after a
								// save; cancel finishes without calling setResult.
								Intent returnIntent = new Intent();
								setResult(1000,returnIntent);        
								finish();
							}
						}else if(total_times == 2){
							System.out.println("total_times........................."+total_times);
							String time1_str = time1_btn.getText().toString();
							String time2_str = time2_btn.getText().toString();
							if(start_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select start date", Toast.LENGTH_SHORT).show();
							}else if(end_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select end date", Toast.LENGTH_SHORT).show();
							}else if(time1_str.equalsIgnoreCase("HH:MM")){
								System.out.println("in if............."+time1_str);
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time2_str.equalsIgnoreCase("HH:MM")){
								System.out.println("in elseif............."+time2_str);
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else{
								System.out.println("in else............."+time1_str+"......"+time2_str);
								dbManager.open();
								try {
									if(update){
										// Same write as the one-dose branch, with time2 filled and
										// "" for slots 3-5.
										dbManager.updateMedicineData(medicine_name_update, medicine_name_str, time1_str, time2_str, "", "", "", "true",before_str,start_date_str,end_date_str);
									}else{
										dbManager.insertMedicineData(medicine_name_str, time1_str,time2_str ,"","","","true",before_str,start_date_str,end_date_str);
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ex......"+e);
								}
								dbManager.close();
								
								String tempId = getMedicineId(medicine_name_str);
								
								setMedicineAlarm(medicine_name_str,tempId);
								
								Intent returnIntent = new Intent();
								setResult(1000,returnIntent);        
								finish();
							}
						}else if(total_times == 3){
							String time1_str = time1_btn.getText().toString();
							String time2_str = time2_btn.getText().toString();
							String time3_str = time3_btn.getText().toString();
							if(start_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select start date", Toast.LENGTH_SHORT).show();
							}else if(end_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select end date", Toast.LENGTH_SHORT).show();
							}else if(time1_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time2_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time3_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else{
								dbManager.open();
								try {
									if(update){
										dbManager.updateMedicineData(medicine_name_update, medicine_name_str, time1_str, time2_str, time3_str, "", "", "true",before_str,start_date_str,end_date_str);
									}else{
										dbManager.insertMedicineData(medicine_name_str, time1_str,time2_str,time3_str,"","","true",before_str,start_date_str,end_date_str);
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ex......"+e);
								}
								dbManager.close();
								
								String tempId = getMedicineId(medicine_name_str);
								
								setMedicineAlarm(medicine_name_str,tempId);
								
								Intent returnIntent = new Intent();
								setResult(1000,returnIntent);        
								finish();
							}
						}else if(total_times == 4){
							String time1_str = time1_btn.getText().toString();
							String time2_str = time2_btn.getText().toString();
							String time3_str = time3_btn.getText().toString();
							String time4_str = time4_btn.getText().toString();
							if(start_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select start date", Toast.LENGTH_SHORT).show();
							}else if(end_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select end date", Toast.LENGTH_SHORT).show();
							}else if(time1_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time2_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time3_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time4_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else{
								dbManager.open();
								try {
									if(update){
										dbManager.updateMedicineData(medicine_name_update, medicine_name_str, time1_str, time2_str, time3_str, time4_str, "", "true",before_str,start_date_str,end_date_str);
									}else{
										dbManager.insertMedicineData(medicine_name_str, time1_str,time2_str,time3_str ,time4_str,"","true",before_str,start_date_str,end_date_str);
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ex......"+e);
								}
								dbManager.close();
								
								String tempId = getMedicineId(medicine_name_str);
								
								setMedicineAlarm(medicine_name_str,tempId);
								
								Intent returnIntent = new Intent();
								setResult(1000,returnIntent);        
								finish();
							}
						}
						else if(total_times == 5){
							String time1_str = time1_btn.getText().toString();
							String time2_str = time2_btn.getText().toString();
							String time3_str = time3_btn.getText().toString();
							String time4_str = time4_btn.getText().toString();
							String time5_str = time5_btn.getText().toString();
							if(start_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select start date", Toast.LENGTH_SHORT).show();
							}else if(end_date_str.equalsIgnoreCase("DD-MM-20YY")){
								Toast.makeText(AddReminder.this, "Please select end date", Toast.LENGTH_SHORT).show();
							}else if(time1_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time2_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time3_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time4_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else if(time5_str.equalsIgnoreCase("HH:MM")){
								Toast.makeText(AddReminder.this, "Please select Time", Toast.LENGTH_SHORT).show();
							}else{
								dbManager.open();
								try {
									if(update){
										dbManager.updateMedicineData(medicine_name_update, medicine_name_str, time1_str, time2_str, time3_str, time4_str, time5_str, "true",before_str,start_date_str,end_date_str);
									}else{
										dbManager.insertMedicineData(medicine_name_str, time1_str,time2_str,time3_str ,time4_str,time5_str,"true",before_str,start_date_str,end_date_str);
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ex......"+e);
								}
								dbManager.close();
								
								String tempId = getMedicineId(medicine_name_str);
								
								setMedicineAlarm(medicine_name_str,tempId);
								
								Intent returnIntent = new Intent();
								setResult(1000,returnIntent);        
								finish();
							}
						}
						
					}
				}
			}
		});
		
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Entry 0 is the default notification tone, followed by every tone listed by the
		// RingtoneManager cursor. The "" placeholders keep the three lists aligned.
		ring_index = 0;
		defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		toneTitle.add("Default Tone");
		toneId.add("");
		toneUri.add("");
		try{
			RingtoneManager manager = new RingtoneManager(AddReminder.this);
			// Lists ringtones (TYPE_RINGTONE), while entry 0 uses the default of
			// TYPE_NOTIFICATION.
			manager.setType(RingtoneManager.TYPE_RINGTONE );
			Cursor cursor = manager.getCursor();
			// URI_COLUMN_INDEX holds the collection URI and ID_COLUMN_INDEX the row id; these are
			// later joined with "/" to form the tone's own URI. If the query throws, the list
			// keeps only the default entry.
			while(cursor.moveToNext()){
				toneTitle.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				toneUri.add(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
				toneId.add(cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// Copy of the titles as an array, the form setSingleChoiceItems needs, with the same
		// indexes as the lists.
		toneArr = new String[toneTitle.size()];
		for(int i=0;i<toneTitle.size();i++){
			toneArr[i] = toneTitle.get(i);
		}
		
		// A new or edited reminder starts by showing the default tone, matching ring_index 0.
		notifToneBtn.setText(toneTitle.get(0));
		
		notifToneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens with entry 0 checked, whatever ring_index holds. Tapping an
				// entry previews it, and OK keeps the last previewed index. Cancel or back
				// restores ring_index from the button's text.
				AlertDialog.Builder builder = new AlertDialog.Builder(AddReminder.this);
				builder.setTitle("Select Tone")
					   .setSingleChoiceItems(toneArr, 0, new DialogInterface.OnClickListener() {
					       @Override
					       public void onClick(DialogInterface dialog,int which) {
					           try {
					        	   // Stops the previous preview so that only one tone plays at a
					        	   // time.
					        	   if(ring!= null){
					        		   ring.stop();
					        	   }
					        	   
								   // Entry 0 plays the default notification tone. Any other entry
								   // builds its URI from the collection URI, a "/" and the id.
								   if(which == 0)
								        ring = RingtoneManager.getRingtone(AddReminder.this,defaultUri);
								   else
								   		ring = RingtoneManager.getRingtone(AddReminder.this,Uri.parse(toneUri.get(which)+"/"+toneId.get(which)));
								   ring.play();
								   // Set only after play() returns, so if getting or playing the
								   // tone throws, the previous index stays.
								   ring_index = which;
					           } catch (Exception e) {
					               e.printStackTrace();
					           }

					       }
					   })
					   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int id) {
					    	   if(ring!= null){
				        		   ring.stop();
				        	   }
					    	   
					    	   // The button text is the only lasting record of the choice until
					    	   // save writes the tone preference.
					    	   notifToneBtn.setText(toneTitle.get(ring_index));
					       }
					   })
					   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int id) {
					    	   if(ring!= null){
				        		   ring.stop();
				        	   }
					    	   // indexOf finds the first entry with the button's title, so tones
					    	   // with the same title resolve to the first one.
					    	   ring_index = toneTitle.indexOf(notifToneBtn.getText().toString());
					       }
					   }).setOnCancelListener(new DialogInterface.OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	if(ring!= null){
				        		   ring.stop();
				        	   }
					    	// Back press or a tap outside the dialog gets the same rollback as
					    	// Cancel.
					    	ring_index = toneTitle.indexOf(notifToneBtn.getText().toString());
					    }
					});
				
				builder.show();
			}
		});
	}
	
	/**
	 * For each of the first total_times slots, schedules a daily reminder alarm at the dose time
	 * minus before_str minutes and a daily history alarm at the dose time. Request codes are the
	 * medicine id followed by one digit: 1-5 for the reminders of slots 1-5 and 6, 7, 8, 9, 0 for
	 * their history alarms. Example: id "12" gives 121 and 126 for slot 1. Each pending intent is
	 * cancelled just before it is set, so a second save replaces the alarms.
	 */
	private void setMedicineAlarm(String medicine_name,String requestCode){
		
		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);

		// Snapshot of now; every comparison below uses this one instant.
		Calendar current_cal = Calendar.getInstance();
		// The month is turned from the text's 1-based value to Calendar's 0-based value, and the
		// field is overwritten. Each call therefore moves it down by one more; the dd-MM-yyyy
		// string built below adds the 1 back.
		selected_start_month = String.valueOf(Integer.parseInt(selected_start_month)-1);
		Calendar selected_cal = Calendar.getInstance();
		// Starts from now and replaces the date, hour, minute and second with the start date and
		// slot 1's time.
		selected_cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selected_start_day));
		selected_cal.set(Calendar.MONTH, Integer.parseInt(selected_start_month));
		selected_cal.set(Calendar.YEAR, Integer.parseInt(selected_start_year));
		selected_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_str_1));
		selected_cal.set(Calendar.MINUTE, Integer.parseInt(min_str_1));
		selected_cal.set(Calendar.SECOND, 0);
		
		System.out.println("selected day......."+selected_start_day);
		System.out.println("selected month......."+selected_start_month);
		System.out.println("selected year......."+selected_start_year);
		System.out.println("selected hour......."+hour_str_1);
		System.out.println("selected min......."+min_str_1);
		
		Date sel_date_temp=null,cur_date_temp = null;
		// Both dates are parsed with the same day-level format, so the comparison ignores the time
		// of day. Example: a start of 05-03-2024 is before a today of 06-03-2024 even when the
		// dose is later in the day.
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		try {
			sel_date_temp = curFormater.parse(selected_start_day+"-"+(Integer.parseInt(selected_start_month)+1)+"-"+selected_start_year);
			// Both strings carry the real month, so before() below compares the real days.
			cur_date_temp = curFormater.parse(String.valueOf(current_cal.get(Calendar.DAY_OF_MONTH))+"-"+String.valueOf(current_cal.get(Calendar.MONTH)+1)+"-"+String.valueOf(current_cal.get(Calendar.YEAR)));
		} catch (Exception e) {
			System.out.println("ex.."+e);
			e.printStackTrace();
		}
		
			if(sel_date_temp.before(cur_date_temp)){
				// If the start date is in the past, the calendar is moved to today's date (year,
				// month and day), keeping the dose time; the next step then adds a day if needed.
				selected_cal.set(current_cal.get(Calendar.YEAR), current_cal.get(Calendar.MONTH), current_cal.get(Calendar.DAY_OF_MONTH));
			}
			// The reminder time is the dose time minus the lead. Example: a dose at 08:00 with
			// before_str "15" gives 07:45.
			selected_cal.add(Calendar.MINUTE, -Integer.parseInt(before_str));
			// A reminder time at or before now moves to the next day. Example: at 07:50 on the
			// start day, a 07:45 reminder becomes 07:45 tomorrow.
			if(selected_cal.getTimeInMillis() <= current_cal.getTimeInMillis()){
				selected_cal.add(Calendar.DATE, 1);
				System.out.println("date incremented....................");
			}
			
			// Extras carried to AlarmReceiver: the title, a note with the medicine and the slot
			// time, the "medicine" type tag, the end date and the request code as a string.
			Intent alarmintent1 = new Intent(AddReminder.this, AlarmReceiver.class);
			alarmintent1.putExtra("title", getString(R.string.app_name));
	        alarmintent1.putExtra("note", "Medicine Reminder - "+medicine_name+" - "+hour_str_1+":"+min_str_1);
	        alarmintent1.putExtra("intent","medicine");
	        alarmintent1.putExtra("end_date",selected_end_date);
	        alarmintent1.putExtra("requestCode", requestCode+"1");
	        // The slot digit is appended to the id string, e.g. "12"+"1" gives 121.
	        // FLAG_UPDATE_CURRENT updates the extras of an existing matching pending intent.
	        PendingIntent sender1 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"1"),  alarmintent1, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	        try{
	            // Cancelling first clears an alarm left with the same request code by an earlier
	            // save of this reminder.
	            am.cancel(sender1);
	        }catch(Exception e){
	        	e.printStackTrace();
	        	System.out.println("ex....."+e);
	        }
	        // The alarm repeats every AlarmManager.INTERVAL_DAY (24 hours). The first trigger is the
	        // dose time minus the chosen lead time.
	        am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender1);
	        
	        // Adds the lead back, so the history alarm fires at the dose time itself. Example:
	        // 07:45 goes back to 08:00, one day later if the reminder was moved.
	        selected_cal.add(Calendar.MINUTE, Integer.parseInt(before_str));
	        
	        Intent history_alarmintent1 = new Intent(AddReminder.this, HistoryAlarmReceiver.class);
	        System.out.println("medicine name......."+medicine_name);
	        history_alarmintent1.putExtra("medName",medicine_name);
	        // The history alarm carries the button's "HH:MM" text, not the parsed fields.
	        history_alarmintent1.putExtra("time",time1_btn.getText().toString());
	        history_alarmintent1.putExtra("end_date",selected_end_date);
	        history_alarmintent1.putExtra("requestCode", requestCode+"6");
	        // Slot 1's history alarm uses digit 6, which keeps its code apart from the reminder
	        // codes 1-5.
	        PendingIntent history_sender1 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"6"),  history_alarmintent1, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	        try{
	            am.cancel(history_sender1);
	        }catch(Exception e){
	        	e.printStackTrace();
	        	System.out.println("ex....."+e);
	        }
	        am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, history_sender1);
	        
	        // Slots 2-5 repeat slot 1's steps with their own hour/min fields, button and digits.
	        if(total_times >= 2){
	        	Intent alarmintent2 = new Intent(AddReminder.this, AlarmReceiver.class);
	    		alarmintent2.putExtra("title", getString(R.string.app_name));
	            alarmintent2.putExtra("note", "Medicine Reminder - "+medicine_name+" - "+hour_str_2+":"+min_str_2);
	            alarmintent2.putExtra("intent","medicine");
	            alarmintent2.putExtra("end_date",selected_end_date);
	            alarmintent2.putExtra("requestCode", requestCode+"2");
	            PendingIntent sender2 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"2"),  alarmintent2, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(sender2);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            
	            // A fresh calendar, so this slot's date starts again from the start date and not
	            // from slot 1's possibly moved date.
	            selected_cal = Calendar.getInstance();
    			selected_cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selected_start_day));
    			selected_cal.set(Calendar.MONTH, Integer.parseInt(selected_start_month));
    			selected_cal.set(Calendar.YEAR, Integer.parseInt(selected_start_year));
    			selected_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_str_2));
    			selected_cal.set(Calendar.MINUTE, Integer.parseInt(min_str_2));
    			selected_cal.set(Calendar.SECOND, 0);
    			
    			// Reuses the start-date check made for slot 1, since all slots share one start
    			// date.
    			if(sel_date_temp.before(cur_date_temp)){
    				selected_cal.set(current_cal.get(Calendar.YEAR), current_cal.get(Calendar.MONTH), current_cal.get(Calendar.DAY_OF_MONTH));
    			}
    			selected_cal.add(Calendar.MINUTE, -Integer.parseInt(before_str));
    			if(selected_cal.getTimeInMillis() <= current_cal.getTimeInMillis()){
    				selected_cal.add(Calendar.DATE, 1);
    				System.out.println("date incremented....................");
    			}
    			
    			
    			am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender2);
    			
    			selected_cal.add(Calendar.MINUTE, Integer.parseInt(before_str));
    			
    			Intent history_alarmintent2 = new Intent(AddReminder.this, HistoryAlarmReceiver.class);
	            history_alarmintent2.putExtra("medName",medicine_name);
	            history_alarmintent2.putExtra("time",time2_btn.getText().toString());
	            history_alarmintent2.putExtra("end_date",selected_end_date);
	            // Digit 7 for slot 2's history alarm; slots 3, 4 and 5 use 8, 9 and 0.
	            history_alarmintent2.putExtra("requestCode", requestCode+"7");
	            PendingIntent history_sender2 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"7"),  history_alarmintent2, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(history_sender2);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, history_sender2);
	        }
	        if(total_times >= 3){
	        	Intent alarmintent3 = new Intent(AddReminder.this, AlarmReceiver.class);
	    		alarmintent3.putExtra("title", getString(R.string.app_name));
	            alarmintent3.putExtra("note", "Medicine Reminder - "+medicine_name+" - "+hour_str_3+":"+min_str_3);
	            alarmintent3.putExtra("intent","medicine");
	            alarmintent3.putExtra("end_date",selected_end_date);
	            alarmintent3.putExtra("requestCode", requestCode+"3");
	            PendingIntent sender3 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"3"),  alarmintent3, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(sender3);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            
	            selected_cal = Calendar.getInstance();
    			selected_cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selected_start_day));
    			selected_cal.set(Calendar.MONTH, Integer.parseInt(selected_start_month));
    			selected_cal.set(Calendar.YEAR, Integer.parseInt(selected_start_year));
    			selected_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_str_3));
    			selected_cal.set(Calendar.MINUTE, Integer.parseInt(min_str_3));
    			selected_cal.set(Calendar.SECOND, 0);
    			
    			if(sel_date_temp.before(cur_date_temp)){
    				selected_cal.set(current_cal.get(Calendar.YEAR), current_cal.get(Calendar.MONTH), current_cal.get(Calendar.DAY_OF_MONTH));
    			}
    			selected_cal.add(Calendar.MINUTE, -Integer.parseInt(before_str));
    			if(selected_cal.getTimeInMillis() <= current_cal.getTimeInMillis()){
    				selected_cal.add(Calendar.DATE, 1);
    				System.out.println("date incremented....................");
    			}
    			
    			
    			am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender3);
    			
    			selected_cal.add(Calendar.MINUTE, Integer.parseInt(before_str));
    			
    			Intent history_alarmintent3 = new Intent(AddReminder.this, HistoryAlarmReceiver.class);
	            history_alarmintent3.putExtra("medName",medicine_name);
	            history_alarmintent3.putExtra("time",time3_btn.getText().toString());
	            history_alarmintent3.putExtra("end_date",selected_end_date);
	            history_alarmintent3.putExtra("requestCode", requestCode+"8");
	            PendingIntent history_sender3 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"8"),  history_alarmintent3, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(history_sender3);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, history_sender3);
	        }
	        if(total_times >= 4){
	        	Intent alarmintent4 = new Intent(AddReminder.this, AlarmReceiver.class);
	    		alarmintent4.putExtra("title", getString(R.string.app_name));
	            alarmintent4.putExtra("note", "Medicine Reminder - "+medicine_name+" - "+hour_str_4+":"+min_str_4);
	            alarmintent4.putExtra("intent","medicine");
	            alarmintent4.putExtra("end_date",selected_end_date);
	            alarmintent4.putExtra("requestCode", requestCode+"4");
	            PendingIntent sender4 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"4"),  alarmintent4, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(sender4);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            
	            selected_cal = Calendar.getInstance();
    			selected_cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selected_start_day));
    			selected_cal.set(Calendar.MONTH, Integer.parseInt(selected_start_month));
    			selected_cal.set(Calendar.YEAR, Integer.parseInt(selected_start_year));
    			selected_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_str_4));
    			selected_cal.set(Calendar.MINUTE, Integer.parseInt(min_str_4));
    			selected_cal.set(Calendar.SECOND, 0);
    			
    			if(sel_date_temp.before(cur_date_temp)){
    				selected_cal.set(current_cal.get(Calendar.YEAR), current_cal.get(Calendar.MONTH), current_cal.get(Calendar.DAY_OF_MONTH));
    			}
    			selected_cal.add(Calendar.MINUTE, -Integer.parseInt(before_str));
    			if(selected_cal.getTimeInMillis() <= current_cal.getTimeInMillis()){
    				selected_cal.add(Calendar.DATE, 1);
    				System.out.println("date incremented....................");
    			}
    			
    			
    			am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender4);
    			
    			selected_cal.add(Calendar.MINUTE, Integer.parseInt(before_str));
    			
    			Intent history_alarmintent4 = new Intent(AddReminder.this, HistoryAlarmReceiver.class);
	            history_alarmintent4.putExtra("medName",medicine_name);
	            history_alarmintent4.putExtra("time",time4_btn.getText().toString());
	            history_alarmintent4.putExtra("end_date",selected_end_date);
	            history_alarmintent4.putExtra("requestCode", requestCode+"9");
	            PendingIntent history_sender4 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"9"),  history_alarmintent4, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(history_sender4);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, history_sender4);
	        }
	        if(total_times >= 5){
	        	Intent alarmintent5 = new Intent(AddReminder.this, AlarmReceiver.class);
	    		alarmintent5.putExtra("title", getString(R.string.app_name));
	            alarmintent5.putExtra("note", "Medicine Reminder - "+medicine_name+" - "+hour_str_5+":"+min_str_5);
	            alarmintent5.putExtra("intent","medicine");
	            alarmintent5.putExtra("end_date",selected_end_date);
	            alarmintent5.putExtra("requestCode", requestCode+"5");
	            PendingIntent sender5 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"5"),  alarmintent5, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(sender5);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            
	            selected_cal = Calendar.getInstance();
    			selected_cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selected_start_day));
    			selected_cal.set(Calendar.MONTH, Integer.parseInt(selected_start_month));
    			selected_cal.set(Calendar.YEAR, Integer.parseInt(selected_start_year));
    			selected_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_str_5));
    			selected_cal.set(Calendar.MINUTE, Integer.parseInt(min_str_5));
    			selected_cal.set(Calendar.SECOND, 0);
    			
    			if(sel_date_temp.before(cur_date_temp)){
    				selected_cal.set(current_cal.get(Calendar.YEAR), current_cal.get(Calendar.MONTH), current_cal.get(Calendar.DAY_OF_MONTH));
    			}
    			selected_cal.add(Calendar.MINUTE, -Integer.parseInt(before_str));
    			if(selected_cal.getTimeInMillis() <= current_cal.getTimeInMillis()){
    				selected_cal.add(Calendar.DATE, 1);
    				System.out.println("date incremented....................");
    			}
    			
    			
    			am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender5);
    			
    			selected_cal.add(Calendar.MINUTE, Integer.parseInt(before_str));
    			
    			Intent history_alarmintent5 = new Intent(AddReminder.this, HistoryAlarmReceiver.class);
	            history_alarmintent5.putExtra("medName",medicine_name);
	            history_alarmintent5.putExtra("time",time5_btn.getText().toString());
	            history_alarmintent5.putExtra("end_date",selected_end_date);
	            // Slot 5's history alarm wraps to digit 0, matching (slot+5)%10 in the loop below.
	            history_alarmintent5.putExtra("requestCode", requestCode+"0");
	            PendingIntent history_sender5 = PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+"0"),  history_alarmintent5, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
	            try{
	                am.cancel(history_sender5);
	            }catch(Exception e){
	            	e.printStackTrace();
	            	System.out.println("ex....."+e);
	            }
	            am.setRepeating(AlarmManager.RTC_WAKEUP, selected_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, history_sender5);
	        }
	        // Editing to fewer doses also cancels the reminder and history alarms of the slots
	        // above the new count.
	        for(int slot = total_times+1; update && slot <= 5; slot++){
	        	// Example: in update mode, id "12" with total_times 3 cancels 124 and 129 for slot
	        	// 4, then 125 and 120 for slot 5. A new intent that holds only the receiver class
	        	// matches the scheduled one, because alarm matching ignores extras and compares
	        	// the request code and the intent's action, data, type, class and categories.
	        	am.cancel(PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+slot), new Intent(AddReminder.this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA));
	        	am.cancel(PendingIntent.getBroadcast(AddReminder.this, Integer.parseInt(requestCode+(slot+5)%10), new Intent(AddReminder.this, HistoryAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA));
	        }
	        
	        // The tone is stored under the single "tone" key on each save: the default
	        // notification URI for entry 0, otherwise the collection URI, "/" and the id.
	        Editor edit = pref.edit();
	        if(ring_index == 0){
	        	edit.putString("tone", defaultUri.toString());
	        }else{
	        	edit.putString("tone", toneUri.get(ring_index)+"/"+toneId.get(ring_index));
	        }
	        // commit() writes synchronously, before the caller finishes the activity.
	        edit.commit();
	}
	
	/**
	 * Returns column 0 of the last row that getIdFromName gives for the name, as a string. It
	 * returns "" when there is no row or the query throws. The caller appends slot digits to the
	 * result and parses it as an int.
	 */
	String getMedicineId(String medicine_name){
		String temp="";
		
		dbManager.open();
		try {
			Cursor c = dbManager.getIdFromName(medicine_name);
			if (c.moveToLast()) {
				temp = c.getString(0);
		    }
			c.close();
		} catch (Exception e) {
				System.out.println("ex....."+e);
				e.printStackTrace();
				// Any exception sets the id to "", the same value as having no match.
				temp = "";
		}
		dbManager.close();
		return temp;
	}
	
	/**
	 * This is a static fragment, so the system can recreate it after a configuration change. It
	 * reaches the fields of the activity it is attached to through getActivity().
	 */
	public static class DatePickerFragment extends DialogFragment
	                        implements DatePickerDialog.OnDateSetListener {

	    /**
	     * Opens at today's date, or at the date already shown in the target TextViews; the
	     * placeholder "DD" in the day field means no date is shown yet. Example: "05", "03", "24"
	     * open the picker at 5 March 2024, month index 2.
	     */
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	AddReminder activity = (AddReminder) getActivity();
	        // Use the current date as the default date in the picker
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);

	        if(start_or_end.equalsIgnoreCase("start")){
	        	if(!(activity.startDDTxt.getText().toString().equalsIgnoreCase("DD"))){
		        	day = Integer.parseInt(activity.startDDTxt.getText().toString());
		        	month = Integer.parseInt(activity.startMMTxt.getText().toString())-1;
		        	year = Integer.parseInt("20"+activity.startYYTxt.getText().toString());
		        }
	        }else if(start_or_end.equalsIgnoreCase("end")){
	        	if(!(activity.endDDTxt.getText().toString().equalsIgnoreCase("DD"))){
		        	day = Integer.parseInt(activity.endDDTxt.getText().toString());
		        	month = Integer.parseInt(activity.endMMTxt.getText().toString())-1;
		        	year = Integer.parseInt("20"+activity.endYYTxt.getText().toString());
		        }
	        }
	        
	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

	    /**
	     * Receives a 0-based month and stores zero-padded strings. Example: 2024, 8, 7 give "07"
	     * and "09", with "2024" stored and "24" shown. The start date goes into three fields and
	     * three TextViews, and the end date into one "DD-MM-YYYY" string and three TextViews.
	     */
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	AddReminder activity = (AddReminder) getActivity();
	    	String Day,Month;
	    	if(day < 10){
	    		Day = "0"+String.valueOf(day);
	    	}else{
	    		Day = ""+day;
	    	}
	    	// month < 9 is the same as month+1 < 10, so September (8) becomes "09" and October (9)
	    	// becomes "10".
	    	if(month < 9){
	    		Month = "0"+(month+1);
	    	}else{
	    		Month = ""+(month+1);
	    	}
	    	// Two-digit display year; save and the picker prepend "20" to rebuild the full year.
	    	String yearStr = String.valueOf(year).substring(2);
	    	if(start_or_end.equalsIgnoreCase("start")){
	    		activity.selected_start_day = Day;
	    		activity.selected_start_month = Month;
	    		activity.selected_start_year = String.valueOf(year);
	    		activity.startDDTxt.setText(Day);
	    		activity.startMMTxt.setText(Month);
	    		activity.startYYTxt.setText(yearStr);
	    	}else if(start_or_end.equalsIgnoreCase("end")){
	    		activity.selected_end_date = Day+"-"+Month+"-"+String.valueOf(year);
	    		activity.endDDTxt.setText(Day);
	    		activity.endMMTxt.setText(Month);
	    		activity.endYYTxt.setText(yearStr);
	    	}
	    }
	}
	
	/**
	 * Reads the static selected slot to choose which time button to prefill from and which
	 * activity fields to write.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		 
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	// Opens at the slot's current "HH:MM" text, or at the current time when the button
	    	// still shows the placeholder. The dialog follows the device's 12- or 24-hour setting,
	    	// but the listener gets hourOfDay as 0-23 either way.
	    	AddReminder activity = (AddReminder) getActivity();
	        // Use the current time as the default values for the picker
	        final Calendar c = Calendar.getInstance();
	        int hour = 0;
	        int minute = 0;
	        String temp;
	        if(selected == 1){
	        	temp = activity.time1_btn.getText().toString();
	        	if(temp.equalsIgnoreCase("HH:MM")){
	        		hour = c.get(Calendar.HOUR_OF_DAY);
		        	minute = c.get(Calendar.MINUTE);
	        	}else{
	        		// Splits at the colon, so "07:05" gives hour 7 and minute 5.
	        		hour = Integer.parseInt(temp.substring(0, temp.indexOf(":")));
	        		minute = Integer.parseInt(temp.substring(temp.indexOf(":")+1));
	        	}
	        	
	        }
	        else if(selected == 2){
	        	temp = activity.time2_btn.getText().toString();
	        	if(temp.equalsIgnoreCase("HH:MM")){
	        		hour = c.get(Calendar.HOUR_OF_DAY);
		        	minute = c.get(Calendar.MINUTE);
	        	}else{
	        		hour = Integer.parseInt(temp.substring(0, temp.indexOf(":")));
	        		minute = Integer.parseInt(temp.substring(temp.indexOf(":")+1));
	        	}
	        }
	        else if(selected == 3){
	        	temp = activity.time3_btn.getText().toString();
	        	if(temp.equalsIgnoreCase("HH:MM")){
	        		hour = c.get(Calendar.HOUR_OF_DAY);
		        	minute = c.get(Calendar.MINUTE);
	        	}else{
	        		hour = Integer.parseInt(temp.substring(0, temp.indexOf(":")));
	        		minute = Integer.parseInt(temp.substring(temp.indexOf(":")+1));
	        	}
	        }
	        else if(selected == 4){
	        	temp = activity.time4_btn.getText().toString();
	        	if(temp.equalsIgnoreCase("HH:MM")){
	        		hour = c.get(Calendar.HOUR_OF_DAY);
		        	minute = c.get(Calendar.MINUTE);
	        	}else{
	        		hour = Integer.parseInt(temp.substring(0, temp.indexOf(":")));
	        		minute = Integer.parseInt(temp.substring(temp.indexOf(":")+1));
	        	}
	        }
	        else if(selected == 5){
	        	temp = activity.time5_btn.getText().toString();
	        	if(temp.equalsIgnoreCase("HH:MM")){
	        		hour = c.get(Calendar.HOUR_OF_DAY);
		        	minute = c.get(Calendar.MINUTE);
	        	}else{
	        		hour = Integer.parseInt(temp.substring(0, temp.indexOf(":")));
	        		minute = Integer.parseInt(temp.substring(temp.indexOf(":")+1));
	        	}
	        }
	        

	        System.out.println("hour.........."+hour);
	        System.out.println("min........."+minute);
	        
	        // Create a new instance of TimePickerDialog and return it
	        return new TimePickerDialog(getActivity(), this, hour, minute,
	                DateFormat.is24HourFormat(getActivity()));
	    }

	    /**
	     * Pads the hour and minute to two digits, e.g. 7 and 5 become "07:05". Writes them both to
	     * the slot's button text and to the slot's hour/min fields, which setMedicineAlarm parses.
	     */
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	AddReminder activity = (AddReminder) getActivity();
	    	System.out.println("hour....."+hourOfDay);
        	System.out.println("min......."+minute);
        	
        	String hour = String.valueOf(hourOfDay);
        	String min = String.valueOf(minute);
        	
        	if(hourOfDay < 10){
        		hour = "0"+hourOfDay;
        	}
        	if(minute < 10){
        		min = "0"+minute;
        	}
        	
        	if(selected == 1){
        		activity.time1_btn.setText(hour+":"+min);
        		activity.hour_str_1 = hour;
        		activity.min_str_1 = min;
        	}
        	else if(selected == 2){
        		activity.time2_btn.setText(hour+":"+min);
        		activity.hour_str_2 = hour;
        		activity.min_str_2 = min;
        	}
        	else if(selected == 3){
        		activity.time3_btn.setText(hour+":"+min);
        		activity.hour_str_3 = hour;
        		activity.min_str_3 = min;
        	}
        	else if(selected == 4){
        		activity.time4_btn.setText(hour+":"+min);
        		activity.hour_str_4 = hour;
        		activity.min_str_4 = min;
        	}
        	else if(selected == 5){
        		activity.time5_btn.setText(hour+":"+min);
        		activity.hour_str_5 = hour;
        		activity.min_str_5 = min;
        	}
	    }
		 
	}
	
	/**
	 * Hides the keyboard for the window of the focused view. With no focused view,
	 * getCurrentFocus() returns null and the call throws, which the touch listener in setupUI
	 * catches.
	 */
	public static void hideSoftKeyboard(Activity activity) 
	{
		    InputMethodManager inputMethodManager = 
		    		(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(
		        activity.getCurrentFocus().getWindowToken(), 0);
    }

	/**
	 * Walks the view tree depth-first from the given view. Every view that is not an EditText gets
	 * a touch listener that hides the keyboard, and each ViewGroup recurses into its children. The
	 * new listener replaces any touch listener the view already had.
	 */
	public void setupUI(View view)
	{

	    //Set up touch listener for non-text box views to hide keyboard.
	    if (!(view instanceof EditText))
	    {
	        view.setOnTouchListener(new OnTouchListener()
	        {
	            @Override
	            public boolean onTouch(View v, MotionEvent event)
	            {
	                try 
	                {
	                    hideSoftKeyboard(AddReminder.this);
	                } 
	                catch (Exception e) 
	                {
	                    e.printStackTrace();
	                }
	                // Returning false leaves the touch unconsumed, so clicks, scrolling and
	                // spinner taps still work.
	                return false;
	            }

	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup)
	    {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	        {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
}
