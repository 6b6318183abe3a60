/*
 * Runnable posted to the search view when search expands. It puts a non-empty saved keyword back
 * into the query without submitting it.
 */
package com.tf.thinkdroid.pdf.app;

  final class RenderScreen$18$1
    implements Runnable
  {
    final RenderScreen$18 listener;

    RenderScreen$18$1(RenderScreen$18 listener)
    {
      this.listener = listener;
    }

    @Override
    public final void run()
    {
      String str = this.listener.screen.searchKeyword;
      if ((!str.equals("")) && (str != null))
        this.listener.screen.mSearchView.setQuery(str, false);
    }
  }
