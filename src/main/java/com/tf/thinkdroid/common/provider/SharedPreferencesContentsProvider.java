package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 *	content provider for reading and writing SharedPreferences through content URIs
 */

public class SharedPreferencesContentsProvider extends ContentProvider{
	
	private static String path = "sharedpreferences";
	
	/**
	 * Fixed third and fourth segments of every write URI, and also the ContentValues keys for the
	 * type label and the value. A preference key equal to either of these, or to the preferences
	 * name, overwrites an entry in the put helpers' ContentValues, so update reads the wrong
	 * argument.
	 */
	private static String SHAREDPREFERENCES_PUT_VALUE_TYPE= "SharedpreferencesValueType";
	
	private static String PUT_VALUE = "value";	
	
	/**
	 * Type labels go in the third segment of a read URI or in the type entry of a write; insert
	 * and update compare them with equals, so an unknown label does nothing.
	 */
	private static String BOOLEAN_TYPE = "Boolean";
	
	private static String FLOAT_TYPE = "Float";
	
	private static String INT_TYPE = "Int";
		
	private static String STRING_TYPE = "String";
	
	private static String LONG_TYPE = "Long";
		
	/**
	 * commit writes synchronously, so the value is stored before update returns; the other four
	 * setters differ only in the put call.
	 */
	public void setBoolean(String preferencesName, String key, boolean value) {
		Context applicationContext = getContext().getApplicationContext();
		
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE);
		if(sharedPreferences != null)
		{	
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(key, value);
			editor.commit();	
		}
	}
	
	public void setFloat(String preferencesName, String key, float value) {
		Context applicationContext = getContext().getApplicationContext();
		
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE);
		if(sharedPreferences != null)
		{	
			Editor editor = sharedPreferences.edit();
			editor.putFloat(key, value);
			editor.commit();	
		}
	}
	
	public void setLong(String preferencesName, String key, long value) {
		Context applicationContext = getContext().getApplicationContext();
		
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE);
		if(sharedPreferences != null)
		{	
			Editor editor = sharedPreferences.edit();
			editor.putLong(key, value);
			editor.commit();	
		}
	}
	
	public void setInt(String preferencesName, String key, int value) {
		Context applicationContext = getContext().getApplicationContext();
		
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE);
		if(sharedPreferences != null)
		{	
			Editor editor = sharedPreferences.edit();
			editor.putInt(key, value);
			editor.commit();	
		}
	}
	
	public void setString(String preferencesName, String key, String value) {
		Context applicationContext = getContext().getApplicationContext();
		
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE);
		if(sharedPreferences != null)
		{	
			Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();	
		}
	}
	
	/**
	 * Package a.b gives a.b.sharedpreferences, which must equal the registered authority for
	 * resolver calls to reach this provider.
	 */
	public static String getAuthority(Context context) {
		String authority = context.getApplicationContext().getPackageName() + "." + path;
		return authority;
	}
	
	/**
	 * Name and key are concatenated without encoding, so they must not contain '/' or other
	 * characters that would shift the segments. For example, name ui, key dark and default false
	 * send .../ui/dark/Boolean/false, insert answers .../ui/dark/true, and segment 2 of that reply
	 * is parsed.
	 */
	public static boolean getBoolean(Context context, String preferencesName, String key, boolean defaultValue){
		Uri uri = Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + BOOLEAN_TYPE
				+ "/" + Boolean.toString(defaultValue));
		Uri result = context.getContentResolver().insert(uri, new ContentValues());
		
		return Boolean.parseBoolean(result.getPathSegments().get(2));
	}
	
	/**
	 * Takes everything in the decoded reply path after the key and its slash, rather than segment
	 * 2. For path /ui/name/John Doe, indexOf("name") is 4, plus 1 and plus 4 gives 9, and
	 * substring(9) is John Doe. indexOf takes the first match, so a key that also occurs inside
	 * the name shifts the cut.
	 */
	public static String getString(Context context, String preferencesName, String key, String defaultValue){
		Uri uri= Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + STRING_TYPE
				+ "/" + defaultValue);
		Uri result = context.getContentResolver().insert(uri, new ContentValues());
		if(result != null)
		{
			String resultPath = result.getPath();
			List<String> resultList = result.getPathSegments();
			
			int startIndex = resultPath.indexOf(resultList.get(1)) + 1;
			startIndex += resultList.get(1).length();
			resultPath = resultPath.substring(startIndex);
			
			// The text null arrives both when the default was null, since concatenation writes it
			// as null, and when the stored string is literally null; both return null.
			if(resultPath.equals("null"))
			{
				resultPath = null;
			}
			
			return resultPath;
		}

		return null;
	}
	
	/**
	 * Float.toString(1.5f) sends 1.5, and Float.valueOf parses segment 2 of the reply back;
	 * getLong and getInt follow the same pattern.
	 */
	public static float getFloat(Context context, String preferencesName, String key, float defaultValue){
		Uri uri = Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + FLOAT_TYPE
				+ "/" + Float.toString(defaultValue));
		Uri result = context.getContentResolver().insert(uri, new ContentValues());
		
		return Float.valueOf(result.getPathSegments().get(2));
	}
	
	public static long getLong(Context context, String preferencesName, String key, long defaultValue){
		Uri uri= Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + LONG_TYPE
				+ "/" + Long.toString(defaultValue));
		Uri result = context.getContentResolver().insert(uri, new ContentValues());
		
		return Long.valueOf(result.getPathSegments().get(2));
	}
	
	public static int getInt(Context context, String preferencesName, String key, int defaultValue){
		Uri uri = Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + INT_TYPE
				+ "/" + Integer.toString(defaultValue));
		Uri result = context.getContentResolver().insert(uri, new ContentValues());
		
		return Integer.valueOf(result.getPathSegments().get(2));
	}
	
	/**
	 * The URI only routes to update: its last two segments are fixed labels, and the ContentValues
	 * carry the real arguments under keys equal to the segment texts. For example, putBoolean(ctx,
	 * ui, dark, true) sends {ui=ui, dark=dark, SharedpreferencesValueType=Boolean, value=true}.
	 */
	public static void putBoolean(Context context, String preferencesName, String key, boolean value){
		Uri uri = Uri.parse("content://" + getAuthority(context) 
				+ "/" + preferencesName 
				+ "/" + key 
				+ "/" + SHAREDPREFERENCES_PUT_VALUE_TYPE 
				+ "/" + PUT_VALUE);
		
		ContentValues cv = new ContentValues();
		cv.put(preferencesName, preferencesName);
		cv.put(key, key);
		cv.put(SHAREDPREFERENCES_PUT_VALUE_TYPE, BOOLEAN_TYPE);
		cv.put(PUT_VALUE, value);
		context.getContentResolver().update(uri, cv, null, null);
	}
	
	/**
	 * A null value reaches setString as null, which SharedPreferences treats as removing the key.
	 */
	public static void putString(Context context, String preferencesName, String key, String value){
		Uri uri= Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + SHAREDPREFERENCES_PUT_VALUE_TYPE
				+ "/" + PUT_VALUE);
		
		ContentValues cv = new ContentValues();
		cv.put(preferencesName, preferencesName);
		cv.put(key, key);
		cv.put(SHAREDPREFERENCES_PUT_VALUE_TYPE, STRING_TYPE);
		cv.put(PUT_VALUE, value);
		context.getContentResolver().update(uri, cv, null, null);
	}
	
	public static void putFloat(Context context, String preferencesName, String key, float value){
		Uri uri = Uri.parse("content://" + getAuthority(context) 
				+ "/" + preferencesName 
				+ "/" + key 
				+ "/" + SHAREDPREFERENCES_PUT_VALUE_TYPE 
				+ "/" + PUT_VALUE);
		
		ContentValues cv = new ContentValues();
		cv.put(preferencesName, preferencesName);
		cv.put(key, key);
		cv.put(SHAREDPREFERENCES_PUT_VALUE_TYPE, FLOAT_TYPE);
		cv.put(PUT_VALUE, value);
		context.getContentResolver().update(uri, cv, null, null);	
	}

	public static void putLong(Context context, String preferencesName, String key, long value){
		Uri uri= Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + SHAREDPREFERENCES_PUT_VALUE_TYPE
				+ "/" + PUT_VALUE);
		
		ContentValues cv = new ContentValues();
		cv.put(preferencesName, preferencesName);
		cv.put(key, key);
		cv.put(SHAREDPREFERENCES_PUT_VALUE_TYPE, LONG_TYPE);
		cv.put(PUT_VALUE, value);
		context.getContentResolver().update(uri, cv, null, null);
	}
	
	public static void putInt(Context context, String preferencesName, String key, int value){
		Uri uri= Uri.parse("content://" + getAuthority(context)
				+ "/" + preferencesName
				+ "/" + key
				+ "/" + SHAREDPREFERENCES_PUT_VALUE_TYPE
				+ "/" + PUT_VALUE);
		
		ContentValues cv = new ContentValues();
		cv.put(preferencesName, preferencesName);
		cv.put(key, key);
		cv.put(SHAREDPREFERENCES_PUT_VALUE_TYPE, INT_TYPE);
		cv.put(PUT_VALUE, value);
		context.getContentResolver().update(uri, cv, null, null);
	}

	/**
	 * Direct readers used by insert. getSharedPreferences returns an empty preferences object for
	 * a name with no file, so the default comes back, and a stored value of another type makes the
	 * getter throw ClassCastException.
	 */
	public boolean getBooleanSharedPreferences(String preferencesName, String key, boolean defaultValue) {
        return getContext().getApplicationContext().getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
	
	public String getStringSharedPreferences(String preferencesName, String key, String defaultValue) {
		return getContext().getApplicationContext().getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE).getString(key, defaultValue);
    }
	
	public float getFloatSharedPreferences(String preferencesName, String key, float defaultValue) {
		return getContext().getApplicationContext().getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }
	
	/**
	 * The boxed Long default is unboxed for getLong, so a null default throws
	 * NullPointerException.
	 */
	public long getLongSharedPreferences(String preferencesName, String key, Long defaultValue) {
		return getContext().getApplicationContext().getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
	
	public int getIntSharedPreferences(String preferencesName, String key, int defaultValue) {
		return getContext().getApplicationContext().getSharedPreferences(preferencesName, android.content.Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Reads go through insert instead, and query returns no cursor.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Serves reads despite its name: nothing is stored. It needs at least three segments. A
	 * missing fourth segment (the default) becomes an empty string, which Boolean.parseBoolean
	 * reads as false but the Float, Long and Integer parsers reject with NumberFormatException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri contentUri = Uri.parse("content://" + getAuthority(getContext()));
		
		List<String> pathSegments = uri.getPathSegments();
		if(pathSegments.size() > 0)
		{
			
			String preferencesName = pathSegments.get(0);
			String key = pathSegments.get(1);
			String type = pathSegments.get(2);
			String value = pathSegments.size() > 3 ? pathSegments.get(3) : "";
			
			if((preferencesName == null) || (key == null) || preferencesName.equals("") || key.equals("")){
				return uri;
			}
			
			if(type.equals(STRING_TYPE))
			{
				// Uri.encode keeps spaces and slashes in the string as one encoded segment until
				// getPath decodes it; e.g. John Doe becomes John%20Doe.
				uri = Uri.parse(contentUri + "/" + preferencesName
						+ "/" + key
						+ "/" + Uri.encode(getStringSharedPreferences(preferencesName, key, value)));
			}
			else if(type.equals(BOOLEAN_TYPE))
			{
				boolean defaultValue = Boolean.parseBoolean(value);
				uri = Uri.parse(contentUri + "/" + preferencesName 
						+ "/" + key
						+ "/" + Boolean.toString(getBooleanSharedPreferences(preferencesName, key, defaultValue)));
			}
			
			else if(type.equals(FLOAT_TYPE))
			{
				float defaultValue = Float.valueOf(value);
				uri = Uri.parse(contentUri + "/" + preferencesName 
						+ "/" + key
						+ "/" + Float.toString(getFloatSharedPreferences(preferencesName, key, defaultValue)));
			}
			
			else if(type.equals(LONG_TYPE))
			{
				long defaultValue = Long.valueOf(value);
				uri = Uri.parse(contentUri + "/" + preferencesName 
						+ "/" + key
						+ "/" + Long.toString(getLongSharedPreferences(preferencesName, key, defaultValue)));
			}
			
			else if(type.equals(INT_TYPE))
			{
				int defaultValue = Integer.valueOf(value);
				uri = Uri.parse(contentUri + "/" + preferencesName 
						+ "/" + key
						+ "/" + Integer.toString(getIntSharedPreferences(preferencesName, key, defaultValue)));
			}
		}
		
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// The four segments serve only as lookup keys into values. The preferences name and key
		// map to themselves, the third segment maps to the type label and the fourth to the value,
		// so the URI needs four segments and ContentValues built by the put helpers.
		List<String> pathSegments = uri.getPathSegments();
		if(pathSegments.size() > 0)
		{	
			String preferencesName = pathSegments.get(0);
			String key = pathSegments.get(1);
			String type = pathSegments.get(2);
			String value = pathSegments.get(3);
			
			preferencesName = values.getAsString(preferencesName);
			key = values.getAsString(key);
			type = values.getAsString(type);
			
			if(type.equals(STRING_TYPE))
			{
				value = values.getAsString(value);
				setString(preferencesName, key, value);
			}
			else if(type.equals(BOOLEAN_TYPE))
			{
				// getAsBoolean and the numeric getters return boxed values; an absent value entry
				// gives null, and the unboxing then throws NullPointerException.
				boolean booleanValue = values.getAsBoolean(value);
				setBoolean(preferencesName, key, booleanValue);
			}
			
			else if(type.equals(FLOAT_TYPE))
			{
				float floatValue = values.getAsFloat(value);
				setFloat(preferencesName, key, floatValue);
			}
			
			else if(type.equals(LONG_TYPE))
			{
				long longValue = values.getAsLong(value);
				setLong(preferencesName, key, longValue);
			}
			
			else if(type.equals(INT_TYPE))
			{
				int intValue = values.getAsInteger(value);
				setInt(preferencesName, key, intValue);
			}
		}
		
		// Returns 0 whether or not a value was written, and no change notification is sent.
		return 0;
	}

}
