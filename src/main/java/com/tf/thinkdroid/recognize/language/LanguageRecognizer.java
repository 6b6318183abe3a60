/*
 * Collects handwriting points stroke by stroke and hands them to one of two engines, chosen by
 * mode. In mode 0 the points build up as one list, with a (-1,0) pair after each stroke and
 * (-1,-1) at the end, and are flattened to shorts for the FreeWrite JNI engine, whose registered
 * callback splits the result text and tells the listener. In any other mode each finished stroke
 * goes straight to PhatPadSDKManager, and recognize asks it for text and tells the listener at
 * once. Callers add points, call endStroke after each stroke, then recognize; reset starts a new
 * gesture.
 */
package com.tf.thinkdroid.recognize.language;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;

import com.alvovan.phatpad.sdk.PhatPadSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting recognition engine
 */
public final class LanguageRecognizer {

    public RecognitionListener listener;    
    
    /**
     * Static, so the JNI engine is set up once for all instances until close clears it.
     */
    private static boolean initialized = false;

    private Context context;
    
    private int strokeCount = 1;
    private List points = new ArrayList();
    
    public int mode = 0;
    
    private int strokeIndex = 0;
    private boolean sessionOpen = false;

    /**
     * Constructor
     * @param context Context for I/O
     */
    public LanguageRecognizer(Context context) {
        
        this.context = context;

        // initialized becomes true only when init and the first parameter call both return 0, so a
        // failed setup is tried again by the next instance.
        if (!initialized) {
            int result = initEngine(this.context);
    
            if (result == 0) {
                
                result = com.sinovoice.FreeWriteJNI.jtFW_SetParam(10, 2);
        
                if (result == 0) {

                    result = com.sinovoice.FreeWriteJNI.jtFW_SetParam(3, 261903);
                    initialized = true;
                }
            }
        }

        // sessionOpen is per instance and starts false, so every new instance runs initSdk;
        // strokeIndex is still 0 here, so the SDK is initialized and its ink erased.
        if (!sessionOpen) {
            initSdk();
            sessionOpen = true;
        }

        points.clear();
    }
    
    
    /**
     * Close the engine
     */
    private static int uninitEngine() {
        try {
            com.sinovoice.FreeWriteJNI.jtFW_Uninit();
            initialized = false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        return 0;
    }
    
    public final int close() {
        uninitEngine();
        sessionOpen = false;
        return 0;
    }
    
    public final void beginSession() {
        // initSdk acts only while strokeIndex is 0, that is before any stroke or after reset.
        if (mode == 1) {
            initSdk();
        }
    }

    
    public final void addPoint(PointF point) {
        points.add(point);
    }
    
    public final void endStroke() {
        if (mode == 0) {
            points.add(new PointF(-1, 0));
        } else {
            // Each stroke is sent once and its points dropped, so in this mode points never holds
            // more than the current stroke.
            PhatPadSDKManager.addStroke(points.toArray(), 5, 15, 0);
            points.clear();
        }
        strokeIndex ++;
    }

    
    public final void recognize() {

        if (mode == 0) {
            
            if(initialized) {

                if (mode == 0) {
                    points.add(new PointF(-1, -1));
                }

                // Points are not cleared here; they stay until reset, which the callback calls
                // when it has nothing to report.
                com.sinovoice.FreeWriteJNI.jtFW_Recognize(toCoordinates(), points.size());
            }
        } else {
            
            if (sessionOpen) {
                String result = PhatPadSDKManager.recognizeInkData(strokeIndex, true, false, false);
                
                if (result != null) {
                    if (listener != null) {
                        listener.onRecognized(result, null);
                    }
                }
                reset();
            }
        }
    }
    
    private short[] toCoordinates() {

        short[] xy = new short[2 * points.size()];
        
        int index = 0;
        for (int i = 0; i < points.size(); i ++) {
            // Float coordinates are truncated to short, e.g. (12.7, 30.2) becomes 12, 30; the
            // marker pairs pass through unchanged.
            xy[index ++] = (short)((PointF)points.get(i)).x;
            xy[index ++] = (short)((PointF)points.get(i)).y;
        }
        return xy;
    }

    public final void reset() {
        points.clear();
        strokeIndex = 0;
    }    
    
    
    private com.sinovoice.a_2 callback = new com.sinovoice.a_2() {

        public void callBackProc(int type, int etaDuration, final String results) {

            LanguageRecognizer.this.results.clear();

            int index = 0;
            int length = results.length();

            // Each space ends one entry and the character after it is skipped, e.g. "ab |cd |"
            // yields "ab" and "cd"; text after the last space is not added.
            for (int i = 0; i < length; i++) {
                if (results.charAt(i) == ' ') {
                    LanguageRecognizer.this.results.add(results.substring(index, i));
                    // skip the character following the space
                    i++;
                    index = i + 1;
                }
            }

            boolean hasResults = LanguageRecognizer.this.results.size() > 0;
            
            // With an empty list or no listener the result is dropped and the points cleared.
            if ((results != null) && (listener != null) && hasResults) {
                listener.onRecognized((String) LanguageRecognizer.this.results.get(0), LanguageRecognizer.this.results);
            } else {
                reset();
            }
        }

    };
    
    List results  = new ArrayList();

    
    private int initEngine(Context context) {
        int result = 0;
        
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("License.mp3");
            AssetFileDescriptor afd2 = context.getAssets().openFd("fw.mp3");
            
            // Each asset goes to the engine as its file descriptor plus its offset and length
            // within that descriptor, cast to int.
            int lcsStartOffset = (int) afd.getStartOffset();
            int lcsLen = (int) afd.getLength();
            
            int libStartOffset = (int) afd2.getStartOffset();
            int libLen = (int) afd2.getLength();
            
            int doubleLinkSize = 32;
            long defaultLeftDict = 0;
            long defaultRightDict = 0;

            result = com.sinovoice.FreeWriteJNI.jtFW_Init(
                    afd.getFileDescriptor(), lcsStartOffset, lcsLen,  // the lcs info
                    afd2.getFileDescriptor(), libStartOffset, libLen,
                    null, defaultLeftDict, defaultRightDict, doubleLinkSize,
                    callback);
            
            afd.close();
            afd2.close();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }
    
    private void initSdk() {
        if (strokeIndex == 0) {
            PhatPadSDKManager.initialize(context);
            PhatPadSDKManager.inkErase();
        }
    }
}
