package com.tf.thinkdroid.calc.view.tab;

/**
 * Marks a view of the tab strip that keeps a selected entry of its own (such as the group that
 * shows the tab title editor).
 */
public interface TabSelectable {
}
