package com.tf.thinkdroid.show.widget;

import android.view.View;

/** FrontBoard 에 두 개의 화면을 표시하는 작업입니다. */
public final class ShowDualBoardTask implements Runnable {
	/** board 에 끼워넣을 컨텐츠 객체 */
	private final View contentView;

	/** 컨텐츠가 들어갈 board  */
	private final FrontBoard board;
	/** FrontBoard 가 감추어질 때 호출되는 listener */
	private final BoardCloseGuard listener;
	/** 두번째 화면. */
	private final View secondView;
	
	/**
	 * 두 개의 화면을 가지는 FrontBoard 를 열도록 명령하기 위한
	 * 작업을 만듭니다.
	 * @param board 컨텐츠가 들어갈 board
	 * @param contentView board 에 끼워넣을 컨텐츠 객체
	 * @param preview 두번째 화면.
	 * @param listener FrontBoard 가 감추어질 때 호출되는 listener
	 */
	public ShowDualBoardTask(FrontBoard board, View contentView, View preview, BoardCloseGuard listener) {
		this.board = board;
		this.contentView = contentView;
		this.secondView = preview;
		this.listener = listener;
	}

	public final void run() {
		// secondView is placed beneath contentView; nothing is shown if contentView is null.
		board.setContentViews(contentView, secondView);
		board.closeGuard = listener;

		View board = this.board.getBoardView();
		if (board == null)
			return;
		// Unlike showBoardWithViews, the content view is not animated and focus is not requested.
		if (board.getVisibility() != View.VISIBLE) {
			board.startAnimation(this.board.fadeIn);
			board.setVisibility(View.VISIBLE);
		}
	}
}
