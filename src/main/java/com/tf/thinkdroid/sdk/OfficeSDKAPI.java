/*
 * Opens or creates documents by starting an activity. Every public entry point runs the same gate:
 * expiredTrial, then a format check in TFLauncherUtils. It then builds the launch intent with
 * TFLauncherUtils.getModuleIntent, decorates it in appendOption, and calls startActivity. Results
 * are 0 on success, -88 when the trial has expired, -3 for an unsupported extension, -4 for
 * newDocument in read-only builds, and -99 when no intent was built. registerSdkInterface fills a
 * static field that appendOption reads, so it must be called before opening for the user
 * configuration to be attached.
 */
package com.tf.thinkdroid.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lordedor.office.sdk.common.SdkInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OfficeSDKAPI {
    private static final String TAG = "OfficeSDKAPI";
    /**
     * Static and shared by every instance; while it is null, appendOption adds no configuration
     * extra.
     */
    public static SdkInterface mSdkInterface;
    public final static String SDK_EXTRA_KEY_PARCELABLE_DATA = "sdk-config"; // SDK Intent Extra Key String

    //Trial version
    public static final long LIMIT = 1296008294L;                 //Trial limit
    private static final String TRIAL_END_DATE = "2022-03-31";	//Trial version limit

    /**
     * Picks one of two expiry modes from TRIAL_END_DATE: a date string expires after that day
     * ends, and "installlimit" expires LIMIT milliseconds after first install. A parse failure or
     * a missing package info counts as not expired.
     */
    private boolean expiredTrial(Context context) {
        boolean isExpried = false;

        // The literal strings "null" and "installlimit" act as sentinels, so neither is parsed as
        // a date.
        if ((!"null".equals(TRIAL_END_DATE)) && !("installlimit".equals(TRIAL_END_DATE))) {
            // check limit date
            try {
                Date endDate = null;
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                endDate = dataFormat.parse(TRIAL_END_DATE);
                // parse yields midnight at the start of the end day in the default time zone.
                // Adding one day (86,400,000 ms) plus a further 552 ms keeps the whole end day
                // usable.
                endDate.setTime(endDate.getTime() + (24 * 60 * 60 * 1000) + 552);

                Date nowDate = new Date(System.currentTimeMillis());
                Log.d(TAG, "expiredTrial(): trial version endDay = " + endDate);

                // A negative compareTo means the cutoff is already in the past.
                if (endDate.compareTo(nowDate) < 0)
                    return true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (TRIAL_END_DATE.equals("installlimit")) {
            try {
                PackageInfo pckInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                // LIMIT is in milliseconds and is added to the install timestamp from
                // PackageManager.
                if ((pckInfo.firstInstallTime + LIMIT) < System.currentTimeMillis()) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return isExpried;
    }

    /**
     * The checks run in a fixed order, so an expired trial reports -88 even for an unsupported
     * file.
     */
    public int openDocument(Context context, String filePath, Integer closeType) {
        Log.d(TAG, "openDocument() ");

        Intent intent = null;
        int result = 0;

        if (this.expiredTrial(context)) {
            return -88; // license expired
        }

        if (TFLauncherUtils.isSupportedFormat(context, filePath) == false) {
            return -3; // extension not supported
        }

        intent = TFLauncherUtils.getModuleIntent(context, filePath);
        // appendOption runs before the null check below. It leaves a null intent untouched, so the
        // check below still applies.
        appendOption(intent);

        if (intent != null)
            context.startActivity(intent);
        else
            result = -99; // unknown error

        return result;
    }

    /**
     * Same flow as openDocument, but the launch intent is a copy of the caller's intent, so its
     * action, extras and flags are carried over.
     */
    public int openDocument(Context context, String filePath, Integer closeType, Intent intent) {
        Log.d(TAG, "openDocument(intent) ");

        Intent retIntent = null;
        int result = 0;

        if (this.expiredTrial(context)) {
            return -88; // license expired
        }

        if (TFLauncherUtils.isSupportedFormat(context, filePath) == false) {
            return -3; // extension not supported
        }

        retIntent = TFLauncherUtils.getModuleIntent(context, filePath, intent);
        appendOption(retIntent);

        if (retIntent != null)
            context.startActivity(retIntent);
        else
            result = -99; // unknown error

        return result;
    }

    /**
     * Attaches a TFSDKConfig as a Parcelable extra built from the registered user configuration.
     * Read-only builds force bReadOnly on.
     */
    private void appendOption(Intent intent) {

        if (mSdkInterface == null || intent == null) { // no create sdk interface ==> default setting
            return;
        }

        TFSDKConfig config = new TFSDKConfig(mSdkInterface.mUserConfig);

        if (TFLauncherUtils.isSDKReadOnly()) {
            config.bReadOnly = true;
        }

        // isValidCID accepts every string, so the watermark is on exactly when strCID is null.
        if(mSdkInterface.mUserConfig.strCID == null){
            config.mUserConfigWaterMark = true;
        }
        else {
            if (isValidCID(mSdkInterface.mUserConfig.strCID) == false ) {
                config.mUserConfigWaterMark = true;
            }else {
                config.mUserConfigWaterMark = false;
            }
        }

        // Any non-null license-expire watermark turns the flag on; this method never sets it back
        // to false.
        if (mSdkInterface.mWaterMarkForLicenseExpire != null ) {
            config.mUserConfigWaterMarkForLicenseExpire = true;
        }

        intent.putExtra(SDK_EXTRA_KEY_PARCELABLE_DATA, config);
    }

    private boolean isValidCID(String strCID) {
        return true; // don't check
    }

    /**
     * Uses its own extension list (NEW_DOCUMENT_EXTENTION) instead of the open check. Read-only
     * builds are rejected with -4 before any intent is built.
     */
    public int newDocument(Context context, String filePath, Integer closeType) {
        Log.d(TAG, "newDocument() ");

        Intent intent = null;
        int result = 0;

        if (this.expiredTrial(context)) {
            return -88; // license expired
                    }

        if (TFLauncherUtils.isNewDocumentSupportedFormat(filePath) == false) {
            return -3; // extension not supported
        }

        if (TFLauncherUtils.isSDKReadOnly()) {
            return -4; // cannot create a new document in read-only mode
                    }

        intent = TFLauncherUtils.getModuleIntent(context, filePath);
        appendOption(intent);

        if (intent != null) {
            // The "newfile" extra is added after appendOption, so the launched activity receives
            // both the config and this flag.
            intent.putExtra("newfile", true);
            context.startActivity(intent);
        } else
            result = -99; // unknown error

        return result;
    }

    public void registerSdkInterface(SdkInterface mSdkInterface) {
        Log.d(TAG, "registerSdkInterface() ");

        OfficeSDKAPI.mSdkInterface = mSdkInterface;
    }

    public int getVersion() {
        Log.d(TAG, "getVersion() ");
        return SDKVersion.version;
                }
}
