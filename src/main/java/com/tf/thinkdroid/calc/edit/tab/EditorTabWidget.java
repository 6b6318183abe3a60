/*
 * Sheet tab strip for the spreadsheet editor, built on TabWidget. It adds a "new sheet" button
 * drawn after the tabs, long-press dragging to reorder sheets, an inline rename editor hosted as
 * group 2 of a TabGroupLayout, and a handler for the insert, duplicate, delete, hide and unhide
 * commands. The gesture callbacks set shared flags (dragging, tabTappedOnDown, drawDragTab,
 * newTabButton.selected), and onTouchEvent reads them on ACTION_UP to finish a drag or release the
 * button. Sheet moves and renames go to the TabManager first, and allTabs and visibleTabs change
 * only when it agrees. Right-to-left sheets mirror x in hit tests, drawing and scrolling.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.tab.TabItem;
import com.tf.thinkdroid.calc.view.tab.TabManager;
import com.tf.thinkdroid.calc.view.tab.TabStyle;
import com.tf.thinkdroid.calc.view.tab.TabTouchHandler;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.InputMethodUtil;

import java.util.ArrayList;

/**
 * Acts as the multi-choice listener of the unhide dialog and as the TextWatcher of titleField,
 * which validates the typed sheet name live.
 */
public class EditorTabWidget extends TabWidget implements DialogInterface.OnMultiChoiceClickListener, TextWatcher {
  /** 새로만들기 버튼의 폭 */
  private int newTabWidth;

  /** 새로만들기 버튼 */
  private TabOutline newTabButton;

  /**
   * Arrow view shown inside dragPopup below the strip while dragging; its offset is the x of the
   * slot where the tab would drop, and onTouchEvent reads it on release.
   */
  private TabMoveHandle dragPreview;
  /**
   * Has no animation and is resized to the strip's full width in onSizeChanged.
   */
  private PopupWindow dragPopup;

  /** 탭을 길게 눌러 이동중인지 여부 */
  private boolean dragging;
  /**
   * Floating copy of the selected tab, repainted on each drag scroll and drawn by onDraw only
   * while drawDragTab is true.
   */
  private TabItem dragTab;
  /** 탭이동이 될때 보내져온 이벤트의 x좌표 */
  private int lastTouchX;

  /** 탭이름을 변경중일때 표시하는 flag */
  public boolean editingTitle = false;

  /** 잠시 뒤에 탭이름 변경창 숨기기 */
  private Runnable hideTitleRunnable;

  /**
   * Parent of the title editor, which is registered as group 2; isSelectedIndex(2) means the
   * editor is showing.
   */
  TabGroupLayout titleHost;
  public EditText titleField;
  private View doneButton;
  private View clearButton;

  /**
   * Cleared while selectTab switches to another tab, so onDoubleTap cannot open the editor in the
   * middle of a switch.
   */
  private boolean titleReady;
  /** 새로만들기 버튼을 다른 모드일때는 지워야 함 */
  private boolean drawNewTab = true;

  /**
   * Cast from the constructor's context, so the widget can only be created with a
   * CalcEditorActivity; any other context throws ClassCastException.
   */
  CalcEditorActivity activity;

  /**
   * tabTappedOnDown is set by onSingleTapUp when the tap hits the tab that was already selected,
   * and onSingleTapConfirmed then opens the tab menu; drawDragTab gates drawing of dragTab.
   */
  private boolean tabTappedOnDown, drawDragTab;

  public EditorTabWidget(Context context) {
    super(context);
    activity = (CalcEditorActivity) context;
    // Reuses the style already set by the superclass constructor; its bounds and colours are
    // overwritten during each drag.
    dragTab = new TabItem(style, "", null, false, false);
    drawDragTab = false;
  }

