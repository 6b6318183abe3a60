package com.tf.thinkdroid.spopup.v2.item;

/**
 * Marks an item that takes the whole width of a depth content, alone in it.
 */
public interface WideItem {
}
