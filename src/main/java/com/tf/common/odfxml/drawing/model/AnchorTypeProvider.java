/*
 * Interface with one method that returns an anchor type as a string.
 */
package com.tf.common.odfxml.drawing.model;

public abstract interface AnchorTypeProvider 
{
  public abstract String getAnchorType();
}
