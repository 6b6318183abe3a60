/*
 * Gives the suite's Application a market licence check by overriding one factory method.
 */
package com.lordedor.office.sdk;

import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.license.LicenseVerifier;
import com.tf.thinkdroid.common.license.MarketLicenseVerifier;

/**
 * The office SDK's Application. An application that carries the office suite extends it, so the
 * suite's start-up (TFApplication) runs before its own. Its licence is checked on the market.
 */
public class TFSDKApplication extends TFApplication {

	@Override
	public LicenseVerifier createLicense() {
		// A new verifier bound to this application is made on every call.
		return new MarketLicenseVerifier(this);
	}
}
