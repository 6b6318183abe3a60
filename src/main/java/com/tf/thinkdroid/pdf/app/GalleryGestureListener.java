/*
 * Turns touch gestures on a GalleryView into scrolling. A touch-down halts any running
 * ScrollRunnable animation. A drag leaves full screen and moves the gallery directly. A fling sets
 * up the shared Scroller and posts the ScrollRunnable, which then animates frame by frame. Each
 * tap callback returns true, so the detector treats these gestures as consumed.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
  final GalleryView gallery;

  GalleryGestureListener(GalleryView view) {
    gallery = view;
  }

  public final boolean onSingleTapConfirmed(MotionEvent e) {
    return true;
  }

  public final boolean onSingleTapUp(MotionEvent e) {
    return true;
  }

  public final boolean onDoubleTap(MotionEvent e) {
    return true;
  }

  public final boolean onDoubleTapEvent(MotionEvent e) {
    return true;
  }

  public final boolean onDown(MotionEvent e) {
    // Stopping here means any new touch freezes a fling in place before the next gesture is
    // interpreted.
    gallery.scrollRunnable.stop();
    return true;
  }

  public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
    if (gallery.flingEnabled) {
      ScrollRunnable scroller = gallery.scrollRunnable;
      // Velocities are negated because the content moves opposite to the finger, and they are
      // truncated to int, so a fling slower than 1 px/s on both axes starts nothing.
      int velocityX = (int) -vx;
      int velocityY = (int) -vy;

      if (velocityX != 0 || velocityY != 0) {
        scroller.startScrolling(true);

        // Overscroll widens only the scrolling axis: horizontal with distance D gives an x range
        // of -D to maxX + D and a y range of 0 to maxY.
        int webkitOverscrollX = -0;
        if (scroller.gallery.overscrollEnabled && scroller.gallery.horizontal) {
          webkitOverscrollX = GalleryView.OVERSCROLL_DISTANCE;
        }
        int webkitOverscrollY = -0;
        if (scroller.gallery.overscrollEnabled && !scroller.gallery.horizontal) {
          webkitOverscrollY = GalleryView.OVERSCROLL_DISTANCE;
        }

        scroller.scroller.fling(scroller.gallery.scrollPos.x, scroller.gallery.scrollPos.y, velocityX, velocityY,
                -webkitOverscrollX, scroller.gallery.getMaxScrollX() + webkitOverscrollX,
                -webkitOverscrollY, scroller.gallery.getMaxScrollY() + webkitOverscrollY);
        // startScrolling already stopped any earlier animation, so only this newly posted runnable
        // drives the fling.
        scroller.gallery.post(scroller);
      }
    }
    return true;
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
    // The render view's context must be a RenderScreen, or the cast throws; the move uses the raw
    // scroll distance truncated to whole pixels.
    RenderScreen renderScreen = (RenderScreen) gallery.renderView.getContext();
    renderScreen.fullScreener.notifyWindowFocusChanged(true);
    renderScreen.fullScreener.requestFullScreen(false);

    GalleryView.moveBy(gallery, (int) dx, (int) dy, GalleryView.MOVE_MODE_SCROLL);
    return true;
  }

  public final void onShowPress(MotionEvent e) {
  }
  public final void onLongPress(MotionEvent e) {
  }
}
