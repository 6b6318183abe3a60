/*
 * Serves as a value key made of an integer id and optional picture settings, whose hash mixes in
 * the settings' brightness, contrast, three flags and clip ends and is cached in the inherited
 * hashCached field.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.common.imageutil.PictureSettings;

public final class ImageKey extends ShapeKeyBase {
  private int id;
  private PictureSettings info;
  
  public ImageKey(int id, PictureSettings info) {
    this.id = id;
    this.info = info;
  }
  
  @Override
  public final int hashCode() {
    // Zero marks a hash not yet computed, so a total that works out to exactly zero is recomputed
    // on every call.
    if (hashCached == 0) {
      int hashTotal = 851 + id;
      if (info != null) {
        hashTotal = 37 * hashTotal + info.brightness;
        hashTotal = 37 * hashTotal + info.contrast;
        hashTotal = hashBoolean(hashTotal, info.hasFlag);
        hashTotal = hashBoolean(hashTotal, info.mirrored);
        hashTotal = hashBoolean(hashTotal, info.clipped);
        hashTotal = hashObject(hashTotal, info.clipStart);
        hashTotal = hashObject(hashTotal, info.clipEnd);
      }
      hashCached = hashTotal;
    }
    return hashCached;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof ImageKey) {
      ImageKey key = (ImageKey) o;
      if (key.id == id && (info == null ? key.info == null : info.equals(key.info))) {
        return true;
      }
    }
    return false;
  }

}
