/*
 * Holds the last width and height passed to setSize(); both are 0 until then.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * The size of the screen the view is on, which RenderScreen keeps up to date as the screen turns.
 */
final class ViewSize
{
  int width;
  int height;

  void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
