// Stand-in for phonegap-plugin-push's PushPlugin (needs Firebase): the Cordova plugin that
// keeps the page's web view and whether the app is in the foreground.
package com.adobe.phonegap.push;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * No execute override: page actions such as init and unregister fall to CordovaPlugin's default,
 * which returns false.
 */
public class PushPlugin extends CordovaPlugin {

	private static CordovaWebView gWebView;
	private static boolean gForeground = false;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		gWebView = webView;
		gForeground = true;
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		gForeground = false;
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		gForeground = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gForeground = false;
		gWebView = null;
	}

	public static boolean isInForeground() {
		return gForeground;
	}

	/** The web view of the loaded page, or null when none is alive. */
	public static CordovaWebView c() {
		return gWebView;
	}
}
