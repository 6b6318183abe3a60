package com.tf.thinkdroid.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.tf.thinkdroid.R;

import java.util.Date;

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
	 * The date and time in the user's formats, for example "12/14/2026 3:05 AM".
	 */
	public static String formatDate(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}
}
