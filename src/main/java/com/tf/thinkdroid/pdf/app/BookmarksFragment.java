/*
 * Shows the whole outline of a RenderView's document as one flat list and moves the view to an
 * entry's destination when its row is tapped. onActivityCreated() walks the outline depth first
 * and fills the row texts and the entries list in step, so a row's position is also the index of
 * its OutlineItem. Each entry is indented four spaces per level.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.pdf.cpdf.CpdfUtils;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PageLink;
import com.tf.thinkdroid.pdf.pdf.UriAction;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The outline of a RenderView's document in a side panel: every entry, indented by its level; a
 * tap shows the place it leads to in the view.
 */
public class BookmarksFragment
  extends ListFragment
{
  private final RenderView renderView;
  /** The entries in the order of the rows. */
  private final ArrayList entries = new ArrayList();

  /** The framework's form, for a panel it makes again: it lists nothing. */
  public BookmarksFragment()
  {
    this(null);
  }

  BookmarksFragment(RenderView view)
  {
    this.renderView = view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    ArrayList rows = new ArrayList();
    RenderState state = renderView != null ? renderView.getRenderState() : null;

    // Cleared before each rebuild so that positions stay aligned with the new rows.
    entries.clear();
    if (state != null && state.document != null)
      add(state.document.getOutline(), 0, rows);
    setListAdapter(new ArrayAdapter(getActivity(), R.layout.tfp_bookmark_row, rows));
  }

  private void add(Vector items, int level, ArrayList rows)
  {
    for (int i = 0; items != null && i < items.size(); i++)
    {
      OutlineItem item = (OutlineItem) items.get(i);
      StringBuilder row = new StringBuilder();

      for (int j = 0; j < level; j++)
        row.append("    ");
      rows.add(row.append(item.title).toString());
      entries.add(item);
      // Children are loaded before they are read, then listed right under their parent one level
      // deeper. For example, the first child of the first entry becomes row 1, with four leading
      // spaces.
      if (item.hasChildren)
      {
        item.loadChildren();
        add(item.children, level + 1, rows);
      }
    }
  }

  @Override
  public void onListItemClick(ListView list, View row, int position, long id)
  {
    OutlineItem item = (OutlineItem) entries.get(position);

    if (item.action instanceof UriAction)
    {
      // A URI that the helper turns into null is ignored.
      String uri = CpdfUtils.toUriString(((UriAction) item.action).uri);

      if (uri != null)
        renderView.gotoURI(uri);
    }
    else if (item.action instanceof PageLink)
    {
      // A page link is resolved against the view's document; a target without a page reference is
      // ignored.
      PageDescriptor target = new PageDescriptor((PageLink) item.action, renderView.getRenderState().document);

      if (target.hasPageRef())
        renderView.gotoLocation(target.getPageNumber(), 9, target.getSize(), 0, true);
    }
  }
}
