/*
 * A mutable holder filled by set() in one call; type decides how location, an Object, is to be
 * read.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * A place to show: how it is given (type), the place (a PageSize, ViewRect or search key) and an
 * offset. RenderView.scrollToLocation() goes there.
 */
final class ViewLocation
{
  int type;
  Object location;
  int offset;

  void set(int type, Object location, int offset)
  {
    this.type = type;
    this.location = location;
    this.offset = offset;
  }
}
