package com.lordedor.drm;

import java.lang.reflect.Method;

/**
 * Looks up createDRMFile on a given handler object but invokes it on the owner's handler through
 * the owner's invoke.
 */
class DRMHandler$TFDRMHandlerWrapper {

    Object tfHandler;
    final DRMHandler owner;
    Class tfDRMException = null;
    Method methodCreateDRMFile = null;

    DRMHandler$TFDRMHandlerWrapper(DRMHandler owner, Object tfDrmHandler) {
        this.owner = owner;
        try {
            // tfDrmHandler is used only for the lookup and is not stored; the tfHandler field
            // stays null.
            Class clazz = tfDrmHandler.getClass();
            methodCreateDRMFile = clazz.getMethod("createDRMFile", String.class);

            // to check exception
            tfDRMException = Class.forName("com.tf.common.drm.DRMException");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        }
    }


    public Object createDRMFile(String path) {
        return this.owner.invoke(methodCreateDRMFile, path);
    }
}
