/*
 * A Runnable that refits the editor view's multi-shape and crop trackers to the shapes' current
 * bounds, then redraws the view.
 */
package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

/**
 * After a zoom, the editor's shape and crop trackers are laid over the shapes' new bounds.
 */
class ZoomChangedTask implements Runnable {

	private final WriteEditorView mView;

	ZoomChangedTask(WriteEditorView view) {
		mView = view;
	}

	public void run() {
		if (mView.getMultiShapeBoundsHandler() != null) {
			mView.getMultiShapeBoundsHandler().updateTracker();
		}
		// The crop tracker is refitted only while it has a target, and that target is cast to
		// ShapeInfo.
		if (mView.getCropTracker() != null && mView.getCropTracker().getTarget() != null) {
			mView.getCropTracker().updateTracker((ShapeInfo) mView.getCropTracker().getTarget());
		}
		mView.invalidate();
	}
}
