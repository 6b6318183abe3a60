/*
 * onCreate finds the document's extension, maps it to a module activity, and copies the intent
 * into mModuleIntent aimed at that module. If the module needs fonts that are not yet set up,
 * InitializeFontActivity runs first for a result, and onActivityResult starts the module only on
 * RESULT_OK; otherwise the module starts at once. Every path ends with finish, so this activity
 * never stays on the back stack. A missing uri finishes silently; an unsupported type finishes
 * after a toast.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.FontInitializer;
import com.tf.thinkdroid.sdk.TFLauncherUtils;

import java.util.Locale;

/**
 * Opens a document in the module that shows its type. Every open and new-document intent comes
 * here (TFLauncherUtils, a file manager's VIEW): the module is the activity whose
 * android:description names it (CALC, SHOW, WRITE with their 2 and 3 forms, PDF, HWPVIEWER). The
 * fonts are set up first where the module lays the document out itself. The module gets the
 * intent's data and extras (the SDK flag, sdk-config, newfile) and the original uri (not the
 * intent itself: a module starts an intent in EXTRA_INTENT over the document, and this one would
 * open the document again); its result goes back to whoever started this activity.
 */
public class TFLauncherActivity extends Activity {

	private static final String TAG = "TFLauncherActivity";

	public static final String ORIGINAL_URI = "originaluri";

	/**
	 * Request code of the font setup, also passed to that activity as an extra.
	 */
	static final int REQUEST_INITIALIZE_FONT = 120;

	/**
	 * Set in onCreate once a module is found, and kept for the font setup's result.
	 */
	private Intent mModuleIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri == null) {
			finish();
			return;
		}

		String ext = getExtension(this, intent);
		// A null extension skips the lookup and ends with the unknown-format toast; the PREVIEW
		// action only changes where spreadsheets go.
		String module = ext == null ? null : findModuleActivity(this, ext, "com.tf.intent.action.PREVIEW".equals(intent.getAction()));
		if (DebugLog.isDebug()) {
			Log.d(TAG, "open " + uri + " (" + ext + ") with " + module);
		}
		if (module == null) {
			Toast.makeText(this, R.string.lordedor_viewer_unknown_format, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		mModuleIntent = new Intent(intent);
		mModuleIntent.setClassName(this, module);
		// Yields (flags & ~NEW_TASK) | FORWARD_RESULT: the module takes over this activity's
		// caller as its result target, so its result bypasses this activity, which finishes.
		mModuleIntent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		mModuleIntent.putExtra(ORIGINAL_URI, uri);

		if (needsFonts(ext) && !FontInitializer.isInitialized()) {
			Intent font = new Intent(this, InitializeFontActivity.class);
			font.putExtra("storage_path", FileNameUtils.getFontStoragePath(this));
			font.putExtra("requestcode", REQUEST_INITIALIZE_FONT);
			// onCreate returns here; the module starts from onActivityResult.
			startActivityForResult(font, REQUEST_INITIALIZE_FONT);
			return;
		}
		startModule();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INITIALIZE_FONT) {
			// If font setup is cancelled or fails, the document is not opened.
			if (resultCode == RESULT_OK && mModuleIntent != null) {
				startModule();
			} else {
				finish();
			}
		}
	}

	private void startModule() {
		startActivity(mModuleIntent);
		finish();
	}

	/**
	 * Whether the module lays the document out with the fonts the application extracts: every
	 * module but the PDF viewer, whose documents carry their fonts.
	 */
	static boolean needsFonts(String ext) {
		return !contains(TFLauncherUtils.PDF_EXTENSIONS, ext);
	}

	/**
	 * Returns the activity of this package that shows documents with the given extension, or null
	 * when the type has no module; a preview of a spreadsheet goes to its preview (CALC3).
	 */
	static String findModuleActivity(Context context, String ext, boolean preview) {
		String[] descriptions;
		if (contains(TFLauncherUtils.CALC_EXTENSIONS, ext) || contains(TFLauncherUtils.HCELL_EXTENSIONS, ext)) {
			descriptions = preview ? new String[] { "CALC3" } : new String[] { "CALC", "CALC2", "CALC3" };
		} else if (contains(TFLauncherUtils.SHOW_EXTENSIONS, ext) || contains(TFLauncherUtils.HSHOW_EXTENSIONS, ext)) {
			descriptions = new String[] { "SHOW", "SHOW2", "SHOW3" };
		} else if (contains(TFLauncherUtils.WRITE_EXTENSIONS, ext) || contains(TFLauncherUtils.HWORD_EXTENSIONS, ext)) {
			descriptions = new String[] { "WRITE", "WRITE2", "WRITE3" };
		} else if (contains(TFLauncherUtils.PDF_EXTENSIONS, ext)) {
			descriptions = new String[] { "PDF" };
		} else if (contains(TFLauncherUtils.HWP_EXTENSIONS, ext)) {
			descriptions = new String[] { "HWPVIEWER" };
		} else {
			return null;
		}

		// found[i] holds the first activity whose description matches descriptions[i]; the order
		// of descriptions, not the manifest order, decides the winner.
		String[] found = new String[descriptions.length];
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activity : info.activities) {
					if (activity.descriptionRes == 0) {
						continue;
					}
					String des = context.getString(activity.descriptionRes);
					for (int i = 0; i < descriptions.length; i++) {
						if (descriptions[i].equalsIgnoreCase(des) && found[i] == null) {
							found[i] = activity.name;
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, found stays empty and null is returned.
			e.printStackTrace();
		}
		// Example: a word-processing extension with activities described WRITE2 and WRITE3 but
		// none WRITE returns WRITE2's activity; a spreadsheet preview with no CALC3 returns null
		// even if CALC exists.
		for (String name : found) {
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	/**
	 * The lower-case extension of the document: from the file name of a file or content uri, else
	 * from the intent's MIME type.
	 */
	static String getExtension(Context context, Intent intent) {
		// uri is non-null here because onCreate finishes first when it is missing.
		Uri uri = intent.getData();
		String name = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Only the display name column is queried; a failed query is logged and the path
				// is used instead.
				cursor = context.getContentResolver().query(uri,
						new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "no display name for " + uri, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A file uri, or a content uri with no display name, uses the uri's path.
		if (name == null) {
			name = uri.getPath();
		}
		String ext = name == null ? "" : TFLauncherUtils.getExtension(name);
		// When the name gives no extension, the MIME type decides, e.g. application/pdf gives pdf.
		if (ext.length() == 0 && intent.getType() != null) {
			ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(intent.getType());
		}
		// Locale.ENGLISH keeps lower-casing independent of the device language; empty and null
		// both become null.
		return ext == null || ext.length() == 0 ? null : ext.toLowerCase(Locale.ENGLISH);
	}

	private static boolean contains(String[] list, String ext) {
		for (String s : list) {
			// Case-insensitive; a null ext matches nothing.
			if (s.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the heap can still take the given number of bytes.
	 */
	public static boolean hasEnoughMemory(Context context, long required) {
		Runtime runtime = Runtime.getRuntime();
		// Available is maxMemory minus the used part (totalMemory - freeMemory); e.g. max 256 MB,
		// total 100 MB, free 20 MB gives 256 - 80 = 176 MB.
		long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		if (DebugLog.isDebug()) {
			Log.d(TAG, "free heap " + free + ", required " + required);
		}
		return free >= required;
	}
}
