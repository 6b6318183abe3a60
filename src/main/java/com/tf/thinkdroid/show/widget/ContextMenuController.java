package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * A controller class that controls a single {@link ContextMenuContainer}.
 */
public final class ContextMenuController {
	protected ContextMenuContainer menuContainer;
	protected ShowActivity activity;
	/**
	 * When set, the next hideMenu call is consumed and the menu stays visible.
	 */
	public boolean skipNextHide = false;
	
	public ContextMenuController(Context context, int contextMenuType) {
		activity = (ShowActivity) context;
		// The container is always built with type 7; the contextMenuType argument is not used
		// here.
		menuContainer = new ContextMenuContainer(context, 7);
	}


	/** The popup of the menu now chosen, null when none is chosen or it was never shown. */
	public final com.tf.thinkdroid.common.widget.PopupWindow getPopupList() {
		com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu menu = menuContainer.getCurrentMenu();
		return menu != null ? menu.getPopup() : null;
	}

	public final void addItem(int menuId, int actionId, String label, int icon) {
		menuContainer.addItem(menuId, actionId, label, icon);
	}
	
	/**
	 * 컨텍스트 메뉴를 지정된 좌표를 기준으로 표시합니다.
	 * 
	 * @param contextMenuType	현재 메뉴 모드입니다.
	 * @param anchor	메뉴를 표시할 기준 view.
	 * @param textMargin	맨 왼쪽의 여백의 길이 (픽셀)
	 * @param touchX	터치한 좌표 (가로).
	 * @param touchY	터치한 좌표 (세로).
	 * @param allowFocus	포커스를 사용할 지 여부입니다.
	 * @param allowTouch	터치를 사용할 지 여부입니다.
	 */
	public final void showMenuAt(int contextMenuType, View anchor, int textMargin, int touchX, int touchY, boolean allowFocus, boolean allowTouch) {
		// 초기화 목적
		prepareContextMenu(contextMenuType, allowFocus, allowTouch);
		// 컨텍스트 메뉴를 구성합니다.
		menuContainer.show(contextMenuType, anchor, textMargin, touchX, touchY);
	}
	
	/**
	 * 컨텍스트 메뉴를 지정된 위치를 기준으로 표시합니다.
	 * 
	 * @param contextMenuType	현재 메뉴 모드입니다.
	 * @param anchor	메뉴를 표시할 기준 view.
	 * @param textMargin	맨 왼쪽의 여백의 길이 (픽셀)
	 * @param pTop	선택 범위 상단 (절대 좌표)
	 * @param pBottom	선택 범위 하단 (절대 좌표)
	 * @param touchX	터치한 좌표 (가로).
	 * @param touchY	터치한 좌표 (세로).
	 */
	public final void showMenu(int contextMenuType, View anchor, int textMargin, int pTop, int pBottom, Integer touchX, Integer touchY) {
		// 초기화 목적
		prepareContextMenu(contextMenuType, false, false);
		
		// 컨텍스트 메뉴를 구성합니다.
		menuContainer.show(contextMenuType, anchor, textMargin, touchX != null ? touchX.intValue() : 0,
				touchY != null ? touchY.intValue() : pBottom);
	}

	/**
	 * The menu of a selected table cell, shown at the cell (its top left at touchX, touchY of the
	 * screen, width by height).
	 */
	public final void showTableCellMenu(int contextMenuType, View anchor, int textMargin, int touchX, int touchY, int width, int height) {
		prepareContextMenu(contextMenuType, false, false);
		menuContainer.show(contextMenuType, anchor, textMargin, touchX, touchY + height);
	}

	/**
	 * 컨텍스트 메뉴를 숨깁니다.
	 */
	public final void hideMenu() {
		// A skipped hide clears the flag, so only one hide is ever skipped.
		if(!skipNextHide) {
			menuContainer.dismiss();
		} else {
			skipNextHide = false;
		}
	}

	/**
	 * Drops the menus' items; the activity adds them again before the next menu shows.
	 */
	/**
	 * After the screen's layout changed (rotation) a shown menu no longer points at its place: it
	 * closes.
	 */
	public final void updateLayout() {
		menuContainer.dismiss();
	}

	public final void clearMenu() {
		menuContainer.dismiss();
		menuContainer = new ContextMenuContainer(activity, 7);
	}

	/**
	 * contextMenuType is ignored; only the bounds are checked.
	 */
	public final boolean isHit(int contextMenuType, int left, int right, int diviedHeight) {
		return menuContainer.isHit(left, right, diviedHeight);
	}
	
	/**
	 * 컨텍스트 메뉴를 초기화합니다.
	 * 
	 * @param mode	현재 메뉴 모드입니다.
	 * @param allowFocus	포커스를 사용할 지 여부입니다.
	 * @param allowTouch	터치를 사용할 지 여부입니다.
	 */
	private void prepareContextMenu(int mode, boolean allowFocus, boolean allowTouch) {
		// Any visible menu is cleared and hidden before the activity rebuilds menu items.
		clearMenu();
		activity.createContextMenu(mode, allowFocus, allowTouch);
	}
}
