/*
 * Collects a mobile number, requests a one-time password for it from a server, and opens
 * FragmentNumberVerification with the number, the returned code and the request time. onCreateView
 * fills the field from the SIM's line number when one is available, and the Next button checks the
 * length and then starts NumberVerificationTask. onPostExecute either shows a toast or commits the
 * next screen. If that commit throws IllegalStateException, onResume repeats it using the static
 * fields set before the commit.
 */
package com.zalrilor.apps.healthcare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FragmentPhone extends Fragment {

	EditText phoneEdit;
	Button nextBtn;
	ProgressDialog prog_dial;
	/**
	 * Static so that onResume can rebuild the verification arguments; onCreateView resets them to
	 * empty strings and 0.
	 */
	private static String phoneStr, otpStr;
	private boolean mReturningWithResult = false;
	private static long currentTimeInMillis;

	public FragmentPhone() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_phone, container,
				false);
		
		try {
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {

		}

		phoneStr = "";
		otpStr = "";
		currentTimeInMillis = 0;
		
		phoneEdit = (EditText) rootView.findViewById(R.id.numberEdit);
		try {
			TelephonyManager tMgr = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mPhoneNumber = tMgr.getLine1Number();
			if (mPhoneNumber != null) {
				// Keeps only the last ten characters, so a 13-character number drops its first
				// three; numbers of ten characters or fewer are used as they are.
				if (mPhoneNumber.length() > 10) {
					mPhoneNumber = mPhoneNumber.substring(mPhoneNumber
							.length() - 10);
				}
				phoneEdit.setText(mPhoneNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextBtn = (Button) rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				// Only the length is checked: any trimmed input of 10 or more characters is sent.
				if (phone.length() < 10) {
					Toast.makeText(getActivity(),
							"Please enter valid Mobile Number.",
							Toast.LENGTH_SHORT).show();
				} else {
					phoneStr = phone;
					new NumberVerificationTask(phone).execute();
				}
			}
		});

		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Set when the commit in onPostExecute threw; the same arguments are rebuilt from the
		// static fields, and the verification screen is added again.
		if(mReturningWithResult){
			try {
				Fragment fragment = new FragmentNumberVerification();
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				
				Bundle bundle = new Bundle();
				bundle.putString("phone", phoneStr);
				bundle.putString("otp", otpStr);
				bundle.putLong("currentTimeInMillis", currentTimeInMillis);
				fragment.setArguments(bundle);
				
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_up,
						R.anim.slide_out_up, R.anim.slide_out_up,
						R.anim.slide_in_down);
				transaction.add(R.id.container, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mReturningWithResult = false;
	}
	

	/**
	 * Sends the OTP request off the main thread and keeps a progress dialog on screen until the
	 * reply is handled.
	 */
	private class NumberVerificationTask extends AsyncTask<Void, Void, String> {

		String phone;

		public NumberVerificationTask(String phone) {
			this.phone = phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog_dial = ProgressDialog.show(getActivity(), "", "Connecting...",
					true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// the setting healthcare.otp.url points the OTP request elsewhere
			String url = System.getProperty("healthcare.otp.url", "http://203.0.113.10/schverification/otp?msisdn=") + phone;
			return AppAsyncReqUtil.readHttpResp(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prog_dial.dismiss();
			// The string "ERROR" is treated as a connection failure; any other reply is trimmed
			// and checked by length.
			if (result.equals("ERROR")) {
				Toast.makeText(getActivity(),
						"Please check your internet connectivity and try again.",
						Toast.LENGTH_LONG).show();
			} else {
				final String s = result.trim();
				// a short response is the OTP, anything longer is an error
				if (s.length() <= 7) {
					try {
						Fragment fragment = new FragmentNumberVerification();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						Log.d("SCH", "otp received.......");
						otpStr = s;
						// Records the time after the reply arrives; the verification screen
						// ignores inbox messages dated earlier than this.
						currentTimeInMillis = System.currentTimeMillis();
						Bundle bundle = new Bundle();
						bundle.putString("phone", phoneStr);
						bundle.putString("otp", otpStr);
						bundle.putLong("currentTimeInMillis", currentTimeInMillis);
						fragment.setArguments(bundle);
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.setCustomAnimations(R.anim.slide_in_up,
								R.anim.slide_out_up, R.anim.slide_out_up,
								R.anim.slide_in_down);
						// add together with addToBackStack keeps this screen underneath, so
						// popping the back stack from the verification screen returns here.
						transaction.add(R.id.container, fragment);
						transaction.addToBackStack(null);
						transaction.commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						// commit is refused after state is saved; onResume retries with the static
						// copies of the phone, code and time.
						mReturningWithResult = true;
					}
				} else {
					Toast.makeText(getActivity(),
							"Some error occured. Please try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
