/*
 * Only holds the head of a TextLine chain.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * The lines of a text block, chained from firstLine.
 */
public final class TextRun
{
  public TextLine firstLine;
}
