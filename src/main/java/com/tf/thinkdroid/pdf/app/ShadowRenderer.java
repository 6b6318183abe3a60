/*
 * Finds matches of a text by lowercasing each page's text and scanning it, and remembers the last
 * match found (pattern, page, index) so the next call with the same text steps on from it. Each
 * hit is handed to the view as text rectangles through showFindRange; clear() and cancel() drop
 * the remembered match and the view's range, and cancel() also redraws.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;

import java.util.Locale;
import java.util.Vector;

/**
 * The find manager of a RenderView: steps through the matches of a text, page by page (from the
 * shown page, round the document), and has the view show and mark the match it reaches.
 */
final class ShadowRenderer
{
  /** Whether a match is being shown. */
  boolean active;
  private final RenderView view;
  private String pattern;
  private int pageNum;
  private int matchIndex;

  ShadowRenderer(RenderView view)
  {
    this.view = view;
  }

  /** Ends finding: no match is marked any more. */
  void cancel()
  {
    clear();
    view.invalidate();
  }

  void clear()
  {
    active = false;
    pattern = null;
    view.setFindRange(null);
  }

  boolean findNext(String text)
  {
    return find(text, true);
  }

  boolean findPrevious(String text)
  {
    return find(text, false);
  }

  /** The starts of text's matches (case aside) in the page's text. */
  static Vector matchesOn(PdfDocumentCore document, int page, String text)
  {
    Vector starts = new Vector();
    String pageText = document.getText(page, null);

    if (pageText != null && text.length() > 0)
    {
      String hay = pageText.toLowerCase(Locale.ROOT);
      String needle = text.toLowerCase(Locale.ROOT);

      // Restarts one past each hit, so overlapping matches count: "aa" in "aaa" gives starts 0 and
      // 1.
      for (int at = hay.indexOf(needle); at >= 0; at = hay.indexOf(needle, at + 1))
        starts.add(Integer.valueOf(at));
    }
    return starts;
  }

  private boolean find(String text, boolean forward)
  {
    RenderState state = view.getRenderState();

    if (state == null || state.document == null || text == null || text.length() == 0)
      return false;

    PdfDocumentCore document = state.document;
    int count = document.getPageCount();
    // Continues only when a match is showing and the text equals the last one ignoring case;
    // otherwise the search starts over on the view's page.
    boolean again = active && text.equalsIgnoreCase(pattern);
    int page = again ? pageNum : view.getPageNum();
    // Integer.MAX_VALUE stands for the last match of a page, resolved once that page's count is
    // known; stepping back from index 0 gives -1, which misses and moves on to the last match of
    // the previous page.
    int index = again ? matchIndex + (forward ? 1 : -1) : (forward ? 0 : Integer.MAX_VALUE);

    // count + 1 tries come back to the first page once more, so matches on it on the far side of
    // the starting match are still reached; with none anywhere the result is false.
    for (int tries = 0; tries <= count; tries++)
    {
      Vector starts = matchesOn(document, page, text);

      if (index == Integer.MAX_VALUE)
        index = starts.size() - 1;
      if (index >= 0 && index < starts.size())
      {
        int start = ((Integer) starts.get(index)).intValue();

        pattern = text;
        pageNum = page;
        matchIndex = index;
        active = true;
        view.showFindRange(page, document.getTextRects(page, start, start + text.length()));
        return true;
      }
      // Wraps between 1 and count: with 5 pages, forward from 5 gives 5%5+1 = 1 and back from 1
      // gives (1+5-2)%5+1 = 5.
      page = forward ? page % count + 1 : (page + count - 2) % count + 1;
      index = forward ? 0 : Integer.MAX_VALUE;
    }
    return false;
  }
}
