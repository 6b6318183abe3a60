/*
 * Owns one popup, built once in the constructor, that shows the selected comment's author, date
 * and text next to its marker. The tracker calls show and hide as the selection changes. The
 * comment view calls onEditFinished whenever it leaves edit mode, and that is the only place
 * edited text is handed to saveListener. show switches a different comment out of edit mode before
 * replacing this.comment, and hide does the same before clearing it. So a save always goes to the
 * comment the text was typed for.
 */
package com.tf.thinkdroid.show.comment;

import android.content.Context;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The comment box: a popup by the comment's marker with its author, date and text. In the editor
 * the text can be edited; leaving edit mode (mode 1) hands the text to {@link #saveListener}.
 */
public class ShowCommentUiManager {
	/**
	 * The comment's text: read only in mode 1 (view), editable in mode 0 (edit).
	 */
	public static class CommentView extends EditText {
		public static final int MODE_EDIT = 0;
		public static final int MODE_VIEW = 1;
		/**
		 * The view starts in view mode. The constructor's setMode call therefore is not an
		 * edit-to-view change and saves nothing.
		 */
		int mode = MODE_VIEW;
		ShowCommentUiManager owner;

		public CommentView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setMode(MODE_VIEW);
		}

		public boolean isEditing() {
			return mode == MODE_EDIT;
		}

		public void setMode(int mode) {
			// The save callback fires only on a change from edit mode to view mode. Setting the
			// same mode again, or entering edit mode, saves nothing.
			boolean wasEditing = isEditing();
			this.mode = mode;
			boolean editing = isEditing();
			setFocusable(editing);
			setFocusableInTouchMode(editing);
			setCursorVisible(editing);
			// View mode uses TYPE_NULL so the text takes no input; edit mode accepts multi-line
			// text.
			setInputType(editing ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_NULL);
			if (wasEditing && !editing && owner != null) {
				owner.onEditFinished();
			}
		}
	}

	protected final ShowActivity activity;
	/** The popup holding the box. */
	public final PopupWindow commentWindow;
	public final CommentView commentView;
	protected final TextView headerView;
	/** Whether the box is open. */
	public boolean shown;
	/** Set once the box has been opened; a scroll then closes it. */
	public boolean openedCommentState;
	/** Told the edited text when editing ends (editor). */
	public CommentController saveListener;
	protected ShowComment comment;

	public ShowCommentUiManager(ShowActivity activity) {
		this.activity = activity;
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xFFFFF6C0);
		// Both sizes are in dp. Example: at density 2 the padding is 16 px and the box is 480 px
		// wide, with a height that wraps its content.
		int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		headerView = new TextView(activity);
		commentView = new CommentView(activity, null);
		commentView.owner = this;
		box.addView(headerView);
		box.addView(commentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int width = Math.round(240 * activity.getResources().getDisplayMetrics().density);
		commentWindow = new PopupWindow(box, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Opens the box for the comment, beside its marker (bounds in the slide view).
	 */
	public void show(ShowComment comment, RectF markerBounds) {
		// Text being edited is kept for its own comment before another is shown; the same comment
		// shown again (the tracker follows an insert) stays in edit mode.
		if (commentView.isEditing() && comment != this.comment) {
			commentView.setMode(CommentView.MODE_VIEW);
		}
		this.comment = comment;
		// A comment with no slide, no document or no known author gets an empty name. The date is
		// appended after two spaces only when it is set.
		CommentAuthor author = comment.slide != null && comment.slide.doc != null ? comment.slide.doc.getCommentAuthor(comment.authorId) : null;
		String name = author == null ? "" : author.name;
		headerView.setText(comment.date == null ? name : name + "  " + comment.getFormattedDate());
		commentView.setText(comment.comment);
		View anchor = activity.getActiveSlideView();
		// Without a slide view attached to a window, the popup is not placed, but the text is
		// still updated and shown is still set.
		if (anchor != null && anchor.getWindowToken() != null) {
			int[] loc = new int[2];
			anchor.getLocationInWindow(loc);
			// An open popup is moved with update, where -1 keeps its size, instead of being shown
			// again. It is placed at the marker's top-right corner, offset by the view's position
			// in the window. Example: view at (0, 100), marker right 50 and top 20 puts the popup
			// at (50, 120).
			if (commentWindow.isShowing()) {
				commentWindow.update(loc[0] + Math.round(markerBounds.right), loc[1] + Math.round(markerBounds.top), -1, -1);
			} else {
				commentWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + Math.round(markerBounds.right), loc[1] + Math.round(markerBounds.top));
			}
		}
		shown = true;
		openedCommentState = false;
	}

	/**
	 * Closes the box; text being edited is kept first.
	 */
	public void hide() {
		if (commentView.isEditing()) {
			commentView.setMode(CommentView.MODE_VIEW);
		}
		if (commentWindow.isShowing()) {
			commentWindow.dismiss();
		}
		shown = false;
		// The comment is cleared only after any save above, so a later refresh or edit end has
		// nothing to act on.
		comment = null;
	}

	/**
	 * The comments changed: the open box shows its comment's text again.
	 */
	public void refresh() {
		// Text in edit mode is left alone, so a reload of the comments cannot overwrite text that
		// has not been saved yet.
		if (shown && comment != null && !commentView.isEditing()) {
			commentView.setText(comment.comment);
		}
	}

	void onEditFinished() {
		// Nothing is saved when no comment is open or no listener has been set.
		if (comment != null && saveListener != null) {
			saveListener.saveComment(comment, commentView.getText());
		}
	}
}
