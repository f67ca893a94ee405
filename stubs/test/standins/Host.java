/*
 * The host's part for runs and tests under Robolectric: starts the service stand-ins once on free
 * localhost ports, points the app's settings at them and registers the device stand-ins (SMS inbox,
 * contacts) in the running application.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

public final class Host {
	public static WebServiceStandIn webService;
	public static OtpGatewayStandIn otpGateway;

	public static void start() throws Exception {
		if (webService == null) {
			webService = new WebServiceStandIn();
			otpGateway = new OtpGatewayStandIn();
		}
		System.setProperty("healthcare.service.url", webService.serviceUrl());
		System.setProperty("healthcare.otp.url", otpGateway.otpUrl());
		SmsInboxProvider.clear();
		ContactsProvider.clear();
		Robolectric.setupContentProvider(SmsInboxProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Runs the main looper, 100 ms of its clock at a time, while background work (tasks, downloads,
	 * the stand-ins) goes on, until done answers true; fails after 1,500 rounds (15 s or more of real
	 * time; the app's clock is Robolectric's).
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int round = 0; !done.call(); round++) {
			if (round == 1500) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
