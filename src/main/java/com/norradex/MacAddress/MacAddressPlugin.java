/*
 * Exposes device and app values to Cordova JavaScript through one execute entry point that
 * dispatches on the action name. Each recognized action reads one string: a MAC address taken from
 * the network stack, or a device id, app version or one of two further values read from
 * RMailApplication. It then answers the callback twice, first with the bare string via success and
 * then with a PluginResult holding the value in a JSON object with keep-callback set. Unrecognized
 * actions return false.
 */
package com.norradex.MacAddress;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.jallenor.entmail.and.RMailApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacAddressPlugin extends CordovaPlugin {

	/**
	 * Constructor.
	 */
	public MacAddressPlugin() {
	}

	/**
	 * Executes the request and returns PluginResult.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True if the action was valid, false otherwise.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) {
		Log.d("Macaddress", "inside mac address");

		// Action names are matched exactly and case-sensitively against the strings JavaScript
		// passes.
		if (action.equals("getMacAddress")) {
			Log.d("Macaddress", "inside mac address");
			String macAddress = getMacAddress();
			// getMacAddress never returns null here, so for this action the branch always answers
			// and returns true.
			if (macAddress != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("mac", macAddress);
					// The JSON object is filled before any reply, so a JSONException from put
					// skips both OK replies and goes to the error path instead.
					PluginResult result = new PluginResult(
							PluginResult.Status.OK, json);

					// success delivers the plain string; the PluginResult sent next carries the
					// same value under the key "mac".
					callbackContext.success(macAddress);
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				} catch (JSONException e) {
					// On JSONException the callback gets the message "error" followed by a
					// JSON_EXCEPTION status result, and the action still returns true because it
					// was recognized.
					PluginResult result = new PluginResult(
							PluginResult.Status.JSON_EXCEPTION);

					callbackContext.error("error");
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				}
			}
		} else if (action.equals("getDeviceId")) {

			String deviceid = getDeviceId();
			Log.d("Mac device id = ", deviceid);
			// A null device id skips this branch and falls through to return false, so a
			// recognized action with no value is reported like an unknown one.
			if (deviceid != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("deviceid", deviceid);
					PluginResult result = new PluginResult(
							PluginResult.Status.OK, json);

					callbackContext.success(deviceid);
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				} catch (JSONException e) {
					PluginResult result = new PluginResult(
							PluginResult.Status.JSON_EXCEPTION);

					callbackContext.error("error");
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				}
			}
		} else if (action.equals("getAppVersion")) {

			String appversion = getAppVersion();
			Log.d("Mac appversion = ", appversion);
			// Same pattern as the device id: a null version falls through to return false.
			if (appversion != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("appversion", appversion);
					PluginResult result = new PluginResult(
							PluginResult.Status.OK, json);

					callbackContext.success(appversion);
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				} catch (JSONException e) {
					PluginResult result = new PluginResult(
							PluginResult.Status.JSON_EXCEPTION);

					callbackContext.error("error");
					result.setKeepCallback(true);
					callbackContext.sendPluginResult(result);
					return true;
				}
			}
		} else if (action.equals("getEls")) {

			String els = getEls();
			Log.d("Mac els = ", String.valueOf(els));

			// Unlike the device id and version, a null value here is replaced by an empty string,
			// so this action always replies and returns true.
			String elsNull = "";
			if (els == null)
				els = elsNull;

			JSONObject json = new JSONObject();
			try {
				json.put("els", els);
				PluginResult result = new PluginResult(PluginResult.Status.OK,
						json);

				callbackContext.success(els);
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
				return true;
			} catch (JSONException e) {
				PluginResult result = new PluginResult(
						PluginResult.Status.JSON_EXCEPTION);

				callbackContext.error("error");
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
				return true;
			}

		} else if (action.equals("getOls")) {

			String ols = getOls();
			Log.d("Mac ols = ", String.valueOf(ols));

			// Same null-to-empty replacement as getEls, so this action always replies.
			String olsNull = "";
			if (ols == null)
				ols = olsNull;

			JSONObject json = new JSONObject();
			try {
				json.put("ols", ols);
				PluginResult result = new PluginResult(PluginResult.Status.OK,
						json);

				callbackContext.success(ols);
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
				return true;
			} catch (JSONException e) {
				PluginResult result = new PluginResult(
						PluginResult.Status.JSON_EXCEPTION);

				callbackContext.error("error");
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
				return true;
			}

		}
		// Reached for unknown actions and for getDeviceId or getAppVersion when their value is
		// null.
		return false;
	}

	/**
	 * Each call reads the value from RMailApplication again; nothing is cached in the plugin.
	 */
	public String getEls() {
		return RMailApplication.getEls();

	}
	
	public String getOls() {
		return RMailApplication.getOls();
		 
	}
	
	

	/**
	 * Reads the static field directly; the null checks in execute handle the case where it has not
	 * been set.
	 */
	public String getDeviceId() {
		return RMailApplication.deviceId;
	}

	public String getAppVersion() {
		return RMailApplication.appVersion;
	}

	/**
	 * Retrieves the MAC address.
	 * 
	 * @return String The MAC address
	 */
	public String getMacAddress() {
		String mac = "";
		// API level 23 (M) and later read the address by enumerating network interfaces; older
		// releases ask WifiManager for the current connection's address.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {         

			mac = getInterfaceMacAddress();
		} else {

			mac = getWifiMacAddress();

		}
		return mac;
	}

	private String getWifiMacAddress() {
	WifiManager wifiMan = (WifiManager) cordova.getActivity()
			.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	WifiInfo wifiInfo = wifiMan.getConnectionInfo();
	String mac = wifiInfo.getMacAddress();

	// A null or empty address is replaced by the same fixed fallback string that
	// getInterfaceMacAddress returns.
	if (mac == null || mac.length() == 0) {
		mac = "02:00:00:00:00:00";
	}
	
	return mac;
	}

	private String getInterfaceMacAddress() {
		try {
			List<NetworkInterface> networkInterfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : networkInterfaces) {

				String name = networkInterface.getName();
				// Only an interface named wlan0, in any letter case, is used; the first match
				// returns and ends the loop.
				if (name.equalsIgnoreCase("wlan0")) {
					byte[] macBytes = networkInterface.getHardwareAddress();
					// An existing wlan0 with no hardware address yields an empty string, not the
					// fallback.
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// b & 0xff widens the signed byte to 0–255 so it prints as two hex digits:
						// byte -1 becomes 255 and prints "ff", so bytes {0x0a, -1} build "0a:ff:".
						res1.append(String.format("%02x", b & 0xff) + ":");
					}

					// Drops the trailing colon, turning "0a:ff:" into "0a:ff"; the guard covers a
					// zero-length address where nothing was appended.
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}

			}
		} catch (Exception ex) {
		}
		// Reached when no interface is named wlan0 or when enumeration throws, since the exception
		// above is swallowed.
		return "02:00:00:00:00:00";
	}
}
