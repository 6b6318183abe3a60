/*
 * A static façade that forwards both calls to one OfficeSDKAPI instance, created when the class
 * loads and shared by every caller.
 */
package com.lordedor.office.sdk;

import android.content.Context;

import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;

/**
 * The SDK's entry for host applications: registers the host's SdkInterface and opens documents
 * in the office screens. The answers are OfficeSDKAPI's: 0 when the screen is started, -3 for a
 * type the SDK cannot open, -88 once the trial has ended, -99 when no screen can be started.
 */
public final class OfficeAPI {

	private static final OfficeSDKAPI api = new OfficeSDKAPI();

	public static void registerSdkInterface(SdkInterface sdkInterface) {
		api.registerSdkInterface(sdkInterface);
	}

	public static int openDocument(Context context, String filePath, int closeType) {
		// closeType is boxed into an Integer before it is passed on; the result comes back
		// unchanged.
		return api.openDocument(context, filePath, Integer.valueOf(closeType));
	}
}
