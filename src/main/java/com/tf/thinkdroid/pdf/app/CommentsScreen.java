/*
 * Lists every comment of a document by asking each page, from 1 to the page count, for its
 * annotations. Three lists are filled in step: the row text, the page and the first area, so a
 * tapped position selects all three. init() must set the static document and renderView before the
 * screen starts; without a document the list is empty.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.pdf.blocker.SelectionResult;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.ViewRect;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Lists the comments (markup annotations) of the document init() was given, page by page; a
 * tap shows the comment in the RenderView, in the middle of the screen.
 */
public class CommentsScreen
  extends ListActivity
{
  private static PdfDocumentCore document;
  private static RenderView renderView;

  /** The page and the area of each row's comment. */
  private final ArrayList pages = new ArrayList();
  private final ArrayList areas = new ArrayList();

  static void init(PdfDocumentCore doc, RenderView view)
  {
    document = doc;
    renderView = view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tfp_comments);

    ArrayList rows = new ArrayList();
    String pageLabel = getString(R.string.tfp_misc_page_num);

    // Pages are numbered from 1, so the loop runs up to and including the count.
    for (int page = 1, count = document != null ? document.getPageCount() : 0; page <= count; page++)
    {
      Vector comments = document.getAnnotations(true, page);

      for (int i = 0; comments != null && i < comments.size(); i++)
      {
        SelectionResult comment = (SelectionResult) comments.get(i);
        // A comment without text shows only the page label and the colon.
        String text = comment.uri != null ? comment.uri : "";

        // For example, with the label "Page %1", a comment on page 3 reads "Page 3: " followed by
        // its text.
        rows.add(AppUtils.replacePlaceholder(pageLabel, "%1", Integer.toString(page)) + ": " + text);
        pages.add(Integer.valueOf(page));
        // Only the first area is kept; it is what the view is moved to.
        areas.add(comment.rects.firstElement());
      }
    }
    setListAdapter(new ArrayAdapter(this, R.layout.tfp_comment_row, rows));
  }

  @Override
  protected void onListItemClick(ListView list, View row, int position, long id)
  {
    if (renderView != null)
      renderView.gotoLocation(((Integer) pages.get(position)).intValue(), 1, (ViewRect) areas.get(position), 0, true);
    // The screen closes after a tap even when there is no view to move.
    finish();
  }
}
