/*
 * Turns taps, double taps, long presses and the end of a touch on a selectable text view into
 * selection changes, input method requests and placement of a context menu. A single tap moves the
 * selection, snapping to a whole field when it lands on one, and then shows the soft keyboard or
 * toggles the menu. A double tap or long press expands the hit to a word and opens the menu.
 * handleTouch finishes a non-zero mode by placing the menu at one end of the selection and
 * returning to mode 0 through setMode, which ties the mode to caret blinking and the idle state.
 * The menuShown flag carries over between taps, so the menu for one spot alternates between shown
 * and not shown.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.text.ComposingTextUtil;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

/**
 * Selection 모드의 제스춰 핸들러.
 */
public final class SelectionGestureHandler extends TouchGestureBase {
    /** 한번 유지되는, 이전에 메뉴 표시를 수행 했었으면 표시하지 않도록 하게 하기 위한 플래그 */
    private boolean menuShown = false;

    public SelectionGestureHandler(SelectableRootView rootView) {
        super(rootView);
    }

    @Override
    protected final void initDimensions() {
        // The slop is 30 density-independent pixels turned into real pixels; for example, a
        // density of 1.5 gives round(45.0) = 45 px. Re-initialising also forgets any earlier menu
        // display and the touch state.
        touchSlop = Math.round(30 * rootView.getContext().getResources().getDisplayMetrics().density);

        menuShown = false;
        resetTouchState();
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;
        SelectionRange range = rootView.hitTest((int)e.getX(), (int)e.getY());

        if (range != null) {
            ShowActivity activity = (ShowActivity)rootView.getContext();
            ShowSpopupMenu spopupMenu = ((ShowEditorActivity)activity).getSpopupView();

            // On a phone in portrait with the slide preview opened before, the preview is closed
            // once the main layout is taller than half the screen; for example, with a 1280 px
            // screen the limit is 640, so a 700 px layout hides it.
            if (!activity.isTabletMode() && activity.isPortrait()) {
                if (activity.mPreviousOpenedState) {
                    RelativeLayout mainLayout = (RelativeLayout)activity.findViewById(R.id.show_ui_main);

                    if (DisplayUtils.getScreenSize(activity)[1] / 2 < mainLayout.getHeight()) {
                        activity.mPreviousOpenedState = false;
                        activity.setVisibleSlidesPreview(false);
                    }
                }
            }

            // field hit test
            SelectionRange fieldRange = null;
            DefaultStyledDocument doc = rootView.getDocument();
            AttributeHelper charElement = doc.getCharacterElement(range.getStart());
            // A tap on a field selects the whole field, from its start to its end offset, instead
            // of a single caret position.
            if (TextAttributes.getFieldData(charElement) != null) {
                int begin = doc.findFieldStartOffset(range.getStart(), null);
                int end = doc.findFieldEndOffset(range.getStart(), null);
                fieldRange = new SelectionRange(begin, BiasType.FORWARD, end, BiasType.BACKWARD, 0, 2);
            }
            SelectionRange hitRange = fieldRange != null ? fieldRange : range;

            SelectionRange selection = rootView.getSelection().getRange();
            // The test counts a tap on the selection's end and uses the nearest text position. An
            // empty selection never matches, so a plain caret falls through to the else branch.
            if (isTouchInRange(selection, true, e, false) && !spopupMenu.flagged) {
                showContextMenu(selection);
                handled = true;

            } else {
                if (selection != null && !selection.equals(hitRange)) {
                    menuShown = false;
                }

                // 완성 전 입력을 초기화 한다.
                if (selection != null && !selection.equals(hitRange)) {
                    Editable editable = ((EditableRootView) rootView).getEditable();
                    int composingSpanStart = ComposingTextUtil.getComposingSpanStart(editable);
                    // Composing text that starts away from the tap's dot is reset before the
                    // selection moves, and the input method is restarted so it works from the new
                    // position. Returning here skips the focus and menu logic below.
                    if (composingSpanStart != -1 && composingSpanStart != hitRange.dot) {
                        ComposingTextUtil.setComposingSpans(editable);
                        editable.clearSpans();

                        // 영역을 지정한다.
                        rootView.getSelection().extendRange(hitRange, hitRange, false);

                        // 키보드에게 알려준다.
                        InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.restartInput(rootView);
                        rootView.invalidateView();
                        return true;
                    }
                }

                // 새로운 영역으로 다시금 선택하게 한다.
                rootView.getSelection().extendRange(selection, hitRange, false);

                // Tapping the spot already selected either toggles the menu, when focused and the
                // popup is not flagged, or takes focus, raises the keyboard and clears the flag.
                if (selection.equals(hitRange)) {
                    InputMethodManager mgr = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (rootView.hasFocus() && !spopupMenu.flagged) {
                        showContextMenu(hitRange);
                    } else {
                        rootView.requestFocus();
                        mgr.showSoftInput(rootView, 0);
                        spopupMenu.flagged = false;
                    }
                    rootView.invalidateView();
                    handled = true;

                } else {
                    // activate input method
                    final InputMethodManager inputMethodManager = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A tap at a new position only asks for focus and the keyboard when focus is
                    // missing or the popup is flagged. Clearing menuShown lets the next tap on
                    // this same spot show the menu.
                    if (!rootView.hasFocus() || spopupMenu.flagged) {
                        rootView.requestFocus();
                        inputMethodManager.showSoftInput(rootView, 0);
                        spopupMenu.flagged = false;
                    }
                    menuShown = false;
                }
            }
        }

        return handled;
    }

