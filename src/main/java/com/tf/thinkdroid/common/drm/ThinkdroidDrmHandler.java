/*
 * Wraps the DRM provider class named in getInstance2 in one shared DrmManager created lazily, and
 * reaches the capture-lock class com.softcamp.mobilekeeper.SCMobileKeeper only through reflection,
 * so a missing class ends in a logged Throwable. Callers get the handler from getInstance2, which
 * returns null when no provider can be used. checkDrm and decreaseOpenCount then forward to the
 * provider held by the superclass, cast to IThinkdroidDRMHandlerSpi. The capture-lock methods are
 * static and build a new keeper object on each call.
 */
package com.tf.thinkdroid.common.drm;

import android.content.Context;
import android.util.Log;

import com.tf.common.drm.DrmManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Thinkdroid's DRM handler
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ThinkdroidDrmHandler extends DrmManager {

  private ThinkdroidDrmHandler(IThinkdroidDRMHandlerSpi provider) {
    super(provider);
  }

  /**
   * Returns the handler of the configured DRM provider.
   *
   * @return the handler, or null if no provider is configured or it failed to load
   */
  public static final ThinkdroidDrmHandler getInstance2() {
    String p = "${drmprovider}";
    // An empty provider name means no DRM, so null is returned without touching the shared
    // instance.
    if ("".equals(p)) {
      return null;
    } else {
      return loadProvider(p);
    }
  }

  private static ThinkdroidDrmHandler loadProvider(String p) {
    // the provider name was not substituted at build time
    if (p.indexOf('$') >= 0) {
      return null;
    }
    // Checked again inside the lock so that two racing threads create only one handler. Once
    // initFailed is set, later calls skip loading and return the instance, which is still null.
    if (instance == null && !initFailed) {
      synchronized (ThinkdroidDrmHandler.class) {
        if (instance == null) {
          try {
            // The class needs an accessible no-argument constructor and must implement
            // IThinkdroidDRMHandlerSpi. Any Throwable from loading, construction or the cast is
            // logged and marks the init as failed.
            IThinkdroidDRMHandlerSpi lic = (IThinkdroidDRMHandlerSpi) Class.forName(p).newInstance();
            instance = new ThinkdroidDrmHandler(lic);
          } catch (Throwable e) {
            Log.e("Thinkdroid", "ThinkdroidDRMHandler init failed !", e);
            initFailed = true;
          }
        }
      }
    }
    return (ThinkdroidDrmHandler) instance;
  }

  public static boolean isCaptureLockSupported(Context context) {
    boolean supported = false;
    try {
      // Support means the class loads and a keeper can be constructed with this context; the
      // keeper built for the test is discarded.
      supported = (createKeeper(context) != null);
    } catch (Throwable e) {
      Log.d("ThinkdroidDRM", "CaptureLock not supported.", e);
      e.printStackTrace();
    }
    Log.d("ThinkdroidDRM", "CaputreLock Supported = " + supported);
    return supported;
  }

  private static Object createKeeper(Context context) throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException, InvocationTargetException {
    Class<?> clazzSCMobileKeeper = Class.forName("com.softcamp.mobilekeeper.SCMobileKeeper");
    Constructor<?> constructorSCMobileKeeper = clazzSCMobileKeeper.getConstructor(Context.class);
    Object objectSCMobileKeeper = constructorSCMobileKeeper.newInstance(context);
    return objectSCMobileKeeper;
  }

  public static void setCaptureLock(Context context, boolean enable) {
    try {
      enable = true;

      // Any failure in the lookup, construction or invocation is logged and swallowed, so callers
      // get no sign of it.
      Class<?> clazzSCMobileKeeper = Class.forName("com.softcamp.mobilekeeper.SCMobileKeeper");
      Method methodSCMobileKeeper = clazzSCMobileKeeper.getMethod("enableCaptureLock", boolean.class);
      Object objectSCMobileKeeper = createKeeper(context);
      methodSCMobileKeeper.invoke(objectSCMobileKeeper, enable);

      Log.d("ThinkdroidDRM", "enableCaptureLock = " + enable);
    } catch (Throwable e) {
      Log.d("ThinkdroidDRM", "CaptureLock not supported.", e);
      e.printStackTrace();
    }
  }

  /**
   * check DRM
   */
  public final boolean checkDrm(Context activity) {
    return ((IThinkdroidDRMHandlerSpi) super.getProvider()).checkDrm();
  }

  /**
   * Counts one opening of the DRM document off the openings its licence allows (the provider
   * keeps the count).
   */
  public final void decreaseOpenCount(String documentKey) {
    ((IThinkdroidDRMHandlerSpi) super.getProvider()).decreaseOpenCount(documentKey);
  }
}
