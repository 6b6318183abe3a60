package com.tf.thinkdroid.show.view;

import android.graphics.Picture;

import com.thinkfree.android.replay2d.ReplayFactory;

import java.awt.Dimension;

/**
 * Couples a replay picture to the size it is created with.
 */
public final class SlidePicture {
    protected Dimension source;

	/**
     * replay2d의 래퍼 
     */
    public com.thinkfree.android.replay2d.ReplayPicture replay;
    
    public SlidePicture() {
    }
    
    public SlidePicture(Dimension size) {
    	this.source = size;
    	this.replay = null; 
    }
    
    /**
     * 데이터로부터 replay를 생성한다.
     * 
     * @param data
     */
    public final void loadPicture(String data) {
        // Uses the size from the constructor; with the no-argument constructor source is null and
        // this throws.
        this.replay = ReplayFactory.create(data, source.width, source.height);
    }
    
    /**
     * replay의 Picture를 얻는다.
     */
    public final Picture getPicture() {
        // Null until loadPicture has run.
        return replay != null ? replay.picture : null;
    }
    
    /**
     * Ends the recording of the slide drawn into replay's canvas, so the picture can be drawn.
     */
    public final void replay() {
        if (replay != null) {
            replay.endRecording();
        }
    }

    /**
     * replay를 해제한다.
     */
    public final void release() {
    	// The replay field is kept after release, so getPicture can still return it.
    	if (replay != null) {
    		replay.release();
    	}
    }
}
