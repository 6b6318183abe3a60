/*
 * Cordova plugin that lets JavaScript pick one or more files through the system chooser and get
 * back their filesystem paths. execute stores the callback and launches the chooser.
 * onActivityResult then turns each returned URI into a path, copying the content into a local
 * "sent" directory when no path can be resolved, and stores the JSON answer in the result field.
 * If read-storage permission is missing, the answer is held until onRequestPermissionResult
 * delivers it or reports an error. The callbackContext and result fields are shared by these
 * steps, so execute must run before the other callbacks.
 */
package com.selridor.filechooser;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jallenor.entmail.and.MailUtils;
import com.jallenor.entmail.and.R;
import com.jallenor.entmail.and.RMailApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileChooser extends CordovaPlugin {

    /**
     * Set by execute and again on state restore; every later reply goes to whichever callback was
     * stored last.
     */
    private CallbackContext callbackContext = null;
    /**
     * Built in onActivityResult and read in onRequestPermissionResult when the reply has to wait
     * for permission.
     */
    private JSONObject result = null;

    private static final String TAG = "FileChooser";

    /**
     * Passed to startActivityForResult and matched in onActivityResult; results carrying other
     * request codes are ignored there.
     */
    private static final int PICK_FILE_REQUEST = 6666;

    private void launchChooser(){

        String title = cordova.getActivity().getString(R.string.chooser_title);

        Intent to_chooser = FileUtils.createGetContentIntent();
        Intent chooser = Intent.createChooser(to_chooser, title);

        try {
            // Passing this plugin routes the chooser's result back to onActivityResult; if no
            // activity can handle the chooser, the exception is swallowed and JavaScript gets no
            // reply.
            cordova.startActivityForResult((CordovaPlugin) this, chooser, PICK_FILE_REQUEST);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null data intent produces no reply at all.
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                result = new JSONObject();

                try {
                    String strFilePaths = new String();
                    // Multi-select results arrive as ClipData; each URI is resolved separately and
                    // the paths are joined by commas, so two picks give e.g. "/a/x.jpg,/b/y.png".
                    if (data.getClipData() != null) {
                        for (int i=0;i<data.getClipData().getItemCount();i++) {
                            Uri uri = data.getClipData().getItemAt(i).getUri();
                            String strFilePath = FileUtils.getPath(cordova.getActivity(), uri);
                            if(strFilePath==null){
                                strFilePath=copyToSentFile(RMailApplication.instance,uri);
                            }
                            // The length check keeps a comma from being placed before the first
                            // path.
                            if (strFilePaths.length() != 0) {
                                strFilePaths = strFilePaths + "," + strFilePath;
                            }
                            else
                                strFilePaths = strFilePath;

                            System.out.println("image"+i+"="+uri.toString());

                        }
                    }else{
                        Uri uri = data.getData();
                        // A single pick arrives in getData; when FileUtils cannot map the URI to a
                        // path, the content is copied and the copy's path is used.
                        strFilePaths = FileUtils.getPath(cordova.getActivity(), uri);
                        if(strFilePaths==null){
                            strFilePaths=copyToSentFile(RMailApplication.instance,uri);
                        }
                    }

                    result.put("filepath", strFilePaths);

                    // When READ_EXTERNAL_STORAGE is not held, the reply waits; request code 2 ties
                    // this request to the matching case in onRequestPermissionResult.
                    if (!PermissionHelper.hasPermission(this, READ)) {
                        int requestCode1=2;
                        PermissionHelper.requestPermission(this, requestCode1, READ);

                    } else {
                        callbackContext.success(result);
                    }

                } catch (Exception e) {
                    // Any failure while resolving, copying or building the JSON is reported
                    // through error with the exception's message.
                    Log.e(TAG, "File select error", e);
                    callbackContext.error(e.getMessage());
                }
            }
        }
    }
    /**
     * Copies the content at uri into the "sent" subdirectory and returns the path of the copy, or
     * null when uri is null or cannot be opened.
     */
    private static String copyToSentFile(Context context, Uri uri) {

        File dstFile = null;
        if (uri != null) {
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            String sentDir = StoragePaths.getSubDirectory(context, StoragePaths.EXTERNAL_STORAGE,
                    "sent");
            // baseName strips directory parts from the provider's display name; a missing or blank
            // name falls back to "bol_" plus the base of the URI's last path segment.
            String displayName = file != null ? baseName(file.getName()) : null;
            if(displayName!=null && !"".equalsIgnoreCase(displayName.trim()))
             dstFile = new File(sentDir, displayName);
            else
             dstFile=new File(sentDir,"bol_"+baseName(uri.getLastPathSegment()));

            InputStream is = null;
            OutputStream os = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch (Exception e) {

            }
            // A URI that cannot be opened yields null, and no file is written.
            if (is == null) {
                return null;
            }

            try {
                // Failures to create or copy are swallowed, so the returned path can point to a
                // missing or partial file.
                os = new FileOutputStream(dstFile);

                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int read;
                try {
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                    os.flush();
                } catch (Exception e) {

                }

            } catch (Exception e) {

            } finally {
                // Closing runs in finally so the output handle is released even when copying
                // fails; the catch also absorbs the case where os was never created.
                try {
                    os.close();
                }catch (Exception e){}
            }
            try {
            is.close();
            }catch (Exception e){}

        }

        return dstFile != null ? dstFile.getAbsolutePath() : null;
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // File.getName keeps only the last segment, so "../docs/report.pdf" gives "report.pdf"; a
        // bare "." or ".." becomes "", which makes copyToSentFile use its prefixed fallback name.
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }
    private static final String READ=Manifest.permission.READ_EXTERNAL_STORAGE ;

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // Any denied permission ends the request with an error, and the stored result is not
        // delivered.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                this.callbackContext.error("Permission Required to perform this task");
                return;
            }
        }
        switch (requestCode) {

            // Only request code 2, sent from onActivityResult, delivers the stored result; with no
            // break it just falls into the empty default.
            case 2:
                callbackContext.success(result);

            default:
                break;
        }
    }
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        // Each call replaces the stored callback, so replies go to the most recent invocation.
        this.callbackContext = callbackContext;

        if (action.equals("open")) {
            launchChooser();
            return true;
        }
        return false;
    }

    @Override
    public Bundle onSaveInstanceState() {
        // No plugin state is saved; the bundle is always empty.
        Bundle state = new Bundle();

        return state;
    }


    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Re-attaches the restored callback so later replies reach JavaScript, then sets the
        // application's dataLoaded flag and shows a long foreground message to the user.
        this.callbackContext = callbackContext;

        RMailApplication.dataLoaded=true;
        MailUtils.showForegroundMessage(cordova.getActivity(),"Unable to complete previous operation due to low memory","long");
    }
}
