/*
 * One callback that shows an implementer's own view at screen point x, y.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

/**
 * Something that brings up its own view at a point of the screen in place of a context menu.
 */
public interface ContextMenuInvoker {
	void invokeView(int x, int y);
}
