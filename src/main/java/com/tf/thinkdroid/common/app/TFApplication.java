/*
 * Sets up the process-wide application object: onCreate adjusts system properties, turns on RTL
 * layout for right-to-left locales, loads optional debug property files, wraps the default crash
 * handler, and shows warning toasts for expiry, device-type and platform-build checks before
 * calling the superclass. It then creates the idle-timeout listener list and the product license.
 * IdleTimeoutReceiver reads that list back through iterateListeners, so listeners must be added
 * only after onCreate has run.
 */
package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.BuildConst;
import com.tf.base.DebugLog;
import com.tf.base.Features;
import com.tf.base.measure.Measure;
import com.tf.thinkdroid.common.license.LicenseVerifier;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.thinkfree.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TFApplication extends android.support.multidex.MultiDexApplication {

	/**
	 * Used as the delay for the unsupported-product message; the other toasts pass their own
	 * literal delays.
	 */
	private final int toastDelayMillis = 2000;

	private final String unsatisfiedLinkErrorName = "UnsatisfiedLinkError";
	private final String soMismatchMessage = "APK not match with so file. Please check so file.";

	/** the default exception handler */
	protected Thread.UncaughtExceptionHandler defaultExceptionHandler;
	/** a context wrapper */
	public static Context applicationContext;

	/**
	 * Stays null until onCreate finishes; addListener or iterateListeners called earlier would
	 * throw a NullPointerException.
	 */
	protected List listeners;
	/**
	 * Filled from createLicense at the end of onCreate and returned by getLicense.
	 */
	protected LicenseVerifier license;

	public Object lock;

	BroadcastReceiver receiver;

	public TFApplication() {
		super();

		listeners = null;
		license = null;

		lock = new Object();

		receiver = null;
	}

	@Override
	public void onCreate() {
		Measure.mark("INIT_OPEN", "start Application onCreate");
		applicationContext = this;

		String packageName = getApplicationContext().getPackageName();
		// Together with the device check below, this moves the system and cache folder names to an
		// alternate directory for this package prefix.
		boolean isLordedorApp = (packageName.startsWith("com.lordedor.office."));

		if (isLordedorApp || DeviceUtil.isLordedorDevice(applicationContext)) {
			if (DebugLog.isDebug())
				Log.d("TFApplication", "change sysfolder property to .Hnc from .thinkfree");

			System.setProperty("tfo.sysfolder", ".Hnc");
			System.setProperty("tfo.io.cache.dirname", ".Hnc");
		}

		// Enables RTL - If this feature is enabled, you don't have to worry
		// about RTL items.
		// The RTL items from XML or from java codes will be mirrored
		// automatically.
		try {
			// The flag constant is read by reflection. If the platform lacks the field,
			// NoSuchFieldException is caught below and RTL support is left unchanged.
			int FLAG_SUPPORTS_RTL = ApplicationInfo.class.getDeclaredField("FLAG_SUPPORTS_RTL").getInt(null);
			// Only acts when the flag is not already fully set in the application's flags.
			if ((getApplicationInfo().flags & FLAG_SUPPORTS_RTL) != FLAG_SUPPORTS_RTL) {
				boolean isRTLLanguagePack = false;
				String lang = Locale.getDefault().getLanguage();
				// Matches on the language prefix. For example, "ar" or "he" sets the RTL flag,
				// while "en" leaves the flags as they were.
				if (lang.startsWith("ar") || lang.startsWith("fa") || lang.startsWith("ur") || lang.startsWith("he")
						|| lang.startsWith("iw") || lang.startsWith("yi") || lang.startsWith("ji")) {
					isRTLLanguagePack = true;
				}
				if (isRTLLanguagePack) {
					ApplicationInfo applicationInfo = getApplicationInfo();
					applicationInfo.flags |= FLAG_SUPPORTS_RTL;
				}
			}
		} catch (NoSuchFieldException ignored) {
			ignored.printStackTrace();
		} catch (IllegalArgumentException ignored) {
			ignored.printStackTrace();
		} catch (IllegalAccessException ignored) {
			ignored.printStackTrace();
		}

		// If ./tfdebug.prop exists in the app's private files directory,
		// debug mode will be enabled.
		File exsdcard = getFilesDir();
		final File debugFile = new File(exsdcard, "tfdebug.prop");
		final File testDebugFile = new File(exsdcard, "tftestdebug.prop");

		// initialize debug mode.
		if (debugFile.isFile()) {
			// Debug mode is switched on before the properties are loaded, so the load messages are
			// logged.
			DebugLog.enableDebug(true);
			// A malformed or unreadable file makes loadDebugProperties throw a RuntimeException,
			// which aborts onCreate.
			loadDebugProperties(debugFile);
		}

		// initialize test debug mode.
		if (testDebugFile.isFile()) {
			Features.setTestDebug(true);
			loadDebugProperties(testDebugFile);
			Log.d("Memory", "testDebug");
		}

		// The previous handler is saved first so the replacement can forward to it.
		this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thr, Throwable ex) {
				// Outside debug mode, crashes go to the saved handler. In debug mode, uncaught
				// exceptions are dropped without being forwarded.
				if (!DebugLog.isDebug()) {
					if (null != defaultExceptionHandler) {
						defaultExceptionHandler.uncaughtException(thr, ex);
					}
				}
			}
		});

		if (getPackageName().equals("com.tf.thinkdroid.viewer.valueplus")) {
			if (!DebugLog.isDebug() && DebugTrace.isEnabled() == false) {
				showDelayedMessage("Sorry. This product dose not work on devices.", toastDelayMillis);
			}
		}
		// check expiration date
		Measure.mark("INIT_OPEN", TFApplication.class.getName() + ".onCreate-start");
		// A toast is shown only when the configured date parses and is earlier than the current
		// time. A parse failure is printed and skipped.
		if (!"2022-03-31".equals("null") && !"2022-03-31".equals("installlimit")) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = sf.parse("2022-03-31");
				Date currDate = new Date(System.currentTimeMillis());

				if (dt.compareTo(currDate) < 0) {
					showDelayedMessage("The trial period for this product has expired.", 4000);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// check if DeviceType is deny
		if (BuildConst.DENY_DEVICE_TYPE != null) {
			int currentDeviceType = DisplayUtils.getDeviceType();
			// Device type 1 is treated as tablet and 2 as phone. When the deny value contains
			// "tablet", the phone branch is never checked.
			if (BuildConst.DENY_DEVICE_TYPE.contains("tablet")) {
				if (currentDeviceType == 1) {
					showDelayedMessage("Sorry. This product dose not work on tablet.", 2000);
				}
			} else if (BuildConst.DENY_DEVICE_TYPE.contains("phone")) {
				if (currentDeviceType == 2) {
					showDelayedMessage("Sorry. This product dose not work on phone.", 2000);
				}
			}
		}

		// verify platform info
		try {
			// Any mismatch or lookup failure arrives here as InvalidParameterException and becomes
			// a toast, so startup continues.
			verifyPlatformBuild();
		} catch (InvalidParameterException e) {
			showDelayedMessage("Not supported Hardward - ensureValidPlatformBuild.", 2000);
		}

		AppInitializer.initialize(getApplicationContext());

		System.setProperty("tfo.user.name", DisplayUtils.getUserName(this));

		// The superclass onCreate runs only after all the checks and property setup above.
		super.onCreate();
		listeners = new ArrayList();

		// The base class returns null here, so getLicense is null unless a subclass overrides
		// createLicense.
		license = createLicense();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Measure.mark("APP_CLOSE", "TFApplication : end onTerminate");
	}

	private void showDelayedMessage(final String text, long delayDurationInMillis) {
		Handler handler = new Handler();
		// The toast is posted on the Handler of the thread that calls this method, which in
		// onCreate is the main thread, so it appears after onCreate returns.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(TFApplication.this, text, Toast.LENGTH_LONG).show();
			}
		});
		handler.postDelayed(new Runnable() {
			public void run() {
			}
		}, delayDurationInMillis);
	}

	/**
	 * Reads the file as java.util.Properties and merges every entry into the system properties,
	 * overwriting existing keys with the same name.
	 */
	private static void loadDebugProperties(File file) {
		try {
			DebugLog.log("Debug mode enabled. trying to load " + file);
			Properties props = new Properties();
			final FileInputStream fis = new FileInputStream(file);
			props.load(fis);
			// move the loaded properties into the system properties
			IOUtils.closeQuietly((Closeable) fis);
			System.getProperties().putAll(props);

			DebugLog.log("Loaded 'tfdebug.prop'");
			// Prints all of the loaded properties to standard error for inspection.
			props.list(System.err);

		} catch (Exception e) {
			// Any I/O or format error is rethrown unchecked, so the caller cannot ignore it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a live iterator over the shared list, so adding a listener while it is being
	 * iterated can cause a ConcurrentModificationException.
	 */
	public final Iterator iterateListeners() {
		return this.listeners.iterator();
	}

	public final LicenseVerifier getLicense() {
		return this.license;
	}

	/**
	 * add a sheet event listener.
	 */
	public final synchronized boolean addListener(IdleTimeoutAction sel) {
		// Duplicates are not checked, so adding the same action twice makes it fire twice.
		return listeners.add(sel);
	}

	/**
	 * create the receiver that hands idle timeouts to the listeners.
	 */
	public void initIdleReceiver() {
		// Only creates the receiver; nothing in this class registers it.
		receiver = new IdleTimeoutReceiver(this);
	}

	/**
	 * create product specific license.
	 * 
	 * @return LicenseVerifier
	 */
	public LicenseVerifier createLicense() {
		return null;
	}

	private void verifyPlatformBuild() {
		boolean hasPlatformRevision = "" != null && "".length() > 0;
		if (hasPlatformRevision) {
			String platformName = "";
			// The expected platform value is a colon-separated list of KEY=value pairs. For
			// example, "MODEL=X1:BRAND=Y" checks Build.MODEL against "X1" and Build.BRAND against
			// "Y".
			String[] platformExpectation = platformName.split(":");

			for (String pair : platformExpectation) {
				try {
					int equalIdx = pair.indexOf('=');
					String key = pair.substring(0, equalIdx);
					String expect = pair.substring(equalIdx + 1);
					// An unknown key or a pair without '=' throws inside this try block and is
					// reported as a verification failure.
					Field f = Build.class.getDeclaredField(key);
					Object actualValueInDevice = f.get(null);
					if (!actualValueInDevice.toString().equals(expect)) {
						throw new InvalidParameterException("Invalid OS build");
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new InvalidParameterException("Falid to verify hardware");
				}
			}
		}
	}

	static final class IdleTimeoutReceiver extends BroadcastReceiver {
		final TFApplication application;

		IdleTimeoutReceiver(TFApplication application) {
			super();
			this.application = application;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// For each broadcast, every listener whose action equals the intent's action gets
			// onTimeout, in the order the listeners were added.
			for (Iterator iterator = application.iterateListeners(); iterator.hasNext();) {
				IdleTimeoutAction listener = (IdleTimeoutAction) iterator.next();
				if (intent.getAction().equals(listener.getAction())) {
					listener.onTimeout(context);
				}
			}
		}
	}
}
