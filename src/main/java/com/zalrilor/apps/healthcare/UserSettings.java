/*
 * Lets the user edit stored profile details and saves them to a remote service, then to the local
 * database. onCreate reads the user row through MyDatabaseManager, fills the text fields and
 * selects the matching gender entry in the spinner. medical_continue validates the fields and
 * starts InsertTask. That task shows a progress dialog and sends the values with
 * WebServices.insertUserDetail off the UI thread. It then turns the JSON reply into a ResponseBean
 * with parseResponse and, only on success, writes the same values locally. The phone number is not
 * edited here; it is carried from the stored row into the request.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;

import org.json.JSONObject;

public class UserSettings extends Activity {

	
	EditText nameEdit;
	EditText emailEdit;
	EditText ageEdit;
	EditText diseaseEdit;
	Spinner genderSpinner;
	
	ArrayList<String> genderAlist;
	
	/**
	 * Values of the stored row; numberStr has no field on screen and is passed through unchanged
	 * to the save.
	 */
	String numberStr;
	String nameStr;
	String emailStr;
	String genderStr;
	String ageStr;
	String diseaseStr;

	MyDatabaseManager dbManager;
	
	ProgressDialog prog_dial;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.user_settings);
			
		      try {
					MyUtils.setupUI(UserSettings.this, findViewById(R.id.parent));
				} catch (Exception e1) {
					
				}
			dbManager = new MyDatabaseManager(this);
			nameEdit = (EditText) findViewById(R.id.nameEdit);
			emailEdit = (EditText) findViewById(R.id.emailEdit);
			ageEdit = (EditText) findViewById(R.id.ageEdit);
			diseaseEdit = (EditText) findViewById(R.id.diseaseEdit);
			genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
			
			dbManager.open();
				Cursor c = dbManager.getUserData();
				// Walks from the last row back to the first and overwrites the fields on each
				// pass, so the values left are those of the first row. With rows A then B it reads
				// B, then A, and keeps A. Columns are read by position 0 to 5.
				if( c.moveToLast() )
				{
					do{
						
						numberStr = c.getString(0);
						nameStr = c.getString(1);
						emailStr = c.getString(2);
						genderStr = c.getString(3);
						ageStr = c.getString(4);
						diseaseStr = c.getString(5);
						
					}while(c.moveToPrevious());
				}
				c.close();
				dbManager.close();
			
				nameEdit.setText(nameStr);
				emailEdit.setText(emailStr);
				ageEdit.setText(ageStr);
				diseaseEdit.setText(diseaseStr);
				
			genderAlist = new ArrayList<String>();
				genderAlist.add("Male");
				genderAlist.add("Female");
				
			// Both views inflate a new row on every call instead of reusing the recycled view, and
			// show the genderAlist label at the same index.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserSettings.this,R.layout.custom_simple_spinner_dropdown_item2,genderAlist){
					  @Override
					  public View getDropDownView(int position, View cnvtView, ViewGroup prnt) 
					  {
						  View v= getLayoutInflater().inflate(R.layout.custom_simple_spinner_dropdown_item2, null);
						  TextView tv= (TextView) v.findViewById(R.id.textView1);
						  tv.setText(genderAlist.get(position));
						  return v;
					  }
					  @Override
					  public View getView(int position, View cnvtView, ViewGroup prnt) 
					  {
						  View v= getLayoutInflater().inflate(R.layout.custom_textview, null);
						  TextView tv= (TextView) v.findViewById(R.id.textView1);
						  tv.setText(genderAlist.get(position));
						  return v;
					  }
				  };
				  
				  genderSpinner.setAdapter(adapter);
				  
				  // Index 0 is Male in genderAlist; any other stored value, compared ignoring
				  // case, selects Female at index 1.
				  if(genderStr.equalsIgnoreCase("Male"))
				  {
					  genderSpinner.setSelection(0);
				  }
				  else
				  {
					  genderSpinner.setSelection(1);
				  }
			}

			/**
			 * Dispatches on the clicked view's id. For save, the checks run in order and the first
			 * failing one shows a toast and stops. Disease may be empty, and age is only checked
			 * here for being non-empty.
			 */
			public void medical_continue(View v)
			{
				
				switch (v.getId()) 
				{
				
				case R.id.settingSave:
					
					String name = nameEdit.getText().toString().trim();
					String email = emailEdit.getText().toString().trim();
					String age = ageEdit.getText().toString().trim();
					String disease = diseaseEdit.getText().toString().trim();
					
					if(name.length() < 1)
					{
						Toast.makeText(UserSettings.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
					}
					else if(email.length() < 1)
					{
						Toast.makeText(UserSettings.this, "Please enter Email ID.", Toast.LENGTH_SHORT).show();
					}
					else if(!isValidEmail(email))
					{
						Toast.makeText(UserSettings.this, "Please enter valid Email ID.", Toast.LENGTH_SHORT).show();
					}
					else if(age.length() == 0)
					{
						Toast.makeText(UserSettings.this, "Please enter Age.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The spinner's selected label is sent as the gender, so it is one of the
						// genderAlist labels.
						new InsertTask(name,numberStr,email,genderSpinner.getSelectedItem().toString(),age,disease).execute();
					}
					
				break;
				
				case R.id.settingCancel:
					
					finish();
				
				break;

				default:
					break;
				}
			}

			public static final boolean isValidEmail(CharSequence target) {
			    // Empty or null input gives false; otherwise the whole text must match Android's
			    // EMAIL_ADDRESS pattern, not just a part of it.
			    return TextUtils.isEmpty(target) ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
			}
	/**
	 * Expects a JSON object with both Status and msg keys; a missing key or invalid JSON throws
	 * and yields status error. A Status of Success in any case gives success with an empty msg.
	 * Anything else gives fail with the server's msg, so Status Failed with msg X gives fail and
	 * X.
	 */
	private ResponseBean parseResponse(String json)
	{
		ResponseBean resBean = new ResponseBean();
		try
		{
			JSONObject job = new JSONObject(json);
			
			String statusStr = job.getString("Status");
			String msgStr = job.getString("msg");
			
			if( statusStr.equalsIgnoreCase("Success") )
			{
				resBean.status = "success";
				resBean.msg = "";
			}
			else
			{
				resBean.status = "fail";
				resBean.msg = msgStr;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			resBean.status = "error";
			resBean.msg = "";
		}
		return resBean;
	}
	/**
	 * The values are captured on the UI thread at construction, together with the device maker and
	 * model from Build; the params given to execute are not read.
	 */
	private class InsertTask extends AsyncTask<String, Void, ResponseBean>
	{

			 String name;
			 String number;
			 String email;
			 String gender;
			 String age;
			 String disease;

			String phoneMaker;
			String phoneModel;
			
			public InsertTask(String name,String number,String email,String gender,String age,String disease) {
			
				this.name = name;
				this.number = number;
				this.email = email;
				this.gender = gender;
				this.age = age;
				this.disease = disease;
				
				this.phoneMaker = android.os.Build.MANUFACTURER;
				this.phoneModel = android.os.Build.MODEL;
			}
			 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is kept in the activity field so that onPostExecute can dismiss it.
				prog_dial = ProgressDialog.show(UserSettings.this, "", "Please wait...", true);
			}
			@Override
			protected ResponseBean doInBackground(String... params) {
				
				try
				{
					// Age is parsed here; non-numeric text throws, is caught, and makes the task
					// return null like any other failure.
					String response = WebServices.insertUserDetail(name, number, email, gender, Integer.parseInt(age), disease, phoneMaker, phoneModel);
					
					Log.d("response", response);
					// error is the string WebServices returns when no reply could be read; it,
					// like any exception, leads to null.
					if(!response.equals("error"))
					{
						return parseResponse(response);	
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				
				return null;
			}
			
			@Override
			protected void onPostExecute(ResponseBean result) {
				super.onPostExecute(result);
					
				prog_dial.dismiss();
				try
				{
					// null and error share the generic alert, fail shows the server's message, and
					// only success touches the database.
					if( result != null )
					{
						if( result.status.equals("success") )
						{
							// The local row changes only after the server has accepted the values;
							// a failing local update is printed, and the saved toast still shows.
							MyDatabaseManager dbManager = new MyDatabaseManager(UserSettings.this);
							dbManager.open();
								try
								{
									dbManager.updateUserData(name, number, email, gender, age, disease);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							dbManager.close();
							
							Toast.makeText(UserSettings.this, "Settings saved", Toast.LENGTH_SHORT).show();
		
						}
						else if( result.status.equals("fail") )
						{
							MyUtils.showErrorAlert(UserSettings.this, result.msg, "OK");
						}
						else
						{
							MyUtils.showErrorAlert(UserSettings.this, "There was some error in processing your request. Please try after some time.", "OK");
						}
					}
					else
					{
						MyUtils.showErrorAlert(UserSettings.this, "There was some error in processing your request. Please try after some time.", "OK");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
	}
}
