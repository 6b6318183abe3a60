/*
 * Gathers the intent handling of the document screens. It reads a document's path, name and bytes
 * from the intent's uri, and builds the intents for the error, save-as, about, share, camera and
 * gallery screens. Content uris are read through queryColumn, which asks the provider for one
 * column and turns every failure into null, so the getters fall back instead of throwing. Intents
 * aimed at the application's own screens carry its package, so they cannot resolve to another app.
 * The start helpers check for, or catch, the case where no screen answers, and return false or log
 * instead of crashing.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reads the document an intent carries, and starts the error screen.
 */
public final class IntentUtil {

	private static final String TAG = "IntentUtil";

	/**
	 * When set, the editors apply text and scrolling they post at once instead of after their
	 * short delays. Nothing in the program sets it; a host that drives the editor may.
	 */
	public static boolean immediateMode;

	/** the action of the screen that shows an error */
	public static final String ACTION_ERROR = "com.tf.intent.action.ERROR";

	/**
	 * The path of the file the intent's data names: a file uri, or a content uri whose provider
	 * tells the file ("_data"); null when the document is not a readable file.
	 */
	public static String getFilePath(ContentResolver cr, Intent intent) {
		// A null intent and an intent without data are treated alike.
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null) {
			return null;
		}
		String path = null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Not every provider offers the "_data" column; when it is missing queryColumn gives
			// null.
			path = queryColumn(cr, uri, "_data");
		}
		// The canRead check drops paths that no longer exist or that this process may not read, so
		// a non-null answer is a readable file at the time of the check.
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
			// For a content uri the last path segment is often just an id, so the provider's
			// display name is asked first.
			name = queryColumn(cr, uri, OpenableColumns.DISPLAY_NAME);
		}
		if (name == null) {
			// This is also the answer for file uris, where the last segment is the file name; it
			// is null for a uri without a path.
			name = uri.getLastPathSegment();
		}
		return name;
	}

	/**
	 * The name the document is shown under: the "file_display_name" extra when the opener gave
	 * one, else its file name.
	 */
	public static String getDocumentName(ContentResolver cr, Intent intent) {
		// A name passed by the opener wins even over the provider's display name.
		String name = intent == null ? null : intent.getStringExtra("file_display_name");
		if (name == null) {
			name = getFileName(cr, intent);
		}
		return name;
	}

	private static String queryColumn(ContentResolver cr, Uri uri, String column) {
		Cursor cursor = null;
		try {
			// Only the one column is requested; a null cell or an empty cursor gives null.
			cursor = cr.query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// A provider may throw for a column it does not know or a uri it refuses; this is
			// logged as a warning and answered with null.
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
		// setPackage limits resolution to this application's own error screen.
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		if (throwable != null) {
			// The stack trace is flattened to text so it travels as a plain string extra.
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
		// When resolveActivity returns null, no screen answers, so nothing is started; the catch
		// covers a screen that disappears between the check and the start.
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

	/** the action of the screen that asks where and in which format a document is saved */
	public static final String ACTION_SAVE_AS = "com.tf.intent.action.SAVE_AS";

	/**
	 * The intent of the save-as screen: the suggested path, the formats offered and whether the
	 * document is new. It answers with the chosen file's full path ("selected_dir") and name
	 * ("saveas_new_name").
	 */
	public static Intent createSaveAsIntent(String targetPath, SaveAsRadioItem[] formats, boolean newDocument) {
		Intent intent = new Intent(ACTION_SAVE_AS);
		intent.putExtra("target_path", targetPath);
		intent.putExtra("formats", formats);
		intent.putExtra("newfile", newDocument);
		return intent;
	}

	/**
	 * The intent of the save-as screen with the format chosen first, the document's type and name.
	 */
	public static Intent createSaveAsIntent(Activity activity, String targetPath, int filterIndex,
			SaveAsRadioItem[] formats, int documentType, String documentName) {
		Intent intent = createSaveAsIntent(targetPath, formats, false);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("filter_index", filterIndex);
		intent.putExtra("document_type", documentType);
		intent.putExtra("file_display_name", documentName);
		return intent;
	}

	/**
	 * The intent of the save-as screen saving a copy of the file, the folder it opens in and the
	 * format chosen first.
	 */
	public static Intent createSaveAsIntent(String targetPath, String initPath, Activity activity, int filterIndex) {
		// The copy and export overloads start from null formats and a false new-document flag,
		// then add filter_index and their own extras.
		Intent intent = createSaveAsIntent(targetPath, null, false);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("init_path", initPath);
		intent.putExtra("filter_index", filterIndex);
		return intent;
	}

	/**
	 * The intent of the save-as screen saving the document under the path in the format of the
	 * extension ("pdf" ...), with the format chosen first, the document's type and name.
	 */
	public static Intent createSaveAsIntent(String targetPath, String extension, Activity activity, int filterIndex,
			int documentType, String documentName) {
		Intent intent = createSaveAsIntent(targetPath, null, false);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("extension", extension);
		intent.putExtra("filter_index", filterIndex);
		intent.putExtra("document_type", documentType);
		intent.putExtra("file_display_name", documentName);
		return intent;
	}

	/**
	 * The document at the address, read whole (into the session's temporary folder when there is
	 * a session); a failed read is thrown unchecked.
	 */
	public static RoBinary openDocument(ContentResolver cr, Uri uri, DocumentSession session) {
		try {
			// openInputStream throws FileNotFoundException, an IOException, when the uri cannot be
			// opened, and that exception is wrapped below.
			InputStream in = cr.openInputStream(uri);
			try {
				// RoBinary.create reads the stream whole before returning, so the stream can be
				// closed right after.
				return RoBinary.create(in, session, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// The checked failure is rethrown unchecked, so callers need no throws clause; the
			// IOException is kept as its cause.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The intent that opens the file in another application, by the type its name gives.
	 */
	public static Intent createViewIntent(Uri uri, String name, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is judged from the file name; when none is known, the generic binary type
		// is used.
		String type = MimeUtil.getMimeType(name);
		intent.setDataAndType(uri, type != null ? type : "application/octet-stream");
		// The read grant lets the receiving app open a content uri that only this application can
		// read.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Starts the screen for a result; nothing is started when the application has none for the
	 * intent.
	 */
	public static void startForResult(Activity activity, Intent intent, int requestCode) {
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Log.w(TAG, "no screen for " + intent);
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The intent that asks a scribble pad screen for a drawing, answered with the drawn picture.
	 */
	public static Intent createScribblePadIntent(Context context) {
		Intent intent = new Intent("com.tf.thinkdroid.scribblepad.action.SCRIBBLE");
		intent.setPackage(context.getPackageName());
		return intent;
	}

	/**
	 * The intent that picks a picture from the gallery.
	 */
	public static Intent createGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * The intent that picks a picture or a video from the gallery.
	 */
	public static Intent createMediaPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
		return intent;
	}

	/**
	 * The intent that records a video with the camera.
	 */
	public static Intent createVideoCaptureIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	/**
	 * The intent that takes a photo with the camera into the given media entry.
	 */
	public static Intent createImageCaptureIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	/**
	 * The intent that sends a document to another application.
	 */
	public static Intent createShareIntent(Activity activity, Uri uri, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Here the type is judged from the whole uri string; when MimeUtil finds none, the generic
		// binary type is used.
		String type = MimeUtil.getMimeType(uri.toString());
		intent.setType(type != null ? type : "application/octet-stream");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * The intent that sends text or a file (or both) to another application.
	 */
	public static Intent createSendIntent(Context context, String type, String text, Uri stream) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		// Text and stream are each optional, and the read grant is added only when a stream is
		// attached.
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (stream != null) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return intent;
	}

	/**
	 * The intent that sends several files to another application.
	 */
	public static Intent createSendMultipleIntent(Context context, ArrayList<Uri> streams, String subject, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(type);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/** the action of the screen that tells about the application */
	public static final String ACTION_ABOUT = "com.tf.intent.action.ABOUT";

	/**
	 * The intent of this application's about screen.
	 */
	public static Intent createAboutIntent(Context context) {
		Intent intent = new Intent(ACTION_ABOUT);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	/**
	 * Starts the intent's screen; false when no application has one.
	 */
	public static boolean startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no screen for " + intent, e);
			return false;
		}
	}

	/**
	 * Lets the user choose the application to send to.
	 */
	public static void startSendActivity(Context context, Intent sendIntent) {
		// The chooser has no title, and startActivity catches the case where no screen answers.
		startActivity(context, Intent.createChooser(sendIntent, null));
	}

	/**
	 * Lets the user choose the application to send to; with a request code of 0 or more the
	 * result comes back to the activity.
	 */
	public static void startSendActivityForResult(Activity activity, Intent sendIntent, int requestCode) {
		Intent chooser = Intent.createChooser(sendIntent, null);
		// A negative request code means no result is wanted, so the chooser is started without
		// one.
		if (requestCode >= 0) {
			activity.startActivityForResult(chooser, requestCode);
		} else {
			activity.startActivity(chooser);
		}
	}

	/**
	 * The intent of this application's start screen, brought to the front above the screens
	 * opened from it.
	 */
	public static Intent createHomeIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage gives null when the package has no launcher screen; the
		// fallback builds a MAIN/LAUNCHER intent limited to this package.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(context.getPackageName());
		}
		// CLEAR_TOP removes the screens above the start screen in its task, and NEW_TASK allows
		// starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Starts the intent's screen and, when finish is set and it started, closes the activity.
	 */
	public static boolean launchActivity(Activity activity, Intent intent, boolean finish) {
		boolean started = startActivity(activity, intent);
		// The activity is finished only after a successful start, so a failed start leaves the
		// user on the current screen.
		if (started && finish) {
			activity.finish();
		}
		return started;
	}
}
