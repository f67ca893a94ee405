/*
 * Stand-in for a part of the device that Robolectric lacks: the phone's SMS service, which
 * SmsManager.divideMessage asks for the subscription and so fails here ("Sms is not supported").
 * This shadow divides a message as the service does for plain GSM text: one part up to 160
 * characters, else parts of 153 (room for the concatenation header).
 */
package standins;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsDivideShadow extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		// Text outside the GSM alphabet is still split at 160/153 here, whereas Android splits it
		// at 70/67.
		int size = text.length() <= 160 ? 160 : 153;
		for (int start = 0; start < text.length(); start += size) {
			parts.add(text.substring(start, Math.min(text.length(), start + size)));
		}
		return parts;
	}
}
