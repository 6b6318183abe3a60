/*
 * Reaches a DRM library by class name and reflection, with no compile-time link to it. getInstance
 * loads a handler class once, the constructor looks up its methods, and every public call goes
 * through invoke, which turns reflection failures into null and library exceptions into
 * DRMException. The query methods and runAgent swallow DRMException and answer false, while
 * createDRMFile and applyDRMFile let it through.
 */
package com.lordedor.drm;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DRMHandler {
    /**
     * The singleton instance. If the value is null, it is not created yet or
     * the handler class could not be loaded.
     */
    protected static DRMHandler instance = null;
    /**
     * Set once creating the handler throws; after that getInstance returns null without trying
     * again.
     */
    protected static boolean failed = false;
    protected Class mTfDRMException = null;
    protected Method methodIsLoggedIn = null;
    protected Method methodIsAgentActivated = null;
    protected Method methodCreateDRMFile = null;
    protected Method methodApplyDRMFile = null;
    protected Method methodIsDRMFile = null;
    protected Method methodIsAgentInstalled = null;
    protected Method methodRunAgent = null;

    protected Object mTfDrmHandler;

    /**
     * Lookups stop at the first missing method, so every later Method field and the exception
     * class stay null; their calls return null or false, and library exceptions then pass through
     * invoke unwrapped.
     */
    protected DRMHandler(Object handler) {
        this.mTfDrmHandler = handler;
        try {
            Class clazz = this.mTfDrmHandler.getClass();
            methodIsLoggedIn = clazz.getMethod("isLoggedIn");
            methodIsAgentActivated = clazz.getMethod("isAgentActivated");
            methodCreateDRMFile = clazz.getMethod("createDRMFile", String.class);
            methodApplyDRMFile = clazz.getMethod("applyDRMFile", String.class, String.class);
            methodIsDRMFile = clazz.getMethod("isDRMFile", String.class);
            methodIsAgentInstalled = clazz.getMethod("isAgentInstalled", Context.class);
            // runAgent is looked up with Integer.class, so the int requestCode is boxed to match
            // it when invoked.
            methodRunAgent = clazz.getMethod("runAgent", Activity.class, Integer.class);

            // to check exception
            mTfDRMException = Class.forName("com.tf.common.drm.DRMException");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        }
    }
    
	/**
	 * The first successful call fixes the handler and later calls ignore handlerName; the class
	 * needs an accessible no-argument constructor, and any Throwable from loading or creating it
	 * sets failed.
	 */
	public static DRMHandler getInstance(String handlerName) {
		if (instance == null && !failed) {
			synchronized (DRMHandler.class) {
				if (instance == null) {
					try {
						instance = new DRMHandler(Class.forName(handlerName).newInstance());
					} catch (Throwable e) {
						failed = true;
					}
				}
			}
		}

		return instance;
	}

	/**
	 * Uses the canonical path when it can be had; if that throws, the file's own toString is
	 * returned without any prefix stripping.
	 */
	private static String getNormalFilePath(File file) {
		String normalFilePath;
		try {
			normalFilePath = getNormalFilePath(file.getCanonicalPath());
		} catch (Exception e) {
			normalFilePath = file.toString();
		}
		return normalFilePath;
	}

	// Strips a URI scheme or drive prefix from the path.
	private static String getNormalFilePath(String filePath) {
		String normalFilePath;
		try {
			int i = filePath.indexOf("://");
			if( i >= 0 ) {
				normalFilePath = filePath.substring(i + 3);
			} else{
				normalFilePath = filePath.substring(filePath.indexOf(":") + 1);
			}
		} catch (Exception e) {
			normalFilePath = filePath;
		}
		return normalFilePath;
	}

	public DRMFile createDRMFile(File file) {
		
		// A DRMException from invoke propagates here. A null result, when the agent gives no file
		// or the lookup failed, is returned as null.
		Object value = invoke(methodCreateDRMFile, getNormalFilePath(file));
	    return value == null ? null : new DRMFile(value);
	}

	/**
	 * Unlike the File overload, the string is stripped as given, without canonicalizing.
	 */
	public DRMFile createDRMFile(String path) {
		Object value = invoke(methodCreateDRMFile, getNormalFilePath(path));
        return value == null ? null : new DRMFile(value);
	}

	public boolean isLoggedIn() {
		boolean isLoggedIn = false;
		try {
			Object value = invoke(methodIsLoggedIn);
			isLoggedIn = value != null && (Boolean) value;
		} catch (DRMException e) {
		}
        return isLoggedIn;
	}
	
	public boolean isAgentActivated(){
		boolean isAgentActivated = false;
		try {
			Object value = invoke(methodIsAgentActivated);
			isAgentActivated = value != null && (Boolean) value;
		} catch (DRMException e) {
		}
		
		return isAgentActivated;
	}
	
	public boolean isDRMFile(String filePath) {
		boolean idDRMFile = false;
		try {
			Object value = invoke(methodIsDRMFile, getNormalFilePath(filePath));
			idDRMFile = value != null && (Boolean) value;
		} catch (DRMException e) {
		}
        return idDRMFile;
	}

	/**
	 * With no try here, a DRMException reaches the caller; a missing method does nothing at all.
	 */
	public void applyDRMFile(File srcFile, File dstFile) {
		invoke(methodApplyDRMFile, getNormalFilePath(srcFile), getNormalFilePath(dstFile));
	}

	public void runAgent(Activity activity, int requestCode) {
		try {
			invoke(methodRunAgent, activity, requestCode);
		} catch (DRMException e) {
		}
	}
	public boolean isAgentInstalled(Context context) {
		boolean isAgentInstalled = false;
		try {
			Object value = invoke(methodIsAgentInstalled, context);
			isAgentInstalled = value != null && (Boolean) (value);
		} catch (DRMException e) {
		}
		return isAgentInstalled;
	}
    
    /**
     * A NullPointerException, as from a null target, yields null; any other RuntimeException that
     * is not an instance of the library's exception class is thrown on unchanged.
     */
    final Object invoke(final Method method, final Object... params) {
        if (method != null) {
            try {
                return method.invoke(this.mTfDrmHandler, params);
            } catch (NullPointerException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
                // The handler's own exception, or any other that the call throws, reaches here
                // wrapped by the reflective call, and reaches the caller as DRMException.
                throw new DRMException(e.getCause());
            } catch (RuntimeException e) {
                if (mTfDRMException == null || !mTfDRMException.isInstance(e))
                    throw e;
                throw new DRMException(e);
            }
        }
        return null;
    }

	static class TFDRMHandlerWrapper {

		Object tfHandler;
		final DRMHandler owner;
		Class tfDRMException = null;
		Method methodCreateDRMFile = null;

		TFDRMHandlerWrapper(DRMHandler owner, Object tfDrmHandler) {
			this.owner = owner;
			try {
				Class clazz = tfDrmHandler.getClass();
				methodCreateDRMFile = clazz.getMethod("createDRMFile", String.class);

				// to check exception
				tfDRMException = Class.forName("com.tf.common.drm.DRMException");
			} catch (NoSuchMethodException e) {
			} catch (ClassNotFoundException e) {
			}
		}


		/**
		 * Runs through the owner's invoke, so the result follows the same rules: null on a missing
		 * method or failed reflection, DRMException when the library throws.
		 */
		public Object createDRMFile(String path) {
			return this.owner.invoke(methodCreateDRMFile, path);
		}
	}
}
