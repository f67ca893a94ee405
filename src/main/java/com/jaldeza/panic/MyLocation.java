/*
 * Registers one listener for updates from every enabled provider on the main looper and passes the
 * first fix to the stored LocationResult. That fix unregisters the listener from all providers and
 * clears the result, so gotLocation runs once per getLocation call, and it never runs when no
 * provider is enabled.
 */
package com.jaldeza.panic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the LocationManager for a fix from every enabled provider and hands the first one to
 * LocationResult.gotLocation, once. With no enabled provider nothing is reported.
 */
public class MyLocation {

	LocationManager lm;
	LocationResult locationResult;

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			// Zero minimum time and distance ask each provider for its first fix as soon as it has
			// one.
			lm.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
		}
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Clearing the field before the call means a fix already queued from a second provider
			// is dropped.
			lm.removeUpdates(this);
			if (locationResult != null) {
				LocationResult result = locationResult;
				locationResult = null;
				result.gotLocation(location);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
