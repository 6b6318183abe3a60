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


	public final void addMenuItem(int menuId, int textId, String iconURL, int action) {
		menuContainer.addItem(menuId, textId, iconURL, action);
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
		if (menuContainer.createMenu(contextMenuType, anchor, textMargin, touchX, touchY, Integer.valueOf(touchX), Integer.valueOf(touchY))) {
			// 생성된 컨텍스트 메뉴를 화면에 표시하도록 요청합니다.
			menuContainer.showMenu(contextMenuType);
		}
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
		if (menuContainer.createMenu(contextMenuType, anchor, textMargin, pTop, pBottom, touchX, touchY)) {
			// 생성된 컨텍스트 메뉴를 화면에 표시하도록 요청합니다.
			menuContainer.showMenu(contextMenuType);
		}
	}

	/**
	 * 컨텍스트 메뉴를 숨깁니다.
	 */
	public final void hideMenu() {
		// A skipped hide clears the flag, so only one hide is ever skipped.
		if(!skipNextHide) {
			menuContainer.clear();
			if(!menuContainer.isHidden())
				menuContainer.hide();			
		} else {
			skipNextHide = false;
		}
	}

	public final void clearMenu() {
		menuContainer.clear();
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
		if (!menuContainer.isHidden()) {
			menuContainer.clear();
			menuContainer.hide();
		}
		activity.createContextMenu(mode, allowFocus, allowTouch);
	}
}
