/*
 * Walks the document outline one level at a time in a list screen. path holds the child indexes
 * from the top down to the shown level. showLevel() follows path, loading children as it goes, and
 * rebuilds the rows. A tap either changes path and calls showLevel() again, or calls pick(), which
 * returns the choice and closes the screen. init() must set the static document before the screen
 * starts; without it only an empty top level is shown.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.pdf.cpdf.CpdfUtils;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PageLink;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.pdf.UriAction;
import com.tf.thinkdroid.pdf.render.PageSize;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Lists the outline of the document init() was given, one level at a time, for RenderScreen to
 * pick a place from. An entry with children opens its level, whose first row goes to the entry
 * itself; the row ".." goes back up. The result has the entry's page ("page_num") and place
 * ("x_scroll", "y_scroll": 1/100 point from the page's bottom-left corner) or its web address
 * ("uri"), and a "cookie" that opens the list at the same level next time.
 */
public class BookmarksScreen
  extends ListActivity
{
  /**
   * Static because init() is called before the activity exists.
   */
  private static PdfDocumentCore document;

  /** The entries of the shown level, in the order of the rows after the header rows. */
  private Vector items;
  /** The entry whose level is shown (null at the top) and the indexes that lead to it. */
  private OutlineItem parent;
  private final ArrayList path = new ArrayList();
  /**
   * 2 below the top level (the ".." row and the parent's own row) and 0 at the top; a row position
   * minus this is an index into items.
   */
  private int headerRows;

  static void init(PdfDocumentCore doc)
  {
    document = doc;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tfp_bookmarks);

    String cookie = getIntent().getStringExtra("cookie");

    // For example, the cookie "2/0" gives the path [2, 0], which opens the children of the first
    // child of the third top-level entry.
    if (cookie != null && cookie.length() > 0)
    {
      for (String index : cookie.split("/"))
        path.add(Integer.valueOf(index));
    }
    showLevel();
  }

  /** Shows the level path leads to; a path that no longer fits the outline is cut where it fails. */
  private void showLevel()
  {
    Vector level = document != null ? document.getOutline() : null;

    parent = null;
    for (int i = 0; i < path.size(); i++)
    {
      int index = ((Integer) path.get(i)).intValue();

      // A step fails when its index is out of range or the entry it names has no children. The
      // path is then cut back to the steps before it, so that cookie() later matches the level
      // shown.
      if (level == null || index < 0 || index >= level.size() || !((OutlineItem) level.get(index)).hasChildren)
      {
        while (path.size() > i)
          path.remove(path.size() - 1);
        break;
      }
      parent = (OutlineItem) level.get(index);
      // Children must be loaded before parent.children is read.
      parent.loadChildren();
      level = parent.children;
    }
    items = level != null ? level : new Vector();

    ArrayList rows = new ArrayList();

    headerRows = 0;
    if (parent != null)
    {
      rows.add("..");
      rows.add(parent.title);
      headerRows = 2;
    }
    for (int i = 0; i < items.size(); i++)
    {
      OutlineItem item = (OutlineItem) items.get(i);

      // Entries that open a level get a trailing marker that sets them apart from plain entries.
      rows.add(item.hasChildren ? item.title + " \u203A" : item.title);
    }
    setListAdapter(new ArrayAdapter(this, R.layout.tfp_bookmark_row, rows));
  }

  @Override
  protected void onListItemClick(ListView list, View row, int position, long id)
  {
    if (parent != null && position == 0)
    {
      // The ".." row exists only when parent is set, so path holds at least one index here.
      path.remove(path.size() - 1);
      showLevel();
      return;
    }
    if (parent != null && position == 1)
    {
      pick(parent);
      return;
    }

    OutlineItem item = (OutlineItem) items.get(position - headerRows);

    if (item.hasChildren)
    {
      // The index within items, not the row position, goes into the path.
      path.add(Integer.valueOf(position - headerRows));
      showLevel();
    }
    else
      pick(item);
  }

  private String cookie()
  {
    StringBuilder sb = new StringBuilder();

    // The indexes are joined by "/", the form that onCreate() splits: [2, 0] gives "2/0", and an
    // empty path gives "".
    for (int i = 0; i < path.size(); i++)
      sb.append(i > 0 ? "/" : "").append(path.get(i));
    return sb.toString();
  }

  /** Ends with the place item goes to; an entry that goes nowhere is passed over. */
  private void pick(OutlineItem item)
  {
    Intent result = new Intent();

    // The cookie records the level now shown, not the index of the picked item.
    result.putExtra("cookie", cookie());
    if (item.action instanceof UriAction)
    {
      String uri = CpdfUtils.toUriString(((UriAction) item.action).uri);

      // Returning without setResult() leaves the screen open, so tapping an entry that leads
      // nowhere does nothing.
      if (uri == null)
        return;
      result.putExtra("uri", uri);
    }
    else if (item.action instanceof PageLink)
    {
      PageDescriptor target = new PageDescriptor((PageLink) item.action, document);

      if (!target.hasPageRef())
        return;

      PageSize place = target.getSize();

      result.putExtra("page_num", target.getPageNumber());
      // The x and y of the target's PageSize are returned as the scroll place.
      result.putExtra("x_scroll", place.x);
      result.putExtra("y_scroll", place.y);
    }
    else
      return;
    setResult(RESULT_OK, result);
    finish();
  }
}
