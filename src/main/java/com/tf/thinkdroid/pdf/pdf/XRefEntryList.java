/*
 * A raw Vector of XRefEntry values that, as entries are added, counts how many are new objects and
 * works out the /Size the updated table needs.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The cross-reference entries of the section being written. numNewObjects counts the entries of
 * objects numbered from baseSize on (the original table's size), so that the next new object gets
 * baseSize + numNewObjects.
 */
public final class XRefEntryList
  extends Vector
{
  public final int baseSize;
  public int numNewObjects;

  public XRefEntryList(int baseSize)
  {
    this.baseSize = baseSize;
  }

  public boolean add(XRefEntry entry)
  {
    // Entries numbered below baseSize rewrite existing objects and are not counted; adding the
    // same new number twice counts it twice.
    if (entry.objectNumber >= baseSize)
      numNewObjects++;
    return super.add(entry);
  }

  /** The size of the whole table once these entries are added. */
  public int getTableSize()
  {
    int size = baseSize;

    for (int i = 0; i < size(); i++)
      size = Math.max(size, ((XRefEntry) get(i)).objectNumber + 1);

    return size;
  }
}
