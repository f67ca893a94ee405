package com.jaldeza.panic;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrilor.apps.healthcare.R;

/**
 * The Panic Button tab of the settings: the contacts of MedicalConfigurationScreen, filled with the
 * saved ones, checked and stored by the same code.
 */
public class MedicalConfigurationChangeScreen extends MedicalConfigurationScreen {

	/**
	 * Runs after super.onCreate, which lays out the fields and provides mPrefrence. A key that was
	 * never saved fills its field with empty text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.sms_contact_edit)).setText(mPrefrence.getString("Medical_SMSContact", ""));
		((EditText) findViewById(R.id.call_contact_edit)).setText(mPrefrence.getString("Medical_PhoneContact", ""));
		((EditText) findViewById(R.id.email_contact_edit)).setText(mPrefrence.getString("Medical_EmailContact", ""));
	}

	/** The same contact fields, laid out with Save and Cancel. */
	@Override
	public void setContentView(int layoutResID) {
		// Ignores the id it is given, so any layout the parent asks for becomes
		// configure_change_screen.
		super.setContentView(R.layout.configure_change_screen);
	}

	@Override
	public void medical_continue(View v) {
		switch (v.getId()) {
		case R.id.settingSave:
			// Toasts only when saveContacts reports success. On failure the screen stays open, and
			// the toast comes from saveContacts' own checks.
			if (saveContacts()) {
				Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.settingCancel:
			finish();
			break;
		default:
			// Any other button gets the parent's handling.
			super.medical_continue(v);
			break;
		}
	}
}
