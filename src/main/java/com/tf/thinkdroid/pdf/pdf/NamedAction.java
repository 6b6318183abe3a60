/*
 * A PdfObject of type TYPE_NAMED that carries the action's name for the viewer to act on.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A named action such as "FirstPage", "PrevPage", "NextPage" or "LastPage".
 */
public final class NamedAction
  extends PdfObject
{
  public String name;

  public NamedAction(String name)
  {
    this.name = name;
  }

  @Override
  public int getType()
  {
    return TYPE_NAMED;
  }
}
