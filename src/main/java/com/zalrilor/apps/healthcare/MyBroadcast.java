/*
 * Handles a reminder broadcast by dismissing its notification and recording in the medicine
 * history whether the dose was taken. The intent carries the notification id, a yes/no answer, the
 * medicine name and the reminder time. The time is matched against the medicine's five stored dose
 * times to find its history slot. If no history row exists for that medicine today, a new row is
 * inserted with that slot set to T or F; otherwise only that slot's column is updated. The
 * database is opened once for each broadcast and closed at the end.
 */
package com.zalrilor.apps.healthcare;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;
import java.util.HashMap;

public class MyBroadcast extends BroadcastReceiver {
	
	MyDatabaseManager dbManager;
	/**
	 * These hold values for the current broadcast only; value becomes T when the reminder answer
	 * is Yes, ignoring case, and F for any other answer.
	 */
	String type = "", medName = "", remTime = "",value;
	HashMap<String, String> indexMap;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		System.out.println("inside broadcast receiver................");
		NotificationManager nManager;
		nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id travels in the extra named value, and 0 is used when that extra is
		// absent.
		nManager.cancel(intent.getIntExtra("value", 0));
		
		
		type = intent.getStringExtra("type");		// Type of Reminder
		medName = intent.getStringExtra("medName");	// Medicine name
		remTime = intent.getStringExtra("time");			// Reminder time
		
		System.out.println("type....."+type);
		System.out.println("medName...."+medName);
		System.out.println("remTime...."+remTime);
		
		if(type.equalsIgnoreCase("Yes"))
		{
			value = "T";
		}
		else
		{
			value = "F";
		}
		
		indexMap = new HashMap<String, String>();
		
		dbManager = new MyDatabaseManager(context);
		dbManager.open();
		
