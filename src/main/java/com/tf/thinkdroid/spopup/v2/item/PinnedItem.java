package com.tf.thinkdroid.spopup.v2.item;

/**
 * Marks an item that stays pinned in its depth content, which then lays it out on its own.
 */
public interface PinnedItem {
}
