/*
 * Plain data of one glyph with no logic; boxes chain through next, which is null after the last
 * character of a line.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * One character of a TextLine with its box in page units (left...bottom) and in the reflowed
 * layout (reflowLeft...reflowBottom); flags has FLAG_HIDDEN for a character not shown when
 * reflowed.
 */
public final class CharBox
{
  public static final int FLAG_HIDDEN = 0x40;

  public char ch;
  public int flags;
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int reflowLeft;
  public int reflowTop;
  public int reflowRight;
  public int reflowBottom;
  public CharBox next;
}
