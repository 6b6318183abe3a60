/*
 * A plain pair of bounds; nothing here checks that first is at most last.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * Which items to select: those numbered from first to last (both included).
 */
public final class SelectionQuery
{
  public int first;
  public int last;

  public SelectionQuery(int first, int last)
  {
    this.first = first;
    this.last = last;
  }
}
