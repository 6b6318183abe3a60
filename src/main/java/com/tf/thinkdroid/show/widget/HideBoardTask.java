/*
 * Runnable that FrontBoard.hideBoard(false) posts; running it calls hideNow on that board.
 */
package com.tf.thinkdroid.show.widget;

final class HideBoardTask implements Runnable {
	private final FrontBoard board;
	HideBoardTask(FrontBoard board){
		this.board = board;
	}
	
	public final void run() {
		board.hideNow();
	}
}
