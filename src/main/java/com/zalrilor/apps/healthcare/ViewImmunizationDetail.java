/*
 * Shows one immunization's name, due date and given date from intent extras, and lets the user
 * record when it was given. The due date, parsed as dd-MM-yyyy, decides whether recording is
 * allowed. A future due date makes the screen read-only; a past or current one allows recording
 * unless the status extra says it was already given. Tapping the date button opens
 * DatePickerFragment, which reads and writes that button's text. Submit stores the text in the
 * database with status Yes and returns result code 100 to the caller.
 */
package com.zalrilor.apps.healthcare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewImmunizationDetail extends FragmentActivity
{

	TextView immunizationTxt;
	TextView dueDateTxt;
	Button dateGivenBtn;
	Button submitBtn;
	Button cancelBtn;
	
	String immunizationStr;
	String dueDateStr;
	String dateGivenStr;
	String statusStr;
	/**
	 * Passed as the first argument to updateImmunizationDetail on submit.
	 */
	String ageImmStr;
	
	MyDatabaseManager dbManager;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.view_immunization_detail);
			
			dbManager = new MyDatabaseManager(this);
			
			immunizationTxt = (TextView) findViewById(R.id.immuTxt);
			dueDateTxt = (TextView) findViewById(R.id.dueDateTxt);
			dateGivenBtn = (Button) findViewById(R.id.dateGivenBtn);
			submitBtn = (Button) findViewById(R.id.submitBtn);
			cancelBtn = (Button) findViewById(R.id.cancelBtn);
			
			immunizationStr = getIntent().getStringExtra("immunization");
			dueDateStr = getIntent().getStringExtra("dueDate");
			dateGivenStr = getIntent().getStringExtra("dateGiven");
			statusStr = getIntent().getStringExtra("status");
			ageImmStr = getIntent().getStringExtra("ageImm");
			
			immunizationTxt.setText(immunizationStr);
			dueDateTxt.setText(dueDateStr);
			dateGivenBtn.setText(dateGivenStr);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		    Calendar cal = Calendar.getInstance();
		    
		    // curDate includes the current time of day, while the parsed due date falls at
		    // midnight, so a due date of today is not after now and counts as due.
		    Date curDate = cal.getTime();
		    Date dueDate = null;
		    
		    try
		    {
		    	dueDate = dateFormat.parse(dueDateStr);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    if(dueDate.after(curDate))
		    {
		    	 
		    	
		    	submitBtn.setVisibility(View.GONE);
		    	dateGivenBtn.setEnabled(false);
		    }
		    else
		    {
		    	
		    	submitBtn.setVisibility(View.VISIBLE);
		    	
		    	// A status of yes in any case means the shot was already given, so the date stays
		    	// locked and submit stays hidden.
		    	if(statusStr.equalsIgnoreCase("yes"))
		    	{
		    		dateGivenBtn.setEnabled(false);
		    		submitBtn.setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		dateGivenBtn.setEnabled(true);
			    	submitBtn.setVisibility(View.VISIBLE);
		    	}
		    }
		    
			dateGivenBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					DialogFragment newFragment = new DatePickerFragment();
				    newFragment.show(getSupportFragmentManager(), "datePicker");
				
				}
			});
			
			submitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String dateGiven = dateGivenBtn.getText().toString();
					
					// Empty button text means no date was chosen here or passed in.
					if(dateGiven.equalsIgnoreCase(""))
					{
						Toast.makeText(ViewImmunizationDetail.this, "Please select Date Given", Toast.LENGTH_LONG).show();
					}
					else
					{
						dbManager.open();
						dbManager.updateImmunizationDetail(ageImmStr, dateGiven, "Yes");
						dbManager.close();
						
						Intent returnIntent = new Intent();
						returnIntent.putExtra("update","update");
						// Result code 100 and the update extra tell the starting activity that the
						// record changed.
						setResult(100,returnIntent);
				        finish();
					}
				}
			});
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					finish();
				}
			});
		}
		
		public static class DatePickerFragment extends DialogFragment
		implements DatePickerDialog.OnDateSetListener 
		{
	
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// The cast requires this dialog to be shown from ViewImmunizationDetail; both
				// callbacks use its dateGivenBtn.
				ViewImmunizationDetail activity = (ViewImmunizationDetail) getActivity();
	
				// Use the current date as the default date in the picker
				final Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				
				String temp = activity.dateGivenBtn.getText().toString();
				// When the button already holds a date, the picker opens on that date instead of
				// today.
				if(temp.length() != 0)
				{
					// Splits dd-MM-yyyy on the first and last dash. The month is reduced by one
					// because DatePickerDialog months run 0 to 11, so a month part of 11 opens at
					// index 10, November.
					day = Integer.parseInt(temp.substring(0, temp.indexOf("-")));
					month = Integer.parseInt(temp.substring(temp.indexOf("-")+1, temp.lastIndexOf("-"))) - 1;
					year = Integer.parseInt(temp.substring(temp.lastIndexOf("-")+1));
				}
				
				// Create a new instance of DatePickerDialog and return it
				return new DatePickerDialog(getActivity(), this, year, month, day);
			}
	
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) 
			{
				ViewImmunizationDetail activity = (ViewImmunizationDetail) getActivity();
				String Day="";
				// Pads the day to two digits, so 7 becomes 07, keeping the dd-MM-yyyy form that
				// the split above expects.
				if(day<10)
				Day = "0"+String.valueOf(day);
				else
				Day = ""+day;
		
				String Month="";
				// month arrives zero-based, so month < 9 means a shown month below 10: month 8
				// becomes 09, and month 9 becomes 10.
				if(month<9)
				Month = "0"+(month+1);
				else
				Month = ""+(month+1);
		
				activity.dateGivenBtn.setText(Day+"-"+Month+"-"+String.valueOf(year));
			}
		}
}
