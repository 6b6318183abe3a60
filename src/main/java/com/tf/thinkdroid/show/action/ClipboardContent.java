/*
 * Wraps the app's clipboard map, keyed by data kind. Each getter reads one key and returns the
 * value only when it has the expected type, otherwise null.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.HashMap;

/**
 * The application's own clipboard entry: copied data by kind (0 shapes, 1 text document or
 * other data such as clip data, 2 a slide), as CopyAction.setClipboardContent stores it.
 */
public final class ClipboardContent {

	public final HashMap<Integer, Object> contents = new HashMap<Integer, Object>();

	public ShapeList getShapes() {
		Object data = contents.get(0);
		return data instanceof ShapeList ? (ShapeList) data : null;
	}

	public DefaultStyledDocument getTextDocument() {
		Object data = contents.get(1);
		return data instanceof DefaultStyledDocument ? (DefaultStyledDocument) data : null;
	}

	/**
	 * Key 1 holds either a text document or clip data, so at most one of getTextDocument and
	 * getClipData returns non-null.
	 */
	public ClipData getClipData() {
		Object data = contents.get(1);
		return data instanceof ClipData ? (ClipData) data : null;
	}
}
