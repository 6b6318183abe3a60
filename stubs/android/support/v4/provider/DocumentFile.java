// Stand-in for the Android support library's DocumentFile (served only as an AAR): the name of
// a single document, read from its provider.
package android.support.v4.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class DocumentFile {
	private final Context context;
	private final Uri uri;

	private DocumentFile(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
		return new DocumentFile(context, singleUri);
	}

	/**
	 * The display name the provider gives, the file name for a file: Uri, or null.
	 */
	public String getName() {
		// Here a file: Uri gives its last path segment, while the support library's
		// single-document file asks the content resolver for every Uri.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getLastPathSegment();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// the provider gives no name
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
