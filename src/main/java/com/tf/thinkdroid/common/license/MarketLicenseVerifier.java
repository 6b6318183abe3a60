/*
 * Builds the objects that run a market license check from the app context, the device's
 * ANDROID_ID, the package name and LicenseConstants.SALT. checkLicense wraps each callback in a
 * LicenseCallbackAdapter, which calls release once an outcome is delivered.
 */
package com.tf.thinkdroid.common.license;

import android.content.Context;
import android.provider.Settings;

import com.a.a.a.g;
import com.a.a.a.n;
import com.a.a.a.w;

public final class MarketLicenseVerifier implements LicenseVerifier {
    
    private Context context = null;
    
    private n licenseChecker = null;

    private w policy = null; // policy implementation class

    public MarketLicenseVerifier( Context context ) {
        this.context = context;

        // Construct the LicenseChecker with a policy.
        String android_id = Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID); // device id
        policy = new w(this.context, new g(
                LicenseConstants.SALT, this.context.getPackageName(), android_id));
        licenseChecker = new n(this.context, policy,
                "YOUR_BASE64_LICENSE_PUBLIC_KEY");
    }

    @Override
    public void release() {
        licenseChecker.a();
    }

    @Override
    public void checkLicense(LicenseCallback callback) {
        try {
            // A ClassCastException here is only printed; this method never calls the callback
            // itself.
            licenseChecker.a(new LicenseCallbackAdapter(this, callback));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
