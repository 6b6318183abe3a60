package com.tf.thinkdroid.show.text;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.tf.common.awt.AwtUtils;
import com.tf.thinkdroid.common.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class StylePool {
	/**
	 * Screen dpi relative to a 160-dpi baseline; at 320 dpi this is 2.
	 */
	public final static float ptToPx = AwtUtils.getScreenDpi() / 160;

	private List preCreated = new ArrayList(2);

	///////////////////////////////////////////////////////////////////////////
	// singleton check, 하나의instance의 유무 판단.
    private static StylePool instance = null;

    private static StylePool getInstance() {
            // Lazy creation is not synchronized, so two threads can each create a separate pool.
            if (instance == null) {
                instance = new StylePool();
            }
        return instance;
    }

	public static TextAttributes obtain() {
		return getInstance().pollAttributes();
	}

	public static void recycle(TextAttributes ts) {
        final StylePool me = getInstance();
		synchronized(me) {
			// Objects are reset on the way in, so obtain() hands out clean defaults. A recycled
			// object must not be used again by its former holder.
			ts.reset();
			me.preCreated.add(ts);
		}
	}

    public static void clearPool() {
        final StylePool me = getInstance();
        if (me.preCreated != null) {
            me.preCreated.clear();
            // After this, the next obtain() makes a new pool through getInstance(), because
            // instance is reset to null.
            me.preCreated = null;
        }
        instance = null;
    }

    /**
	 * Takes an attributes object from the pool, or creates a new one when the
	 * pool is empty. Pooled objects were already reset by recycle().
	 */
	private TextAttributes pollAttributes() {
		synchronized (this) {
			final int N = preCreated.size();
			// Takes from the end of the list so removal does not shift the other elements.
			if (N > 0)
				return (TextAttributes) preCreated.remove(N - 1);
		}
		return new TextAttributes();
	}

	private static Paint strokePaint = null;
	/**
	 * Obtains pre-defined Paint object from this class. with creating one if not
	 * created yet.
	 * 
	 * @return The static Paint instance
	 */
	public static Paint getUnderlinePaint() {
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(ptToPx * 1.5f);
			strokePaint.setStrokeMiter(1.0f);
			strokePaint.setStrokeJoin(Paint.Join.MITER);
			strokePaint.setStrokeCap(Paint.Cap.BUTT);
			
			strokePaint.setColor(ActivityHelper.getStrokeColor(3));
		}
		return strokePaint;
	}
	private static Paint dashPaint = null;
/**
 * Obtains pre-defined dash Paint object from this class. with creating one if not
 * created yet.
 * 
 * @return The static Paint instance
 */
public final static Paint getDashPaint(boolean thick, boolean shortGap) {
	// One shared Paint is used, so each call overwrites the width and dash of any Paint returned
	// earlier.
	if (dashPaint == null) {
		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeMiter(1.0f);
		dashPaint.setStrokeJoin(Paint.Join.MITER);
		dashPaint.setStrokeCap(Paint.Cap.BUTT);
		
		dashPaint.setColor(Color.BLACK);
	}
	
	float x = 2f;
	float factor = StylePool.ptToPx * 2f;
	// Short-gap thin lines use 2-on, 2-off; short-gap thick lines use 12 with 6x width; long-gap
	// lines use 16, and 8x width when thick.
	if(shortGap) {
    	if(thick) {
    		factor *= 3f;
    		x = 12f;
    	}
	} else {
    	if(thick)
    		factor *= 4f;
    	x = 16f;
	}
	
	dashPaint.setStrokeWidth(factor);
		
	float myEffects[] = {x, x};
    dashPaint.setPathEffect(new DashPathEffect(myEffects, 0.0f));
	return dashPaint;
}
    private static TextAttributes cachedAttributes = null;
	public static TextAttributes getDefaultAttributes() {
		if (cachedAttributes == null) {
			cachedAttributes = new TextAttributes();
			cachedAttributes.setColor(ActivityHelper.getTextColor(3));
		}
		return cachedAttributes;
	}
    private static TextAttributes cachedAttributesAlt = null;

}
