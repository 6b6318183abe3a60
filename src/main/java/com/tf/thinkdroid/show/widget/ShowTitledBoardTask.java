package com.tf.thinkdroid.show.widget;

import android.view.View;

/** FrontBoard 에 제목이 있는 컨텐츠를 표시하는 작업입니다. */
public final class ShowTitledBoardTask implements Runnable {
	/** 컨텐츠가 들어갈 board  */
	private final FrontBoard board;
	/** 컨텐츠가 가지는 title */
	private final String title;
	/** board 에 끼워넣을 컨텐츠 객체 */
	private final View contentView;
	/** FrontBoard 가 감추어질 때 호출되는 listener */
	private final BoardCloseGuard listener;
	
	/**
	 * 하나의 화면만 요구하는 FrontBoard 를 열도록 명령하기 위한
	 * 작업을 만듭니다.
	 * @param board 컨텐츠가 들어갈 board
	 * @param contentView board 에 끼워넣을 컨텐츠 객체
	 * @param title 컨텐츠가 가지는 title
	 * @param listener FrontBoard 가 감추어질 때 호출되는 listener
	 */
	public ShowTitledBoardTask(FrontBoard board, View contentView, String title, BoardCloseGuard listener) {
		super();
		this.board = board;
		this.title = title;
		this.contentView = contentView;
		this.listener = listener;
	}
	
	/**
	 * 하나의 화면만 요구하는 FrontBoard 를 엽니다.
	 */
	public final void run() {
		// Same steps as showBoardWithTitle, but without requesting focus for the board.
		board.setTitle(title);
		board.setContent(contentView);
		board.closeGuard = listener;

		// The content and guard are set even if the board view cannot be found.
		View board = this.board.getBoardView();
		if (board == null)
			return;
		if (board.getVisibility() != View.VISIBLE) {
			board.startAnimation(this.board.fadeIn);
			board.setVisibility(View.VISIBLE);
		}
	}
}