		try
		{
			// The cursor's columns 0 to 4 are stored under keys 1 to 5, so a slot number here
			// lines up with the Time_1 to Time_5 columns used in the update branch.
			Cursor c = dbManager.getMedTimeFromName(medName);
			
			/*
			 *  MED_TIME_1, MED_TIME_2, MED_TIME_3, MED_TIME_4, MED_TIME_5
			 */

			indexMap.put("1", c.getString(0));
			indexMap.put("2", c.getString(1));
			indexMap.put("3", c.getString(2));
			indexMap.put("4", c.getString(3));
			indexMap.put("5", c.getString(4));
			c.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			/*
			 *  Get the current date from the system
			 */
			String curDate = getCurrentDate();
		
			/*
			 *  Check whether this reminder is already present in the Medicine History
			 */
			boolean inHistory = dbManager.alreadyInHistory(medName, curDate);
			
			if(!inHistory)
			{
				/*
				 *  No entry with this medicine name and current date in the table, so insert a new tuple into the Medicine History.
				 */
				System.out.println("not in history........");
				// The matched slot gets value and slots before it get an empty string. Slots after
				// it stay empty while a time is set there, and turn to NA from the first unset
				// slot onward. Example: with times set only in slots 1 to 3 and a match on slot 1,
				// the row is value, "", "", NA, NA.
				if(indexMap.get("1").equalsIgnoreCase(remTime))
				{
					/*
					 *  Now check for the remaining entries in MED_TIME_1, MED_TIME_2, MED_TIME_3 ... for the corresponding medicine selected.
					 *  If it is empty ( no time set ) for this medicine , then put NA in Medicine History against the status column.
					 */
					System.out.println("in 1..........");
					if(indexMap.get("2").equalsIgnoreCase(""))
					{	
						dbManager.insertMedicineHistory(medName, curDate, value, "NA", "NA", "NA", "NA");
					}				
					else if(indexMap.get("3").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName, curDate, value, "", "NA", "NA", "NA");
					}					
					else if(indexMap.get("4").equalsIgnoreCase(""))
					{					
						dbManager.insertMedicineHistory(medName, curDate, value, "", "", "NA", "NA");
					}				
					else if(indexMap.get("5").equalsIgnoreCase(""))
					{					
						dbManager.insertMedicineHistory(medName, curDate, value, "", "", "", "NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName, curDate, value, "", "", "", "");
					}
				}
				else if(indexMap.get("2").equalsIgnoreCase(remTime))
				{
					System.out.println("in 2..........");
					if(indexMap.get("3").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName, curDate, "", value, "NA", "NA", "NA");
					}					
					else if(indexMap.get("4").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName, curDate, "", value, "", "NA", "NA");
					}					
					else if(indexMap.get("5").equalsIgnoreCase(""))
					{					
						dbManager.insertMedicineHistory(medName, curDate, "", value, "", "", "NA");
					}				
					else
					{					
						dbManager.insertMedicineHistory(medName, curDate, "", value, "", "", "");
					}
				}
				else if(indexMap.get("3").equalsIgnoreCase(remTime))
				{
					System.out.println("in 3..........");
					if(indexMap.get("4").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName, curDate, "", "", value, "NA", "NA");
					}
					else if(indexMap.get("5").equalsIgnoreCase(""))
					{					
						dbManager.insertMedicineHistory(medName, curDate, "", "", value, "", "NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName, curDate, "", "", value, "", "");
					}					
				}
				else if(indexMap.get("4").equalsIgnoreCase(remTime))
				{
					System.out.println("in 4..........");
					if(indexMap.get("5").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName, curDate, "", "", "", value, "NA");
					}					
					else
					{					
						dbManager.insertMedicineHistory(medName, curDate, "", "", "", value, "");
					}				
				}
				else
				{
					System.out.println("in 5..........");
					dbManager.insertMedicineHistory(medName, curDate, "", "", "", "", value);
				}
			}
			else
			{
				System.out.println("in history.............");
				/*
				 * Entry exists in the medicine history for this medicine name and current date, so only update the taken/not taken column with T or F
				 */
				if(indexMap.get("1").equalsIgnoreCase(remTime))
				{
					System.out.println("in 1..........");
					dbManager.updateTime(medName, curDate, "Time_1", value);									
				}
				else if(indexMap.get("2").equalsIgnoreCase(remTime))
				{
					System.out.println("in 2..........");
					dbManager.updateTime(medName, curDate, "Time_2", value);					
				}
				else if(indexMap.get("3").equalsIgnoreCase(remTime))
				{
					System.out.println("in 3..........");
					dbManager.updateTime(medName, curDate, "Time_3", value);
				}
				else if(indexMap.get("4").equalsIgnoreCase(remTime))
				{
					System.out.println("in 4..........");
					dbManager.updateTime(medName, curDate, "Time_4", value);
				}
				else
				{
					System.out.println("in 5..........");
					dbManager.updateTime(medName, curDate, "Time_5", value);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		// This is reached even when either try block fails, since both of them catch every
		// Exception.
		dbManager.close();
	}
	
	/**
	 * Formats today's date as DD-MM-YYYY, which is the form passed to the history lookup, insert
	 * and update calls.
	 */
	private String getCurrentDate()
	{
		String Day;
		String Month;
		String temp_month;
		Calendar c = Calendar.getInstance();
		int Year = c.get(Calendar.YEAR);
		int Month_init= c.get(Calendar.MONTH);
		int Date=c.get(Calendar.DAY_OF_MONTH);
		
		// Days below 10 get a leading zero, so day 7 becomes 07.
		if(Date<10)
			Day = "0"+String.valueOf(Date);
		else
			Day = ""+Date;
		
		// Calendar months count from 0, so indexes 0 to 8 are months 1 to 9 and need a leading
		// zero; for example, index 2 becomes 03 and index 10 becomes 11.
		if(Month_init<9)
		{
			temp_month = ""+(Month_init+1);
			Month = "0"+temp_month;
		}
		else
		{
			temp_month = ""+(Month_init+1);
			Month = temp_month;
		}
		
		return (Day+"-"+Month+"-"+String.valueOf(Year));
	}
	/**
	 * Returns the slot number 1 to 5 for a time, using the same match order as onReceive, with
	 * unmatched times also mapped to 5.
	 */
	private int checkTimeIndex(String remTime) 
	{
		int index = 0;
		if(indexMap.get("1").equalsIgnoreCase(remTime))
			index = 1;
		else if(indexMap.get("2").equalsIgnoreCase(remTime))
			index = 2;
		else if(indexMap.get("3").equalsIgnoreCase(remTime))
			index = 3;
		else if(indexMap.get("4").equalsIgnoreCase(remTime))
			index = 4;
		else
			index = 5;				
		return index;
	}
}
