/*
 * Shows the child's immunization schedule as a grouped list and, when opened from a reminder, a
 * dialog of the immunizations due. onCreate first calls createList, which reads each scheduled row
 * from the database, inserts a header row before each new group and hands parallel lists to
 * MyCustomAdapter. The notification branches reuse the dbManager that createList creates, so that
 * call must come first. The "from" extra picks the branch: "notif" lists tomorrow's due items,
 * "todaynotif" today's, and any other value shows only the list.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ImmunizationScheduleScreen extends Activity {

	ListView mylist;
	MyDatabaseManager dbManager;
	MyCustomAdapter mycustAdap;
	/**
	 * The first five lists feed the adapter and stay index-aligned, one entry per shown row; the
	 * temp lists hold the raw database columns in cursor order.
	 */
	ArrayList<String> immAlist,dueDateAlist,dateGivenAlist,statusAlist,ageImmAlist,tempImmAlist,tempDueDateAlist,tempDateGivenAlist,tempStatusAlist;
	/**
	 * One flag per shown row, aligned with immAlist: 1 for a group header, 0 for an immunization.
	 */
	ArrayList<Integer> indexList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.immunization_schedule_screen);


		mylist=(ListView)findViewById(R.id.listView1);

		createList();
		
	
		
System.out.println("getIntent().getStringExtra........."+getIntent().getStringExtra("from"));		
		
		// The extra is read with no default, so every caller must put "from"; MainScreen passes
		// "activity", which matches neither branch.
		if(getIntent().getStringExtra("from").equalsIgnoreCase("notif")){
			System.out.println("in notif.............");
			
			
			try{
			
			SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
			Calendar cal=Calendar.getInstance();
			// Adds one day so the formatted day-month-year string names tomorrow.
			cal.add(Calendar.DATE, 1);
			String dueDateStr=dateFormat.format(cal.getTime());
			
			dbManager.open();
			ArrayList<String> tempAlist=new ArrayList<String>();
			Cursor c=dbManager.getImmunizationFromDueDate(dueDateStr);
			if(c.moveToFirst()){
				do{
					// Keeps only the name after '#', so "A#x" gives "x"; a value with no '#'
					// throws and the catch below skips the dialog.
					tempAlist.add(c.getString(0).split("#")[1]);
				}while(c.moveToNext());
			}
			c.close();
			dbManager.close();
			// Joins names as HTML lines, so ["x","y"] gives "x<br/>y<br/>", which showImmDialog
			// renders through Html.fromHtml.
			String immStr="";
			for(int i=0;i<tempAlist.size();i++)
				immStr+=tempAlist.get(i)+"<br/>";
			
			immStr=immStr.trim();
			
			showImmDialog("You have following Immunizations due for Tommorow : <br/>"+immStr, "OK");
			
			}catch (Exception e) {
				e.printStackTrace();
			}
					
			
		}
		else if(getIntent().getStringExtra("from").equalsIgnoreCase("todaynotif")){
			System.out.println("in todaynotif.............");
			
			
			try{
			
			SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
			Calendar cal=Calendar.getInstance();
			
			String dueDateStr=dateFormat.format(cal.getTime());
			
			dbManager.open();
			ArrayList<String> tempAlist=new ArrayList<String>();
			Cursor c=dbManager.getImmunizationFromDueDate(dueDateStr);
			if(c.moveToFirst()){
				do{
					tempAlist.add(c.getString(0).split("#")[1]);
				}while(c.moveToNext());
			}
			c.close();
			dbManager.close();
			String immStr="";
			for(int i=0;i<tempAlist.size();i++)
				immStr+=tempAlist.get(i)+"<br/>";
			
			immStr=immStr.trim();
			
			showImmDialog("You have following Immunizations due for Today : <br/>"+immStr, "OK");
			
			}catch (Exception e) {
				e.printStackTrace();
			}
					
			
		}
	}

	/**
	 * Rebuilds every list and a new adapter from scratch, so a second call replaces the shown rows
	 * rather than adding to them. Example: rows "A#x", "A#y", "B#z" give immAlist [A, x, y, B, z]
	 * and indexList [1, 0, 0, 1, 0]; ageImmAlist keeps the full "A#x" string for item rows and ""
	 * for headers.
	 */
	private void createList(){
		immAlist=new ArrayList<String>();
		dueDateAlist=new ArrayList<String>();
		dateGivenAlist=new ArrayList<String>();
		statusAlist=new ArrayList<String>();
		
		tempImmAlist=new ArrayList<String>();
		tempDueDateAlist=new ArrayList<String>();
		tempDateGivenAlist=new ArrayList<String>();
		tempStatusAlist=new ArrayList<String>();
		ageImmAlist=new ArrayList<String>();
	dbManager=new MyDatabaseManager(ImmunizationScheduleScreen.this);
	dbManager.open();
	try{
		// Columns are read by position: 0 is the "group#name" key, then due date, date given and
		// status.
		Cursor c=dbManager.getImmunizationSchedule();
		if(c.moveToFirst()){
			do{
				tempImmAlist.add(c.getString(0));
				tempDueDateAlist.add(c.getString(1));
				tempDateGivenAlist.add(c.getString(2));
				tempStatusAlist.add(c.getString(3));
			}while(c.moveToNext());
		}
		c.close();
	}catch (Exception e) {
		System.out.println("ex....."+e);
		e.printStackTrace();
	}
	dbManager.close();
	 
indexList=new ArrayList<Integer>();	
	// entries are "group#immunization"; a header row (index 1) precedes each new group
	for(int i=0;i<tempImmAlist.size();i++){
		String[] strDiv=tempImmAlist.get(i).split("#");
		// contains searches the whole built list, so each group gets its header only at its first
		// appearance.
		if(!immAlist.contains(strDiv[0])){
			immAlist.add(strDiv[0]);
			dueDateAlist.add("");
			dateGivenAlist.add("");
			statusAlist.add("");
			indexList.add(1);
			ageImmAlist.add("");
		}
		immAlist.add(strDiv[1]);
		dueDateAlist.add(tempDueDateAlist.get(i));
		dateGivenAlist.add(tempDateGivenAlist.get(i));
		statusAlist.add(tempStatusAlist.get(i));
		indexList.add(0);
		ageImmAlist.add(tempImmAlist.get(i));
	}
	
	
	mycustAdap=new MyCustomAdapter(ImmunizationScheduleScreen.this, immAlist, dueDateAlist, dateGivenAlist, statusAlist,ageImmAlist,indexList);
	mylist.setAdapter(mycustAdap);
	
	}
	
	/**
	 * Shows a modal dialog with no title whose text is parsed as HTML, so callers separate lines
	 * with <br/>; the button only dismisses it.
	 */
	private void showImmDialog(String str,String btnTxt){
        final Dialog d=new Dialog(ImmunizationScheduleScreen.this);
        d.getWindow();
        // requestWindowFeature has to run before setContentView, or the framework throws.
        d.requestWindowFeature( Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_imm_dialog);
        TextView tv=(TextView)d.findViewById(R.id.textView1);
        Button okBtn=(Button)d.findViewById(R.id.okBtn);
        tv.setText(Html.fromHtml(str));
        okBtn.setText(btnTxt);
        okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
       d.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult..........");
		// Only request code 100 with an "update" extra equal to "update" (any case) reloads the
		// list; a null intent or another code leaves it as it is.
		if(requestCode==100){
			if(data!=null){
				if(data.getStringExtra("update").equalsIgnoreCase("update")){
					System.out.println("in if.........");
					createList();
				}
			}
		}
		
	}
}
