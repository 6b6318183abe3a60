package com.tf.thinkdroid.common.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * It is a android concrete class of {@link DocumentSession}.
 * 
 * 
 */
public final class AndroidDocumentSession extends DocumentSession {
	/** The current context. */
	private Context		context			= null;
	/**
	 * Parsed form of the string passed to the constructor; openBinary reads the document content
	 * from this uri.
	 */
	private Uri			uri				= null;

	/**
	 * Resolved lazily by getSessionDir and cached; it is never reset, so one instance keeps one
	 * directory.
	 */
	private String		sessionDir		= null;

	/**
	 * Whether the internal storage is used for the storage status.<br>
	 * {@link #disableInternal(boolean)} turns it off.
	 */
	private static boolean useInternal = FeatureFlags.isActive();

	/** Disables internal storage access; the argument is ignored. */
	public static void disableInternal(boolean b) {
		useInternal = false;
	}

	/**
	 * Constructor of this class.
	 * 
	 * @param context the android's context.
	 * @param uri the uri to identify current document session.
	 */
	public AndroidDocumentSession(Context context, String uri) {
		super(uri);
		this.context = context;
		this.uri = Uri.parse(uri);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.thinkfree.io.DocumentSession#onStart()
	 */
	@Override
	public final void onStart() {
		super.onStart();
		if (DebugLog.isDebug()) {
			long free = useInternal ? FileNameUtils.getInternalFreeSize(context) : FileNameUtils
					.getExternalFreeSize();
			System.out.println("[Start]Storage Status: " + (free / 1024) + " KB");
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.thinkfree.io.DocumentSession#clearSession()
	 */
	@Override
	public final void clearSession() {
		clearSession(false);
	}

	/**
	 * (non-Javadoc)
	 * @see com.thinkfree.io.DocumentSession#clearSession()
	 */
	public final void clearSession(boolean forceRemove) {
		if (DebugLog.isDebug()) {
			DebugLog.log("[End-Before clear]Temporary files managed by the current document session.");
			this.printFilesRecursively(this.context.getFilesDir());
			
		}
		// forceRemove uses this class's "static"-aware removal; otherwise the superclass removal
		// runs.
		if (forceRemove) {
			removeSessionDir(getSessionDir());
		} else {
			super.removeSessionDir(getSessionDir());
		}
		if (DebugLog.isDebug()) {
			if (!(new File(getSessionDir()).exists())) {
				DebugLog.log("[End-After clear]success clear!!");
			} else {
				DebugLog.log("[End-After clear]Fail to clean temporary files!!");
				this.printFilesRecursively(this.context.getFilesDir());
			}
		}
		if (DebugLog.isDebug()) {
			long free = useInternal ? FileNameUtils.getInternalFreeSize(context) : FileNameUtils
					.getExternalFreeSize();
			DebugLog.log("[End]Storage Status: " + (free / 1024) + " KB");
		}
	}

	/**
	 * Deletes the session directory unless it directly holds a subdirectory whose path contains
	 * "static", in which case nothing is removed.
	 */
	@Override
	protected final void removeSessionDir(String sessionDir) {
		File sessionFile = new File(sessionDir);

		// checks whether the session dir contains a "static" dir
		boolean hasStatic = false;
		// The flag stays set once any subdirectory's path contains "static", so removal is
		// skipped.
		if (sessionFile.isDirectory()) {
			File[] directoryFiles = sessionFile.listFiles();
			for (int i = 0; i < directoryFiles.length; i++) {
				if (directoryFiles[i].isDirectory()) {
					hasStatic |= directoryFiles[i].getAbsolutePath().contains(
							"static");
				}
			}
		}

		// Renaming first, e.g. "abc" to "abc_1700000000000", frees the original name at once so a
		// new session can reuse it while the old tree is deleted.
		File dumpFile = new File(sessionFile.getParentFile(), sessionFile.getName() + '_' + System.currentTimeMillis());

		// a session dir containing a "static" dir is not removed here
		if (!hasStatic) {
			if (sessionFile.renameTo(dumpFile)) {
				if (DebugLog.isDebug()) {
					DebugLog.logTagged("DocumentSession", "try to remove renamed Dir ["
							+ dumpFile.getAbsolutePath() + "]");
				}
				IOUtils.deleteDirectory(dumpFile);
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.logTagged("DocumentSession", "try to remove original Dir ["
							+ sessionFile.getAbsolutePath() + "]");
				}
				// If the rename fails, the directory is deleted in place under its own name.
				IOUtils.deleteDirectory(sessionFile);
			}
		}
	}
	
	/** Print the file path recursively */
	private void printFilesRecursively(File file) {
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				printFilesRecursively(f);
			} else {
				System.out.println("\t" + f.getAbsolutePath());
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.thinkfree.io.DocumentSession#getSessionDir()
	 */
	@Override
	public final String getSessionDir() {
		// The first call fixes the directory from context and uri.
		if(sessionDir == null){
			sessionDir = FileNameUtils.getSessionBaseDir(context, uri);
			if (DebugLog.isDebug()) {
				DebugLog.log("[AndroidDocumentSession.getSessionDir] session base dir: " + sessionDir + " " + useInternal);
			}
		}
		return sessionDir;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.thinkfree.io.DocumentSession#openBinary(java.lang.String)
	 */
	@Override
	protected final RoBinary openBinary(String location) throws IOException {
		InputStream is = null;

		ContentResolver cr = this.context.getContentResolver();
		try {
			AssetFileDescriptor afd = cr.openAssetFileDescriptor(this.uri, "r");
			is = afd.createInputStream();
		} catch (FileNotFoundException e) {
			// Some providers cannot return an asset descriptor, so a plain input stream is opened
			// instead.
			Log.d("IntentUtils", "could not create a asset file descriptor from "
					+ cr.toString() + " at " + this.uri);
			Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
			is = cr.openInputStream(this.uri);
		}
		// The stream is closed right after create, so RoBinary.create must finish reading or
		// copying it first.
		RoBinary binary = RoBinary.create(is, this, null);
		is.close();
		return binary;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.thinkfree.io.DocumentSession#createSubSession(java.lang.String)
	 */
	@Override
	public final DocumentSession createSubSession(String id) {
		// For example, session uri "a/b" with id "7" gives "a/b/subsession/7/"; the subsession
		// shares this context.
		String subUri = getSessionUri()
				+ '/' + "subsession" + '/' + id + '/';
		return new AndroidDocumentSession(context, subUri);
	}
}
