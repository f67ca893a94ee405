/*
 * Runs a panic screen where each of two buttons starts a phone call to the stored medical call
 * number and, three seconds later, texts the device's location to stored contacts. A click goes
 * through panic_button_click to a click method, which starts the call and schedules a DelayTimer.
 * The timer's background thread posts a numbered message to call_handler, which asks MyLocation
 * for a fix and sends the SMS when gotLocation is called back. Numbers come from default shared
 * preferences, so onCreate must set mPrefrence and call_handler before any click.
 */
package com.jaldeza.panic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;

import com.zalrilor.apps.healthcare.MyUtils;
import com.zalrilor.apps.healthcare.R;
import com.zalrilor.apps.healthcare.SettingsTabHost;

import java.util.Timer;
import java.util.TimerTask;

public class PanicButtonScreenBackup extends Activity{
	
	/**
	 * Replaced on every press; DelayTimer copies it when built, so it must be assigned before the
	 * task is constructed.
	 */
	Timer delay_timer;
	SharedPreferences mPrefrence;
	
	/**
	 * Set in onCreate; a no-argument Handler binds to the looper of the thread that creates it, so
	 * messages posted from the timer thread are handled on the main thread.
	 */
	private static Handler call_handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_button_screen);
		
		mPrefrence = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		call_handler=new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 1000 texts the medical SMS contact only, 2000 also texts
				// MyUtils.EMERGENCY_NUMBER, and 3000 texts the accidental contact; other codes do
				// nothing.
				if(msg.what==1000)
				{
					// An unset preference yields an empty number, for which sendTextMessage throws
					// IllegalArgumentException, and the catch below only prints it.
					final String mPhoneNumberMedical = mPrefrence.getString("Medical_SMSContact", "");
					System.out.println("sending sms......Medical"+mPhoneNumberMedical);
					
					MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
					    @Override
					    public void gotLocation(Location location){
					    	//Got the location!
					    	System.out.println("location found.............");
					    	
					    	try {
					    		
					    		SmsManager sms2 = SmsManager.getDefault();					    		
					    		
					    		// With latitude 12.5, longitude 77.25 and accuracy 20.0, the text
					    		// ends "maps?q=12.5,77.25 (accuracy: 20.0m)".
					    		sms2.sendTextMessage(mPhoneNumberMedical, null, "Help me, I am in panic situation. My Location is https://www.google.com/maps?q="+location.getLatitude()+","+location.getLongitude()+" (accuracy: "+location.getAccuracy()+"m)", null, null);
					    		
					        }catch (Exception e){
					            e.printStackTrace();
					        }

					    }
					};
					MyLocation myLocation = new MyLocation();
					// The SMS is sent only inside gotLocation, so it waits until MyLocation
					// reports a fix.
					myLocation.getLocation(PanicButtonScreenBackup.this, locationResult);
					
				}
				else if(msg.what==2000)
				{
					final String mPhoneNumberMedical = mPrefrence.getString("Medical_SMSContact", "");
					System.out.println("sending sms......energency"+mPhoneNumberMedical);
					
					MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
					    @Override
					    public void gotLocation(Location location){
					    	//Got the location!
					    	System.out.println("location found.............");
					    	
					    	try {
					    		
					    		SmsManager sms = SmsManager.getDefault();					    		
					    		
					    		sms.sendTextMessage(mPhoneNumberMedical, null, "Help me, I am in panic situation. My Location is https://www.google.com/maps?q="+location.getLatitude()+","+location.getLongitude()+" (accuracy: "+location.getAccuracy()+"m)", null, null);
					    		
					    		// Both sends share one try, so if the first one throws, the
					    		// emergency number is not texted.
					    		sms.sendTextMessage(MyUtils.EMERGENCY_NUMBER, null, "Help me, I am in panic situation. My Location is https://www.google.com/maps?q="+location.getLatitude()+","+location.getLongitude()+" (accuracy: "+location.getAccuracy()+"m)", null, null);
					    		
					        }catch (Exception e){
					            e.printStackTrace();
					        }

					    }
					};
					MyLocation myLocation = new MyLocation();
					myLocation.getLocation(PanicButtonScreenBackup.this, locationResult);
				}
				else if(msg.what==3000)
				{					
					final String mPhoneNumberAccidental = mPrefrence.getString("Accidental_SMSContact", "");
					System.out.println("sending sms......Accidental"+mPhoneNumberAccidental);
					
					MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
					    @Override
					    public void gotLocation(Location location){
					    	//Got the location!
					    	System.out.println("location found.............");
					    	
					    	try {
					    		
					    		SmsManager sms = SmsManager.getDefault();					    		
					    		
					    		sms.sendTextMessage(mPhoneNumberAccidental, null, "Help me, I am in panic situation. My Location is https://www.google.com/maps?q="+location.getLatitude()+","+location.getLongitude()+" (accuracy: "+location.getAccuracy()+"m)", null, null);
					    					    		
					        }catch (Exception e){
					            e.printStackTrace();
					        }

					    }
					};
					MyLocation myLocation = new MyLocation();
					myLocation.getLocation(PanicButtonScreenBackup.this, locationResult);
				}
				
			}
		};
	}
	
	public void panic_button_click(View v){
		switch (v.getId()) {
		case R.id.emergencyLay:
			panicClick();
			break;
		case R.id.schEmergencyLay:
			panicEmergencyClick();
			break;
		case R.id.setting_icon:
			Intent i=new Intent(PanicButtonScreenBackup.this, SettingsTabHost.class);
			i.putExtra("tab", "panic");
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	private void panicClick(){
		// Both buttons dial the same Medical_PhoneContact number and differ only in which SMS the
		// timer triggers.
		String callMedical = mPrefrence.getString("Medical_PhoneContact", "");
		
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + callMedical));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(callIntent);
		System.out.println("call.........."+callMedical);	
		// A new Timer is made for every press and ends after its task, so repeated presses each
		// send their own SMS.
		delay_timer=new Timer();
		// The SMS step starts 3000 ms after the call intent; delay_timer is set on the line above
		// so that DelayTimer's field initializer captures this new Timer.
		delay_timer.schedule(new DelayTimer("medical"), 3000);
	}
	
	private void panicEmergencyClick(){
		String callMedical = mPrefrence.getString("Medical_PhoneContact", "");
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + callMedical));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(callIntent);
		System.out.println("call.........."+callMedical);	
		delay_timer=new Timer();
		delay_timer.schedule(new DelayTimer("emergency"), 3000);
	}
	
	private class DelayTimer extends TimerTask
	{
		String typeCall = "";
		// the Timer that runs this task, ended once the task has run
		Timer timer = delay_timer;
		
		public DelayTimer(String type) {
			typeCall = type;
		}
		
		@Override
		public void run()
		{
			// Cancelling from inside run lets this run finish but stops the Timer's thread, so
			// each Timer serves exactly one task.
			timer.cancel();
			// Types match case-insensitively; any other type string posts no message.
			if(typeCall.equalsIgnoreCase("medical")) {
				Message msg=call_handler.obtainMessage();
				msg.what=1000;
				call_handler.sendMessage(msg);
			} else if(typeCall.equalsIgnoreCase("emergency")) {
				Message msg=call_handler.obtainMessage();
				msg.what=2000;
				call_handler.sendMessage(msg);
			}
		}
	}
}
