/*
 * Reaches the OLE property set implementation by reflection through the loader from
 * ClassLoaderProvider, calling either one of its static factory methods or its InputStream
 * constructor.
 */
package com.tf.thinkdroid.common.dex.ole2;

import com.thinkfree.ole.PropertySet;
import com.tf.common.ClassLoaderProvider;

import java.io.InputStream;

public final class OlePropertySets {

  public static PropertySet createSummaryInformation() {
    PropertySet ps = null;
    try {
      java.lang.reflect.Method m = ClassLoaderProvider.getClassLoader().loadClass("com.tf.ole2.PoiPropertySet")
        .getDeclaredMethod("createSummaryInformation", new Class[0]);

      // The method is static, so the target is null; on any failure the trace is printed and null
      // is returned, so callers must check for null.
      ps = (PropertySet) m.invoke(null, new Object[0]);
    } catch(Exception e) {
      e.printStackTrace();
    }
    return ps;
  }

  public static PropertySet createDocumentSummaryInformation() {
    PropertySet ps = null;
    try {
      java.lang.reflect.Method m = ClassLoaderProvider.getClassLoader().loadClass("com.tf.ole2.PoiPropertySet")
        .getDeclaredMethod("createDocumentSummaryInformation", new Class[0]);

      ps = (PropertySet) m.invoke(null, new Object[0]);
    } catch(Exception e) {
      e.printStackTrace();
    }
    return ps;
  }

  public static PropertySet readPropertySet(InputStream in) {
    try {
      // Unlike the two factory methods, a failure here is rethrown as a RuntimeException instead
      // of returning null.
      return (PropertySet) ClassLoaderProvider.getClassLoader().loadClass("com.tf.ole2.PoiPropertySet")
        .getConstructor(new Class[] { InputStream.class })
        .newInstance(new Object[] { in });
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
}
