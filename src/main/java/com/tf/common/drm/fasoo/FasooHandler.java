/*
 * Handler bound to one document path. It uses the provider's shared native handle to ask whether
 * the document is editable and to decrypt it to a destination path. A return of 0 means success;
 * isEditable turns failure into false, while decryptTo throws DRMException.
 */
package com.tf.common.drm.fasoo;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.drm.DRMException;

public class FasooHandler implements FasooDrmHandler {

    protected final String path;

    public FasooHandler(String path) {
        this.path = path;
    }

    @Override
    public final boolean isEditable() {
        boolean result = true;
        long retVal = FasooDRMHandlerSpi.IsEditable(FasooDRMHandlerSpi.adkInstance, path);
        if (retVal != 0) {
            result = false;
            TFLog.error(Category.COMMON, "[DRM] isEditable() to Failure. [error code : " + Long.toHexString(retVal) + "]");
        }
        else
            TFLog.info(Category.COMMON, "[DRM] isEditable() to succeeded !");

        return result;
    };

    @Override
    public void decryptTo(String dest) {

        // dest is the temporary path that DrmFile.openBinary creates. Throwing here means
        // openBinary never reaches the line that opens that file.
        long retVal = FasooDRMHandlerSpi.DecryptTo(FasooDRMHandlerSpi.adkInstance, path, dest);
        if (retVal != 0) {
            TFLog.error(Category.COMMON, "[DRM] decryption to Failure. [errorCode : " + Long.toHexString(retVal) + "]");
            throw new DRMException("");
        }
        else {
            TFLog.info(Category.COMMON, "[DRM] decryption to succeeded !");
        }
    };
 
}
