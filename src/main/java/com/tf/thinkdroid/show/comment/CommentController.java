/*
 * Changes a comment's text or anchor and then fires a document change. The event wraps a comment
 * change event carrying the change type and the comment, together with the index of the comment's
 * slide.
 */
package com.tf.thinkdroid.show.comment;

import java.awt.Point;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;

/**
 * Applies comment edits to the document and tells the document's listeners (a comment change,
 * document change type 11).
 */
public class CommentController {
	/** Change types of the comment change event. */
	public static final int CHANGE_TEXT = 1;
	public static final int CHANGE_ANCHOR = 2;

	protected final ShowActivity activity;

	public CommentController(ShowActivity activity) {
		this.activity = activity;
	}

	/**
	 * The comment's text becomes the given one.
	 */
	public void saveComment(ShowComment comment, CharSequence text) {
		// Null text counts as empty, and unchanged text returns early, so no event fires for it.
		if (comment.comment.toString().equals(text == null ? "" : text.toString())) {
			return;
		}
		comment.setComment(text);
		fireChanged(CHANGE_TEXT, comment);
	}

	/**
	 * The comment's marker moves to (x, y) in slide units.
	 */
	public void moveComment(ShowComment comment, int x, int y) {
		// A new Point is set, and the event fires even when the position is unchanged.
		comment.anchor = new Point(x, y);
		fireChanged(CHANGE_ANCHOR, comment);
	}

	protected void fireChanged(int type, ShowComment comment) {
		ShowDocChangeNotifier holder = activity.getCore().getDocumentHolder();
		// The index is -1 when no document is open.
		int index = holder.session == null || holder.session.document == null ? -1 : holder.session.document.getSlideIndex(comment.slide);
		holder.fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, type, comment), index, comment.slide));
	}
}
