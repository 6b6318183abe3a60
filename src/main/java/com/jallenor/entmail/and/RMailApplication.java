/*
 * Application entry point that opens the mail database, records the device id and app version,
 * binds the local service and syncs login state with a settings content provider. onCreate runs
 * these steps in a fixed order. readParams copies the stored login response into loginResponse.
 * checkLogoutDone, when the provider marks a logout, clears cookies, resets the provider's login
 * rows through clearParams and deletes the local mail directory. The static paramsReadable flag
 * links clearParams and readParams.
 */
package com.jallenor.entmail.and;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lordedor.office.sdk.TFSDKApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RMailApplication extends TFSDKApplication
{
	public static boolean dataLoaded = false; 
	public static LocalService localService;
	public static LocalServiceConnection serviceConnection = null;
	/**
	 * Created in onCreate, or lazily by getDatabase, together with database.
	 */
	private static MailDatabaseHelper databaseHelper = null;
	public static SQLiteDatabase database = null;
	public static String appVersion = "";
	public static String deviceId = "";
	public static String loginResponse = "";
	public static RMailApplication instance = null;
	/**
	 * Starts true so the first readParams call reads the provider. clearParams always leaves it
	 * false when it finishes normally, and readParams then does nothing for the rest of the
	 * process.
	 */
	static boolean paramsReadable = true;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first because checkLogoutDone and readParams reach the content resolver through this
		// static instance.
		instance = this;

			/*
			 * Maintaining db instance of databaseHelper for instant creation of respective table
			 * in database.
			 */
			databaseHelper = new MailDatabaseHelper(RMailApplication.this);
			// Opened before checkAppVersion so that upgradeDatabase gets this instance from
			// getDatabase.
			database = databaseHelper.getWritableDatabase();

			deviceId = MailUtils.getAndroidDeviceId(this);
			checkAppVersion();
			bindLocalService();
			// Installs a VM policy built with no checks enabled.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.build());
			// The stored login response is loaded only on devices the root check does not flag.
			if (!RootDetector.isRooted(getApplicationContext()))
			{
				readParams();
			}
			// Runs after readParams, so a pending logout can blank the loginResponse that was just
			// read.
			checkLogoutDone();
	}


	public static void clearParams(String email)
	{
		try
		{
			Log.d("logging out","logging out");
			Log.d("RMailApplication", "Current user: "+email);
			Uri settingUri = Uri
					.parse("content://com.jallenor.android.enterprisechat.setting/setting");
			ContentProviderClient cp = applicationContext
					.getContentResolver().acquireContentProviderClient(
							settingUri);
			String settingKey = "";
			Map<String, ContentValues> settings = new HashMap<String, ContentValues>();
			// paramsReadable also serves as the same-user flag while clearing
			paramsReadable = false;
			if (cp != null)
			{
				try
				{                        
					Cursor cur = cp.query(settingUri, null,
							"Key IN (?, ?, ?)",
							new String[] { "rediffmp_login_done",
									"login_response", "email" }, null);
					while ((cur != null) && (cur.moveToNext()))
					{
						settingKey = cur.getString(1);
						ContentValues values = new ContentValues();
						// The key column is copied into every row's values. The email row gets no
						// value column, so its update rewrites only the key with itself.
						values.put(cur.getColumnName(1), cur.getString(1));               
						if (settingKey.equalsIgnoreCase("rediffmp_login_done"))
						{
							values.put(cur.getColumnName(2), "0");
						}
						else if (settingKey.equalsIgnoreCase("login_response"))
						{
							values.put(cur.getColumnName(2), "");
						}
						else if  (settingKey.equalsIgnoreCase("email"))
						{
							// Can throw if the stored value is null. The inner catch then skips
							// all updates.
							if(email.equalsIgnoreCase(cur.getString(cur.getColumnIndex("Value"))))
							{
								paramsReadable = true;
							}
							else
							{
								paramsReadable = false;
							}
						}
						settings.put(settingKey,values);
					}
					if (cur != null)
					{
						cur.close();
					}
					if(!settings.isEmpty() && paramsReadable)
					{
						for(String key : settings.keySet())
						{
							int rowCount = cp.update(settingUri,settings.get(key),"Key =?", 
									new String[] { key });
							Log.d("RMailApplication", "Update Count: "+ rowCount);
						}
						// Reset after updating, which leaves readParams disabled from here on.
						paramsReadable = false;
					}                        
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("RMail", "clearParam " + e.getLocalizedMessage());
		}
		// Runs even when the provider is missing or the query fails.
		loginResponse = "";
	}	
	/**
	 * Reads every provider row into a key-to-value map, keeping the last value for a repeated key.
	 * It triggers clearCookies only when the logout-done key is exactly "1".
	 */
	public static void checkLogoutDone()
	{
		try
		{
			Uri settingUri = Uri.parse("content://com.jallenor.android.enterprisechat.setting/setting");
            ContentProviderClient cp = instance.getContentResolver().acquireContentProviderClient(settingUri);
            if (cp != null)
			{
				try
				{
					Cursor cur = cp.query(settingUri, null, null, null, null);
					Map<String, String> settings = new HashMap<String, String>();
					while ((cur != null) && (cur.moveToNext()))
					{
						String key = cur.getString(1);
						String val = cur.getString(2);
                        Log.d("key = ", key);
						settings.put(key, val);
					}
					if((settings.containsKey("rediffmp_logout_done"))&&((settings.get("rediffmp_logout_done")).equals("1")))
					{
						clearCookies();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
		}
		catch(Exception e)
		{
			Log.e("RMail", "check perform logout " + e.getLocalizedMessage());
		}
	}	
   
    
   /**
    * Clears WebView cookies by the API path for the running version, then resets the provider's
    * login rows and removes the local mail folder.
    */
   public static void clearCookies()
   {
	   String loggedOutEmail="";
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	   {
		   System.out.println("Using ClearCookies code for API >=" + Build.VERSION.SDK_INT);
		   // On API 21 and above, cookies are removed asynchronously with no callback. flush then
		   // persists the cookie store.
		   CookieManager.getInstance().removeAllCookies(null);
		   CookieManager.getInstance().flush();
	   }
	   else
	   {
		   System.out.println("Using ClearCookies code for API <" + Build.VERSION.SDK_INT);
		   CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(applicationContext);
		   cookieSyncMngr.startSync();
		   CookieManager cookieManager=CookieManager.getInstance();
		   cookieManager.removeAllCookie();
		   cookieManager.removeSessionCookie();
		   cookieSyncMngr.stopSync();
		   cookieSyncMngr.sync();
	   }
	   // Passes an empty email, so clearParams rewrites the login rows only when the stored email
	   // is also empty.
	   clearParams(loggedOutEmail);
       String root = Environment.getExternalStorageDirectory().toString()+"/rediff/entmail";
	   File dir = new File(root);
	   MailUtils.deleteRecursively(dir);      
   }
   
   
   
	/**
	 * Copies the stored login response only when the login-done key is exactly "1". Otherwise
	 * loginResponse keeps its earlier value.
	 */
	public static void readParams()
	{
		if (RMailApplication.paramsReadable == true)
		{
			try
			{
				Uri settingUri = Uri.parse("content://com.jallenor.android.enterprisechat.setting/setting");
				ContentProviderClient cp = instance.getContentResolver().acquireContentProviderClient(settingUri);
				if (cp != null)
				{
					try
					{
						Cursor cur = cp.query(settingUri, null, null, null, null);
						Map<String, String> settings = new HashMap<String, String>();
						while ((cur != null) && (cur.moveToNext()))
						{
							String key = cur.getString(1);
							String val = cur.getString(2);
							Log.d("key = ", key);
							settings.put(key, val);
						}
						if ((settings.containsKey("rediffmp_login_done"))
								&& ((settings.get("rediffmp_login_done"))
										.equals("1")))
						{
							RMailApplication.loginResponse = settings.get("login_response");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{
				Log.e("RMail", "readParam " + e.getLocalizedMessage());
			}
		}
	}

	public void bindLocalService() {
		// One connection object is reused across calls, so repeated binds share it.
		if (serviceConnection == null) {
			serviceConnection = new LocalServiceConnection();
		}
		Intent i = new Intent(this, LocalService.class);
		// BIND_AUTO_CREATE starts LocalService if it is not already running.
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Compares the stored version with the installed versionName. A lookup failure counts as an
	 * empty name.
	 */
	public void checkAppVersion() {
		Context applicationContext = getApplicationContext();
		String newVersion = "";
		PackageManager manager = applicationContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(
					applicationContext.getPackageName(), 0);
			newVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			newVersion = "";
		}
		String oldVersion = MailUtils.getAppVersion(applicationContext);
		// On any change, the new version is saved first, then the update event is sent, the schema
		// upgrade runs and the deprecation flag is cleared.
		if (!oldVersion.equals(newVersion)) {
			MailUtils.setAppVersion(applicationContext, newVersion);
			Bundle b = new Bundle();
			b.putString("update", "1");
			b.putString("currentAppVersion", oldVersion);
			b.putString("newAppVersion", newVersion);
			RediffmailPlugin.sendEvent(b, "versionUpdate");
			upgradeDatabase(newVersion);
			MailUtils.clearVersionDeprFlag(applicationContext);
		}
		if (!oldVersion.equals("") && !oldVersion.equals(newVersion)
				&& !MailUtils.isInstallLogSent(this)) {
		}
		// Always set, whether or not the version changed.
		appVersion = newVersion;
	}

	/*
	 * Upgrades the database schema when a version that needs new tables or
	 * columns is installed.
	 */
	private void upgradeDatabase(String versionName) {
		SQLiteStatement stmt = null;
		// Runs only for the exact version string "1.10.0". Other version changes leave the schema
		// untouched.
		if (versionName.equals("1.10.0")) {
			Log.i("RMailApplication", "New Version Upgrade db" + versionName);
			SQLiteDatabase sqlDb = getDatabase(this);
			try {
				Log.i("RMailApplication", "adding table user calendar event details");
				Log.i("RMailApplication", "adding new table offline_mail_queue_new");
				// The four tables are dropped before being recreated, so their existing rows are
				// discarded. If a later statement throws, the remaining tables stay dropped.
				stmt = sqlDb.compileStatement( "DROP TABLE IF EXISTS offline_mail_queue");
				stmt.execute();
				stmt = sqlDb.compileStatement( "DROP TABLE IF EXISTS user_calendar_events");
				stmt.execute();
				stmt = sqlDb.compileStatement( "DROP TABLE IF EXISTS user_calendar_event_details");
				stmt.execute();
				stmt = sqlDb.compileStatement( "DROP TABLE IF EXISTS user_outbox");
				stmt.execute();
				stmt = sqlDb
						.compileStatement("CREATE TABLE IF NOT EXISTS offline_mail_queue ( user_id char(250), uidl char(250) UNIQUE ON CONFLICT REPLACE, filename text, timestamp int(50), "
								+ "   source char(50), destination char(50), readunread int(2), action char(10), hasmoremails boolean,nextfn text,deltarequest int(10),fromemail text,failurecount int(10),mailflag text);");
				stmt.execute();
				stmt = sqlDb
						.compileStatement("CREATE TABLE IF NOT EXISTS user_calendar_events ( user_id char(250), start char(50), end char(50), event_title char(250), id int(50) UNIQUE ON CONFLICT REPLACE, start_timestamp int(50), end_timestamp int(50), exception_confirmed char(10), allDay int(2), isattachment int(2), isreminder char(2), isorganizer int(2), location char(250), url char(250) );");
				stmt.execute();
				stmt = sqlDb
						.compileStatement("CREATE TABLE IF NOT EXISTS user_calendar_event_details ( user_id char(250), id int(50) UNIQUE ON CONFLICT REPLACE, details text );");
				stmt.execute();
				stmt = sqlDb
						.compileStatement("CREATE TABLE IF NOT EXISTS user_outbox (user_id char(250), compose_key char(250) UNIQUE ON CONFLICT REPLACE, autosave_id char(250), data text, status int(50) );");
				stmt.execute();
				stmt.clearBindings();
			} catch (SQLiteException db_ex) {
				Log.i("RMailApplication", "SQLiteException checkForDBUpgrade: " + db_ex.toString());
				db_ex.printStackTrace();
			} catch (Exception e) {
				Log.i("RMailApplication", "Exception checkForDBUpgrade: " + e.toString());
				e.printStackTrace();
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}
	}

	/**
	 * Falls back to opening the database with the given context when onCreate has not yet set it.
	 * Otherwise it returns the shared instance.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (database == null) {
			databaseHelper = new MailDatabaseHelper(context);
			database = databaseHelper.getWritableDatabase();
		}
		return database;
	}
	
    /**
     * Returns the stored "els" preference, or an empty string when there is no context or the key
     * is absent.
     */
    public static String getEls()
    {
    	String els = "";
    	if(applicationContext != null)
    	{
    		SharedPreferences appPrefs = applicationContext.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
    		if(appPrefs.contains("els"))
    		{
    			els = appPrefs.getString("els", "");
    		}
    	}
    	return els;
    }

    /**
     * Same lookup as getEls for the "ols" key in the same preferences file.
     */
    public static String getOls()
    {
    	String ols = "";
    	if(applicationContext != null)
    	{
    		SharedPreferences appPrefs = applicationContext.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
    		if(appPrefs.contains("ols"))
    		{
    			ols = appPrefs.getString("ols", "");
    		}
    	}
    	return ols;
    }

}
