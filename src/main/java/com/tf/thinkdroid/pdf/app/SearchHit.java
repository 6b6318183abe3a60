/*
 * Holds one match as the search list shows it; SearchManager.search() makes one per SearchResult,
 * copying its sentence and location and adding the page and keyword.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * A row of the search list: the page of a match, the sentence around it (text), where the match
 * starts in the sentence (offset) and the word searched for (keyword).
 */
final class SearchHit
{
  final int page;
  final String text;
  final int offset;
  final String keyword;

  SearchHit(int page, String text, int offset, String keyword)
  {
    this.page = page;
    this.text = text;
    this.offset = offset;
    this.keyword = keyword;
  }
}
