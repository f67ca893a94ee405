/*
 * Collects an SMS number, a call number and an email address, either typed or picked from the
 * device contacts, checks them and stores them in the default shared preferences before opening
 * PanicButtonScreen. The three picker images start a contact pick with request codes 0, 1 and 2,
 * and onActivityResult uses that code to decide which field to fill. A contact with several
 * entries gets a choice dialog, and one with a single entry fills the field directly. The next
 * button runs saveContacts, which writes the preference keys only when every check passes;
 * PanicButtonScreen later reads the three contact keys.
 */
package com.jaldeza.panic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilor.apps.healthcare.MyUtils;
import com.zalrilor.apps.healthcare.R;

import java.util.ArrayList;
import java.util.List;

public class MedicalConfigurationScreen extends Activity {

	/**
	 * Default shared preferences, opened in onCreate; saveContacts writes Medical_SMSContact,
	 * Medical_PhoneContact, Medical_EmailContact and confirm here, and PanicButtonScreen reads the
	 * same contact keys.
	 */
	SharedPreferences mPrefrence;
	private ImageView sms_contact_img, call_contact_img, email_contact_img;
	private EditText sms_contact_edit, call_contact_edit, email_contact_edit;
	private CheckBox mSame_contact_as_sms;
	private static final String TAG = "TAG";
	private TextView header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_contact_screen);
		try {
			// Any exception from this setup call is caught and ignored, so the fields below are
			// still looked up and wired.
			MyUtils.setupUI(this, findViewById(R.id.parent));
		} catch (Exception e) {
		}
		mPrefrence = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		header_name = (TextView) findViewById(R.id.header_name);
		header_name.setText("Configure Contacts");
		mSame_contact_as_sms = (CheckBox) findViewById(R.id.same_contact_as_sms);
		sms_contact_img = (ImageView) findViewById(R.id.sms_contact_img);
		call_contact_img = (ImageView) findViewById(R.id.call_contact_img);
		email_contact_img = (ImageView) findViewById(R.id.email_contact_img);
		sms_contact_edit = (EditText) findViewById(R.id.sms_contact_edit);
		call_contact_edit = (EditText) findViewById(R.id.call_contact_edit);
		email_contact_edit = (EditText) findViewById(R.id.email_contact_edit);
		// Ticking copies the SMS field's current text into the call field once, and later edits to
		// the SMS field are not mirrored. Unticking clears the call field whatever it holds,
		// including a number typed by hand.
		mSame_contact_as_sms
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// This measures the untrimmed text, so an SMS field holding only
							// spaces still counts as filled and gets copied.
							if (sms_contact_edit.getText().toString().length() > 0) {
								call_contact_edit.setText(sms_contact_edit
										.getText().toString());
							} else {
								Toast.makeText(MedicalConfigurationScreen.this,
										"Please SMS Contact First",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							call_contact_edit.setText("");
						}
					}
				});

	}

	/**
	 * Click handler for the three picker images and the next button, chosen by view id. The
	 * request codes 0, 1 and 2 given here are the values onActivityResult switches on to pick the
	 * target field.
	 */
	public void medical_continue(View v) {
		switch (v.getId()) {
		case R.id.sms_contact_img:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
			break;

		case R.id.call_contact_img:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 1);
			break;

		case R.id.email_contact_img:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 2);
			break;

		case R.id.next:
			// saveContacts' checks run in a fixed order (SMS, call, email) and stop at the first
			// failure, so only one dialog shows at a time. The length bounds of 10 to 13 count the
			// untrimmed text, spaces included.
			if (saveContacts()) {
				// Reached only after saveContacts has committed the preferences, so the next
				// screen can read the contacts straight away.
				Intent intent = new Intent(
						MedicalConfigurationScreen.this,
						PanicButtonScreen.class);
				startActivity(intent);
				finish();
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Checks the three contacts and stores them; false after showing the first failure.
	 */
	protected boolean saveContacts() {
		// The emptiness checks trim before measuring, so "   " fails with the "Please enter"
		// message. "12345" passes that check and then fails the 10 to 13 bound with the "valid"
		// message instead.
		if (checkEditText(sms_contact_edit)) {
			if (sms_contact_edit.getText().toString().length() >= 10
					&& sms_contact_edit.getText().toString().length() <= 13) {
				if (checkEditText(call_contact_edit)) {
					if (call_contact_edit.getText().toString().length() >= 10
							&& call_contact_edit.getText().toString()
									.length() <= 13) {
						if (checkEditText(email_contact_edit)) {
							// The email is trimmed both for this check and when stored, so
							// surrounding spaces do not reach the preferences.
							if (isValidEmail(email_contact_edit.getText()
									.toString().trim())) {
								// Normalize 10-digit or 0-prefixed 11-digit numbers to +91 format
								String mPrimarycallNumber = call_contact_edit
										.getText().toString();
								// Worked example: "9876543210" (10 chars) becomes
								// "+919876543210", and "09876543210" (11 chars) drops its
								// leading zero to give the same result. Other numbers of 11 to
								// 13 characters are stored as typed.
								if (mPrimarycallNumber.length() == 10) {
									mPrimarycallNumber = "+91"
											+ mPrimarycallNumber;
								} else if (mPrimarycallNumber.length() == 11
										&& mPrimarycallNumber.startsWith("0")) {
									mPrimarycallNumber = "+91"
											+ mPrimarycallNumber
													.substring(
															1,
															mPrimarycallNumber
																	.length());
								}

								// Same rule as for the call number. A 13-character "+919876543210"
								// is neither 10 characters nor 11 with a leading zero, so it is
								// kept as typed.
								String mPrimarySMSNumber = sms_contact_edit
										.getText().toString();

								if (mPrimarySMSNumber.length() == 10) {
									mPrimarySMSNumber = "+91"
											+ mPrimarySMSNumber;
								} else if (mPrimarySMSNumber.length() == 11
										&& mPrimarySMSNumber.startsWith("0")) {
									mPrimarySMSNumber = "+91"
											+ mPrimarySMSNumber.substring(
													1,
													mPrimarySMSNumber
															.length());
								}
								// All four values go through one editor, and commit() writes them
								// synchronously before returning. In this class "confirm" is set
								// to "success" only here, after every check has passed.
								SharedPreferences.Editor mEditor = mPrefrence
										.edit();
								mEditor.putString("Medical_PhoneContact",
										mPrimarycallNumber);
								mEditor.putString("Medical_EmailContact",
										email_contact_edit.getText()
												.toString().trim());
								mEditor.putString("Medical_SMSContact",
										mPrimarySMSNumber);
								mEditor.putString("confirm", "success");

								mEditor.commit();
								return true;
							} else {
								showDialog("Please enter valid Email Address");
							}
						} else {
							showDialog("Please enter Email Address contact");
						}
					} else {
						showDialog("Please enter valid Call contact");
					}
				} else {
					showDialog("Please enter Call contact");
				}
			} else {
				showDialog("Please enter valid SMS contact");
			}
		} else {
			showDialog("Please enter SMS contact");
		}
		return false;
	}

	/**
	 * True when text is left after trimming leading and trailing whitespace; this tests presence
	 * only, not format or length.
	 */
	public boolean checkEditText(EditText mPhoneNumber) {
		return mPhoneNumber.getText().toString().trim().length() > 0;
	}

	/**
	 * Null or empty input returns false before matching. Otherwise the whole sequence must fit the
	 * platform's EMAIL_ADDRESS pattern, because matches() anchors at both ends.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * A new one-button alert is built on each call, and its OK button only dismisses it. show()
	 * does not block, so the caller goes on at once.
	 */
	public void showDialog(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Message");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Code 0 fills the SMS field, 1 the call field and 2 the email field. Results other than
		// RESULT_OK, such as a cancelled pick, leave all fields unchanged.
		switch (reqCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "Response: " + data.toString());
				Uri uri = data.getData();
				String phoneNo = "";
				List<String> allNumbers = new ArrayList<String>();
				Cursor cursor = null;

				try {
					// The picked contact's URI ends in its contact id, which selects every phone
					// row of that contact.
					String id = uri.getLastPathSegment();
					cursor = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=?", new String[] { id }, null);

					int numberIdx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					// Every number is collected in order, and phoneNo ends holding the last one
					// read; that value is what fills the field when there is exactly one.
					if (cursor.moveToFirst()) {

						while (cursor.isAfterLast() == false) {
							phoneNo = cursor.getString(numberIdx);
							allNumbers.add(phoneNo);
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// The finally block runs even when the lookup throws. In that case the list is
					// empty, phoneNo stays "", and the else branch below sets the field to "".
					final CharSequence[] items = allNumbers
							.toArray(new String[allNumbers.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Choose a number");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String selectedNumber = items[item].toString();
							// Dashes are stripped, so "987-654-3210" becomes "9876543210". That is
							// 10 characters, so it passes the length check in saveContacts and is
							// later stored with the +91 prefix.
							selectedNumber = selectedNumber.replace("-", "");

							sms_contact_edit.setText(selectedNumber);

						}
					});
					AlertDialog alert = builder.create();
					// Two or more numbers open the chooser, and the field is filled only when the
					// user taps one. With one or none, the field is set directly.
					if (allNumbers.size() > 1) {
						alert.show();
					} else {
						String selectedNumber = phoneNo.toString();
						selectedNumber = selectedNumber.replace("-", "");

						sms_contact_edit.setText(selectedNumber);

					}
					// phoneNo is still "" when no row was read, so this notice appears on top of
					// the field having just been cleared.
					if (phoneNo.length() == 0) {

						showDialog("No Mobile number found");
					}
				}
			}

			break;

		// Same lookup and dialog flow as case 0, but the chosen number goes into the call field.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "Response: " + data.toString());
				Uri uri = data.getData();
				String phoneNo = "";
				List<String> allNumbers = new ArrayList<String>();
				Cursor cursor = null;

				try {
					String id = uri.getLastPathSegment();
					cursor = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=?", new String[] { id }, null);

					int numberIdx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					if (cursor.moveToFirst()) {

						while (cursor.isAfterLast() == false) {
							phoneNo = cursor.getString(numberIdx);
							allNumbers.add(phoneNo);
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					final CharSequence[] items = allNumbers
							.toArray(new String[allNumbers.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Choose a number");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String selectedNumber = items[item].toString();
							selectedNumber = selectedNumber.replace("-", "");

							call_contact_edit.setText(selectedNumber);

						}
					});
					AlertDialog alert = builder.create();
					if (allNumbers.size() > 1) {
						alert.show();
					} else {
						String selectedNumber = phoneNo.toString();
						selectedNumber = selectedNumber.replace("-", "");

						call_contact_edit.setText(selectedNumber);

					}
					if (phoneNo.length() == 0) {

						showDialog("No Mobile number found");
					}
				}
			}

			break;
		// Same flow against the email data table, reading its DATA column. Addresses are put in
		// the field as stored, with no dash removal or trimming; saveContacts trims later.
		case 2:
			if (resultCode == Activity.RESULT_OK) {

				List<String> mEmailAddressArrayList = new ArrayList<String>();
				Cursor cursor = null;
				String mEmailId = "";

				try {
					Uri uri = data.getData();
					String id = uri.getLastPathSegment();
					cursor = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID
											+ "=?", new String[] { id }, null);

					int mEmailIdx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					if (cursor.moveToFirst()) {

						while (cursor.isAfterLast() == false) {
							mEmailId = cursor.getString(mEmailIdx);
							mEmailAddressArrayList.add(mEmailId);
							cursor.moveToNext();

						}
					}

				} catch (Exception e) {
					// Unlike the phone cases, a failed email lookup is logged before the finally
					// block shows the result.
					Log.e("", "Failed to get email data", e);

				} finally {
					if (cursor != null) {
						cursor.close();
					}
					final CharSequence[] items = mEmailAddressArrayList
							.toArray(new String[mEmailAddressArrayList.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Choose an email address");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String selectedNumber = items[item].toString();
							email_contact_edit.setText(selectedNumber);
						}
					});
					AlertDialog alert = builder.create();
					if (mEmailAddressArrayList.size() > 1) {
						alert.show();
					} else {
						String selectedNumber = mEmailId.toString();

						email_contact_edit.setText(selectedNumber);

					}
					if (mEmailId.length() == 0) {
						showDialog("No Email Address found");
					}
				}
			}
			break;

		}
	}
}
