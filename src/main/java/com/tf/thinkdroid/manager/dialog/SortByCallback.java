package com.tf.thinkdroid.manager.dialog;

/**
 * Interface to use from SortByDialogFragment.
 */
public interface SortByCallback {
}
