/*
 * Turns the page's two calls into starts and stops of MyService, passing the page's configuration
 * object to the service through the intent as a JSON string.
 */
package com.gardarex.phonegap.plugin.backgroundservice;

import android.content.Context;
import android.content.Intent;

import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page's way to the background service: "startService" starts MyService, with the page's
 * configuration (the first argument: els, ols, currentCordovaAPIDomain) as its EXTRA_CONFIG;
 * "stopService" stops it.
 */
public class BackgroundServicePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		Context context = cordova.getActivity().getApplicationContext();
		Intent service = new Intent(context, MyService.class);
		if (action.equals("startService")) {
			// optJSONObject gives null when the first argument is missing or is not an object; the
			// service is then started without a config extra.
			JSONObject config = args.optJSONObject(0);
			if (config != null) {
				service.putExtra(ShapeDecorator.EXTRA_CONFIG, config.toString());
			}
			context.startService(service);
		} else if (action.equals("stopService")) {
			context.stopService(service);
		} else {
			// Any other action returns false, so Cordova reports it as unknown and no callback is
			// sent.
			return false;
		}
		callbackContext.success();
		return true;
	}
}
