/*
 * Surface view that hosts an EditorBookView and passes book property events on to the editor
 * activity after the base handler has run. Viewport changes refresh the editor views, autofit
 * relayouts frozen sheets, and a counter tracks nested action start and end events so drawing
 * waits until every started action has ended.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SurfaceBookView;

import java.beans.PropertyChangeEvent;

public class EditorSurfaceBookView extends SurfaceBookView {

	/**
	 * Nesting depth of actionStart and actionEnd events, starting at 0; two starts and one end
	 * leave it at 1.
	 */
	private int actionDepth = 0;
	
    public EditorSurfaceBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EditorSurfaceBookView(Context context) {
        super(context);
    }
    
    @Override
    protected final void createBookView() {
        bookView = new EditorBookView(getContext());
    }
    
    // exceptions thrown while handling touches are logged and the event is reported as not handled
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return result;
	}
    
    @Override
    protected final void dispatchEvent (PropertyChangeEvent cvme) {
    	String name = cvme.getPropertyName();
    	super.dispatchEvent(cvme);
    	
    	// These viewport-related events make the activity refresh its editor views, after the base
    	// dispatch has already updated the book view.
    	if (name == "movedBy"
    			|| name == "sheetFrozen"
    			|| name == "activeSheet"
    			|| name == "zoom"
    			|| name == "pivotZoomAdjusting"
    			|| name == "pivotZoomAdjusted") {
    		// update view
    		((CalcEditorActivity)getContext()).updateEditorViews();
    		
    	} else if (name == "autofit") {
			// After an autofit, only frozen sheets get a full relayout.
			if (bookView.getActiveSheet().isFrozen()) {
				bookView.relayout();
			}
		} else if (name == "actionStart") {
			actionDepth++;
			
		} else if (name == "actionEnd") {
			actionDepth--;
		}
    }
    
    /**
     * 진행 중인 편집 작업이 없을 때만 시트를 그린다.
     */
    @Override
	protected final boolean isReadyToDraw() {
		return actionDepth == 0;
    }
	
	@Override
	public boolean checkInputConnectionProxy(View view) {
	    // Lets the shape text editor view act as an input connection proxy for this view, so the
	    // input method can connect through it.
	    if (view instanceof CalcShapeEditTextView) {
	        return true;
	    }
	    return super.checkInputConnectionProxy(view);
	}
}
