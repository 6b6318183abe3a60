/*
 * Registers file URIs for Android Beam on the activity's NFC adapter. If the public adapter field
 * is set and reports a DRM file, the URIs are replaced with null before registering. The platform
 * call is found by reflection, and any failure is only logged.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.util.Log;

import com.tf.thinkdroid.common.document.DrmDocument;

import java.lang.reflect.Method;

/**
 * Offers a document's file for beaming to another device over NFC (Android Beam). A
 * DRM-protected document is not offered.
 */
public class SbeamHelper {

	private static final String TAG = "SbeamHelper";

	/** the document being shown, to check its DRM protection */
	public DrmDocument adapter;

	/**
	 * Passing null uris, like a DRM document, registers nothing.
	 */
	public void setBeamUris(Uri[] uris, Activity activity) {
		if (adapter != null && adapter.isDRMFile()) {
			// Null clears any files registered earlier, so a DRM document is never left on offer.
			uris = null;
		}
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
		if (nfc == null) {
			// No NFC hardware, so there is nothing to register.
			return;
		}
		try {
			// Android Beam's call, which later platforms no longer have
			Method setBeamPushUris = nfc.getClass().getMethod("setBeamPushUris", Uri[].class, Activity.class);
			setBeamPushUris.invoke(nfc, uris, activity);
		} catch (Exception e) {
			// Catches both a missing method and an exception thrown inside the call, which arrives
			// wrapped in InvocationTargetException.
			Log.w(TAG, "Android Beam is not available", e);
		}
	}
}