    /**
     * Whether the touch lands on text within the range: the text position under the touch (the
     * nearest one unless precise) lies between the range's start and end, the end itself counting
     * when inclusive. A range without length holds no touch.
     */
    private boolean isTouchInRange(final SelectionRange range, final boolean inclusive, final MotionEvent e,
            final boolean precise) {
        if (range == null || !range.hasLength()) {
            return false;
        }
        SelectionRange hit = rootView.hitTest(e.getX(), e.getY(), precise);
        if (hit == null) {
            return false;
        }
        return hit.dot >= range.getStart() && (inclusive ? hit.dot <= range.getEnd() : hit.dot < range.getEnd());
    }

    /**
     * Whether the range lies in the text the input method is still composing (not committed yet).
     */
    private boolean isInlineEditRange(final SelectionRange range) {
        if (range == null || !(rootView instanceof EditableRootView)) {
            return false;
        }
        Editable editable = ((EditableRootView) rootView).getEditable();
        int start = ComposingTextUtil.getComposingSpanStart(editable);
        int end = ComposingTextUtil.getComposingSpanEnd(editable);
        return start != -1 && range.getStart() >= start && range.getEnd() <= end;
    }

    /**
     * Places the menu under the bottom of the dot's character, plus the menu offset, or at the top
     * of the view with anchor 2 when that point lies below the main layout. Clipboard actions are
     * disabled when the character at the range start has a style id other than -1. menuShown flips
     * on every call, so consecutive calls alternate between showing the menu and not.
     */
    private void showContextMenu(final SelectionRange range) {
        // Let's compute context menu position manually
        int[] surfaceLocation = new int[2];
        rootView.getLocationOnScreen(surfaceLocation);

        Rectangle2D.Float bounds = rootView.getCharBounds(range.dot, range.dotBias, range.dotState);
        float px = surfaceLocation[0], py = surfaceLocation[1];
        if (bounds != null) {
            px += bounds.x;
            py += bounds.y;
        }

        ShowActivity acty = (ShowActivity)rootView.getContext();
        final ContextMenuController controller = acty.getContextMenuHandler();
        if (controller != null) {
            // Without character bounds the point stays at the view's screen origin.
            if (bounds != null) {
                px = surfaceLocation[0] + bounds.x;
                // Bottom of bound rect
                py = surfaceLocation[1] + bounds.y + bounds.height + ActivityHelper.getMenuOffset();
            }

            int locationAnchorId = 1;
            View topLayout = acty.findViewById(android.R.id.content);
            View mainLayout = acty.findViewById(R.id.show_ui_main);
            if (topLayout.getTop() + mainLayout.getHeight() < py) {
                // If the point falls below the main layout, show the menu above it instead.
                py = surfaceLocation[1];
                locationAnchorId = 2;
            }

            DefaultStyledDocument doc = rootView.getDocument();
            final AttributeHelper attributes = doc.getCharacterElement(range.getStart());
            boolean disableClipboardActions = TextAttributes.getStyleId(attributes.getAttributes()) != -1;

            // Let's show popup
            if (!menuShown) {
                controller.showMenuAt(8, rootView,
                        locationAnchorId, (int)px, (int)py, true, disableClipboardActions);
            }
            menuShown = !menuShown;
        }
    }

