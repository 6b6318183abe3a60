/*
 * Runs the slide-list follow-up work after a scroll position change, posted by
 * SlideScrollListener. It may deactivate the view handler and keeps the comment-opened flag set.
 * On a jump of more than 150 in position during text selection, it refreshes the caret and
 * selection. It then hides the context menu and relayouts and redraws the preview slide view.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

final class ScrollUpdateRunnable implements Runnable {
	final SlideScrollListener owner;
	final int startPosition;
	final int endPosition;
	
	ScrollUpdateRunnable(SlideScrollListener owner, int startPosition, int endPosition) {
		this.owner = owner;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}
	
	@Override
	public void run() {
		boolean isTextSelectMode = this.owner.activity.getModeHandler().isTextSelectMode();
		boolean isVisibleCommentWindow = this.owner.activity.getCommentUIManager().commentWindow.isShowing();
		boolean mOpenedCommentState = this.owner.activity.getCommentUIManager().openedCommentState;
		// The view handler is deactivated only once openedCommentState is already true and the
		// comment window is closed. A run that finds the flag false skips this and sets the flag
		// at the end instead.
		if ((this.owner.activity.getViewHandler().isActive()) && (!isVisibleCommentWindow) && (mOpenedCommentState)) {
			this.owner.activity.getViewHandler().deactivate();
		}
		
		int i = 150;
		
		if (isTextSelectMode) {
			// Only the absolute difference counts, so the order of the two positions does not
			// matter. Example: 100 to 320 gives 220, which is above 150 and refreshes the caret. A
			// change of 100 leaves the caret alone.
			if (Math.abs(this.startPosition - this.endPosition) > i) {
				EditableRootView localEditableRootView = (EditableRootView)owner.activity.getModeHandler().getRootView();
				localEditableRootView.updateCaret();
				SelectionRange localSelectionRange = localEditableRootView.getSelection().getRange();
				if (localSelectionRange != null) {
					// The existing range is set again after the caret update. A null range is left
					// untouched.
					localEditableRootView.getSelection().setRange(localSelectionRange);
				}
			}
		}
		if (!mOpenedCommentState) {
			owner.activity.getCommentUIManager().openedCommentState = true;
		}
		
		if (this.owner.activity.getContextMenuHandler() != null) {
			this.owner.activity.getContextMenuHandler().hideMenu();
		}
		this.owner.activity.getPreviewSlideView().requestLayout();
		// requestLayout is followed by invalidate, so both the size and the drawing of the preview
		// strip follow the scroll.
		this.owner.activity.getPreviewSlideView().invalidate();
	}
}
