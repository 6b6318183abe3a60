/*
 * Drawing preferences that PageRenderer reads; the default background is opaque white.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * How pages are drawn: the colour painted under each page.
 */
public final class RenderSettings
{
  public int backgroundColor = 0xFFFFFFFF;
}
