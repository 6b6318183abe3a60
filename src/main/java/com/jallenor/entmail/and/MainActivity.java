/*
 * Hosts the Cordova web view and sets RMailApplication.dataLoaded to true while the activity is
 * active, and to false on pause and destroy. Each resume reapplies the screenshot setting stored
 * in user_settings and runs the rooted-device check, which clears cookies and shows an error.
 * startActivityForResult is overridden so an intent that nothing can handle falls back to a
 * browser search for web-search intents, and to a toast otherwise.
 */
package com.jallenor.entmail.and;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.init();
        // init must run before loadUrl so the web view exists when the start page loads.
        super.loadUrl(Config.getStartUrl());
        //Store cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies set by the web page are kept in CookieManager, and MailActionService later reads
        // them to find the session.
        cookieManager.setAcceptCookie(true);

        RMailApplication.dataLoaded = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reapplied on every resume because the stored setting can change while the activity is in
        // the background.
        applyScreenshotFlag();
        checkRootedDevice();
        RMailApplication.dataLoaded = true;
    }

    //Setup for rooted check
    private void checkRootedDevice() {
        // Cookies are cleared before the dialog, so the session is already gone whatever the user
        // does with it.
        if(RootDetector.isRooted(getApplicationContext())) {
            RMailApplication rMailApp = RMailApplication.instance;
            rMailApp.clearCookies();
            displayError("Application Error", "It seems that the device is Rooted. This appplication can not run on rooted device. User will be logged out.", "OK", true);
        } 
    }

    /**
     * A stored value of 0 sets FLAG_SECURE, which blocks screenshots and screen recording, and
     * routes web view long presses to LongClickConsumer. Any other value removes both. A missing
     * row also reads as 0, so the secure mode applies.
     */
    public void applyScreenshotFlag() {
        int value = getScreenshotFlag();
        if (value == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            LongClickConsumer consumer = new LongClickConsumer(this);
            appView.getView().setOnLongClickListener(consumer);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            appView.getView().setOnLongClickListener(null);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        RMailApplication.dataLoaded = false;
    }
    @Override
    public void onDestroy(){
        RMailApplication.dataLoaded = false;
        super.onDestroy();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        // Launches normally only when some activity resolves the intent, so no
        // ActivityNotFoundException is raised.
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())
                    && intent.getExtras() != null) {
                String query = intent.getExtras().getString(SearchManager.QUERY, null);
                Intent search = new  Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + query));
                // Falls back to a browser view of a search URL only when a query exists and a
                // browser can take the intent. Otherwise the toast below is shown.
                if (search.resolveActivityInfo(getPackageManager(), 0) != null && query != null) {
                    // launch the activity
                    startActivity(search);
                    return;
                }
            }

            // not found
            Toast.makeText(this, "No suitable application found!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the value of the screenshot_flag row in user_settings. Returns 0 when there is no row
     * or a read fails.
     */
    public int getScreenshotFlag() {
        int screenshotvalue = 0;
        Cursor c = null;
        String query = "select value from user_settings where attribute = ? ";

        try {
            SQLiteDatabase db = RMailApplication.getDatabase(this);
            c = db.rawQuery(query, new String[] {"screenshot_flag"});
            // Writes the cursor's rows to the log.
            DatabaseUtils.dumpCursor(c);

            if (c != null ) {
                try {
                    if (c.moveToFirst()) {
                        screenshotvalue = c.getInt(0);
                        Log.i(TAG, "screenshotvalue " + screenshotvalue);
                    }
                } catch (SQLiteException exc) {
                    exc.printStackTrace();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLiteException exc) {
            exc.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return screenshotvalue;
    }
}
