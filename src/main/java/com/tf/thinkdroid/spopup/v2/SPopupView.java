/*
 * Shows a tabbed popup by placing its layout view either in a docked strip beside the activity's
 * content or in a WrappingLayout laid over it. When supported, the constructor moves the
 * activity's content view into a horizontal docked region inside a full-size undocked frame, under
 * a new container that takes over the android.R.id.content id. Later instances find those regions
 * by id and reuse them. selectItem and onShown create the layout lazily with createLayout, attach
 * it through addViewToLayout and push the docked or undocked state to the tab content. onHidden
 * syncs the content model and detaches the view. The attached flag records whether the view is
 * placed, and touchRect caches the popup bounds used to dismiss on outside touches.
 */
package com.tf.thinkdroid.spopup.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.spopup.v2.MotionEventCallback;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.container.TabBar;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;

public final class SPopupView extends TabbedPopup {

  Context context2 = null;

  SPopupLayout popupLayout = null;

  /** popup에서 tabbar안의 content 만 그리기 위한 계층 */
  WrappingLayout wrappingLayout = null;

  /** 일정 영역 밖을 터치했을 때 경우 처리를 위해 캐시 */
  Rect touchRect = null;

  /** 현재 표시된 레이아웃의 아이디 */
  int currentLayoutId = -1;

  private FrameLayout undockedRegion = null;

  private RTLSupportLinearLayout dockedRegion = null;

  private boolean attached = false;

  private ViewGroup contentView = null;

  /** Whether the tab content is shown; the tablet layout keeps it across configuration changes. */
  boolean tabVisible = false;

  /** Whether the tab content has been expanded in portrait. */
  boolean tabExpanded = false;

