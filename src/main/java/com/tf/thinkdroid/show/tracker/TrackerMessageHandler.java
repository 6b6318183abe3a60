/*
 * Message callback that reports TIMEOUT messages as handled without further action and leaves
 * every other message code unhandled.
 */
package com.tf.thinkdroid.show.tracker;

import android.os.Handler;
import android.os.Message;

final class TrackerMessageHandler implements Handler.Callback {

    private static final int TIMEOUT = 1;
    final ShapeTracker owner;
	
    private TrackerMessageHandler(ShapeTracker owner) {
        this.owner = owner;
	}
	
    /**
     * The byte argument is not used; this only delegates to the private constructor.
     */
    TrackerMessageHandler(ShapeTracker owner, byte b) {
        this(owner);
    }	
	
	@Override
    public final boolean handleMessage(Message msg) {
		switch(msg.what) {
		case TIMEOUT:
			return true;
		}
		return false;
	}
}
