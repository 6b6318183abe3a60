/*
 * Loads and configures the native image and font libraries once, in the static initializer. It
 * then exposes native calls that draw an image, given by file path or bytes, onto a canvas or into
 * a bitmap. The initializer sets usingCustomSkia and supportedFontManager by asking the native
 * library, and RoBinaryDrawable reads usingCustomSkia to choose between its bitmap and canvas
 * paths. The bitmap wrappers return -1 without touching native code when the custom build is
 * absent. All draw natives are static synchronized, so concurrent draws from any thread are
 * serialized on the class lock.
 */
package com.tf.thinkdroid.common.imageutil.direct;

import android.util.Log;

import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.image.ImageUtil;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TFDirectRenderer {
	/**
	 * Stays false unless the native query succeeds, and is forced back to false if that query
	 * throws.
	 */
	public static boolean usingCustomSkia = false;
    public static boolean supportedFontManager = false;
	
    // extra font files and the family names they are registered under (same index)
    private static final String[] exFontFileNames =
    { "HANSymbol.ttf", "LiberationSerif-Regular.ttf", "XITS-Regular.otf", "XITS-Regular.otf" };

    /**
     * Must stay index-aligned with exFontFileNames; XITS-Regular.otf appears twice, so one file is
     * registered under two family names.
     */
    private static final String[] exFontNames =
    { "Symbol", "Times New Roman", "MT Extra", "Cambria Math"};
    
	/**
	 * Only fonts whose file exists in the font directory are registered. Filtering both lists in
	 * the same step keeps paths and names paired. The native return value is discarded.
	 */
	public static void registerExFonts() {
		String fontPath = AppInitializer.getFontDirectory();
		List<String> filePathList = new ArrayList<String>();
		List<String> fontNameList = new ArrayList<String>();
		for(int i=0; i<exFontFileNames.length; i++) {
			File fontFile = new File(fontPath,  exFontFileNames[i]);
			if( fontFile.exists() ) {
				filePathList.add(fontFile.getAbsolutePath());
				fontNameList.add(exFontNames[i]);
			}
		}
		String[] filePathArray = filePathList.toArray(new String[filePathList.size()]);
		String[] fontNameArray = fontNameList.toArray(new String[fontNameList.size()]);
		setExFontsPaths(filePathArray, fontNameArray);
	}

	// registers external font files with the native renderer
	public static native int setExFontsPaths(String[] filePaths, String[] fontFamilyNames);
	
    static {
        try {
            // Library features and the font manager are set up only when ImageUtil reports that
            // the native side is not yet ready.
            if( !ImageUtil.isNativeReady() ) {
            	NativeLibraryLoader.setFeature("skia_tf", true);
            	NativeLibraryLoader.setFeature("tfexternal", true);
            	NativeLibraryLoader.setFeature("fontbase", true);
                NativeLibraryLoader.setFeature("tffont2", true);
            	NativeLibraryLoader.setFeature("tfimage", true);
            	
                final String fontStoragePath = FileNameUtils.getFontStoragePath(TFApplication.applicationContext) + "/";
            	Log.d("TFDirectRenderer", "TFDirectRenderer fontStoragePath : " + fontStoragePath);
                
                if(AndroidFontExtracter.getInstance() == null)
                	AndroidFontExtracter.setInstance(new AndroidFontExtracter(TFApplication.applicationContext));
                // If the font manager cannot start from the storage path, it is built there and
                // initialized once more; the second result is not checked.
                if( !AndroidFontManager.initialize( fontStoragePath ) ) {
                	AndroidFontManager.build(fontStoragePath);
                	AndroidFontManager.initialize(fontStoragePath);
                }
            }

            // A library without these entry points throws here, and the inner catch absorbs that.
            // The outer UnsatisfiedLinkError fallback therefore only covers failures in the setup
            // above.
            try{
            	usingCustomSkia = JNIUsedCustomSkia();
            	supportedFontManager = JNISupportedFontManager();
            	Log.e("JNI", " libtfimage.so is new custom version..TFDirectRenderer.mIsJniUsedCustomSkia = "+usingCustomSkia);
            }catch(Throwable e){
            	e.printStackTrace();
            	Log.e("JNI", " libtfimage.so is old version..");
            	usingCustomSkia = false;
            	supportedFontManager = false;
            	ImageUtil.setNativeReady(false);
            }
        }
        catch (Throwable t) {
            // On a link error during setup, tfimage is loaded directly and the native side is
            // marked ready, while both capability flags keep their false defaults.
            if (t instanceof UnsatisfiedLinkError) {
            	// fall back to loading the image library directly
            	try {
            		System.loadLibrary("tfimage");
            		ImageUtil.setNativeReady(true);
            	} catch (Throwable t1) {
            		t1.printStackTrace();
            		ImageUtil.setNativeReady(false);
            	}
            }
            t.printStackTrace();
        }
    }
	
    public static synchronized native int drawWithFile(int docId, String imageKey, Object canvas, int x, int y,
            int w, int h);

    public static synchronized native int drawWithMemory(int docId, byte[] data, int size, Object canvas, int x,
            int y, int w, int h);
    
    /**
     * Returns -1 when usingCustomSkia is false; otherwise returns the native result.
     */
    public static int drawBitmapFile(int docId, String imageKey, Object bitmap, int x, int y,
            int w, int h){
        if(usingCustomSkia)
            return drawWithBitmapFile(docId, imageKey, bitmap, x, y, w, h);
        return -1;
    }

    public static int drawBitmapMemory(int docId, byte[] data, int size, Object bitmap, int x,
            int y, int w, int h){
        if(usingCustomSkia)
            return drawWithBitmapMemory(docId, data, size, bitmap, x, y, w, h);
        return -1;
    }
    
    private static synchronized native int drawWithBitmapFile(int docId, String imageKey, Object bitmap, int x, int y,
            int w, int h);

    private static synchronized native int drawWithBitmapMemory(int docId, byte[] data, int size, Object bitmap, int x,
            int y, int w, int h);
    
    /**
     * Both queries must exist in the loaded library; a missing one is caught during static
     * initialization.
     */
    public static native boolean JNIUsedCustomSkia();
    
    public static native boolean JNISupportedFontManager();
}