    /**
     * If possible, expand given range to word-selection and show context menu on its location
     *
     * @param range Hit-test preformed range
     *
     * @return true if the range was expanded to a word and selected
     */
    private boolean showContextMenuForRange(final SelectionRange range) {
        // Returns true whenever a word range is found and selected, even if no menu controller
        // exists. The menu is anchored under the word's dot character, while the mark's bounds
        // only seed the point.
        if (range == null) return false;
        final SelectionRange wordRange = range.expandToWord(rootView.getDocument());
        if (wordRange != null) {
            rootView.getSelection().setRange(wordRange);

            // Let's compute context menu position manually
            int[] surfaceLocation = new int[2];
            rootView.getLocationOnScreen(surfaceLocation);

            Rectangle2D.Float bounds = rootView.getCharBounds(wordRange.mark, wordRange.markBias, wordRange.markState);
            float px = surfaceLocation[0], py = surfaceLocation[1];
            if (bounds != null) {
                px += bounds.x;
                py += bounds.y;
            }

            ShowActivity acty = (ShowActivity)rootView.getContext();
            final ContextMenuController controller = acty.getContextMenuHandler();
            if (controller != null) {
                Rectangle2D.Float lastCharBound = rootView.getCharBounds(wordRange.dot, wordRange.dotBias, wordRange.dotState);
                if (lastCharBound != null) {
                    px = surfaceLocation[0] + lastCharBound.x;
                    py = surfaceLocation[1] + lastCharBound.y + lastCharBound.height + ActivityHelper.getMenuOffset();
                }

                int locationAnchorId = 1;
                View topLayout = acty.findViewById(android.R.id.content);
                View mainLayout = acty.findViewById(R.id.show_ui_main);
                if (topLayout.getTop() + mainLayout.getHeight() < py) {
                    // If the point falls below the main layout, show the menu above it instead.
                    py = surfaceLocation[1];
                    locationAnchorId = 2;
                }

                DefaultStyledDocument doc = rootView.getDocument();
                final AttributeHelper attributes = doc.getCharacterElement(wordRange.getStart());
                boolean disableClipboardActions = TextAttributes.getStyleId(attributes.getAttributes()) != -1;

                // Let's show popup
                controller.showMenuAt(6, rootView,
                        locationAnchorId, (int)px, (int)py, true, disableClipboardActions);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean handleTouch(MotionEvent e) {
        enterIdleState();
        lastTouchX = lastTouchY = -1;

        if (mode == 1 || mode == 2) {
            SelectionRange range = rootView.getSelection().getRange();
            int[] surfaceLocation = new int[2];
            rootView.getLocationOnScreen(surfaceLocation);

            float px = surfaceLocation[0];
            float py = surfaceLocation[1];
            int locationAnchorId = 1;
            if (mode == 1) {
                // Mode 1 anchors the menu under the dot's character; mode 2 anchors it at the top
                // of the mark's character with anchor 2.
                Rectangle2D.Float b = rootView.getCharBounds(range.dot, range.dotBias, range.dotState);
                if (b != null) {
                    px += b.x;
                    py +=  b.y + b.height + ActivityHelper.getMenuOffset();
                }

            } else {
                Rectangle2D.Float b = rootView.getCharBounds(range.mark, range.markBias, range.markState);
                if (b != null) {
                    px += b.x;
                    py +=  b.y;
                    locationAnchorId = 2;
                }
            }

            ShowActivity activity = (ShowActivity) rootView.getContext();
            ContextMenuController controller = activity.getContextMenuHandler();
            if (controller != null) {
                // 현재 핸들러로 Context menu 표시 되어 있는지 확인

                if (!controller.isHit(6, locationAnchorId, (int)px, (int)py)) {


                    // 호출 위치 조정한다.
                    if (locationAnchorId == 1) {
                        locationAnchorId = 2;
                        Rectangle2D.Float b = rootView.getCharBounds(range.mark, range.markBias, range.markState);
                        // Here b is the mark's bounds; without visible bounds the point stays as computed above.
                        if (b != null) {
                            px = surfaceLocation[0] + b.x;
                            py = surfaceLocation[1] + b.y;
                        }

                    } else {
                        locationAnchorId = 1;
                        if (surfaceLocation[1] < 0) {
                            py = activity.getActionBar().getHeight();
                        }
                    }
                }

                //-- Check field hit and filter clipboard enabling
                boolean disableClipboardActions = false;
                DefaultStyledDocument doc = rootView.getDocument();
                // Any character in [start, end) with a style id disables clipboard actions; an
                // empty range checks nothing and leaves them enabled.
                for (int i = range.getStart(); i < range.getEnd(); i++) {
                    final AttributeHelper attributes = doc.getCharacterElement(i);
                    if (TextAttributes.getStyleId(attributes.getAttributes()) != -1) {
                        disableClipboardActions = true;
                        break;
                    }
                }

                controller.showMenuAt(6, rootView,
                        locationAnchorId, Math.round(px), Math.round(py), true, disableClipboardActions);
            }

        } else if (mode == 3) {
            rootView.updateInputAttributes();
        }
        boolean changeMode = false;
        if (mode != 0) {
            setMode(0);
            changeMode = true;
        }

        ShowEditorActivity acty = (ShowEditorActivity)rootView.getContext();
        if (acty != null) {
            // The popup's font controls are refreshed after every touch end, whether or not the
            // mode changed.
            final TabbedPopup contextMenu = acty.getSpopupView().menu;
            ShowEditorStateController ssc = (ShowEditorStateController)acty.getModeHandler();
            if (contextMenu != null && ssc != null)
                ssc.updateFontControls(contextMenu, true);
        }

        return changeMode;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        SelectionRange wordRange = rootView.hitTest(e.getX(), e.getY());
        if (wordRange != null) {
            if (!isInlineEditRange(wordRange)) {
                showContextMenuForRange(wordRange);
            }
        }

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (rootView != null) {
            float touchX = e.getX();
            float touchY = e.getY();

            Rectangle2D.Float chartBounds = rootView.getShapeViewBounds();
            Rectangle2D.Float shapeBounds = rootView.getTextViewBounds();
            if (chartBounds != null && shapeBounds != null) {
                if (!chartBounds.contains(touchX, touchY) && !shapeBounds.contains(touchX, touchY)) {
                    return;
                }
            }

            // hit-test and selection
            SelectionRange hitRange = rootView.hitTest(touchX, touchY);
            if (showContextMenuForRange(hitRange)) {
                setMode(0);
            }
        }

        if (handler != null) handler.sendEmptyMessage(0);
    }

    @Override
    public final void setMode(int mode) {
        this.mode = mode;

        EditableRootView root = (EditableRootView)rootView;
        if (root.caretBlinker != null) {
            if (mode != 0) {
                root.caretBlinker.setBlinking(false);
                leaveIdleState();
            } else {
                root.caretBlinker.setBlinking(true);
                enterIdleState();
            }
        }
        rootView.invalidate();
    }
}
