/*
 * Base of the device stand-ins (SMS inbox, contacts): providers that the app only reads, so every
 * write is refused.
 */
package standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

public abstract class DeviceProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// This gives null here, whereas the platform's providers give each uri's MIME type.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
