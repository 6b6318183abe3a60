/*
 * Declares what a context-menu controller for the document view must offer. It can show a menu
 * from a touch event, from a selection state, or from a menu type with an arrow position and
 * coordinates, or at the screen centre or its last position. It can also query and dismiss the
 * current menu and toggle whether hyperlink items are left out. The showContextMenuOnText and
 * showContextMenuOnTextSelection overloads differ only in whether a MotionEvent is passed.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.view.TableEditPopup;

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

	void showContextMenuOnTextSelection(int contextMenuType, SelectionState selectionState);

	ContextMenuContainer getContextMenu();

	void showContextMenu(int contextMenuType, View view, int arrowPosition, int posX, int posY);

	void showAtScreenCenter(int contextMenuType, View view, int arrowPosition);

	void showContextMenuOldPosition(int contextMenuType, View view);

	TFContextMenu getCurrentContexMenu();

	/**
	 * Lets a caller test an arrow position and a point for a menu type before showing the menu.
	 */
	boolean isValidArrowPosition(int contextMenuType, int arrowPosition, int posX, int posY);

	int getContextMenuHeight();

	void showContextMenuOnTextSelection(MotionEvent event, SelectionState selectionState);

	void showContextMenuOnTextSelection(SelectionState selectionState);

	void showContextMenuOnText(MotionEvent event, SelectionState selectionState);

	void showContextMenuOnText(SelectionState selectionState);

	boolean isHyperlinkExcepted();

	TableEditPopup getTableEditPopup();
}
