/*
 * Holds one match returned by PDFLib.search(); SearchManager keeps it for showMatch() and copies
 * sentence and location into a SearchHit.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * A match of PDFLib.search(): the pattern, the page, the match's number on the page (index), the
 * sentence around it and where the match starts in that sentence (location).
 */
public final class SearchResult
{
  public final String pattern;
  public final int pageNum;
  public final int index;
  public final String sentence;
  public final int location;

  /**
   * Only the five described values are kept; the lib and last argument are not stored.
   */
  SearchResult(PDFLib lib, String pattern, int pageNum, int index, String sentence, int location, byte unused)
  {
    this.pattern = pattern;
    this.pageNum = pageNum;
    this.index = index;
    this.sentence = sentence;
    this.location = location;
  }
}
