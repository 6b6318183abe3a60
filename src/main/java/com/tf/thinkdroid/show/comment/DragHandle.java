/*
 * Builds the editor's drag handle on its own CommentHitTester for the slide view, with the
 * editor's comment manager as callback. A finished drag therefore reaches
 * CommentHitTester.onBoundsChanged and, through it, moveComment.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * The handle box of the selected comment marker in the editor: dragging it moves the comment,
 * which the editor's comment controller applies on release.
 */
public class DragHandle extends HandleTracker {

	public DragHandle(ShowEditorActivity activity, SlideView slideView) {
		super(activity, newHitTester(activity, slideView));
	}

	private static CommentHitTester newHitTester(ShowEditorActivity activity, SlideView slideView) {
		CommentHitTester hitTester = new CommentHitTester(slideView);
		hitTester.callback = activity.getCommentManager();
		return hitTester;
	}
}
