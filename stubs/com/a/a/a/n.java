/*
 * Stands in for Google Play licensing's (LVL, obfuscated com.a.a.a) LicenseChecker. There is no
 * Play licence service here: the stand-in server answers every check "not licensed", the policy
 * takes that answer and the callback hears the refusal on the main thread, as it would from Play.
 */
package com.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class n {
	private final Context context;
	private final w policy;
	private final String publicKey;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public n(Context context, w policy, String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	/** checks the licence; the callback hears the answer */
	public synchronized void a(final b callback) {
		// No Play service is asked: every check refuses, unlike LVL's checker, which binds to the
		// licensing service.
		handler.post(new Runnable() {
			public void run() {
				policy.processServerResponse(w.NOT_LICENSED);
				if (policy.allowAccess()) {
					callback.a();
				} else {
					callback.b();
				}
			}
		});
	}

	/** ends the connection to the licence service */
	public synchronized void a() {
		handler.removeCallbacksAndMessages(null);
	}
}
