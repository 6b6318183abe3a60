package com.tf.thinkdroid.manager.observer;

/**
 * 디렉토리 감시 컨트롤러로 부터 이벤트 발생시 콜백 받을 리스너
 */
public interface ChangeListener {
	/**
	 * Called from DirectoryObserver.onEvent for create, delete and moved-from events.
	 */
	public void onChanged();
}
