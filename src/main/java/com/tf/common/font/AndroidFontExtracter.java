/*
 * Copies a font archive bundled in the app assets into a given directory, and keeps one shared
 * instance reachable through static accessors. The instance holds the Android Context that both
 * the asset copy and the extract methods use, and the extract methods pass that context to the app
 * initializer. getInstance returns null until setInstance has run or the public field has been
 * assigned.
 */
package com.tf.common.font;

import android.content.Context;

import com.tf.thinkdroid.common.util.AppInitializer;
import com.thinkfree.io.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class AndroidFontExtracter {
    
    public static AndroidFontExtracter getInstance() {
        return instance;
    }
    
    public static void setInstance(AndroidFontExtracter instance) {
        AndroidFontExtracter.instance = instance;
    }
    
    public AndroidFontExtracter(Context context) {
        this.context = context;
    }
    
    public void copyFontInfo(String destDir) {
        // The asset name is reused as the target file name, so destDir "/data/x" yields
        // "/data/x/tfont.zip".
        final String FONT_ZIP = "tfont.zip";
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(FONT_ZIP);
            if (in == null) {
                return;
            }
            out = new FileOutputStream(destDir + "/" + FONT_ZIP);
            
            IOUtils.copy(in, out);
            
            // These closes run on the normal path; the finally block closes again so the streams
            // are also released when copying throws.
            in.close();
            out.close();
        } catch (IOException e) {
            // Errors are only printed, so the caller cannot tell whether the copy succeeded.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	public static native void extracterFont(String destDir);

	void extract(String destDir) {
		AppInitializer.initialize(this.context);
	}
    
    void extract() {
		AppInitializer.initialize(this.context);
    }
    
    private Context context;
    public static AndroidFontExtracter instance;
}
