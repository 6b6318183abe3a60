/*
 * Static helpers for a mail client. They cover an HTTPS form POST that returns its status and body
 * and collects Set-Cookie headers, and parsers that pull named values out of cookie strings. They
 * also cover getters and setters over one private SharedPreferences file, device identifiers, and
 * SQLite upkeep of the offline_mail_queue and user_maillist tables. The POST reads the app version
 * and user agent from that preferences file for its headers, and saves some cookies back into it
 * through saveCookie, which getEls, getOls and buildSyncJson then read. Every database method gets
 * its handle from RMailApplication.getDatabase and reports failures only to stack traces and the
 * log, never to the caller.
 */
package com.jallenor.entmail.and;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MailUtils {

    private static final String TAG = "MailUtils";

    /**
     * In-memory copy of the "appUserAgent" preference. While it is empty, getAppUserAgent loads it
     * from preferences; setAppUserAgent updates the field and the preference together.
     */
    public static String appUserAgent = "";

    /**
     * Returns a StatusResult with the HTTP status and, only for 200, the body with every line
     * ending in "\n". A non-200 status gives that code with an empty message. A malformed URL, an
     * I/O failure or an array index error gives code 0 and an empty message. The username and
     * password parameters are not read here; the request carries only the cookies string, the
     * headers and paramVal.
     */
    public static StatusResult postSecureRequest(Context context, String cookies, String username, String password, String https_url, String paramVal) {
    	java.io.BufferedReader reader;
        java.io.InputStreamReader inputstream;

        StatusResult statusResult = new StatusResult();
        Log.d("MailUtils", "urlString"+https_url);
        
        int respCode = 0;
        String result ="";
    	try {
            String requestUrl;
    		// The fixed query flag is joined with "&" when the URL already has a query and with
    		// "?" otherwise. For example, a URL ending in "/inbox?a=1" gets "&" before the flag,
    		// and one ending in "/inbox" gets "?".
    		if (https_url.contains("?")) {requestUrl = https_url + "&angular=1";}
            else {requestUrl = https_url + "?angular=1";}
    		
            // A null body becomes an empty POST, so writeBytes below never sees null.
            if (paramVal == null) {paramVal = "";}
            Log.d(TAG, "https_url: " + https_url);
            // Only the connection uses requestUrl, which carries the flag. The log line above and
            // the CookieManager calls below use the caller's https_url.
            URL url = new URL(requestUrl);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestProperty("Cookie", cookies);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // These headers identify the caller: the package name, the version from preferences
            // ("" until setAppVersion runs), the device id held by RMailApplication, a fixed app
            // id and the user agent from getAppUserAgent.
            conn.setRequestProperty("X-Requested-With", com.jallenor.entmail.and.MailUtils.getAppPackage(context));
            conn.setRequestProperty("X_APP_VER", com.jallenor.entmail.and.MailUtils.getAppVersion(context));
            conn.setRequestProperty("X_APP_UID", RMailApplication.deviceId);
            conn.setRequestProperty("X-App-ID", "9");
            // Because gzip is offered, the server may compress the body; the Content-Encoding
            // check below decides whether to unwrap it.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", getAppUserAgent(context));
            // Only the connect timeout is set, to 1000 ms; reading the response uses the
            // connection's default read timeout.
            conn.setConnectTimeout(1000);
            
            // DataOutputStream.writeBytes writes only the low byte of each char, so paramVal must
            // already be form-encoded ASCII text.
            DataOutputStream printOut = new DataOutputStream(conn.getOutputStream());
            printOut.writeBytes(paramVal);
            printOut.flush();
            printOut.close();

            // getResponseCode completes the request and blocks until the status line arrives; the
            // body and headers are read only after this.
            respCode = conn.getResponseCode();
            if (respCode == 200) {
                // Only the exact encoding "gzip" triggers decompression; any other value, or no
                // header, reads the stream as sent. Both readers use the platform default charset.
                if ("gzip".equals(conn.getContentEncoding())) {
                    inputstream = new InputStreamReader(new GZIPInputStream(conn.getInputStream()));
                } else {
                    inputstream = new InputStreamReader(conn.getInputStream());
                }

                reader = new BufferedReader(inputstream);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                result = builder.toString();

                // HttpURLConnection reports the status line at index 0 with a null key but a
                // non-null value, so the loop passes over it. It ends only when both key and value
                // are null, which is past the last header.
                for (int index = 0; ; index++) {
                    
                    String key = conn.getHeaderFieldKey(index);
                    String fieldvalue = conn.getHeaderField(index);

                    if (key == null && fieldvalue == null) {
                        break;
                    }
                    
                    if ("Set-Cookie".equalsIgnoreCase(key)) {
                        // This is a prefix test, so "els=…" and "ols=…" are saved, and so is a
                        // cookie named "elsx". saveCookie then stores each under its own cookie
                        // name.
                        if (fieldvalue != null && (fieldvalue.startsWith("ols") || fieldvalue.startsWith("els"))) {
                            saveCookie(context, fieldvalue.trim());
                        }

                        // Every Set-Cookie header, whether saved above or not, is also handed to
                        // the WebView cookie store for https_url. On API 21 and later, flush
                        // persists it. Earlier versions need CookieSyncManager created before
                        // CookieManager is used, and sync pushes the change to storage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().setCookie(https_url, fieldvalue.trim());
                            CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                            cookieSyncManager.startSync();
                            
                            CookieManager.getInstance().setCookie(https_url, fieldvalue.trim());

                            cookieSyncManager.stopSync();
                            cookieSyncManager.sync();
                        }
                    }
                }

            } else {
                Log.e(TAG, "HTTPs request failed on: " + requestUrl + " With error code: " + respCode);
            }
            statusResult.setCode(respCode);
            statusResult.setMessage(result);
    	} catch (MalformedURLException e) {
            statusResult.setCode(0);
            statusResult.setMessage("");
            e.printStackTrace();
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            statusResult.setCode(0);
            statusResult.setMessage("");
            e.printStackTrace();
        } catch (IOException e) {
            statusResult.setCode(0);
            statusResult.setMessage("");
            e.printStackTrace();
        }
    	return statusResult;
    }

    /**
     * Stores only the first ";"-segment as a preference named by the cookie. For example,
     * "els=abc; Path=/" stores key "els" with value "abc". If that segment does not split into
     * exactly two parts, nothing is stored: "els=" gives one part because split drops trailing
     * empties, and "els=a=b" gives three. commit writes synchronously and its result is ignored.
     */
    public static void saveCookie(Context context, String cookie) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (cookie != null) {
            String[] parts = cookie.split(";");
            if (parts != null && parts.length > 0 && parts[0] != null) {
                String[] cookieParts = parts[0].split("=");
                if (cookieParts.length == 2){
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(cookieParts[0], cookieParts[1]);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits. %032x left-pads with zeros,
     * because BigInteger drops leading zero bytes.
     */
    public static String md5Hex (String message) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        Charset utf8 = Charset.forName("UTF-8");
        md.update(message.getBytes(utf8));
        return String.format("%032x", new BigInteger(1, md.digest()));
    }

    /**
     * A hashing failure is printed and leaves the result as "". A null input passes the check,
     * throws inside md5Hex, and is caught, so it also returns "".
     */
    public static String md5OrEmpty(String in){
	    String md5 = "";
	    if (in != ""){
	            try {
	                md5 = md5Hex(in);
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	    }
	    
	    return md5;
	}

    /**
     * Splits a cookie header on ";" and returns the URL-decoded value of the Rl entry. Returns "" when
     * absent; any exception, including a null cookie or an entry with no "=", also yields "" or
     * the value found so far. If the name repeats, the later value wins.
     */
    public static String parseRlCookie(String cookie) {
	    String rl = "";
	    try
	    {
	    	Pattern pattern = Pattern.compile(";");
	        String[] cookieList = pattern.split(cookie.trim());
	        
	        for ( int idx = 0; idx < cookieList.length; idx++ ) {
		    	// A value that itself contains "=" is cut at its second "=" before decoding. For
		    	// example, "Rl=a%3Db=c" decodes element[1] "a%3Db" to "a=b" and drops "=c".
		    	pattern = Pattern.compile("=");
		    	String[] element = pattern.split(cookieList[idx].trim());
		    	
		    	// The name match is case-sensitive after trimming, so "rl=x" is ignored. An entry
		    	// without "=" throws only when its name matches, since only then is element[1]
		    	// read: a bare "Rl" or "Rl=" stops the scan with the value found so far.
		    	if (element[0].trim().equals("Rl")) {
		    		rl = URLDecoder.decode(element[1].trim(),"UTF-8");
		    	}
		    }
	    }
	    catch ( Exception ex )
	    {
	        ex.printStackTrace();
	    }
	    return rl;
	}

    /**
     * Parses the cookie string in the same way as parseRlCookie, but for the exact name "Rm": the
     * string is split on ";" and then on "=", the value is URL-decoded as UTF-8, and a later
     * duplicate wins. Any exception, such as a null cookie or a bare "Rm" entry, ends the scan
     * with what was found so far. For example, "a=1; Rm=x%20y" returns "x y", and "a=1" returns
     * "".
     */
    public static String parseRmCookie(String cookie) {
	    String rm = "";
	    try {
	    	Pattern pattern = Pattern.compile(";");
	        String[] cookieList = pattern.split(cookie.trim());
	        
	        for ( int idx = 0; idx < cookieList.length; idx++ ) {
		    	pattern = Pattern.compile("=");
		    	String[] element = pattern.split(cookieList[idx].trim());
		    	
		    	if (element[0].trim().equals("Rm")) {
		    		rm = URLDecoder.decode(element[1].trim(),"UTF-8");
		    	}
		    }
	    } catch ( Exception ex ) {
	        ex.printStackTrace();
	    }
	    return rm;
	}

    /**
     * Works the same way for the exact name "Rsc"; the local variable is named rm. For example,
     * "Rsc=1; Rsc=2" returns "2", and "Rsc=" returns "" because element[1] is missing and the
     * exception is caught.
     */
    public static String parseRscCookie(String cookie) {
	    String rm = "";
	    try {
	    	Pattern pattern = Pattern.compile(";");
	        String[] cookieList = pattern.split(cookie.trim());
	        
	        for ( int idx = 0; idx < cookieList.length; idx++ ) {
		    	pattern = Pattern.compile("=");
		    	String[] element = pattern.split(cookieList[idx].trim());
		    	
		    	if (element[0].trim().equals("Rsc")) {
		    		rm = URLDecoder.decode(element[1].trim(),"UTF-8");
		    	}
		    }
	    } catch ( Exception ex ) {
	        ex.printStackTrace();
	    }
	    return rm;
	}

    /**
     * Reads the application label that the package manager resolves for this app's ApplicationInfo
     * and casts it to String.
     */
    public static String getAppLabel(Context context) {
    	String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        return appName;
    }

    public static String getAppPackage(Context context) {
    	return context.getPackageName();
    }

    /**
     * Returns the stored "deviceServerDiff" string, or "0" when it was never stored. buildSyncJson
     * sends this value with the sync payload. Nothing in this class writes it.
     */
    public static String getDeviceServerDiff(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String deviceServerDiff = "0";
        if (settings.contains("deviceServerDiff")) {
            deviceServerDiff = settings.getString("deviceServerDiff", "0");
        }
    	return deviceServerDiff;
    }

	/**
	 * Returns "0" when the key is absent. clearVersionDeprFlag also writes "0", so callers cannot
	 * tell a cleared flag from one that was never set.
	 */
	public static String getVersionDeprFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String versionDeprFlag = "0";
        if (settings.contains("versionDeprFlag")) {
            versionDeprFlag = settings.getString("versionDeprFlag", "0");
        }
    	return versionDeprFlag;
    }

	/**
	 * commit writes the new flag synchronously before returning; its success result is ignored.
	 */
	public static void setVersionDeprFlag(Context context, String versionDeprFlag) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("versionDeprFlag", versionDeprFlag);
        editor.commit();
    }

	/**
	 * The preference is written first and then the static field, so later getAppUserAgent calls in
	 * this process return the new value without reading preferences. After a process restart, the
	 * value is reloaded from the preference.
	 */
	public static void setAppUserAgent(Context context, String uaString) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("appUserAgent", uaString);
        editor.commit();

        appUserAgent = uaString;
        Log.d(TAG, "set appUserAgent : "+appUserAgent);
    }

	/**
	 * Lazy load: preferences are read only while the cached field is empty. Once it holds a value,
	 * that value is returned as is until setAppUserAgent replaces it. postSecureRequest calls this
	 * for every request's User-Agent header.
	 */
	public static String getAppUserAgent(Context context) {
		
		if (appUserAgent.equals("")) {
	        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
	        if (settings.contains("appUserAgent")) {
	        	appUserAgent = settings.getString("appUserAgent", "");
	        }
		}
		
        Log.d(TAG, "Get appUserAgent : "+appUserAgent);
    	return appUserAgent;
    }

	/**
	 * Resets the flag by writing the string "0" rather than removing the key, which keeps it
	 * present for getVersionDeprFlag.
	 */
	public static void clearVersionDeprFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("versionDeprFlag", "0");
        editor.commit();
    }

	/**
	 * Returns the stored "lastnowtime" string, or "0" when absent. This class only reads the key,
	 * for buildSyncJson.
	 */
	public static String getLastNowTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String lastnowTime = "0";
        if (settings.contains("lastnowtime")) {
            lastnowTime = settings.getString("lastnowtime", "0");
        }
    	return lastnowTime;
    }

    /**
     * Builds the sync payload from four preference reads. getLastSyncTime returns null when
     * nothing is stored, and org.json's put with a null value removes the key. The object then has
     * three keys, with "lastsynctime" left out. A JSONException is swallowed, returning whatever
     * keys were already set.
     */
    public static JSONObject buildSyncJson(Context context) {
    	String lastsynctime = getLastSyncTime(context);
    	String els = getEls(context);
        String deviceServerDiff = getDeviceServerDiff(context);
    	String lastnowtime = getLastNowTime(context);
    	JSONObject syncJson = new JSONObject();
    	try {
		    syncJson.put("lastsynctime", lastsynctime);
		    syncJson.put("els", els);
		    syncJson.put("deviceServerDiff", deviceServerDiff);
		    syncJson.put("lastnowtime", lastnowtime);
		} catch (JSONException e) { }
    	
    	return syncJson;
    }

	/**
	 * Unlike the other getters, this returns null, not "0", when the key was never stored. The "0"
	 * default is reached only inside the contains branch, where the key exists.
	 */
	public static String getLastSyncTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String lastSyncTime = null;
        if (settings.contains("lastsynctime")) {
            lastSyncTime = settings.getString("lastsynctime", "0");
        }
    	return lastSyncTime;
    }

	/**
	 * Written with commit; buildSyncJson reads this value on its next call.
	 */
	public static void setLastSyncTime(Context context, String lastSyncTime) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastsynctime", lastSyncTime);
        editor.commit();

    }

    /**
     * Returns the stored API domain under "currentCordovaAPIDomain", or "" when absent; this class
     * has no setter for it.
     */
    public static String getCordovaApiDomain(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String apiDomain = "";
        if (settings.contains("currentCordovaAPIDomain")) {
            apiDomain = settings.getString("currentCordovaAPIDomain", "");
        }
        return apiDomain;
    }

    /**
     * postSecureRequest reads this value for the X_APP_VER header; it stays "" until setAppVersion
     * stores a version.
     */
    public static String getAppVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String appVersion = "";
        if (settings.contains("currentAppVersion")) {
            appVersion = settings.getString("currentAppVersion", "");
        }
        return appVersion;
    }

    /**
     * Stores the version under "currentAppVersion", which getAppVersion and every later request
     * header read.
     */
    public static void setAppVersion(Context context, String appVersion) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentAppVersion", appVersion);
        editor.commit();
    }

    /**
     * Reads what saveCookie stored for a cookie named exactly "els"; it returns "" until such a
     * cookie has arrived in a 200 response. buildSyncJson sends this value.
     */
    public static String getEls(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String els = "";
        if (settings.contains("els")) {
            els = settings.getString("els", "");
        }
        return els;
    }
    
    /**
     * Reads what saveCookie stored for a cookie named exactly "ols", or "" when none has been
     * saved.
     */
    public static String getOls(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        String ols = "";
        if (settings.contains("ols")) {
            ols = settings.getString("ols", "");
        }
        return ols;
    }

    /** Load Mac Address from Local Storage */
    public static String getStoredMacAddress(Context context) {
        // No value is written back to "macAddr" here, so while that key is absent or empty, every
        // call reads the address again through readMacAddress.
        String macAddr = "";
        SharedPreferences settings = context.getSharedPreferences(
                "RediffmailAppPrefs", Context.MODE_PRIVATE);

        if (settings.contains("macAddr")) {
            macAddr = settings.getString("macAddr", "");
        }

        if (macAddr.equals("")) {
            macAddr = readMacAddress(context);
        }

        return macAddr;
    }
    
    /**
     * Chooses the source by API level: 23 (M) and later scan network interfaces, while earlier
     * levels ask WifiManager.
     */
    public static String readMacAddress(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From M on, read the address from the wlan0 network interface
            return networkInterfaceMac();
        } else {
            return wifiMacAddress(context);
        }
    }

    /**
     * Reads the address from the current Wi-Fi connection info. A null or empty result is replaced
     * by the same fixed fallback that networkInterfaceMac uses.
     */
    private static String wifiMacAddress(Context context) {
        String macAddress = "02:00:00:00:00:00";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        macAddress = wInfo.getMacAddress();

        if (macAddress == null || macAddress.length() == 0) {
            macAddress = "02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Only the first interface named "wlan0", in any letter case, decides the result. A null
     * hardware address gives "". Otherwise the bytes are joined as lowercase hex with colons, so
     * bytes {0x0A, 0xFF} give "0a:ff". No such interface, or any exception, gives the fixed
     * fallback string.
     */
    private static String networkInterfaceMac() {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02x", aMac & 0xFF) + ":");
                // Removes the trailing colon; a zero-length address leaves the buffer empty and
                // returns "".
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Deletes every row of offline_mail_queue. The inner finally closes the statement even if
     * execute fails. The outer catches cover a failure to get the database or compile the
     * statement, for example when the table does not exist.
     */
    public static void clearOfflineMailQueue(Context context) {
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(context);

            SQLiteStatement sqlStmt = db.compileStatement("DELETE FROM offline_mail_queue");
            try {
                sqlStmt.execute();
            } catch(SQLiteException sqlEx) {
                sqlEx.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                sqlStmt.close();
            }
        } catch(SQLiteException sqlEx) {
            sqlEx.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes the uidl from offline_mail_queue and then from user_maillist as two separate
     * statements with no transaction. A failure in the second still leaves the queue row deleted.
     * A null uidl makes bindString throw, which is caught, so that table is left unchanged.
     */
    public static void deleteMailByUidl(Context context, String uidl) {
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(context);

            SQLiteStatement sqlStmt = db.compileStatement("DELETE FROM offline_mail_queue where uidl=?");
            try {
                sqlStmt.clearBindings();
                sqlStmt.bindString(1, uidl);
                sqlStmt.execute();
            } catch(SQLiteException sqlEx) {
                sqlEx.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                sqlStmt.close();
            }

            sqlStmt = db.compileStatement("DELETE FROM user_maillist where uidl=?");
            try {
                sqlStmt.clearBindings();
                sqlStmt.bindString(1, uidl);
                sqlStmt.execute();
            } catch(SQLiteException sqlEx) {
                sqlEx.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                sqlStmt.close();
            }
        } catch(SQLiteException sqlEx) {
            sqlEx.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the timestamp column of the first matching queue row, read with getInt. It returns
     * -1 when no row matches or the query throws. With no ORDER BY, the row chosen among several
     * rows for one uidl is not defined. The finally block closes the cursor on every path,
     * including the early return.
     */
    public static int getQueuedTimestamp(Context context, String uidl) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(context);
            int uimate_clientActionTime = -1;
            cursor = db.rawQuery("Select timestamp FROM offline_mail_queue where uidl=?", new String[]{uidl});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uimate_clientActionTime = cursor.getInt(0);
                    Log.i(TAG, "clientActionTime:--> "+uimate_clientActionTime);
                }
            }
            if (uimate_clientActionTime != -1 || uimate_clientActionTime != 0) {
                return(uimate_clientActionTime);
            }

        } catch(SQLiteException sqlEx) {
            sqlEx.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Deletes the uidl only from offline_mail_queue; unlike deleteMailByUidl, it leaves
     * user_maillist untouched.
     */
    public static void deleteQueuedMail(Context context, String uidl) {
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(context);

            SQLiteStatement sqlStmt = db.compileStatement("DELETE FROM offline_mail_queue where uidl=?");
            try {
                sqlStmt.bindString(1, uidl);
                sqlStmt.execute();
            } catch (SQLiteException sqlEx) {
                sqlEx.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqlStmt.close();
            }
        } catch(SQLiteException sqlEx) {
            sqlEx.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element must be a MailRecord, as LocalService passes them. Every record is
     * inserted, then any row with the same uidl in another folder is deleted, so a uidl stays in
     * one folder only. The count query runs only for read flag 0, and its result is not used
     * afterwards here.
     */
    public static void upsertMailList(Context context, ArrayList values) {
        Integer foundEntry = Integer.valueOf(0);
		try {
		    SQLiteDatabase db = RMailApplication.getDatabase(context);
		    for(int i = 0; i<values.size(); i++) {
				// An element that is not a MailRecord throws ClassCastException. The outer catch
				// handles it, which ends the loop, so the records after it are not written.
				MailRecord record = (MailRecord) values.get(i);
				String flagreadstatusValue = String.valueOf(record.getReadStatus());
		        
				if (flagreadstatusValue.equals("0")) {
				    Cursor cursor = null;
				    try {
				        cursor = db.rawQuery("select count(1) as foundEntry from user_maillist where folder = ? and uidl = ?", new String[] {record.getFolder(), record.getUidl()});
				        if (cursor != null) {
				            if (cursor.moveToFirst()) {
				                foundEntry = cursor.getInt(0);
				                Log.d("MailUtils", "br pt 1001 + foundEntry" + foundEntry);
				            }
				        }
				    } catch (SQLiteException sqlEx) {
				        sqlEx.printStackTrace();
				        // A failed count query sets foundEntry to 1, as insertUserMail does. The
				        // loop then goes on to insert this record.
				        foundEntry = 1;
				        Log.i(TAG, "SQLiteException foundEntry 111"+ sqlEx.toString());
				    } catch(Exception e) {
				        e.printStackTrace();
				        foundEntry = 1;
				        Log.i(TAG, "Exception foundEntry 111" + e.toString());
				    }
				    if (cursor != null) {
				        cursor.close();
				    }
				}
		        
				SQLiteStatement sqlStmt = null;
				    // This insert fills eleven columns, including mailflag, which insertUserMail
				    // leaves out. If any getter returns null, bindString throws and the insert is
				    // skipped, but the cross-folder delete below still runs for the record.
				    sqlStmt = db.compileStatement("INSERT INTO user_maillist (folder, uidl, filename, sender, subject, timestamp, flagreadstatus, type, attachments, recipient, mailflag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				    try {
				        sqlStmt.clearBindings();
				        sqlStmt.bindString(1, record.getFolder());
				        sqlStmt.bindString(2, record.getUidl());
				        sqlStmt.bindString(3, record.getFilename());
				        sqlStmt.bindString(4, record.getSender());
				        sqlStmt.bindString(5, record.getSubject());
				        sqlStmt.bindString(6, String.valueOf(record.getTimestamp()));
				        sqlStmt.bindString(7, flagreadstatusValue);
				        sqlStmt.bindString(8, record.getType());
				        sqlStmt.bindString(9, record.getAttachment());
				        sqlStmt.bindString(10, record.getRecipient());
				        sqlStmt.bindString(11, record.getMailFlag());
				        sqlStmt.execute();
				    } catch(SQLiteException e) {
				        e.printStackTrace();
				        Log.i(TAG, "SQLiteException 222" + e.toString());
				    } catch(Exception e) {
				        e.printStackTrace();
				        Log.i(TAG, "Exception 222" + e.toString());
				    } finally {
				        sqlStmt.close();
				    }
		        
				// This delete runs after each insert, so the row just written survives and copies
				// under other folders are removed. If the insert failed, those copies are still
				// deleted.
				sqlStmt = db.compileStatement("DELETE FROM user_maillist WHERE folder <> ? AND uidl = ?");
				try {
				    sqlStmt.clearBindings();
				    sqlStmt.bindString(1, record.getFolder());
				    sqlStmt.bindString(2, record.getUidl());
				    sqlStmt.execute();
				} catch(SQLiteException e) {
				    e.printStackTrace();
				    Log.i(TAG, "SQLiteException 333" + e.toString());
				} catch(Exception e) {
				    e.printStackTrace();
				    Log.i(TAG, "Exception 333" + e.toString());
				} finally {
				    sqlStmt.close();
				}
		    }
		} catch (SQLiteException sqlEx) {
		    sqlEx.printStackTrace();
		    Log.i(TAG, "SQLiteException 444" + sqlEx.toString());
		} catch (Exception e) {
		    e.printStackTrace();
		    Log.i(TAG, "Exception 444" + e.toString());
		}
    }

    /**
     * values is positional: 0 folder, 1 uidl, 2 filename, 3 sender, 4 subject, 5 timestamp, 6 read
     * flag, 7 type, 8 attachments, 9 recipient. When the read flag is "0", it returns the count of
     * rows with the same folder and uidl taken before the insert, or 1 if that query failed. Any
     * other flag returns 1. For example, a new unread mail returns 0, and one already listed
     * returns 1.
     */
    public static Integer insertUserMail(Context context, String[] values) {
        Integer foundEntry = Integer.valueOf(0);
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(context);
            if (values[6].equals("0")) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("select count(1) as foundEntry from user_maillist where folder = ? and uidl = ?", new String[]{values[0], values[1]});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            foundEntry = cursor.getInt(0);
                            Log.d("MailUtils", "br pt 1001 + foundEntry" + foundEntry);
                        }
                    }
                } catch (SQLiteException sqlEx) {
                    sqlEx.printStackTrace();
                    foundEntry = 1;
                    Log.i(TAG, "SQLiteException foundEntry 111" + sqlEx.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    foundEntry = 1;
                    Log.i(TAG, "Exception foundEntry 111" + e.toString());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // For any read flag other than "0", the existence check is skipped and the result
                // is fixed at 1.
                foundEntry = 1;
            }

            SQLiteStatement sqlStmt = null;
            // Ten columns are bound from values[0] to values[9], and mailflag is not set. An array
            // shorter than ten, or a null element, makes binding throw, which skips the insert but
            // not the delete below.
            sqlStmt = db.compileStatement("INSERT INTO user_maillist (folder, uidl, filename, sender, subject, timestamp, flagreadstatus, type, attachments, recipient) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            try {
                sqlStmt.clearBindings();
                sqlStmt.bindString(1, values[0]);
                sqlStmt.bindString(2, values[1]);
                sqlStmt.bindString(3, values[2]);
                sqlStmt.bindString(4, values[3]);
                sqlStmt.bindString(5, values[4]);
                sqlStmt.bindString(6, values[5]);
                sqlStmt.bindString(7, values[6]);
                sqlStmt.bindString(8, values[7]);
                sqlStmt.bindString(9, values[8]);
                sqlStmt.bindString(10, values[9]);
                sqlStmt.execute();
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.i(TAG, "SQLiteException 222" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception 222" + e.toString());
            } finally {
                sqlStmt.close();
            }

            // This keeps a uidl in one folder: rows for it in any folder other than values[0] are
            // removed after the insert.
            sqlStmt = db.compileStatement("DELETE FROM user_maillist WHERE folder <> ? AND uidl = ?");
            try {
                sqlStmt.clearBindings();
                sqlStmt.bindString(1, values[0]);
                sqlStmt.bindString(2, values[1]);
                sqlStmt.execute();
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.i(TAG, "SQLiteException 333" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception 333" + e.toString());
            } finally {
                sqlStmt.close();
            }
        } catch (SQLiteException sqlEx) {
            sqlEx.printStackTrace();
            Log.i(TAG, "SQLiteException 444" + sqlEx.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Exception 444" + e.toString());
        }
        // This check is outside the try blocks, so an array with fewer than seven elements throws
        // out of the method here. For "1", the result is 1.
        if (values[6].equals("1")) {
            Log.d("MailUtils", "FLAGREADSTATUS foundEntry: "+ foundEntry + " flagreadstatus:" + values[6]);
            foundEntry = 1;
        } else {
            Log.d("MailUtils", "FLAGREADSTATUS foundEntry: "+ foundEntry + " flagreadstatus:" + values[6]);
        }

        return foundEntry;
    }
    
    
    /**
     * Deletes every user_maillist row with the uidl, in all folders. offline_mail_queue is left as
     * it is, and failures are only printed.
     */
    public static void removeNewsletter(Context context, String uidl) {
        Log.d("MailUtils", " removeNewsletterFromLocalDb" + uidl);
		try {
		    SQLiteDatabase db = RMailApplication.getDatabase(context);

		    SQLiteStatement sqlStmt = 
		    		db.compileStatement("DELETE FROM user_maillist where uidl = ?");
		    try {
		        sqlStmt.clearBindings();
		        sqlStmt.bindString(1, uidl);
		        sqlStmt.execute();
		    } catch(SQLiteException sqlEx) {
		        sqlEx.printStackTrace();
		    } catch(Exception e) {
		        e.printStackTrace();
		    } finally {
		        sqlStmt.close();
		    }
		    
		} catch(SQLiteException sqlEx) {
		    sqlEx.printStackTrace();
		} catch(Exception e) {
		    e.printStackTrace();
		}

    }
    

    /**
     * This value is stored with putLong and read with getLong; it returns 0 when it was never
     * stored.
     */
    public static long getLastDbEntriesCheckTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        long lastdbentrieschecktime = 0;
        if (settings.contains("lastdbentrieschecktime")) {
            lastdbentrieschecktime = settings.getLong("lastdbentrieschecktime", (long)0);
        }
        return lastdbentrieschecktime;
    }

    /**
     * commit persists the time synchronously; getLastDbEntriesCheckTime returns it afterwards.
     */
    public static void setLastDbEntriesCheckTime(Context context, long lastdbentrieschecktime) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastdbentrieschecktime", lastdbentrieschecktime);
        editor.commit();
    }

    /**
     * Does nothing unless RMailApplication.dataLoaded is true. The message is prefixed as "Label:
     * message"; if the label lookup fails, it becomes ": message". Only the duration "long"
     * selects 1, and any other string selects 0. A null duration throws. The toast is posted to
     * the activity's UI thread, so this can be called from any thread.
     */
    public static void showForegroundMessage(Activity activity, String message, String duration) {
        Log.d(TAG, "RMailApplication.uiInForeground : " + RMailApplication.dataLoaded);
        if (RMailApplication.dataLoaded) {
            String applicationName = "";
            try {
                final PackageManager packageManager = activity.getPackageManager();
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
                applicationName = (String)packageManager.getApplicationLabel(applicationInfo);
            } catch (final Exception ex) {
                applicationName = "";
            }

            message = String.format("%s: %s",applicationName,message);
            Integer lengthDuration = Integer.valueOf(0);
            if (duration.equals("long")) {
                lengthDuration = Integer.valueOf(1);
            }

            activity.runOnUiThread(new ToastRunnable(activity,message, lengthDuration));
        }
    }

    /**
     * Returns false unless "install_log_sent" was stored as true; this class has no setter for it.
     */
    public static boolean isInstallLogSent(Context context) {
        SharedPreferences settings = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        boolean install_log_sent = false;
        if (settings.contains("install_log_sent")) {
            install_log_sent = settings.getBoolean("install_log_sent", false);
        }
        return install_log_sent;
    }
    

	/**
	 * Returns true without further checks when anything exists at the path, because exists does
	 * not test for a directory. Otherwise it returns the result of mkdirs, which also creates
	 * missing parent directories.
	 */
	public static boolean ensureDirectory(String scratchDir) {
		boolean result = true;
		File dir = new File(scratchDir);
		if(!dir.exists()) {
			result = dir.mkdirs();
		}
		return result;
	}
	
	
	
	/**
	 * Deletes depth first: the children are removed before the folder itself. The first child that
	 * fails to delete stops the walk and returns false, leaving the remaining children and the
	 * folder in place. If list returns null, the folder delete is still tried, and that fails for
	 * a folder that is not empty. A missing path returns false.
	 */
	public static boolean deleteRecursively(File folder){
		boolean isFileDeleted = true;
		if(folder.isDirectory())
		{
			String[] children = folder.list();
			if(children != null){
				for(int i = 0; i < children.length; i++)
				{
					boolean success = deleteRecursively(new File(folder, children[i]));
					if(!success)
					{
						return false;
					}
				}
			}
		}
		isFileDeleted = folder.delete();
		return isFileDeleted;
	}
	
	 /**
	  * The "a-" prefix is joined by string concatenation, so a null ANDROID_ID gives "a-null"
	  * rather than an exception.
	  */
	 public static String getAndroidDeviceId(Context context){
		return "a-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}


    
}
