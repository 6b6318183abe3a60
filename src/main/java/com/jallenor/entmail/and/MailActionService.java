/*
 * Sends mails queued in the local user_outbox table to the mail server. onHandleIntent reads the
 * API domain and the web view's cookie, derives the user id and the shared session parameters,
 * then loads the pending rows with getOutboxMails and passes them to sendOutboxMails. For each
 * row, sendOutboxMails decodes the stored draft, uploads any pending attachments that are not yet
 * listed, and posts the draft as form fields. While a post runs, the row's status column is 1; a
 * Success reply deletes the row and tells the web view to refresh its outbox. A failed attachment
 * skips that mail and raises a notification that carries the draft.
 */
package com.jallenor.entmail.and;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.adobe.phonegap.push.PushPlugin;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailActionService extends IntentService {
    /**
     * API domain read at the start of each onHandleIntent. sendOutboxMails reuses it and reads it
     * again only when it is empty, because the writemail URL is built from it.
     */
    private String host = "";
    private String previousHost = "";
    private String previousCookie = "";

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public MailActionService() {
		super("MailActionService");

	}
	/**
	 * IntentService runs this on its worker thread, one intent at a time, so the network and
	 * database calls below do not block the UI. Nothing in the intent is used apart from logging.
	 */
	@Override
	protected void onHandleIntent(Intent action) {
        Log.d("MailActionService", "onHandleIntent to String" + action.toString());

		host = MailUtils.getCordovaApiDomain(this);
        // With no domain there is no server to send to, so the run ends before cookies are
        // touched.
        if (host.equals("")) {
            return;
        }

        String urlString = "https://"+host+"/ajaxprism/mailsyncdata";
        // On older platforms a CookieSyncManager instance has to exist before CookieManager is
        // used. The cookie is looked up for the sync URL, not for the writemail URL that is posted
        // to later.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(urlString);

        // No cookie means there is no logged-in web session, so nothing can be sent.
        if (cookie == null || cookie.equals("")) {
            Log.d("MailActionService", "No cookie cookie:" + cookie);
            return;
        }
        String mm_mail = MailUtils.parseRlCookie(cookie);
		String els = MailUtils.getEls(this);

		String ols = MailUtils.getOls(this);

		// Every writemail request needs all three values, so if any one is empty the run ends
		// without a sound.
		if (mm_mail.equals("") || els.equals("") || ols.equals("")) {
			return;
		}

		// Value matched against the user_id column of user_outbox, so only this account's rows are
		// loaded, sent or deleted.
		String userId = MailUtils.md5OrEmpty(mm_mail);

        // Session parameters appended as they are after each mail's own fields. els and ols also
        // travel here, not only through postSecureRequest.
        String sData = "mm_mail="+mm_mail+"&output=json&angular=1&els="+els+"&ols="+ols;

		try {

			// Only rows with status 0 come back, so a row that another run has already marked 1 is
			// not posted twice.
			JSONArray outboxMailArray = getOutboxMails(this, userId);
			if (outboxMailArray.length() > 0) {
                sendOutboxMails(outboxMailArray, userId, cookie, els, mm_mail, sData);
			}

		} catch (Exception exp) {
			
		}
    }
    /**
     * Posts each outbox row in array order. Each element must carry compose_key and a Base64 data
     * field, as built by getOutboxMails. Every row has its own try block, so a malformed row is
     * logged and the loop moves on. cookie, els and mm_mail go to postSecureRequest, and sData is
     * appended to every form body.
     */
    public void sendOutboxMails(JSONArray outboxMailArray, final String userId,
        final String cookie, final String els, final String mm_mail, String sData) {

        // host is empty when this method is called without onHandleIntent having set it first.
        if (host.equals("")) {
            host = MailUtils.getCordovaApiDomain(this);
        }
        if (host.equals("")) {
            return;
        }


        String urlString = "https://"+host+"/ajaxprism/writemail";

        // The loop runs on the worker thread, so the success toast is posted through a main-looper
        // handler to reach the UI thread.
        final Handler mainHandler = new Handler(this.getMainLooper());
        // May be null. The JavaScript calls below run only when it is not null, while the local
        // row is deleted either way.
        CordovaWebView cordova_webview = PushPlugin.c();
        for (int i = 0; i < outboxMailArray.length(); i++) {
            try {
                JSONObject outboxMailObject = outboxMailArray.getJSONObject(i);
                Log.d("MailActionService", "outboxMailObject" + outboxMailObject.toString());
                // Rows with an empty compose_key are skipped. A missing key throws JSONException,
                // which the outer catch logs.
                if (!outboxMailObject.getString("compose_key").equals("")) {
                    // The data column holds Base64 of a UTF-8 JSON object whose keys become the
                    // form fields.
                    byte[] dataStr = Base64.decode(outboxMailObject.getString("data"), Base64.DEFAULT);
                    String text = new String(dataStr, "UTF-8");
                    JSONObject dataDecoded;
                   
                    dataDecoded = new JSONObject(text);
                    // The decoded draft must itself contain compose_key and autosave_id, otherwise
                    // JSONException skips the whole row.
                    String composeKey = dataDecoded.getString("compose_key");
                    String autosaveId = dataDecoded.getString("autosave_id");
                    // Stays true until the first field is written, so no "&" comes before it.
                    Boolean firstParam = true;
                    if (!composeKey.equals("")) {
                        String pendingAttachedFiles = "";
                        String attachList = "";
                        String originalList = "";
                        // All three keys are optional. An absent key leaves an empty string, and
                        // an empty list still splits to one empty element.
                        if (dataDecoded.has("pendingAttachedFiles")) {
                            pendingAttachedFiles = dataDecoded.getString("pendingAttachedFiles");
                        }
                        if (dataDecoded.has("list")) {
                            attachList = dataDecoded.getString("list");
                        }
                        if (dataDecoded.has("originallist")) {
                            originalList = dataDecoded.getString("originallist");
                        }
                        JSONArray attachArray = new JSONArray();
                        // Copied into an ArrayList because Arrays.asList is fixed-size and the add
                        // calls after a successful upload would throw. For example, "" splits to
                        // [""], and "a.png,b.png" splits to two names.
                        List<String> attachListElements =
                            new ArrayList<String>(Arrays.asList(attachList.split(",")));
                        List<String> originalListElements =
                            new ArrayList<String>(Arrays.asList(originalList.split(",")));


                        // An empty or non-array value leaves attachArray empty, so there are no
                        // uploads and the mail is posted with its existing lists.
                        try {
                            attachArray = new JSONArray(pendingAttachedFiles);
                        } catch (JSONException e) {
                        
                        }
                        // Stays true only while every attachment is already listed or uploads
                        // successfully.
                        Boolean status = true;
                        Log.d("MailActionService", "attachArray toString" + attachArray.toString());
                        for (Integer j = 0; j < attachArray.length(); j++) {
                            try {
                                Boolean fileStatus = false;
                                // Each element is parsed again from its string form, so it may be
                                // a JSON object or a string that holds one.
                                String objString = attachArray.get(j).toString();
                                JSONObject attachObject = new JSONObject(objString);
                                // An element without uriPath leaves fileStatus false, which fails
                                // the whole mail below.
                                if (attachObject.has("uriPath")) {
                                    String sourcePath = attachObject.getString("uriPath");
                                    Uri sourceUri = Uri.parse(sourcePath);
                                    // A bare filesystem path has no scheme, so it is wrapped as a
                                    // file Uri before FileUtils resolves it.
                                    if (sourceUri.getScheme() == null) {
                                        File sourceFile = new File(sourcePath);
                                        sourceUri = Uri.fromFile(sourceFile);
                                    }
                                    Log.d("MailActionService", "FilePath :::"+ sourcePath);
                                    Log.d("MailActionService", "FilePath sourceUri :::"+ sourceUri);                                    
                                    String sourceResolvedPath =
                                        FileUtils.getPath(this, sourceUri);
                                    // If the path cannot be resolved, a null result makes the File
                                    // constructor throw, and the catch below counts that as a
                                    // failed attachment.
                                    File sourceFile = new File(sourceResolvedPath);
                                    String fileName = sourceFile.getName();
                                    String filePath = sourceFile.getPath();

                                    // An empty file name also leaves fileStatus false and fails
                                    // the mail.
                                    if (!fileName.equals("")) {
                                        // A name already in either list was sent before, so it is
                                        // not uploaded again. For example, list "a.png" with
                                        // uriPath "/x/a.png" gives name a.png, which counts as
                                        // done.
                                        if (attachListElements.contains(fileName)
                                            || originalListElements.contains(fileName)) {
                                            fileStatus = true;
                                        } else {

                                            FileInputStream fileStream = new FileInputStream(filePath);
                                            // The upload carries the compose key, which ties the
                                            // file to this draft on the server.
                                            FileUploader uploader =
                                                new FileUploader(this, fileName, composeKey);
                                            String upResponse = uploader.upload(fileStream);

Log.d("MailActionService", "upResponse"+ upResponse);

                                            // A reply counts only when rmail.status is "Success"
                                            // and actualName is not empty. actualName, not the
                                            // local name, is added to both lists, so the posted
                                            // list and originallist name the server's copy.
                                            if (upResponse != "") {
                                                JSONObject upResponseJson = new JSONObject(upResponse);
                                                JSONObject rmailJson =
                                                    upResponseJson.getJSONObject("rmail");
                                                String status_response =
                                                    rmailJson.getString("status");
                                                String actualName = rmailJson.getString("actualName");
                                                if (status_response.equals("Success") && !actualName.equals("")) {
                                                    fileStatus = true;
                                                    attachListElements.add(actualName);
                                                    originalListElements.add(actualName);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The first failed attachment ends the loop, so later attachments
                                // of this mail are not tried.
                                if (fileStatus.equals(false)) {
                                    status = false;
                                    break;
                                }
                            } catch (FileNotFoundException e) {
                                // The catches mark the mail failed but do not break, so the loop
                                // goes on to the next attachment while status stays false.
                                status = false;
                            } catch (Exception exp) {
                                status = false;
                            }
                        }
                        // The mail is not posted and its row is never set to 1 on this path, so it
                        // stays at status 0 and a later run tries it again.
                        if (status.equals(false)) {
                            Log.d("MailActionService", "Unable to attach files for this email");

                             // The decoded draft and its keys travel in the notification intent
                             // under the attachBundle extra.
                             Bundle bundle = new Bundle();
                            bundle.putString("compose_key", composeKey);
                            bundle.putString("autosave_id", autosaveId);
                            bundle.putString("data", text);
                            bundle.putBoolean("isOutboxMail", true);

                            // Raises a fresh notification for each failed mail, with the count
                            // shown set to 1.
                            showAttachErrorNotification(this, bundle, "Unable to upload some images for your outbox mail",1);
                            
                            continue;

                        }

                        // Every decoded key becomes a form field, and the decoded values are
                        // URL-encoded. pendingAttachedFiles is dropped, and list and originallist
                        // are replaced by the updated lists.
                        Iterator<String> keys = dataDecoded.keys();
                        
                        // Record whether the draft had these keys, so the loop can overwrite them
                        // in place and the missing ones can be appended after it.
                        Boolean isList = false;
                        Boolean isOriginalList = false;
                        // Joining a list that began from an empty split gives a leading comma,
                        // which is stripped. For example, [""] plus "a.png" joins to ",a.png" and
                        // becomes "a.png".
                        String attachListFinal = TextUtils.join(",", attachListElements);
                        attachListFinal = attachListFinal.replaceAll("^,", "");
                        String originalListFinal = TextUtils.join(",", originalListElements);
                        originalListFinal = originalListFinal.replaceAll("^,", "");
                        String msgSettings = "";
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!firstParam) {
                                msgSettings = msgSettings+"&";
                            }
                            if (key.equals("pendingAttachedFiles")) {
                                // pending attachments are not sent as a field
                            }
                            else if (key.equals("list")) {
                                msgSettings = msgSettings+key+"="+attachListFinal;
                                isList = true;
                            }
                            else if (key.equals("originallist")) {
                                msgSettings = msgSettings+key+"="+originalListFinal;
                                isOriginalList = true;
                            }
                            else {
                                // The value is sent as its JSON text, so numbers and nested
                                // objects arrive as strings, encoded in UTF-8 form encoding.
                                msgSettings = msgSettings+key+"="+URLEncoder.encode(dataDecoded.get(key).toString(), "UTF-8");
                            }
                            firstParam = false;
                        }
                        // For example, a draft with no list key and one uploaded a.png gets
                        // "&list=a.png" added at the end.
                        if (isList.equals(false)) {
                            msgSettings = msgSettings+"&list="+attachListFinal;
                        }
                        if (isOriginalList.equals(false)) {
                            msgSettings = msgSettings+"&originallist="+originalListFinal;
                        }
                        if (!msgSettings.equals("")) {
                            // The row is marked status 1 before posting, so the pending query in a
                            // concurrent or later run will not pick it up. It goes back to 0 on any
                            // reply but Success, an empty or malformed one included, so a later run
                            // sends it again.
                            setOutboxMailStatus(1, this, userId, composeKey);
                            // Session parameters come last, after the mail's own fields.
                            msgSettings = msgSettings+"&"+sData;
                            // The reply body is read from getMessage of the object that
                            // postSecureRequest returns. An empty body fails the JSON parse below.
                            String serverResponse = MailUtils.postSecureRequest(this, cookie, els, mm_mail, urlString, msgSettings).getMessage();
                            Log.d("MailActionService", "urlString"+ urlString);
                            Log.d("MailActionService", "reponse"+ serverResponse);
                            Log.d("MailActionService", "sData"+ msgSettings);
                            
                            try {
                                // Expected reply shape: an object whose rmail object has a status
                                // string.
                                JSONObject responseJson = new JSONObject(serverResponse);
                                JSONObject rmailJson = responseJson.getJSONObject("rmail");
                                String status_response = rmailJson.getString("status");
                                if (status_response.equals("Success")) {
                                    // Removes the mail from the web layer's outbox store and
                                    // refreshes its view, so the page matches the local table
                                    // after the row is deleted.
                                    if (cordova_webview != null) {
                                        cordova_webview.sendJavascript("javascript:StorageDataLayer.deleteFromOutbox(\""+composeKey+"\");");
                                        cordova_webview.sendJavascript("javascript:MailViewLayer.refreshOutboxFromBackground();");
                                    }
                                    deleteOutboxMail(this, userId, composeKey);
                                    // Posted to the main thread because a Toast must be shown from
                                    // a looper thread.
                                    mainHandler.post(new OutboxToast(this));
                                } else {
                                    setOutboxMailStatus(0, this, userId, composeKey);
                                }
                                
                            } catch (JSONException e) {
                                // A failed request answers an empty reply, which is not JSON either.
                                setOutboxMailStatus(0, this, userId, composeKey);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed Base64, JSON or missing keys end up here. The error is printed and the
                // loop goes on with the next row.
                e.printStackTrace();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Shows a notification that opens ShareHandlerActivity with the extras bundle. Each call takes
     * a new id from IdGenerator and uses it as the notification id and as both PendingIntent
     * request codes, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
     * notification that is still showing.
     */
    public void showAttachErrorNotification(Context context, Bundle extras, String message, int number) {
        int notId_none_1 = IdGenerator.nextId();

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String appName = MailUtils.getAppLabel(context);
        Intent notificationIntent = new Intent(context, ShareHandlerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing ShareHandlerActivity in the task and
        // passes it the new intent, instead of stacking a second copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("attachBundle", extras);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notId_none_1, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // -1 is the value of DEFAULT_ALL for setDefaults, so default sound, vibration and lights
        // are used unless extras hold a numeric "defaults" string. The bundle built in
        // sendOutboxMails has no such key.
        int iconId = -1;
        if (extras.getString("defaults") != null) {
            try {
                iconId = Integer.parseInt(extras.getString("defaults"));
            } catch (NumberFormatException e) {
                iconId = -1;
            }
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setDefaults(iconId)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("Inkwell")
                        .setTicker("Unable to attach some images from outbox")
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(PendingIntent.getBroadcast(context, notId_none_1,
                                new Intent(context, NotificationBroadcastReceiver.class).setAction("notification_cancelled"),
                                PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true);
        mBuilder.setContentText(message);
        mBuilder.setNumber(number);
        Notification note = mBuilder.build();
        // The tag and id together identify the notification, so the app label as tag does not
        // collide with notifications that use the same numeric id under another tag.
        mNotificationManager.notify(appName, notId_none_1, note);
    }


    /**
     * Sets the status column of one outbox row, with 0 for pending and 1 for being posted. Errors
     * are only printed and the method returns true in every case, so callers cannot tell whether
     * the update happened.
     */
    public Boolean setOutboxMailStatus(int status, Context multipleContext, String user_id, String compose_key) {
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(multipleContext);
            // status is an int, so concatenating it adds only digits to the SQL. The text keys are
            // bound as parameters.
            String qrUpdateFlag = "UPDATE user_outbox SET status = "+status+" WHERE user_id = ? AND compose_key = ? ;";
            SQLiteStatement qsUpdateFlag = db.compileStatement(qrUpdateFlag);
            try{
                qsUpdateFlag.clearBindings();
                qsUpdateFlag.bindString(1, user_id);
                qsUpdateFlag.bindString(2, compose_key);
                qsUpdateFlag.execute();
            } catch (SQLiteException exc) {
                exc.printStackTrace();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                // Only the compiled statement is closed. The database handle from RMailApplication
                // is left open.
                qsUpdateFlag.close();
            }
        }catch (SQLiteException exc) {
            exc.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes one outbox row. Returns false only when either key is empty, and true otherwise,
     * even if the delete threw.
     */
    public Boolean deleteOutboxMail(Context multipleContext, String user_id, String compose_key) {
Log.d("MailActionService", "br pt 200");
        if (!user_id.equals("") && !compose_key.equals("")) {
Log.d("MailActionService", "br pt 201");
            try {
                SQLiteDatabase db = RMailApplication.getDatabase(multipleContext);

Log.d("MailActionService", "br pt 202");
                String query = "DELETE FROM user_outbox WHERE user_id = ? AND compose_key = ? ;";
                SQLiteStatement statement = db.compileStatement(query);
                try{
                    statement.clearBindings();
                    statement.bindString(1, user_id);
                    statement.bindString(2, compose_key);
                    statement.execute();
Log.d("MailActionService", "br pt 203");
                } catch (SQLiteException exc) {
                    exc.printStackTrace();
Log.d("MailActionService", "br pt 204");
                } catch (Exception exp) {
                    exp.printStackTrace();
Log.d("MailActionService", "br pt 205");
                } finally {
               
                    statement.close(); // Closing the statement (not the database!)
Log.d("MailActionService", "br pt 207");
                }

            }catch (SQLiteException exc) {
                exc.printStackTrace();
Log.d("MailActionService", "br pt 208");
            }
            catch (Exception exp) {
                exp.printStackTrace();
Log.d("MailActionService", "br pt 209");
            }
Log.d("MailActionService", "br pt 210");
            return true;
        }
        return false;
    }


    /**
     * Returns this user's rows with status 0, each as a JSON object holding the five columns, with
     * data still Base64. Errors are printed and leave an empty or partial array, never null.
     */
    public JSONArray getOutboxMails(Context multipleContext, String user_id) {
        JSONArray outboxMailArray = new JSONArray();
        try {
            SQLiteDatabase db = RMailApplication.getDatabase(multipleContext);
            String query = "SELECT user_id, compose_key, autosave_id, data, status FROM user_outbox WHERE user_id = ? AND status = 0";
            String[] selectionArgs = new String[]{user_id};
            Cursor c = db.rawQuery(query, selectionArgs);
            if (c != null) {
               try {
                    if (c.moveToFirst()) {
                        do{
                            JSONObject outboxMailObject = new JSONObject();
                           
                           outboxMailObject.put("user_id", c.getString(0));
                           outboxMailObject.put("compose_key", c.getString(1));
                           outboxMailObject.put("autosave_id", c.getString(2));
                           outboxMailObject.put("data", c.getString(3));
                           outboxMailObject.put("status", c.getInt(4));
                          
                           outboxMailArray.put(outboxMailObject);

                        }while(c.moveToNext());
                    }
                } catch (SQLiteException exc) {
                   exc.printStackTrace();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            // Reached even after an error while reading rows, because that error is caught inside,
            // so the cursor is closed either way.
            if (c != null) {
                c.close();
            }

        }catch (SQLiteException exc) {
            exc.printStackTrace();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
        Log.d("MailActionService", "outboxMailArray.toString" + outboxMailArray.toString());
         return outboxMailArray;
    }

}
