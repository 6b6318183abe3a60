/*
 * Sends the save progress of an SDK-opened document as broadcasts addressed to this application's
 * own package. Each public method builds one intent with its action, plus the two path extras for
 * a finished save, and send restricts its delivery.
 */
package com.tf.thinkdroid.sdk.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the SDK's host application, by broadcasts within this application, how the saving of a
 * document it opened goes: saving started, saved (with the document's path before and after) or
 * failed.
 */
public final class OfficeSDKBroadCastUtil {

	/**
	 * The three actions a receiver filters on; each save sends one of them.
	 */
	public static final String ACTION_SAVING = "lordedor.action.sdk.document.SAVING";
	public static final String ACTION_SAVED = "lordedor.action.sdk.document.SAVED";
	public static final String ACTION_SAVE_ERROR = "lordedor.action.sdk.document.SAVE_ERROR";

	/**
	 * Extras of the saved broadcast only: the path the document was opened from and the path it
	 * was saved to.
	 */
	public static final String EXTRA_ORIGINAL_PATH = "lordedor.action.key.sdk.ORIGINAL_PATH";
	public static final String EXTRA_SAVED_PATH = "lordedor.action.key.sdk.SAVED_PATH";

	public static void onSaveing(Context context) {
		send(context, new Intent(ACTION_SAVING));
	}

	/**
	 * Either path may be passed as null; it is put into the intent as given.
	 */
	public static void onSaved(Context context, String originalPath, String savedPath) {
		Intent intent = new Intent(ACTION_SAVED);
		intent.putExtra(EXTRA_ORIGINAL_PATH, originalPath);
		intent.putExtra(EXTRA_SAVED_PATH, savedPath);
		send(context, intent);
	}

	public static void onSaveError(Context context) {
		send(context, new Intent(ACTION_SAVE_ERROR));
	}

	private static void send(Context context, Intent intent) {
		// Setting the package limits delivery to receivers inside this application.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
