/*
 * Keeps the lowest-cost matches in parallel char and cost arrays sorted ascending and capped at
 * the constructor capacity; insert shifts later entries down to open a slot, and best keeps the
 * glyph last inserted at slot zero.
 */
package com.f.geometry;

/*
 * [字符匹配类]，按代价升序保存候选字符
 */
public final class Candidates
{
  /**
   * [候选数量]
   */
  private int size = 0;
  
  /**
   * [字符数组]
   */
  private char[] chars;

  /**
   * [代价数组]
   */
  private float[] costs;
  
  /**
   * [最佳图形]
   */
  Glyph best;

  /**
   * [构造方法]
   * 
   * @param capacity 容量
   */
  public Candidates(int capacity)
  {
    if (size <= 0)
    {
      size = 1;
    } 

    chars = new char[capacity];
    costs = new float[capacity];
    
    clear();
  }
  
  /**
   * [候选数量]
   */
  public final int size()
  {
    return size;
  }

  /**
   * [索引对应的字符]
   */
  public final char charAt(int i)
  {
    return chars[i];
  }

  /**
   * [索引对应的代价]
   */
  public final float costAt(int i)
  {
    return costs[i];
  }

  /**
   * [清理候选]
   */
  public final void clear()
  {
    size = 0;
    // Only costs are reset to MAX_VALUE; chars and best keep their old values.
    for (int c = 0, n = chars.length; c < n; ++c)
    {
      costs[c] = Float.MAX_VALUE;
    }
  }

  /**
   * [添加候选字符]
   * 
   * @param g 图形
   * @param n 代价
   */
  final void insert(Glyph g, float n)
  {
    int mc = chars.length;
    
    int i = 0;
    while (i < size)
    {
      if (n < costs[i])
      {
        // when full, the last entry is dropped
        int mr = size - i - (size < mc ? 0 : 1);
        // With capacity 3 and a full list, inserting at i=1 gives mr = 1: entry 1 moves to slot 2
        // and the old slot 2 is lost.
        if (mr > 0)
        {
          System.arraycopy(costs, i, costs, i + 1, mr);
          System.arraycopy(chars, i, chars, i + 1, mr);
        }
        break;
      }
      
      i++;
    }
    // A full list leaves i at capacity when the cost beats no kept entry, so the new entry is
    // discarded; the strict comparison puts it after equal costs.
    if (i < mc)
    {
      costs[i] = n;
      chars[i] = g.code;
      
      if (i == 0)
      {
        best = g;
      }
      
      if (size < mc)
      {
        size++;
      }
    }
  }
}
