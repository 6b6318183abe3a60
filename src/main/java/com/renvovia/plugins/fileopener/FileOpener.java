/*
 * Cordova plugin that opens, encrypts and decrypts files for the web layer. execute dispatches on
 * the action name. openFile resolves the URI argument to a path, sends office, PDF, image and CSV
 * files to openDocument, and sends everything else, or any failed openDocument, to
 * openFileWithIntent. The encrypt, decrypt and secure-open paths all derive an AES key from a
 * cookie value and stream through encryptStream or decryptStream.
 */
package com.renvovia.plugins.fileopener;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.CookieManager;

import com.lordedor.office.sdk.OfficeAPI;
import com.lordedor.office.sdk.common.SdkInterface;
import com.jallenor.entmail.and.MailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class FileOpener extends CordovaPlugin {
	private static String lastPath = null;

	/**
	 * Resolves a URI to a filesystem path, or returns null. On API 19 and up, document URIs are
	 * routed only by authority, so one from any other provider yields null and never reaches the
	 * content or file checks below.
	 */
	@SuppressLint({"NewApi"})
	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
			if (FileOpener.isExternalStorageDocument(uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				// Document ids look like "primary:Download/a.pdf", which maps to <external
				// root>/Download/a.pdf. Only the primary volume is mapped, and any other volume
				// leaves path null.
				String[] split = docId.split(":");
				String type = split[0];
				if ("primary".equalsIgnoreCase(type)) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			else if (FileOpener.isDownloadsDocument(uri)) {
				String id = DocumentsContract.getDocumentId(uri);
				// A "raw:/storage/x.pdf" id already holds the path, so dropping the four-character
				// prefix gives "/storage/x.pdf". Otherwise the id must be a numeric row id, and a
				// non-numeric one yields null.
				if (id.startsWith("raw:")) {
					path = id.substring(4);
				}
				else {
					try {
						path = FileOpener.getDataColumn(context, ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
					}
					catch (NumberFormatException e) {
						path = null;
					}
				}
			}
			else if (FileOpener.isMediaDocument(uri)) {
				Uri contentUri = null;
				String docId = DocumentsContract.getDocumentId(uri);
				String[] split = docId.split(":");
				String type = split[0];
				// An id such as "image:42" selects the images table and row 42. A type other than
				// image, video or audio leaves contentUri null, so the query is skipped and path
				// stays null.
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				String selection = "_id=?";
				String[] selectionArgs = new String[]{ split[1] };
				if (contentUri != null) {
					path = FileOpener.getDataColumn(context, contentUri, selection, selectionArgs);
				}
			}
		}
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			path = FileOpener.getDataColumn(context, uri, null, null);
		}
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		}

		return path;
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Reads the _data column of the first matching row. It returns null when there is no cursor or
	 * no row, and getColumnIndexOrThrow throws if the column is absent. The finally block closes
	 * the cursor on every exit.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = new String[]{ column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) return null;
			if (!cursor.moveToFirst()) return null;
			int columnIndex = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(columnIndex);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true for every action, recognised or not, unless an exception escapes.
	 * callbackContext is never called, so this boolean is the only result the web layer receives.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		boolean result = true;
		try {
			if (action.equals("openFile")) {
				Log.d("ARGS", "open file args are" + args.toString());
				Uri uri = null;
				String path = null;
				// A missing first argument throws JSONException, which the catch below turns into
				// false.
				uri = Uri.parse(args.getString(0));
				if (uri != null) {
					path = FileOpener.getPathFromUri(this.getAppContext(), uri);
					String sdcardPath = Environment.getExternalStorageDirectory().getPath();
					String dataPath = this.getAppContext().getFilesDir().getAbsolutePath();
					Log.e("InboxClient", "EXTRACT_FILE_SELECTED:Uri = " + uri + " path = " + path + " sdcard =" + sdcardPath
							+ " dataDir=" + dataPath);
				}

				// A null path or an unreadable file ends the action silently with true.
				if (path != null) {
					File outputFile = new File(path);
					if (outputFile != null && outputFile.canRead()) {
						Log.d("ARGS", "open file args can read");
						String fileName = outputFile.getAbsolutePath();
						// The extension is whatever follows the last dot in the whole path.
						// "/sdcard/x/Report.PDF" gives "PDF", while "/sdcard/a.b/readme" gives
						// "b/readme", which matches nothing and goes to the intent.
						String[] fileNamePaths = fileName.split("\\.");
						String extension = fileNamePaths[fileNamePaths.length - 1];
						Log.d("ARGS", "open file args can extension " + extension);
						if (!extension.equalsIgnoreCase("doc") && !extension.equalsIgnoreCase("docx")
								&& !extension.equalsIgnoreCase("ppt") && !extension.equalsIgnoreCase("pptx")
								&& !extension.equalsIgnoreCase("xls") && !extension.equalsIgnoreCase("xlsx")
								&& !extension.equalsIgnoreCase("pdf") && !extension.equalsIgnoreCase("jpg")
								&& !extension.equalsIgnoreCase("jpeg") && !extension.equalsIgnoreCase("png")
								&& !extension.equalsIgnoreCase("csv")) {
							this.openFileWithIntent(args.getString(0));
						}
						else {
							Log.d("ARGS", "open file args can open file secure ");
							// Listed types open in-app with decryption on. Any nonzero result from
							// openDocument falls back to the external viewer, which gets the
							// original argument rather than the resolved path.
							if (this.openDocument(outputFile.getAbsolutePath(), true) != 0) {
								Log.d("ARGS", "open file args can open abs path");
								this.openFileWithIntent(args.getString(0));
							}
						}
					}
				}
			}
			else if (action.equals("openFileUnsecure")) {
				// Resolves the URI the same way, but whichever extension branch runs, it hands the
				// original argument to openFileWithIntent and never calls openDocument.
				Log.d("ARGS", "open file args are" + args.toString());
				String path = null;
				Uri uri = Uri.parse(args.getString(0));
				if (uri != null) {
					path = FileOpener.getPathFromUri(this.getAppContext(), uri);
					String sdcardPath = Environment.getExternalStorageDirectory().getPath();
					String dataPath = this.getAppContext().getFilesDir().getAbsolutePath();
					Log.e("InboxClient", "EXTRACT_FILE_SELECTED:Uri = " + uri + " path = " + path + " sdcard =" + sdcardPath
							+ " dataDir=" + dataPath);
				}

				if (path != null) {
					File outputFile = new File(path);
					if (outputFile != null && outputFile.canRead()) {
						String fileName = outputFile.getAbsolutePath();
						String[] fileNamePaths = fileName.split("\\.");
						String extension = fileNamePaths[fileNamePaths.length - 1];
						if (!extension.equalsIgnoreCase("doc") && !extension.equalsIgnoreCase("docx")
								&& !extension.equalsIgnoreCase("ppt") && !extension.equalsIgnoreCase("pptx")
								&& !extension.equalsIgnoreCase("xls") && !extension.equalsIgnoreCase("xlsx")
								&& !extension.equalsIgnoreCase("pdf")) {
							this.openFileWithIntent(args.getString(0));
						}
						else {
							this.openFileWithIntent(args.getString(0));
						}
					}
				}
			}
			else if (action.equals("encryptFile")) {
				Log.d("ENCODEMAILFILES", "encryptFile action received");
				this.encryptFile(args.getString(0));
			}
			else if (action.equals("decryptFile")) {
				this.decryptFile(args.getString(0));
			}
		}
		catch (JSONException e) {
			result = false;
		}
		catch (Exception e) {
			result = false;
		}

		return result;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	private Context getAppContext() {
		return this.cordova.getActivity().getApplicationContext();
	}

	/**
	 * Opens path in the office viewer and returns its result code, or 1 if the file can't be read.
	 * With downloadSecure and a listed extension, the file is first decrypted into the cache
	 * directory, and that copy is opened instead.
	 */
	public int openDocument(String path, boolean downloadSecure) {
		int result = 1;
		Log.d("Preview openDocument", "Preview openDocument");
		SdkInterface manager = new SdkInterface(this.getAppContext());
		// Saving, sharing, export and copy are switched off, and read-only and screen-capture
		// prevention are switched on, before the manager is registered below.
		manager.mUserConfig.bSave = false;
		manager.mUserConfig.bSaveAs = false;
		manager.mUserConfig.bShare = false;
		manager.mUserConfig.bExportToPdf = false;
		manager.mUserConfig.bCopyPaste = false;
		manager.mUserConfig.bReadOnly = true;
		manager.mUserConfig.bPreventScreenCapture = true;
		Uri fileUri = Uri.parse(path);
		File fname = new File(fileUri.getPath());

		try {
			// Opening the stream first means a missing file throws FileNotFoundException, caught
			// below, and result stays 1.
			FileInputStream fileIn = new FileInputStream(fname);
			String[] fileNamePaths = path.split("\\.");
			String extension = fileNamePaths[fileNamePaths.length - 1];
			Log.d("ARGS", "openDocument downloadSecure " + downloadSecure);
			Log.d("ARGS", "openDocument extension " + extension);
			if ((extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")
					|| extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase(
					"xls") || extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase(
					"jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase(
					"csv")) && downloadSecure) {
				// The key comes from a value that MailUtils.parseRlCookie extracts from the web
				// view cookie for the API domain. If hashKey throws, key stays null and
				// key.getBytes throws NullPointerException, which neither catch here handles, so
				// execute returns false.
				String cookieString = CookieManager.getInstance().getCookie("https://" + MailUtils.getCordovaApiDomain(this.getAppContext()));
				String rlCookie = MailUtils.parseRlCookie(cookieString);
				String key = null;
				String dataDir;
				Log.d("ARGS", "openDocument key reg ");

				try {
					key = ShapeDecorator.hashKey(rlCookie, 32);
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					Log.d("ARGS", "openDocument catch err #1 ");
				}

				// The secure download is decrypted into a temporary cache file before opening.
				dataDir = this.getAppContext().getCacheDir().getPath();
				// Every call writes the same name, so a.pdf becomes <cache>/temp.pdf, and the next
				// secure open of a PDF overwrites it.
				File outputFile = new File(dataDir + "/temp." + extension);
				FileOutputStream out = new FileOutputStream(outputFile);
				this.decryptStream(key.getBytes(), fileIn, out);
				out.close();
				path = outputFile.getAbsolutePath();
			}

			manager.mActivityEvent = new OfficeActivityListener(this);
			OfficeAPI.registerSdkInterface(manager);
			// execute treats any nonzero value here as failure and falls back to the external
			// viewer.
			result = OfficeAPI.openDocument(this.getAppContext(), path, 100);
		}
		catch (FileNotFoundException e) {
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.d("ARGS", "openDocument catch err #3 ");
		}
		return result;
	}

	/**
	 * Encrypts in place using a path relative to external storage. "Mail/a.pdf" reads
	 * <root>/Mail/a.pdf and writes <root>/Mail/a.pdf_1, then deletes the original and renames the
	 * _1 file to the original name.
	 */
	public void encryptFile(String path) {
		String dataPath = Environment.getExternalStorageDirectory() + "/" + path;
		File fname = new File(dataPath);

		try {
			FileInputStream fileIn = new FileInputStream(fname);
			String encDataPath = dataPath + "_1";
			String cookieString = CookieManager.getInstance().getCookie("https://" + MailUtils.getCordovaApiDomain(this.getAppContext()));
			String rlCookie = MailUtils.parseRlCookie(cookieString);
			String key = null;
			Log.d("ARGS", "openDocument key reg ");

			try {
				key = ShapeDecorator.hashKey(rlCookie, 32);
			}
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				Log.d("ARGS", "openDocument catch err #1 ");
			}

			File encFile = new File(encDataPath);
			FileOutputStream out = new FileOutputStream(encFile);
			// If the cipher fails, the exception arrives before delete runs, so the original stays
			// put and the _1 file is left behind.
			this.encryptStream(key.getBytes(), fileIn, out);
			out.close();
			fname.delete();
			File outputFile = new File(encDataPath);
			outputFile.renameTo(fname);
		}
		catch (Exception e) {
			Log.d("ENCODEMAILFILES", e.toString());
		}
	}

	/**
	 * Follows encryptFile step for step but runs decryptStream, so a failed decrypt leaves the
	 * encrypted original in place.
	 */
	public void decryptFile(String path) {
		String dataPath = Environment.getExternalStorageDirectory() + "/" + path;
		File fname = new File(dataPath);

		try {
			FileInputStream fileIn = new FileInputStream(fname);
			String encDataPath = dataPath + "_1";
			String cookieString = CookieManager.getInstance().getCookie("https://" + MailUtils.getCordovaApiDomain(this.getAppContext()));
			String rlCookie = MailUtils.parseRlCookie(cookieString);
			String key = null;
			Log.d("ARGS", "openDocument key reg ");

			try {
				key = ShapeDecorator.hashKey(rlCookie, 32);
			}
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				Log.d("ARGS", "openDocument catch err #1 ");
			}

			File encFile = new File(encDataPath);
			FileOutputStream out = new FileOutputStream(encFile);
			this.decryptStream(key.getBytes(), fileIn, out);
			out.close();
			fname.delete();
			File outputFile = new File(encDataPath);
			outputFile.renameTo(fname);
		}
		catch (Exception e) {
			Log.d("ENCODEMAILFILES", e.toString());
		}
	}

	/**
	 * Streams fIn through AES/CBC/PKCS5Padding from the BC provider, 64 bytes at a time, writing
	 * each update output and then the final block. The key must be 16, 24 or 32 bytes or init
	 * throws, and any failure is rethrown as RuntimeException. fIn is closed here, and fOut is
	 * left for the caller.
	 */
	private void encryptStream(byte[] key, FileInputStream fIn, FileOutputStream fOut) {
		SecretKeySpec desKeySpec = new SecretKeySpec(key, "AES/CBC/PKCS5PADDING");

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
			// Mode 1 is Cipher.ENCRYPT_MODE. The IV is fixed, so decryptStream can rebuild it
			// without reading it from the file.
			cipher.init(1, desKeySpec, new IvParameterSpec("0123456789012345".getBytes()));
			byte[] buf = new byte[64];

			while (true) {
				int numRead = fIn.read(buf);
				if (numRead == -1) {
					// doFinal adds padding, rounding the length up to the next multiple of 16. A
					// 100-byte file becomes 112 bytes, and a 96-byte file also becomes 112.
					byte[] finalBytes = cipher.doFinal();
					if (finalBytes != null) {
						fOut.write(finalBytes);
					}
					break;
				}
				byte[] bytes;
				if ((bytes = cipher.update(buf, 0, numRead)) != null) {
					fOut.write(bytes);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			try {
				fIn.close();
			}
			catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

	}

	/**
	 * Inverse of encryptStream with the same key and IV, where mode 2 is Cipher.DECRYPT_MODE.
	 * doFinal strips the padding and throws when that padding is invalid, as a wrong key or
	 * truncated input usually causes.
	 */
	private void decryptStream(byte[] key, FileInputStream fIn, FileOutputStream fOut) {
		SecretKeySpec desKeySpec = new SecretKeySpec(key, "AES/CBC/PKCS5PADDING");

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
			cipher.init(2, desKeySpec, new IvParameterSpec("0123456789012345".getBytes()));
			byte[] buf = new byte[64];

			while (true) {
				int numRead = fIn.read(buf);
				if (numRead == -1) {
					byte[] finalBytes = cipher.doFinal();
					if (finalBytes != null) {
						fOut.write(finalBytes);
					}
					break;
				}
				byte[] bytes;
				if ((bytes = cipher.update(buf, 0, numRead)) != null) {
					fOut.write(bytes);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			try {
				fIn.close();
			}
			catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

	}

	/**
	 * Starts an external ACTION_VIEW activity, choosing the MIME type from substrings of the
	 * lowercased path.
	 */
	private void openFileWithIntent(String path) {
		Log.d("InboxClient", "openFile");
		Uri u = Uri.parse(path);
		Intent intent = new Intent("android.intent.action.VIEW");
		// From API 24, file URIs can't be shared with other apps. Non-content URIs are rewritten
		// through FileProvider under the <package>.provider authority, and a read grant is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (!"content".equalsIgnoreCase(u.getScheme())) {
				File file = new File(u.getPath());
				Log.d("FILEOPEN", "file is :" + file);
				u = FileProvider.getUriForFile(this.getAppContext(), this.getAppContext().getPackageName() + ".provider", file);
			}
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		if (!path.toLowerCase().contains(".doc") && !path.toLowerCase().contains(".docx")) {
			if (path.toLowerCase().contains(".pdf")) {
				intent.setDataAndType(u, "application/pdf");
			}
			else if (!path.toLowerCase().contains(".ppt") && !path.toLowerCase().contains(".pptx")) {
				if (!path.toLowerCase().contains(".xls") && !path.toLowerCase().contains(".xlsx") && !path
						.toLowerCase().contains(".csv")) {
					if (path.toLowerCase().contains(".rtf")) {
						intent.setDataAndType(u, "application/rtf");
					}
					else if (path.toLowerCase().contains(".wav")) {
						intent.setDataAndType(u, "audio/x-wav");
					}
					else if (path.toLowerCase().contains(".gif")) {
						intent.setDataAndType(u, "image/gif");
					}
					else if (!path.toLowerCase().contains(".jpg") && !path.toLowerCase().contains(".jpeg")) {
						if (path.toLowerCase().contains(".png")) {
							intent.setDataAndType(u, "image/png");
						}
						else if (path.toLowerCase().contains(".txt")) {
							intent.setDataAndType(u, "text/plain");
						}
						else if (path.toLowerCase().contains(".apk")) {
							intent.setDataAndType(u, "application/vnd.android.package-archive");
						}
						else if (!path.toLowerCase().contains(".mpg") && !path.toLowerCase().contains(".mpeg") && !path
								.toLowerCase().contains(".mpe") && !path.toLowerCase().contains(".mp4") && !path
								.toLowerCase().contains(".avi")) {
							intent.setDataAndType(u, "*/*");
						}
						else {
							intent.setDataAndType(u, "video/*");
						}
					}
					else {
						intent.setDataAndType(u, "image/jpeg");
					}
				}
				else {
					intent.setDataAndType(u, "application/vnd.ms-excel");
				}
			}
			else {
				intent.setDataAndType(u, "application/vnd.ms-powerpoint");
			}
		}
		else {
			intent.setDataAndType(u, "application/msword");
		}

		// With no matching app, startActivity throws ActivityNotFoundException, which makes
		// execute return false.
		this.cordova.getActivity().startActivity(intent);
	}
}
