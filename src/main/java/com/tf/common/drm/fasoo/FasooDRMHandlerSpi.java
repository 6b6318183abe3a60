/*
 * Connects the DRM provider calls to a native library. Static initialization loads two native
 * libraries, stores a native instance handle in adkInstance and fails if that handle is -1. Each
 * provider method passes the handle to a native call and treats a return of 0 as success, logging
 * any other code in hex. Handlers created here use the same public handle for their own native
 * calls.
 */
package com.tf.common.drm.fasoo;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DrmHandler;
import com.tf.common.util.NativeLibraryLoader;

/**
 * The Spi class to communicate with the FasooDRM Adaptor.
 * 
 * 
 */
public class FasooDRMHandlerSpi implements IFasooDRMHandlerSpi {
	
	static {
		// Static blocks and field initializers run in source order, so both libraries load before
		// GetAdkInstance runs below. An exception thrown here makes class initialization fail with
		// ExceptionInInitializerError, and the class cannot be used.
		boolean loaded1 = NativeLibraryLoader.loadLibrary("f_adkBridge");
		boolean loaded2 = NativeLibraryLoader.loadLibrary("f_extadk");
		if (!loaded1 || !loaded2) {
			throw new DRMException("Native code library failed to load");
		}
	}
	
	/**
	 * This is the shared handle passed as the first argument to each native call here and in the
	 * handlers.
	 */
	public static final long adkInstance = GetAdkInstance();
	
	static { if (adkInstance == -1) { throw new DRMException("ADK HINSTANCE failed to load"); }}
	
    @Override
    public DrmHandler createHandler(String path) {
        // Subclasses override this to supply a different handler type while keeping these native
        // calls.
        return new FasooHandler(path);
    };
	
	@Override
	public final boolean initialize() {
		boolean result = true;
		// A nonzero code is reported as false rather than thrown, unlike applyDRM.
		long retVal = AdkInitialize(adkInstance);
		
		if (retVal == 0)
			TFLog.info(Category.COMMON, "[DRM] f_extadk Initialized succeeded !");
		else {
			result = false;
			TFLog.info(Category.COMMON, "[DRM] f_extadk Initialized Failure. [error code : " + Long.toHexString(retVal) + "]");
		}
		return result;	
	}
	
	@Override
	public final void applyDRM(String sourcePath, String targetPath) {
		// Failures are logged and reported to the caller as a DRMException.
		long retVal = ApplyDRMSecure(adkInstance, sourcePath, targetPath);
		if (retVal == 0)
			TFLog.info(Category.COMMON, "[DRM] applyDRM succeeded !");
		else {
			TFLog.info(Category.COMMON, "[DRM] applyDRM Failure. [error code : " + Long.toHexString(retVal) + "]");
			throw new DRMException("applyDRM failed. [error code : " + Long.toHexString(retVal) + "]");
		}
	}

	@Override
	public final boolean isDRMFile(String filepath) {
		boolean result = true;
		// Any nonzero code yields false, so the caller cannot tell a native error from an
		// unprotected file; only the log line carries the code.
		long retVal = IsDRMSecureFile(adkInstance, filepath);
		if (retVal != 0) {
			result = false;
			TFLog.info(Category.COMMON, "[DRM] document is Not DRMFile ! or [errorCode : " + Long.toHexString(retVal) + "]");
		}
		else 
			TFLog.info(Category.COMMON, "[DRM] document is DRMFile !");
		return result;
	}

	@Override
	public final void encryptInPlace(String filepath) {
	}
	

    static public native long AdkInitialize(long hInstance);
    static public native long IsEditable(long hInstance, String fullPath);
    static public native long IsDRMSecureFile(long hInstance, String fullPath);
    static public native long ApplyDRMSecure(long hInstance, String strPlainFile, String strSecureFile);
    static public native long DecryptTo(long hInstance, String fullPath, String strSecureFile);
    static public native long GetAdkInstance();
}
