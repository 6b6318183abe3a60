/*
 * Sits between the view and two handlers: a viewer handler it builds itself and an optional editor
 * handler passed in. setMode and changeModeForScribblePadHandler choose activeEventHandler, which
 * gets every touch unless scribble mode sends touches to the scribble pad. Layout and page reports
 * ignore the mode and go to the editor's handler whenever there is one.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.InsertShapeWithFreeDrawingAction;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The document view's event handler that hands the touches to the handler of the current mode:
 * 0 the viewer's, 1 the editor's (when the activity has one).
 */
public class WriteEventController extends WriteEventHandler {

	protected WriteEventHandler viewEventHandler;

	protected WriteEventHandler editEventHandler;

	/**
	 * Starts as the viewer's handler, so touches work before any mode is set.
	 */
	protected WriteEventHandler activeEventHandler;

	/**
	 * Keeps the value set, even when mode 1 falls back to the viewer's handler because there is no
	 * editor.
	 */
	protected byte mMode;

	/** Touches go to the scribble pad while free drawing with the pen. */
	protected boolean mScribbleMode;

	public WriteEventController(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteView view, WriteEventHandler editEventHandler) {
		super(writeInterface, document, activity, view);
		viewEventHandler = new WriteViewEventHandler(writeInterface, document, activity, view);
		this.editEventHandler = editEventHandler;
		activeEventHandler = viewEventHandler;
	}

	/**
	 * A viewer without an editor whose view sits in a fast scroller: the preview shows the page a
	 * fast scroll points at.
	 */
	public WriteEventController(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view, WriteScrollView scrollView,
			WritePreviewView previewView) {
		// The view is cast to WriteView, so an IWriteView of another class fails here with a
		// ClassCastException.
		this(writeInterface, document, activity, (WriteView) view, (WriteEventHandler) null);
		// The preview gets the document and is hooked to the scroller, so fast scrolls reach it.
		previewView.setDocument(writeInterface, document);
		scrollView.addFastScrollListener(previewView);
	}

	public void setMode(byte mode) {
		mMode = mode;
		// Any mode other than 1, or mode 1 without an editor, uses the viewer's handler.
		activeEventHandler = mode == 1 && editEventHandler != null ? editEventHandler : viewEventHandler;
	}

	/**
	 * Free drawing: 3 hands the touches to the activity's scribble pad (the pen), 2 lets them move
	 * the document (the viewer's handler), 1 ends drawing and gives them back to the editor.
	 */
	public void changeModeForScribblePadHandler(byte mode, InsertShapeWithFreeDrawingAction action) {
		// Only mode 3 turns scribble mode on, and every other mode turns it off. Mode 3 leaves the
		// active handler as it was, and neither 2 nor 3 changes mMode.
		mScribbleMode = mode == 3;
		if (mode == 2) {
			activeEventHandler = viewEventHandler;
		} else if (mode == 1) {
			// Goes through setMode, so mMode becomes 1 and the editor's handler, if there is one,
			// takes over again.
			setMode(mode);
		}
	}

	public byte getMode() {
		return mMode;
	}

	public WriteEventHandler getActiveEventHandler() {
		return activeEventHandler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScribbleMode) {
			// While scribbling, the active handler receives nothing.
			return context.getScribblePadHandler().handleTouchEvent(event);
		}
		return activeEventHandler.onTouchEvent(event);
	}

	/** The engine's layout and page reports go to the editor's handler where there is one. */
	@Override
	public void onLayoutStarted(int totalPageCount) {
		handlerOfReports().onLayoutStarted(totalPageCount);
	}

	@Override
	public void onLayouting(int totalPageCount, boolean hasMorePage) {
		handlerOfReports().onLayouting(totalPageCount, hasMorePage);
	}

	@Override
	public void onLayoutEnded(int totalPageCount, int state) {
		handlerOfReports().onLayoutEnded(totalPageCount, state);
	}

	@Override
	public void onPageChanged(int pageId) {
		handlerOfReports().onPageChanged(pageId);
	}

	private WriteEventHandler handlerOfReports() {
		// A null editor means a plain viewer, as with the fast-scroll constructor.
		return editEventHandler != null ? editEventHandler : viewEventHandler;
	}
}
