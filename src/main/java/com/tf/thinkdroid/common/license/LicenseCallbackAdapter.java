/*
 * Bridges the com.a.a.a.b interface to a LicenseCallback. Each of its three methods posts the
 * matching onResult or onError call through a new Handler and releases the verifier after that
 * call.
 */
package com.tf.thinkdroid.common.license;

import android.os.Handler;

final class LicenseCallbackAdapter implements com.a.a.a.b {
    
	final MarketLicenseVerifier licenseVerifier;

	/** the LicenseCallback */
    LicenseCallback callback;
    
    public LicenseCallbackAdapter( MarketLicenseVerifier licenseVerifier, LicenseCallback callback ) {
		this.licenseVerifier = licenseVerifier;
        this.callback = callback; 
    }

    /**
     * Posts onResult(true), then releases the verifier. new Handler() binds to the calling
     * thread's Looper, so that thread must have one.
     */
    @Override
    public final void a() {
    	new Handler().post(new Runnable() {
    		@Override
			public void run() {
    			callback.onResult(true);
    			licenseVerifier.release();
    		}
    	});
    }

    /**
     * Same sequence as above, but with onResult(false).
     */
    @Override
    public final void b() {
    	new Handler().post(new Runnable() {
    		@Override
			public void run() {
    	        callback.onResult(false);
    	        licenseVerifier.release();
    		}
    	});
    }

    @Override
    public final void a(com.a.a.a.c error) {
           //  0x0500 ~ 0x0506 : error code about the checking license process.
        int errorCode = 0;
        // Maps each listed error to a code from 0x0500 to 0x0506, with 0x0501 unused. Any other
        // value throws IllegalArgumentException before anything is posted, so no callback is made
        // and the verifier is not released.
        switch(error) {
          case INVALID_PACKAGE_NAME:
            errorCode = 1280; // 0x0500;
            break;

          case NON_MATCHING_UID:
            errorCode = 1282; // 0x0502;
            break;

          case NOT_MARKET_MANAGED:
            errorCode = 1283; // 0x0503;
            break;
            
          case CHECK_IN_PROGRESS :
              errorCode = 1284; // 0x0504;
              break;

          case INVALID_PUBLIC_KEY:
        	  errorCode = 1285; // 0x0505;
        	  break;

          case MISSING_PERMISSION:
        	  errorCode = 1286; // 0x0506;
        	  break;

          default:
            throw new IllegalArgumentException("Unknown error code : " + error);
          }

    	// Copied into a final local so the anonymous Runnable can capture it.
    	final int ec = errorCode;
    	new Handler().post(new Runnable() {
    		@Override
			public void run() {
    	        callback.onError(ec);
    	        licenseVerifier.release();
    		}
    	});
    }
}
