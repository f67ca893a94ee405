/*
 * Stand-in for a part of the device: the phone's contacts (authority com.android.contacts), holding
 * phone numbers and email addresses by contact id, as the contact picker's answers name them.
 * Runs and tests register it and add the contacts they need.
 */
package standins;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends DeviceProvider {
	private static final List<String[]> phones = new ArrayList<String[]>();
	private static final List<String[]> emails = new ArrayList<String[]>();

	public static synchronized void addPhone(String contactId, String number) {
		phones.add(new String[] { contactId, number });
	}

	public static synchronized void addEmail(String contactId, String address) {
		emails.add(new String[] { contactId, address });
	}

	public static synchronized void clear() {
		phones.clear();
		emails.clear();
	}

	/** Phone or email rows whose contact id equals the one selection argument. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean email = uri.toString().startsWith(Email.CONTENT_URI.toString());
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID, email ? Email.DATA : Phone.NUMBER });
		synchronized (ContactsProvider.class) {
			for (String[] row : email ? emails : phones) {
				// The selection string, projection and sort order are ignored here, unlike in the
				// device's contacts provider.
				if (selectionArgs == null || row[0].equals(selectionArgs[0])) {
					cursor.addRow(row);
				}
			}
		}
		return cursor;
	}
}
