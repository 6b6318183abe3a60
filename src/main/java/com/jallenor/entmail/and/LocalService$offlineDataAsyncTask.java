package com.jallenor.entmail.and;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class LocalService$offlineDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    JSONObject resultJson;
    private Context context;
    final LocalService this$0;

    public LocalService$offlineDataAsyncTask(LocalService localservice, Context context1) {
        this$0 = localservice;
        resultJson = new JSONObject();
        context = context1;
    }

    protected JSONObject doInBackground(Void avoid[]) {
        String resBody = MailUtils.postSecureRequest(context, this$0.cookie, this$0.els, this$0.rlToken, this$0.actionUrl, this$0.actionData).getBody();

        if (!resBody.equals("")) {
            try {
                resultJson = new JSONObject(resBody);
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }
        return resultJson;
    }

    protected void onPostExecute(JSONObject jsonobject) {
        Log.i(LocalService.tag, "REsult json: " + jsonobject);
        this$0.parseOfflineActionsResponse(context, jsonobject);
        LocalService.isOfflineSyncInProgress = false;
    }
}
