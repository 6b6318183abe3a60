package com.tf.thinkdroid.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;

import com.tf.thinkdroid.R;

/**
 * Display and user facts shared by the document screens.
 */
public final class DisplayUtils {

	public static final int DEVICE_TYPE_TABLET = 1;
	public static final int DEVICE_TYPE_PHONE = 2;

	/**
	 * Returns DEVICE_TYPE_TABLET for a large or extra-large screen, else DEVICE_TYPE_PHONE.
	 */
	public static int getDeviceType() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
	}

	/**
	 * Returns the name written as the author of documents and comments: the name of the device's
	 * first account, or the unknown-name text when there is none (or the accounts may not be read).
	 */
	public static String getUserName(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			if (accounts != null && accounts.length > 0 && accounts[0].name != null) {
				return accounts[0].name;
			}
		} catch (SecurityException e) {
			// no permission to read the accounts
		}
		return context.getString(R.string.tfp_unknown_name);
	}

	/**
	 * A wake lock that keeps the processor running while a document is saved.
	 */
	public static PowerManager.WakeLock createWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "thinkdroid:save");
		lock.setReferenceCounted(false);
		return lock;
	}

	public static void acquireWakeLock(PowerManager.WakeLock lock) {
		if (lock != null && !lock.isHeld()) {
			lock.acquire();
		}
	}

	public static void releaseWakeLock(PowerManager.WakeLock lock) {
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}
}
