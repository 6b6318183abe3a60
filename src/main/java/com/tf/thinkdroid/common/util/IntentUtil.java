package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reads the document an intent carries, and starts the error screen.
 */
public final class IntentUtil {

	private static final String TAG = "IntentUtil";

	/** the action of the screen that shows an error */
	public static final String ACTION_ERROR = "com.tf.intent.action.ERROR";

	/**
	 * The path of the file the intent's data names: a file uri, or a content uri whose provider
	 * tells the file ("_data"); null when the document is not a readable file.
	 */
	public static String getFilePath(ContentResolver cr, Intent intent) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null) {
			return null;
		}
		String path = null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			path = queryColumn(cr, uri, "_data");
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return null;
	}

	/**
	 * The file name of the document: the provider's display name, else the last segment of the
	 * uri's path.
	 */
	public static String getFileName(ContentResolver cr, Intent intent) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null) {
			return null;
		}
		String name = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			name = queryColumn(cr, uri, OpenableColumns.DISPLAY_NAME);
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		return name;
	}

	/**
	 * The name the document is shown under: the "file_display_name" extra when the opener gave
	 * one, else its file name.
	 */
	public static String getDocumentName(ContentResolver cr, Intent intent) {
		String name = intent == null ? null : intent.getStringExtra("file_display_name");
		if (name == null) {
			name = getFileName(cr, intent);
		}
		return name;
	}

	private static String queryColumn(ContentResolver cr, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot read " + column + " of " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The intent of the error screen, with the title, the message and the error's stack trace.
	 */
	public static Intent createErrorIntent(String title, String message, Throwable throwable, Context context) {
		Intent intent = new Intent(ACTION_ERROR);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		if (throwable != null) {
			StringWriter trace = new StringWriter();
			throwable.printStackTrace(new PrintWriter(trace));
			intent.putExtra("stacktrace", trace.toString());
		}
		return intent;
	}

	/**
	 * Starts the error screen for a result; false when the application has none.
	 */
	public static boolean startErrorActivity(Activity activity, Intent intent, int requestCode) {
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
