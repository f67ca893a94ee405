/*
 * Shows one medicine reminder's details and lets the user edit or delete it. onCreate reads the
 * name, up to five dose times, start and end dates and the reminder lead time from the launching
 * intent. It shows only the time slots that are filled. Edit hands the same values to AddReminder
 * with an update flag and closes this screen. Delete asks for confirmation, then looks up the
 * medicine's database id by name, deletes the row, and cancels the ten broadcast alarms whose
 * request codes are built from that id.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MedicineDetailScreen extends Activity{

	String medNameStr;

	TextView medNameTxt;
	TextView startDateTxt;
	TextView endDateTxt;

	ImageView tabletImg1;
	ImageView tabletImg2;
	ImageView tabletImg3;
	ImageView tabletImg4;
	ImageView tabletImg5;

	TextView time1Txt;
	TextView time2Txt;
	TextView time3Txt;
	TextView time4Txt;
	TextView time5Txt;

	TextView remindMeTxt;

	/**
	 * Dose times as received from the intent; an empty string marks an unused slot, and all five
	 * are passed on unchanged when editing.
	 */
	String time1;
	String time2;
	String time3;
	String time4;
	String time5;

	String start_date;
	String end_date;
	String before_time;

	TextView editTxt;
	TextView deleteTxt;

	MyDatabaseManager dbManager;

	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_detail_screen);

		// Shared by the delete handler and getMedicineId; each caller opens the manager before its
		// query and closes it afterwards.
		dbManager=new MyDatabaseManager(this);

		medNameTxt=(TextView)findViewById(R.id.medicine_name_txt);
		startDateTxt=(TextView)findViewById(R.id.startDateTxt);
		endDateTxt=(TextView)findViewById(R.id.endDateTxt);

		tabletImg1=(ImageView)findViewById(R.id.tabletImg1);
		tabletImg2=(ImageView)findViewById(R.id.tabletImg2);
		tabletImg3=(ImageView)findViewById(R.id.tabletImg3);
		tabletImg4=(ImageView)findViewById(R.id.tabletImg4);
		tabletImg5=(ImageView)findViewById(R.id.tabletImg5);

		time1Txt=(TextView)findViewById(R.id.time1Txt);
		time2Txt=(TextView)findViewById(R.id.time2Txt);
		time3Txt=(TextView)findViewById(R.id.time3Txt);
		time4Txt=(TextView)findViewById(R.id.time4Txt);
		time5Txt=(TextView)findViewById(R.id.time5Txt);

		// Every slot starts hidden so that only the slots with a time are shown by the checks
		// below.
		tabletImg1.setVisibility(View.GONE);
		tabletImg2.setVisibility(View.GONE);
		tabletImg3.setVisibility(View.GONE);
		tabletImg4.setVisibility(View.GONE);
		tabletImg5.setVisibility(View.GONE);

		time1Txt.setVisibility(View.GONE);
		time2Txt.setVisibility(View.GONE);
		time3Txt.setVisibility(View.GONE);
		time4Txt.setVisibility(View.GONE);
		time5Txt.setVisibility(View.GONE);

		remindMeTxt=(TextView)findViewById(R.id.remindMeTxt);
		editTxt=(TextView)findViewById(R.id.editTxt);
		deleteTxt=(TextView)findViewById(R.id.deleteTxt);

		// These extra keys must match the ones MedicineDetailTabHost puts on the intent for this
		// tab.
		medNameStr=getIntent().getStringExtra("medicine_name");
		time1=getIntent().getStringExtra("time1");
		time2=getIntent().getStringExtra("time2");
		time3=getIntent().getStringExtra("time3");
		time4=getIntent().getStringExtra("time4");
		time5=getIntent().getStringExtra("time5");
		start_date=getIntent().getStringExtra("start_date");
		end_date=getIntent().getStringExtra("end_date");
		pos=getIntent().getIntExtra("pos", 0);
		before_time=getIntent().getStringExtra("before");

		medNameTxt.setText(medNameStr);
		startDateTxt.setText(start_date);
		endDateTxt.setText(end_date);
		// The lead time is shown as received, so a value of "15" reads "Reminder 15 minutes
		// before".
		remindMeTxt.setText("Reminder "+before_time+" minutes before");

		// The same test is repeated for each of the five slots: a non-empty time shows both the
		// tablet icon and the text for that slot.
		if(!time1.equalsIgnoreCase("")){
			tabletImg1.setVisibility(View.VISIBLE);
			time1Txt.setVisibility(View.VISIBLE);
			time1Txt.setText(time1);
		}
		if(!time2.equalsIgnoreCase("")){
			tabletImg2.setVisibility(View.VISIBLE);
			time2Txt.setVisibility(View.VISIBLE);
			time2Txt.setText(time2);
		}
		if(!time3.equalsIgnoreCase("")){
			tabletImg3.setVisibility(View.VISIBLE);
			time3Txt.setVisibility(View.VISIBLE);
			time3Txt.setText(time3);
		}
		if(!time4.equalsIgnoreCase("")){
			tabletImg4.setVisibility(View.VISIBLE);
			time4Txt.setVisibility(View.VISIBLE);
			time4Txt.setText(time4);
		}
		if(!time5.equalsIgnoreCase("")){
			tabletImg5.setVisibility(View.VISIBLE);
			time5Txt.setVisibility(View.VISIBLE);
			time5Txt.setText(time5);
		}

		editTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current values under the same keys this screen reads, plus
				// update=true. Calling finish() takes this screen off the back stack so it does
				// not stay behind AddReminder.
				Intent i=new Intent(MedicineDetailScreen.this,AddReminder.class);
				i.putExtra("medicine_name", medNameStr);
				i.putExtra("time1", time1);
				i.putExtra("time2", time2);
				i.putExtra("time3", time3);
				i.putExtra("time4", time4);
				i.putExtra("time5", time5);
				i.putExtra("update", true);
				i.putExtra("before", before_time);
				i.putExtra("start_date", start_date);
				i.putExtra("end_date", end_date);
				startActivity(i);
				finish();
			}
		});

		deleteTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete waits for confirmation; the Cancel button has an empty handler, so it
				// only closes the dialog.
				AlertDialog.Builder d=new AlertDialog.Builder(MedicineDetailScreen.this);
				d.setTitle("Confirm Delete");
				d.setMessage("Do you want to delete this Medicine Reminder?");
				d.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The id is looked up by name before the row goes, so the alarms of this
						// medicine are the ones cancelled.
						String medicineId = getMedicineId(medNameStr);
						dbManager.open();
						try {
							// A failed delete is printed and ignored, so the alarms are still
							// cancelled and the screen still closes.
							dbManager.deleteMedicineData(medNameStr);
						} 
						catch (Exception e) {
							e.printStackTrace();
							System.out.println("e......"+e);
						}
						dbManager.close();

						// Uses the id read before the delete, since the name lookup runs against
						// the row that the delete removes.
						cancelReminder(medNameStr, medicineId);
						finish();
					}
				});
				d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				d.show();
			}
		});

	}

	/**
	 * Returns the first column of the last row the name lookup yields, so the last row wins if
	 * several rows share the name. Returns "" when the lookup finds nothing or throws. It opens
	 * and closes dbManager itself, so callers must not wrap it in their own open/close pair.
	 */
	String getMedicineId(String medicine_name){
		String temp="";
		dbManager.open();
		try {
			Cursor c=dbManager.getIdFromName(medicine_name);
			if(c.moveToLast()){
				temp=c.getString(0);
			}
			c.close();
		} 
		catch (Exception ex) {
			System.out.println("ex....."+ex);
			ex.printStackTrace();
			temp="";
		}
		dbManager.close();
		return temp;
	}

	/**
	 * Cancels the five dose alarms and the five history alarms for one medicine. Each
	 * PendingIntent has to match the one the alarm was set with: the same receiver class and the
	 * same request code. Extras such as "title" are not part of Intent matching.
	 */
	private void cancelReminder(String medicine_name,String requestCode){

		Intent alarmintent = new Intent(MedicineDetailScreen.this, AlarmReceiver.class);
		alarmintent.putExtra("title", getString(R.string.app_name));

		// Each request code is the id's digits with one more digit appended, then parsed as an
		// int. For id "12", the dose alarms are 121 to 125, and the history alarms are 126 to 129
		// and then 120.
		AlarmManager am = (AlarmManager) this
				.getSystemService(Activity.ALARM_SERVICE);

		//cancel reminder 1 time
		PendingIntent sender1 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"1"), alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		// Each slot is cancelled in its own try block, so a failure on one slot does not stop the
		// remaining cancellations.
		try {
			am.cancel(sender1);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		//cancel reminder 2 time
		PendingIntent sender2 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"2"), alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(sender2);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		//cancel reminder 3 time
		PendingIntent sender3 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"3"), alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(sender3);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		//cancel reminder 4 time
		PendingIntent sender4 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"4"), alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(sender4);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		//cancel reminder 5 time
		PendingIntent sender5 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"5"), alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(sender5);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}


		// cancel first time record
		Intent history_alarmintent = new Intent(MedicineDetailScreen.this, HistoryAlarmReceiver.class);
		// History alarms target HistoryAlarmReceiver, so the same number used against
		// AlarmReceiver would not match them; their suffixes run 6 to 9 and then 0.
		PendingIntent history_sender1 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"6"), history_alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(history_sender1);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		// cancel second time record
		PendingIntent history_sender2 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"7"), history_alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(history_sender2);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		// cancel third time record
		PendingIntent history_sender3 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"8"), history_alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(history_sender3);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		// cancel fourth time record
		PendingIntent history_sender4 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"9"), history_alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(history_sender4);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

		// cancel fifth time record
		PendingIntent history_sender5 = PendingIntent.getBroadcast(MedicineDetailScreen.this,
				Integer.parseInt(requestCode+"0"), history_alarmintent,
				PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		try {
			am.cancel(history_sender5);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("ex....."+ex);
		}

	}
}
