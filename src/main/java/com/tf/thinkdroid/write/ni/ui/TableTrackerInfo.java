/*
 * Holds two lists that callers fill: table handle bounds and cell handle bounds. Both getters
 * return the same final lists, so callers change them in place and the lists are never replaced.
 */
package com.tf.thinkdroid.write.ni.ui;

import java.util.ArrayList;

/**
 * The handles of the table at the caret, as the engine gives them.
 */
public class TableTrackerInfo {

	private final ArrayList<HandlerBound> mHandlerBounds = new ArrayList<HandlerBound>();

	private final ArrayList<HandlerBound> mCellHandlerBounds = new ArrayList<HandlerBound>();

	public ArrayList<HandlerBound> GetTableHandlerBounds() {
		return mHandlerBounds;
	}

	/** The handles of the cells, a list apart from the table's. */
	public ArrayList<HandlerBound> GetCellHandlerBounds() {
		return mCellHandlerBounds;
	}
}
