/*
 * An immutable record of one object's cross-reference data; all four fields are fixed at
 * construction.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One cross-reference entry: the kind (IN_USE for an object written at offset), the object number,
 * its generation and the byte offset from the start of the file.
 */
public final class XRefEntry
{
  /**
   * The kind codes that type is compared against; these two are the only ones defined here.
   */
  public static final int FREE = 0;
  public static final int IN_USE = 2;

  public final int type;
  public final int objectNumber;
  public final int generation;
  public final int offset;

  public XRefEntry(int type, int objectNumber, int generation, int offset)
  {
    this.type = type;
    this.objectNumber = objectNumber;
    this.generation = generation;
    this.offset = offset;
  }
}
