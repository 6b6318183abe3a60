/*
 * Runnable that puts the screen's stored search keyword into the search view without submitting
 * it.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderScreen$13
  implements Runnable
{
  final RenderScreen screen;

  RenderScreen$13(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void run()
  {
    this.screen.mSearchView.setQuery(this.screen.searchKeyword, false);
  }
}
