package com.tf.thinkdroid.write.ni.view;

/**
 * A view that shows a word processor document: the touch handlers are made for one.
 */
public interface IWriteView {
}
