/*
 * Home-screen widget with two buttons that raise a panic or an emergency alert. onUpdate binds
 * each button to a broadcast aimed back at this same provider, one action per button. onReceive
 * catches those broadcasts, reads the saved contacts from the default shared preferences and hands
 * them, with a mode string, to MyUtils.panicClick. No alert goes out until an SMS contact has been
 * saved; until then a toast asks the user to set up contacts.
 */
package com.zalrilor.apps.healthcare;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

public class ExampleAppWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Reassigned on every onReceive call from the application context, so it carries no state
	 * between broadcasts.
	 */
	SharedPreferences mPrefrence;

	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
        // Every widget instance gets the same layout and the same two click intents, so all
        // instances behave alike.
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            Intent intentClick = new Intent(context, ExampleAppWidgetProvider.class);
            intentClick.setAction(MyUtils.MY_PANIC_ACTION);
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, 0);
            
            Intent intentClick2 = new Intent(context, ExampleAppWidgetProvider.class);
            intentClick2.setAction(MyUtils.MY_EMERGENCY_ACTION);
            // Both PendingIntents use request code 0, but their intents differ in action, so the
            // system keeps them as two separate PendingIntents rather than merging them.
            PendingIntent pendingIntentClick2 = PendingIntent.getBroadcast(context, 0, intentClick2, 0);
 
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.panic1Btn, pendingIntentClick);
            views.setOnClickPendingIntent(R.id.panic2Btn, pendingIntentClick2);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
	}

	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes standard widget broadcasts, such as updates, to onUpdate; the
		// button actions fall through to the checks below.
		super.onReceive(context, intent);
		
		mPrefrence = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		
		// Missing keys default to the empty string. Only the SMS number gates sending, so an empty
		// call number or email is passed on unchanged.
		String sms_number = mPrefrence.getString("Medical_SMSContact", "");
		String call_number = mPrefrence.getString("Medical_PhoneContact", "");
		String email = mPrefrence.getString("Medical_EmailContact", "");
		
		if(intent.getAction().equals(MyUtils.MY_PANIC_ACTION)){
			System.out.println("onclick...................");
			if(sms_number.equalsIgnoreCase("")){
				Toast.makeText(context, "Please configure Panic Contacts first.", Toast.LENGTH_SHORT).show();
			}else{
				MyUtils util1 = new MyUtils();
				util1.panicClick(context, "panic", sms_number, call_number, email);
			}
		}else if(intent.getAction().equals(MyUtils.MY_EMERGENCY_ACTION)){
			System.out.println("onclick emergency...................");
			if(sms_number.equalsIgnoreCase("")){
				Toast.makeText(context, "Please configure Panic Contacts first.", Toast.LENGTH_SHORT).show();
			}else{
				MyUtils util = new MyUtils();
				util.panicClick(context, "emergency", sms_number, call_number, email);
			}
		}
	}

}
