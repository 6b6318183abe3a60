/*
 * Creates PDF document and writer objects by calling static create methods found through
 * reflection, looking each one up first in this class's own loader and then in the one from
 * ClassLoaderProvider. Both factory methods print any failure and return null.
 */
package com.tf.thinkdroid.common.dex.pdf;

import com.tf.drawing.IShape;
import com.tf.common.ClassLoaderProvider;

import java.lang.reflect.Method;

public class PdfFactory {
  static Class[] shapeParamTypes = new Class[] { IShape.class };
  static Class[] floatParamTypes = new Class[] { float.class, float.class, float.class, float.class };
  static Class[] writerParamTypes = new Class[] { PdfDocument2.class, String.class };

  public static PdfDocument2 createDocument(float x, float y, float w, float h){
    PdfDocument2 doc = null;
    try{
      String className = "com.lordedor.android.pdf.PdfDocument";
      String method = "create";
      // The x and y arguments are accepted but not used.
      Method m = findMethod(className, method, floatParamTypes);
      // the origin is always passed as 0,0
      doc = (PdfDocument2)m.invoke(null, 0.0F, 0.0F, w, h);
    } catch(Exception e){
      e.printStackTrace();
    }
    return doc;
  }

  public static PdfPage createWriter(PdfDocument2 doc, String path){
    PdfPage writer = null;
    try{
      String className = "com.lordedor.android.pdf.PdfWriter";
      String method = "create";
      Method m = findMethod(className, method, writerParamTypes);
      writer = (PdfPage)m.invoke(null, doc, path);
    } catch(Exception e){
      e.printStackTrace();
    }
    return writer;
  }
  
  /**
   * Any failure with the first loader, including a missing method, triggers a second lookup whose
   * own exceptions reach the caller; if this class's loader is null, null is returned and the
   * caller's invoke fails inside its catch.
   */
  private static Method findMethod(String className, String methodString, Class[] paramTypes) throws ClassNotFoundException, NoSuchMethodException {
    Method m = null;
    ClassLoader classLoader = PdfFactory.class.getClassLoader();
    if (classLoader != null) {
      try {
        m = classLoader.loadClass(className).getMethod(methodString, paramTypes);
      } catch(Exception e) {
        classLoader = ClassLoaderProvider.getClassLoader();
        if (classLoader != null) {
          m = classLoader.loadClass(className).getMethod(methodString, paramTypes);
        }
      }
    }
    return m;
  }
}
