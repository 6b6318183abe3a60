package com.tf.thinkdroid.write.ni.ui;

import java.util.ArrayList;

/**
 * The handles of the table at the caret, as the engine gives them.
 */
public class TableTrackerInfo {

	private final ArrayList<HandlerBound> mHandlerBounds = new ArrayList<HandlerBound>();

	public ArrayList<HandlerBound> GetTableHandlerBounds() {
		return mHandlerBounds;
	}
}
