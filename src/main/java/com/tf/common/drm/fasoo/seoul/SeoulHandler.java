/*
 * Decrypts the same way as its parent, but maps two native error codes to localized messages and
 * puts that text into the thrown DRMException. The resource bundle is loaded once per class, using
 * the default locale at class initialization.
 */
package com.tf.common.drm.fasoo.seoul;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.fasoo.FasooDRMHandlerSpi;
import com.tf.common.drm.fasoo.FasooHandler;
import com.tf.common.util.LocalizedResources;

import java.util.Locale;

public class SeoulHandler extends FasooHandler {
    private static LocalizedResources resources = LocalizedResources.getBundle("com.tf.common.drm.fasoo.SeoulDRMResource",
                                                        Locale.getDefault(), SeoulHandler.class.getClassLoader());


    public SeoulHandler(String path){
        super(path);
    }

    @Override
    public final void decryptTo(String dest) {
        long retVal = FasooDRMHandlerSpi.DecryptTo(FasooDRMHandlerSpi.adkInstance, path, dest);

        String msg = null;
        // The code is logged before the check, so both success and failure leave a log line.
        TFLog.info(Category.COMMON, "[DRM] decryption() [errorCode : " + Long.toHexString(retVal) + "]");
        if (retVal != 0) {
            if(retVal == 0x801) { 
                msg = resources.getString("DRM_CONNECTION_OPEN_ERROR_FAILED_BUSINESS");
            }else if(retVal == 0x802) {
                msg = resources.getString("DRM_CONNECTION_OPEN_ERROR_FAILED_RECORD");
            }else {
                TFLog.error(Category.COMMON, "[DRM] decryption to failure. [errorCode : " + Long.toHexString(retVal) + "]");
            }

            // For the two mapped codes the exception carries the localized text. Any other nonzero
            // code is logged as an error and thrown with a null message.
            throw new DRMException(msg);
        }
    }
}
