/*
 * Builds the folder paths the application uses: fonts and sessions under its private files,
 * temporary files under its cache, and saves and the cache root on shared storage. It also offers
 * string helpers for file names and extensions. The folder helpers meant for writing make the
 * folder when it is missing, and getTempDirPath and getSaveDirectory end their result with a
 * separator so a file name can be appended directly. The size helpers answer 0 when a value cannot
 * be read.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.tf.thinkdroid.common.app.TFApplication;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Where the application keeps its files, and file name helpers.
 */
public final class FileNameUtils {

	/**
	 * The folder in the application's private storage that holds the fonts the documents use.
	 */
	public static String getFontStoragePath(Context context) {
		// Only builds the path; AppInitializer.initialize makes the folder.
		return new File(context.getFilesDir(), "fonts").getAbsolutePath();
	}

	/**
	 * The size in bytes of the document the uri names (a file, or what its provider tells); 0 when
	 * it is not known.
	 */
	public static long getDocumentSize(ContentResolver cr, Uri uri) {
		if (uri == null) {
			return 0;
		}
		// A file uri is measured directly; File.length gives 0 for a missing file, the same answer
		// as unknown.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath()).length();
		}
		Cursor cursor = null;
		try {
			// Asks the provider for the SIZE column alone. A null cell, an empty cursor or a
			// provider that throws all end in 0, and the cursor is closed on every path.
			cursor = cr.query(uri, new String[] { OpenableColumns.SIZE }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getLong(0);
			}
		} catch (RuntimeException e) {
			// the provider does not tell the size
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * The free bytes in the application's private storage.
	 */
	public static long getInternalFreeSize(Context context) {
		return context.getFilesDir().getUsableSpace();
	}

	/**
	 * The free bytes on the shared storage, 0 when it is not mounted.
	 */
	public static long getExternalFreeSize() {
		if (!isExternalStorageMounted()) {
			return 0;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Whether the documents' working files must be kept on the shared storage: they are kept in
	 * the application's private storage (getSessionBaseDir), so they need not.
	 */
	public static boolean needsExternalStorage(Context context) {
		return false;
	}

	/**
	 * Keeps a copy of the document's bytes beside it, as "name_backup.ext", before the document is
	 * overwritten; an earlier backup is replaced.
	 */
	public static void createBackup(RoBinary binary, String path) throws IOException {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The suffix goes before the last dot: "report.docx" gives "report_backup.docx" and
		// "a.tar.gz" gives "a.tar_backup.gz". A name whose only dot comes first, such as ".notes",
		// gives ".notes_backup".
		String backupName = dot > 0 ? name.substring(0, dot) + "_backup" + name.substring(dot) : name + "_backup";
		// FileOutputStream truncates an existing backup, which is how an earlier one is replaced;
		// the stream is closed even when the write fails.
		OutputStream out = new FileOutputStream(new File(file.getParentFile(), backupName));
		try {
			binary.writeTo(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the file's bytes into the other file, which is made or overwritten.
	 */
	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The folder of a document session's working files, one for each document uri. A file's
	 * folder repeats the file's path under the session folder, however its uri is written
	 * ("file:/a.ppt", "file:///a.ppt"): the presentation cache service finds the caches of a
	 * folder's files by their paths. Other documents have a folder named by their uri's hash.
	 */
	public static String getSessionBaseDir(Context context, Uri uri) {
		File base = new File(context.getFilesDir(), "session");
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
			StringBuilder path = new StringBuilder();
			for (String part : uri.getPath().split("/")) {
				if (part.length() > 0 && !part.equals(".") && !part.equals("..")) {
					path.append('/').append(part);
				}
			}
			// A path made only of slashes and dots leaves nothing, and falls back to the hash
			// folder below.
			if (path.length() > 0) {
				return new File(base, path.toString()).getAbsolutePath();
			}
		}
		// String.valueOf keeps a null uri from throwing: it hashes the text "null", so every null
		// uri shares one folder.
		String key = Integer.toHexString(String.valueOf(uri).hashCode());
		return new File(base, key).getAbsolutePath();
	}

	/**
	 * The folder of temporary files (copies of attachments, exports to share).
	 */
	public static String getTempDirPath(Context context) {
		File dir = new File(context.getCacheDir(), "temp");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The folder of temporary files of the running application.
	 */
	public static String getTempDirPath() {
		if (TFApplication.applicationContext != null) {
			return getTempDirPath(TFApplication.applicationContext);
		}
		// Without an application context the JVM's temporary folder is used, also ending in a
		// separator.
		return System.getProperty("java.io.tmpdir") + File.separator;
	}

	/**
	 * The text after the last dot of the file name, without the dot; "" when there is none.
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// Comparing with the last separator keeps a dot in a folder name from counting. "/a.b/c"
		// has its dot at 2 and its separator at 4, so it has no extension; a name with neither
		// gives -1 for both and answers "".
		int separator = fileName.lastIndexOf(File.separatorChar);
		return dot > separator ? fileName.substring(dot + 1) : "";
	}

	/**
	 * The file name without its last dot and extension.
	 */
	public static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		int separator = fileName.lastIndexOf(File.separatorChar);
		return dot > separator ? fileName.substring(0, dot) : fileName;
	}

	/** Characters no file system of the devices takes in a name. */
	private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

	/**
	 * Whether the name can be given to a file or folder: not empty, not "." or "..", and without
	 * control characters or any of \\ / : * ? " < > |.
	 */
	public static boolean isValidFileName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Values below 0x20 are control characters and 0x7f is DEL; for example, "a:b" fails
			// on the colon, while "a b.txt" passes.
			if (c < 0x20 || c == 0x7f || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The root of the shared storage.
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The folder under which documents are saved by default: the root of the shared storage.
	 */
	public static String getBasePath() {
		return getSdcardPath();
	}

	/**
	 * The folder, under the base path, where new documents are saved.
	 */
	public static String getSaveSubDirectory() {
		// Environment.DIRECTORY_DOCUMENTS is the standard "Documents" folder name, so this returns
		// "/Documents".
		return "/" + Environment.DIRECTORY_DOCUMENTS;
	}

	/**
	 * The folder where new documents and exports are saved, made when missing; it ends with a
	 * separator.
	 */
	public static String getSaveDirectory(Context context) {
		String dir = getBasePath() + getSaveSubDirectory();
		ensureDir(dir);
		return dir + File.separator;
	}

	/**
	 * The folder a save-as screen opens in for the file: the file's own folder, else the save
	 * folder.
	 */
	public static String getInitPath(String filePath) {
		File parent = filePath == null ? null : new File(filePath).getParentFile();
		// A path without a folder part, or whose folder no longer exists, falls back to the
		// default save folder. Unlike getSaveDirectory, this neither makes the folder nor ends it
		// with a separator.
		return parent != null && parent.isDirectory() ? parent.getAbsolutePath() : getBasePath() + getSaveSubDirectory();
	}

	/**
	 * The folder on the shared storage where the suite keeps its cached documents; its name is the
	 * "tfo.io.cache.dirname" property (TFApplication sets it on the maker's devices).
	 */
	public static String getCacheRootDir() {
		return new File(getSdcardPath(), System.getProperty("tfo.io.cache.dirname", ".thinkfree")).getAbsolutePath();
	}

	/**
	 * Makes the folder and the folders above it when they are missing.
	 */
	public static void ensureDir(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	/**
	 * The last part of the path: the file's name.
	 */
	public static String getFileName(String path) {
		// With no separator lastIndexOf gives -1, so the whole string is returned.
		return path.substring(path.lastIndexOf(File.separatorChar) + 1);
	}

	/**
	 * Writes the source's entries, in order, into a new zip file at the path; an entry without
	 * content is left out.
	 */
	public static void zip(String zipPath, ZipEntrySource source) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			byte[] buffer = new byte[16 * 1024];
			for (int i = 0; i < source.getCount(); i++) {
				InputStream in = source.getInputStream(i);
				// An index without a stream adds no entry, so the zip may hold fewer entries than
				// getCount.
				if (in == null) {
					continue;
				}
				try {
					// ZipOutputStream rejects a name that was already added, so the source's names
					// need to be distinct.
					out.putNextEntry(new ZipEntry(source.getName(i)));
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.closeEntry();
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}
}
