/*
 * Comments come in as CalcCell here, unlike CommentListener's plain Object callbacks.
 */
package com.tf.cvcalc.doc;

/**
 * What keeps comments: a comment can be put back on it and taken off it (an undo or a redo).
 */
public interface CommentOwner {

	void addComment(CalcCell _comment, boolean _withShape);

	void removeComment(CalcCell _comment);
}
