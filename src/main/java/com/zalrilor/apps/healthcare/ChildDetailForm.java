/*
 * Collects a child's details from the form (two names, gender, date of birth, contact number and
 * doctor's name), checks that each is filled in, asks the user to confirm the date of birth, then
 * saves everything through MyDatabaseManager on a background task. The date of birth lives in
 * three text views that DatePickerFragment fills and that the continue handler and InsertTask join
 * into a dd-MM-yyyy string. From that date insertImmunizationSchedule works out one due date per
 * ageArr entry, stores each pair and passes the dates to MyUtils for reminders. When saving ends,
 * the schedule screen opens and this form closes.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChildDetailForm extends FragmentActivity{

	EditText fatherNameEdit, motherNameEdit, contactNumberEdit, doctorNameEdit;
	Spinner genderSpinner;
	TextView startDDTxt,startMMTxt,startYYTxt;
	LinearLayout startLay;
	Button continueBtn;
	ArrayList<String> genderAlist;
	MyDatabaseManager dbManager;
	ProgressDialog prog_dial;
	SharedPreferences pref;

	/**
	 * Each entry is an age group and a vaccine joined by '#'. The order must match the due dates
	 * that insertImmunizationSchedule appends, because both are read by the same index. The 32
	 * entries split 3, 6, 5, 5, 2, 2, 1, 4 and 4 across the nine age groups.
	 */
	String[] ageArr={"At Birth#BCG","At Birth#OPV O","At Birth#Hep-B 1","6 Weeks#DtwP 1","6 Weeks#IPV 1","6 Weeks#Hep - B2","6 Weeks#Hib 1","6 Weeks#Rotavirus 1","6 Weeks#PCV 1"
			,"10 Weeks#DtwP 2","10 Weeks#IPV 2","10 Weeks#Hib 2","10 Weeks#*Rotavirus","10 Weeks#PCV 2"
			,"14 Weeks#DtwP 3","14 Weeks#IPV 3","14 Weeks#Hib","14 Weeks#*Rotavirus","14 Weeks#3, PCV 3"
			,"6 Months#OPV 1","6 Months#Hep-B 3","9 Months#OPV 2","9 Months#Measles"
			,"12 Months#Hep-A 1","15 Months#MMR 1","15 Months#Varicella 1","15 Months#PCV","15 Months#Booster"
			,"16 to 18 Months#DtwP","16 to 18 Months#B1/DtaP B1","16 to 18 Months#IPV B1","16 to 18 Months#Hib B1"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_detail_form);

		try {
			// Attaches a keyboard-hiding touch listener to every non-EditText view in the layout
			// tree; any failure here is ignored so the form still opens.
			setupUI(findViewById(R.id.parent));
		} catch (Exception e) {}

		dbManager = new MyDatabaseManager(ChildDetailForm.this);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		fatherNameEdit = (EditText) findViewById(R.id.fatherNameEdit);
		motherNameEdit = (EditText) findViewById(R.id.motherNameEdit);
		contactNumberEdit = (EditText) findViewById(R.id.numberEdit);
		doctorNameEdit = (EditText) findViewById(R.id.doctorNameEdit);
		genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
		startLay = (LinearLayout) findViewById(R.id.startLay);
		startDDTxt=(TextView)findViewById(R.id.startddTxt);
		startMMTxt=(TextView)findViewById(R.id.startmmTxt);
		startYYTxt=(TextView)findViewById(R.id.startyyTxt);
		continueBtn = (Button) findViewById(R.id.continueBtn);

		genderAlist = new ArrayList<String>();
		genderAlist.add("Male");
		genderAlist.add("Female");

		// Both overrides inflate a fresh row on every call and ignore convertView, setting its
		// text from genderAlist by position: the closed spinner uses custom_textview and the open
		// list uses the dropdown layout.
		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, R.layout.custom_simple_spinner_dropdown_item2, genderAlist) {

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(R.layout.custom_simple_spinner_dropdown_item2, null);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(genderAlist.get(position));
				return v;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(R.layout.custom_textview, null);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(genderAlist.get(position));
				return v;
			}
		};
		genderSpinner.setAdapter(genderAdapter);

		startLay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {  // calling DatePickerFragment
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});

		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = fatherNameEdit.getText().toString().trim();
				genderSpinner.getSelectedItem().toString();
				// Joins the three picker fields with '-' and a fixed '20' before the two-digit
				// year, so 05, 03 and 24 become 05-03-2024; until a date is picked the fields read
				// DD, MM and YY, giving DD-MM-20YY.
				String dateOfBirth = startDDTxt.getText().toString() + "-" + startMMTxt.getText().toString() + "-20" + startYYTxt.getText().toString();

				String motherName = motherNameEdit.getText().toString().trim();
				String contactNumber = contactNumberEdit.getText().toString();
				String doctorName = doctorNameEdit.getText().toString();

				// Checks run in this order and only the first empty field is reported. The name
				// and mother's name are trimmed first, so spaces alone count as empty; the contact
				// number and doctor's name are not trimmed.
				if (name.equalsIgnoreCase("")) {
					Toast.makeText(ChildDetailForm.this, "Please enter Child's Name", Toast.LENGTH_LONG).show();
				} else if (dateOfBirth.equalsIgnoreCase("DD-MM-20YY")) {
					Toast.makeText(ChildDetailForm.this, "Please select Date of Birth", Toast.LENGTH_LONG).show();
				} else if (motherName.equalsIgnoreCase("")) {
					Toast.makeText(ChildDetailForm.this, "Please enter Mother's Name", Toast.LENGTH_LONG).show();
				} else if (contactNumber.equalsIgnoreCase("")) {
					Toast.makeText(ChildDetailForm.this, "Please enter Contact Number", Toast.LENGTH_LONG).show();
				}else if (doctorName.equalsIgnoreCase("")) {
					Toast.makeText(ChildDetailForm.this, "Please enter Doctor's Name", Toast.LENGTH_LONG).show();
				}  else{

					AlertDialog.Builder d = new AlertDialog.Builder(ChildDetailForm.this);
					d.setTitle("MCT");
					d.setMessage("The Date of Birth of Child is " + dateOfBirth + ". Please confirm.");

					d.setPositiveButton("Confirm", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Saving starts only after the user confirms the date; Cancel just
							// closes the dialog.
							new InsertTask().execute();
						}
					});

					d.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});

					d.show();
				}
			}
		});
	}

	/**
	 * Builds one due date per ageArr entry in the same order, inserts each pair with two empty
	 * extra fields, then hands the date list to MyUtils for reminders. Any exception is printed
	 * and the rest is skipped, so if the date does not parse, nothing is inserted.
	 */
	private void insertImmunizationSchedule(String dateOfBirth){
		ArrayList<String> dueDateAlist=new ArrayList<String>();

		SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date dob = dobFormat.parse(dateOfBirth);

			// AT BIRTH
			dueDateAlist.add(dateOfBirth);
			// The three at-birth vaccines are due on the date of birth itself, kept as the string
			// passed in.
			dueDateAlist.add(dateOfBirth);
			dueDateAlist.add(dateOfBirth);

			// 6 WEEKS
			Calendar cal = Calendar.getInstance(); 
			// Each group starts a fresh Calendar from the date of birth so offsets never pile up;
			// weeks are added as days (6 x 7 = 42), so 01-01-2024 becomes 12-02-2024.
			cal.setTime(dob); 
			cal.add(Calendar.DATE, 42);
			String tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate); 
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate); 
			System.out.println("temp date...."+tempDate);

			// 10 WEEKS
			cal = Calendar.getInstance(); 
			cal.setTime(dob); 
			// Ten weeks is 70 days; from 01-01-2024, a leap year, this gives 11-03-2024.
			cal.add(Calendar.DATE, 70);
			tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate); 
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 14 WEEKS
			cal = Calendar.getInstance(); 
			cal.setTime(dob); 
			// Fourteen weeks is 98 days.
			cal.add(Calendar.DATE, 98);
			tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate); 
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 6 MONTHS
			cal = Calendar.getInstance(); 
			cal.setTime(dob); 
			// Month offsets use Calendar's month arithmetic, which clamps to the last valid day:
			// 31-08-2023 plus 6 months gives 29-02-2024.
			cal.add(Calendar.MONTH, 6);
			tempDate = dobFormat.format(cal.getTime());
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 9 MONTHS
			cal = Calendar.getInstance();
			cal.setTime(dob); 
			cal.add(Calendar.MONTH, 9);
			tempDate = dobFormat.format(cal.getTime());
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 12 MONTHS
			cal = Calendar.getInstance();
			cal.setTime(dob); 
			cal.add(Calendar.MONTH, 12);
			tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 15 MONTHS
			cal = Calendar.getInstance();
			cal.setTime(dob); 
			cal.add(Calendar.MONTH, 15);
			tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// 16 to 18 MONTHS
			cal = Calendar.getInstance();
			cal.setTime(dob); 
			// The 16 to 18 month group is dated at 16 months, the start of that range.
			cal.add(Calendar.MONTH, 16);
			tempDate = dobFormat.format(cal.getTime());

			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			dueDateAlist.add(tempDate);
			System.out.println("temp date...."+tempDate);

			// INSERTING
			dbManager.open();

			// Index i pairs ageArr[i] with dueDateAlist.get(i), so every group must add exactly as
			// many dates as it has entries in ageArr, or vaccines get the wrong dates.
			for(int i=0; i<ageArr.length; i++){
				System.out.println("immu..................."+ageArr[i]);
				System.out.println("due.............."+ dueDateAlist.get(i));
				dbManager.insertImmunizationSchedule(ageArr[i], dueDateAlist.get(i),"", "");
			}
			dbManager.close();


			// AUTO REMINDERS
			MyUtils.setImmunizationReminders(ChildDetailForm.this, dueDateAlist);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Date dialog that reads and writes the form's three date text views through getActivity(), so
	 * it works only when shown from ChildDetailForm.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener { 
		public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the current date as the default date in the picker
			ChildDetailForm activity = (ChildDetailForm) getActivity();

			final Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// When a date was picked before, the dialog reopens on it: the month text is turned
			// back into Calendar's zero-based month and '20' is put back in front of the two-digit
			// year.
			if(!activity.startDDTxt.getText().toString().equalsIgnoreCase("DD")){ // if there is previously selected date
				day=Integer.parseInt(activity.startDDTxt.getText().toString());
				month=Integer.parseInt(activity.startMMTxt.getText().toString())-1;
				year=Integer.parseInt("20"+activity.startYYTxt.getText().toString());
			}

			return new DatePickerDialog(getActivity(), this, year, month, day); // Create a new instance of DatePickerDialog and return it
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			ChildDetailForm activity = (ChildDetailForm) getActivity();
			String Day="",Month="";
			// Pads to two digits. The month is zero-based, so indexes below 9 (up to September,
			// index 8) get a leading zero, and index 9 becomes '10'.
			if(day<10){
				Day+="0";
			}
			Day+=day;
			if(month<9){
				Month+="0"; // month is index starting from Zero, so adding one to it
			}
			Month+=month+1;
			// Keeps only the last two digits, so 2024 gives '24'; readers put '20' back in front.
			String yearString=String.valueOf(year).substring(2);

			activity.startDDTxt.setText(Day);
			activity.startMMTxt.setText(Month);
			activity.startYYTxt.setText(yearString);
		}
	} 

	public static void hideSoftKeyboard(Activity activity) { 
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
		// getCurrentFocus returns null when no view has focus, which makes this throw; the touch
		// listener in setupUI catches that.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if(!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						hideSoftKeyboard(ChildDetailForm.this);
					} catch (Exception e) {e.printStackTrace();}
					// Returning false leaves the touch unconsumed, so the view's own click and
					// scroll handling still runs.
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recurses into every child so nested containers get the same listener.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Saves the form off the main thread. A blocking progress dialog is shown first, then the
	 * child row, a preference flag and the schedule are written, and only after that does the
	 * schedule screen open.
	 */
	private class InsertTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog_dial=ProgressDialog.show(ChildDetailForm.this, "", "Please wait...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Re-reads the fields the continue handler validated and composes the date of birth
			// the same way.
			String fatherName = fatherNameEdit.getText().toString().trim();
			String gender = genderSpinner.getSelectedItem().toString();
			String dateOfBirth = startDDTxt.getText().toString() + "-" + startMMTxt.getText().toString() + "-20" + startYYTxt.getText().toString();
			String motherName = motherNameEdit.getText().toString().trim();
			String contactNumber = contactNumberEdit.getText().toString();
			String doctorName = doctorNameEdit.getText().toString();

			dbManager.open();
			dbManager.insertChildDetail(dateOfBirth, gender, fatherName, motherName, contactNumber, doctorName);
			dbManager.close();
			// commit writes 'inserted' under the key 'childDetail' synchronously, before the
			// schedule is built.
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("childDetail", "inserted");
			edit.commit();

			insertImmunizationSchedule(dateOfBirth);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			prog_dial.dismiss();
			// Opens the schedule screen marked as coming from this activity; finish removes the
			// form so Back does not return to it.
			Intent i = new Intent(ChildDetailForm.this, ImmunizationScheduleScreen.class);
			i.putExtra("from", "activity");
			startActivity(i);
			finish();
		}
	}	
}
