/*
 * Loads the OLE file system implementation by name through the loader from ClassLoaderProvider and
 * builds it with its no-argument constructor; any failure is rethrown as a RuntimeException.
 */
package com.tf.thinkdroid.common.dex.ole2;

import com.thinkfree.ole.WritableOleFileSystem;
import com.tf.common.ClassLoaderProvider;

public final class OleFileSystemLoader {

  public static WritableOleFileSystem createFileSystem() {
    String className = "com.tf.ole2.PoiOleFileSystem";
    try {
      return (WritableOleFileSystem) ClassLoaderProvider.getClassLoader().loadClass(className).newInstance();
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }

}
