/*
 * An indirect reference used both as a value and as a key: equals and hashCode compare number and
 * generation, so references built separately for the same object match in collections such as
 * ObjWriter's pending queue.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * An indirect reference "objectNumber generation R".
 */
public final class PageObjectRef
  extends PdfObject
{
  public int objectNumber;
  public short generation;

  public PageObjectRef(int objectNumber, int generation)
  {
    this.objectNumber = objectNumber;
    this.generation = (short) generation;
  }

  @Override
  public int getType()
  {
    return TYPE_REF;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof PageObjectRef && ((PageObjectRef) o).objectNumber == objectNumber
      && ((PageObjectRef) o).generation == generation;
  }

  @Override
  public int hashCode()
  {
    return objectNumber * 31 + generation;
  }

  @Override
  public String toString()
  {
    return objectNumber + " " + generation + " R";
  }
}
