/*
 * Runs one background mail sync per poll: stored sync state is read from a private preferences
 * file and handed to MailSyncService, then the reply's timestamps and suggested poll interval are
 * written back. The fields mirror those preference values and are returned whenever a key has not
 * been stored yet. handleResponse stores the els, ols and API domain values a response carries,
 * and later syncs read them back through getEls and getCurrentApiDomain.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norradex.MacAddress.MacAddressPlugin;
import com.gardarex.phonegap.plugin.backgroundservice.ShapeDecorator;
import com.jallenor.entmail.and.MailUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends ShapeDecorator {

    private final static String TAG = MyService.class.getSimpleName();

    /**
     * Created lazily by getSyncClient and reused for every later sync.
     */
    MailSyncService syncClient;
    /**
     * These initial values are what the getters return when a preference key has never been
     * written.
     */
    private String lastSyncTime = "0";
    private String elsValue = "";
    private String olsValue = "";
    private String lastNowTime = "0";
    private String deviceNowTime = "0";
    private String serverCurrTime = "0";
    private String deviceServerDiff = "0";

    /**
     * Poll period in seconds; getPollInterval turns it into milliseconds, so 600 gives 600000.
     */
    private Integer pollInterval = 600;
    /**
     * Floor for server-suggested intervals: a suggestion under 600 seconds is ignored.
     */
    private Integer minPollInterval = 600;
    private String currentApiDomain = "";

    SharedPreferences prefs;

    /**
     * Reads the stored sync time, els and API domain before calling syncMail, so the request
     * carries the last persisted values. Old entries are trimmed after every sync, whatever the
     * reply holds.
     */
    @Override
    public JSONObject syncWithServer() {     

        JSONObject result = new JSONObject();

        lastSyncTime = getLastSyncTime();
        elsValue = getEls();
         currentApiDomain = getCurrentApiDomain();
        syncClient = getSyncClient();
        result = syncClient.syncMail(getApplicationContext(), lastSyncTime, elsValue, currentApiDomain);
        syncClient.trimOldEntries(getApplicationContext());

        Integer nextPollIntSec = 0;

        // Every key read below throws if it is absent, so a reply missing any of them changes
        // neither the poll interval nor the stored values.
        try {
           lastSyncTime = result.getString("lastsynctime");
           lastNowTime = result.getString("lastnowtime");
           deviceNowTime = String.valueOf(result.getLong("deviceNowTime"));
           serverCurrTime = result.getString("currtime");
           // Device clock minus server clock, in the reply's units; for deviceNowTime 1000 and
           // currtime 940 the stored difference is "60".
           long deviceServerDiffConv = (Long.parseLong(deviceNowTime) - Long.parseLong(serverCurrTime));
           deviceServerDiff = String.valueOf(deviceServerDiffConv);
           Log.i(TAG, "deviceNowTime: " + deviceNowTime + " ServercurrTime: " + serverCurrTime + " deviceServerDiff: " + deviceServerDiffConv);
           nextPollIntSec = Integer.parseInt(result.getString("nextpollsecond"));

            // A suggestion is taken only if it is nonzero, differs from the current interval and
            // is at least minPollInterval. With pollInterval 600, "900" restarts the alarm at
            // 900000 ms, while "300" or "600" leaves it unchanged.
            if (!nextPollIntSec.equals(0) && !nextPollIntSec.equals(pollInterval) && nextPollIntSec >= minPollInterval.intValue()) {
                pollInterval = nextPollIntSec;
                cancelAlarm(); //cancel the current alarm
                setStartOnBoot(true); //set on boot as true
                startAlarm(nextPollIntSec * 1000);//restarting with the new pollInterval
                startWifiAlarm(); //set wifi alarm with the new pollInterval too                
            }

            // Empty strings are not persisted, so an empty field in the reply keeps the previously
            // stored value.
            if (!lastSyncTime.equals("")) {
                setLastSyncTime(lastSyncTime);
            }
            if (!lastNowTime.equals("")) {
                setLastNowTime(lastNowTime);
            }
            if (!deviceServerDiff.equals("")) {
                setDeviceServerDiff(deviceServerDiff);
            }

        } catch ( JSONException e ) {
        } catch ( Exception e){
          e.printStackTrace();
        }
        return result;

    }

    public MailSyncService getSyncClient() {
        if (syncClient == null) {
            syncClient = new MailSyncService();
        }
        return syncClient;
    }

    /**
     * Returns the stored value when the key exists, otherwise whatever the field already holds
     * ("0" at first). getEls and getCurrentApiDomain follow the same pattern with an empty-string
     * default.
     */
    public String getLastSyncTime() {

        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("lastsynctime")) {
            lastSyncTime = prefs.getString("lastsynctime","0");
        }
        return lastSyncTime;
    }

    /**
     * Uses commit, which writes synchronously; every setter here writes to the same preferences
     * file in the same way.
     */
    public void setLastSyncTime(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastsynctime", mValue);
        editor.commit();
    }
    public String getCurrentApiDomain() {

        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("currentCordovaAPIDomain")) {
            currentApiDomain = prefs.getString("currentCordovaAPIDomain","");           
        }
        return currentApiDomain;
    }

    public void setCurrentApiDomain(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentCordovaAPIDomain", mValue);
        editor.commit();
    }

    public void setLastNowTime(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastnowtime", mValue);
        editor.commit();
    }

    public void setDeviceServerDiff(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceServerDiff", mValue);
        editor.commit();
    }

    public String getEls() {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("els")) {
            elsValue = prefs.getString("els","");            
        }
        return elsValue;
    }

    public void setEls(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("els", mValue);
        editor.commit();
    }

    public void setOls(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ols", mValue);
        editor.commit();
    }

    public void setMacAddr(String mValue) {
        prefs = getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("macAddr", mValue);
        editor.commit();
    }

    @Override
    protected JSONObject getRequestParams() {
        return null;
    }

    @Override
    protected void onServiceStopped() {
    }

    @Override
    protected void onServiceReset() {
    }

    @Override
    protected long getPollInterval() {
        return pollInterval * 1000L;
    }

     /**
      * Any exception from buildSyncJson yields an empty object rather than null.
      */
     @Override
    protected JSONObject fetchDeviceInfo() {
        JSONObject json = new JSONObject();
        try{
            json = MailUtils.buildSyncJson(getApplicationContext());
        }catch(Exception e){
        }
        return json;
    }

    /**
     * Each key is copied to its field and to preferences only when present. A JSONException stops
     * the remaining steps, including storing the MAC address.
     */
    @Override
    protected void handleResponse(JSONObject result) {

        try{
            if(result.has("els")){
                elsValue = result.getString("els");
                setEls(elsValue);
            }
            if(result.has("ols")){
                olsValue = result.getString("ols");
                setOls(olsValue);
            }
             if(result.has("currentCordovaAPIDomain")){
                currentApiDomain = result.getString("currentCordovaAPIDomain");
                setCurrentApiDomain(currentApiDomain);
            }
            MacAddressPlugin macAddrPlugin = new MacAddressPlugin();
            setMacAddr(macAddrPlugin.getMacAddress());
        }catch (JSONException e) {
        }

    }

}
