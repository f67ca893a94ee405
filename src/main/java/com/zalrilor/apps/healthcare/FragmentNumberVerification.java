/*
 * Shows a five-minute countdown while it checks incoming SMS for the one-time password passed in
 * the fragment arguments. On a match it moves to the name screen; on a mismatch or timeout it
 * offers a retry. onCreateView copies the phone, OTP and request time from the arguments into
 * static fields, and a CountDownTimer calls listenSMS once a second to read the inbox's first row
 * through getSmsDetails. The inner receiver repeats the same match and mismatch handling for a
 * message taken from an SMS broadcast instead of the inbox. If switching to the name screen throws
 * IllegalStateException, a flag defers the switch to onResume.
 */
package com.zalrilor.apps.healthcare;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentNumberVerification extends Fragment {

	TextView numberTxt, timerTxt, statusTxt, pleaseWaitTxt;
	CountDownTimer mTimer;
	Bundle mBundle;
	/**
	 * Static, so these values are shared by every instance of this fragment and are overwritten
	 * each time onCreateView runs.
	 */
	private static long currentTimeInMillis;
	private static String otpStr, numberStr;
	Handler mHandler;
	/**
	 * Set when the delayed switch to FragmentName throws IllegalStateException, so that onResume
	 * can retry the switch.
	 */
	private boolean mReturningWithResult = false;

	public FragmentNumberVerification() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_number_verification,
				container, false);

		// The arguments must hold "otp", "phone" and "currentTimeInMillis"; with no arguments
		// mBundle is null and the reads below throw NullPointerException.
		mBundle = getArguments();
		numberTxt = (TextView) rootView.findViewById(R.id.numberTxt);
		timerTxt = (TextView) rootView.findViewById(R.id.timerTxt);
		statusTxt = (TextView) rootView.findViewById(R.id.statusTxt);
		pleaseWaitTxt = (TextView) rootView.findViewById(R.id.pleaseWaitTxt);

		otpStr = mBundle.getString("otp");
		numberStr = mBundle.getString("phone");
		// getLong returns 0 when the key is absent, and then any dated inbox row passes the date
		// check in listenSMS.
		currentTimeInMillis = mBundle.getLong("currentTimeInMillis");

		numberTxt.setText(numberStr);

		// Poll the SMS inbox once a second for up to five minutes
		mTimer = new CountDownTimer(300000, 1000) {

			// Called on each one-second tick: it shows whole seconds left (for example, 299500 ms
			// shows 299), then checks the inbox once.
			public void onTick(long millisUntilFinished) {
				timerTxt.setText((millisUntilFinished / 1000) + "");
				listenSMS();
			}

			// Reached only if nothing cancelled the timer, that is, no message from the expected
			// sender arrived in five minutes; after two seconds the timer text becomes a Retry
			// button.
			public void onFinish() {
				System.out.println("timer finish................");
				timerTxt.setText(":(");
				pleaseWaitTxt.setVisibility(View.GONE);
				statusTxt.setText("Verification Failed");
				statusTxt.setTextColor(Color.parseColor("#ff8800"));
				numberTxt.setVisibility(View.GONE);

				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						timerTxt.setText("Retry");
						timerTxt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								System.out.println("click..............");
								// Popping the back stack undoes the transaction that added this
								// fragment, so the user returns to request a new code.
								getActivity().getSupportFragmentManager()
										.popBackStack();
							}
						});
					}
				}, 2000);

			}
		};

		mTimer.start();

		// The root view must be focusable and hold focus to receive key events; without this the
		// back-key listener would not fire.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret_val = false;
				// The timer is cancelled before leaving so no further ticks poll the inbox;
				// returning true consumes the back key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.out.println("on back pressed....");
					mTimer.cancel();
					getActivity().getSupportFragmentManager().popBackStack();
					ret_val = true;
				}
				return ret_val;
			}
		});

		return rootView;
	}

	/**
	 * Reads the inbox's first row as sender, body and date. It acts only if the date is later than
	 * currentTimeInMillis and the sender contains the expected tag; otherwise it returns and the
	 * next tick tries again.
	 */
	private void listenSMS() {
		ArrayList<String> smsDetail = new ArrayList<String>();
		smsDetail = getSmsDetails(getActivity());

		String msgFrom = "";
		String msgBody = "";
		
		long msgDate = 0;
		
		// An empty list from getSmsDetails makes get(0) throw; the catch resets all three values,
		// and a date of 0 then fails the check below for any non-negative request time.
		try{
			msgFrom = smsDetail.get(0);
			msgBody = smsDetail.get(1);
			msgDate = Long.parseLong(smsDetail.get(2));
		}catch(Exception e){
			e.printStackTrace();
			msgFrom = "";
			msgBody = "";
			msgDate = 0;
		}
		
		Log.d("SCH", "msgFrom...." + msgFrom);
		
		try {
			// Only messages dated after the OTP request count, so an older code left in the inbox
			// is ignored.
			if (msgDate > currentTimeInMillis) {
				if (msgFrom.contains("SAKETH")) {
					// Takes the text after the last colon: "Your code: 4821 " gives "4821". With
					// no colon, lastIndexOf returns -1 and the whole trimmed body is used.
					String otp = msgBody.substring(msgBody.lastIndexOf(":") + 1).trim();
					// Any message from the expected sender ends polling, whether or not its code
					// matches.
					mTimer.cancel();
					System.out.println("otp received.......");
					if (!otp.equalsIgnoreCase(otpStr)) {
						timerTxt.setText(":(");
						statusTxt.setText("Verification Failed");
						statusTxt.setTextColor(Color.parseColor("#ff8800"));
						numberTxt.setVisibility(View.GONE);

						mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								timerTxt.setText("Retry");
								pleaseWaitTxt.setVisibility(View.GONE);
								timerTxt.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										System.out.println("click..............");
										getActivity()
												.getSupportFragmentManager()
												.popBackStack();
									}
								});
							}
						}, 2000);

					} else {
						timerTxt.setText(":)");
						statusTxt.setText("Number Verified");

						pleaseWaitTxt.setVisibility(View.GONE);
						statusTxt.setTextColor(Color.parseColor("#54a31c"));
						numberTxt.setVisibility(View.GONE);

						mHandler = new Handler();
						// After two seconds, clears the back stack and replaces the container with
						// FragmentName, passing the verified phone number.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									Fragment fragment = new FragmentName();
									FragmentManager fragmentManager = getActivity()
											.getSupportFragmentManager();
									// popBackStack is asynchronous, so the entry count does not
									// shrink inside this loop; one pop is queued for each entry
									// present.
									for (int i = 0; i < fragmentManager
											.getBackStackEntryCount(); ++i) {
										fragmentManager.popBackStack();
									}
									Bundle bundle = new Bundle();
									bundle.putString("phone", numberStr);
									fragment.setArguments(bundle);
									FragmentTransaction transaction = fragmentManager
											.beginTransaction();
									transaction.setCustomAnimations(
											R.anim.slide_in_up,
											R.anim.slide_out_up,
											R.anim.slide_out_up,
											R.anim.slide_in_down);
									transaction
											.replace(R.id.container, fragment);
									transaction.commit();
								} catch (IllegalStateException e) {
									e.printStackTrace();
									System.out.println("IllegalStateEx................");
									mReturningWithResult = true;
								}
							}
						}, 2000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the first inbox row's address, body and date, in that order. A null cursor, an empty
	 * inbox or any read error is caught and gives an empty list, because the values are added only
	 * after all three reads succeed. The cursor is closed in every case.
	 */
	private ArrayList<String> getSmsDetails(Context context){
		ArrayList<String> smsDetail = new ArrayList<String>();
		Cursor c1 = null;
		try{
			ContentResolver cr = context.getContentResolver();
			c1 = cr.query(Uri.parse("content://sms/inbox"), null, null, null, null);
			c1.moveToFirst();
			String number = c1.getString(c1.getColumnIndex("address"));
			String body = c1.getString(c1.getColumnIndex("body"));
			String date = c1.getString(c1.getColumnIndex("date"));
			
			smsDetail.add(number);
			smsDetail.add(body);
			smsDetail.add(date);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c1 != null)
				c1.close();
		}
		
		return smsDetail;
	}

	/**
	 * Applies the same sender check, code extraction and success or failure screens as listenSMS,
	 * but to a message from an SMS broadcast and without the date check.
	 */
	private class SMSBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {

				// ---get the SMS message passed in---
				Bundle bundle = intent.getExtras();
				SmsMessage[] msgs = null;
				String msg_from;
				String msgBody;
				try {
					if (bundle != null) {
						// ---retrieve the SMS message received---
						Object[] pdus = (Object[]) bundle.get("pdus");
						// One broadcast can carry several PDUs; each one is decoded and checked on
						// its own.
						msgs = new SmsMessage[pdus.length];
						for (int i = 0; i < msgs.length; i++) {
							msgs[i] = SmsMessage
									.createFromPdu((byte[]) pdus[i]);
							msg_from = msgs[i].getOriginatingAddress();
							msgBody = msgs[i].getMessageBody();

							System.out
									.println("msg from....................."
											+ msg_from);
							System.out.println("msg data received..................");

							if (msg_from.contains("SAKETH")) {
								// the OTP follows the last colon of the message
								String otp = msgBody.substring(msgBody.lastIndexOf(":")+1).trim();
								mTimer.cancel();
								System.out.println("otp received.......");
								if (!otp.equalsIgnoreCase(otpStr)) {
									timerTxt.setText(":(");
									statusTxt.setText("Verification Failed");
									statusTxt.setTextColor(Color.parseColor("#ff8800"));
									numberTxt.setVisibility(View.GONE);

									mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											timerTxt.setText("Retry");
											pleaseWaitTxt.setVisibility(View.GONE);
											timerTxt.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													System.out.println("click..............");
													getActivity()
															.getSupportFragmentManager()
															.popBackStack();
												}
											});
										}
									}, 2000);

								} else {
									timerTxt.setText(":)");
									statusTxt.setText("Number Verified");
									pleaseWaitTxt.setVisibility(View.GONE);
									statusTxt.setTextColor(Color.parseColor("#54a31c"));
									numberTxt.setVisibility(View.GONE);

									mHandler = new Handler();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// This is the same clear-the-back-stack-and-replace
											// step as the polling path, with the same fallback to
											// onResume when commit is refused.
											try {
												Fragment fragment = new FragmentName();
												FragmentManager fragmentManager = getActivity()
														.getSupportFragmentManager();
												for (int i = 0; i < fragmentManager
														.getBackStackEntryCount(); ++i) {
													fragmentManager
															.popBackStack();
												}
												Bundle bundle = new Bundle();
												bundle.putString("phone", numberStr);
												fragment.setArguments(bundle);
												FragmentTransaction transaction = fragmentManager
														.beginTransaction();
												transaction
														.setCustomAnimations(
																R.anim.slide_in_up,
																R.anim.slide_out_up,
																R.anim.slide_out_up,
																R.anim.slide_in_down);
												transaction.replace(R.id.container,
														fragment);
												transaction.commit();
											} catch (IllegalStateException e) {
												e.printStackTrace();
												System.out.println("IllegalStateEx................");
												mReturningWithResult = true;
											}
										}
									}, 2000);
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticks once the view is destroyed, so onTick no longer updates views or reads
		// the inbox.
		mTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Retries the switch to FragmentName that failed with IllegalStateException, now that the
		// fragment is resumed and commits are accepted again.
		if (mReturningWithResult) {
			Fragment fragment = new FragmentName();
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
				fragmentManager.popBackStack();
			}
			Bundle bundle = new Bundle();
			bundle.putString("phone", numberStr);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_up,
					R.anim.slide_out_up, R.anim.slide_out_up,
					R.anim.slide_in_down);
			transaction.replace(R.id.container, fragment);
			transaction.commit();
		}
		// Cleared on every resume, so each failed switch is retried at most once.
		mReturningWithResult = false;
	}

}
