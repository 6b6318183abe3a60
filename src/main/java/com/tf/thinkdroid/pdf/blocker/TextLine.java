/*
 * Holds one line's bounds and characters; getText() walks the CharBox chain.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * A line of text: a chain of CharBoxes from firstChar; next is the following line of the run.
 */
public final class TextLine
{
  public CharBox firstChar;
  public TextLine next;
  public int left;
  public int top;
  public int right;
  public int bottom;

  /** The line's characters as a String. */
  public String getText()
  {
    // Appends each ch until next is null; a line with no firstChar gives an empty string.
    StringBuilder sb = new StringBuilder();

    for (CharBox box = firstChar; box != null; box = box.next)
      sb.append(box.ch);

    return sb.toString();
  }
}
