package com.tf.thinkdroid.sdk.custom;

/**
 * callback interface for changing page position by, for example, user scrolling page
 */
public interface WriteCustomViewerUIManager$IPositionChangeListener {
    /**
     * Called with the page index still 0 based.
     */
    void onPositionChanged(WriteCustomViewerUIManager$PageData pageData);
}
