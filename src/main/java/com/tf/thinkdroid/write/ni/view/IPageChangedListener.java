/*
 * A single callback that carries the new page number and nothing else.
 */
package com.tf.thinkdroid.write.ni.view;

/**
 * Hears that the page shown changed.
 */
public interface IPageChangedListener {

	void onPageChanged(int newPageNumber);
}
