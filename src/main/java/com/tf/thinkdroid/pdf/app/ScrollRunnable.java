/*
 * Drives a GalleryView fling. Each run reads the next Scroller offset, moves the gallery by the
 * difference from its current position, and reposts itself until the motion ends. It then settles
 * the gallery onto a page. startScrolling must come before the Scroller is set up, because its
 * stop call force-finishes any running animation.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.widget.Scroller;

/** GalleryView의 스크롤을 컨트롤 한다. */
final class ScrollRunnable implements Runnable {
  Scroller scroller;
  private boolean snapOnFinish;
  private Point scrollOrigin;
  final GalleryView gallery;

  public ScrollRunnable(GalleryView view) {
    gallery = view;
    scrollOrigin = new Point();
    scroller = new Scroller(gallery.getContext());
  }

  public final void run() {
    boolean finished = true;

    if (scroller.computeScrollOffset()) {
      int dx = scroller.getCurrX() - gallery.scrollPos.x;
      int dy = scroller.getCurrY() - gallery.scrollPos.y;

      // The run continues while moveBy returns true; otherwise it ends once the position equals
      // the scroller's final point.
      finished = GalleryView.moveBy(gallery, dx, dy, GalleryView.MOVE_MODE_FLING)
              ? false : (gallery.scrollPos.x == scroller.getFinalX()
                      && gallery.scrollPos.y == scroller.getFinalY());
    }

    if (finished) {
      // Snapping uses the flag saved by startScrolling; without snapping, a gallery left past
      // either end is brought back to the first or last page.
      if (gallery.snapToPage) {
        GalleryView.scrollToPage(gallery, gallery.getCurrentPage(), false, snapOnFinish);
      } else if ((gallery.horizontal && gallery.scrollPos.x < 0) || !gallery.horizontal && gallery.scrollPos.y < 0) {
        GalleryView.scrollToPage(gallery, 0, false, false);
      } else if ((gallery.horizontal && gallery.scrollPos.x > gallery.getMaxScrollX()) ||
              !gallery.horizontal && gallery.scrollPos.y > gallery.getMaxScrollY()) {
        GalleryView.scrollToPage(gallery, gallery.renderView.getNumPages() - 1, false, false);
      }
    } else {
      gallery.post(this);
    }
  }

  /**
   * 스크롤링 시작 전에 호출되는 메소드.
   */
  void startScrolling(boolean snapOnFinish) {
    stop();
    scrollOrigin.x = gallery.scrollPos.x;
    scrollOrigin.y = gallery.scrollPos.y;
    this.snapOnFinish = snapOnFinish;
  }

  /**
   * 모든 스크롤링을 정지한다.
   */
  public final void stop() {
    // With pending posts removed and the Scroller force-finished, a later run finds no offset and
    // goes straight to settling.
    gallery.removeCallbacks(this);
    scroller.forceFinished(true);
  }
}
