/*
 * DRM provider backed by one native library. Static initialization loads the library, stores a
 * native instance handle and fails if that handle is -1. Each operation passes the handle to a
 * native call, where 0 means success. Encryption failures throw DRMException, the file check
 * returns false, and initialize does no native work. createHandler binds a handler to each path,
 * and subclasses may replace that handler type.
 */
package com.tf.common.drm.markany;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DrmHandler;
import com.tf.common.util.NativeLibraryLoader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MarkanyDRMHandlerSpi implements IMarkanyDRMHandlerSpi {

    static {
        // The library must load before GetDsInstance runs in the field initializer below, because
        // static parts initialize in source order. An exception here fails class initialization.
        boolean loaded = NativeLibraryLoader.loadLibrary("DsTFBridge");
        if (!loaded) {
            throw new DRMException("[DRM] Native code library failed to load");
        }
    }
    
    public static final long dsInstance = GetDsInstance();
    
    static { if (dsInstance == -1) { throw new DRMException("[DRM] DsHINSTANCE failed to load"); }}
    
    @Override
    public final boolean initialize() {
        return true;
    }

    @Override
    public final void applyDRM(String sourcePath, String targetPath) {
        long retVal = DsEncryptFileInPlace(dsInstance, targetPath, sourcePath);
    
        boolean success = (retVal == 0) ? true : false;
        TFLog.info(Category.COMMON, "[DRM] encryption is succeded ? " + success + " " + retVal);
        if (!success) {
            throw new DRMException("[DRM] encryption is failed");
        }    
    }
    
    @Override
    public final boolean isDRMFile(String filepath) {
        long retVal = DsFileCheck(dsInstance, filepath);
        // Any nonzero code, whether an error or not, yields false.
        boolean success = (retVal == 0) ? true : false;
        TFLog.info(Category.COMMON, "[DRM] document is drmFile? " + success);
        return success;
    }


    @Override
    public final void encryptInPlace(String path) {
        // This native call takes a single path. A nonzero code is logged with its raw value and
        // thrown as DRMException.
        long retVal = DsEncryptFileInPlaceA(dsInstance, path);
        boolean success = (retVal == 0) ? true : false;
        TFLog.info(Category.COMMON, "[DRM] encryption is succeded ? " + success + " " + retVal);
        if (!success) {
            throw new DRMException("[DRM] encryption is failed");
        }
    }

    @Override
    public DrmHandler createHandler(String path) {
        return new MarkanyHandler(path);
    }

    static public native long GetDsInstance();
    static public native long DsFileCheck(long hInstance, String filePath);
    //applyDRM
    static public native long DsEncryptFileInPlace(long hInstance, String srcFilePath, String protectFilePath);
    static public native long DsEncryptFileInPlaceA(long hInstance, String path);
}
