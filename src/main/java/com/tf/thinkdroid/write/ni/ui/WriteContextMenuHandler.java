/*
 * Places and fills the write view's context menu. Every show call dismisses the previous
 * ContextMenuContainer, builds a new one through setMenuItems, then shows it at a computed point.
 * Placements that succeed are kept in oldArrowPosition and oldLocation so
 * showContextMenuOldPosition can repeat them. Touch entry points dispatch on SelectionState to the
 * caret, shape or selection handlers. These convert bounds from WriteInterface.modelToScreen into
 * screen coordinates using the visible document rectangle, choose a spot above or below the
 * target, and correct for a window offset before calling showContextMenu. The table, shape and
 * cell handlers are empty in this class.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.StatusBarUtils;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.write.ni.view.TableEditPopup;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.awt.Point;

public class WriteContextMenuHandler implements IWriteContextMenuHandler {

	/**
	 * UI type handed to every new ContextMenuContainer; it is fixed at construction.
	 */
	protected final int mUIType;
	protected WriteView mWriteView;
	protected WriteInterface mWriteInterface;
	protected ContextMenuContainer mContextMenu;
	protected AbstractWriteActivity mWriteActivity;

	/**
	 * Scratch bounds shared by all placement methods. Each modelToScreen call overwrites it, so
	 * values needed later must be copied out before the next call.
	 */
	protected Bounds mNativeBounds = new Bounds();
	/**
	 * Arrow position and point of the last placement, reused by showContextMenuOldPosition. Until
	 * a menu has been shown they are arrow 2 at (0, 0).
	 */
	protected int oldArrowPosition = 2;
	protected Point oldLocation = new Point();
	
	/**
	 * Only stored and returned in this class; menu building here does not read it.
	 */
	private boolean mExceptHyperlinkMenuItem = false;
	
	//Context menu type
	public static final int TEXT_CONTEXT_MENU = 1;
	public static final int TEXT_CONTEXT_WITH_OUT_HYPERLINK_MENU = 2;
	
	public static final int CARET_CONTEXT_MENU = 4;
	public static final int AFTER_SELECT_ALL_CONTEXT_MENU = 8;

	public static final int SHAPE_CONTEXT_MENU = 50;
	public static final int TABLE_CONTEXT_MENU = 100;
	public static final int AFTER_SELECT_ALL_CONTEXT_WITH_OUT_HYPERLINK_MENU = 22;
	public static final int CHART_CONTEXT_MENU = 296;

	/**
	 * The view and interface are looked up once, so the activity must already have its WriteView
	 * when this runs.
	 */
	public WriteContextMenuHandler(AbstractWriteActivity writeActivity, int uiType) {
		mWriteActivity = writeActivity;
		mWriteView = mWriteActivity.getWriteView();
		mWriteInterface = mWriteView.getWriteInterface();
		mUIType = uiType;
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenu(int contextMenuType, View view, int arrowPosition, int posX, int posY) {
		// Dismissing first leaves at most one container on screen, because the field is about to
		// be replaced by a new instance.
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
		setMenuItems(contextMenuType, mContextMenu);
		// The position is remembered and the current menu set only when show reports success, so a
		// failed show leaves the previous old position intact.
		if(mContextMenu.show(contextMenuType, view, arrowPosition, posX, posY)) {
			oldArrowPosition = arrowPosition;
			oldLocation.setLocation(posX, posY);
			mContextMenu.setCurrentMenu(contextMenuType);
		}
	}
	/** {@inheritDoc} */
	@Override
	public void showAtScreenCenter(int contextMenuType, View view, int arrowPosition) {
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
		setMenuItems(contextMenuType, mContextMenu);
		// Unlike showContextMenu, the current menu is set before show, and the position is stored
		// whatever show returns.
		mContextMenu.setCurrentMenu(contextMenuType);
		Rect documentBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		// Centre of the visible document area. For example, left 0, top 100, width 1080 and height
		// 1600 give (540, 900).
		int centerX = documentBounds.left + documentBounds.width()/2;
		int centerY = documentBounds.top + documentBounds.height()/2;
		mContextMenu.show(contextMenuType, view, arrowPosition, centerX, centerY );
		oldArrowPosition = arrowPosition;
		oldLocation.setLocation(centerX, centerY);
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOldPosition(int contextMenuType, View view) {
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
		setMenuItems(contextMenuType, mContextMenu);
		// Reuses the last stored arrow and point, so only the menu contents change between calls.
		if(mContextMenu.show(contextMenuType, view, oldArrowPosition, oldLocation.x, oldLocation.y)) {
			mContextMenu.setCurrentMenu(contextMenuType);
		}
	}
	/** {@inheritDoc} */
	@Override
	public TFContextMenu getCurrentContexMenu() {
		// Returns null both when no container has been built and when the container has no current
		// menu.
		return (mContextMenu != null) ? mContextMenu.getCurrentMenu() : null;
	}
	/** {@inheritDoc} */
	@Override
	public boolean isShowingCurrentContextMenu() {
		if(mContextMenu != null) {
			TFContextMenu contextMenu = mContextMenu.getCurrentMenu();
			if(contextMenu != null) {
				return contextMenu.isShowing();
			}
		}
		return false;
	}
	/** {@inheritDoc} */
	@Override
	public void dismissContextMenu() {
		if(mContextMenu != null) {
			mContextMenu.dismiss();
		}
	}
	/** {@inheritDoc} */
	@Override
	public boolean isValidArrowPosition(int contextMenuType, int arrowPosition, int posX, int posY) {
		if(mContextMenu != null) {
			mContextMenu.setCurrentMenu(contextMenuType);
			mContextMenu.getCurrentMenu();
		}
		return false;		
	}	
	/** {@inheritDoc} */
	@Override
	public int getContextMenuHeight() {
		// Returns the status bar height as the menu height.
		return StatusBarUtils.getStatusBarHeight(mWriteActivity); 
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenu(MotionEvent event, SelectionState selection_state) {
		// ON_CARET goes to the caret menu and ON_SHAPE to the shape handler. Every other state
		// shows the selection menu, but only when the document actually has a selection.
		switch(selection_state) {
			case ON_CARET :
				showContextMenuOnText(event, selection_state);
				break;
			case ON_SHAPE :
				showContextMenuOnShape(event);
				break;
			default:
				if(mWriteInterface.hasSelection(mWriteActivity.getDocId())) {
					showContextMenuOnTextSelection(event, selection_state);
				}
				break;
		}
	}
	
	/**
	 * The choice rests only on whether the document has a selection; the selection_state argument
	 * is not read.
	 */
	protected int getContextMenuID(SelectionState selection_state) {
		return (mWriteInterface.hasSelection(mWriteActivity.getDocId())) ? 
				WriteContextMenuHandler.TEXT_CONTEXT_MENU : WriteContextMenuHandler.CARET_CONTEXT_MENU;
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnTextSelection(MotionEvent event, SelectionState selection_state) {
		showContextMenuOnTextSelection(getContextMenuID(selection_state), selection_state);
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnTextSelection(SelectionState selection_state) {
		showContextMenuOnTextSelection(getContextMenuID(selection_state), selection_state);
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnTextSelection(int contextMenuType, SelectionState selection_state) {
		SelectionHandler selectionHandler = mWriteView.getSelectionHandler();
		AbstractWriteActivity context = mWriteActivity;
		WriteInterface writeIn = mWriteInterface;
		// Visible document rectangle in screen terms. Bounds returned by modelToScreen are shifted
		// by its left and top to match.
		Rect documentBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		int statusBarHeight  = StatusBarUtils.getStatusBarHeight(context);
		
		Rect windowRect = new Rect();
		mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
		
		// Screen size against the decor view's measured size. A screen larger than the decor view,
		// together with a positive visible-frame offset, triggers the subtraction near the end.
		int xb = DisplayUtils.getScreenSize(mWriteActivity)[0];
		int yb = DisplayUtils.getScreenSize(mWriteActivity)[1];
		int rx = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
		int by = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();
		
		View anchorView = mWriteView;
		// -1: no arrow, 1: arrow on top, 2: arrow on bottom
		int arrowPosition = -1;
		int x = 0;
		int y = 0;
		// For these states the menu follows whichever selection handle is visible, left first. If
		// neither handle is visible, the menu goes to the centre.
		if(selection_state == SelectionState.NONE ||
		   selection_state == SelectionState.ON_CARET ||
		   selection_state == SelectionState.ON_LEFT) {
			if(selectionHandler.isVisibleLeft()) { // show screen left
				Bounds bounds = mNativeBounds;
				writeIn.modelToScreen(mWriteActivity.getDocId(), true, bounds);
				bounds.moveBy(documentBounds.left, documentBounds.top);
				x = bounds.left;
				anchorView = mWriteView;
				// The menu goes above the target with arrow 2 when there is room above it. For
				// example, top 300, status bar 60 and document top 200 give 240 > 200, so it goes
				// above. Otherwise it goes below the bounds plus the handle height, with arrow 1.
				if(bounds.top - statusBarHeight > documentBounds.top) {
					y = bounds.top;
					arrowPosition = 2;
				} else {
					y = bounds.bottom + selectionHandler.getHeight();
					arrowPosition = 1;
				}
			} else if(selectionHandler.isVisibleRight()) { // show screen right
				Bounds bounds = mNativeBounds;
				writeIn.modelToScreen(mWriteActivity.getDocId(), false, bounds);
				bounds.moveBy(documentBounds.left, documentBounds.top);
				x = bounds.left;
				anchorView = mWriteView;
				if(bounds.top - statusBarHeight > documentBounds.top) {
					y = bounds.top;
					arrowPosition = 2;
				} else {
					y = bounds.bottom + selectionHandler.getHeight();
					arrowPosition = 1;
				}
			} else {  // show center
				Bounds bounds = mNativeBounds;
				// upper left
				writeIn.modelToScreen(mWriteActivity.getDocId(), true, bounds);
				bounds.moveBy(documentBounds.left, documentBounds.top);
				int sx = bounds.left;
				// The start corner must be read now, because the next modelToScreen call
				// overwrites the shared bounds.
				int sy = bounds.top;
				// lower right
				writeIn.modelToScreen(mWriteActivity.getDocId(), false, bounds);
				bounds.moveBy(documentBounds.left, documentBounds.top);
				// The rectangle runs from the first corner to the second. If it does not overlap
				// the visible area, the method returns without showing or dismissing anything.
				boolean contain = documentBounds.intersects(sx, sy, bounds.right, bounds.bottom);
				if(contain) {
					x = documentBounds.left + documentBounds.width()/2;
					y = documentBounds.top + documentBounds.height()/2;
					anchorView = mWriteView;
					arrowPosition = 2;
				} else {
					return;
				}
			}
			// Moves the point into window coordinates. For example, a frame top of 50 with screen
			// height 1920 and decor height 1870 lowers y by 50.
			if (windowRect.top > 0 && yb > by) { //when App tray
				y -= windowRect.top;
			}
			if (windowRect.left > 0 && xb > rx) { //when left app tray
				x -= windowRect.left;
			}
			this.showContextMenu(contextMenuType, anchorView, arrowPosition, x, y);			
		} else { // selected text show
			// Other selection states place the menu against the bounds from the false-flag call.
			// They use the same above-or-below rule and the same window offset correction.
			Bounds bounds = mNativeBounds;
			writeIn.modelToScreen(mWriteActivity.getDocId(), false, bounds);
			bounds.moveBy(documentBounds.left, documentBounds.top);
			x = bounds.left;
			if(bounds.top - statusBarHeight > documentBounds.top) {
				y = bounds.top;
				arrowPosition = 2;
			} else {
				y = bounds.bottom + selectionHandler.getHeight();
				arrowPosition = 1;
			}
			if (windowRect.top > 0 && yb > by) { //when App tray
				y -= windowRect.top;
			}
			if (windowRect.left > 0 && xb > rx) { //when left app tray
				x -= windowRect.left;
			}
			
			this.showContextMenu(contextMenuType, anchorView, arrowPosition, x, y);
		}
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnText(MotionEvent event, SelectionState selection_state) {
		InputMethodManager im = (InputMethodManager)mWriteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the input method is not accepting text, placement runs 300 ms later on the
		// activity's handler. Otherwise it runs at once.
		boolean isKeyboardShown = im.isAcceptingText();
		if(isKeyboardShown == false) {
			Runnable action = new Runnable() {
				public void run() {
					showContextMenuOnText(selection_state);
				}	
			};
			Handler activityHandler = mWriteActivity.getHandler();
			activityHandler.postDelayed(action, 300);
			return;
		}
		
		showContextMenuOnText(selection_state);
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnText(SelectionState selection_state) {
		int arrowPosition = 1;
		Rect documentBounds = WriteUtils.getVisibleBounds(mWriteActivity);		
		int statusBarHeight  = StatusBarUtils.getStatusBarHeight(mWriteActivity);
		
		int x = 0;
		int y = 0;
		Bounds bounds = mNativeBounds;
		// The caret menu is shown only when the caret bounds overlap the visible document area.
		// Otherwise nothing is shown.
		mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, bounds);
		bounds.moveBy(documentBounds.left, documentBounds.top);
		boolean contain = documentBounds.intersects(bounds.left, bounds.top, bounds.right, bounds.bottom);
		if(contain) {

			Rect windowRect = new Rect();
			mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
			
			int xb = DisplayUtils.getScreenSize(mWriteActivity)[0];
			int yb = DisplayUtils.getScreenSize(mWriteActivity)[1];
			int rx = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
			int by = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();
			
			x = bounds.left;
			if(bounds.top - statusBarHeight > documentBounds.top) {
				y = bounds.top;
				y += 0;				
				arrowPosition = 2;
			} else {
				// When the menu goes below the caret and the caret handler is visible, the handler
				// height is added so the menu sits past the handle.
				y = bounds.bottom;
				y += 0;
				arrowPosition = 1;
				if (mWriteView.getCaret() != null && mWriteView.isCaretHandlerVisible()) {
					y += mWriteView.getCaret().getHandlerHeight();		
				}
			}
			
			if (windowRect.top > 0 && yb > by) { //when App tray
				y -= windowRect.top;
			}
			if (windowRect.left > 0 && xb > rx) { //when left app tray
				x -= windowRect.left;
			}
			
			// The menu id is chosen again from the current selection, so this can still produce
			// TEXT_CONTEXT_MENU when a selection exists.
			this.showContextMenu(getContextMenuID(selection_state), mWriteView, arrowPosition, x, y);
		}
	}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnTable(MotionEvent event){}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnShape(MotionEvent event){}
	/** {@inheritDoc} */
	@Override
	public void showContextMenuOnCell(MotionEvent event, int tableID){}

	/**
	 * Each addItem call registers one entry under menuId, using an item id, a string label and a
	 * drawable. The same item ids are reused across menu types.
	 */
	protected void setMenuItems(int menuId, ContextMenuContainer contextMenu) {
		String label = null;
		int icon = 0;
		Resources resources = mWriteActivity.getResources();
		switch(menuId) {
		case TEXT_CONTEXT_MENU :
			// select all
			label = resources.getString(R.string.select_all);
			icon = R.drawable.contextmenu_write_select_all;
			contextMenu.addItem(menuId, 9999064, label, icon);
			// share
			label = resources.getString(R.string.share);
			icon = R.drawable.contextmenu_share;
			contextMenu.addItem(menuId, 9999059, label, icon);
			// dictionary
			label = resources.getString(R.string.dictionary);
			icon = R.drawable.contextmenu_write_dictionary;
			contextMenu.addItem(menuId, 9999004, label, icon);
			// text to speech
			label = resources.getString(R.string.texttospeech);
			icon = R.drawable.contextmenu_write_text_to_speech;
			contextMenu.addItem(menuId, 9999029, label, icon);
			break;
			
		// The same items as the text menu, without select all.
		case AFTER_SELECT_ALL_CONTEXT_MENU :
			// share
			label = resources.getString(R.string.share);
			icon = R.drawable.contextmenu_share;
			contextMenu.addItem(menuId, 9999059, label, icon);
			// dictionary
			label = resources.getString(R.string.dictionary);
			icon = R.drawable.contextmenu_write_dictionary;
			contextMenu.addItem(menuId, 9999004, label, icon);
			// text to speech
			label = resources.getString(R.string.texttospeech);
			icon = R.drawable.contextmenu_write_text_to_speech;
			contextMenu.addItem(menuId, 9999029, label, icon);
			break;
			
		// Any other id, including CARET_CONTEXT_MENU, gets the full four-item list, and the id is
		// written to the error log.
		default :			
			// select all
			label = resources.getString(R.string.select_all);
			icon = R.drawable.contextmenu_write_select_all;
			contextMenu.addItem(menuId, 9999064, label, icon);
			// share
			label = resources.getString(R.string.share);
			icon = R.drawable.contextmenu_share;
			contextMenu.addItem(menuId, 9999059, label, icon);
			// dictionary
			label = resources.getString(R.string.dictionary);
			icon = R.drawable.contextmenu_write_dictionary;
			contextMenu.addItem(menuId, 9999004, label, icon);			
			// text to speech
			label = resources.getString(R.string.texttospeech);
			icon = R.drawable.contextmenu_write_text_to_speech;
			contextMenu.addItem(menuId, 9999029, label, icon);
			
			Log.e("WriteContextMenuHandler", "Unknown category : " + menuId);
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setExceptHyperlinkMenuItem(boolean exceptHyperlinkMenuItem) {
		mExceptHyperlinkMenuItem = exceptHyperlinkMenuItem;
	}
	/** {@inheritDoc} */
	@Override
	public boolean isHyperlinkExcepted() {
		return mExceptHyperlinkMenuItem;
	}
	/** {@inheritDoc} */
	@Override
	public ContextMenuContainer getContextMenu() {
		return mContextMenu;
	}
	/** {@inheritDoc} */
	@Override
	public TableEditPopup getTableEditPopup() {
		// This class has no table popup; callers receive null.
		return null;
	}
}
