/*
 * Static helpers used by the write editor screens. Temporary files flow from the createTempFile
 * overloads through getInternalTransientDir, which builds a "transient" folder under
 * getSessionDir, and getSessionDir derives the session base from the activity's intent data URI.
 * Other groups show toasts and mark Spannable text with a hidden zero-length annotation that
 * hasInternalAnnotation later recognises. The rest measure a view's screen rectangle, classify
 * ShapeInfo for text boxes, read mouse buttons and modifier keys from input events, recentre the
 * document after a zoom change, and trim strings, normalise angles and fix up URLs. The class
 * holds no mutable state.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.common.util.MathUtils;
import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WriteUtils {

	/*******************************************************************
	 *   Temp File Utility
	 ********************************************************************/
	
    public static File createTempFile(final Activity activity) {
        // Passes a null extension, which the three-argument overload turns into "bin".
        return createTempFile(activity, null);
    }

    public static File createTempFile(final Activity activity, final String fileName) {
        // The fileName argument fills the extension slot, so it becomes the suffix after the dot,
        // and the prefix is always "thinkfree".
        return createTempFile(activity, "thinkfree", fileName);
    }

    public static File createTempFile(final Activity activity,
            String prefix, String extension) {
        try {
            if (extension == null) {
                extension = "bin";
            }

            // A failure to create the directory throws IllegalStateException straight through,
            // because only IOException is caught below.
            File dir = getInternalTransientDir(activity);

            // File.createTempFile puts generated characters between prefix and suffix, so with the
            // defaults a name looks like thinkfree<digits>.bin; an IOException here is rethrown
            // below as an unchecked IllegalStateException.
            File file = File.createTempFile(prefix, "." + extension, dir);

            if (DebugLog.isDebug()) {
                DebugLog.log("[DocumentSession.createTempFile] create file: " + file);
            }
            
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

	private static File getInternalTransientDir(Activity activity) {
        // Resolves to <session dir>/transient; an existing directory is reused, and only a missing
        // one is created, together with any missing parents.
        File dir = new File(getSessionDir(activity) + File.separatorChar + "transient");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IllegalStateException("Failed to create directory : " + dir.getPath());
            }
        }
        
        return dir;
    }
    
    public static String getSessionDir(Activity activity) {
        // Each call reads the activity's current intent, so the directory follows whichever data
        // URI the activity holds at that moment.
        return FileNameUtils.getSessionBaseDir(activity, activity.getIntent().getData());
    }
	
	
	/*******************************************************************
	 *   Helper Methods
	 ********************************************************************/
    
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
    public static void printActionName(String Tag, String State, int action) {
    	// Looks up MotionEvent.actionToString by reflection and logs "State - action - name"; any
    	// failure, such as the method being absent on the running platform, logs a fixed message
    	// instead of throwing.
    	try {
		    Class<?> cMotionEvent = Class.forName("android.view.MotionEvent");
		    Method mActionToString = cMotionEvent.getMethod("actionToString", int.class);
		    String actionName = (String)mActionToString.invoke(null, action);
	    	Log.d(Tag, State + " - " +  action + " - " + actionName);
    	} catch (Exception e) {
	    	Log.d(Tag, "oops..., method not found. - \"android.view.MotionEvent.actionToString\"");
    	}
    }
    
    public static void showPageToastMessage(final int _Total, final int _Page, final Toast _toast) {
        // _Page is zero-based and shown one-based: _Page 4 with a zero _Total shows "5", and with
        // _Total 10 it shows "5 / 10".
        if (_Total == 0) {
        	_toast.setText("" + (_Page+1));
        } else {
        	_toast.setText((_Page+1) + " / " + _Total);
        }
        _toast.show();
    }

	public static void showToastMessage(final Toast _toast, String _Message, final int _duration, final int _gravity) {
		// Offsets apply only when the gravity holds the full LEFT, RIGHT or TOP bits: TOP|LEFT
		// gives 2dp across and 10dp down, while CENTER gives no offset.
		int xoffset = ((_gravity&Gravity.LEFT)==Gravity.LEFT || (_gravity&Gravity.RIGHT)==Gravity.RIGHT)?(int)DisplayUtils.dpToPx(2.0F):0;
		int yoffset = (_gravity&Gravity.TOP)==Gravity.TOP?(int)DisplayUtils.dpToPx(10.0F):0;
		showToastMessage(_toast, _Message, _duration, _gravity, xoffset, yoffset);
	}
	
	public static void showToastMessage(final Toast _toast, String _Message, final int _duration, 
			final int _gravity, int xoffset, int yoffset) {
		showToast(_toast, _Message, _duration, _gravity, xoffset, yoffset);
    }

	private static void showToast(final Toast _toast, String _Message, final int _duration, 
			final int _gravity, int xoffset, int yoffset) {
		View rootView = _toast.getView();
		// Only a LinearLayout root gets its children recentred; a root of any other view type is
		// left as is.
		if( rootView instanceof LinearLayout ) {
			((LinearLayout)rootView).setGravity(Gravity.CENTER); // All the elements are always at center
		}
		// Every property is set before show(), so a reused Toast instance shows with the new
		// duration, position and text.
		_toast.setDuration(_duration);
		_toast.setGravity(_gravity, xoffset, yoffset);
		_toast.setText(_Message);
		_toast.show();
	}
    
    /**
     * Adds a zero-length Annotation at offset 0 that carries SPAN_KEY_INTERNAL and the value;
     * INCLUSIVE_EXCLUSIVE is used because Android rejects zero-length spans flagged
     * EXCLUSIVE_EXCLUSIVE.
     */
    public static void setInternalAnnotation(Spannable text, String value) {
    	
    	// ***** use the annotation trick ******
        Annotation ann = new Annotation(SPAN_KEY_INTERNAL, value);

        // zero-length span used only as a marker
        text.setSpan(ann, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    
	}
    
    public static boolean hasInternalAnnotation(CharSequence text, String value) {
    	
    	boolean hasInternal = false;

    	if (text instanceof Spanned) {
    		// Only the first Annotation reported at offset 0 is checked, and both its key and its
    		// value must match. value must be non-null whenever an annotation is found, since
    		// equals is called on it. Text that is not Spanned returns false.
    		Annotation[] annotations = ((Spanned) text).getSpans(0, 0, Annotation.class);
    		if (annotations != null && annotations.length > 0) {
    			hasInternal = SPAN_KEY_INTERNAL.equals(annotations[0].getKey()) && value.equals(annotations[0].getValue());
    		}
    	}
    	
    	return hasInternal;
    }
    /**
     * Shared key that ties setInternalAnnotation to hasInternalAnnotation.
     */
    private static final String SPAN_KEY_INTERNAL = "write.native.internal.key";
    
    
    public static Rect getVisibleBounds(AbstractWriteActivity activity) {
		return getVisibleBounds(activity.getWriteView(), null);
	}

    public static Rect getVisibleBounds(View view) {
    	return getVisibleBounds(view, null);
    }

	/**
	 * Fills out, or a new Rect when out is null, with the view's screen position and size; for
	 * example, a 300x500 view whose top-left is at (10, 80) on screen gives (10, 80, 310, 580).
	 */
	public static Rect getVisibleBounds(View view, Rect out) {
    	if (out == null) {
    		out = new Rect();
    	}

        int[] coords = new int[2];
        view.getLocationOnScreen(coords);

        // Left x, Top y, Right x, Bottom y 
        out.set(coords[0], coords[1],
        		coords[0] + view.getWidth(),
        		coords[1] + view.getHeight());
        
        return out;
    }
    
    public static boolean hasTextbox(ShapeInfo shapeInfo) {
		// True only for a plain shape that already has a text box and is neither embedded nor a
		// group.
		return !shapeInfo.mIsEmbeddedObject && shapeInfo.mHasTextbox && !shapeInfo.mIsGrpSp && ShapeUtil.isPlainShapeType(shapeInfo.mType);
	}
    
    public static boolean canHasTextbox(ShapeInfo shapeInfo) {
		// The test for adding a text box: the shape must not have one yet, must be a plain shape
		// that is not a diagram, must be neither embedded nor a group, and must not be of type
		// 201.
		return !shapeInfo.mIsEmbeddedObject && !shapeInfo.mHasTextbox && !shapeInfo.mIsGrpSp && 
			ShapeUtil.isPlainShapeType(shapeInfo.mType) && !ShapeUtil.isDiagramType(shapeInfo.mType) && 
			shapeInfo.mType != 201;
	}
	

    /*******************************************************************
	 *   Mouse Event Checking
	 ********************************************************************/
    public static boolean checkMouseEvent(MotionEvent event) {
    	// Returns false for null; the KeyEvent overload below applies the same source test.
    	return event != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }
    public static boolean checkMouseEvent(KeyEvent event) {
    	return event != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }

    public static boolean checkMouseLeftButton(MotionEvent event) {
    	// Compares the whole button state, so the primary button held together with any other
    	// button returns false.
    	return checkMouseEvent(event) && event.getButtonState() == MotionEvent.BUTTON_PRIMARY;
    }
    
    public static boolean checkMouseRightButton(MotionEvent event) {
		// Accepts the secondary button, or either of two fixed action codes, as long as the event
		// comes from a mouse source.
		return checkMouseEvent(event) && 
				(event.getButtonState() == MotionEvent.BUTTON_SECONDARY 
				|| event.getAction() == 2147483646
				|| event.getAction() == Integer.MAX_VALUE);
    }
    
    /**
     * Calls TextView.setShowSoftInputOnFocus through reflection; every failure is logged and
     * swallowed, so when the method cannot be found or invoked the call has no effect.
     */
    public static void setShowSoftInputOnFocus(TextView mTextView, boolean mEnable) {
    	Method mSetShowSoftInputOnFocusMethod;
    	
        try {
        	mSetShowSoftInputOnFocusMethod = TextView.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			mSetShowSoftInputOnFocusMethod.invoke(mTextView, mEnable);
		} catch (IllegalAccessException e) {
			Log.d("", "", e);
		} catch (IllegalArgumentException e) {
			Log.d("", "", e);
		} catch (InvocationTargetException e) {
			Log.d("", "", e);
		} catch (NoSuchMethodException e) {
			Log.d("", "", e);
		} catch (Exception e) {
			Log.d("", "", e);
		}
    }

	public static int getPointerIndex(MotionEvent event) {
		// Extracts the pointer index packed into the action's high byte; for example, action
		// 0x0105 (pointer down for the second pointer) gives (0x0105 & 0xff00) >> 8 = 1.
		return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
	
	public static boolean shiftPressed(MotionEvent m) {
        // Tests the shift bit of the event's meta state; ctrlPressed below does the same with the
        // ctrl bit.
        if ((m.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
            return true;
        } else {
            return false;
        }
	}
	
	public static boolean ctrlPressed(MotionEvent m) {
		if ((m.getMetaState() & KeyEvent.META_CTRL_ON) != 0) {
			return true;
		} else {
			return false;
		}
	}


    /*******************************************************************
	 *   Utility Methods
	 ********************************************************************/
	
	/**
     * Changes value of zoom rate
     * The moved position is set to the center of the screen.
     * 
     * @param _activity write activity
     * @param _zoom zoom rate
     */
	public static void changeZoomOnCenter(AbstractWriteActivity _activity, float _zoom) {
		// Clamps a positive zoom into the resource range, which is stored as percentages and
		// divided by 100 (50 becomes 0.5). Zero or negative values skip the lower bound, so -1
		// reaches the special case further down.
		if (_zoom > 0 && _zoom < _activity.getResources().getInteger(R.integer.write_zoom_min)/100.0f) {
			_zoom = _activity.getResources().getInteger(R.integer.write_zoom_min)/100.0f;
		} else if (_zoom > _activity.getResources().getInteger(R.integer.write_zoom_max)/100.0f) {
			_zoom = _activity.getResources().getInteger(R.integer.write_zoom_max)/100.0f;
		}
		
		// The old zoom is read before changeZoom so that the current centre can be turned into
		// zoom-independent document units.
		float prevZoom = _activity.getWriteInterface().getZoom(_activity);
		
		Rect visibleBounds = new Rect();
		Position preCenter = new Position();
		_activity.getWriteInterface().getPosition(_activity, preCenter);
        getVisibleBounds(_activity.getWriteView(), visibleBounds);
        
        // The screen centre in pixels is the current position plus half the view; converting it to
        // logical units and dividing by the old zoom gives the document point under the centre.
        float px = (preCenter.x+_activity.getWriteView().getWidth()/2);
        px = MathUtils.pixelToLogical(px);
        px/=prevZoom;
        
        float py = (preCenter.y+_activity.getWriteView().getHeight()/2);
        py = MathUtils.pixelToLogical(py);
        py/=prevZoom;
        _activity.getWriteInterface().changeZoom(_activity, _zoom);
        // The zoom is read back after the change, and this value, not _zoom, places the view.
        float newZoom = _activity.getWriteInterface().getZoom(_activity);

        float minLen = (_activity.getWriteView().getWidth()/2);
        minLen = MathUtils.pixelToLogical(minLen);
        
        float minlen2 = (_activity.getWriteView().getHeight()/2);
        minlen2 = MathUtils.pixelToLogical(minlen2);
        
        // Half the view, expressed in document units at the new zoom.
        float pixelmaxX = minLen/newZoom;
        float pixelmaxY = minlen2/newZoom;
        
        // Subtracting that half extent from the saved centre gives the new top-left, which keeps
        // the same document point in the middle. For example, if the MathUtils conversions were
        // identities, position x 100 and width 400 at zoom 1 put the centre at 300, and at zoom 2
        // the origin becomes (300 - 100) * 2 = 400.
        float scrX = px - pixelmaxX;
        float scrY = py - pixelmaxY;
        
        // Converts each origin back to pixels, scaled by the new zoom, for moveTo.
        int modCnt = MathUtils.documentToPixel(scrX);
        float moveX = modCnt*newZoom;
        
        modCnt = MathUtils.documentToPixel(scrY);
        float moveY = modCnt*newZoom;
        
        // A zoom of -1 pins the horizontal position to 0, while the vertical position is still
        // recentred.
        preCenter.x = (_zoom != -1)?moveX:0;
        preCenter.y = moveY;
        
        _activity.getWriteInterface().moveTo(_activity, preCenter);
	}
	
	public static double normalizeAngle(double angle) {
		// The cast applies before the division, so whole turns are counted toward zero: -90
		// becomes 270, 725 becomes 5, and -400 becomes -40, keeping its sign.
		int normal = (int)angle/360;
		if (normal == 0) {
			// -360 < angle < 360
			angle = (angle < 0)? angle + 360: angle;
		} else {
			// |angle| >= 360
			angle -= (normal * 360);
		}
		return angle;
	}
	
	/**
	 * Return a copy of <code>value</code> with leading and trailing characters
	 * less than or equal to <code>trimChar</code> removed. If no character is
	 * removed, <code>value</code> itself is returned.
	 * 
	 * @param value
	 *            the value to trim
	 * @param trimChar
	 *            the highest character to remove from both the beginning and
	 *            the end of <code>value</code>
	 * @return a trimmed copy of <code>value</code>
	 */
	public static String trim(String value, char trimChar) {
		// For example, trim("  ab ", ' ') returns "ab", a string made only of trimmed characters
		// returns "", and an empty string is returned as is.
		final int length = value.length();
		int start = 0;
		while (start < length) {
			if (value.charAt(start) <= trimChar) {
				start++;
			} else {
				break;
			}
		}
		int end = length;
		// The start < end bound stops the backward scan from looking again at characters already
		// trimmed from the front.
		while (start < end) {
			if (value.charAt(end - 1) <= trimChar) {
				end--;
			} else {
				break;
			}
		}
		if (start > 0 || end < value.length()) {
			return value.substring(start, end);
		} else {
			return value;
		}
	}
	
	
	public static String convertToURLString(String _urlPath) {
		String urlString = null;
		
		if (_urlPath == null) {
			urlString = null;
		} else {
			if (_urlPath.indexOf("\\\\") >= 0) {
				urlString = _urlPath.replaceAll("\\\\", "/");
			} else {
				urlString = _urlPath;
			}
			
			if (urlString.indexOf("://") != -1) {
				// it must be protocol ex) http://
			} else if (urlString.startsWith("mailto:") && (urlString.indexOf("@", 6) >= 0)) {
				// it must be mail address
			} else {	// maybe, only host ex) google.com
				urlString = "http://" + urlString;
			}
		}
		
		return urlString;
	}
}
