package com.tf.thinkdroid.show.widget;

/**
 * FrontBoard 를 감출 때 호출되는 listener 입니다.
 * hideBoard 가 호출될 때 onCloseRequested 를 호출해서 true 를 반환하면
 * FrontBoard 가 감춰지지 않습니다.
 *
 */
public interface BoardCloseGuard {

	/**
	 * called when the front board is going to be hidden
	 * @return true to keep the board shown
	 * 
	 */
	public abstract boolean onCloseRequested();
}
