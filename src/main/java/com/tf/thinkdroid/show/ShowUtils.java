/*
 * Static helpers for the show viewer: conversion between document units and pixels from the
 * display dpi, a string-based hash for int pairs, process-wide clipboard state with a content
 * comparison of two ClipData, and geometry helpers for the action bar offset, slide bounds and
 * small-screen detection.
 */
package com.tf.thinkdroid.show;

import java.awt.geom.Rectangle2D;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.show.widget.SlideView;

public final class ShowUtils {
    /**
     * Computed once at class load. At 160 dpi it is 160/1440 ≈ 0.111, so scaleUp(1440) gives 160
     * and scaleDown(160) gives 1440.
     */
    private final static float unitScale = AppDisplayConfig.dpi / 1440.0f;
    private final static float inverseUnitScale = 1.0f / unitScale;

    public static final float scaleUp(float value) {
        return value * unitScale;
    }
    
    public static final float scaleDown(float value) {
        return value * inverseUnitScale;
    }
    
    /**
     * Hashes the string "first:second", e.g. "1:2" for (1, 2). The colon keeps (1, 23) and (12, 3)
     * apart as strings, but distinct pairs can still share a hash code.
     */
    public static int pairHash(int firstInt, int secondInt) {
    	final int hash = String.valueOf(firstInt + ":" + secondInt).hashCode();
    	
    	return hash;
    }

	/**
	 * 클립보드 정보
	 */
    public static TYPE_CLIPBOARD clipboardType = TYPE_CLIPBOARD.EXTERNAL;

    /** Where the clipboard's content comes from: this program's copy, or another app's. */
    public enum TYPE_CLIPBOARD {
        INTERNAL, EXTERNAL
    }
	/**
	 * 클립보드
	 */
    public static ClipData sharedClip = null;
    /**
     * Shared monitor for callers to synchronize on; nothing in this class does.
     */
    public static final Object lock = new Object();
    
