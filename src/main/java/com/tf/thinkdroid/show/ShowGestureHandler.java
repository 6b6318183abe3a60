/*
 * Turns touch gestures and key codes into ShowActivity actions. A tap clears the shape and comment
 * selection, a confirmed tap toggles full screen, flings change slides or open and close the
 * slides preview, and arrow and page keys move between slides. Behavior splits on edit mode.
 * Outside it, flings and keys call showNextSlide or showPreviousSlide on activity.core. In edit
 * mode, keys scroll the ShowScrollView captured at construction, and a slide change only happens
 * at the top or bottom edge of the current slide. gestureLocked, lastEventTime, leftEdge,
 * rightEdge and maxVerticalDrift are inherited from BaseGestureHandler.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

final class ShowGestureHandler extends BaseGestureHandler {
    /**
     * Read once in the constructor, so this handler keeps that scroller even if the view handler
     * later holds a different one.
     */
    final ShowScrollView scrollView;

    ShowGestureHandler(ShowActivity activity, boolean gestureLocked) {
        super(activity, gestureLocked);
        scrollView = activity.getViewHandler().getScroller();
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // First we need to check if a drawn shape is selected
        Tracker tracker = activity.getActiveSlideView().getTracker(0);
        // On every single tap, the shape tracker is cleared and any open action mode is ended,
        // before the comment box is checked.
        if (tracker != null) {
            tracker.setTarget(null);
            if (activity.actionMode != null) {
                activity.endActionMode();
            }
        }

        ShowCommentUiManager uiManager = activity.getCommentUIManager();
        // Only when the comment box is showing, it is hidden and tracker 1 is reset if it is a
        // CommentTracker.
        if (uiManager.shown) {
            // close the comment box
            uiManager.hide();

            Tracker commentTracker = activity.getActiveSlideView().getTracker(1);
            if (commentTracker instanceof CommentTracker) {
                commentTracker.resetTracker();
            }
        }

        // Returns false, so the tap is never reported as consumed even after selections are
        // cleared.
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        boolean handled = false;
        // The full-screen toggle is skipped when gestures are locked or free-draw mode is on. The
        // tap is reported as handled only when the toggle runs.
        if (!gestureLocked) {
            if (!activity.getModeHandler().isFreeDrawMode()) {
                activity.fullScreener.toggle();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling within 150 ms of lastEventTime, or with no activity or core, returns true. It is
        // reported as consumed without any action.
        if (System.currentTimeMillis() - lastEventTime < 150L || activity == null
            || activity.core == null) {
            return true;
        }

        // The direction comes from the larger velocity. For example, velocityX -900 with velocityY
        // 300 counts as horizontal, and equal magnitudes count as vertical.
        boolean moveHorizontal = (Math.abs(velocityX) > Math.abs(velocityY));

        boolean handled = false;

        SlideController slideController = activity.core;
        // Holds edit mode. It decides the return value at the end and is cleared only when an
        // edit-mode fling actually changes the slide.
        boolean ned = activity.getModeHandler().isEditMode();

        if (!ned) {
            // Horizontal flings act only when the activity is not in portrait. In portrait, a
            // horizontal fling matches neither branch, yet outside edit mode it still returns
            // true.
            if (moveHorizontal && !activity.portrait) {    // horizontal mode
                if (activity.getModeHandler().isFreeDrawMode() == false) {
                    // In a left-to-right layout, a fling starting left of leftEdge opens or closes
                    // the slides preview instead of changing slides. For example, starting at x=10
                    // and ending at x=110 gives hMoveGap -100. With vertical drift under
                    // maxVerticalDrift and speed over 200, that opens the preview if it is closed,
                    // and a leftward move of more than 80 px closes it.
                    if (activity.isRTL == false && e1.getX() < leftEdge) {
                        try {
                            float vMoveGap = Math.abs(e1.getY() - e2.getY());
                            float hMoveGap = e1.getX() - e2.getX();
                            if (vMoveGap < maxVerticalDrift) {
                                if (hMoveGap > 80.0f && Math.abs(velocityX) > 200.0f) {
                                    if (activity.mPreviousOpenedState) {
                                        closeSlidesPreview();
                                    }
                                } else if (-hMoveGap > 80.0f && Math.abs(velocityX) > 200.0f) {
                                    if (!activity.mPreviousOpenedState) {
                                        openSlidesPreview();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (activity.isRTL == true && e1.getX() > rightEdge) {
                        try {
                            float vMoveGap = Math.abs(e1.getY() - e2.getY());
                            float hMoveGap = e1.getX() - e2.getX();
                            if (vMoveGap < maxVerticalDrift) {
                                if (-hMoveGap > 80.0f && Math.abs(velocityX) > 200.0f) {
                                    if (activity.mPreviousOpenedState) {
                                        closeSlidesPreview();
                                    }
                                } else if (hMoveGap > 80.0f && Math.abs(velocityX) > 200.0f) {
                                    if (e2.getX() > (rightEdge + maxVerticalDrift / 2)) {
                                        if (!activity.mPreviousOpenedState) {
                                            openSlidesPreview();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Away from the edge zones, horizontal flings change slides only when
                        // paging is not vertical. A negative velocityX (finger moving left) goes
                        // to the next slide.
                        if (!activity.isVerticalPageScrolling) {
                            if (velocityX < 0) {
                                // swipe to left: next slide
                                slideController.showNextSlide(true, true /*horizontalMove*/);
                            } else {
                                // swipe to right: previous slide
                                slideController.showPreviousSlide(true, true /*horizontalMove*/);
                            }
                        }
                    }
                } else {
                    // In free-draw mode the edge zones are ignored, and every horizontal fling
                    // pages this way.
                    if (!activity.isVerticalPageScrolling) {
                        if (velocityX < 0) {
                            // swipe to left: next slide
                            slideController.showNextSlide(true, true /*horizontalMove*/);
                        } else {
                            // swipe to right: previous slide
                            slideController.showPreviousSlide(true, true /*horizontalMove*/);
                        }
                    }
                }
            } else if (!moveHorizontal) {
                // vertical mode
                if (activity.isVerticalPageScrolling) {
                    // Vertical flings page only with vertical page scrolling, and a negative
                    // velocityY (upward) advances. Otherwise a vertical fling does nothing but is
                    // still reported as handled.
                    if (velocityY < 0) {
                        // swipe to up: next slide
                        slideController.showNextSlide(true, false /*horizontalMove*/);
                    } else {
                        // swipe to down: previous slide
                        slideController.showPreviousSlide(true, false /*horizontalMove*/);
                    }
                }
            }

            // In search mode, every fling outside edit mode resets focus, whether or not the slide
            // changed.
            if (activity.getModeHandler().searchMode) {
                activity.resetFocus();
            }
        } else {
            // edit mode
            if (scrollView != null) {
                SlideView slideView = activity.getActiveSlideView();
                if (slideView != null) {
                    final int scrollViewTop = scrollView.getScrollY();
                    final int scrollViewHeight = scrollView.getHeight();
                    final int documentHeight = slideView.getHeight();

                    // In edit mode, a vertical fling changes slides only when the scroll view is
                    // already at the matching end. For example, scrollY 600 plus height 400 is at
                    // least a slide view height of 1000, so an upward fling goes to the next
                    // slide. At scrollY 0, a downward fling goes to the previous slide. Any other
                    // edit-mode fling returns false.
                    if (moveHorizontal == false && activity.isVerticalPageScrolling) {
                        if (velocityY < 0 && (scrollViewTop + scrollViewHeight) >= documentHeight) {
                            slideController.showNextSlide(false, false /*horizontalMove*/);
                            ned = false;
                        } else if (velocityY > 0 && scrollViewTop <= 0) {
                            slideController.showPreviousSlide(false, false /*horizontalMove*/);
                            ned = false;
                        }
                    }
                }
            }
        }

        // Returns true outside edit mode, or when an edit-mode fling changed the slide; otherwise
        // it returns false.
        if (ned) {
            // do not work fling
            handled = false;
        } else {
            // work fling
            handled = true;
        }

        return handled;
    }

    private void openSlidesPreview() {
        // mPreviousOpenedState records whether the preview is open. Opening sets it true and shows
        // the left arrow in left-to-right layouts or the right arrow in right-to-left ones;
        // closing reverses both.
        activity.mPreviousOpenedState = true;

        final ImageButton btnSlidePreviewHandler = (ImageButton)activity.findViewById(R.id.show_slides_handler_button);
        if (activity.isRTL == true) {
            btnSlidePreviewHandler.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
        } else {
            btnSlidePreviewHandler.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
        }

        activity.setVisibleSlidesPreview(false);
    }

    private void closeSlidesPreview() {
        activity.mPreviousOpenedState = false;

        final ImageButton btnSlidePreviewHandler = (ImageButton)activity.findViewById(R.id.show_slides_handler_button);
        if (activity.isRTL == true) {
            btnSlidePreviewHandler.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
        } else {
            btnSlidePreviewHandler.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
        }

        activity.setVisibleSlidesPreview(false);
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        // Never consumes key events here; key handling goes through handleKeyCode.
        return false;
    }

    @Override
    public final boolean handleKeyCode(int keyCode) {
        boolean handled = false;

        // Outside edit mode, keys page through slides. Up, page-up and left go back; down,
        // page-down, right, space and enter advance. The second argument is true for left, right,
        // space and enter and false for up and down, matching the horizontalMove flag passed in
        // onFling.
        if (activity.getModeHandler().isEditMode() == false) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_PAGE_UP: {
                    // previous slide
                    activity.core.showPreviousSlide(true, false);
                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_PAGE_DOWN: {
                    // next slide
                    activity.core.showNextSlide(true, false);
                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // previous slide
                    activity.core.showPreviousSlide(true, true);
                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // next slide
                    activity.core.showNextSlide(true, true);
                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    // next slide
                    activity.core.showNextSlide(true, true);
                    handled = true;
                    break;

                // Toggles full screen and returns true at once, skipping the shared return below.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    activity.fullScreener.toggle();
                    return true;

                case KeyEvent.KEYCODE_MENU:
                    // When the action bar is hidden, Menu first toggles full screen and then opens
                    // the options menu 300 ms later through the decor view. When the action bar is
                    // showing, the key is left unhandled.
                    if (!activity.getActionBar().isShowing()) {
                        activity.fullScreener.toggle();

                        activity.getWindow().getDecorView()
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.openOptionsMenu();
                                }
                            }, 300);
                        return true;
                    }
                    break;
            }
        } else {
            // The height of the scroll view's first child marks the bottom of the current slide.
            // It is read for every edit-mode key, including keys that do not use it.
            int maxHeightInCurrentSlide = scrollView.getChildAt(0).getHeight();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up at the top goes to the previous slide. Otherwise it scrolls up a tenth of
                    // the viewport height, for example 80 px for an 800 px viewport, after marking
                    // the scroll as key-driven.
                    if (scrollView.getScrollY() == 0) {
                        // previous slide
                        activity.core.showPreviousSlide(false, false);
                    } else {
                        int gap = scrollView.getHeight() / 10;
                        scrollView.setScrollByKey(true);
                        scrollView.scrollBy(0, -gap);
                    }

                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Despite its name, this holds the viewport height. Down goes to the next
                    // slide once height plus scrollY reaches the child height (for example 800 +
                    // 1200 >= 2000). Otherwise it scrolls a twentieth, 40 px for 800.
                    int currentScrollPosition = scrollView.getHeight();
                    int gap = currentScrollPosition / 20;

                    if (currentScrollPosition + scrollView.getScrollY() >= maxHeightInCurrentSlide) {
                        // next slide
                        activity.core.showNextSlide(false, false);
                        handled = true;
                    } else {
                        scrollView.setScrollByKey(true);
                        scrollView.scrollBy(0, gap);
                        handled = true;
                    }

                    break;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left scrolls a tenth of the width and right a twentieth, and neither changes
                    // the slide. Keys with no case in edit mode return false.
                    int gap = scrollView.getWidth() / 10;
                    scrollView.setScrollByKey(true);
                    scrollView.scrollBy(-gap, 0);

                    handled = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int gap = scrollView.getWidth() / 20;
                    scrollView.setScrollByKey(true);
                    scrollView.scrollBy(gap, 0);

                    handled = true;
                    break;
                }
            }
        }

        return handled;
    }
}
