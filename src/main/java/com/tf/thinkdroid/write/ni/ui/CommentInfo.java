/*
 * Mutable holder for one comment: its index and a total, author name and initial, and the text.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CommentInfo {

	public int index;

	public int total;

	public String author;

	public String initial;

	public String data;

}
