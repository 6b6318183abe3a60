/*
 * Viewer-mode presentation activity built on ShowActivity. It wires touch and key input, the flow
 * scroller, preview strips and slide-show strip. It maps command IDs to lazily created, cached
 * actions and runs find through a SearchView in the options menu. It swaps slide views in the
 * screen frame with optional transition animations, removing the shape and comment trackers before
 * each swap and rebuilding them after. Layout depends on orientation and on flow mode, and
 * reLayout runs during view initialization and after a slide show ends.
 */
package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.action.CopyAction;
import com.tf.thinkdroid.show.action.EditNoteAction;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.action.FlowShareAction;
import com.tf.thinkdroid.show.action.HomeAction;
import com.tf.thinkdroid.show.action.NoOpAction;
import com.tf.thinkdroid.show.action.PrintAction;
import com.tf.thinkdroid.show.action.PresenterModeAction;
import com.tf.thinkdroid.show.action.PreferencesAction;
import com.tf.thinkdroid.show.action.SendDocumentAction;
import com.tf.thinkdroid.show.action.ShapeThumbnailAction;
import com.tf.thinkdroid.show.action.ShareAction;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlideShowControlsToggleAction;
import com.tf.thinkdroid.show.action.SlideShowMenuAction;
import com.tf.thinkdroid.show.action.SlideShowNavigationAction;
import com.tf.thinkdroid.show.action.SlideShowPrevAction;
import com.tf.thinkdroid.show.action.SlideshowAction;
import com.tf.thinkdroid.show.action.StopSlideshowAction;
import com.tf.thinkdroid.show.action.ToggleFlowModeAction;
import com.tf.thinkdroid.show.action.ToggleScreenDimAction;
import com.tf.thinkdroid.show.animation.listener.SlideContainerAnimationListener;
import com.tf.thinkdroid.show.comment.CommentDocumentListener;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.ZoomScrollView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.text.action.CopyAction2;
import com.tf.thinkdroid.show.text.action.CursorMoveAction;
import com.tf.thinkdroid.show.text.action.ShareTextAction;
import com.tf.thinkdroid.show.text.action.TextSelectAllAction;
import com.tf.thinkdroid.show.text.action.TextSelectWordAction;
import com.tf.thinkdroid.show.tracker.FlowSlideTrackerAdapter;
import com.tf.thinkdroid.show.tracker.SlideGestureTracker;
import com.tf.thinkdroid.show.tracker.ViewerTrackerView;
import com.tf.thinkdroid.show.view.animation.SlideAnimations;
import com.tf.thinkdroid.show.view.ShowViewerListeners;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.SlideShapeTracker;

import java.lang.reflect.Method;

public class ShowViewerActivity extends ShowActivity implements WidgetListener {

    public static final int ICS_API_LEVEL = 14;

    /**
     * Menu captured in onCreateOptionsMenu; it is null until then, so code that expands the find
     * item checks it first.
     */
    public Menu actionMenu = null;
    /**
     * Gates applying a pending findKey in onPrepareOptionsMenu. onCreate clears it when a key is
     * pending, and the runnable posted from findKeyword sets it again.
     */
    protected boolean isInvalidateOptionsMenu = true;
    /**
     * Search field taken from the menu_find item's action view; it stays null until the options
     * menu is created.
     */
    protected SearchView searchView;

    /**
     * Drawer show and hide animations, loaded once in onCreate and used by
     * setVisibleSlidesPreview; both report to one drawer animation listener.
     */
    private Animation animShow;
    private Animation animHide;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVerticalPageScrolling = true;

        ShowDrawerAnimationListener drawerAinimationListener = new ShowDrawerAnimationListener(this, (byte) 0);
        animShow = AnimationUtils.loadAnimation(this, R.anim.animation_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.animation_hide);
        animShow.setAnimationListener(drawerAinimationListener);
        animHide.setAnimationListener(drawerAinimationListener);

