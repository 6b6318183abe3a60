/*
 * Copies a dex archive from the app's assets into a private directory, records its path in the
 * system property tfm.dex.path, and later supplies a class loader through which other classes are
 * created by name. That property marks installation: installDex sets it, isNotInstalled reads it,
 * and getDexClassLoader uses it to decide whether to add the copied file to the app's class
 * loader. The static classLoader field is filled once by whichever of getDexClassLoader or
 * getDefaultClassLoader runs first, and both return it afterwards, so call order decides which
 * loader createInstance uses.
 */
package com.tf.thinkdroid.common.dex;

import android.content.Context;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.base.measure.Measure;
import com.tf.thinkdroid.multidex.MultiDexInstaller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MultiDexSupport {

  static ClassLoader classLoader;
  /**
   * One copy buffer is shared by all calls; installDex is synchronized, so only one copy uses it
   * at a time.
   */
  static byte[] buffer = new byte[8192];
  static String logTag = "DexSupport";

  private static synchronized void installDex(Context context, String name) {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    
    Measure.mark("INIT_OPEN", "MultiDexSupport.installDex - start");
    
    // Returns early once the path property is set, so the asset is copied at most once per
    // process.
    if(isNotInstalled() == false) {
      Measure.mark("INIT_OPEN", "MultiDexSupport.installDex - already installed");
      return;
    }
    
    long start = System.currentTimeMillis();
    File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
    
    //이름 설정
    String baseName = name;
    String ext = null;
    int last = baseName.lastIndexOf('.');
    if(last >= 0){
      baseName = name.substring(0, last);
      ext = name.substring(last);
    }
    // For "secondary.jar" the base becomes "secondary", the text between the parentheses is
    // appended after an underscore, and ".jar" is put back, so a different suffix yields a
    // different file name instead of reusing an older copy.
    String suffix = "201014(R356541)";
    if(suffix.indexOf('$') < 0){
      int first = suffix.indexOf('(');
      if(first >= 0){
        last = suffix.indexOf(')');
        if(last >= 0)
          baseName += '_' + suffix.substring(1 + first, last);
        else
          baseName += '_' + suffix.substring(1 + first);
      } else 
        baseName += '_' + suffix;
    }    
    String fileName;
    if(ext != null){
      fileName = baseName + ext;
    } else {
      fileName = baseName;
    }

    File dexFile = new File(dexDir, fileName);
    String dexPath = dexFile.getAbsolutePath();

    File f = new File(dexPath);
    
    Measure.mark("INIT_OPEN", "MultiDexSupport.installDex - dexPath : "+dexPath);
    
    // An existing file with the derived name is reused as is, and only its path is published.
    if(!f.exists()){
      Log.d(logTag, "install new dex: "+dexPath);
      try {
        bis = new BufferedInputStream(context.getAssets().open(name));
        bos = new BufferedOutputStream(new FileOutputStream(f));
        int len;
        while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
          bos.write(buffer, 0, len);
        }
        bos.flush();
        System.setProperty("tfm.dex.path", f.getAbsolutePath());
      } catch (Exception e) {
        Log.d(logTag, "install dex failed");
        // The partial file is removed and the property stays unset, so a later call tries the copy
        // again.
        f.delete();
      } finally {
        if(bos != null){
          try {
            bos.close();
            bis.close();
          } catch (Exception ignore) {
          }
        }
      }
    }else{
      Log.d(logTag, "install dex skip: "+dexPath);
      System.setProperty("tfm.dex.path", dexPath);
    }
    
    long end = System.currentTimeMillis();
    Log.d(logTag, "MultiDexSupport.installDex() in ms. " + (end - start));
    
    Measure.mark("INIT_OPEN", "MultiDexSupport.installDex - end");
    
  }

  public static boolean isNotInstalled() {
    return System.getProperty("tfm.dex.path") == null;
  }

  public static void installSecondaryDex(Context context) {
    installDex(context, "secondary.jar");
  }
  
  public static synchronized ClassLoader getDexClassLoader(Context context) {
    context = context.getApplicationContext();
    File dexDir = context.getDir("dexdex", Context.MODE_PRIVATE);
    Log.d(logTag, "dexDir :"+dexDir.getAbsoluteFile().toString());
    Log.d(logTag, "getDexClassLoader");
    // Only the first call does the work; later calls return the cached loader even when given
    // another context.
    if(classLoader == null) {
      String dexPath = System.getProperty("tfm.dex.path");
      Log.d(logTag, "getDexClassLoader:"+dexPath);
      if(dexPath == null || !(new File(dexPath)).exists()) {
        Log.d(logTag, "DexClassLoader not found. Using default classloader!");
        classLoader = MultiDexSupport.class.getClassLoader();
      } else {
        long start = System.currentTimeMillis();
        List files = new ArrayList();
        File file = new File(dexPath);
        files.add(file);
        // The copied file is added to the application's own loader, with dexdex as the directory
        // for its optimized output, and that loader is then cached.
        MultiDexInstaller.install(context.getClassLoader(), dexDir, files);
        classLoader = context.getClassLoader();
        long end = System.currentTimeMillis();
        Log.d(logTag, "loading dexloader:"+(end-start)+"ms elapsed!");
      }
    }
    return classLoader;
  }
  
  /*
  *클래스로더를 dex파일에서 가져오는 것 대신 이 클래스의 클래스로더를 그대로 사용 
  */
  private static synchronized ClassLoader getDefaultClassLoader() {
    Log.d(logTag, "getDexClassLoader");
    if(classLoader == null) {    
          classLoader = MultiDexSupport.class.getClassLoader();
          Log.d(logTag, "DexClassLoader not found. Using default classloader!");
          classLoader = MultiDexSupport.class.getClassLoader();
    }
    return classLoader;
  }

  protected static Object createInstance(String classname) throws ClassNotFoundException {
    // Takes this class's own loader instead of the dex path, unless getDexClassLoader has already
    // cached a different one.
    ClassLoader classLoader = getDefaultClassLoader();
    if(classLoader == null) {
      String message = "ClassLoader not found. install first!";
      TFLog.error(TFLog.Category.COMMON, message);
      throw new ClassNotFoundException(classname);
    }
    
    try {
      Class c = classLoader.loadClass(classname);
      // Needs a public no-argument constructor; any load or construction failure is rethrown as
      // ClassNotFoundException with the cause attached.
      return c.newInstance();
    } catch (Exception e) {
      throw new ClassNotFoundException(classname, e);
    }
  }
}
