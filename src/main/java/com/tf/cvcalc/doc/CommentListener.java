/*
 * The callbacks take a plain Object, so implementations must cast it to CalcCell themselves.
 */
package com.tf.cvcalc.doc;

/**
 * Told when a comment (a {@link CalcCell}) is put on a sheet or taken off it, so that an edit
 * can record the change to undo it.
 */
public interface CommentListener {

	void onCommentAdded(Object _comment);

	void onCommentRemoved(Object _comment);
}
