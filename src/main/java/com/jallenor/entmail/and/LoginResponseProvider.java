/*
 * Exposes the user_settings table of MailDatabaseHelper's database to other components through the
 * ContentProvider interface; it supports query, update and delete, while insert and getType return
 * null. Each call opens its own helper, and the table name is fixed, so the incoming uri never
 * chooses what is read or changed.
 */
package com.jallenor.entmail.and;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class LoginResponseProvider extends ContentProvider {

    static final Uri CONTENT_URI;
    static final UriMatcher URI_MATCHER;
    private final String tableName = "user_settings";

    public LoginResponseProvider() {
    }

    public boolean onCreate() {
        return false;
    }

    /**
     * Arguments pass straight through as projection, selection, selection args and sort order; the
     * uri only becomes the cursor's notification uri.
     */
    public Cursor query(Uri uri, String as[], String s, String as1[], String s1) {
        MailDatabaseHelper dbHelper = new MailDatabaseHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("user_settings");
        Cursor cursor = qb.query(db, as, s, as1, null, null, s1);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    /**
     * Any exception is logged and reported as 0 rows deleted; update handles failures the same
     * way.
     */
    public int delete(Uri uri, String s, String as[]) {
    	int count = 0;
    	try{
    		MailDatabaseHelper dbHelper = new MailDatabaseHelper(getContext());
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		count = db.delete("user_settings", s, as);
    	}catch(Exception e){
    		Log.e("LoginResProvider", "delete error" + e.getLocalizedMessage());
    	}
        return count;
    }

    public int update(Uri uri, ContentValues contentvalues, String s, String as[]) {
    	int count = 0;
    	try{
    		MailDatabaseHelper dbHelper = new MailDatabaseHelper(getContext());
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    		count = db.update("user_settings", contentvalues, s, as);
    	}catch(Exception e){
    		Log.e("LoginResProvider", "update error" + e.getLocalizedMessage());
    	}
        return count;
    }

    static 
    {
        CONTENT_URI = Uri.parse("content://com.jallenor.mail.and.LoginResponseProvider/user_settings");
        // -1 is UriMatcher.NO_MATCH for the root; the paths "attribute" and "value" map to codes 1
        // and 2.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.jallenor.mail.and.LoginResponseProvider", "attribute", 1);
        URI_MATCHER.addURI("com.jallenor.mail.and.LoginResponseProvider", "value", 2);
    }
}
