package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;

/**
 * 지정된 시간(idle timeout) 이후에 동작(action)을 수행하기 위한 인터페이스
 */
public interface IdleTimeoutAction {

	/**
	 * Returns the PendingIntent to be executed on idle timeout.
	 * 
	 * @return the PendingIntent of this IdleTimeoutAction.
	 */
	public PendingIntent getPendingIntent();

	/**
	 * Returns the Action to be executed on idle timeout. 
	 * @return the Action of this IdleTimeoutAction.
	 */
	public String getAction();
	
	/**
	 * Returns amount of time, in milliseconds, to wait in idle state before launching the specified intent.
	 * @return the idle timeout in milliseconds.
	 */
	public int getIdleTimeout();
	
	/**
	 * Called when idle timeout is expired.
	 * @param ctx the application context.
	 */
	public void onTimeout(Context ctx); 
	
}
