package com.tf.thinkdroid.common.widget;

/**
 * Told the encoding chosen in an {@link EncodingChooser}, or that the choice was cancelled.
 */
public interface EncodingChooserListener {

	public void onSelected(String encoding);

	public void onCanceled();
}
