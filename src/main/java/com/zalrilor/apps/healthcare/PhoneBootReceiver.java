/*
 * When a broadcast arrives, reads every stored medicine into parallel lists and schedules alarms
 * for the enabled ones through MyUtils. It then reopens the database, collects all immunization
 * due dates and hands them to MyUtils.setImmunizationReminders. The database is closed between the
 * two reads and before any scheduling.
 */
package com.zalrilor.apps.healthcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;

public class PhoneBootReceiver extends BroadcastReceiver
{
	MyDatabaseManager dbManager;
	/**
	 * Parallel lists filled in step, so index i in each list describes the same medicine row; they
	 * are recreated on every onReceive call.
	 */
	ArrayList<String> medicine_alist,enabled_alist,time_1_alist,time_2_alist,time_3_alist,time_4_alist,time_5_alist,
	start_date_alist,end_date_alist,before_alist;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		dbManager=new MyDatabaseManager(context);
		medicine_alist=new ArrayList<String>();
		time_1_alist=new ArrayList<String>();
		time_2_alist=new ArrayList<String>();
		time_3_alist=new ArrayList<String>();
		time_4_alist=new ArrayList<String>();
		time_5_alist=new ArrayList<String>();
		enabled_alist=new ArrayList<String>();
		before_alist=new ArrayList<String>();
		start_date_alist=new ArrayList<String>();
		end_date_alist=new ArrayList<String>();
		dbManager.open();
		try
		{
			Cursor c=dbManager.getMedicineData();
			// Returns false on an empty cursor, so nothing is added. Otherwise the loop walks
			// backwards from the last row, which means list index 0 holds the final row the query
			// returned.
			if(c.moveToLast())
			{
				do
				{
					// Indexes follow the projection order in getMedicineData: 0 is the name, 1 to
					// 5 the times, 6 Enabled, 7 Before, 8 the start date and 9 the end date.
					String time1=c.getString(1);
					String time2=c.getString(2);
					String time3=c.getString(3);
					String time4=c.getString(4);
					String time5=c.getString(5);
					System.out.println("time1...."+time1);
					
					medicine_alist.add(c.getString(0));
					time_1_alist.add(time1);
					time_2_alist.add(time2);
					time_3_alist.add(time3);
					time_4_alist.add(time4);
					time_5_alist.add(time5);
					enabled_alist.add(c.getString(6));
					before_alist.add(c.getString(7));
					start_date_alist.add(c.getString(8));
					end_date_alist.add(c.getString(9));
				}while(c.moveToPrevious());
			}
			c.close();
		}
		catch(Exception ex)
		{
			System.out.println("ex....."+ex);ex.printStackTrace();
		}
		dbManager.close();
		for (int i = 0; i < medicine_alist.size(); i++)
		{
			String isEnabled=enabled_alist.get(i);
			// Only rows whose Enabled text equals "true", ignoring case, get alarms; for example
			// "TRUE" is scheduled and "false" is skipped.
			if(isEnabled.equalsIgnoreCase("true"))
			{
				String medicine_id=MyUtils.getMedicineId(context, medicine_alist.get(i));
				// Passes the list position i together with the complete lists, rather than the
				// values of that single row.
				MyUtils.setMedicineAlarm(context, medicine_alist.get(i),medicine_id, i, time_1_alist,time_2_alist,time_3_alist,time_4_alist,
						time_5_alist,before_alist,start_date_alist,end_date_alist);
			}
		}
		
		ArrayList<String> tempDueDateAlist=new ArrayList<String>();
			dbManager.open();
			try
			{
			Cursor c=dbManager.getImmunizationSchedule();
			if(c.moveToFirst())
			{
			do
			{
				// Column 1 of getImmunizationSchedule is Due_Date.
				tempDueDateAlist.add(c.getString(1));
			}while(c.moveToNext());
			}
			c.close();
			}
			catch(Exception ex)
			{System.out.println("ex....."+ex);ex.printStackTrace();}
			dbManager.close();
			
			// Called even when no immunization rows exist, in which case the list passed is empty.
			MyUtils.setImmunizationReminders(context,  tempDueDateAlist);
	}

}
