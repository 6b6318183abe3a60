/*
 * Event controller that installs WriteCustomViewEventHandler as both the view and the active
 * handler. Long press does nothing, and double tap reports handled without acting.
 */
package com.tf.thinkdroid.sdk.custom;

import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCustomEventController extends WriteEventController {

	public WriteCustomEventController(WriteInterface writedoc, WriteDocument viewDoc, AbstractWriteActivity activity,
			IWriteView wView, WriteScrollView scrollView,
			WritePreviewView previewView) {
		super(writedoc, viewDoc, activity, wView, scrollView, previewView);
		// Replaces the view handler held after the base constructor and makes it active.
		// WrapperWriteViewerActivity's fast-scroll registration and WriteCustomViewerUIManager's
		// layout checks then both use this instance.
		viewEventHandler = new WriteCustomViewEventHandler(writedoc, viewDoc, activity, wView);
		activeEventHandler = viewEventHandler;
		activity.addActionModeChangeListener(viewEventHandler);
	}


	@Override
	public void onLongPress(MotionEvent e) {
	    // do nothing
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
	    return true;
	}
	/**
	 * WriteCustomViewerUIManager casts the result to WriteCustomViewEventHandler.
	 */
	public WriteEventHandler getWriteEvenHandler() {
	    return viewEventHandler;
	}
}
