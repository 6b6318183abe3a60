package com.tf.thinkdroid.spopup.v2.container.subtab;

import java.util.ArrayList;

/**
 * Seperated class to hold ArrayList for the Subtabcontainer
 */
public final class SubtabListHolder {	
	/**
	 * ArrayList to hold content of the first subtab
	 */
	public ArrayList firstList = null;

	/**
	 * ArrayList to hold content of the seconds subtab
	 */
	public ArrayList secondList = null;

	/**
	 * Both lists start empty with room for five entries, so callers can add to them without null
	 * checks.
	 */
	public SubtabListHolder() {
		this.firstList = new ArrayList(5);
		this.secondList = new ArrayList(5);
	}
}