        // With a find keyword pending, applying it waits until the delayed runnable from
        // findKeyword sets the flag again.
        if (findKey != null) {
            isInvalidateOptionsMenu = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActivityHelper.setup(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeCoreElements() {
        // Viewer-specific document, state, selection and comment-document listeners are registered
        // on core after the base initialization.
        super.initializeCoreElements();

        core.addListener(new DocumentStateHandler(this));
        core.addStateListener(new ShowStateRelay(this));

        core.addSelectionListener(new SelectionHandler(this));
        core.getDocumentHolder().addDocumentListener(new CommentDocumentListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ShowViewController createSelectModeHandler() {
        return new ShowViewController(this);
    }

    /**
     * Always false here, so onSearchRequested never expands the find item in this class unless a
     * subclass overrides this.
     */
    public boolean isExtendedViewerMode(){
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSearchRequested() {
        // Returns true whatever the base result, marking the search request as handled.
        super.onSearchRequested();

        if ( isExtendedViewerMode() ) {
            if (actionMenu != null) {
                actionMenu.findItem(R.id.menu_find).expandActionView();
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any open context menu is cleared on rotation or another configuration change.
        if (mContextMenuHandler != null) {
            mContextMenuHandler.clearMenu();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutID() {
        return R.layout.show_viewer_layout;
    }

    /**
     * action for viewer mode.
     * {@inheritDoc}
     */
    @Override
    public Action2 getAction(int command) {

        // Actions from the base class come first. Only commands it returns null for fall through
        // to the viewer mapping below.
        Action2 action = super.getAction(command);

        if (action == null) {
            // Pairings follow the classes used: about builds a HomeAction, properties a
            // SendDocumentAction, send a ShareAction and share a ShapeThumbnailAction.
            if (command == R.id.show_action_about) {
                action = new HomeAction(this, R.id.show_action_about);
            } else if (command == R.id.show_action_preferences) {
                action = new PreferencesAction(this, R.id.show_action_preferences);
            } else if (command == R.id.show_action_send) {
                action = new ShareAction(this, R.id.show_action_send);
            } else if (command == R.id.show_action_properties) {
                action = new SendDocumentAction(this, R.id.show_action_properties);
            } else if (command == R.id.show_action_view_note) {
                action = new EditNoteAction(this, R.id.show_action_view_note);
            } else if (command == R.id.show_action_switch_flow_mode) {
                action = new ToggleFlowModeAction(this, R.id.show_action_switch_flow_mode);
            } else if (command == R.id.show_action_print) {
                action = new PrintAction(this, R.id.show_action_print);
            } else if (command == R.id.show_action_slideshow) {
                action = new SlideshowAction(this, R.id.show_action_slideshow);
            } else if (command == R.id.show_action_text_select_all) {
                action = new TextSelectAllAction(this, R.id.show_action_text_select_all);
            } else if (command == R.id.show_action_text_select_word) {
                action = new TextSelectWordAction(this, R.id.show_action_text_select_word);
            } else if (command == R.id.show_action_text_move_caret) {
                action = new CursorMoveAction(this, R.id.show_action_text_move_caret);

            } else if (command == R.id.show_action_slideshow_prev) {
                action = new SlideShowPrevAction(this, R.id.show_action_slideshow_prev);
            } else if (command == R.id.show_action_slideshow_next) {
                action = new SlideShowNavigationAction(this, R.id.show_action_slideshow_next);
            } else if (command == R.id.show_action_slideshow_exit) {
                action = new StopSlideshowAction(this, R.id.show_action_slideshow_exit);
            } else if (command == R.id.show_action_slideshow_note) {
                action = new SlideNotePreviewAction(this, R.id.show_action_slideshow_note);
            } else if (command == R.id.show_action_slideshow_dual) {
                action = new PresenterModeAction(this, R.id.show_action_slideshow_dual);
            } else if (command == R.id.show_action_slideshow_razer) {
                action = new SlideShowControlsToggleAction(this, R.id.show_action_slideshow_razer);
            } else if (command == R.id.show_action_slideshow_menu) {
                action = new SlideShowMenuAction(this, R.id.show_action_slideshow_menu);
            } else if (command == R.id.show_action_text_share) {
                action = new ShareTextAction(this, R.id.show_action_text_share);
            } else if (command == R.id.show_action_share) {
                action = new ShapeThumbnailAction(this, R.id.show_action_share);
            } else if (command == R.id.show_action_share_slide) {
                action = new FlowShareAction(this, R.id.show_action_share_slide);
            } else if (command == R.id.show_action_slideshow_share_option) {
                // no viewer action for this command
            } else if (command == R.id.show_action_copy) {
                action = new CopyAction(this, R.id.show_action_copy);
            } else if (command == R.id.show_action_text_copy) {
                action = new CopyAction2(this, R.id.show_action_text_copy);
            } else if (command == R.id.show_action_slideshow_laser_toolbar) {
                action = new ToggleScreenDimAction(this, R.id.show_action_slideshow_laser_toolbar);
            }

            // Created actions are stored with putAction. Unmapped commands, including the
            // slide-show share option, return null and store nothing.
            if (action != null) {
                putAction(command, action);
            }
        }
        return action;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // In slide show, back closes things in order: first an open controller popup, then visible
        // laser controls, then the slide-show controls' own back handling. super.onBackPressed
        // runs only outside slide-show mode.
        if (getModeHandler().isSlideShowMode()) {
            if (slideShowController != null && slideShowController.isPopupShowing()) {
                slideShowController.dismissPopup();
            }
            else if (slideShowLaserControls != null && slideShowLaserControls.controls.getVisibility() == View.VISIBLE) {
                slideShowLaserControls.hide();
            }
            else {
                getSlideShowControls().handleBack();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a slide show, MENU returns true with no dispatch at all. Every other key goes to
        // onKey first and reaches the platform only when onKey returns false.
        boolean result = true;
        if (!getModeHandler().isSlideShowMode() || keyCode != KeyEvent.KEYCODE_MENU) {
            boolean changed = onKey(keyCode, event);
            result = changed ? changed : super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // There is no slide-show MENU exception here, because onKey acts only in normal mode.
        boolean changed = onKey(keyCode, event);

        return changed ? changed : super.onKeyUp(keyCode, event);
    }

    /**
     * Navigation and menu keys are passed to the input dispatcher only in normal mode and outside
     * text selection, and returning true marks them consumed. Every other case falls out of the
     * switch and returns false, text-select mode included, so the platform handles the key.
     */
    private boolean onKey(int keyCode, KeyEvent event) {
        if (getInputHandler() != null && getModeHandler().isNormalMode()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_MOVE_HOME:
                case KeyEvent.KEYCODE_MOVE_END:
                    if (!getModeHandler().isTextSelectMode()) {
                        getInputHandler().onKey(null, keyCode, event);
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reLayout() {

        super.reLayout();

        float flowViewWeight;
        float slideNoteWeight;
        int lMargin, rMargin, tMargin, bMargin;
        // All four margins come from one default dimension and are applied only to the slide
        // pane's params.
        lMargin = rMargin = tMargin = bMargin = (int) getResources().getDimension(R.dimen.show_slide_default_margin);
        View activeView;

        View flowScroller = findViewById(R.id.show_ui_flow_scroller);
        View screenScroller = findViewById(R.id.show_ui_screen_scroller);
        View flowHandler = findViewById(R.id.show_slides_handler_button);
        if (portrait) {

            // 포트레이트 모드의 경우 , Slide View Handle버튼 을 감춘다.
            flowHandler.setVisibility(View.GONE);
            setVisibleNoteButton(View.GONE);
            // Portrait flow mode shows the flow scroller instead of the slide and note panes, and
            // both weights are 0.
            if (mFlowModeManager.readOnly) {
                activeView = flowScroller;

                setVisibleFlowView(View.VISIBLE);
                setVisibleSlideView(View.GONE);

                flowViewWeight = 0f;
                slideNoteWeight = 0f;

            } else {
                // Portrait page mode shows the slide and its note pane, with weights 1.0 and 2.0,
                // and fills in the note text.
                activeView = screenScroller;

                setVisibleFlowView(View.GONE);
                setVisibleSlideView(View.VISIBLE);

                // slide note text 까지 설정한다.
                updateNoteText();

                flowViewWeight = 1.0f;
                slideNoteWeight = 2.0f;
            }

        } else {

            // In landscape the drawer handle is made visible only once the document is ready;
            // otherwise its visibility is left as it is.
            if (isStateDocReady) {
                flowHandler.setVisibility(View.VISIBLE);
            }
            activeView = screenScroller;

            setVisibleFlowView(View.GONE);
            setVisibleSlideView(View.VISIBLE);

            // Visible on tablets, and on phones only outside free-draw mode.
            setVisibleNoteButton(isTablet || !getModeHandler().isFreeDrawMode() ? View.VISIBLE : View.GONE);

            flowViewWeight = 0f;
            slideNoteWeight = 0f;
        }
        // Pinning follows the mode here; search mode overrides it at the end of this method.
        fullScreener.setAlwaysShowActionBar(getModeHandler().isAlwaysShowActionBarMode());

        // Passing true as spen makes the drawer show or hide without animation.
        setVisibleSlidesPreview(true);

        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, flowViewWeight);
        flowParams.setMargins(lMargin, tMargin, rMargin, bMargin);

        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, slideNoteWeight);

        View slideView = findViewById(R.id.show_ui_slide);
        View slideNoteLayout = findViewById(R.id.show_ui_slide_noteview_layout);
        slideView.setLayoutParams(flowParams);
        slideNoteLayout.setLayoutParams(noteParams);

        // The scroller chosen above for orientation and flow mode becomes the container view.
        setContainerView(activeView);

        if (!getModeHandler().searchMode) {
            updateActionbarMenu();
        }

        // Only tracker slot 0 loses its target. actionMode is then nulled so later checks see no
        // open action mode.
        if ((mFlowModeManager.readOnly || mFlowModeManager.isModeChanged) && actionMode != null) {//모드가 변경될때 와 오리엔테이션이 변경될때 Tracker kill하고 actionMode 없애기
            SlideView sv = getActiveSlideView();
            if (sv != null) {
                Tracker tracker = sv.getTracker(0);
                if (tracker != null) {
                    tracker.setTarget(null);
                }
            }

            actionMode.finish();
            actionMode = null;
        }

        // While searching, the action bar stays pinned and ShowViewerActivity$1 reselects the
        // current match in a later posted message, after this layout change.
        if (getModeHandler().searchMode) {
            fullScreener.setAlwaysShowActionBar(true);
            post(new ShowViewerActivity$1(this));
        }
    }

    /**
     * No-op in this class: the visibility passed from reLayout is ignored unless a subclass
     * overrides this.
     */
    public void setVisibleNoteButton(int visible) {
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateActionbarMenu() {

        // Nothing happens until both the widget state delegator and the action bar manager exist;
        // any exception is printed, not thrown.
        try {
            WidgetStateDelegator delegator = getWidgetStateDelegator();
            IActionbarManager manager = getActionbarManager();
            if(delegator == null || manager == null)
                return;

            // The flow toggle appears only in portrait when flow mode is supported. Its title and
            // icon name the mode it switches to: fit-to-page while in flow mode, flow view
            // otherwise.
            if (getFlowModeManager().isFlowModeSupported && portrait) {
                boolean isFlowMode = getFlowModeManager().readOnly;
                delegator.setItemVisibility(R.id.show_action_switch_flow_mode, View.VISIBLE);
                manager.setTitle(R.id.show_action_switch_flow_mode, getResources().getString(isFlowMode ? R.string.show_label_switch_fit_to_page : R.string.show_label_switch_flow_view));
                int resId = isFlowMode ? R.drawable.sp_btn_fit_to_page : R.drawable.sp_btn_flow_view;

                // The icon is set through the delegate registered for the toggle in
                // provider.items, found by command ID; if none is registered, the icon stays
                // unchanged.
                DelegatingItemStateProvider provider = (DelegatingItemStateProvider)delegator;
                int target = R.id.show_action_switch_flow_mode;

                WidgetStateDelegator found = (WidgetStateDelegator)provider.items.get(target);
                if(found != null){
                    ((IActionbarManager)found).setIcon(target, resId);
                }

                // In portrait the note item is offered only in flow mode, where reLayout hides the
                // note pane. Outside portrait flow it is always offered.
                if (isFlowMode) {
                    manager.setItemVisibility(R.id.show_action_view_note, View.VISIBLE);
                } else {
                    manager.setItemVisibility(R.id.show_action_view_note, View.GONE);
                }
            } else {
                delegator.setItemVisibility(R.id.show_action_switch_flow_mode, View.GONE);
                manager.setItemVisibility(R.id.show_action_view_note, View.VISIBLE);
            }
            manager.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slide View Visibility 설정
     */
    protected void setVisibleSlideView(int visible) {

        // The note pane follows the slide pane's visibility only in portrait; in landscape it is
        // always gone.
        View slideView = findViewById(R.id.show_ui_slide);
        slideView.setVisibility(visible);

        int sVisible = portrait ? visible : View.GONE;

        View slideNoteLayout = findViewById(R.id.show_ui_slide_noteview_layout);
        slideNoteLayout.setVisibility(sVisible);
    }

    /**
     * Slide preview viewer설정
     */
    @Override
    public void setVisibleSlidesPreview(boolean spen) {

        // The drawer is shown only in landscape and only if it was last left open; spen mostly
        // decides whether animations run.
        boolean visible = mPreviousOpenedState && !portrait;
        int sVisible = visible ? View.VISIBLE : View.GONE;
        View drawer = findViewById(R.id.show_drawer);
        final PreviewSlideView svSlidesPreview = this.previewSlideView;

        if (visible) {
            drawer.setVisibility(View.VISIBLE);

            // Animated only when spen is false; reLayout passes true, so layout changes skip the
            // animation.
            if (!spen)
                drawer.startAnimation(animShow);
            svSlidesPreview.setOrientation(2);
            svSlidesPreview.refresh();
            svSlidesPreview.setVisibility(View.VISIBLE);
        } else {
            // When hiding with spen set, the drawer is set gone at once, but only in portrait
            // while the preview is visible; otherwise it is left as it is.
            if (!spen)
                drawer.startAnimation(animHide);
            else if (portrait)
                if(svSlidesPreview.getVisibility() == View.VISIBLE){
                    drawer.setVisibility(View.GONE);
                }
        }

        // Positioning and slide selection are deferred with post, so they run in a later message
        // after these visibility changes.
        if (sVisible == View.VISIBLE) {
            post(new ShowViewerActivity$2(this, svSlidesPreview));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeView() {

        // The scrollers and preview strip are wired before reLayout runs. The slide-show strip,
        // drawer handle, note view and edit bar are set up after it.
        super.initializeView();

        ShowLog.logCheckTime(" ^^^^^^^^^^^ lazyInitUI ^^^^^^^^^^^^ start ");
        disableHardwareAccelator(R.id.show_ui_main);

        ShowInputDispatcher input = getInputHandler();
        getViewHandler();

        FlowViewScroller flowViewScroller = (FlowViewScroller) findViewById(R.id.show_ui_flow_scroller);
        flowViewScroller.setFastScrollEnabled(true);
        // The single input dispatcher receives touch, key and generic motion events from both the
        // flow scroller and the screen scroller.
        flowViewScroller.setOnTouchListener(input);
        flowViewScroller.setOnKeyListener(input);
        flowViewScroller.setOnGenericMotionListener(input);

        FlowSlideView flowView = (FlowSlideView) findViewById(R.id.show_ui_flow);
        flowViewScroller.setContent(flowView); //slide view를 flowScroller에게 넘긴다.
        flowViewScroller.addScrollListener(flowView); //플로우 뷰를 스크롤 이벤트 리스너로 등록한다.

        // The flow view gets its own tracker view over an adapter, with a target-change listener
        // from ShowViewerListeners.
        FlowSlideTrackerAdapter flowTrackerAdapter = new FlowSlideTrackerAdapter(flowView);
        flowView.trackerView = new ViewerTrackerView(this, flowTrackerAdapter);
        flowView.trackerView.mOnTargetChangeListener = new ShowViewerListeners.TargetChangeListener(this);

        SlideController core = getCore();
        ZoomScrollView slidesViewScroller = (ZoomScrollView) findViewById(R.id.show_ui_slidesview_scroller);
        PreviewSlideView slidesView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
        slidesViewScroller.setContent(slidesView);
        // The viewer preview strip can't be edited or rearranged, is drawn at scale 1, and follows
        // scroll events and core state changes.
        slidesView.setSlidesEditable(false);
        slidesView.setSupportArranging(false);
        slidesView.setScale(1.0f);
        slidesView.setOnLongClickListener(slidesView);
        slidesViewScroller.addScrollListener(slidesView);
        core.addStateListener(slidesView);

        ShowScrollView screenScroller = (ShowScrollView) findViewById(R.id.show_ui_screen_scroller);
        // The screen scroller may be absent from the layout. When it is present, it doesn't
        // intercept touches and it reports size changes to the preview-position listener.
        if (screenScroller != null) {
            screenScroller.interceptTouch = false;

            screenScroller.setOnTouchListener(input);
            screenScroller.setOnKeyListener(input);
            screenScroller.setOnGenericMotionListener(input);
            screenScroller.setOnSizeChangeListener(new ShowViewerListeners.PreviewPositionListener(this));
        }

        reLayout();

        SlideController slideController = getCore();
        ZoomScrollView slideShowSlidesViewScroller = (ZoomScrollView) findViewById(R.id.show_ui_slide_show_slidesview_scroller);
        // The slide-show strip is set up like the viewer strip, but it also shares the bitmap
        // storage cache and is marked for full-screen use.
        PreviewSlideView slideShowSlidesView = (PreviewSlideView) findViewById(R.id.show_ui_slide_show_slidesview);
        slideShowSlidesView.setOrientation(1);
        slideShowSlidesViewScroller.setContent(slideShowSlidesView);
        slideShowSlidesView.setSlidesEditable(false);
        slideShowSlidesView.setSupportArranging(false);
        slideShowSlidesView.setScale(1f);
        slideShowSlidesView.setBitmapCache(getBitmapStorage().cache);
        slideShowSlidesView.setUseInFullScreen(true);
        slideShowSlidesViewScroller.addScrollListener(slideShowSlidesView);
        slideController.addStateListener(slideShowSlidesView);

        ImageButton flowHandlerButton = (ImageButton) findViewById(R.id.show_slides_handler_button);
        // The drawer handle button may be missing from the layout; when it is present, it gets a
        // drawer-handle click listener.
        if (flowHandlerButton != null) {
            flowHandlerButton.setOnClickListener(new ShowViewerListeners.DrawerHandleClickListener(this, flowHandlerButton));
        }


        final TextView noteTextView = (TextView) findViewById(R.id.show_ui_slide_noteview);
        // On Ejan devices below Lollipop, the note text is made non-selectable.
        if (DeviceUtil.isEjanDevice(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            noteTextView.setTextIsSelectable(false);
        }

        initializeEditBar();

        ShowLog.logCheckTime(" ^^^^^^^^^^^ lazyInitUI ^^^^^^^^^^^^ end ");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ShowInputDispatcher getInputHandler() {

        // Created lazily on first call and then reused, so every listener wired in initializeView
        // shares one dispatcher.
        if (inputHandler == null) {
            inputHandler = new ShowInputDispatcher(this, true, false, false);
        }

        return inputHandler;
    }

    @Override
    protected void findKeyword() {
        // Waits 500 ms, then ShowViewerActivity$3 sets the find-key flag and rebuilds the menu.
        getHandler().postDelayed(new ShowViewerActivity$3(this), 500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the find menu to the base menu, enables find only when a session exists with at
        // least one slide, and attaches the expand and query listeners.
        super.onCreateOptionsMenu(menu);

        //find
        getMenuInflater().inflate(R.menu.show_menu_find, menu);

        MenuItem item = menu.findItem(R.id.menu_find);

        ShowDocSession docs = core.getDocumentHolder().session;
        boolean isVisibleItem;
        if (docs != null) {
            // For example, zero slides or no session leaves find disabled, with its icon drawn at
            // alpha 64 of 255 instead of 255.
            isVisibleItem = docs.getSlideCount() > 0 ? true : false;
        } else {
            isVisibleItem = false;
        }
        item.setEnabled(isVisibleItem);
        item.getIcon().setAlpha(isVisibleItem ? 255 : 64);
        // Prev and next stay hidden until the find item expands, when ShowViewerActivity$4 shows
        // them.
        menu.findItem(R.id.menu_find_prev).setVisible(false);
        menu.findItem(R.id.menu_find_next).setVisible(false);

        if (item != null) {
            item.setOnActionExpandListener(new ShowViewerActivity$4(this, menu));

            // Get the SearchView and set the searchable configuration
            searchView = (SearchView) item.getActionView();
            ViewUtils.setupSearchView(this, searchView);
            searchView.setQueryHint(getString(R.string.search));


            if (searchView != null) {
                searchView.setOnQueryTextListener(new ShowViewerActivity$5(this, menu));
            }
        }

        // Stored so that onSearchRequested and onPrepareOptionsMenu can expand the find item
        // later.
        actionMenu = menu;

        return true;
    }

    /**
     * Switches the menu between find and normal content: prev and next get the given visibility,
     * and each other listed action gets the opposite. The other items are null-checked, and the
     * flow toggle and print item are changed only in portrait or when printing is available.
     */
    protected void setMenuItemVisible(Menu menu, boolean visible) {
        menu.findItem(R.id.menu_find_prev).setVisible(visible);
        menu.findItem(R.id.menu_find_next).setVisible(visible);

        MenuItem item = menu.findItem(R.id.show_action_send);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.show_action_slideshow);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.menu_extra_action_1);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.menu_extra_action_2);
        if (item != null)
            item.setVisible(!visible);

        if (portrait) {
            item = menu.findItem(R.id.show_action_switch_flow_mode);
            if (item != null)
                item.setVisible(!visible);
        }

        if (isPrintable) {
            item = menu.findItem(R.id.show_action_print);
            if (item != null)
                item.setVisible(!visible);
        }

        item = menu.findItem(R.id.show_action_view_note);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.show_action_properties);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.show_action_zoom);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.show_action_preferences);
        if (item != null)
            item.setVisible(!visible);

        item = menu.findItem(R.id.show_action_about);
        if (item != null)
            item.setVisible(!visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Find prev and next are consumed here, passed to FindAction, and then focus is cleared
        // from the search field; all other items go to the base class.
        int id = item.getItemId();

        if (id == R.id.menu_find_prev) {
            Action2 action = getAction(R.id.show_action_find);
            if (action instanceof FindAction) {
                ((FindAction) action).onPrevious();
                if (searchView != null) {
                    searchView.clearFocus();
                }
            }

            return true;
        } else if (id == R.id.menu_find_next) {
            Action2 action = getAction(R.id.show_action_find);
            if (action instanceof FindAction) {
                ((FindAction) action).onNext();
                if (searchView != null) {
                    searchView.clearFocus();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectCurrentFindText() {
        // Does nothing when the find command doesn't resolve to a FindAction.
        Action2 action = getAction(R.id.show_action_find);
        if (action instanceof FindAction) {
            ((FindAction) action).refindCurrent();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(IActionbarManager manager) {

        // Skipped entirely in search mode, but it still returns true.
        if (manager != null && !getModeHandler().searchMode) {
            if (isPrintable) {
                ShowDocSession docSession = getCore().getDocumentHolder().session;
                boolean isLoaded = docSession != null && docSession.isLoaded();
                // Print is enabled only when the session is loaded, a slide is active and Knox
                // mode is off.
                manager.setEnabled(R.id.show_action_print, isLoaded && getActiveSlide() != null && !SamsungUtils.isKnoxMode(this));
            }

            try {
                boolean isActionEnabled = true;
                // Any failure reading the progress state, such as a null session, leaves these
                // items enabled, since the default is true.
                try {
                    isActionEnabled = !getCore().getDocumentHolder().session.isInProgress();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                manager.setEnabled(R.id.show_action_view_note, isActionEnabled);
                manager.setEnabled(R.id.show_action_properties, isActionEnabled);
                manager.setEnabled(R.id.show_action_preferences, isActionEnabled);
                manager.setEnabled(R.id.show_action_about, isActionEnabled);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            // Applies a pending find keyword once: it expands find and submits findKey, which runs
            // the query listener's submit. It then nulls findKey and hides the progress dialog, so
            // later prepares skip this block.
            if (isInvalidateOptionsMenu && actionMenu != null && findKey != null) {
                actionMenu.findItem(R.id.menu_find).expandActionView();
                searchView.setQuery(findKey, true);
                findKey = null;
                findProgressDialog.hide();
            }
        }

        return true;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected boolean isNoteEnable() {

        boolean hasNote = getActiveSlide() != null;
        if (hasNote) {
            String noteText = getActiveSlide().getNoteText();
            hasNote = noteText != null && noteText.trim() != "";
        }

        return hasNote;
    }

    /**
     * edit bar to show
     */
    void showEditBar() {
        getActionbarManager().showActionbar();
    }

    /**
     * edit bar to hide
     */
    void hideEditBar() {
        getActionbarManager().hideActionbar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDrawingTracker() {

        // Acts only when the screen frame's first child is a SlideView. Both trackers are created
        // with their target-change listeners, and the shape tracker targets the first active shape
        // if there is one.
        ViewGroup group = (ViewGroup) findViewById(R.id.show_ui_screen);
        if ((group != null) && (group.getChildCount() > 0)) {
            View slideView = group.getChildAt(0);
            if (slideView instanceof SlideView) {
                SlideView sv = (SlideView)slideView;

                // 0-DrawingTracker 1-CommentTracker
                SlideGestureTracker shapeTracker = createShapeBoundsTracker(sv);
                shapeTracker.mOnTargetChangeListener = new ShowViewerActivity$6(this);
                CommentTracker commentTracker = createShowCommentTracker(sv);
                commentTracker.mOnTargetChangeListener = new ShowViewerActivity$7(this);
                sv.setTracker(0, shapeTracker);
                sv.setTracker(1, commentTracker);

                ShapeList activeShapes = getActiveShapes();
                // With no active shapes, the shape tracker gets a null target.
                if (activeShapes.getShapeCount() > 0) {
                    shapeTracker.setSlideTarget(activeShapes.getShape(0));
                } else {
                    shapeTracker.setSlideTarget((IShape)null);
                }
                // Trackers are refreshed after their targets are set, and the track-change
                // listener ShowViewerActivity$8 is attached last.
                sv.updateTrackers();

                sv.trackChangeListener = new ShowViewerActivity$8(this);
            }

        }
    }

    /**
     * There is no child-count check here: getChildAt(0) on an empty frame returns null, which
     * fails the instanceof test.
     */
    void hideDrawingTracker() {
        ViewGroup group = (ViewGroup) findViewById(R.id.show_ui_screen);
        if (group != null) {
            View slideView = group.getChildAt(0);
            if (slideView instanceof SlideView) {
               ((SlideView) slideView).removeTrackers();
            }
        }
    }

    /**
     * create Tracker for shape bounds
     */
    protected SlideGestureTracker createShapeBoundsTracker(SlideView slideView) {
        SlideShapeTracker trackerAdapter = new SlideShapeTracker(slideView);
        // The touch area is 5% of the display size; for example, 1080 gives (int) 54.0 = 54.
        int TOUCH_AREA_SIZE = (int)(AppDisplayConfig.displaySize * 0.05f);

        return new SlideGestureTracker(this, trackerAdapter, TOUCH_AREA_SIZE, slideView);
    }

    /**
     * create Tracker for shape Comment
     */
    protected CommentTracker createShowCommentTracker(SlideView slideView) {

        // Hit testing runs against the given slide view. The tracker shares the activity's comment
        // UI manager, which ShowViewerActivity$8 hides when the active tracker stops being a
        // comment tracker.
        CommentHitTester hitTester = new CommentHitTester(slideView);

        ShowCommentUiManager uiManager = getCommentUIManager();
        CommentTracker commentTracker = new CommentTracker(this, hitTester);
        commentTracker.setUiManager(uiManager);

        return commentTracker;
    }

    @Override
    public void finish() {
        // Any context menu is hidden before the activity finishes.
        if (mContextMenuHandler != null) {
            mContextMenuHandler.hideMenu();
        }
        super.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void changeActiveSlideView(int currentIdx, int nextIdx, boolean animation, boolean isLeft) {

        // Text selection ends before the base switches slides, and the note text is refreshed for
        // the new active slide afterward.
        if (getModeHandler().isTextSelectMode()) {
            getModeHandler().setSelectMode(false);
        }

        super.changeActiveSlideView(currentIdx, nextIdx, animation, isLeft);

        updateNoteText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeActiveSlideView_WithoutTransition(View previousView, boolean vectorForward) {
        // Trackers are removed from the old view before the switch and rebuilt on the new one
        // afterward.
        hideDrawingTracker();

        super.changeActiveSlideView_WithoutTransition(previousView, vectorForward);

        showDrawingTracker();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void changeActiveSlideView(View nextView, boolean animation, boolean canLoop) {

        // Replaces the screen frame's child with nextView, animating entry and exit by the
        // transition preference, and rebuilds the trackers around the swap.
        FrameLayout screenLayout = (FrameLayout) findViewById(R.id.show_ui_screen);

        if (screenLayout != null) {
            // Views still animating out from an earlier swap stop being drawn before the new view
            // is added.
            screenLayout.clearDisappearingChildren();
            View prevView = screenLayout.getChildAt(0);

            // Asking for the view already shown returns at once, with no tracker teardown and no
            // animation.
            if (nextView != null && nextView.equals(prevView)) {
                return;
            }

            hideDrawingTracker();

            getModeHandler().setSelectMode(false);

            int transitionType = ShowPreferences.getTransitionType(this);
            int width = 0;
            int height = 0;

            if (nextView != null) {
                width = nextView.getWidth();
                height = nextView.getHeight();
            }

            // Zero width or height, such as a view never laid out, or no previous view turns off
            // the entry transition for this call.
            if (width == 0 || height == 0 || prevView == null) {
                useTransition = false;
            }

            if (nextView != null) {
                ViewParent parent = nextView.getParent();

                // nextView is detached from any current parent first, because a view can have only
                // one parent and addView would otherwise throw.
                if (parent != null) {
                    if (parent instanceof ViewGroup) {
                        nextView.setAnimation(null);
                        ((ViewGroup) parent).removeView(nextView);
                    }
                }

                screenLayout.addView(nextView);
                nextView.setVisibility(View.VISIBLE);

                // Turning the transition off lasts for one call only: a skipped transition resets
                // useTransition to true for the next switch.
                if (useTransition) {
                    SlideAnimations animations = SlideAnimations.create(this, transitionType, width, height);

                    Animation enterAnimation;

                    // A true animation flag picks the forward enter animation and false picks the
                    // reverse one; canLoop is passed through.
                    if (animation) {
                        enterAnimation = animations.getEnterAnimation(canLoop);
                    } else {
                        enterAnimation = animations.getReverseEnterAnimation(canLoop);
                    }

                    if (enterAnimation != null) {
                        nextView.startAnimation(enterAnimation);
                    }
                } else {
                    useTransition = true;
                }
            }

            if (prevView != null) {
                // The exit animation notifies a SlideContainerAnimationListener on the frame,
                // while prevView is hidden and removed right after the animation starts.
                boolean isClearView = getViewHandler().isCleared();// 페이지간 뷰가 사라질경우  exitTransition 동작시키지 않는다
                if (!isClearView) {
                    SlideAnimations animations = SlideAnimations.create(this, transitionType, prevView.getWidth(), prevView.getHeight());

                    Animation exitAnimation;

                    if (animation) {
                        exitAnimation = animations.getExitAnimation(canLoop);
                    } else {
                        exitAnimation = animations.getReverseExitAnimation(canLoop);
                    }
                    if (exitAnimation != null) {
                        exitAnimation.setAnimationListener(new SlideContainerAnimationListener(screenLayout));
                        prevView.startAnimation(exitAnimation);
                    }
                }
                prevView.setVisibility(View.GONE);
                screenLayout.removeView(prevView);
            }

            // The view handler is updated, then trackers are rebuilt on the new child.
            getViewHandler().update();

            showDrawingTracker();

        }
    }

    void singleTapConfirmed() {

        // textselection mode를 해지한다.
        if (getModeHandler().isTextSelectMode()) {
            getModeHandler().setSelectMode(false);
        }
    }

    /**
     * Note text setting
     */
    @Override
    public void updateNoteText() {
        // Only portrait page mode shows the note pane in reLayout, so the note text is written
        // only then.
        if ((portrait && !mFlowModeManager.readOnly)) {

            String noteText = getActiveSlideNoteText();
            TextView view = (TextView) findViewById(R.id.show_ui_slide_noteview);
            view.setText(noteText);
        }
    }


    /**
     * active note text
     */
    public String getActiveSlideNoteText() {
        // Returns an empty string rather than null when there is no active slide or it has no
        // note.
        String result = "";

        if (getActiveSlide() != null) {
            Slide activeSlide = getActiveSlide();

            if (activeSlide != null) {
                String noteText = activeSlide.getNoteText();

                result = noteText != null ? noteText : "";
            }
        }

        return result;
    }

    @Override
    public int getNoteViewHeight() {
        View viewerNoteView = findViewById(R.id.show_ui_slide_noteview_layout);
        // Height counts only while the note pane is VISIBLE; invisible or gone gives 0.
        return viewerNoteView.getVisibility() == View.VISIBLE ? viewerNoteView.getHeight() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionStateUpdater createStateUpdater() {
        // The viewer has no action state updater, so callers get null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initSlideShowControls() {

        super.initSlideShowControls();

        // Viewer button settings are applied after the base setup.
        initViewerSlideShowControls();
    }

    protected void initViewerSlideShowControls() {

        // Only the prev, next and exit buttons are shown. Dual screen, share, laser and note are
        // hidden, and the controls layout loses its touch listener.
        updateSlideShowNavigationState();

        mSlideShowControls.prevButton.setVisibility(View.VISIBLE);
        mSlideShowControls.nextButton.setVisibility(View.VISIBLE);
        mSlideShowControls.dualScreenButton.setVisibility(View.GONE);
        mSlideShowControls.shareButton.setVisibility(View.GONE);
        mSlideShowControls.laserButton.setVisibility(View.GONE);
        mSlideShowControls.noteButton.setVisibility(View.GONE);
        mSlideShowControls.exitButton.setVisibility(View.VISIBLE);
        mSlideShowControls.controlsLayout.setOnTouchListener(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runSlideShowMode() {

        // setShowHideAnimationEnabled is looked up by reflection on the action bar's runtime class
        // to turn off show/hide animation. If the lookup or call fails, the exception is printed
        // and the slide show still starts.
        ActionBar bar = getActionBar();
        Class<?> clazz = bar.getClass();
        try {
            Method mse = clazz.getMethod("setShowHideAnimationEnabled", new Class[]{boolean.class});
            mse.invoke(bar, new Object[]{false});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Selection and focus are cleared before the base enters slide-show mode, and the controls
        // are prepared afterward.
        if (getModeHandler().isSelectMode()) {
            getModeHandler().setSelectMode(false);
        }

        clearFocusView();

        super.runSlideShowMode();

        SlideShowControls slideShowControls = getSlideShowControls();
        if (slideShowControls != null) {
            slideShowControls.prepare();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endSlideShowMode() {
        // The action bar is shown before the base ends the show, then layout is redone. Only after
        // that is show/hide animation turned back on, the reverse of runSlideShowMode.
        ActionBar bar = getActionBar();

        bar.show();

        super.endSlideShowMode();

        reLayout();

        Class<?> clazz = bar.getClass();
        try {
            Method mse = clazz.getMethod("setShowHideAnimationEnabled", new Class[]{boolean.class});
            mse.invoke(bar, new Object[]{true});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In flow mode the flow view is positioned again after the relayout.
        if (getFlowModeManager().readOnly) {
            ((FlowSlideView) findViewById(R.id.show_ui_flow)).setPositioning();
        }

        if (getPreviewSlideView().getVisibility() == View.VISIBLE) {
            getPreviewSlideView().invalidate();
        }
    }

    /**
     * Slide View Drawer 의 상태에 따른 Laytout 변경.
     */
    protected void relayoutMainView(boolean isSlideViewShow) {

        // With the drawer shown, portrait docks it at the bottom with the main view above, and
        // landscape docks it left with the main view to its right. With it hidden, the drawer gets
        // size-only params and the main view fills the parent.
        final View drawer = findViewById(R.id.show_drawer);
        View mainView = findViewById(R.id.show_ui_slide);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams1;

        if (isSlideViewShow) {
            if (portrait) {
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ABOVE, drawer.getId());

            } else {
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, drawer.getId());
            }
        } else {
            if (portrait) {
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }

        drawer.setLayoutParams(layoutParams1);
        mainView.setLayoutParams(layoutParams2);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected void initializeEditBar() {
        IActionbarManager actionbarManager = getActionbarManager();
        actionbarManager.setViewerMode(true);

        final Resources resources = getResources();
        WidgetStateDelegator delegator = getWidgetStateDelegator();
        actionbarManager.setOnPrepareOptionsMenuListener(this);
        boolean showFlowMode = getFlowModeManager().isFlowModeSupported;

        if (actionbarManager != null) {

            if (!isTablet) {
                actionbarManager.setUISet(8);
            }
            // Slide show and share become icon buttons, while the remaining commands become
            // options-menu items.
            actionbarManager.addIconButton(Integer.valueOf(R.id.show_action_slideshow), resources.getString(R.string.show_label_slideshow),
                    resources.getDrawable(R.drawable.actionbar_icon_slide_show_normal), true);
            actionbarManager.addIconButton(Integer.valueOf(R.id.show_action_send), resources.getString(R.string.share), resources.getDrawable(R.drawable.ic_actionbar_send), true);

            // Commands are routed to the action bar manager only when the delegator is a
            // DelegatingItemStateProvider; the flow toggle and print are routed only when
            // supported.
            if (delegator instanceof DelegatingItemStateProvider) {
                DelegatingItemStateProvider provider = (DelegatingItemStateProvider) delegator;
                if (showFlowMode) {
                    provider.setDelegate(R.id.show_action_switch_flow_mode, actionbarManager);
                }
                provider.setDelegate(R.id.show_action_slideshow, actionbarManager);
                provider.setDelegate(R.id.show_action_send, actionbarManager);
                provider.setDelegate(R.id.show_action_properties, actionbarManager);
                provider.setDelegate(R.id.show_action_preferences, actionbarManager);
                provider.setDelegate(R.id.show_action_zoom, actionbarManager);
                provider.setDelegate(R.id.show_action_about, actionbarManager);

                if (isPrintable) {
                    provider.setDelegate(R.id.show_action_print, actionbarManager);
                }
                provider.setDelegate(R.id.show_action_find, actionbarManager);
            }

            if (showFlowMode) {
                boolean isFlowMode = getFlowModeManager().readOnly;
                int resId = isFlowMode ? R.drawable.sp_btn_fit_to_page : R.drawable.sp_btn_flow_view;
                // The toggle's first title is always fit-to-page while its icon follows the
                // current mode; updateActionbarMenu later sets both by mode.
                actionbarManager.addOptionsMenuItem(R.id.show_action_switch_flow_mode, resources.getString(R.string.show_label_switch_fit_to_page), resources.getDrawable(resId), true);
            }
            actionbarManager.addOptionsMenuItem(R.id.show_action_properties, resources.getString(R.string.properties), resources.getDrawable(R.drawable.ic_menu_properties), true);
            actionbarManager.addOptionsMenuItem(R.id.show_action_zoom, resources.getString(R.string.zoom), null, true);
            actionbarManager.addOptionsMenuItem(R.id.show_action_view_note, resources.getString(R.string.show_label_slide_note), resources.getDrawable(R.drawable.ic_menu_memo), true);

            if (isPrintable) {
                actionbarManager.addOptionsMenuItem(R.id.show_action_print, resources.getString(R.string.show_label_print), resources.getDrawable(R.drawable.ic_menu_print), true);
            }
            actionbarManager.addOptionsMenuItem(R.id.show_action_preferences, resources.getString(R.string.preferences), resources.getDrawable(R.drawable.ic_menu_preferences), true);
            actionbarManager.addOptionsMenuItem(R.id.show_action_about, resources.getString(R.string.about), resources.getDrawable(R.drawable.ic_menu_about), true);

            WidgetStateDelegator pm = getWidgetStateDelegator();

            pm.setEnabled(R.id.show_action_slideshow, true);
            pm.setEnabled(R.id.show_action_send, true);
            pm.setEnabled(R.id.show_action_zoom, true);

            // The flow toggle is visible only in portrait, matching updateActionbarMenu.
            if (mFlowModeManager.isFlowModeSupported) {
                if (portrait) {
                    pm.setItemVisibility(R.id.show_action_switch_flow_mode, View.VISIBLE);
                } else
                    pm.setItemVisibility(R.id.show_action_switch_flow_mode, View.GONE);
                pm.setEnabled(R.id.show_action_switch_flow_mode, true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SPopupManagerV2 getSPopupManagerV2() {
        // The viewer has no popup manager.
        return null;
    }

    /**
     * showing ToastMessage about Hyperlink.
     */
    public void showHyperlinkMessage() {
        String msg = getResources().getString(R.string.hyperlink_go_message);
        showToastMessage(msg);
    }

    @Override
    public void resetFocus() {
        // Clears search field focus once the options menu has been created.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
