package com.tf.thinkdroid.manager.font;

/**
 * What the font table says about a font file (its "meta" column).
 */
public final class FontInfo {

  public final String meta;

  public FontInfo(String meta) {
    this.meta = meta;
  }
}
