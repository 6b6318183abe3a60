/*
 * Lets code reach the controller that routes the document view's touches to the viewer or the
 * editor.
 */
package com.tf.thinkdroid.write.ni.util;

import com.tf.thinkdroid.write.ni.view.WriteEventController;

/**
 * Holds the event controller of the document view.
 */
public interface IEventControllerContainer {

	WriteEventController getEventController();
}
