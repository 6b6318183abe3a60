/*
 * Creates the OLE file system factory by class name through MultiDexSupport.createInstance,
 * turning a failed load into an unchecked RuntimeException after printing its trace.
 */
package com.tf.thinkdroid.common.dex.fastole2;

import com.thinkfree.ole.IOleFileSystemFactory;
import com.tf.thinkdroid.common.dex.MultiDexSupport;

public final class FastOle2Support extends MultiDexSupport {

  public static IOleFileSystemFactory getOleFileSystemFactory() {
    try {
      return (IOleFileSystemFactory) createInstance("com.tf.fastole2.TFOleFsFactory");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage(), e);
    }    
  }
}
