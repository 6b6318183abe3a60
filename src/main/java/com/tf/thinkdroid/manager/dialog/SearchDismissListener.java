package com.tf.thinkdroid.manager.dialog;

/**
 * Callback type stored by the search dialog; it declares no methods.
 */
public interface SearchDismissListener {
}
