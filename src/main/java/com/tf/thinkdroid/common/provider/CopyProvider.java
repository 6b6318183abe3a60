package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ContentProvider for the copy and paste function.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CopyProvider extends ContentProvider {

	// path to the table
	private static final String PATH = "copies";

	// create content URI through a static function
	// So that other application can access contents of this application
	private static Uri contentUri = null;

	/**
	 * Called synchronously on the inserting thread after each successful insert; delete and update
	 * never call it.
	 */
	public interface OnDBUpdateListener {
		void onDBUpdated();
	}

	/**
	 * Static and only ever appended to, so listeners from every caller in the process accumulate
	 * and insert calls them in registration order.
	 */
	private static ArrayList<OnDBUpdateListener> listeners = new ArrayList<CopyProvider.OnDBUpdateListener>();

	// The tables column project
	public static final String[] READ_COPY_PROJECTION = new String[] {
		"_id",
		"_data",
		"mime_type",
		"extra",
	};

	// MIME types used for all copies or a single copy
	public static final String CONTENT_TYPE = "vnd.thinkfree.cursor.dir/vnd.tf.thinkdroid.copy";
	public static final String CONTENT_ITEM_TYPE = "vnd.thinkfree.cursor.item/vnd.tf.thinkdroid.copy";

	// Id and Path value to access the single copy
	// (ex. <authority>/copies/2)
	private static final int COPIES = 1;
	/**
	 * Codes returned by uriMatcher.match; an unregistered URI yields UriMatcher.NO_MATCH (-1),
	 * which every switch sends to its throwing default branch.
	 */
	private static final int COPY_ID = 2;

	// if this is a path to access only one copy, (ex. <authority>/copies/2)
	// the segments will be {copies, 2}
	private static final int COPY_ID_PATH_POSITION = 1; // index of the id

	// Define an UriMatcher
	private UriMatcher uriMatcher;

	// An identity for debugging
	private static final String TAG = "COPY";

	/**
	 * Conduct the creation of the database and the table
	 */
	@SuppressWarnings("findbugs:SQL_BAD_TABLE_NAME")
    static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Constructor
		 *
		 * @param context See the android.content.Context
		 */
		public DatabaseHelper(Context context){
		    // SQLiteOpenHelper opens copy.db lazily on the first getReadableDatabase or
		    // getWritableDatabase call and runs onCreate only when the file does not exist yet.
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "onCreate 13");
			// The column names must stay in step with READ_COPY_PROJECTION and
			// COPIES_PROJECTION_MAP. AUTOINCREMENT stops SQLite from reusing a deleted row's id,
			// so a /copies/<id> URI returned by insert is not handed to a later row.
			String qs = "CREATE TABLE " + TABLE_NAME + " ("
						+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "_data" + " TEXT, "
						+ "mime_type" + " TEXT, "
						+ "extra" + " TEXT"
						+ ");";
			Log.d(TAG, "onCreate 14 "+qs);
			db.execSQL(qs);
		}

		/**
		 * Nothing is migrated or recreated, so a change to the CREATE statement reaches only
		 * databases that are created fresh.
		 */
		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// does nothing
        }
	}

	// Table
	private static final String TABLE_NAME = "copies";
	// Database
	private static final String DATABASE_NAME = "copy.db";
	private static final int DATABASE_VERSION = 2;

	/**
	 * Once set on the query builder, requested columns are translated through this identity map
	 * and names missing from it are rejected, so a new column must be added here as well as to the
	 * table; a null projection returns every column listed.
	 */
	private static final HashMap<String, String> COPIES_PROJECTION_MAP = new HashMap<String, String>();

	static{
		COPIES_PROJECTION_MAP.put("_id", "_id");
		COPIES_PROJECTION_MAP.put("_data", "_data");
		COPIES_PROJECTION_MAP.put("mime_type", "mime_type");
		COPIES_PROJECTION_MAP.put("extra", "extra");
	}

	// Database object
	private SQLiteOpenHelper dbHelper;

	/**
	 * The matcher is built here and not statically because the authority depends on the package
	 * name, which needs the context; every other method relies on uriMatcher and dbHelper being
	 * set first.
	 */
	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate 16");
		// Making a Database object
		dbHelper = new DatabaseHelper(getContext());

		// Instantiate UriMatcher
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		Log.d(TAG, "onCreate 17"+authority);
		// put entries for the URI
		uriMatcher.addURI(authority, PATH, COPIES);
		// The # wildcard accepts only digits, so /copies/7 gives COPY_ID while /copies/abc gives
		// NO_MATCH.
		uriMatcher.addURI(authority, PATH + "/#", COPY_ID);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.d(TAG, "query 17"+uri.toString());

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        Log.d(TAG, "query 18"+TABLE_NAME);
        Log.d(TAG, "query 19"+uriMatcher.toString());

		// if the URI is for single copy, select and add it
        switch (uriMatcher.match(uri)) {
        case COPIES:
        	Log.d(TAG, "query 20");
        	qb.setProjectionMap(COPIES_PROJECTION_MAP);
            break;
        case COPY_ID:
            Log.d(TAG, "query 21");
            qb.setProjectionMap(COPIES_PROJECTION_MAP);
            // appendWhere is combined with the caller's selection, e.g. /copies/2 with selection
            // mime_type=? becomes WHERE (_id=2) AND (mime_type=?).
            qb.appendWhere("_id" + "=" + uri.getPathSegments().get(COPY_ID_PATH_POSITION));
            break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
        // The sortOrder argument is not passed on below, so rows come back in SQLite's default
        // order.
        Log.d(TAG, "query 23");

        // Get the database
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Read
        Cursor c = qb.query(
    			db,			// Database
    			projection,	// return values
    			selection,	// where
    			selectionArgs,	// where arguments
    			null,	// don't group
    			null,	// don't filter
    			null);	// default order

        // Set a cursor
        if(c != null)
        {
        	c.setNotificationUri(getContext().getContentResolver(), uri);
        }

		return c;
	}

	@Override
	public String getType(Uri uri) {
		Log.d(TAG, "getType 24"+uri.toString());
		String ret;
		switch (uriMatcher.match(uri))
		{
		// if the match value is for multiple copies
		case COPIES:
	    	Log.d(TAG, "getType 25");
	    	ret = CONTENT_TYPE;
            break;
		// if the one item
		case COPY_ID:
            Log.d(TAG, "getType 26");
            ret = CONTENT_ITEM_TYPE;
            break;
		// else
		default :
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ret;
	}

	/**
	 * Only the collection URI is accepted, so an insert aimed at /copies/5 throws; ids always come
	 * from the AUTOINCREMENT column.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Log.d(TAG, "insert 1");
		// at first, check if this Uri is for multiple copies
		if (uriMatcher.match(uri) != COPIES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Log.d(TAG, "insert 2");

		// copy a content value
		ContentValues cv;
		// create contents if the values are not assigned
		if (values != null) {
			cv = new ContentValues(values);
		} else {
			cv = new ContentValues();
		}

		// get the database object
		SQLiteDatabase db = dbHelper.getWritableDatabase();

	    // Make row
	    long rowId = db.insert(TABLE_NAME, "", cv);
	    Log.d(TAG, "insert 3");

	    // if success, return the uri for the item
	    if (rowId > 0)
	    {
	        Uri copyUri = ContentUris.withAppendedId(getContentUri(getContext()), rowId);

	        // The row is already committed before observers and then listeners are told, so an
	        // exception from a listener leaves the row stored but returns no URI.
	        getContext().getContentResolver().notifyChange(uri, null);

	        Log.d(TAG, "insert 4");
	        if (listeners.size() != 0) {
				for (int i = 0; i < listeners.size(); i++)
					listeners.get(i).onDBUpdated();
			}
	        Log.d(TAG, "insert 5");

	        return copyUri;
	    }

	    // else, throw an exception
	    throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * For /copies the caller's selection covers the whole table, and a null selection removes
	 * every row. For /copies/<id> the id test comes first, e.g. /copies/3 with mime_type=? becomes
	 * _id=3 AND mime_type=?.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d(TAG, "delete 5");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	    int count;
	    Log.d(TAG, "delete 6");

	    // delete by the type of the URI
	    switch (uriMatcher.match(uri)) {
        case COPIES:
	        count = db.delete(TABLE_NAME, selection, selectionArgs);
	        Log.d(TAG, "delete 7");
            break;

        case COPY_ID:
            String where = "_id" + "=" + uri.getPathSegments().get(COPY_ID_PATH_POSITION);
            Log.d(TAG, "delete 8");
            if (selection != null) {
                where = where + " AND " + selection;
                Log.d(TAG, "delete 9");
            }
            count = db.delete(TABLE_NAME, where, selectionArgs);
	        Log.d(TAG, "delete 10");
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Log.d(TAG, "delete 11");

	    // Observers are notified even when count is 0, and the OnDBUpdateListener list is not
	    // called for deletes.
	    getContext().getContentResolver().notifyChange(uri, null);
	    return count;
	}

	/**
	 * Builds its where clause the same way as delete and likewise notifies observers whatever the
	 * count, without calling the update listeners.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,	String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	    int count;
	    switch (uriMatcher.match(uri))
	    {
        case COPIES:
	        count = db.update(TABLE_NAME, values, selection, selectionArgs);
            break;

        case COPY_ID:
            String where = "_id" + "=" + uri.getPathSegments().get(COPY_ID_PATH_POSITION);
            count = db.update(	TABLE_NAME,
            					values,
            					selection != null ? where + " AND " + selection : where,
            					selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

	    getContext().getContentResolver().notifyChange(uri, null);
	    return count;
	}

	/**
	 * openFileHelper queries this provider for the _data column of the URI, requires exactly one
	 * row and opens that path in the given mode. A /copies URI therefore works only while the
	 * table holds a single row, and the rethrown exception carries no message.
	 */
	@Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        }
    }

	/**
	 * Must equal the authority the provider is registered under or no URI will match; e.g. package
	 * a.b gives a.b.copy.
	 */
	public static String getAuthority(Context context) {
		Log.d(TAG, "getAuthority 12");
		String authority = context.getApplicationContext().getPackageName() + ".copy";
		Log.d(TAG, "getAuthority 13"+authority);
		return authority;
	}

	/**
	 * Get the content URI of this application.
	 *
	 * @return the content://authority/copies URI
	 */
	public static Uri getContentUri(Context context) {
		Log.d(TAG, "getContentUri 14");
		// Cached after the first call, so the context passed to later calls is not consulted.
		if (contentUri == null) {
			String uriStr = "content://" + getAuthority(context) + "/" + PATH;
			contentUri = Uri.parse(uriStr);
			Log.d(TAG, "getContentUri 15"+uriStr);
		}

		return contentUri;
	}

	public static void addDBUpdateListener(OnDBUpdateListener listener) {
		listeners.add(listener);
	}
}
