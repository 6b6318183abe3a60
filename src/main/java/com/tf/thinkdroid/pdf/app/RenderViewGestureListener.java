/*
 * Turns touch gestures on a RenderView into viewer actions. A double tap toggles zoom, a fling
 * scrolls, turns pages or snaps back to page edges, and a drag scrolls. Taps activate hit areas or
 * page items, or toggle full screen. Apart from suppressTap, the listener reads and writes its
 * state on the RenderView. onDown records fling state that onShowPress and onSingleTapUp read
 * later, onShowPress queues a delayed long-press message that onScroll removes, and onSingleTapUp
 * sets suppressTap so the following onSingleTapConfirmed ignores the same tap.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.PageSize;

final class RenderViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Set when onSingleTapUp has already activated a pressed hit area; onSingleTapConfirmed clears
     * it and swallows that tap so it is not handled twice.
     */
    private boolean suppressTap;
    private RenderView otherView;
    
    final RenderView view;
    
    public RenderViewGestureListener(final RenderView view, RenderView playingView) {
        super();
        this.view = view;
        this.otherView = playingView;
    }

    /**
     * Zooms in to twice the orientation zoom level, capped at the last entry of state.zoomLevels,
     * anchored at the tapped page point; if the view is already at or past that target, it zooms
     * back to the default level instead. Example: an orientation level of 100 and a last entry of
     * 400 give a target of 200; at a current level of 250 the zoom returns to 100, or to the
     * page's fit level if single-page mode makes that larger. A locked zoom consumes the tap and
     * changes nothing.
     */
    public final boolean onDoubleTap(MotionEvent e) {
        final RenderView view = this.view;
        if (view.state == null || view.state.layout == null) {
            return false;
        }
        
        if (view.state.zoomLocked) {
            return true;
        }
        
        int curZoomLevel = view.getCurrentZoomLevel();
        
        // Page under the tap; if it is not the current page, the view goes to it before zooming so
        // the zoom anchor lies on the current page.
        int pagenum = view.state.layout.pageAt(new PageSize((int) e.getX(), (int) e.getY()));
        
        Point pageCoord = view.toPagePoint(pagenum, e);
        int newZoomLevel;
        int idx = view.getOrientationZoomLevel();
        int defZoomLevel = idx;
        newZoomLevel = idx * 2;
        newZoomLevel = Math.min(newZoomLevel, view.state.zoomLevels[view.state.zoomLevels.length - 1]);
        
        if (view.isSinglePageMode()) {
            // In single-page mode the zoom-out target never drops below the level that fits the
            // current page.
            defZoomLevel = Math.max(defZoomLevel, view.state.layout.getFitZoomLevel(view.state.currentPage));
        }
        
        if (newZoomLevel != -1) {
            if (pagenum != view.state.currentPage) {
                view.gotoPage(pagenum, null, false, true);
            }
            if (curZoomLevel >= newZoomLevel) {
                newZoomLevel = defZoomLevel;
            }
            view.performZoom(newZoomLevel, pageCoord, 500);
        }
        return true;
    }

    public final boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    /**
     * Remembers whether a fling was running when the finger went down. onShowPress reads
     * flingingOnDown to skip scheduling a long press, and onSingleTapUp reads flingStopped so the
     * tap that halted a fling does not toggle full screen. In screenful mode flingStopped is left
     * as it was.
     */
    public final boolean onDown(MotionEvent e) {
        final RenderView view = this.view;
        view.flingingOnDown = view.flingRunner.active;
        if (!view.isScreenfulMode()) {
            if (!view.flingRunner.active) {
                view.flingStopped = false;
            } else {
                view.flingRunner.stop();
                view.onFlingAborted(false);
                view.flingStopped = true;
            }
        }
        return true;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        final RenderView view = this.view;
        view.scrollReset(true);
        // A fling arriving within 250 ms of the last zoom is consumed without any scrolling.
        if (System.currentTimeMillis() - view.lastZoomTime < 250) {
            return true;
        }

        if (view.state == null || !view.state.scrollable) {
            return false;
        }
        
        // Unbounded by default; single-page mode narrows these to keep the fling on the current
        // page, and the pinning after fling() depends on which bounds are still at the
        // MIN_VALUE/MAX_VALUE sentinels.
        int minX = Integer.MIN_VALUE;
        int maxX = Integer.MAX_VALUE;
        int minY = Integer.MIN_VALUE;
        int maxY = Integer.MAX_VALUE;
        
        // Page-turn mode passes vx < 0 to turnPage, so only the sign of the horizontal velocity
        // matters there.
        if (view.isPageTurnMode(view.state.currentPage)) {
            view.turnPage(vx < 0);
            return true;
        }
        
        // Screenful mode moves by a whole screen, but only when the fling is mostly along the
        // scroll axis; otherwise the fling is consumed with no movement.
        if (view.isScreenfulMode()) {
            if (view.isVerticalScroll() && Math.abs(vy) > Math.abs(vx)) {
                view.scrollScreenful(vy < 0, false);
            } else if (view.isHorizontalScroll() && Math.abs(vx) > Math.abs(vy)) {
                view.scrollScreenful(vx < 0, false);
                
            }
            return true;
        }

        
        if (view.isSinglePageMode()) {
            // pagenumStart is the page at state.scrollPos and pagenumEnd the page at
            // view.currentPos; when they differ, the view jumps to pagenumStart instead of
            // flinging.
            int pagenumStart = view.state.layout.pageAtPosition(view.state.scrollPos);
            int pagenumEnd = view.state.layout.pageAtPosition(view.currentPos);
            if (pagenumStart != pagenumEnd) {
                view.jumpToPage(pagenumStart, true);
                return true;
            }

            PageRect bounds = view.state.layout.getPageBounds(pagenumEnd, false);

            if (view.isHorizontalScroll()) {
                int vpWidth = view.getWidth();
                // boundMinX is how far the viewport's right edge lies past the page's right edge,
                // less 5; minX is how far scrollPos.x lies past the page's left edge, plus 5.
                // Example: scrollPos.x 0, viewport 1000, page at x 0 with width 1200 give
                // boundMinX = 0 + 1000 - 0 - 1200 - 5 = -205 and minX = 5.
                int boundMinX = view.state.scrollPos.x + vpWidth - bounds.x - bounds.width - 5;
                minX = view.state.scrollPos.x - bounds.x + 5;

                boolean canPageLeft = (view.currentPos.x - bounds.x <= 0);
                boolean canPageRight = (view.currentPos.x + vpWidth - bounds.x - bounds.width >= 0);
                // A fast, mostly horizontal fling (at least 500) moves to the neighbouring page
                // only when the viewport already reaches that edge of the current page and such a
                // page exists.
                if (Math.abs(vx) > Math.abs(vy) && Math.abs(vx) >= 500) {
                    if (canPageLeft && vx > 0 && minX <= 0 && pagenumEnd > 1) {
                        view.jumpToPage(pagenumEnd - 1, true);
                        return true;
                    }
                    if (canPageRight && vx < 0 && boundMinX >= 0 && pagenumEnd < view.getNumPages()) {
                        view.jumpToPage(pagenumEnd + 1, true);
                        return true;
                    }
                }

                // Otherwise the fling becomes a snap. A page narrower than the viewport is
                // centred, and a wider one is pulled back to the edge it overshot, at a speed of
                // at least 500 or five times the overshoot, with one bound left at its sentinel.
                // Example: viewport 1000, page at x 0 with width 800, scrollPos.x 0 give minX = 0
                // - (0 - 100) = 100, so vx = max(500, 500) = 500, maxX = 100 and minX returns to
                // MIN_VALUE.
                if (bounds.width < vpWidth) {
                    minX = view.state.scrollPos.x - (bounds.x - (vpWidth - bounds.width) / 2);
                    if (minX < 0) {
                        vx = Math.min(-500, minX * 5);
                        maxX = Integer.MAX_VALUE;
                    } else if (minX > 0) {
                        vx = Math.max(500, minX * 5);
                        maxX = minX;
                        minX = Integer.MIN_VALUE;
                    } else {
                        maxX = 0;
                        minX = 0;
                    }
                } else if (boundMinX >= 0) {
                    vx = Math.max(500, boundMinX * 5);
                    minX = Integer.MIN_VALUE;
                    maxX = boundMinX;
                } else if (minX <= 0) {
                    vx = Math.min(-500, minX * 5);
                    maxX = Integer.MAX_VALUE;
                } else {
                    // The viewport lies wholly inside the page, so the fling stays free between
                    // boundMinX and minX.
                    maxX = minX;
                    minX = boundMinX;
                }
                
                // Outside continuous mode, any snap that leaves a one-sided bound is replaced by a
                // non-animated jump to pagenumStart with a zero range.
                if (!view.continuousMode) {
                    if (minX == Integer.MIN_VALUE || maxX == Integer.MAX_VALUE) {
                        view.jumpToPage(pagenumStart, false);
                        maxX = 0;
                        minX = 0;
                    }
                }
            } else {
                // Vertical counterpart of the horizontal branch, using the viewport height and the
                // page's y and height in the same way.
                int vpHeight = view.getViewportHeight();
                int boundMinY = view.state.scrollPos.y + vpHeight - bounds.y - bounds.height - 5;
                minY = view.state.scrollPos.y - bounds.y + 5;

                boolean canPageUp = (view.currentPos.y - bounds.y <= 0);
                boolean canPageDown = (view.currentPos.y + vpHeight - bounds.y - bounds.height >= 0);
                if (Math.abs(vy) > Math.abs(vx) && Math.abs(vy) >= 500) {
                    if (canPageUp && vy > 0 && minY <= 0 && pagenumEnd > 1) {
                        view.jumpToPage(pagenumEnd - 1, true);
                        return true;
                    }
                    if (canPageDown && vy < 0 && boundMinY >= 0 && pagenumEnd < view.getNumPages()) {
                        view.jumpToPage(pagenumEnd + 1, true);
                        return true;
                    }
                }

                if (bounds.height < vpHeight) {
                    minY = view.state.scrollPos.y - (bounds.y - (vpHeight - bounds.height) / 2);
                    if (minY < 0) {
                        vy = Math.min(-500, minY * 5);
                        maxY = Integer.MAX_VALUE;
                    } else if (minY > 0) {
                        vy = Math.max(500, minY * 5);
                        maxY = minY;
                        minY = Integer.MIN_VALUE;
                    } else {
                        maxY = 0;
                        minY = 0;
                    }
                } else if (boundMinY >= 0) {
                    vy = Math.max(500, boundMinY * 5);
                    minY = Integer.MIN_VALUE;
                    maxY = boundMinY;
                } else if (minY <= 0) {
                    vy = Math.min(-500, minY * 5);
                    maxY = Integer.MAX_VALUE;
                } else {
                    maxY = minY;
                    minY = boundMinY;
                }
                if (!view.continuousMode) {
                    if (minY == Integer.MIN_VALUE || maxY == Integer.MAX_VALUE) {
                        view.jumpToPage(pagenumStart, false);
                        maxY = 0;
                        minY = 0;
                    }
                }
            }
        }

        FlingRunner runner = view.flingRunner;
        // The fling starts from runner.startX/startY, which are read after prepare(); the runner
        // is then posted to its host to run the animation.
        runner.prepare();
        runner.scroller.fling(runner.startX, runner.startY, (int) vx, (int) vy, minX, maxX, minY, maxY);
        // pin the end position to the one bound that is set
        if (minX != Integer.MIN_VALUE && maxX == Integer.MAX_VALUE) {
            runner.scroller.setFinalX(minX);
        } else if (minX == Integer.MIN_VALUE && maxX != Integer.MAX_VALUE) {
            runner.scroller.setFinalX(maxX);
        }
        if (minY != Integer.MIN_VALUE && maxY == Integer.MAX_VALUE) {
            runner.scroller.setFinalY(minY);
        } else if (minY == Integer.MIN_VALUE && maxY != Integer.MAX_VALUE) {
            runner.scroller.setFinalY(maxY);
        }
        runner.host.post(runner);
        return true;
    }

    public final void onLongPress(MotionEvent e) {
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        final RenderView view = this.view;
        // Any drag first asks the activity's FullScreener to go full screen, when it reports the
        // starting event as safe, and takes focus off the search view.
        RenderScreen s = (RenderScreen) view.activity;
        if (s != null && s.fullScreener != null) {
            FullScreener fsw = s.fullScreener;
            if (fsw != null && fsw.isSafeToTrigger(e1)) {
                fsw.requestFullScreen(true);
            }
            
            if (s.mSearchView != null) {
                s.mSearchView.clearFocus();    
            }
        }

        // Drops the delayed long-press message that onShowPress may have queued, because the
        // finger is now moving.
        view.longPressHandler.removeMessages(0);
        if (view.state == null || view.isScreenfulMode()) {
            return false;
        }

        // Dragging clears any pressed hit-area highlight set by onShowPress.
        if (view.pressedIndex != -1) {
            view.pressedIndex = -1;
            view.pressShown = false;
            view.invalidate();
        }

        // In page-turn mode the drag is consumed without scrolling.
        if (view.isPageTurnMode(view.state.currentPage)) {
            return true;
        }

        if (view.state.scrollable) {
            view.scrollDelta((int) dx, (int) dy, 6);
        }
        return true;
    }

    /**
     * Highlights the hit area under the finger if there is one. Otherwise, unless a fling was
     * running at onDown, it queues message 0 with a copy of the event on longPressHandler after
     * the system long-press timeout; onScroll removes it if the finger moves. Long presses go
     * through this message, since onLongPress does nothing.
     */
    public final void onShowPress(MotionEvent e) {
        boolean dirty = false;

        final RenderView view = this.view;
        int hitAreaIndex = view.findHitArea(e);
        if (hitAreaIndex != view.pressedIndex) {
            view.pressedIndex = hitAreaIndex;
            dirty = true;
        }
        if (view.pressedIndex != -1) {
            view.pressShown = true;
            dirty = true;
        } else {
            if (!view.flingingOnDown) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = MotionEvent.obtain(e);
                view.longPressHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
            }
        }

        if (dirty) {
            view.invalidate();
        }
    }

    /**
     * Handles a tap once it is known not to be a double tap. A tap already used by onSingleTapUp,
     * or one within 250 ms of a zoom, is consumed. An active interaction holding a selection in
     * selection mode cancels that selection. A tap on an interactive page item starts a new
     * RenderInteraction for it, and any other tap resets an inactive interaction.
     */
    public final boolean onSingleTapConfirmed(MotionEvent e) {

        final RenderView view = this.view;
        if (view.state == null || view.state.layout == null || view.state.document == null) {
            return false;
        }

        if (suppressTap) {
            suppressTap = false;
            return true;
        }

        // don't respond to taps too soon after zooming
        if (System.currentTimeMillis() - view.lastZoomTime < 250) {
            return true;
        }

        boolean dontCheckAgain = view.interaction.isActive();

        if (view.state.selectionMode && dontCheckAgain && (view.selection != null || view.selectionLength != 0)) {
            view.cancelSelection(true);
            return true;
        }

        PdfPageItem pageItem = view.findPageItem(e);
        if (pageItem != null && pageItem.isInteractive()) {
            view.resetInteraction(false);
            view.interaction = new RenderInteraction(view, pageItem, false);
            view.interaction.handleTap(e);
            view.updateInteraction();
        } else if (!view.interaction.isActive()) {
            view.resetInteraction(true);
        }
        
        return true;
    }

    /**
     * If the finger lifts on the same hit area that onShowPress highlighted, that area is
     * activated and suppressTap is set so onSingleTapConfirmed skips this tap. Otherwise auto-hide
     * is disabled over an interactive page item and enabled elsewhere. Full screen is then toggled
     * unless the tap stopped a fling or landed on such an item, and flingStopped ends up false in
     * either case.
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        boolean handled = true;
        final RenderView view = this.view;
        if (view.pressShown && view.pressedIndex != -1 && view.pressedIndex == view.findHitArea(e)) {
            view.pressShown = false;
            suppressTap = true;
            view.invalidate();
            view.activateHitArea(view.pressedIndex);
        } else {
            boolean isNoteUp = true;
            PdfPageItem pageItem = view.findPageItem(e);
            if (pageItem != null && pageItem.isInteractive()) {
                isNoteUp = false;
                view.setPdfAutoHideEnabled(false);
            } else {
                view.setPdfAutoHideEnabled(true);
            }

            if (view.flingStopped || !isNoteUp) {
                view.flingStopped = false;
            } else {
                ((RenderScreen) view.activity).fullScreener.toggle();
            }
            handled = super.onSingleTapUp(e);
        }
        return handled;
    }
}