  @Override
  protected final void initialize(Context context) {
    super.initialize(context);
    // The cast holds because createStyle always returns a TabPaintHolder.
    newTabButton = new TabOutline((TabPaintHolder) style);
    Resources res = getResources();
    newTabWidth = res.getDimensionPixelSize(R.dimen.calc_tab_new_fixedWidth);

    dragPreview = new TabMoveHandle(context);
    dragPopup = new PopupWindow(dragPreview);
    // Style 0 turns off the popup's window animation, so the arrow appears and moves at once.
    dragPopup.setAnimationStyle(0);

    dragPopup.setHeight(dragPreview.suggestedHeight());

    LayoutInflater inflater = LayoutInflater.from(context);

    View titleView = inflater.inflate(R.layout.calc_tab_edit_title, null);

    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleView.setLayoutParams(lp);

    // One listener serves the field's focus and key events and both buttons' clicks.
    TabEditListener editListener = new TabEditListener(this, this);

    titleHost = new TabGroupLayout(context);
    // Closes the editor only if group 2 is still the selected group, so a late run never closes
    // another group that took its place.
    hideTitleRunnable = new Runnable() {
      @Override
      public void run() {
        if (titleHost.isSelectedIndex(2))
          titleHost.clearSelection();
      }
    };

    titleField = (EditText) titleView.findViewById(R.id.calc_field_title);
    titleField.setOnFocusChangeListener(editListener);
    titleField.setOnKeyListener(editListener);
    titleField.addTextChangedListener(this);

    doneButton = titleView.findViewById(R.id.calc_btn_edit_done);
    doneButton.setOnClickListener(editListener);

    clearButton = titleView.findViewById(R.id.calc_field_title_clear_done);
    clearButton.setOnClickListener(editListener);

    // The show set fades in while sliding down from one own height above; the hide set does the
    // reverse. Both run for 300 ms.
    int animDuration = 300;
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1), fadeOut = new AlphaAnimation(1, 0);
    TranslateAnimation show = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
        TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0), hide = new TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
        TranslateAnimation.RELATIVE_TO_SELF, -1);

    fadeIn.setDuration(animDuration);
    fadeOut.setDuration(animDuration);
    show.setDuration(animDuration);
    hide.setDuration(animDuration);

    // The true argument makes each set's children share one interpolator.
    AnimationSet showSet = new AnimationSet(true), hideSet = new AnimationSet(true);

    showSet.addAnimation(fadeIn);
    showSet.addAnimation(show);

    hideSet.addAnimation(fadeOut);
    hideSet.addAnimation(hide);

    // 이름 변경창을 그룹 2로 등록한다.
    TabGroupLayout host = titleHost;
    ViewParent parent = titleView.getParent();
    // Adds the inflated view to the host only when the host is not already its parent.
    if (parent == null || parent != host) {
      host.addView(titleView);
    }
    // Key 2 is the group index that isSelectedIndex, startTitleEdit and hideTitleRunnable all use.
    host.tabs.put(2, new TitleAnimators(titleView, showSet, hideSet));
    // Stays hidden until startTitleEdit shows it with showSet.
    titleView.setVisibility(View.GONE);
    titleReady = true;

    this.setNextFocusDownId(titleHost.getId());
  }

  @Override
  protected final TabStyle createStyle() {
    return new TabPaintHolder(getContext());
  }

  /**
   * Asks the TabManager to rename by the tab's index in tabList and changes the label only if it
   * reports success; does nothing without a manager.
   */
  final void renameTab(String sheetName) {
    TabManager tm = this.getTabManager();
    if (tm == null)
      return;
    if (tm.renameSheet(tabList.indexOf(selectedTab), sheetName)) {
      selectedTab.setName(sheetName);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    dragPopup.setWidth(newWidth);
  }

  @Override
  protected final void computeScrollLimit() {
    int w = getWidth();
    int widthCount = 0;
    int visibleWidth = tabWidth - style.overlap;
    while (widthCount < w) {
      widthCount += visibleWidth;
    }
    scrollLimit = widthCount + newTabWidth - w;
  }

  /**
   * Hide title edit view if other views get the focus.
   */
  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    // When focus leaves and group 2 is not the selected group, scrolls back to the selected tab
    // and clears any pending hide and other group selection.
    if (!gainFocus) {
      if (!titleHost.isSelectedIndex(2)) {
        scrollToTab(selectedTab);
        hideTitleEditor();
      }
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  private void hideTitleEditor() {
    // The pending delayed hide is removed first, so it cannot fire after this explicit close.
    cancelHide();
    titleHost.clearSelection();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    // On a press while the strip lacks focus, it commits the cell being typed (keepFocus set),
    // ends cell editing and takes focus, but not while a layout is pending or a formula range is
    // being picked.
    if (action == MotionEvent.ACTION_DOWN) {
      EditorBookView ebv = activity.getEditorBookView();
      if (!layoutRequested && !hasFocus() && !ebv.formulaSelectionMode) {
        ActionParams aps = new ActionParams(2);
        aps.put("keepFocus", Boolean.TRUE);
        activity.getAction(R.id.calc_act_input_cell_data).action(aps);
        activity.getInputHelper().endEditing();
        requestFocus();
        ebv.setFormulaSelectionMode(false);
      }
      // Touching the tabs always leaves autofill mode.
      if (ebv.autoFillMode) {
        ebv.setAutoFillMode(false);
      }
    } else if (action == MotionEvent.ACTION_UP) {
      // Release after a long-press drag: stops edge scrolling, closes the arrow and applies the
      // move.
      if (dragging) {
        touchHandler.stopAutoScroll();
        dragPopup.dismiss();

        // The drop slot is derived from the arrow's x, so it is an index into tabList.
        int destinationIndex = getTabIndexAt(dragPreview.offset);

        // Maps a tabList slot to an allTabs slot when hidden sheets are left out. Example: allTabs
        // [A, B(hidden), C], visible [A, C]: slot 1 becomes indexOf(C)=2, and slot 2 (past the
        // end) becomes indexOf(C)+1=3.
        if (!showHiddenSheets) {
          if (destinationIndex >= visibleTabs.size()) {
            destinationIndex = allTabs.indexOf(visibleTabs.get(visibleTabs.size() - 1)) + 1;
          } else {
            destinationIndex = allTabs.indexOf(visibleTabs.get(destinationIndex));
          }
        }

        TabItem moved = selectedTab;
        int oldIndex = allTabs.indexOf(moved);

        // Both indices are allTabs positions, the destination being the slot before which the tab
        // goes; the local lists change only if moveSheet succeeds, or without a manager.
        if (oldIndex != destinationIndex && ((tabManager == null) || tabManager.moveSheet(oldIndex, destinationIndex))) {
          int newIndex = destinationIndex;
          int endIndex = allTabs.size() - 1;
          // Removing the old entry shifts later positions left by one. Example: moving index 0 to
          // slot 3 of four tabs inserts at 2, just before the tab that was at 3. The clamp keeps
          // an append within the list.
          if (oldIndex < destinationIndex) {
            newIndex--;
          }
          if (newIndex > endIndex) {
            newIndex = endIndex;
          }
          allTabs.remove(oldIndex);
          allTabs.add(newIndex, moved);

          // A visible tab is re-placed in visibleTabs just after the nearest non-hidden tab before
          // it in allTabs, or at the front if there is none.
          if (!moved.hidden) {
            visibleTabs.remove(moved);
            int newPos;

            if (newIndex >= allTabs.size()) {
              newPos = visibleTabs.size();
            } else {
              TabItem t = null;
              // Walks left over hidden tabs. Example: allTabs [A, B(hidden), M] with M at 2 checks
              // B at 1, stops at A at 0, and puts M after A.
              int firstHiddenIndex = newIndex - 1;
              while (firstHiddenIndex >= 0) {
                t = allTabs.get(firstHiddenIndex);
                if (t.hidden) {// hidden
                  firstHiddenIndex--;
                } else {
                  break;
                }
              }
              newPos = firstHiddenIndex >= 0 ? visibleTabs.indexOf(t) + 1 : -1;
            }
            if (newPos == -1) {
              newPos = 0;
            }

            visibleTabs.add(newPos, moved);
          }

          // Nulling selectedTab makes selectTab treat the moved tab as a change, so title editing
          // ends and the keyboard closes before the tab is reselected.
          selectedTab = null;
          selectTab(moved);
          scrollToTab(moved);

          this.drawer.refresh(moved);

          // The editor view is refreshed only when the workbook's calc mode is not 0.
          if (activity.getBook().getWorkbookSettings().getCalcMode() != 0) {
            activity.getEditorBookViewForEdit().refresh();
          }
        } else {
          // A refused or empty move just drops the lifted look; either way the floating copy stops
          // being drawn below.
          selectedTab.lifted = false;
          invalidate();
        }
        drawDragTab = false;
      } else if (scrolling && titleHost.getVisibility() == VISIBLE) {
        scheduleHide();
      }

      // Any release clears the new-tab button's pressed look.
      if (newTabButton.selected) {
        newTabButton.setSelected(false);
        invalidate();
      }
    }

    return super.onTouchEvent(ev);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onDown(MotionEvent e) {
    // Each gesture starts out not dragging; the new-tab button only looks pressed when editing is
    // on and the button is drawn.
    dragging = false;

    if (editEnabled && drawNewTab && newTabButton.hitTest((int) e.getX(), (int) e.getY())) {
      newTabButton.setSelected(true);
      invalidate();
    }

    return super.onDown(e);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLongPress(MotionEvent e) {
    // Ignored until the book has loaded. A long press on the new-tab button only repaints;
    // elsewhere it closes the title editor, starts a drag of the selected tab and shows the arrow
    // popup under the strip.
    if (activity.isLoadComplete()) {
      super.onLongPress(e);

      if (newTabButton.hitTest((int) e.getX(), (int) e.getY())) {
        invalidate();
      } else {
        hideTitleEditor();

        dragging = true;

        updateDragPreview((int) e.getX(), true);
        dragPopup.showAsDropDown(this);

        selectedTab.lifted = true;
        invalidate();
      }
    }
  }

  /**
   * Blocks flinging when dragging tabs.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return dragging ? false : super.onFling(e1, e2, velocityX, velocityY);
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    boolean offLimit = false;

    // While dragging, a finger near an edge (non-zero dir) runs auto-scroll. offLimit skips
    // restarting when the scroll already runs in that direction.
    if (dragging) {

      TabTouchHandler tth = this.touchHandler;

      int x = (int) e2.getX();

      int dir = tth.edgeDirection(x);
      boolean scrolling = dir != 0;
      offLimit = tth.autoScrolling && ((dir == -1 && tth.direction < 0) || (dir == 1 && tth.direction > 0));
      if (!offLimit) {
        if (scrolling) {
          tth.startAutoScroll(dir);
        } else {
          tth.stopAutoScroll();
        }
      }

      // The arrow only scrolls the strip itself when edge auto-scroll is not running, so the two
      // do not fight.
      updateDragPreview(x, !scrolling);

      // Distance from the gesture start, positive when the finger has moved left; lastTouchX lets
      // scrollBy redraw the arrow during auto-scroll.
      float offset = e1.getX() - e2.getX();
      this.lastTouchX = x;

      // Copies the selected tab's look into dragTab, then shifts it by the drag distance. Example:
      // a finger 40 px right of its start gives offset -40, moving left and right by +40.
      if (this.getTabIndexAt(x) < tabList.size()) {
        TabItem st = this.selectedTab;
        dragTab.fillColor = st.fillColor;
        dragTab.setBounds(st.bounds);
        dragTab.setName(st.name);
        dragTab.lifted = st.lifted;
        dragTab.lineColor = st.lineColor;
        dragTab.textColor = st.textColor;
        dragTab.selected = st.selected;
        dragTab.floating = true;

        TabItem dstw = dragTab;
        Rect dra;
        Rect dragRect = dstw.bounds;
        dragRect.left -= Math.round(offset);
        dragRect.right -= Math.round(offset);
        // Clamps the floating tab between the first and last tabs by comparing left edges; in
        // right-to-left sheets the comparisons are reversed because tab 0 lies at the right.
        if (!activity.getBook().getActiveSheet().isRightToLeft()) {
          if (tabList.get(0).bounds.left > dragRect.left) {
            dra = tabList.get(0).bounds;
          } else if (tabList.get(tabList.size() - 1).bounds.left < dragRect.left) {
            dra = tabList.get(tabList.size() - 1).bounds;
          } else {
            dra = dragRect;
          }
        } else {
          if (tabList.get(0).bounds.left < dragRect.left) {
            dra = tabList.get(0).bounds;
          } else if (tabList.get(tabList.size() - 1).bounds.left > dragRect.left) {
            dra = tabList.get(tabList.size() - 1).bounds;
          } else {
            dra = dragRect;
          }
        }
        dstw.setBounds(dra);

        this.drawDragTab = true;
        invalidate();
      }
    } else {
      super.onScroll(e1, e2, distanceX, distanceY);
    }

    // change newTabButton selection property while scrolling
    boolean selected = editEnabled && drawNewTab && newTabButton.hitTest((int) e2.getX(), (int) e2.getY());
    if (!selected && newTabButton.selected) {
      newTabButton.setSelected(false);
      invalidate();
    }
    return true;

  }

  /**
   * Places the arrow on the tab boundary nearest x. Example: step 100, tab at 200, finger at 260:
   * 60 is over half of 100, so the arrow goes to 300. In right-to-left sheets x is mirrored before
   * comparing and the result is mirrored back. If autoScroll is set and the boundary is
   * off-screen, the strip scrolls to that tab.
   */
  private void updateDragPreview(int x, boolean autoScroll) {
    lastTouchX = x;
    int index = this.getTabIndexAt(x);

    if (index < tabList.size()) {
      int tabXpos = getTabX(index);

      int verifyWidth = this.tabWidth - this.style.overlap;
      int xpos = activity.getBook().getActiveSheet().isRightToLeft() ? this.getWidth() - (x + 0) : x;
      int half = xpos - tabXpos;

      if (half > (verifyWidth >> 1)) {
        tabXpos += verifyWidth;
      }

      // 화살표 위치가 화면 밖이면 해당 탭으로 스크롤한다.
      if (autoScroll && (tabXpos < 0 || tabXpos > this.getWidth())) {
        scrollToTab(tabList.get(index));
      }

      int plusOffset = tabXpos;

      if (activity.getBook().getActiveSheet().isRightToLeft()) {// RTL 모드에서 화살표를 반대로 조정한다.
        plusOffset = this.getWidth() - (plusOffset + 0);
      }

      // Invalidates the arrow only when its position changed.
      if (dragPreview.offset != plusOffset) {
        dragPreview.offset = plusOffset;
        dragPreview.invalidate();
      }
    }
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    if (this.drawDragTab) {
      dragTab.draw(canvas);
    }
    // Sets the accessibility description on every draw.
    setContentDescription(activity.getResources().getString(R.string.calc_sheet_tab));
  }

  /**
   * 스크롤의 범위를 계산할때 사용하는 전체 폭 (새로만들기 버튼 포함)
   */
  @Override
  protected final int getContentWidth() {
    // Example: 5 tabs, step 100 and newTabWidth 60 give 560.
    return tabList.size() * (tabWidth - style.overlap) + newTabWidth;
  }

  @Override
  protected final void scrollBy(int distance, boolean flag) {
    // Negates the distance in right-to-left sheets so the same swipe moves mirrored content;
    // during a drag the arrow is recomputed at the last finger x without auto-scroll.
    if (activity.getBook().getActiveSheet().isRightToLeft()) {
      super.scrollBy(-distance, flag);
    } else {
      super.scrollBy(distance, flag);
    }
    if (dragging) {
      updateDragPreview(lastTouchX, false);
    }
    invalidate();
  }

  /**
   * A tap on the new tab button inserts a sheet; a tap on a tab selects it.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // Flings do not count as taps. A tap on the new-tab button appends a sheet at the end of
    // allTabs and marks it inserted.
    if (!this.wasFlinging) {
      tabTappedOnDown = false;
      if (editEnabled && drawNewTab && newTabButton.hitTest((int) e.getX(), (int) e.getY())) {
        int newIndex = allTabs.size();
        insertTab(newIndex, null, null, false);
        TabItem tab = allTabs.get(newIndex);
        tab.setInserted(true);
        // Runs after this callback returns; selectedTab is nulled so selectTab treats it as a
        // change, then the tab is scrolled into view and any title edit ends.
        activity.getHandler().post(new Runnable() {
          @Override
          public void run() {
            TabItem newTab = selectedTab;
            selectedTab = null;
            selectTab(newTab);
            scrollToTab(newTab);
            finishTitleEdit();
          }
        });
        this.drawer.refresh(tab);
        // Tells listeners the sheet list changed.
        activity.fireEvent(CVMutableEvent.create(activity.getBook(), "sheetListModified", null, null));
      } else {
        int index = this.getTabIndexAt((int) e.getX());
        // Taps off any selectable tab are consumed with no change.
        if (!isSelectableIndex(index)) {
          return true;
        }
        TabItem selectTab = tabList.get(index);
        // A second tap on the already selected tab is remembered for onSingleTapConfirmed.
        if (selectTab != null && selectedTab == selectTab) {
          tabTappedOnDown = true;
        } else {
          tabTappedOnDown = false;
        }
        selectTabAt(index);
      }
    }

    if (newTabButton.selected) {
      newTabButton.setSelected(false);
      invalidate();
    }
    return true;
  }

  /** 선택된 탭을 다시 누르면 탭 관리 메뉴를 불러온다. */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    // Taps are ignored during free drawing.
    if ((activity.freeDrawing)) {
      return false;
    }
    int touchX = (int) event.getX();
    // The button hit test uses a mirrored x in right-to-left sheets, while the tab lookup below
    // uses the raw x.
    int xpos = activity.getBook().getActiveSheet().isRightToLeft() ? this.getWidth() - (touchX + 0) : touchX;
    if (!newTabButton.hitTest(xpos, (int) event.getY())) {
      if (newTabButton.selected) {
        newTabButton.setSelected(false);
        invalidate();
      }
      if (editEnabled && this.tabTappedOnDown) {
        int index = this.getTabIndexAt((int) event.getX());
        if (index < tabList.size()) {
          TabItem selectTab = tabList.get(index);
          // 선택된 현재 시트에서만 이벤트 발생 가능
          if (selectTab != null && selectedTab == selectTab) {
            // Counts hidden sheets in allTabs. When tabList also shows hidden ones they are
            // subtracted. Example: 4 tabs, 1 hidden, shown: 4-1=3. existOneTab is true only when
            // one visible sheet remains.
            boolean existHidden = false;
            int hiddenCount = 0;
            for (TabItem item : allTabs) {
              if (item.hidden) {
                existHidden = true;
                hiddenCount++;
              }
            }
            int visibleCount = showHiddenSheets ? tabList.size() - hiddenCount : tabList.size();
            boolean existOneTab = (visibleCount == 1);

            ActionParams p = new ActionParams();
            p.put("pressedX", (int) event.getX());
            p.put("pressedY", (int) event.getY());

            p.put("existHidden", existHidden);
            p.put("isTabHidden", selectTab.hidden);
            p.put("existOneTab", existOneTab);
            // Sends the tap point and these sheet flags with command 16 to the UI manager.
            activity.getEditorUiManager().forwardTaskCommand(16, p);
          }
        }
      }
    }

    return true;
  }

  /**
   * Cancelling first keeps at most one pending hide.
   */
  final void scheduleHide() {
    cancelHide();
    this.postDelayed(hideTitleRunnable, ViewConfiguration.getZoomControlsTimeout());
  }

  private void cancelHide() {
    this.getHandler().removeCallbacks(hideTitleRunnable);
  }

  /**
   * Enables both buttons, then setText fires onTextChanged, which re-checks them against the new
   * text.
   */
  private void startTitleEdit(String title) {
    editingTitle = true;
    activity.getEditorUiManager().spopupController.hide();
    cancelHide();
    final EditText field = titleField;

    setButtonEnabled(doneButton, true);
    setButtonEnabled(clearButton, true);

    field.setText(title);
    field.selectAll();

    // 이름 변경창 그룹을 애니메이션과 함께 보여준다.
    TabGroupLayout host = titleHost;
    TitleAnimators animators = (TitleAnimators) host.tabs.get(2);
    // Shows the editor only while its view reference is alive. Another selected group is cleared
    // first; if group 2 is already showing, nothing changes. Edit menus are disabled while it
    // shows.
    if ((animators != null ? animators.viewRef.get() : null) != null) {
      if (host.hasSelection()) {
        if (!host.isSelectedIndex(2)) {
          host.clearSelection();
          animators.apply(View.VISIBLE, animators.showAnimation);
          host.selectedIndex = 2;
          ((CalcEditorActivity) host.getContext()).disableEditMenus();
        }
      } else {
        animators.apply(View.VISIBLE, animators.showAnimation);
        host.selectedIndex = 2;
        ((CalcEditorActivity) host.getContext()).disableEditMenus();
      }
    }

    // Toggles the IME now. After 1000 ms it forces the keyboard if editing is still on and the
    // field still has focus, and hides it otherwise.
    field.requestFocus();
    final InputMethodManager systemService = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    systemService.toggleSoftInputFromWindow(this.getWindowToken(), 0, 0);
    activity.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (editingTitle && field.hasFocus()) {
          InputMethodUtil.showSoftInput(systemService, field, InputMethodManager.SHOW_FORCED, null);
        } else {
          hideKeyboard();
        }
      }
    }, 1000);
    activity.onSystemKeyboardShow();
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    if (activity.freeDrawing) {
      return false;
    }
    // Opens the editor on the selected tab's name. The tapped index only has to be selectable, and
    // nothing happens while a layout is pending or a tab switch is running.
    if (editEnabled && !super.layoutRequested) {
      int index = getTabIndexAt((int) event.getX());
      if (isSelectableIndex(index) && this.titleReady && selectedTab != null) {
        startTitleEdit(selectedTab.name);
      }
    }
    return super.onDoubleTap(event);
  }

  @Override
  protected final void drawBackground(Canvas canvas, int xMargin) {
    // Lays the button out at xMargin, mirrored from the right edge in right-to-left sheets, and
    // paints it pressed or normal. The plus is two 6 px bars, each 40% of the height long; at a
    // height of 50 each bar is 20 px.
    if (drawNewTab) {
      newTabButton.bounds.set(0, 0, 0, 0);
      // The null checks on the book and its settings must pass before the active sheet is read;
      // otherwise the left-to-right layout is used.
      if (activity.getBook() != null && activity.getBook().getWorkbookSettings() != null && activity.getBook().getActiveSheet().isRightToLeft()) {
        int xpos = this.getWidth() - (xMargin + 0);
        this.newTabButton.layoutOutline(xpos - this.newTabWidth, 0, xpos, this.tabHeight);
      } else {
        this.newTabButton.layoutOutline(xMargin, 0, this.newTabWidth + xMargin, this.tabHeight);
      }

      TabOutline nt = newTabButton;

      if (nt.selected) {
        nt.paint = nt.container.pressedPaint;
      } else {
        nt.paint = nt.container.normalPaint;
      }

      canvas.drawPath(nt.path, nt.paint);

      float length = nt.bounds.height() * 0.4f, cx = nt.bounds.centerX(), cy = nt.bounds.centerY();
      canvas.drawRect(cx - 3, cy - length / 2, cx + 3, cy + length / 2, nt.container.plusPaint);
      canvas.drawRect(cx - (length / 2), cy - 3, cx + (length / 2), cy + 3, nt.container.plusPaint);
    }
  }

  /** 새로만들기 버튼을 다른 모드일때는 지워야 한다. */
  public void setDrawNewTab(boolean flag) {
    // Repaints so the button appears or disappears at once.
    drawNewTab = flag;
    invalidate();
  }

  @Override
  protected final void selectTab(TabItem tab) {
    // Only a real change (or null) ends title editing and hides the keyboard; titleReady stays
    // false while the superclass selects the tab.
    boolean newTab = (tab == null || tab != selectedTab);

    if (newTab) {
      finishTitleEdit();
      hideKeyboard();
      titleReady = false;
    }

    super.selectTab(tab);

    // runOnUiThread runs the refresh at once when already on the UI thread, and posts it
    // otherwise.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.refreshSelectionState();
      }
    });

    if (newTab) {
      titleReady = true;
    }
  }

  /**
   * 새로만들기 버튼이 화면 밖에 있으면 보이도록 스크롤한다.
   *
   * @return 스크롤을 시작했는지 여부
   */
  protected final boolean refreshVisibleCount() {
    boolean result = false;
    scroller.forceFinish();
    int width = this.getWidth();
    int visibleWidth = tabWidth - style.overlap;
    Rect allTabBound = this.newTabButton.bounds;

    if (allTabBound.left < 0 || (allTabBound.right + visibleWidth > width)) {
      int movePos = allTabBound.right + visibleWidth > width
             ? allTabBound.right + visibleWidth - width
             : allTabBound.left < 0 ? allTabBound.left : 0;
      if (movePos != 0) {
        if (!activity.getBook().getActiveSheet().isRightToLeft()) {
          scroller.startScroll(movePos, 300);
        } else {
          scroller.startScroll(-width, 300);
        }
        result = true;
      }
    }

    return result;

  }

  /**
   * 현재 IME를 닫는다.
   */
  public final void hideKeyboard() {
    // Hides the keyboard and notifies the activity only while the IME is active.
    InputMethodManager im = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (im.isActive()) {
      im.hideSoftInputFromWindow(this.getWindowToken(), 0);
      activity.onSystemKeyboardHidden();
    }
  }

  /**
   * Handles context menu actions
   *
   * @param command The context menu item's ID attribute value
   */
  public final void handleTabAction(int command) {
    // Inserts after the selected tab in allTabs, or at index 0 if the selection is not in tabList.
    // The view stays on the selected tab when at least two are visible and it is not left of the
    // first shown tab; otherwise it scrolls to the new tab.
    if (command == R.id.calc_act_tab_insert) {
      int vindex = tabList.indexOf(selectedTab);
      if (vindex >= 0) {

        int index = allTabs.indexOf(selectedTab);
        insertTab(index + 1, null, null, false);
        TabItem tab = allTabs.get(index + 1);
        tab.setInserted(true);

        if (visibleCount >= 2 && firstIndex >= vindex) {
          scrollToTab(selectedTab);
        } else {
          scrollToTab(tab);
        }

        this.drawer.refresh(tab);
      } else {
        insertTab(0, null, null, false);
        invalidate();
      }

    } else if (command == R.id.calc_act_tab_duplicate) {
      // Same placement and scrolling as insert, but it adds a copy through insertTabAlternate.
      int vindex = tabList.indexOf(selectedTab);
      int index = allTabs.indexOf(selectedTab);
      insertTabAlternate(index + 1, null, null, false);
      TabItem tab = allTabs.get(index + 1);
      tab.setInserted(true);

      if (visibleCount >= 2 && firstIndex >= vindex) {
        scrollToTab(selectedTab);
      } else {
        scrollToTab(tab);
      }

      this.drawer.refresh(tab);
    } else if (command == R.id.calc_act_tab_delete) {
      // Asks for confirmation first. On yes it notes whether the new-tab button was on screen,
      // removes the tab, then scrolls to the new selection unless that is the last tab or the
      // button was visible.
      if (tabList.indexOf(selectedTab) >= 0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getContext());
        alertDialog.setTitle(R.string.calc_title_delete_sheet);
        alertDialog.setMessage(R.string.calc_msg_delete_sheet);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            final boolean wasVisible = isTabVisible();
            removeTab(selectedTab);
            invalidate();

            activity.getHandler().post(new Runnable() {
              @Override
              public void run() {
                if (tabList.indexOf(selectedTab) != tabList.size() - 1 && !wasVisible) {
                  scrollToTab(selectedTab);
                } else {
                  refreshVisibleCount();
                }
              }
            });
          }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // 아무것도 안한다..
          }
        });
        alertDialog.create().show();
      }
    } else if (command == R.id.calc_act_tab_hide) {
      // Reads the allTabs index before hiding, since hideSheet takes that index. Resetting
      // maxFirstIndex to -1 makes the scroll bound recompute. When hidden sheets are not shown,
      // the nearest visible tab is selected.
      if (!selectedTab.hidden) {
        final boolean wasVisible = isTabVisible();
        selectedTab.setHidden(true);
        final int removedIndex = allTabs.indexOf(selectedTab);
        visibleTabs.remove(selectedTab);
        maxFirstIndex = -1;
        computeVisibleCount();
        clampToMaxFirstIndex(false);
        invalidate();

        if (!showHiddenSheets) {
          int indexToSelect = findNearestVisibleIndex();
          selectTabAt(indexToSelect);
        }

        tabManager.hideSheet(removedIndex);
        activity.getHandler().post(new Runnable() {

          @Override
          public void run() {
            if (tabList.indexOf(selectedTab) != tabList.size() - 1 && !wasVisible) {
              scrollToTab(selectedTab);
            } else {
              refreshVisibleCount();
            }
          }
        });
      }
    } else if (command == R.id.calc_act_tab_unhide) {
      // Lists hidden tabs in allTabs order, so dialog row i is hiddenTabs entry i.
      ArrayList<TabItem> cacheArray = new ArrayList<TabItem>();
      for (TabItem t : allTabs) {
        if (t.hidden) {
          cacheArray.add(t);
        }
      }
      if (cacheArray.size() != 0) {
        final ArrayList<TabItem> hiddenTabs = cacheArray;
        final String[] items = new String[cacheArray.size()];
        final boolean[] checked = new boolean[items.length];

        int count = 0;

        for (TabItem tab : cacheArray) {
          items[count] = tab.name;
          count++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.calc_unhide);
        builder.setMultiChoiceItems(items, checked, this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Unhides every checked sheet and selects the first one checked, unless the current
            // selection is among them.
            TabItem selectThis = null;

            for (int i = 0; i < checked.length; i++) {

              if (checked[i]) {
                TabItem st = hiddenTabs.get(i);
                showTab(st);

                if (selectThis == null || st.equals(selectedTab)) {
                  selectThis = st;
                }
              }
            }

            // Visible count and scroll bound are recomputed after the unhide, then the first index
            // is clamped to the new bound.
            computeVisibleCount();
            invalidateMaxFirstIndex();
            computeVisibleCount();
            clampToMaxFirstIndex(false);
            invalidate();

            if (selectThis != null) {
              selectTab(selectThis);
              activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                  if (tabList.indexOf(selectedTab) == tabList.size() - 1) {
                    refreshVisibleCount();
                  } else {
                    scrollToTab(selectedTab);
                  }
                }
              });
            }
          }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create();
        builder.show();
      }
    }
    // Runs after every command, including those that only opened a dialog, whose result comes
    // later.
    activity.getEditorUiManager().updateActionbarState();
  }

  /**
   * Actually tests whether the new-tab button lies on screen: left-to-right needs right >= 0 and
   * left < width, right-to-left needs 0 < right < width.
   */
  final boolean isTabVisible() {
    scroller.forceFinish();
    int width = this.getWidth();
    Rect allTabBound = this.newTabButton.bounds;
    boolean visible;
    if (activity.getBook().getActiveSheet().isRightToLeft()) {
      visible = allTabBound.right > 0 && allTabBound.right < width;
    } else {
      visible = allTabBound.right >= 0 && allTabBound.left < width;
    }
    return visible;
  }

  /** The unhide dialog keeps the checked array it was given up to date itself. */
  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

    // Names over 31 chars are cut to 31, and the cut fires this watcher again. Done is off for an
    // empty or blank name, or one matching another tab case-insensitively ("SHEET1" against
    // "Sheet1"); clear is off only for empty or blank text.
    if (s.length() != 0) {
      if (s.length() > 31) {
        titleField.getEditableText().delete(31, s.length());
      }
      String title = titleField.getText().toString();
      /*
       * Check whether a tab already has the new title.
       */

      boolean matched = false;
      for (TabItem t : allTabs) {
        if (t != selectedTab && t.name.toLowerCase().equals(title.toLowerCase())) {
          matched = true;
          break;
        }
      }
      if (matched) {
        setButtonEnabled(doneButton, false);
        setButtonEnabled(clearButton, true);
      } else if (title.trim().length() == 0) {
        setButtonEnabled(doneButton, false);
        setButtonEnabled(clearButton, false);
      } else {
        setButtonEnabled(doneButton, true);
        setButtonEnabled(clearButton, true);
      }
    } else {
      setButtonEnabled(doneButton, false);
      setButtonEnabled(clearButton, false);
    }

  }

  @Override
  public void setEnableEdit(boolean edit) {
    // Calls made before initialize has built the button are dropped.
    if (this.newTabButton != null) {
      super.setEnableEdit(edit);
    }
  }

  /**
   * Clears whatever group the host has selected, not only the title editor.
   */
  public final void finishTitleEdit() {
    editingTitle = false;
    titleHost.clearSelection();
    activity.getEditorUiManager().spopupController.hide();
  }

  /**
   * Disabled buttons are drawn at 45% alpha.
   */
  private void setButtonEnabled(View button, boolean enable) {
    button.setEnabled(enable);
    if (enable) {
      button.setAlpha(1);
    } else {
      button.setAlpha(0.45f);
    }
  }

  /**
   * Whether the character may not stand at the 1-based position of a sheet name: none of
   * : \ / ? * [ ] anywhere, and no apostrophe first.
   */
  static boolean isInvalidNameChar(int position, char c) {
    // Position 1 is the first char: "'a" fails there, while "a'" passes.
    return ":\\/?*[]".indexOf(c) >= 0 || (position == 1 && c == '\'');
  }

  /** Opens the title editor again on the name given, for it to be corrected. */
  static void applyTabName(EditorTabWidget widget, String name) {
    // Goes through startTitleEdit, so the menus, buttons and keyboard are handled as for a double
    // tap.
    widget.startTitleEdit(name);
  }

  /**
   * Moves one step in tabList order, with left meaning a lower index. Does nothing without a
   * selection, with one tab, or at either end.
   */
  public final void selectAdjacentTab(boolean selectLeft) {
    int n;
    if (this.selectedTab == null || this.tabList.size() <= 1) {
      return;
    }
    n = this.tabList.indexOf(this.selectedTab);
    if (selectLeft) {
      if (n <= 0) {
        return;
      }
    } else if (n >= this.tabList.size() - 1) {
      return;
    }
    n += (selectLeft ? -1 : 1);
    if (n >= 0 && this.tabList.size() > n) {
      this.selectTabAt(n);
    }
    return;
  }

}
