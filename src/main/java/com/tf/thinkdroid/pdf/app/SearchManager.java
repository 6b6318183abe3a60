/*
 * Runs a word search over every page through PDFLib and keeps two parallel vectors: matches for
 * going to a hit and results for showing it, so index i in one describes the same match in the
 * other. search() fills both and tells the user what it found, showMatch() moves to one by index,
 * and reset() empties them and clears the lib's search. The search loop runs only while active is
 * true, and setActive(false) also cancels the search in the lib; the inner SearchView draws one
 * row of the list.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

import java.util.Vector;

/**
 * The search of the shown document: search() finds every match of a word through PDFLib (page,
 * sentence, place), results lists them for the search list, and showMatch() goes to one of them
 * with the match marked. The RenderView that opens a document makes the current one; before
 * any document is open the screen asks one that has none (not shown, nothing found).
 */
final class SearchManager
{
  static SearchManager current;

  private final RenderView view;
  private final PDFLib lib;
  String keyword = "";
  /** The rows of the search list (SearchHit), one a match. */
  final Vector results = new Vector();
  /** The matches (SearchResult), in the order of results. */
  final Vector matches = new Vector();
  int currentIndex = -1;
  int selectedIndex = -1;
  private boolean active;
  private boolean shown;

  SearchManager(RenderView view, PDFLib lib)
  {
    this.view = view;
    this.lib = lib;
  }

  /**
   * Hands out the current manager, making one with no view and no lib when none is set yet;
   * reset() and setActive() test lib for null so they still work on that empty one.
   */
  static SearchManager getInstance()
  {
    if (current == null)
      current = new SearchManager(null, null);
    return current;
  }

  void reset()
  {
    keyword = "";
    results.clear();
    matches.clear();
    currentIndex = -1;
    selectedIndex = -1;
    if (lib != null)
      lib.clearSearch();
  }

  void setActive(boolean active)
  {
    this.active = active;
    if (!active && lib != null)
      lib.cancelSearch();
  }

  void setShown(boolean shown)
  {
    this.shown = shown;
  }

  boolean isSearchShowing()
  {
    return shown;
  }

  boolean hasResults()
  {
    return !matches.isEmpty();
  }

  /**
   * Finds the matches of text on every page, from startPage round to the page before it. With
   * announce the number found is told; no match at all is always told.
   */
  void search(String text, int startPage, boolean announce)
  {
    int count = lib.getTotalPages();

    keyword = text;
    results.clear();
    matches.clear();
    currentIndex = -1;
    // active is checked before each page: a search started while inactive looks at no page and
    // reports no matches, and clearing it during the loop keeps only the matches of pages already
    // done.
    for (int i = 0; i < count && active; i++)
    {
      // Visits pages in a circle from startPage: with 5 pages and startPage 4, i = 0..4 give
      // (3+i)%5+1 = 4, 5, 1, 2, 3.
      int page = (startPage - 1 + i) % count + 1;
      Vector found = lib.search(text, page, 0);

      for (int j = 0; j < found.size(); j++)
      {
        SearchResult result = (SearchResult) found.get(j);

        matches.add(result);
        // Added in the same step as the match, so a position in the list can be passed straight to
        // showMatch().
        results.add(new SearchHit(page, result.sentence, result.location, text));
      }
    }

    Context context = view.getContext();

    // With announce, exactly one match uses its own text; for more, %1 in the count text becomes
    // the number, so 7 matches show 7 there.
    if (matches.isEmpty())
      AppUtils.showMessage(context, R.string.tfp_find_no_matches, false, false);
    else if (announce)
      AppUtils.showMessage(context, matches.size() == 1 ? context.getString(R.string.tfp_misc_one_match)
        : AppUtils.replacePlaceholder(context.getString(R.string.tfp_misc_matches_found), "%1", Integer.toString(matches.size())),
        false, false);
  }

  /** Goes to match index (of matches) with it marked; nothing when there is no such match. */
  void showMatch(int index)
  {
    // An index outside 0..size-1, including -1 or any index after a new search emptied matches,
    // leaves both indexes and the page as they were.
    if (index < 0 || index >= matches.size())
      return;
    currentIndex = index;
    selectedIndex = index;
    lib.goToSearchResult((SearchResult) matches.get(index), 0x6000A0FF);
  }

  /** A row of the search list: the page, and the sentence with the match marked. */
  final class SearchView
    extends LinearLayout
  {
    private final TextView title;
    private final TextView desc;

    /**
     * An inner class, so each row is made through a SearchManager; the title line sits above the
     * marked sentence in a vertical layout.
     */
    SearchView(Context context, String title, String text, int highStart, int highEnd)
    {
      super(context);
      setOrientation(VERTICAL);
      this.title = new TextView(context);
      this.desc = new TextView(context);
      addView(this.title);
      addView(this.desc);
      setTitle(title);
      setDesc(text, highStart, highEnd);
    }

    void setTitle(String title)
    {
      this.title.setText(title);
    }

    void setDesc(String text, int highStart, int highEnd)
    {
      SpannableString marked = new SpannableString(text);
      // Clamps the mark into the text so setSpan gets a valid range: for a 10-character text, 8
      // and 15 become 8 and 10, -3 becomes 0, and an end before the start gives an empty mark at
      // start.
      int start = Math.max(0, Math.min(text.length(), highStart));
      int end = Math.max(start, Math.min(text.length(), highEnd));

      marked.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      desc.setText(marked);
    }
  }
}