    /**
     * 두개의 Clip Data의 Type들을 비교하여 동일하면 true 그렇지 않으면 false를 반환한다.
     */
    public static boolean clipDataEquals(ClipData a, ClipData b){
    	boolean equal = false;
    	
		// Both arguments must be non-null. After matching MIME counts, each index up to the
		// smaller of a's item count and MIME count must have equal types. Plain text, intent, HTML
		// and URI-list items are also compared by content, and other types by type alone.
		ClipDescription descA = a.getDescription();
		ClipDescription descB = b.getDescription(); 
		
    	if (descA.getMimeTypeCount() == descB.getMimeTypeCount()) {
    		// Loops over a's items while MIME types remain, indexing both with the same index.
    		for (int index = 0; index < a.getItemCount() && index < descA.getMimeTypeCount(); index++) {
    			String mimeType = descA.getMimeType(index);
    			if (mimeType.equals(descB.getMimeType(index)) == false) {
    				// exit 
    				return false;
    			} else {
    	    		if (mimeType.equals(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
    			    	CharSequence textA = a.getItemAt(index).getText();
    			    	CharSequence textB = b.getItemAt(index).getText();
    	    			// text null check
    	    			if (textA == null && textB == null) {
    	    				// Both texts being null ends the whole comparison as equal without
    	    				// examining later items; the intent, HTML and URI branches below do
    	    				// the same.
    	    				return true;
    	    			}
    	    			// text type check
    	    			if (textA == null || textB == null || textA.toString().equals(textB.toString()) == false) {
    	    				return false;
    	    			}
    	    		} else if (mimeType.equals(ClipDescription.MIMETYPE_TEXT_INTENT)) {
    			    	Intent intentA = a.getItemAt(index).getIntent();
    			    	Intent intentB = b.getItemAt(index).getIntent();
    	    			// intent null check
    	    			if (intentA == null && intentB == null) {
    	    				return true;
    	    			}
    	    			// intent type check
    	    			if (intentA == null || intentB == null) { 
    	    				return false;
    	    			}
    	    			// intent uri null check
    	    			String intentUriStrA = intentA.getDataString();
    	    			String intentUriStrB = intentB.getDataString();
    	    			if (intentUriStrA == null && intentUriStrB == null) {
    	    				return true;
    	    			}
    	    			// intent uri type check 
    	    			if (intentUriStrA == null || intentUriStrB == null || intentUriStrA.equals(intentUriStrB) == false) {
    	    				return false;
    	    			}
    	    		} else if (mimeType.equals(ClipDescription.MIMETYPE_TEXT_HTML)) {
    	    			String htmlStrA = a.getItemAt(index).getHtmlText();
    	    			String htmlStrB = b.getItemAt(index).getHtmlText();
    	    			// html null check
    	    			if (htmlStrA == null && htmlStrB == null) {
    	    				return true;
    	    			}
    	    			// html type check
    	    			if (htmlStrA == null || htmlStrB == null || htmlStrA.equals(htmlStrB) == false) {
    	    				return false;
    	    			}
					} else if (mimeType.equals(ClipDescription.MIMETYPE_TEXT_URILIST)) {
						Uri uriA = a.getItemAt(index).getUri();
						Uri uriB = b.getItemAt(index).getUri();
						// uri null check
    	    			if (uriA == null && uriB == null) {
    	    				return true;
    	    			}
    	    			// uri type check
    	    			if (uriA == null || uriB == null) { 
    	    				return false;
    	    			}
    	    			// uri path null check
    	    			String uriStringA = uriA.getPath();
    	    			String uriStringB = uriB.getPath();
    	    			if (uriStringA == null && uriStringB == null) {
    	    				return true;
    	    			}
    	    			// uri path check 
    	    			if (uriStringA == null || uriStringB == null || uriStringA.equals(uriStringB) == false) {
    	    				return false;
    	    			}
					}    	    		
    			}
    		}
    		equal = true;
    	}    	
    	
		return equal;
    	
    }    
    
    /**
     * Sets rect.top to the bar's height only when the action bar is showing and not pinned;
     * otherwise rect is untouched.
     */
    public static void applyActionBarTop(ShowActivity activity, Rect rect) {
    	if (activity.fullScreener.isAlwaysShowActionBar() == false && activity.getActionBar().isShowing()) {
			rect.top = activity.getActionBar().getHeight();
		}
    }
    
    /**
     * Negative bndRect offsets, scaled by slideView.scale, move the origin outward, and the far
     * edges never end inside slideRect. Example at scale 1 with slideRect (10,20)-(410,320) and
     * bndRect left -5, top 0, size 420x300: left 5, top 20, right 425, bottom 320, so rect is (5,
     * 20, 420, 300).
     */
    public static void layoutSlideRect(SlideView slideView, RectF slideRect, RectF bndRect, Rectangle2D rect) {
    	final float scale = slideView.scale;
    	
    	float left = slideRect.left;
    	float top = slideRect.top;

		float right;
		float bottom;
    	
		if (bndRect.left < 0) {
			left = left + (bndRect.left * scale);
		}
		
		if (bndRect.top < 0) {
			top = top + (bndRect.top * scale);
		}
		
		right = left + (bndRect.width() * scale);
		bottom = top + (bndRect.height() * scale);
		
		if (right <= slideRect.right) {
			right = slideRect.right;
		}
		
		if (bottom <= slideRect.bottom) {
			bottom = slideRect.bottom;
		}
		
		rect.setRect(left, top, right - left, bottom - top);
    }
	
    public static boolean isSmallScreen(ShowActivity cntx) {
      final Display display = cntx.getWindowManager().getDefaultDisplay();
      final DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Uses the shorter side, so orientation does not matter: 480x800 counts as small, 720x1280
      // does not.
      final int minimum = Math.min(metrics.widthPixels, metrics.heightPixels);
      if (minimum <= 480) {
        return true;
      }
      return false;
    }
}
