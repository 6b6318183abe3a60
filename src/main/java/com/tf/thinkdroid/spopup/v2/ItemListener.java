package com.tf.thinkdroid.spopup.v2;

/**
 * A listener that an item tells of what the user does with it.
 */
public interface ItemListener {
}
