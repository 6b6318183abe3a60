package com.tf.thinkdroid.common.app;

import android.view.KeyEvent;

/**
 * This is a handler class to perform the action for given key event.
 */
public abstract class KeyEventHandler {
	
	protected TFActivity activity = null;
	
	public KeyEventHandler(TFActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Process the given key event and dispatch to <code>onKeyAction</code> method if the event is ACTION_DOWN.
	 * @param event
	 * a KeyEvent object.
	 * @return true to indicates the event is handled. false if otherwise.
	 */
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// Only key-down events reach onKeyAction; up and multiple events always return
				// false.
				result = onKeyAction(event.getKeyCode(), event);
				break;
			case KeyEvent.ACTION_UP:
				event.getKeyCode();
				break;
			case KeyEvent.ACTION_MULTIPLE:
				event.getKeyCode();
				event.getRepeatCount();
				break;
		}
		return result;
	}
	
	/**
	 * Handles the key action for the given event. 
	 * @param keyCode the key code of the event.
	 * @param event the key event.
	 * @return true if the event is handled, false otherwise.
	 */
	public abstract boolean onKeyAction(int keyCode, KeyEvent event);

}
