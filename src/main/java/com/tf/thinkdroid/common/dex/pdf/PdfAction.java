/*
 * A single action to run, with no arguments and no result.
 */
package com.tf.thinkdroid.common.dex.pdf;

public interface PdfAction {
  public void run();
}
