package com.jallenor.entmail.and;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalService$onlineDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    final LocalService this$0;
    JSONObject resultJson;
    private CallbackContext mCallbackContext;
    private String xhrAction;
    private JSONArray args;

    public LocalService$onlineDataAsyncTask(LocalService localservice, Context context1, String xhrAction1, JSONArray argsVal, CallbackContext callbackContext) {
        this$0 = localservice;
        resultJson = new JSONObject();
        context = context1;
        xhrAction = xhrAction1;
        args = argsVal;
        mCallbackContext = callbackContext;
    }

    protected JSONObject doInBackground(Void avoid[]) {
        String resBody = MailUtils.postSecureRequest(context, this$0.cookie, this$0.els, this$0.rlToken, this$0.requestUrl, this$0.requestBody).getBody();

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
        Log.i(LocalService.tag, "Online Actions Result json: " + jsonobject);
			
		if(!xhrAction.contains("mailrecall")) {
            this$0.parseOnlineActionsResponse(context, jsonobject, xhrAction, args);
        }else{
            /**
             * For mailrecall result
             */
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonobject);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }
	
}