  SPopupView(Context context2) {
      super(context2);
      this.context2 = context2;
      View decor = ((Activity) this.context2).getWindow().getDecorView();
      contentView = (ViewGroup) decor.findViewById(android.R.id.content);
      // If both region ids are found, the decor was already restructured by an earlier instance,
      // so it is not nested a second time.
      if (supported && this.context2 instanceof Activity) {
          View decoredUndockedRegion = decor.findViewById(R.id.sp_undocked_region);
          View decoredDockedRegion = decor.findViewById(R.id.sp_docked_region);
          
          if (decoredUndockedRegion != null && decoredDockedRegion != null) {
              undockedRegion = (FrameLayout) decoredUndockedRegion;
              dockedRegion = (RTLSupportLinearLayout) decoredDockedRegion;
          } else {
              // create regions
              undockedRegion = new FrameLayout(this.context2);
              undockedRegion.setId(R.id.sp_undocked_region);
              FrameLayout.LayoutParams undockedRegionLp = new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
              undockedRegion.setLayoutParams(undockedRegionLp);

              dockedRegion = new RTLSupportLinearLayout(this.context2);
              dockedRegion.setId(R.id.sp_docked_region);
              dockedRegion.setOrientation(LinearLayout.HORIZONTAL);
              LinearLayout.LayoutParams dockedRegionLp = new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
              dockedRegion.setLayoutParams(dockedRegionLp);

              // move org content from decor to docked region
              ViewGroup parent = (ViewGroup) contentView.getParent();
              parent.removeView(contentView);

              LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                      LinearLayout.LayoutParams.MATCH_PARENT, 1);
              dockedRegion.addView(contentView, contentLp);

              // add previous content layout(LinearLayout) and setting id to user view focus
              LinearLayout toAdd = new LinearLayout(this.context2);
              // The new container takes over android.R.id.content, so lookups of that id find it.
              // The moved view is renamed sp_org_content, and the contentView field still refers
              // to it.
              toAdd.setId(android.R.id.content);

              // change content to original
              contentView.setId(R.id.sp_org_content);

              // add docked in undocked
              undockedRegion.addView(dockedRegion);

              // add undocked region in to content layout
              toAdd.addView(undockedRegion);

              // add content layout into decor
              parent.addView(toAdd);
          }
      }
  }

  /**
   * 레이아웃을 보이지 않게 한다.
   *
   * @param indexId
   *              hide 될 레이아웃의 아이디
   */
  private void hideLayout(int indexId) {
      // Does anything only when no layout exists yet. It builds the layout for the mapped layout
      // id, selects the tab and takes the new view out of any parent so addViewToLayout can insert
      // it.
      if (isLayouted() == false) {
          if (!(context2 instanceof Activity)) {
              return;
          }

          if (!isLayouted()) {
              createLayout(indexMap.get(indexId));
          }

          tabBar.selectTab(indexId);

          // 객체가 있는지 확인해서 있으면 계층에서 제거
          View crtView = getView();
          if (crtView.getParent() != null) {
              ((ViewGroup) crtView.getParent()).removeView(crtView);
          }
      }
  }

  /**
   * 팝업 레이아웃을 생성한다.
   *
   * @param layoutId
   *            생성할 레이아웃의 아이디
   */
  private void createLayout(int layoutId) {
      // The tablet layout also registers layoutListener on the tab content view. Any other device
      // gets a floating layout.
      if (DisplayUtils.isTabletLayout(context2)) {
          popupLayout = new SPopupTabLayout(this, context2, layoutId);

          tabBarContent.getView().addOnLayoutChangeListener(layoutListener);

      } else {
          popupLayout = new SPopupFloatLayout(this, context2, layoutId);
      }
  }

  /**
   * 처음으로 생성할 때 오버라이드 되어 불려진다.
   */
  @Override
  public void layout() {
      // currentLayoutId is an action id and indexMap turns it into a layout id. -1 means nothing
      // has been shown yet, so the first mapped layout is used.
      if ((currentLayoutId != -1)) {
          createLayout(indexMap.get(currentLayoutId));
      } else {
          createLayout(indexMap.values[0]);
      }
  }

  @Override
  public void releaseLayout() {
      // Clears the popup's children and everything under the tab bar's and tab content's parents.
      // popupLayout is then nulled, so isLayouted() becomes false and the next show rebuilds the
      // layout.
      if (isLayouted()) {
          popupLayout.removeAllViews();
          ViewGroup viewGroup = (ViewGroup) (tabBar.getView().getParent());
          if (viewGroup != null) {
              viewGroup.removeAllViews();
          }
          viewGroup = (ViewGroup) (tabBarContent.getView().getParent());
          if (viewGroup != null) {
              viewGroup.removeAllViews();
          }
      }
      popupLayout = null;
  }

  @Override
  protected void onTabSelected(int indexId) {
      // Ignored until a layout exists. Clearing shownDepthIds drops any open depth levels from the
      // previously selected tab.
      if (isLayouted()) {
          hideLayout(indexId);
          tabBar.selectTab(indexId);
          int ndepthLayoutId = indexMap.get(indexId);
          tabBarContent.selectLayout(ndepthLayoutId);

          getStateSource().shownDepthIds.clear();
          currentLayoutId = indexId;
      }
  }

  @Override
  public void onShown() {

      // 생성되었는지 확인하고 생성되지 않았다면 생성한다.
      if (!isLayouted()) {
          selectItem(indexMap.keys[0], -1, -1);
      } else {
          if (((DisplayUtils.isTabletLayout(context2))) && (suspended == true)) {
              if (interactive == true) {
                  popupLayout.onHide();
              }
              popupLayout.onShow();
          }

          addViewToLayout(-1, -1);
          if (DisplayUtils.isTabletLayout(context2) == false)
              popupLayout.onHide();

          // When the size is not fixed, the tab content's layout follows the StateSource, and
          // nothing is applied if there is no StateSource.
          if (sizeFixed == false) {
              StateSource stateSource = getStateSource();
              if (stateSource != null) {
                  if (stateSource.isDocked()) {
                      tabBarContent.applyDockedLayout();
                      tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
                  } else {
                      tabBarContent.applyUndockedLayout();
                      tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);
                  }
              }
          }

          super.onShown();
          // The tab handle shows only on a non-tablet layout in portrait orientation.
          if (DisplayUtils.isTabletLayout(context2) || contentView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
              tabBar.setTabHandleVisible(false);
          } else {
              tabBar.setTabHandleVisible(true);
          }

          tabBarContent.refresh();
      }
  }

  /**
   * 현재 PoPup의 상태에 따라 gravity(Gravity.LEFT or Gravity.RIGHT)를 넘겨준다.
   *
   * @return 현재 레이아웃의 gravity
   */
  @Override
  public int getGravity() {
      // The result depends on both compact and the layout direction. Left-to-right with compact
      // gives LEFT, right-to-left with compact gives RIGHT, and not compact gives the opposite
      // side in each case.
      int gravity = Gravity.RIGHT;
      if (LayoutDirectionUtil.isRtl(context2)) {
          gravity = (compact == false ? Gravity.LEFT : Gravity.RIGHT);
      } else {
          gravity = (compact == true ? Gravity.LEFT : Gravity.RIGHT);
      }
      return gravity;
  }

  /**
   * 현재 Popup의 상태를 gravity에 따라 변경한다.
   *
   * @param gravity
   *            LEFT or RIGHT(only this)
   */
  @Override
  public void setGravity(int gravity) {
      // The inverse of getGravity: LEFT in left-to-right sets compact, and in right-to-left clears
      // it. Any other value, for example Gravity.CENTER, throws.
      if (gravity == Gravity.LEFT) {
          if (LayoutDirectionUtil.isRtl(context2)) {
              setCompact(false);
          } else {
              setCompact(true);
          }
      } else if (gravity == Gravity.RIGHT) {
          if (LayoutDirectionUtil.isRtl(context2)) {
              setCompact(true);
          } else {
              setCompact(false);
          }
      } else {
          throw new RuntimeException("You should call with only Gravity.LEFT or Gravity.RIGHT");
      }
  }

  /**
   * 즉시 뷰를 wrapping 한다.
   */
  private void addViewToLayout(int x, int y) {
      // Any negative y becomes -1.
      y = (y < 0) ? -1 : y;

      final View view = getView();
      // Docked placement puts a compact popup at index 0, before the content, and otherwise
      // appends it after the content. It uses weight 0, so the content keeps the remaining width.
      if ((supported == true) && (interactive == true)) {
          if (view.getParent() == null) {
              if (compact == true) {
                  // docked mode
                  dockedRegion.addView(view, 0, new LinearLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                          0));
              } else {
                  // docked mode
                  dockedRegion.addView(view, new LinearLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                          0));
              }
          }

      } else {
          if (view.getParent() == null) {
              // The wrapper is created once and reused for every later attach.
              if (wrappingLayout == null) {
                  wrappingLayout = new WrappingLayout(this.context2);
                  wrappingLayout.setId(R.id.sp_wrapping_layout);
                  ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                          ViewGroup.LayoutParams.MATCH_PARENT,
                          ViewGroup.LayoutParams.MATCH_PARENT);
                  wrappingLayout.setLayoutParams(params);
              }

              RelativeLayout.LayoutParams lp = null;

              // Position-based params are used only outside toolbar popup mode, when not supported
              // and with a real x. The cast there assumes createLayout made an SPopupTabLayout.
              if (DisplayUtils.isToolbarPopupMode(context2) || (supported == true) || (x == -1)) {
                  lp = popupLayout.createLayoutParams();
              } else {
                  SPopupTabLayout tabLayout = (SPopupTabLayout) popupLayout;
                  lp = tabLayout.getLayoutParams(x, y);
              }

              wrappingLayout.addView(view, lp);
              // When not supported, the overlay goes into the content view at index 1. Otherwise
              // it goes into the undocked frame, at index 1 just above the docked region when the
              // size is fixed, and on top of all children when it is not.
              if (supported == false) {
                  contentView.addView(wrappingLayout, 1);
              } else {
                  if (sizeFixed == true) {
                      undockedRegion.addView(wrappingLayout, 1);
                  } else {
                      undockedRegion.addView(wrappingLayout, undockedRegion.getChildCount());
                  }
              }
          }
      }

      // 붙었다는 표시
      attached = true;
  }

  @Override
  public void showContentView(View contentView, int visibility) {
      super.showContentView(contentView, visibility);
  }

  @Override
  public void hideContentView(View contentView, int visibility) {
      super.hideContentView(contentView, visibility);
  }

  /**
   * Attaches the popup's view again after the layout detached it to expand or collapse the tab
   * content.
   */
  void attachTtsDialog() {
      addViewToLayout(-1, -1);
  }

  /**
   * Undoes addViewToLayout for the current mode: in docked mode the view is removed only if the
   * docked region is its parent, and otherwise the wrapper is emptied and removed from the frame
   * or content view that holds it.
   */
  void detachView() {
      View view = getView();

      if (view != null) {
          if ((supported == true) && (interactive == true)) {
              if (view.getParent() != null) {
                  if (view.getParent() == dockedRegion) {
                      dockedRegion.removeView(view);
                  }
              }
          } else {
              if ((supported == true) && (wrappingLayout != null)
                      && (wrappingLayout.getParent() == undockedRegion)) {
                  wrappingLayout.removeAllViews();
                  undockedRegion.removeView(wrappingLayout);
              } else if (wrappingLayout != null) {
                  wrappingLayout.removeAllViews();
                  contentView.removeView(wrappingLayout);
              }
          }
      }

      attached = false;
  }

  @Override
  public void selectItem(int actionId, int x, int y) {
      TabBar bar = tabBar;
      // Each visible tab is switched to icon mode, and if exactly one tab is visible it switches
      // to text mode instead. For example, three visible tabs stay icons, and a single visible tab
      // shows text.
      if (bar.items != null && bar.items.size() > 0) {
          TabActionItem tempItem = null;
          int cnt = 0;
          for (int i = 0; i < bar.items.size(); i++) {
              TabActionItem tabItem = (TabActionItem) bar.items.valueAt(i);
              if (tabItem.getVisibility() == View.VISIBLE) {
                  tempItem = tabItem;
                  tempItem.setMode(TabActionItem.MODE_ICON);
                  cnt++;
              }
          }

          if (cnt == 1) {
              tempItem.setMode(TabActionItem.MODE_TEXT);
          }
      }

      // -1: 현재 상태로 보여준다, -2: 이전에 선택된 탭을 다시 연다.
      if (actionId == -1) {
          onShown();
          return;

      } else if (actionId == -2) {
          // -2 reopens the tab bar's selected id, and falls back to showing the current state when
          // no tab is selected.
          actionId = bar.selectedId;
          if (actionId == -1) {
              onShown();
              return;
          }
      }

      // 4808 미만의 값은 1부터 시작하는 순번이므로 실제 action id로 바꾼다.
      if (actionId < 4808) {
          // For example, actionId 2 becomes indexMap.keys[1].
          actionId = indexMap.keys[actionId - 1];
      }

      // 레이아웃을 만든다. 이미 만들어 져있을 경우는 생성하지 않는다.
      hideLayout(actionId);

      // autoShow is a one-shot flag: it is cleared after the first fixed-size show opens the
      // layout.
      if (sizeFixed == true && autoShow == true) {
          popupLayout.onShow();
          autoShow = false;
      }

      if (((DisplayUtils.isTabletLayout(context2))) && (suspended == true)) {
          if (interactive == true) {
              popupLayout.onHide();
          }
          popupLayout.onShow();
      }

      if (x == -1) {
          addViewToLayout(-1, -1);
      } else {
          addViewToLayout(x, y);
      }

      // On a non-tablet layout in supported mode the layout is hidden right after it is attached.
      if (supported != false && DisplayUtils.isTabletLayout(context2) == false) {
          popupLayout.onHide();
      }

      if (sizeFixed == false) {
          StateSource stateSource = getStateSource();
          if (stateSource != null) {
              if (stateSource.isDocked()) {
                  tabBarContent.applyDockedLayout();
                  tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
              } else {
                  tabBarContent.applyUndockedLayout();
                  tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);
              }
          }
      }

      bar.selectTab(actionId);

      // onTabSelected switches the tab content to the mapped layout and clears shown depth ids, so
      // it must run after the layout exists.
      onTabSelected(actionId);
      currentLayoutId = actionId;
      super.onShown();
      if (DisplayUtils.isTabletLayout(context2) || contentView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
          tabBar.setTabHandleVisible(false);
      } else {
          tabBar.setTabHandleVisible(true);
      }

      tabBarContent.refresh();
  }

  /**
   * popup layout에 있는 view의 wrapping layout을 해제시키고(detach) 제거(상위 계층에서)도 함께 한다.
   */
  @Override
  public void onHidden() {
      // In supported mode without both regions the view was never placed, so there is nothing to
      // detach.
      if ((supported) && ((undockedRegion == null) || (dockedRegion == null))) {
          return;
      }

      // The depth content model is synced before the view leaves the hierarchy.
      refreshTabContent();
      detachView();

      if ((DisplayUtils.isTabletLayout(context2)) == false) {
          TabBarContent tabBarContent = this.tabBarContent;
          // On a non-tablet layout the depth content is restored once, guarded by the static
          // depthRestored flag, until something clears it.
          if (TabBarContent.depthRestored == false && tabBarContent.depthContentLayout != null) {
              TabBarContent.setDepthRestored(true);

              TabBarContent.TabBarContentNDepthContentLayout contentLayout = tabBarContent.depthContentLayout;
              tabBarContent.context.getResources().getConfiguration();

              contentLayout.restore();
          }
      }

      super.onHidden();
  }

  @Override
  public void onDocked() {
      // Ignored unless supported, and then popupLayout must already exist.
      if (supported == true) {
          popupLayout.onShow();
          tabBar.onComponenetStateChanged(ComponentStates.DOCKED);
          tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
          super.onDocked();
      }

  }

  @Override
  public void onUndocked() {
      // Runs unconditionally, so popupLayout must not be null here.
      popupLayout.onHide();
      tabBar.onComponenetStateChanged(ComponentStates.UNDOCKED);
      tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);

      super.onUndocked();
  }

  @Override
  public View getView() {
      // Returning popupLayout keeps getView() and isLayouted() in agreement.
      return popupLayout;
  }

  @Override
  public boolean isLayouted() {
      return (popupLayout != null);
  }

  /**
   * view가 wrapping 되어있는지 확인한다.
   *
   * @return true : 붙어있음 , false : 붙어있지 않음
   */
  @Override
  public boolean isWrapped() {
      // Reports the flag kept by addViewToLayout and detachView, not whether the view actually has
      // a parent.
      return attached;
  }

  /**
   * Sets the same suspended flag that isSingle() returns and that the touch handler checks before
   * dismissing.
   */
  public void enableSingle()
  {
    suspended = true;

    tabBarContent.enableSingle();
  }

  @Override
  public boolean isDockedMode() {
      return interactive;
  }

  @Override
  public boolean isSingle() {
      return suspended;
  }

  @Override
  public void setVisibility(final int visibility) {
      // Does nothing when no layout exists, and the value is not kept for a later layout.
      if (popupLayout != null) {
          popupLayout.setVisibility(visibility);
      }

  }

  @Override
  public void onTabUnselected(int indexId) {
     tabBarContent.unselectTab(indexId);
  }

  @Override
  public void refreshTabContent() {
      // Only syncs when a depth id is shown, and then expects the tab content view to be a depth
      // content layout.
      if(getStateSource().findShownDepthId() != -1)
      {
          // depth content layout이 존재한다면 명시적으로 모델을 동기화한다.
          TabBarContent.TabBarContentNDepthContentLayout depthContentLayout = (TabBarContent.TabBarContentNDepthContentLayout)tabBarContent.getView();
          if(depthContentLayout != null)
          {
              depthContentLayout.syncModel();
          }
      }
  }

  /**
   * Popup 상태를 실시간으로 보여줄 수 있도록 wrap한다.
   */
  public class WrappingLayout extends RTLSupportRelativeLayout {
      /**
       * touchRect is cleared on detach and on configuration change, so the next touch recomputes
       * bounds from the current layout.
       */
      public WrappingLayout(final Context context1) {
          super(context1);
          addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

              @Override
              public void onViewDetachedFromWindow(View v) {
                  touchRect = null;
              }

              @Override
              public void onViewAttachedToWindow(View v) {
              }
          });

      }

      @Override
      protected void onConfigurationChanged(Configuration newConfig) {
          touchRect = null;
      }

      /**
       * 화면을 터치하였을 경우 이벤트를 처리한다.
       */
      @Override
      public boolean onTouchEvent(MotionEvent event) {
          boolean result = false;
          float x = event.getX();
          float y = event.getY();
          // Outside-touch dismissal runs only for ACTION_DOWN while not suspended and when
          // dismissible. If not dismissible, the event goes to the default handler.
          if (event.getAction() == MotionEvent.ACTION_DOWN && (suspended == false)) {
              if (dismissible == false) {
                  result = super.onTouchEvent(event);
              } else {
                  // 화면을 터치하였을때 클릭 이벤트를 처리하기 위해 Rect로 클릭이벤트가 발생한 좌표를
                  // 계산한다.
                  if (touchRect == null) {
                      if (DisplayUtils.isTabletLayout(context2) == false) {
                          // On a non-tablet layout the top edge is the popup bottom minus the tab
                          // content bottom. For example, 1000 - 400 gives a rect spanning y from
                          // 600 to 1000.
                          int temp = popupLayout.getBottom() - tabBarContent.getView().getBottom();
                          touchRect = new Rect(popupLayout.getLeft(), temp,
                                  popupLayout.getRight(), popupLayout.getBottom());
                      } else {
                          touchRect = new Rect(popupLayout.getLeft(), popupLayout.getTop(),
                                  popupLayout.getRight(), popupLayout.getBottom());
                      }
                  }

                  // 팝업 영역 안의 터치는 소비하고, 밖의 터치는 액티비티에 넘긴 뒤 팝업을 숨긴다.
                  if (x >= touchRect.left && x <= touchRect.right && y >= touchRect.top
                          && y <= touchRect.bottom) {
                      result = true;
                  } else {
                      ((MotionEventCallback) (context2)).callbackMotionEvent(event);

                      onHidden();

                      if (guideShown == true) {
                          result = true;
                      } else {
                          result = super.onTouchEvent(event);
                      }
                  }
              }
          } else {
              // Moves and ups inside the cached rect are consumed. With no cached rect, every such
              // event goes to the default handler.
              if (touchRect != null && x >= touchRect.left && x <= touchRect.right && y >= touchRect.top
                      && y <= touchRect.bottom) {
                  result = true;
              } else {
                  result = super.onTouchEvent(event);
              }
          }

          return result;
      }
  }
}
