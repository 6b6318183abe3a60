package com.tf.thinkdroid.write.ni.ui;

import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;

/**
 * The context menu of the document view: shown on text, a selection, a table, a cell or a shape.
 */
public interface IWriteContextMenuHandler {

	void showContextMenu(MotionEvent event, SelectionState selectionState);

	void showContextMenuOnTable(MotionEvent event);

	void showContextMenuOnShape(MotionEvent event);

	void showContextMenuOnCell(MotionEvent event, int tableID);

	void setExceptHyperlinkMenuItem(boolean exceptHyperlinkMenuItem);

	boolean isShowingCurrentContextMenu();

	void dismissContextMenu();
}
