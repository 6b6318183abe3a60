/*
 * Has one method for each possible result of font preparation.
 */
package com.tf.thinkdroid.common.font;

/**
 * Told by the font task how the font set-up ended.
 */
public interface FontInitCallback {
  public void onInitSuccess();

  public void onInitFailure();
}
