/*
 * Stand-in for a part of the device: the phone's SMS inbox (content://sms/inbox), with the columns
 * address, body and date, newest first. Runs and tests register it; the OTP gateway stand-in
 * delivers its messages here.
 */
package standins;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsInboxProvider extends DeviceProvider {
	private static final List<String[]> messages = new ArrayList<String[]>();

	public static synchronized void deliver(String address, String body) {
		messages.add(0, new String[] { address, body, String.valueOf(System.currentTimeMillis()) });
	}

	public static synchronized void clear() {
		messages.clear();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "date" });
		synchronized (SmsInboxProvider.class) {
			// The selection, projection and sort order are ignored here, unlike in the device's
			// inbox.
			for (String[] message : messages) {
				cursor.addRow(message);
			}
		}
		return cursor;
	}
}
