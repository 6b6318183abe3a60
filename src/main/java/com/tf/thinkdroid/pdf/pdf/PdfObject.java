/*
 * The base of the object-model values: each subclass answers a fixed code, so callers switch on
 * getType() instead of testing classes.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A value of the document's object model. getType() tells the kind: the actions that outline items
 * and links carry (TYPE_GOTO: PageLink, TYPE_NAMED: NamedAction, TYPE_URI: UriAction) and the
 * values the writer copies (TYPE_REF: PageObjectRef, TYPE_DICT: PDFDict, TYPE_ARRAY: PdfStream).
 */
public abstract class PdfObject
{
  /**
   * The codes are not contiguous (no constant is 3), so compare against the constants, not ranges.
   */
  public static final int TYPE_GOTO = 1;
  public static final int TYPE_NAMED = 2;
  public static final int TYPE_URI = 4;
  public static final int TYPE_REF = 5;
  public static final int TYPE_DICT = 6;
  public static final int TYPE_ARRAY = 7;

  public abstract int getType();
}
