package com.lordedor.drm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective proxy over a DRM library file object; if a lookup fails, the matching calls return
 * defaults.
 */
public class DRMFile {
    protected Method methodIsEditable = null;
    protected Method methodIsWritable = null;
    protected Method methodGetOpenCount = null;
    protected Method methodGetPrintCount = null;
    protected Method methodGetProperties = null;
    protected Method methodDecreasePrintCount = null;
    protected Method methodDecreaseOpenCount = null;
    protected Method methodDecryptTo = null;
    protected Class tfDRMException = null;

    protected Object drmFile;

    /**
     * Wraps a DRM file object of the underlying DRM library, whose methods
     * are called by reflection.
     */
    DRMFile(Object tfDrmFile) {
        this.drmFile = tfDrmFile;

        // set methods
        try {
            // tfDrmFile is never null: the handler's createDRMFile returns null instead of a
            // DRMFile when its invocation yielded null.
            Class clazz = tfDrmFile.getClass();
            // Lookups stop at the first missing method or class; every later Method field stays
            // null, and invoke returns null for it.
            methodIsEditable = clazz.getMethod("isEditable");
            methodIsWritable = clazz.getMethod("isWritable");
            methodGetOpenCount = clazz.getMethod("getOpenCount");
            methodGetPrintCount = clazz.getMethod("getPrintCount");
            methodGetProperties = clazz.getMethod("getProperties");
            methodDecreasePrintCount = clazz.getMethod("decreasePrintCount");
            methodDecreaseOpenCount = clazz.getMethod("decreaseOpenCount");
            methodDecryptTo = clazz.getMethod("decryptTo", String.class);

            // to check exception
            tfDRMException = Class.forName("com.tf.common.drm.DRMException");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Returns null when the method is missing or reflection fails; an exception that the call
     * itself throws is thrown on as DRMException.
     */
    private Object invoke(Method method, Object... params) {
        if (method != null){
            try {
                return method.invoke(this.drmFile, params);
            } catch (NullPointerException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
                // The handler's own exception, or any other that the call throws, reaches here
                // wrapped by the reflective call, and reaches the caller as DRMException.
                throw new DRMException(e.getCause());
            } catch (RuntimeException e) {
                // Only a RuntimeException of the library's DRMException class becomes a
                // DRMException. Any other RuntimeException, or any when that class did not load,
                // is rethrown unchanged.
                if (tfDRMException == null || !tfDRMException.isInstance(e))
                    throw e;
                throw new DRMException(e);
            }
        }
        return null;
    }

    public boolean isEditable() {
        Object retValue = invoke(methodIsEditable);
        // A null result, from a missing method or a failed call, is reported as false.
        return retValue == null ? false : (Boolean) retValue;
    }

    public boolean isWritable() {
        Object retValue = invoke(methodIsWritable);
        return retValue == null ? false : (Boolean) retValue;
    }

    public int getOpenCount() {
        Object retValue = invoke(methodGetOpenCount);
        // A null result is reported as 0, so a failed lookup cannot be told apart from a real
        // count of zero.
        return retValue == null ? 0 : (Integer) retValue;
    }

    public int getPrintCount() {
        Object retValue = invoke(methodGetPrintCount);
        return retValue == null ? 0 : (Integer) retValue;
    }

    public Object getProperties() {
        // May be null for the same reasons invoke returns null.
        Object retValue = invoke(methodGetProperties);
        return retValue;
    }

    public void decreasePrintCount() {
        invoke(methodDecreasePrintCount);
    }

    public void decreaseOpenCount() {
        invoke(methodDecreaseOpenCount);
    }

    public void decryptTo(String dstFilePath) {
        invoke(methodDecryptTo, dstFilePath);
    }
}
