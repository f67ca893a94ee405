/*
 * Screen opened by tapping a medicine reminder. It shows the medicine name and reminder time taken
 * from the hosting activity's intent. Yes records "T" and No records "F" for that dose in today's
 * history, then finishes the activity. updateHistory looks up the medicine's five reminder time
 * slots, finds the slot whose time equals the reminder time, and either inserts today's history
 * row or updates that slot's column in the existing row.
 */
package com.zalrilor.apps.healthcare;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

public class HistoryDialogFragment extends Fragment {

	MyDatabaseManager dbManager;
	HashMap<String,String> indexMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.history_dialog_fragment, container,false);

		// Extras put on the tap intent by HistoryAlarmReceiver.
		final String medName = getActivity().getIntent().getStringExtra("medName");
		final String time = getActivity().getIntent().getStringExtra("time");
		System.out.println("medName........."+medName);
		System.out.println("time........."+time);
		TextView medNameTxt = (TextView) rootView.findViewById(R.id.medicine_name_txt);
		medNameTxt.setText(medName+" at "+time);
		Button yesBtn = (Button) rootView.findViewById(R.id.yesBtn);
		Button noBtn = (Button) rootView.findViewById(R.id.noBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				updateHistory(getActivity(),medName,time, "T");
				getActivity().finish();
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				updateHistory(getActivity(),medName,time, "F");
				getActivity().finish();
			}
		});
		return rootView;
	}
	

	private void updateHistory(Context context,String medName, String remTime, String value) {
		
		indexMap = new HashMap<String, String>();
		dbManager = new MyDatabaseManager(context);
		dbManager.open();
		
		try{
			Cursor c = dbManager.getMedTimeFromName(medName);
			// Keys "1" to "5" hold the medicine's five time columns in order, and an empty string
			// marks an unused slot. If reading fails, the map is left partly filled, and the later
			// get calls can throw inside the second try.
			indexMap.put("1", c.getString(0));
			indexMap.put("2", c.getString(1));
			indexMap.put("3", c.getString(2));
			indexMap.put("4", c.getString(3));
			indexMap.put("5", c.getString(4));
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			String curDate = getCurrentDate();
			// curDate comes from getCurrentDate, so today's row is found only if rows are stored
			// in that same dd-MM-yyyy form.
			boolean inHistory = dbManager.alreadyInHistory(medName, curDate);
			// For a new row, the matched slot gets the answer, earlier slots get "", later used
			// slots get "" and later unused slots get "NA". For example, with times in slots 1 to
			// 3 and a reply for slot 2, the row is "", value, "", "NA", "NA". Once one slot is
			// empty, every slot after it is treated as unused.
			if (!inHistory) {
				if (indexMap.get("1").equalsIgnoreCase(remTime))
				{
					if (indexMap.get("2").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,value, "NA", "NA", "NA","NA");
					}
					else if (indexMap.get("3").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,value, "", "NA", "NA","NA");
					}
					else if (indexMap.get("4").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,value, "", "", "NA","NA");
					}
					else if (indexMap.get("5").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,value, "", "", "","NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName,curDate,value, "", "", "","");
					}
				}
				else if (indexMap.get("2").equalsIgnoreCase(remTime))
				{

					if (indexMap.get("3").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", value, "NA", "NA","NA");
					}
					else if (indexMap.get("4").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", value, "", "NA","NA");
					}
					else if (indexMap.get("5").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", value, "", "","NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName,curDate,"", value, "", "","");
					}
				}
				else if (indexMap.get("3").equalsIgnoreCase(remTime))
				{
					if (indexMap.get("4").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", "", value, "NA","NA");
					}
					else if (indexMap.get("5").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", "", value, "","NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName,curDate,"", "", value, "","");
					}
				}
				else if (indexMap.get("4").equalsIgnoreCase(remTime))
				{
					if (indexMap.get("5").equalsIgnoreCase(""))
					{
						dbManager.insertMedicineHistory(medName,curDate,"", "", "", value,"NA");
					}
					else
					{
						dbManager.insertMedicineHistory(medName,curDate,"", "", "", value,"");
					}
				}
				else
				{
					dbManager.insertMedicineHistory(medName,curDate,"", "", "", "",value);
				}
			}
			else {
				// The row already exists, so only the matched slot's column is set. An unmatched
				// time falls through to Time_5.
				if (indexMap.get("1").equalsIgnoreCase(remTime))
				{
					dbManager.updateTime(medName,curDate,"Time_1",value);
				}
				else if (indexMap.get("2").equalsIgnoreCase(remTime))
				{
					dbManager.updateTime(medName,curDate, "Time_2", value);
				}
				else if (indexMap.get("3").equalsIgnoreCase(remTime))
				{
					dbManager.updateTime(medName,curDate,"Time_3", value);
				}
				else if (indexMap.get("4").equalsIgnoreCase(remTime))
				{
					dbManager.updateTime(medName,curDate,"Time_4", value);
				}
				else
				{
					dbManager.updateTime(medName,curDate,"Time_5", value);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
	}
	
	/**
	 * Returns today as zero-padded dd-MM-yyyy. Calendar.MONTH is zero-based, so month < 9 means a
	 * real month below 10. For example, MONTH 2 becomes 3 and then "03", and day 7 becomes "07".
	 */
	private String getCurrentDate() {
		String curDate = "";
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		String Day;
		String Month;
		if (day < 10)
		{
			Day = "0" + String.valueOf(day);
		} 
		else
		{
			Day = "" + day;
		}
		if (month < 9)
		{
			month = month + 1;
			Month = "0" + month;
		}
		else
		{
			month = month + 1;
			Month = "" + month;
		}
		curDate = Day + "-" + Month + "-" + year;
		return curDate;
	}

}
