package com.tf.thinkdroid.common.widget;

/**
 * A view that dims itself when the user leaves it untouched (the zoom controls): the screen
 * tells it when the time is out and when the user touched the screen again.
 */
public interface DimmedTimeOutView {

	public void timeOut();

	public void resetTimeOut();
}
