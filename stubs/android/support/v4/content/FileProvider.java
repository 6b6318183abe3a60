// Stand-in for the Android support library's FileProvider (served only as an AAR): shares a
// file as content://<authority>/root/<absolute path>, readable through the content resolver.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {

	private static final String ROOT = "root";

	/**
	 * The context and any paths configuration are ignored, and every file maps under "root"; the
	 * support library's FileProvider throws IllegalArgumentException for files outside its
	 * declared paths.
	 */
	public static Uri getUriForFile(android.content.Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority)
				.appendPath(ROOT).appendEncodedPath(Uri.encode(file.getAbsolutePath(), "/").substring(1)).build();
	}

	private static File fileOf(Uri uri) {
		String path = uri.getPath();
		return new File(path.substring(ROOT.length() + 1));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The projection is ignored and both columns always come back; the support library returns
	 * only those asked for.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		File file = fileOf(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = fileOf(uri).getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return fileOf(uri).delete() ? 1 : 0;
	}
}
