/*
 * A runnable for one WriteEditorView. It runs ZoomChangedTask's work inline, then restarts the
 * caret only when it is both enabled and active.
 */
package com.tf.thinkdroid.write.ni.view;

/**
 * After the editor view changed size, its trackers follow the shapes and the caret is shown again.
 */
class SizeChangedTask implements Runnable {

	private final WriteEditorView mView;

	SizeChangedTask(WriteEditorView view) {
		mView = view;
	}

	public void run() {
		new ZoomChangedTask(mView).run();
		if (mView.getCaret().isEnabled() && mView.getCaret().isActive()) {
			mView.getCaret().start();
		}
	}
}
