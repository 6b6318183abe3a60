/*
 * Shows a presentation document and coordinates its slide views, flow and grid views, find,
 * printing, comments and slide show around one SlideController. onCreate builds the controller and
 * the mode handler (a subclass supplies it through createSelectModeHandler), reads preferences and
 * registers a MediaRouter callback. load() then runs OpenDocumentAction, and most later methods
 * reach the document through core.getDocumentHolder().session, which stays null until loading
 * creates it. Slide views come from SlideViewManager by slide id and are swapped into the uiScreen
 * frame. A slide show runs from startSlideShowMode or runSlideShowMode until endSlideShowMode,
 * which ends in finishSlideShowControls resetting the mode to normal, and onDestroy disposes the
 * document, nulls core and saves the scrolling preference.
 */
package com.tf.thinkdroid.show;

import java.awt.Dimension;
import android.app.Activity;
import android.app.Presentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.show.animation.SlideShowView;
import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.drawing.ShapeList;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.SimpleShowDocument;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.util.ShowMemoryManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.text.FontNameLoader;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.PrintableUtil;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.action.HelpAction;
import com.tf.thinkdroid.show.action.OpenDocumentAction;
import com.tf.thinkdroid.show.action.PresenterModeAction;
import com.tf.thinkdroid.show.action.PrintAction;
import com.tf.thinkdroid.show.action.PrintTask;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlideShowControlsToggleAction;
import com.tf.thinkdroid.show.action.SlideShowLaserPopupAction;
import com.tf.thinkdroid.show.action.SlideShowLaserPopupSelectAction;
import com.tf.thinkdroid.show.action.SlideShowMenuAction;
import com.tf.thinkdroid.show.action.SlideShowNavigationAction;
import com.tf.thinkdroid.show.action.SlideShowRestoreAction;
import com.tf.thinkdroid.show.action.SlideShowToolbarDepthAction;
import com.tf.thinkdroid.show.action.SlideShowPrevAction;
import com.tf.thinkdroid.show.action.SlideShowViewRefreshAction;
import com.tf.thinkdroid.show.action.ZoomAction;
import com.tf.thinkdroid.show.animation.SlideShowHyperLinkController;
import com.tf.thinkdroid.show.animation.SlideShowLifecycle;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentDimens;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowLaunchState;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocumentExportTask;
import com.tf.thinkdroid.show.doc.DocumentSaveTask;
import com.tf.thinkdroid.show.doc.ExportCompletionListener;
import com.tf.thinkdroid.show.doc.SaveCompletionListener;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.SearchResultSelector;
import com.tf.thinkdroid.show.findreplace.SlideTextCollector;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.notepad.InkToolbar;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.text.StylePool;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.BoardCloseGuard;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.FrontBoard;
import com.tf.thinkdroid.show.widget.ShowDualBoardTask;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.ShowTitledBoardTask;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideShowToolbar;
import com.tf.thinkdroid.show.widget.SlideView;
import com.thinkfree.io.DocumentSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import android.content.pm.ActivityInfo;

/**
 * Base activity of Show. It holds the document core, the slide views and the
 * slide show controls.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings()
public abstract class ShowActivity extends TFActivity implements SPopupManagerV2Provider {

	/**
	 * Preference key and file name for the page scrolling direction. onCreate reads the value with
	 * a default of true, and onDestroy writes the current field value back, so the choice survives
	 * restarts.
	 */
	private static final String ISVERTICALPAGESCROLLING = "isVerticalPageScrolling";
	private static final String PREFS = "sharedPreferences";

	// ========================================================================
	// Constants
	// ========================================================================

	public static final float PRESENTER_MODE_SCREEN_HEIGHT_RATIO = 0.125f;
	/**
	 * Public fractions of the screen for presenter mode sizing, a quarter of the width and, from
	 * the constant above, an eighth of the height; callers outside this class read them.
	 */
	public static final float PRESENTER_MODE_SCREEN_WIDTH_RATIO = 0.25f;

	private static final boolean USESNAPSHOT = true;

	// ========================================================================
	// Fields
	// ========================================================================

	public ActionMode actionMode;
	/**
	 * The comment controller and comment UI manager are built lazily by getCommentManager and
	 * getCommentUIManager; read these fields only through those getters, since they stay null
	 * until first use.
	 */
	private CommentController commentManager;
	private ShowCommentUiManager commentUIManager;

	/**
	 * Holds the current slide index, the selection and the document holder. It is set in
	 * initializeCoreElements during onCreate and set to null at the end of onDestroy, so methods
	 * that dereference it directly must not run after the activity is destroyed.
	 */
	protected SlideController core;

	/**
	 * Created and shown in onCreate only when the launch intent carries a "search-key" extra. It
	 * can't be cancelled by touch or back, and nothing in this class dismisses it.
	 */
	protected ProgressDialog findProgressDialog;
	protected FinderView finderView;
	protected FlowSlideView flowSlideView;
	protected FlowViewScroller flowViewScroller;
	protected FindReplaceManager frManager;
	protected View handlerButton;
	protected ShowInputDispatcher inputHandler;
	/**
	 * Decides whether the slide show toolbar gets extra margins and whether the title bar is
	 * toggled; it is read once in onCreate and not refreshed on configuration changes.
	 */
	protected boolean isTablet;
	protected ContextMenuController mContextMenuHandler;
	/**
	 * Its readOnly flag chooses between the flow layout and the main layout, and many methods
	 * branch on it; configuration changes and toggleFlowMode flip it and keep the old value in
	 * readOnlyInitial.
	 */
	protected FlowLaunchState mFlowModeManager;
	/**
	 * When set, it receives a 1-based position and the slide count each time showSlideCount runs,
	 * whether or not the page toast is shown.
	 */
	public PositionListener mPositionChangeListener;
	/**
	 * One runnable, created on first use and then reused, so removeCallbacks can always cancel the
	 * copy posted before it.
	 */
	private Runnable mTimeOutFadeOutScheduler;
	protected ShowViewController modeHandler;
	protected ProgressDialog pd;
	/**
	 * Updated from the resource configuration in onCreate, onConfigurationChanged and reLayout;
	 * isPortrait returns it.
	 */
	protected boolean portrait;
	protected PreviewSlideView previewSlideView;
	/**
	 * Reached only through reflection, in startDualScreen and onDestroy, and each of those first
	 * checks that it isn't null.
	 */
	private Object screenManagerObject;
	/**
	 * Registered with the MediaRouter in initDualScreen on API 17 and later, and removed and
	 * cleared in onDestroy; it stays null on older platforms, so onDestroy skips the removal
	 * there.
	 */
	private MediaRouter.Callback mediaRouterCallback;
	protected ShowUndoManager showUndoSupport;
	protected View slideViewScroller;
	protected FrameLayout uiScreen;
	protected ShowZoomController2 viewHandler;
	protected WidgetStateDelegator widgetStateDelegator;

	protected boolean finishAfterSave = false; // a flag used to finish activity after saving doc

	// Holds on/off the controls for SlideShow
	protected SlideShowControls mSlideShowControls = null;
	/**
	 * Both toolbars are created once in stubViewInflate and hidden each time it runs;
	 * slideShowMenu shows the laser toolbar when the toolbar depth is 2.
	 */
	protected SlideShowToolbar slideShowLaserControls = null;
	protected InkToolbar slideShowInkControls = null;

	/**
	 * Reset to false on every resume.
	 */
	protected boolean useTransition = false;
	protected boolean isPrintable = false;

	/**
	 * Result data from the print request, kept so the PowerPoint branch of onActivityResult can
	 * read it back through getIntentFromPrint.
	 */
	private Intent intentFromPrint;
	/**
	 * Built once by loadFontList: the installed font names followed by the first three default
	 * names.
	 */
	private ArrayList fontList;
	public boolean isVerticalPageScrolling = true;

	public boolean mPreviousOpenedState = false;

	private ShowKeyNavigator mRearGestureHandler;

	/**
	 * Created only by createSlideShowController. onResume, onPause and onDestroy test the field
	 * directly so that they never create it; other methods go through getSlideShowController,
	 * which does.
	 */
	protected SlideShowManager slideShowController;

	/**
	 * Built on first request by getViewProvider. onDestroy destroys it and sets it to null, so a
	 * later getViewProvider call would build a fresh manager.
	 */
	protected SlideViewManager slideViewProvider;

	/**
	 * Mirrors the ink annotation preference; updateWithPreferences compares the two and refreshes
	 * the slide pictures only when they differ.
	 */
	protected boolean inkShapeVisible = true;
	private FrontBoard front;

	/**
	 * Set only by setEnableDualScreenMode, and it drives whether the dual screen button of the
	 * slide show controls is enabled.
	 */
	protected boolean screenCastFlag = false;
	protected boolean isPresenterMode = false;
	private boolean emptyPresentation = false;
	/**
	 * The page counter toast in showSlideCount appears only once this is true; setIsStateDocReady
	 * sets it.
	 */
	protected boolean isStateDocReady = false;
	/**
	 * Reused buffer for toast text; each message clears it first so text from an earlier toast
	 * never carries over.
	 */
	private StringBuilder toastMsg = new StringBuilder();
	public boolean isRTL = false;
	public String findKey = null;
	public HashMap textBoundsList = new HashMap();
	public ShowAndroidMemoryManager memoryManager = null;
	public boolean isStartDragnDrop = false;

	/**
	 * Sets up the activity before the document is opened. The core and mode handler come first
	 * because the rest of creation and every mode check depend on them, then device traits, then
	 * the superclass creation with the layout, then preferences and dual screen routing.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		ShowLog.startTiming();
		// The field gets its own instance; the static instance installed on the next line is a
		// second, separate object.
		memoryManager = new ShowAndroidMemoryManager(this);
		// onCreate runs on the main thread, so this raises the priority of the UI thread itself
		// for the rest of the process.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		// set to static instance
		ShowMemoryManager.setInstance(new ShowAndroidMemoryManager(this));
		// Must run before anything else here calls getModeHandler or getCore, since both return
		// the objects made in it.
		initializeCoreElements();

		// The ink preference is read and written back unchanged, so the stored value exists from
		// now on even if only a default was returned.
		this.inkShapeVisible = ShowPreferences.getShowInkAnnotations(this);
		ShowPreferences.setShowInkAnnotations(this, this.inkShapeVisible);

		// Comments are switched back on at every launch when the preference says off.
		if (!ShowPreferences.getShowAllComments(this)) {
			ShowPreferences.setShowAllComments(this, true);
		}

		isTablet = DisplayUtils.isTablet(this);
		isRTL = LayoutDirectionUtil.isRtl(this);
		// isTablet, isRTL and portrait are set before the superclass creation so that layout code
		// run from it can read them.
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		onCreate(savedInstanceState, true);

		// Created after the superclass creation, so getLayoutID and other readers of readOnly
		// depend on it existing from here on.
		mFlowModeManager = new FlowLaunchState(this);

		StorageHandlerFactory.setChecked(true);
		// Registers a memory controller with the static manager set above, not with the
		// memoryManager field.
		ShowMemoryManager.getInstance().addMemoryController(new ShowActivity$1(this));

		IActionbarManager actionbarM = this.getActionbarManager();
		// The title is taken from the launch intent's file name, and only when an action bar
		// manager exists.
		if (actionbarM != null) {
			final Intent intent = getIntent();
			actionbarM.setActionbarTitle(IntentUtil.getFileName(getContentResolver(), intent));
		}

		// Loads Page Scrolling History
		this.isVerticalPageScrolling = getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getBoolean(ISVERTICALPAGESCROLLING, true);

		// Loads Printable
		isPrintable = PrintableUtil.isPrintable(this);

		// Registers the media route callback and sets the initial dual screen availability before
		// any slide show controls exist; setEnableDualScreenMode only stores the flag while the
		// controls are null.
		this.initDualScreen();

		// Shared static resources for comment sizing; they are replaced on each creation.
		CommentDimens.resources = getResources();

		Intent intent = this.getIntent();
		if (intent != null) {
			// A "search-key" extra means a search will run after loading, so a spinner that can't
			// be dismissed by the user covers the screen until other code closes it.
			findKey = intent.getStringExtra("search-key");
			if (findKey != null) {
				findProgressDialog = new ProgressDialog(this);
				findProgressDialog.setCanceledOnTouchOutside(false);
				findProgressDialog.setIndeterminate(true);
				findProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				findProgressDialog.setCancelable(false);
				findProgressDialog.setMessage(getResources().getString(R.string.msg_search_text));
				findProgressDialog.show();
			}
		}
	}

	/**
	 * Runs the task at once on the calling thread while holding this activity's lock, so rendering
	 * jobs from different threads never overlap with each other.
	 */
	public synchronized void executeRenderingJob(final Runnable task) {
		task.run();
	}

	/**
	 * Created on first request and kept afterwards.
	 */
	public WidgetStateDelegator getWidgetStateDelegator() {
		if (widgetStateDelegator == null) {
			widgetStateDelegator = new DelegatingItemStateProvider();
		}
		return widgetStateDelegator;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// F i n d R e p l a c e
	//
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public FinderView getFinderView() {
		return finderView;
	}

	/**
	 * Returns the find bar, inflating its stub the first time. After inflation the stub id no
	 * longer resolves, so later calls find the already inflated view by its own id and rewire it.
	 * The action must implement the keyword, options, previous and next listener interfaces or the
	 * casts throw ClassCastException; replace support is optional and is cleared when missing.
	 */
	public FinderView createFinderView(final Action2 action) {
		FinderView rf = null;
		View view = findViewById(R.id.show_control_find_stub);

		if (view == null) {
			view = findViewById(R.id.show_control_find);
			rf = (FinderView) view;
		} else {
			view = ((ViewStub) view).inflate();
			rf = (FinderView) view;
		}

		if (rf != null) {
			rf.setOnCloseListener(new ShowActivity$10(this));
			rf.setOnEditTextFocusListener(new ShowActivity$11(this));
			// Checkbox index 0 is match case and index 1 is whole word only.
			rf.setCheckBoxText(0, getResources().getString(R.string.match_case));
			rf.setCheckBoxText(1, getResources().getString(R.string.find_whole_word_only));

			rf.setOnKeywordChangeListener((OnKeywordChangeListener) action);

			if (action instanceof FindReplaceListener) {
				rf.setOnReplaceListener((FindReplaceListener) action);
			} else {
				rf.setOnReplaceListener(null);
			}

			rf.setOnOptionsListener((OnOptionsListener) action);
			rf.setOnPreviousListener((OnPreviousListener) action);
			rf.setOnNextListener((OnNextListener) action);

			// Stored only when a view was found, so a failed lookup leaves the previous finder
			// view in place.
			finderView = rf;
			finderView.doneButton.setOnClickListener(new ShowActivity$12(this));
		}

		return rf;
	}

	public SlideShowControls getSlideShowControls() {
		return mSlideShowControls;
	}

	/**
	 * The margins are written into the existing LayoutParams of show_ui_main, which must be a
	 * RelativeLayout inside a FrameLayout or the casts throw; they take effect when that view is
	 * next laid out.
	 */
	public void setShowUiMainLayoutMargin(final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.show_ui_main);
		FrameLayout.LayoutParams showuimainLayoutParam = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		showuimainLayoutParam.leftMargin = leftMargin;
		showuimainLayoutParam.topMargin = topMargin;
		showuimainLayoutParam.rightMargin = rightMargin;
		showuimainLayoutParam.bottomMargin = bottomMargin;
	}

	public void setSlideShowCotrols(final SlideShowControls slideShowControls) {
		mSlideShowControls = slideShowControls;
	}

	public void setInkShapeVisible(final boolean inkShapeVisible) {
		this.inkShapeVisible = inkShapeVisible;
	}

	/** @return the core */
	public SlideController getCore() {
		return this.core;
	}

	/**
	 * Created on first request; its zoomState holds the current scale and the pending layout flags
	 * used throughout this class.
	 */
	public ShowZoomController2 getViewHandler() {
		if (this.viewHandler == null) {
			this.viewHandler = new ShowZoomController2(this);
		}
		return this.viewHandler;
	}

	protected FrontBoard getFrontBoard() {
		if (this.front == null) {
			this.front = new FrontBoard(this);
		}
		return this.front;
	}

	public ContextMenuController getContextMenuHandler() {
		if (this.mContextMenuHandler == null) {
			// The controller is built once with the fixed argument 7 and then reused.
			this.mContextMenuHandler = new ContextMenuController(this, 7);
		}
		return this.mContextMenuHandler;
	}

	public SlideViewManager getViewProvider() {
		if (this.slideViewProvider == null) {
			this.slideViewProvider = new SlideViewManager(this);
		}
		return this.slideViewProvider;
	}

	public ShowViewController getModeHandler() {
		return modeHandler;
	}

	public boolean isPrintable() {
		return this.isPrintable;
	}

	/**
	 * Returns false here; subclasses that support a clipboard override it.
	 */
	public boolean hasClipboardContents() {
		return false;
	}

	public ArrayList getFontList() {
		if (this.fontList == null) {
			loadFontList();
		}
		return this.fontList;

	}

	/**
	 * Does nothing once the list exists. Installed names come first, then the first three entries
	 * of the default name array, which must hold at least three names or the loop throws.
	 */
	protected void loadFontList() {
		if (this.fontList == null) {
			this.fontList = new ArrayList();

			Set nameList = FontNameLoader.getInstalledFontNames(this);
			fontList.addAll(nameList);

			final String[] fontName = FontNameLoader.getDefaultFontNames();
			for (int i = 0; i < 3; i++) {
				fontList.add(fontName[i]);
			}
		}
	}

	/**
	 * Read-only flow mode picks the flow layout, any other state the main layout.
	 */
	@Override
	protected int getLayoutID() {
		return mFlowModeManager.readOnly ? R.layout.show_layout_flow : R.layout.show_layout_main;
	}

	public SlideShowLifecycle createNotePadController() {
		return new NotepadController(this);
	}

	/**
	 * The mode handler comes from the abstract createSelectModeHandler, so each subclass decides
	 * which mode controller the activity uses.
	 */
	protected void initializeCoreElements() {
		this.core = new SlideController();

		this.modeHandler = createSelectModeHandler();
	}

	public ShowKeyNavigator getRearGestureHandler() {
		if (mRearGestureHandler == null) {
			mRearGestureHandler = new ShowKeyNavigator(this);
		}

		return mRearGestureHandler;
	}

	public FlowLaunchState getFlowModeManager() {
		return mFlowModeManager;
	}

	/**
	 * Every call returns the process-wide storage instance, not an object owned by this activity.
	 */
	public SlideBitmapStorage getBitmapStorage() {
		return SlideBitmapStorage.getInstance();
	}

	/**
	 * Slide show animations resume only when a slide show is active and its controller already
	 * exists.
	 */
	@Override
	public void onResume() {
		super.onResume();

		useTransition = false;

		if (this.getModeHandler().isSlideShowMode() && this.slideShowController != null) {
			this.slideShowController.unpauseAll();
		}
	}

	/**
	 * Mirrors onResume: animations pause only in slide show mode with an existing controller, so
	 * leaving the screen never creates one.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (this.getModeHandler().isSlideShowMode() && this.slideShowController != null) {
			this.slideShowController.pauseAll();
		}
	}

	/**
	 * Moves the core one slide forward or back with the same flags either way, then asks the flow
	 * view, when the layout has one, to reposition itself on the new slide.
	 */
	public void gotoSlideOnMotion(final boolean forward) {
		if (forward) {
			this.getCore().showNextSlide(true, false);
		} else {
			this.getCore().showPreviousSlide(true, false);
		}

		FlowSlideView flowSlideView = (FlowSlideView) findViewById(R.id.show_ui_flow);

		if (flowSlideView != null) {
			flowSlideView.setPositioning();
		}
	}

	/**
	 * currentIndex is zero based. For index 2 of 10 slides the listener gets position 3, and the
	 * toast reads "3/10" at the top right, or "10/3" at the top left for right-to-left layouts.
	 * The toast lasts 1000 ms and needs the page toast switch on, the document ready and a
	 * non-negative index.
	 */
	public void showSlideCount(int currentIndex) {
		if (mPositionChangeListener != null) {
			int docLength = core.getDocumentHolder().session.getSlideCount();
			ScrollOffset offset = new ScrollOffset(this, currentIndex + 1, docLength);
			mPositionChangeListener.onPositionChanged(offset);
		}

		if (mShowPageToast && isStateDocReady) {
			if (currentIndex >= 0) {
				// The session is dereferenced for the count before the null check below runs, so
				// that check never decides anything once this line succeeds.
				ShowDocSession docSession = this.core.getDocumentHolder().session;
				int current = currentIndex + 1;
				int count = docSession.getSlideCount();
				if (docSession != null) {
					toastMsg.delete(0, toastMsg.length());

					int x = 0;

					if (isRTL) {
						toastMsg.append(count);
						toastMsg.append("/");
						toastMsg.append(current);
						x = Gravity.TOP | Gravity.LEFT;

					} else {
						toastMsg.append(current);
						toastMsg.append("/");
						toastMsg.append(count);
						x = Gravity.TOP | Gravity.RIGHT;
					}
					super.showToastMessage(toastMsg.toString(), 1000, x);
				}
			}
		}

	}

	/**
	 * Shows the user zoom as a percentage of the base zoom: userZoom 1.5 with baseZoom 1.0 gives
	 * 150, shown as "150%", or "%150" at the top left for right-to-left layouts. A zero baseZoom
	 * makes the float division infinite, and Math.round then returns Integer.MAX_VALUE.
	 */
	public void showZoomRatio(float userZoom, float baseZoom) {

		if (!mShowZoomToast) {
			return;
		}

		toastMsg.delete(0, toastMsg.length());

		int x = 0;

		int zoom = Math.round(userZoom / baseZoom * 100f);
		if (isRTL) {
			toastMsg.append("%");
			toastMsg.append(zoom);
			x = Gravity.TOP | Gravity.LEFT;
		} else {
			toastMsg.append(zoom);
			toastMsg.append("%");
			x = Gravity.TOP | Gravity.RIGHT;
		}

		super.showToastMessage(toastMsg.toString(), 1000, x);
	}

	/**
	 * Places a 1000 ms toast next to a view. A view at screen y 500 and 40 pixels high puts the
	 * toast at y 540, just below it; with isTop it goes to 500 - 80 = 420.
	 */
	public void showTooltipToastMessage(String text, View v, boolean isTop) {
		int[] loc = new int[2];

		v.getLocationOnScreen(loc);

		int y = loc[1] + v.getHeight();
		int x = 0;
		int gravity = 0;

		if (isRTL) {
			gravity = Gravity.TOP | Gravity.RIGHT;

			// In right-to-left layouts x is measured from the right edge: screen width 1080, view
			// left 100 and width 200 give 780, so the toast lines up with the view's right side.
			int screenWidth = DisplayUtils.getScreenSize(this)[0];

			x = screenWidth - loc[0] - v.getWidth();
		} else {
			gravity = Gravity.TOP | Gravity.LEFT;
			x = loc[0];
		}

		if (isTop) {
			y = loc[1] - (v.getHeight() * 2);
		}

		super.showToastMessage(text, 1000, gravity, x, y);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// C o n f i g u r a t i o n
	//
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onConfigurationChanged(final Configuration config) {
		// A change in screen size in view mode switches the flow mode: portrait outside edit mode
		// forces the read-only flow layout, any other case saves the current readOnly in
		// readOnlyInitial and turns it off.
		final boolean screenSizeChanged = isScreenSizeChangedOnConfiguration(config);
		super.onConfigurationChanged(config);

		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		if (screenSizeChanged && modeHandler.isViewMode()) {
			FlowLaunchState flowState = this.mFlowModeManager;
			if (flowState.activity.isPortrait() && !flowState.activity.getModeHandler().isEditMode()) {
				flowState.readOnly = true;
			} else {
				flowState.readOnlyInitial = flowState.readOnly;
				flowState.readOnly = false;
			}
		}

		// During a slide show only the new orientation is passed to the slide show controller; the
		// relayout and the search cleanup below are skipped.
		if (this.modeHandler.isSlideShowMode()) {
			if (this.slideShowController != null) {
				portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				this.slideShowController.onSlideChanged(config.orientation);
			}
		} else if (screenSizeChanged) {
			// After a size change the zoom is reset; in search mode the shape selection is cleared
			// and text selection stops, since both were placed for the old layout.
			this.reLayout();

			if (this.modeHandler.isSearchMode()) {
				if (this.core != null) {
					core.setSelectedShapes(null, true);
				}

				if (this.modeHandler.isTextSelectMode()) {
					this.modeHandler.stopTextSelectMode();
				}
			}
		}
	}

	/**
	 * Resets the zoom so the next layout fits the slide to the new size, and refreshes the
	 * portrait flag from the current configuration.
	 */
	public void reLayout() {

		// layout의 조기화.
		this.getViewHandler().zoomState.resetZoom();

		portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Needs both the flow container and the flow view, otherwise it does nothing. When a visible
	 * flow view is hidden, the core first jumps to the flow's first visible slide so the normal
	 * view continues where the reader was.
	 */
	protected void setVisibleFlowView(int visible) {
		View FlowViewStub = findViewById(R.id.show_ui_flowview);
		if (FlowViewStub == null) {
			return;
		}

		final FlowSlideView flow = (FlowSlideView) findViewById(R.id.show_ui_flow);
		if (flow == null) {
			return;
		}
		if (FlowViewStub.getVisibility() == View.VISIBLE && visible == View.GONE) {
			if (core != null) {
				core.goToSlide(flow.firstVisibleIndex);
			}
		}
		FlowViewStub.setVisibility(visible);
		flow.setVisibility(visible);

		// Showing the flow in fit mode re-centres it and posts a follow-up step; hiding it turns
		// fit mode back on, so the next time it is shown it starts fitted again.
		if (flowViewScroller != null) {
			if (visible == View.VISIBLE) {
				if (flowViewScroller.fitMode) {
					flowViewScroller.requestLayout();
					flowViewScroller.zoomToCenter();
					post(new ShowActivity$13(this, flow));
				}
			} else {
				flowViewScroller.setFitMode(true);
			}
		}
	}

	@Override
	public void initializeActionMap() {
	}

	@Override
	public void initializeUI() {
	}

	@Override
	public void lazyInitializeUI() {
	}

	public void createContextMenu(int contextMode, boolean hyperLinkDrawingTracker, boolean objectDrawingTracker) {
	}

	/**
	 * The loader receives this activity and reports the open back to it.
	 */
	@Override
	public DocumentHost createDocumentImporter() {
		ShowLog.logCheckTime("createDocumentImporter");
		return new ShowDocumentLoader(this);
	}

	/**
	 * Before any document is loaded this returns true; afterwards it's true only while the
	 * document still needs conversion and its context hasn't been closed.
	 */
	@Override
	public boolean canOpen() {
		Document2 document = this.getDocument();

		if (document != null) {
			DocumentContext context = DocumentContext.getContext(document);
			return context.isConversionRequired() && !context.isClosed();
		}

		return true;
	}

	/**
	 * Returns null until the loader has created the session; the document lives in the session,
	 * not in the controller.
	 */
	@Override
	public Document2 getDocument() {
		// In case, that the document isn't loaded yet.
		if (core != null) {
			if (core.getDocumentHolder().session != null) {
				return core.getDocumentHolder().session.document;
			}
		}
		return null;
	}

	@Override
	public boolean isEditor() {
		return false;
	}

	/**
	 * The open action is registered under its id first so later getAction calls return this same
	 * instance; the launch intent goes to it as an extra parameter and the action runs at once.
	 */
	protected void load() {
		final Action2 action = new OpenDocumentAction(this, R.id.show_action_open);
		putAction(R.id.show_action_open, action);

		final ActionParams params = new ActionParams(1);
		Action2.setExtraIntent(params, this.getIntent());

		action.action(params);
	}

	/**
	 * Applies the stored preferences to a loaded document and returns early when none is loaded.
	 * Hidden slide and comment settings go into the core, any orientation lock is released, and
	 * ink visibility is refreshed.
	 */
	@Override
	public void updateWithPreferences() {
		final Context context = this.getApplicationContext();

		if (this.core == null || this.core.getDocumentHolder().session == null) {
			return;
		}

		// Show hidden slides?
		final boolean showHiddenSlides = ShowPreferences.getShowHiddenSlides(context).booleanValue();
		this.core.showHidden = showHiddenSlides;
		// Comments are shown or not.
		boolean showAllComments = ShowPreferences.getShowAllComments(context);
		// The core's dirty flag holds the show-all-comments setting; isShowAllComments reads it. A
		// change clears tracker 1's target and hides the comment UI so no stale comment stays
		// shown.
		if (core.dirty != showAllComments) {
			core.dirty = showAllComments;

			final SlideView activeView = this.getActiveSlideView();
			final Tracker tracker = activeView.getTracker(1);
			if (tracker != null) {
				tracker.setTarget(null);
			}
			this.getCommentUIManager().hide();
		}

		// Any locked orientation is released.
		if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED != getRequestedOrientation()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// Ink shapes are shown or not.
		final Boolean showInkAnnotations = ShowPreferences.getShowInkAnnotations(context);
		// When the ink preference differs, the prefetched pictures are refreshed and tracker 0's
		// target is cleared outside read-only flow mode. If any step throws, inkShapeVisible keeps
		// its old value, so the next call tries the refresh again.
		if (showInkAnnotations.booleanValue() != this.inkShapeVisible) {
			try {
				this.getViewProvider().updatePrefetchWindow();

				if (!mFlowModeManager.readOnly) {
					Tracker tracker = this.getActiveSlideView().getTracker(0);

					if (tracker != null) {
						tracker.setTarget(null);
					}
				}

				this.inkShapeVisible = showInkAnnotations;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-adds the active view without a transition. When that view is already the frame's first
	 * child, the call leaves both the frame and the zoom untouched.
	 */
	public void invalidateActiveSlide() {

		final SlideView slideView = this.getActiveSlideView();

		if (slideView != null) {
			changeActiveSlideView_WithoutTransition(slideView, true);
		}
	}

	/**
	 * Needs core to be set; returns null until the session exists, as getSlideView does.
	 */
	public SlideView getActiveSlideView() {
		return this.getSlideView(this.core.currentSlide);
	}

	public Slide getActiveSlide() {
		return this.core == null ? null : this.core.getCurrentSlide();
	}

	public ShapeList getActiveShapes() {
		return this.core.getSelectedShapeRange();
	}

	public ShowComment getActiveComment() {
		return this.core.getSelectedComment();
	}

	public SlideView getSlideView(final int slideIndex) {
		// No slide has a view before the document's session is made (the loader makes it once the
		// file is imported, after the screen is built).
		if (this.getCore().getDocumentHolder().session == null) {
			return null;
		}
		// The index is mapped to a slide id first, and the provider keeps one view per id, so the
		// same slide always gets the same view object.
		final int id = this.getCore().getDocumentHolder().session.getSlideId(slideIndex);
		return this.getViewProvider().getOrCreateSlideView(id);
	}

	/**
	 * Posts a run-able.
	 * 
	 * @param r
	 *            the run-able
	 */
	public void post(final Runnable r) {
		this.getHandler().post(r);
	}

	/**
	 * Clearing the flag also dismisses any open progress dialog, since no save-then-finish is
	 * pending any more.
	 */
	public void setFinishAfterSave(final boolean finish) {
		this.finishAfterSave = finish;
		if (finish == false) {
			this.hideAnyProgressDialog();
		}
	}

	/**
	 * Renders the first slide as a thumbnail. The loop retries while no bitmap comes back and
	 * stops once the document context reports a load error, or for a DRM file or a loaded
	 * document without slides. Any throwable yields null.
	 */
	@Override
	public Bitmap getThumbnail(final int maxWidth, final int maxHeight) {
		Bitmap bm = null;

		try {
			int i = 0; // first slide

			// Nothing sleeps between tries, so the calling thread stays in this loop until a
			// bitmap comes back or one of the exit conditions below holds.
			while ((bm = this.getSlideImage(i, Integer.valueOf(maxWidth), Integer.valueOf(maxHeight))) == null) {
				final ShowDoc document = this.core.getDocumentHolder().session.document;
				final DocumentContext context = DocumentContext.getContext(document);

				// && binds tighter than ||, so the last two tests form one condition: the session
				// has finished loading and has no slides.
				if (context.getOptions().hasOptions() || this.isDRMFile()
						|| this.core.getDocumentHolder().session.isLoaded()
						&& this.core.getDocumentHolder().session.getSlideCount() <= 0) {
					break;
				}
			}

			if (bm != null && DebugLog.isDebug()) {
				Log.d("ShowActivity", "Success to get Thumbnail!");
			}
		} catch (final Throwable th) {
			th.printStackTrace();
			bm = null;
		}

		return bm;
	}

	/**
	 * Renders one slide to a new bitmap. It returns null for DRM files, documents with no slides,
	 * missing slides or a context whose options are set; any throwable inside the try is printed
	 * and also yields null. The DRM check sits outside the try, so a missing session throws to the
	 * caller; getThumbnail catches that.
	 */
	public Bitmap getSlideImage(final int index, final Integer w, final Integer h) {
		Bitmap bm = null;
		if (!this.getCore().getDocumentHolder().session.getFlag("drm_file", false)) {
			try {

				final ShowDocSession session = this.core.getDocumentHolder().session;
				Slide s = null;

				if (session.getSlideCount() > 0) {
					s = session.getSlide(index);
				}
				if (s != null) {
					final ShowDoc document = session.document;
					final DocumentContext context = DocumentContext.getContext(document);

					if (!context.getOptions().hasOptions()) {

						// A slide whose content hasn't been loaded yet gets it loaded here before
						// rendering.
						if (s.empty) {
							s.ensureContent();
						}

						int width, height;
						// w and h may be null
						if (w == null || h == null) {
							final Dimension size = getBitmapStorage().bitmapSize;
							width = size.width;
							height = size.height;
						} else {
							width = w.intValue();
							height = h.intValue();
						}

						SlideRenderer renderer = this.createThumbnailSlideRenderer();
						bm = SlideBitmapFactory.createSlideBitmapWithConfig(renderer, s, width, height, SlideBitmapStorage.BITMAP_CONFIG);
					}
				}
			} catch (final Throwable th) {
				th.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Subclasses can supply a different renderer for thumbnails.
	 */
	public SlideRenderer createThumbnailSlideRenderer() {
		return new SlideRenderer(this);
	}

	/**
	 * Tears down in order: cached bitmaps and slide views first, then the reflective cast listener
	 * and the media route callback, then the superclass, then the document. Listener lists are
	 * cleared before loading is cancelled, and the scrolling preference is saved after the core is
	 * gone.
	 */
	@Override
	public void onDestroy() {
		SlideBitmapStorage bitmapH = SlideBitmapStorage.getInstance();
		if (bitmapH != null) {
			bitmapH.releaseBitmaps();
		}
		if (this.slideViewProvider != null) {
			this.slideViewProvider.destroy();
			this.slideViewProvider = null;
		}
		if (this.screenManagerObject != null) {
			try {
				// The listener is cleared through reflection; any throwable is printed and
				// teardown continues.
				final Method m = this.screenManagerObject.getClass().getMethod("setScreenCastEventListener");
				m.invoke(this.screenManagerObject, new Object[] { null });
			} catch (final Throwable th) {
				th.printStackTrace();
			}
		}
		if (this.mediaRouterCallback != null) {
			final MediaRouter mediaRouter = (MediaRouter) this.getSystemService(Context.MEDIA_ROUTER_SERVICE);
			mediaRouter.removeCallback(this.mediaRouterCallback);
			this.mediaRouterCallback = null;
		}
		super.onDestroy();

		if (this.core != null) {
			SlideController core = this.core;
			core.stateListeners.clear();
			core.listeners.clear();

			if (core.getDocumentHolder().session != null) {
				final ShowDocSession session = core.getDocumentHolder().session;
				session.cancelLoading();
				session.stateListeners.clear();

				// The document context is removed before the document is disposed; a dispose error
				// is only logged, and the finally block drops the reference either way.
				if (session.document != null) {
					DocumentContext.removeContext(session.document);
					try {
						session.document.dispose();
					} catch (final Throwable th) {
						TFLog.debug(TFLog.Category.SHOW, th.getMessage(), th);
					} finally {
						session.document = null;
					}
				}

				// Dropping the session makes getDocument and getSlideView return null, and nulling
				// core makes isShowAllComments fall back to true.
				core.getDocumentHolder().session = null;
			}
			this.core = null;
		}

		if (this.slideShowController != null) {
			this.slideShowController.resumeAll();
		}

		SharedPreferences.Editor editor = this.getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		editor.putBoolean(ISVERTICALPAGESCROLLING, this.isVerticalPageScrolling);
		// commit writes the preference synchronously before the activity finishes being destroyed.
		editor.commit();

		StylePool.clearPool();
	}

	public abstract void setVisibleSlidesPreview(boolean b);

	@Override
	public void startActivityForResult(final Intent intent, final int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Called by the index-based overload when a transition is wanted, with forward true when the
	 * new index is above the old one.
	 */
	protected abstract void changeActiveSlideView(View slideView, boolean forward, boolean isContinuous);

	/**
	 * Handles the print request when the request code is 6516850 and the result code is 1. A
	 * modified document, one that needs conversion or a template file is saved first with a print
	 * task to run afterwards; otherwise a mime type other than the two PowerPoint types is
	 * exported, and a PowerPoint type restarts the stored intent for result.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 6516850) {
			if (resultCode == 1) {
				// Stored before branching because the last branch reads it back through
				// getIntentFromPrint.
				this.intentFromPrint = data;
				final PrintAction pa = (PrintAction) this.getAction(R.id.show_action_print);
				final String mimeType = data.getType();
				final ShowActivity activity = pa.getShowActivity();

				// the document has to be saved before it is printed
				boolean noti = activity.getCore().getDocumentHolder().session.isModified() || activity.getDocumentContext().isConversionRequired()
						|| activity.getIntent().getBooleanExtra("templatefile", false);
				if (noti) {
					final PrintAction.PrintIntentTask run = new PrintAction.PrintIntentTask(pa, activity);

					final ShowDocSession session = activity.getCore().getDocumentHolder().session;
					final String documentName = pa.documentName;
					session.backgroundTask = new DocumentSaveTask(session.session, run, activity, session);
					session.backgroundTask.addListener(new SaveCompletionListener(session, documentName));
					// The save runs in the background with the document, the print action's
					// document name and false; the completion listener and the print task carry on
					// after it ends.
					session.backgroundTask.execute(session.document, documentName, Boolean.valueOf(false));
				} else if (!"application/vnd.ms-powerpoint".equals(mimeType)
						&& !"application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)) {
					// An export already started by this print action blocks a second one;
					// printTask is set only after the new task has been started.
					if (pa.printTask != null) {
						return;
					}

					final ShowActivity printActivity = pa.getShowActivity();
					final DocumentExportTask task = new DocumentExportTask();
					final ShowDocSession session = printActivity.getCore().getDocumentHolder().session;

					task.addListener(new ExportCompletionListener(session));
					task.addListener(new PrintTask(pa));

					task.execute(printActivity, pa.documentPath);

					pa.printTask = task;
				} else {
					final Intent intent = activity.getIntentFromPrint();

					// The stored result intent is started again with request code 7369332.
					IntentUtil.startForResult(activity, intent, 7369332);
				}
			}
		} else if (requestCode == 12289) {
			super.onActivityResult(requestCode, resultCode, data);
			// For request code 12289, hyperlink touches in the slide show are allowed again once
			// the superclass has handled the result.
			SlideShowHyperLinkController.setTouchSuppressed(false);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public Intent getIntentFromPrint() {
		return this.intentFromPrint;
	}

	/**
	 * Maps a load failure event to an error code. The default is 1006. A ShowFilterException's
	 * code is used instead: 1104 is folded into 1004, other positive codes pass through, and zero
	 * or negative codes fall back to 1006; the exception is then replaced by its cause. For
	 * example, 1104 becomes 1004, which the next overload turns into the encrypted file message.
	 */
	public void showFailedOpenMessage(final ShowEvent stateEvent) {
		int resource = 1006;

		Throwable th = stateEvent.error;

		if (th instanceof ShowFilterException) {
			final ShowFilterException ffe = (ShowFilterException) th;
			resource = ffe.errorCode;

			switch (resource) {
			case 1002:
				resource = 1002;
				break;
			case 1003:
				resource = 1003;
				break;
			case 1004:
			case 1104:
				resource = 1004;
				break;
			case 1006:
				resource = 1006;
				break;
			default:
				if (resource <= 0) {
					resource = 1006;
				}
			}

			th = th.getCause();
		}

		// Requires the session to exist; the filter type comes from the document path's extension.
		final ShowDoc doc = this.core.getDocumentHolder().session.document;
		String documentPath = core.getDocumentPath();
		int documentFilterType = getDocumentFilterType(documentPath);
		this.showFailedOpenMessage(new DocumentOpenFailure(false, doc, documentFilterType, resource, th));
	}

	/**
	 * Code 1002 maps to the invalid format message, 1003 to invalid version, 1004 to encrypted
	 * file, 1007 to file not found filled in with the context's file name, 1012 to incorrect
	 * password, and any other code to the generic open failure. The text goes to
	 * finishWithOpenErrorMessage with a null second argument.
	 */
	public void showFailedOpenMessage(final DocumentOpenFailure fe) {
		final Resources res = this.getResources();
		String string = null;

		switch (fe.errorCode) {
		case 1002:
			string = res.getString(R.string.msg_invalid_format);
			break;
		case 1003:
			string = res.getString(R.string.msg_invalid_version);
			break;
		case 1004:
			string = res.getString(R.string.msg_encryped_file);
			break;
		case 1007:
			DocumentContext context = DocumentContext.getContext(fe.document);
			String fileName = context.getFileName();
			string = String.format(res.getString(R.string.msg_file_not_found), fileName);
			break;
		case 1012:
			string = res.getString(R.string.password_Incorrect);
			break;
		default:
			string = res.getString(R.string.msg_failed_to_open); // Message for unknown error
		}

		this.finishWithOpenErrorMessage(fe, null, string);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * If no board is shown, the new content appears at once. Otherwise the current board is hidden
	 * first: when hideBoard returns true the new content is posted to the board's handler to run
	 * later, and when it returns false it is shown immediately.
	 */
	public void showFrontBoard(final View contentView, final View titlebar, final BoardCloseGuard closeGuard) {
		final FrontBoard front = this.getFrontBoard();

		if (front == null) {
			return;
		}

		if (!front.isBoardShown()) {
			front.showBoardWithViews(contentView, titlebar, closeGuard);
		} else {
			if (front.hideBoard(true)) {
				front.handler.post(new ShowDualBoardTask(front, contentView, titlebar, closeGuard));
			} else {
				front.showBoardWithViews(contentView, titlebar, closeGuard);
			}
		}
	}


	/**
	 * Same flow as the view-title overload, with the title resource resolved to a string before
	 * any branch.
	 */
	public void showFrontBoard(final View contentView, final int title, final BoardCloseGuard closeGuard) {
		final FrontBoard front = this.getFrontBoard();

		if (front == null) {
			return;
		}

		final String strTitle = this.getString(title);

		if (!front.isBoardShown()) {
			front.showBoardWithTitle(contentView, strTitle, closeGuard);
		} else {
			if (front.hideBoard(true)) {
				front.handler.post(new ShowTitledBoardTask(front, contentView, strTitle, closeGuard));
			} else {
				front.showBoardWithTitle(contentView, strTitle, closeGuard);
			}
		}
	}

	public void hideFrontBoard() {
		final FrontBoard front = this.getFrontBoard();

		if (front == null) {
			return;
		}

		front.hideBoard(false);
	}

	/**
	 * The current orientation is passed along with the visibility.
	 */
	protected void setEditbarProgressIndicator(final boolean bool) {
		this.getActionbarManager().setProgressIndicatorVisibility(bool, this.getOrientation());
	}

	public void updateEditability() {

	}

	/**
	 * pd holds at most one dialog; if any progress dialog is already open this does nothing. The
	 * loading dialog is cancelable and carries its own cancel listener.
	 */
	protected void showOpenProgressDialog() {
		if (this.pd == null) {
			final String name = this.core.getDocumentName();
			final ShowActivity$14 cancelListener = new ShowActivity$14(this);

			this.pd = ProgressDialog.show(this, this.getString(R.string.show_title_app), this
					.getString(R.string.msg_loading, name), true, true, cancelListener);
		}
	}

	
	/**
	 * With no session the name is null, and the formatted message then contains "null" where the
	 * document name belongs.
	 */
	protected void showSaveProgressDialog() {
		if (pd == null) {
			final String title;
			final String pdMessage;

			SlideController c = this.core;
			String name = c.getDocumentHolder().session != null ? c.getDocumentHolder().session.title : null;

			title = this.getString(R.string.show_title_app);
			pdMessage = this.getString(R.string.msg_saving, name);

			pd = new ShowActivity$15(this, this);

			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(title);
			pd.setMessage(pdMessage);
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}
	}

	/**
	 * Does nothing while another progress dialog is held in pd.
	 */
	protected void showPrintSaveProgressDialog() {
		if (pd == null) {
			final String title;
			final String pdMessage;

			title = this.getString(R.string.show_title_app);
			pdMessage = this.getString(R.string.prepare_print);

			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(title);
			pd.setMessage(pdMessage);
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}
	}

	/**
	 * Shared guard with the other dialogs: an open dialog in pd blocks this one.
	 */
	protected void showSlideShowProgressDialog() {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(this.getString(R.string.msg_processing));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}
	}

	/**
	 * Clearing pd lets the next show method create a new dialog.
	 */
	public void hideAnyProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Installs, without a transition, the view the provider keeps under id 9999; in read-only flow
	 * mode it also re-lays out the flow view and posts a follow-up step.
	 */
	public void changeFirstSlideView() {
		ShowLog.logCheckTime("[ShowActivity] changeFirstSlideView");
		changeActiveSlideView_WithoutTransition(getViewProvider().getOrCreateSlideView(9999), true);

		if (getFlowModeManager().readOnly) {
			getFlowSlideView().requestLayout();
			post(new ShowActivity$16(this));
		}
	}

	public void selectCurrentFindText() {
	}

	/**
	 * Leaves text selection, clears the old view's before pictures (an old index of -1 means there
	 * is none), and makes sure the new slide's picture is loaded. The direction flag is
	 * newActiveIndex > oldActiveIndex: 3 to 4 is true, 4 to 3 is false, and -1 to 0 is true. A new
	 * slide id of -1 leaves newView null.
	 */
	protected void changeActiveSlideView(final int oldActiveIndex, final int newActiveIndex, final boolean useTransition, boolean isContinuous) {
		if (this.getModeHandler().isTextSelectMode()) {
			this.getModeHandler().stopTextSelectMode();
		}

		SlideView oldView = null, newView = null;

		if (oldActiveIndex != -1) {
			oldView = this.getSlideView(oldActiveIndex);
			oldView.setBeforePicture(null);
			oldView.setBeforeSlidesPicture(null);
		}

		int slideId = getCore().getDocumentHolder().session.getSlideId(newActiveIndex);
		if (slideId != -1) {
			newView = this.getSlideView(newActiveIndex);
			if (!getViewProvider().isPictureCached(slideId)) {
				getViewProvider().getOrLoadPicture(slideId, false);
			}
		}

		if (useTransition) {
			changeActiveSlideView(newView, newActiveIndex > oldActiveIndex, isContinuous);
		} else {
			// Here the direction flag becomes isContinuous: moving forward lands at the top of the
			// new slide, moving back lands at the bottom, so going from slide 4 back to 3 shows
			// the end of slide 3.
			this.changeActiveSlideView_WithoutTransition(newView, newActiveIndex > oldActiveIndex);
		}
	}

	/**
	 * The frame shows one slide view as its first child. If the requested view is already that
	 * child, nothing changes, including zoom and scroll. Otherwise the old child is removed and
	 * hidden, the new view is detached from any other parent (a view can have only one) and added,
	 * and then zoom and scroll are applied.
	 */
	public void changeActiveSlideView_WithoutTransition(final View slideView, final boolean isContinuous) {
		boolean removed = false;
		final FrameLayout frame = this.getShowUIScreen();
		if (null != frame) {
			View srcView = null;

			if ((srcView = frame.getChildAt(0)) != null) {
				// removed is true when the requested view is already shown; the name doesn't mean
				// a view was taken out.
				removed = srcView.equals(slideView) ? true : false;

				if (!removed) {
					frame.removeView(srcView);
					srcView.setVisibility(View.GONE);
				}

			}

			if (slideView != null && !removed) {
				final ViewParent parent = slideView.getParent();
				if (parent instanceof ViewGroup) {
					slideView.setAnimation(null);
					((ViewGroup) parent).removeView(slideView);
				}

				frame.addView(slideView);

				slideView.setVisibility(View.VISIBLE);
			}
		}

		if (!removed) {
			// A pending zoom is applied later from a posted task instead of now; otherwise the
			// current scale is reapplied, and the scroll goes to 0 for forward moves or to the
			// content height for backward moves.
			if (this.getViewHandler().isZoomPending()) {
				this.post(new ShowActivity$17(this));
			} else {

				getViewHandler().applyZoom(getViewHandler().zoomState.currentScale);
				ShowScrollView scroller = getViewHandler().getScroller();

				if (isContinuous) {
					scroller.setScrollY(0);
				} else {
					int h = scroller.getChildAt(0).getHeight();

					scroller.setScrollY(h);
				}
			}
		}
	}

	public void rebuildLayout() {
		PreviewSlideView gridView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
		if (gridView != null) {
			gridView.requestLayout();
		}
	}

	/**
	 * Requires a loaded session, or it throws NullPointerException; getDocumentContext below
	 * instead passes a null document when no session exists.
	 */
	public DocumentSession getDocumentSession() {
		return DocumentContext.getContext(this.core.getDocumentHolder().session.document).getSession();
	}

	@Override
	public DocumentContext getDocumentContext() {
		return DocumentContext.getContext(this.core.getDocumentHolder().session != null ? this.core
				.getDocumentHolder().session.document : null);
	}

	protected void createSlideShowShareMenuButton() {

	}

	/**
	 * Builds actions on demand for the slide show, find, zoom and help ids and caches each with
	 * putAction, so later calls return the same instance. Ids not listed here, such as the exit
	 * and pen actions asked for in stubViewInflate, are found only if super.getAction already has
	 * them; otherwise null comes back and nothing is cached.
	 */
	@Override
	public Action2 getAction(final int actionID) {
		Action2 action = super.getAction(actionID);

		if (action == null) {
			if (actionID == R.id.show_action_slideshow_menu) {
				action = new SlideShowMenuAction(this, R.id.show_action_slideshow_menu);

			} else if (actionID == R.id.show_action_slideshow_prev || actionID == R.id.show_action_slideshow_next
					|| actionID == R.id.show_action_slideshow_play) {
				action = createSlideShowControlAction(actionID);

			} else if (actionID == R.id.show_action_slideshow_note) {
				action = new SlideNotePreviewAction(this, R.id.show_action_slideshow_note);

			} else if (actionID == R.id.show_action_slideshow_dual) {
				action = new PresenterModeAction(this, R.id.show_action_slideshow_dual);

			} else if (actionID == R.id.show_action_slideshow_razer) {
				action = new SlideShowControlsToggleAction(this, R.id.show_action_slideshow_razer);

			} else if (actionID == R.id.show_action_find) {
				action = new FindAction(this, R.id.show_action_find);

			} else if (actionID == R.id.show_action_slideshow_laser_pen) {
				action = new SlideShowLaserPopupAction(this, R.id.show_action_slideshow_laser_pen);

			} else if (actionID == R.id.show_action_slideshow_laser_exit) {
				action = new SlideShowRestoreAction(this, actionID);

			} else if (actionID == R.id.show_action_slideshow_laser_pen_color) {
				action = new SlideShowLaserPopupSelectAction(this, R.id.show_action_slideshow_laser_pen_color);

			} else if (actionID == R.id.show_action_slideshow_menu_back) {
				action = new SlideShowToolbarDepthAction(this, R.id.show_action_slideshow_menu_back);

			} else if (actionID == R.id.show_action_zoom) {
				action = new ZoomAction(this, R.id.show_action_zoom);

			} else if (actionID == R.id.show_action_help) {
				action = new HelpAction(this, R.id.show_action_help);
			}

			if (action != null) {
				this.putAction(actionID, action);
			}
		}

		return action;
	}

	/**
	 * Subclasses can replace the prev, next and play actions; any other id gives null.
	 */
	protected Action2 createSlideShowControlAction(int actionID) {
		Action2 action = null;

		if (actionID == R.id.show_action_slideshow_next) {
			action = new SlideShowNavigationAction(this, R.id.show_action_slideshow_next);
		} 
		else if (actionID == R.id.show_action_slideshow_prev) {
			action = new SlideShowPrevAction(this, R.id.show_action_slideshow_prev);
		} 
		else if (actionID == R.id.show_action_slideshow_play) {
			action = new SlideShowViewRefreshAction(this, R.id.show_action_slideshow_play);
		}
		return action;
	}

	/**
	 * Inflates the slide show controls stub on first use and wires every control button to its
	 * action. On tablets the toolbar gets the same margin on the bottom and on the start side,
	 * which is the right side for right-to-left layouts. The laser and ink toolbars are created
	 * once and hidden on every call.
	 */
	protected void stubViewInflate() {
		View controlsView = findViewById(R.id.show_ui_slideshow_controls);
		// inflate the stub if the controls have not been created yet
		if (controlsView == null) {
			ViewStub vs = (ViewStub) this.findViewById(R.id.show_ui_slideshow_controls_stub);
			vs.inflate();
			controlsView = findViewById(R.id.show_ui_slideshow_controls);
		}

		if (controlsView != null) {
			SlideShowControls controls = (SlideShowControls) controlsView;
			final FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) controls.getLayoutParams();

			if (this.isTablet) {
				Resources res = this.getResources();
				final int margin = (int) res.getDimension(R.dimen.show_slide_show_toolbar_top_margin);
				if (this.isRTL) {
					layoutParam.rightMargin = margin;
				} else {
					layoutParam.leftMargin = margin;
				}

				layoutParam.bottomMargin = margin;
			}

			ImageButton slideShowMenuBtn = this.getSlideShowMenuButton();
			if (slideShowMenuBtn != null) {
				Action2 slideShowAction = this.getAction(R.id.show_action_slideshow_menu);
				slideShowMenuBtn.setOnClickListener(slideShowAction);

				slideShowMenuBtn.setOnLongClickListener(new ShowActivity$2(this));
			}

			// The share button hook is empty here; subclasses add it.
			this.createSlideShowShareMenuButton();
			controls.setOnMenuBackClickListener(this.getAction(R.id.show_action_slideshow_menu_back));
			controls.setOnMenuBackClickListener(this.getAction(R.id.show_action_slideshow_menu_back));
			controls.setOnPreviewClickListener(this.getAction(R.id.show_action_slideshow_prev));
			controls.setOnNextClickListener(this.getAction(R.id.show_action_slideshow_next));
			controls.setOnExitClickListener(this.getAction(R.id.show_action_slideshow_exit));
			controls.setOnNoteClickListener(this.getAction(R.id.show_action_slideshow_note));
			controls.setOnPenClickListener(this.getAction(R.id.show_action_slideshow_pen));
			controls.setOnRazerClickListener(this.getAction(R.id.show_action_slideshow_razer));
			controls.setOnPresenterClickListener(this.getAction(R.id.show_action_slideshow_dual));
			controls.setOnLaserToolbarClickListener(this.getAction(R.id.show_action_slideshow_laser_toolbar));

			// Stored so initSlideShowControls, slideShowMenu and the navigation update can reach
			// the controls later.
			this.setSlideShowCotrols(controls);
		}

		// laser toolbar
		if (this.slideShowLaserControls == null) {
			this.slideShowLaserControls = new SlideShowToolbar(this);
			SlideShowToolbar ssl = this.slideShowLaserControls;

			Action2 actionA = null;

			actionA = this.getAction(R.id.show_action_slideshow_menu_back);
			ssl.backButton.setOnClickListener(actionA);

			actionA = this.getAction(R.id.show_action_slideshow_prev);
			ssl.prevButton.setOnClickListener(actionA);

			actionA = this.getAction(R.id.show_action_slideshow_next);
			ssl.nextButton.setOnClickListener(actionA);

			actionA = this.getAction(R.id.show_action_slideshow_laser_pen);
			ssl.laserPenButton.setOnClickListener(actionA);

			actionA = this.getAction(R.id.show_action_slideshow_laser_exit);
			ssl.laserExitButton.setOnClickListener(actionA);
		}
		this.slideShowLaserControls.controls.setVisibility(View.GONE);

		// ink toolbar
		if (this.slideShowInkControls == null) {
			this.slideShowInkControls = new InkToolbar(this);
		}
		this.slideShowInkControls.toolbarView.setVisibility(View.GONE);
	}

	/**
	 * Creates the slide show controller first if needed.
	 */
	public SlideShowView getSlideShowView() {	return this.getSlideShowController().getSlideShowView();	}

	// Full Screen

	public void hideSystemUI(View decorView) {
	}

	/**
	 * Empty here, like hideSystemUI; subclasses that manage system bars override both.
	 */
	protected void showSystemUI(View decorView) {
	}
	
	/**
	 * The spinner is shown before the slide show starts; in edit mode the action bar then stops
	 * being pinned so full screen can hide it.
	 */
	public void startSlideShowMode() {
		this.showSlideShowProgressDialog();
		DebugTrace.trace();

		this.runSlideShowMode();

		if (this.modeHandler.isEditMode()) {
			this.fullScreener.setAlwaysShowActionBar(false);
		}
	}

	/**
	 * Sets slide show mode first so later steps and key handling see it, hides the flow view and
	 * keyboard, and moves off a hidden current slide. The action bar, comments and normal controls
	 * are hidden, the notes are filled in, and the controller starts before system UI is hidden
	 * and a follow-up step is posted.
	 */
	public void runSlideShowMode() {
		this.getModeHandler().setMode(ShowViewController.MODE_SLIDESHOW);

		FlowSlideView flowView = (FlowSlideView) findViewById(R.id.show_ui_flow);
		flowView.setVisibility(View.GONE);

		this.getModeHandler().hideSoftKeyboard(this.getWindow().getDecorView());

		if (!this.core.showHidden) {
			
			final int currentSlide = this.core.currentSlide;
			// A forward result at or past the slide count counts as none found; the search then
			// goes backward from the previous slide, and a negative result keeps the current
			// index. The core is moved only when the chosen index differs.
			int currentTmpIndex = this.core.findVisibleSlide(currentSlide, true);
			if (currentTmpIndex >= this.core.getDocumentHolder().session.getSlideCount()) {
				currentTmpIndex = this.core.findVisibleSlide(currentSlide - 1, false);
				if (currentTmpIndex < 0) {
					currentTmpIndex = currentSlide;
				}
			}

			if (currentSlide != currentTmpIndex) {
				this.core.setCurrentSlideInternal(currentTmpIndex, false, false, false, true);
			}
		}

		// hide action bar
		this.getActionBar().hide();

		this.getCommentUIManager().hide();
		this.initSlideShowControls();

		View view = findViewById(R.id.show_ui_slide_show);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		this.setSlideShowNoteText();

		this.getSlideShowController().startSlideShow();

		// System bars are hidden only on API 19 and later; hideSystemUI is empty in this class.
		if (19 <= Build.VERSION.SDK_INT) {
			hideSystemUI(this.getWindow().getDecorView());
		}

		this.post(new ShowActivity$3(this));
	}

	public boolean isPenWindow() {
		return FullScreener.guessInSplittedWindow(this) || this.fullScreener.isPenWindow(this);
	}

	/**
	 * A null or empty note becomes an empty string, so the note view is cleared rather than
	 * keeping the previous slide's text. With no active slide, the view is left as it is.
	 */
	public void setSlideShowNoteText() {
		Slide slide = this.getActiveSlide();

		if (slide != null) {
			final String noteText;
			final String p = slide.getNoteText();
			if (p == null || p.equals("")) {
				noteText = "";
			} else {
				noteText = p;
			}

			final TextView noteView = (TextView) this.findViewById(R.id.show_ui_slide_show_note);
			if (noteView != null) {
				noteView.setText(noteText);
			}
		}
	}
	
	/**
	 * The mode is compared by identity with the value PresenterModeAction.findScreenModeField
	 * returns for "DUAL", and only that value shows the dual surface. The screen manager then gets
	 * the mode through reflection, and failures are only printed.
	 */
	public void startDualScreen(Object mode) {
		Log.i("ShowActivity", "startDualScreen:" + mode);
		SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.show_drawable_dualview);
		
		if (mode == PresenterModeAction.findScreenModeField("DUAL")) {
			surfaceView.setVisibility(View.VISIBLE);
		} else {
			surfaceView.setVisibility(View.GONE);
		}
		
		if (this.screenManagerObject != null) {
			try {
				final Method m = this.screenManagerObject.getClass().getDeclaredMethod("setMode");
				m.invoke(this.screenManagerObject, mode);
			} catch (final Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * On API 17 and later a callback watches live video routes, and dual screen mode is enabled
	 * only when the selected route has a presentation display. On older platforms the flag keeps
	 * its initial false.
	 */
	private void initDualScreen() {
		if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
			final MediaRouter mediaRouter = (MediaRouter) this.getSystemService(Context.MEDIA_ROUTER_SERVICE);
			this.mediaRouterCallback = new ShowActivity$4(this);
			mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, this.mediaRouterCallback);

			MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);

			if (routeInfo == null) {
				setEnableDualScreenMode(false);

			} else {
				Display pd = routeInfo.getPresentationDisplay();
				if (pd != null) {
					setEnableDualScreenMode(true);
				} else {
					setEnableDualScreenMode(false);
				}
			}
		}
	}

	/**
	 * Needs the controls found by stubViewInflate, because the dual screen button is read from
	 * them right after; the button then follows the current screen cast flag.
	 */
	protected void initSlideShowControls() {
		this.stubViewInflate();

		if (this.mSlideShowControls.dualScreenButton != null) {
			SlideShowControls.setButtonEnabled(this.mSlideShowControls.dualScreenButton, this.screenCastFlag);
		}
	}

	/**
	 * Restores the title bar and hides the slide show container. It then reinstalls the current
	 * slide view, or, in an initialized read-only flow mode, just redraws the flow view. Finally
	 * it hides the controls and lets finishSlideShowControls release resources and return to
	 * normal mode.
	 */
	public void endSlideShowMode() {

		this.showTitle(this, true);

		View view = findViewById(R.id.show_ui_slide_show);
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		if (!this.mFlowModeManager.readOnly) {
			this.changeActiveSlideView_WithoutTransition(getSlideView(getCore().currentSlide), true);
		} else if (this.mFlowModeManager.initialized) {
			FlowSlideView flowSlideView = (FlowSlideView) mFlowModeManager.activity.findViewById(R.id.show_ui_flow);
			if (null != flowSlideView) {
				flowSlideView.invalidate();
			}
		}

		SlideShowControls slideShowControls = this.getSlideShowControls();

		if (slideShowControls != null && slideShowControls.getVisibility() == View.VISIBLE) {
			slideShowControls.setVisibility(View.GONE);
		}

		this.finishSlideShowControls();

		DebugTrace.trace();
	}

	protected void finishSlideShowControls() {
		try {
			// Errors while releasing are printed so the button hiding, system UI and mode reset
			// below still run.
			this.getSlideShowController().releaseAll();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		setSlideShowControlButtonVisibility(View.GONE);
		if (19 <= Build.VERSION.SDK_INT) {
			showSystemUI(this.getWindow().getDecorView());
		}

		this.getModeHandler().setMode(ShowViewController.MODE_NORMAL);
	}

	/**
	 * Every call also reapplies the tablet margins to the menu button layout, on the start side
	 * and the bottom.
	 */
	public void setSlideShowControlButtonVisibility(final int toSetVisibility) {
		final View smbl = this.getSlideShowMenuButtonLayout();
		if (smbl != null) {
			smbl.setVisibility(toSetVisibility);

			FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) smbl.getLayoutParams();

			if (this.isTablet) {
				Resources res = this.getResources();
				final int margin = (int) res.getDimension(R.dimen.show_slide_show_toolbar_top_margin);

				if (this.isRTL) {
					layoutParam.rightMargin = margin;
				} else {
					layoutParam.leftMargin = margin;
				}

				layoutParam.bottomMargin = margin;
			}
		}
	}

	/**
	 * Each call flips the two OEM window flags and the hide-navigation system UI flag, so calling
	 * it twice restores the original state.
	 */
	public void toggleFullScreenModeForPantech(ShowActivity activity) {
		this.toggleAttr(activity, OEM_FLAG_TOUCH_HIDE_NAVIGATIONBAR);
		this.toggleAttr(activity, OEM_FLAG_PERMANENTLY_HIDE_NAVIGATIONBAR);
		this.toggleSysUI(activity);
	}

	// OEM Customized Navigation hiding flag
	private int OEM_FLAG_TOUCH_HIDE_NAVIGATIONBAR = 0x10; // Hide Navigation bar if you touch screen
	private int OEM_FLAG_PERMANENTLY_HIDE_NAVIGATIONBAR = 0x20; // Hide Navigation bar permanently

	/**
	 * Flips one bit in the window attributes' oemFlags field through reflection: flags 0x30 with
	 * bit 0x10 become 0x20, and 0x20 becomes 0x30. Where the field doesn't exist, getField throws,
	 * the exception is printed and the window is left unchanged.
	 */
	private void toggleAttr(ShowActivity activity, int attrFlag) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams windowManagerLayoutParams = window.getAttributes();
		Class<? extends WindowManager.LayoutParams> windowManagerLayoutParamsClass = windowManagerLayoutParams
				.getClass();
		Field field;
		try {
			field = windowManagerLayoutParamsClass.getField("oemFlags");
			int currentOemFlags = field.getInt(windowManagerLayoutParams);
			int newOemFlags = currentOemFlags;

			WindowManager.LayoutParams newLayoutParams = window.getAttributes();
			if ((currentOemFlags & attrFlag) != 0) {
				newOemFlags = (newOemFlags & (~attrFlag));
			} else {
				newOemFlags = newOemFlags | attrFlag;
			}

			field.setInt(windowManagerLayoutParams, newOemFlags);
			window.setAttributes(newLayoutParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view and keeps every other visibility bit
	 * as it was.
	 */
	private void toggleSysUI(ShowActivity activity) {
		View winView = activity.getWindow().getDecorView();
		int visibility = winView.getSystemUiVisibility();
		int newVisibility = visibility;
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
			newVisibility = (newVisibility & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		} else {
			newVisibility = newVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		}

		try {
			winView.setSystemUiVisibility(newVisibility);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the previous state in readOnlyInitial before flipping it; reLayout resets the zoom for
	 * the new mode.
	 */
	public void toggleFlowMode() {
		mFlowModeManager.readOnlyInitial = mFlowModeManager.readOnly;
		mFlowModeManager.readOnly = !mFlowModeManager.readOnly;
		this.reLayout();
	}

	/**
	 * In presenter mode, the note prev button is enabled when the current index is above 0 and
	 * note next when it is below count - 1, so with 10 slides index 9 disables next. In the normal
	 * slide show, prev also needs the core not to be on its first visible slide, the note button
	 * needs non-empty note text, and only the laser toolbar's next button is set here.
	 */
	public void updateSlideShowNavigationState() {
		final int currentSlide = this.getCore().currentSlide;

		boolean isCurrentSlideReachablePrev = false;

		if (this.isPresenterMode) {
			// present mode
			// - enable prev : deactivate prev when slide == 0
			// - enable next : deactivate next when slide == slide count - 1
			final ImageButton prevButton = (ImageButton) findViewById(R.id.show_ui_slide_show_note_prev);
			if (prevButton != null) {
				isCurrentSlideReachablePrev = currentSlide > 0;
				prevButton.setEnabled(isCurrentSlideReachablePrev);
			}

			final ImageButton nextButton = (ImageButton) findViewById(R.id.show_ui_slide_show_note_next);
			if (nextButton != null) {
				final int documentLength = this.core.getDocumentHolder().session.document.getSlideCount() - 1;
				final boolean isCurrentSlideReachableNext = currentSlide < documentLength;
				nextButton.setEnabled(isCurrentSlideReachableNext);
			}

		} else {
			final int documentLength = this.core.getDocumentHolder().session.document.getSlideCount();

			isCurrentSlideReachablePrev = !this.core.isOnFirstVisibleSlide();

			// find the last slide that is shown in the slide show
			final ShowDocSession session = this.core.getDocumentHolder().session;
			// Unless hidden slides are shown, the last visible slide is found by scanning from the
			// end. With 6 slides where 4 and 5 are hidden, it is 3, so next is disabled on slide
			// 3. If every slide is hidden, the scan finds none and count - 1 is kept.
			int lastVisibleSlide = session.getSlideCount() - 1;
			if (!this.core.showHidden) {
				for (int i = session.getSlideCount() - 1; i >= 0; i--) {
					Slide candidate = session.getSlide(i);
					if (candidate != null && candidate.isVisible()) {
						lastVisibleSlide = i;
						break;
					}
				}
			}

			final boolean isCurrentSlideReachableNext = lastVisibleSlide != this.core.currentSlide;

			SlideShowControls.setButtonEnabled(this.mSlideShowControls.prevButton,
					currentSlide > 0 && isCurrentSlideReachablePrev);

			final ImageButton noteButton = this.mSlideShowControls.noteButton;
			String noteText = "";

			boolean hasNotes = false;

			Slide slide = this.core.getDocumentHolder().session.getSlide(currentSlide);
			if (slide != null) {
				String p = slide.getNoteText();
				noteText = p == null ? "" : p;

				hasNotes = noteText.equals("") ? false : true;
			}

			SlideShowControls.setButtonEnabled(noteButton, hasNotes);

			SlideShowControls.setButtonEnabled(this.slideShowLaserControls.prevButton,
					currentSlide > 0 && isCurrentSlideReachablePrev);
			SlideShowControls.setButtonEnabled(this.slideShowLaserControls.nextButton,
					currentSlide < documentLength - 1 && isCurrentSlideReachableNext);
		}

	}

	public ImageButton getSlideShowMenuButton() {
		return (ImageButton) findViewById(R.id.show_slideshow_menu_button);
	}

	public View getSlideShowMenuButtonLayout() {
		return findViewById(R.id.show_slideshow_menu_button_layout);
	}

	public SlideShowToolbar getSlideShowLaserControls() {
		return this.slideShowLaserControls;
	}

	public InkToolbar getSlideShowInkControls() {
		return this.slideShowInkControls;
	}

	public void createSlideShowLaserSPopup() {
	}

	public void setSlideShowLaserSPopupData(int selID, Object tagData) {
	}

	/**
	 * Creates the controller only once, so repeated calls keep the same instance.
	 */
	public void createSlideShowController() {
		if (this.slideShowController == null) {
			this.slideShowController = new SlideShowManager(this);
		}

	}

	public SlideShowManager getSlideShowController() {
		this.createSlideShowController();

		return this.slideShowController;
	}

	public void runAndroidAnimation() {
		this.showTitle(this, false);
	}

	/**
	 * Only tablets toggle the title; the bar is taken to be the parent of the android.R.id.title
	 * view, and nothing happens when that view isn't present.
	 */
	protected void showTitle(final ShowActivity activity, final boolean showtitle) {
		if (this.isTablet) {
			final View titleParent = this.getTitleBar(activity);

			if (titleParent != null) {
				if (showtitle) {
					titleParent.setVisibility(View.VISIBLE);
				} else {
					titleParent.setVisibility(View.GONE);
				}
			}
		}
	}

	private View getTitleBar(final Activity activity) {
		return this.getTitleParent(activity);
	}

	private View getTitleParent(final Activity activity) {
		View parent = null;
		final View title = activity.findViewById(android.R.id.title);

		if (title != null) {
			final ViewParent parent2 = title.getParent();
			if (parent2 instanceof View) {
				parent = (View) parent2;
			}
		}
		return parent;
	}

	/**
	 * In a slide show, up, left, P, Delete and Page Up run the prev action, down, right, N and
	 * Page Down run the next action, and Escape ends the show; each of these is consumed. Other
	 * keys, and every key outside a slide show, go to the superclass.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (this.getModeHandler().isSlideShowMode()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_P:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_PAGE_UP: {
				this.getAction(R.id.show_action_slideshow_prev).action(new ActionParams());
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_N:
			case KeyEvent.KEYCODE_PAGE_DOWN: {
				this.getAction(R.id.show_action_slideshow_next).action(new ActionParams());
				return true;
			}
			case KeyEvent.KEYCODE_ESCAPE: {
				this.endSlideShowMode();
				return true;
			}
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * In normal mode, key code 168 raises the current scale by 0.10 and 169 lowers it, so 1.0
	 * becomes 1.1 or 0.9. Alt+A stops text selection and focuses the action bar home item,
	 * Shift+F5 starts the slide show, Ctrl+P prints and Ctrl+W closes.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (this.getModeHandler().isNormalMode()) {
			switch (keyCode) {
			case 168: {
				ShowZoomController2 controller = this.getViewHandler();
				controller.applyZoom(controller.zoomState.currentScale + 0.10f);
				return true;
			}
			case 169: {
				ShowZoomController2 controller = this.getViewHandler();
				controller.applyZoom(controller.zoomState.currentScale - 0.10f);
				return true;
			}
			}

			if (event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A) {
				final View homeBtn = this.mActionbarManager.findActionbarHomeItem();
				if (homeBtn != null) {
					if (this.getModeHandler().isTextSelectMode()) {
						this.getModeHandler().stopTextSelectMode();
					}

					homeBtn.requestFocus();
					return true;
				}
			}

			if (event.isShiftPressed() && keyCode == KeyEvent.KEYCODE_F5) {
				this.startSlideShowMode();
				return true;
			}

			// isCtrlPressed exists only from API 11, so older platforms skip the Ctrl shortcuts.
			if (android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
				if (event.isCtrlPressed()) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_P: // print
						// Ctrl+Shift+P is consumed without printing.
						if (!event.isShiftPressed()) {
							final Action2 action = this.getAction(R.id.show_action_print);
							action.action(new ActionParams());
						}
						return true;
					case KeyEvent.KEYCODE_W: // close
						this.finish();
						return true;
					default:
					}
				}
			}

		} else if (this.getModeHandler().isSlideShowMode()) {
			// In a slide show Alt+A focuses the menu button only while the controls are hidden,
			// and the key still goes on to the superclass.
			if (event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A
					&& this.getSlideShowControls().getVisibility() == View.GONE) {
				this.getSlideShowMenuButton().requestFocus();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// ////////////////////////////////////////////////
	//
	// SLIDE NOTE
	//
	// ////////////////////////////////////////////////

	public void updateNoteText() {
	}

	/**
	 * 30 000 ms before the posted fade-out task runs.
	 */
	private static final long TimeoutTime = 30 * 1000;

	/**
	 * Removing before posting makes every call restart the full 30 second countdown instead of
	 * stacking several pending tasks.
	 */
	public void restartTimeOutWithFadeOut() {
		if (this.mTimeOutFadeOutScheduler == null) {
			this.mTimeOutFadeOutScheduler = new ShowActivity$5(this);
		}
		this.getHandler().removeCallbacks(mTimeOutFadeOutScheduler);
		this.getHandler().postDelayed(mTimeOutFadeOutScheduler, TimeoutTime);
	}

	public void removeTimeOutWithFadeOut() {
		this.getHandler().removeCallbacks(mTimeOutFadeOutScheduler);
	}

	public boolean isTabletMode() {
		return this.isTablet;
	}

	/**
	 * Before any session exists, the superclass decides.
	 */
	@Override
	public boolean isDRMFile() {
		ShowDocSession session = this.getCore().getDocumentHolder().session;

		if (session != null) {
			return session.getFlag("drm_file", false);
		} else {
			return super.isDRMFile();
		}
	}

	/**
	 * PPT files map to 301, with POT as 302 and PPS as 303; PPTX files map to 304, with POTX as
	 * 305 and PPSX as 306; any other format gives -1. For example, a ".ppsx" name gives 306 if the
	 * extension lookup maps it to PPSX.
	 */
	protected int getDocumentFilterType(String fileName) {
		ShowFileExtension extension = ShowFileExtension.fromFileName(fileName);
		ShowFormat format = extension.format;
		int filterType = -1;
		if (format == ShowFormat.PPT_FORMAT) {
			if (ShowFileExtension.POT.equals(extension)) {
				filterType = 302;
			} else if (ShowFileExtension.PPS.equals(extension)) {
				filterType = 303;
			} else {
				filterType = 301;
			}
		} else if (format == ShowFormat.PPTX_FORMAT) {
			if (ShowFileExtension.POTX.equals(extension)) {
				filterType = 305;
			} else if (ShowFileExtension.PPSX.equals(extension)) {
				filterType = 306;
			} else {
				filterType = 304;
			}
		}
		return filterType;
	}

	@Override
	public int getType() {
		return 3;
	}

	/**
	 * Return an application name of the current process.
	 */
	@Override
	public String getApplicationName() {
		return getString(R.string.tfshow);
	}

	@Override
	public boolean isSesameSaveEnabled() {
		return ShowPreferences.getSesameSave(this);
	}

	/**
	 * The menu id isn't passed on; every menu item gets the same kind of listener bound to this
	 * activity.
	 */
	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(final int menuid) {
		return new ShowActivity$6(this);
	}

	/**
	 * Caches the main views after the layout is set; an id missing from the chosen layout leaves
	 * its field null. A null uiScreen makes changeActiveSlideView_WithoutTransition skip the frame
	 * work and only handle zoom.
	 */
	protected void initializeView() {
		ShowLog.logCheckTime("[ShowActivity] initializeView");
		flowSlideView = (FlowSlideView) findViewById(R.id.show_ui_flow);
		previewSlideView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
		uiScreen = (FrameLayout) findViewById(R.id.show_ui_screen);
		flowViewScroller = (FlowViewScroller) findViewById(R.id.show_ui_flow_scroller);
		slideViewScroller = findViewById(R.id.show_ui_screen_scroller);
		handlerButton = findViewById(R.id.show_slides_handler_button);
	}

	/**
	 * Created once with fixed flags and reused for all input.
	 */
	public ShowInputDispatcher getInputHandler() {
		if (inputHandler == null) {
			inputHandler = new ShowInputDispatcher(this, true, false, true);
		}
		return inputHandler;
	}

	/**
	 * On API 11 and later the slide and drawer views render in software layers; the position
	 * argument isn't used.
	 */
	protected void disableHardwareAccelator(final int position) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final View view = this.findViewById(R.id.show_ui_slide);
			if (view != null) {
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			final View drawerView = this.findViewById(R.id.show_drawer);
			if (drawerView != null) {
				drawerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

	}

	public boolean clearFocusView() {
		return false;
	}

	public void resetFocus() {
		if (this.finderView != null && this.finderView.getVisibility() == View.VISIBLE) {
			this.finderView.clearFocus();
		}
	}

	/**
	 * With no core, comments count as shown.
	 */
	public boolean isShowAllComments() {
		return (core != null) ? core.dirty : true;
	}

	public ShowCommentUiManager getCommentUIManager() {
		if (commentUIManager == null)
			commentUIManager = new ShowCommentUiManager(this);
		return commentUIManager;
	}

	/**
	 * Hides the menu button first in every case. At depth 0 it toggles the controls, and showing
	 * them also restarts the fade-out timer and refreshes the navigation buttons. At depth 2 it
	 * hides the controls and shows the laser toolbar. Other depths only hide the button.
	 */
	public void slideShowMenu() {
		SlideShowControls ssc = this.getSlideShowControls();

		this.setSlideShowControlButtonVisibility(View.GONE);
		switch (this.modeHandler.currentSlideToolbarDepth) {
		case 0:
			if (ssc.getVisibility() != View.VISIBLE) {
				this.setSlideShowControlButtonVisibility(View.GONE);
				ssc.setVisibility(View.VISIBLE);

				this.restartTimeOutWithFadeOut();
				this.updateSlideShowNavigationState();
			} else {
				ssc.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (ssc.getVisibility() == View.VISIBLE) {
				this.setSlideShowControlButtonVisibility(View.GONE);
				ssc.setVisibility(View.GONE);
			}

			SlideShowToolbar ssl = this.getSlideShowLaserControls();
			ssl.controls.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void notePadDelete() {
		NotepadController npc = this.getSlideShowController().getNoteController();
		npc.selectPenStyle(0);
	}

	public void notePadDeleteaAll() {
		NotepadController npc = this.getSlideShowController().getNoteController();
		npc.clearShapes();
		npc.updateButtonState();
	}

	/**
	 * Returns from the ink tools to the main controls: the ink toolbar hides, pen style 4 is
	 * selected, the fade-out timer restarts and the toolbar depth goes back to 0.
	 */
	public void notePadExit(final int slideShowToolStyle) {
		this.getSlideShowControls().setVisibility(View.VISIBLE);

		NotepadController npc = this.getSlideShowController().getNoteController();
		npc.setToolbarVisibility(View.GONE);
		npc.selectPenStyle(4);

		this.restartTimeOutWithFadeOut();
		this.modeHandler.currentSlideToolbarDepth = 0;
	}

	public boolean isPrivateMode() {
		return false;
	}

	public void createSlideShowPenSPopup() {
	}

	public void initSlideShowLaserSPopupData() {
	}

	/**
	 * Selection ids 1 to 3 select the pen style with the same number; other ids are ignored, and
	 * tagData isn't read.
	 */
	public void setSlideShowSPopupData(int selID, Object tagData) {

		NotepadController npc = this.getSlideShowController().getNoteController();
		switch (selID) {
		case 1:
			npc.selectPenStyle(1);
			break;
		case 2:
			npc.selectPenStyle(2);
			break;
		case 3:
			npc.selectPenStyle(3);
			break;
		}
	}

	public void setPrivateMode(boolean b) {
	}

	/**
	 * Stores the new manager in frManager before returning it, so getFindReplaceManager returns
	 * the latest one; the text collector and selector come from overridable factories.
	 */
	protected FindReplaceManager createFindReplaceManager(SimpleShowDocument simpleDoc, ShowDoc document) {
		frManager = new FindReplaceManager(this.createTextModelManager(simpleDoc, document),
				this.createTextSelectionProcessor());
		Log.d("find/replace", "create find replace text manager");
		return this.frManager;
	}

	protected SlideTextCollector createTextModelManager(final SimpleShowDocument simpleDoc,
			final ShowDoc document) {
		return new SlideTextCollector(simpleDoc, document);
	}

	protected SearchResultSelector createTextSelectionProcessor() {
		return new SearchResultSelector();
	}

	public FindReplaceManager getFindReplaceManager() {
		return this.frManager;
	}

	protected void findKeyword() {
	}

	/**
	 * Runs on a new minimum-priority background thread, so the call returns at once.
	 */
	public void updateSimpleDocument() {
		Thread thread = new Thread(new ShowActivity$7(this));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Both this and updateThumbnail start work only when snapshots are used and canMakeThumbnail
	 * allows it; useSnapshot returns true here but subclasses can override it.
	 */
	public void updateSizeInformation() {
		if (this.useSnapshot() && this.canMakeThumbnail()) {
			new ShowActivity$8(this, this).start();
		}
	}

	public void updateThumbnail(final int slideIndex) {
		if (this.useSnapshot() && this.canMakeThumbnail()) {
			new ShowActivity$9(this, slideIndex, this).start();
		}
	}

	/**
	 * Needs a loaded session document. It builds the find/replace manager and sets the slide
	 * show's auto advance from the same simple document.
	 */
	protected void createSimpleShowDoc() {
		ShowFilterLoader loader = new ShowFilterLoader();
		SimpleShowDocument simpleDoc = loader.createFilter(this);

		createFindReplaceManager(simpleDoc, this.getCore().getDocumentHolder().session.document);
		setTransitionExistance(this.getSlideShowController(), simpleDoc);
	}

	/**
	 * autoAdvance becomes true as soon as any element has a non-null note: with 3 elements and a
	 * note on the second, the loop stops after two checks. No elements leaves it false. Every
	 * element is cast to TextElement.
	 */
	private void setTransitionExistance(SlideShowManager slideShowController,
			SimpleShowDocument showDoc) {
		boolean hasTransition = false;

		for (int i = 0; i < showDoc.getElementCount(); i++) {
			if (((TextElement) showDoc.getElement(i)).note != null) {
				hasTransition = true;
				break;
			}
		}
		slideShowController.autoAdvance = hasTransition;
	}

	public boolean isPortrait() {
		return this.portrait;
	}

	/**
	 * Adds the view to show_ui_main when that is a ViewGroup. The lp argument isn't passed to
	 * addView, so the child keeps its own params or gets the parent's defaults.
	 */
	public boolean addChildView(View view, ViewGroup.LayoutParams lp) {
		boolean result = false;

		View mainView = findViewById(R.id.show_ui_main);
		if (mainView instanceof ViewGroup) {

			ViewGroup view1 = (ViewGroup) mainView;
			view1.addView(view);

			result = true;
		}

		return result;
	}

	/**
	 * Returns true whenever show_ui_main is a ViewGroup, whether or not the view was one of its
	 * children.
	 */
	public boolean removeChildView(View view) {
		boolean result = false;

		View mainView = findViewById(R.id.show_ui_main);
		if (mainView instanceof ViewGroup) {
			ViewGroup view1 = (ViewGroup) mainView;
			view1.removeView(view);

			result = true;
		}

		return result;
	}

	/**
	 * The button is updated only when the controls exist; otherwise initSlideShowControls applies
	 * the flag later.
	 */
	protected void setEnableDualScreenMode(boolean enable) {
		this.screenCastFlag = enable;
		if (this.mSlideShowControls != null) {
			SlideShowControls.setButtonEnabled(this.mSlideShowControls.dualScreenButton, this.screenCastFlag);
		}
	}

	/**
	 * Does something only during a slide show. When visible and in presenter mode, the
	 * presentation is created on first need from the selected live video route and shown. In every
	 * other case an existing one is dismissed and dropped, so the next start creates it again.
	 */
	public void setVisiblePresentation(boolean visible) {
		if (this.getModeHandler().isSlideShowMode()) {
			boolean start = visible && this.isPresenterMode;
			if (start) {
				if (this.presentation == null) {
					MediaRouter mediaRouter = (MediaRouter) this.getSystemService(Context.MEDIA_ROUTER_SERVICE);
					MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
					this.createPresentation(routeInfo);
				}
				this.presentation.show();
			} else {
				if (this.presentation != null) {
					this.presentation.dismiss();
					this.presentation = null;
				}
			}
		}
	}

	Presentation presentation = null;

	/**
	 * Without a presentation display nothing is created and the field stays null. Otherwise the
	 * native slide view learns the external display's size, gets a new SurfaceView as its dual
	 * view, and that surface fills a Presentation on that display.
	 */
	private void createPresentation(MediaRouter.RouteInfo routeInfo) {
		Display pd;
		if (routeInfo != null) {
			pd = routeInfo.getPresentationDisplay();
		} else {
			pd = null;
		}

		if (pd != null) {
			Point point = new Point();
			pd.getSize(point);

			SlideShowView ssv = (SlideShowView) this.findViewById(R.id.show_drawable_native_slide_view);
			ssv.setDualViewWidth(point.x);
			ssv.setDualViewHeight(point.y);

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);

			SurfaceView view = new SurfaceView(this);
			ssv.setDualView(view);
			this.presentation = new Presentation(this, pd);
			this.presentation.addContentView(view, lp);
		}
	}

	public boolean isScreenCast() {
		return this.screenCastFlag;
	}

	public boolean isPresenterMode() {
		return isPresenterMode;
	}

	public void setPresenterMode(boolean flag) {
		isPresenterMode = flag;
	}

	public PreviewSlideView getPreviewSlideView() {
		return previewSlideView;
	}

	public FlowSlideView getFlowSlideView() {
		return flowSlideView;
	}

	public FlowViewScroller getFlowViewScroller() {
		return flowViewScroller;
	}

	protected FrameLayout getShowUIScreen() {
		return uiScreen;
	}

	public void setHandlerButtonVisibility(int visibility) {
		handlerButton.setVisibility(visibility);
	}

	public void setIsStateDocReady(boolean isStateDocReady) {
		this.isStateDocReady = isStateDocReady;
	}

	/**
	 * After the document's slide size is known, the flow view reloads its bitmap storage details
	 * and the grid takes its aspect ratio from the slide size: 960 by 540 gives about 1.78. The
	 * header font is refreshed last.
	 */
	protected void initSizeInformationFromDocument() {
		((FlowSlideView) this.findViewById(R.id.show_ui_flow)).onBitmapStorageChanged();

		final PreviewSlideView gridView = ((PreviewSlideView) this
				.findViewById(R.id.show_ui_slidesview));
		final Dimension size = gridView.activity.getBitmapStorage().slideSize;

		gridView.aspectRatio = (float) size.width / (float) size.height;
		// the document's slide size changes the fit scale: once the page is laid out, the next
		// update fits the slide again
		if (this.getViewHandler().zoomState.viewWidth > 0) {
			this.getViewHandler().zoomState.needsLayout = true;
		}
		
		this.getViewProvider().updateHeaderFont();
	}

	/**
	 * True once the snapshot manager holds a snapshot.
	 */
	public boolean hasSnapshot() {
		return SnapshotManager.getInstance().snapshot != null;
	}

	public boolean useSnapshot() {
		return true;
	}

	public void setEmptyPresentation(boolean empty) {
		this.emptyPresentation = empty;
	}

	public boolean isEmptyPresentation() {
		return emptyPresentation;
	}
	
	public void startFreeDrawMode() {
		
	}
	
	public void endNoteInput() {
	}
	
	public void updateUIInFreeDraw(int slideId) {
		
	}
	
	/**
	 * With all, every scribble shape is removed and the method returns early when there are none;
	 * this branch doesn't notify or redraw. Otherwise the selected shape is removed, the active
	 * slide's id is reported to updateUIInFreeDraw, and the panel redraws.
	 */
	public void deleteShapeInFreeDraw(boolean all) {
		ScribbleSlideView view = (ScribbleSlideView) this.findViewById(R.id.show_ui_directdraw_panel);

		if (all) {
			ScribbleShape[] shapes = view.getShapes();
			
			if (shapes == null || shapes.length == 0) {
				return;
			}

			for (ScribbleShape shape : shapes ) {
				view.removeShape(shape);
			}
			
		} else {
			ScribbleShape shape = view.getSelectedShape();
			view.removeShape(shape);

			Slide slide = this.getActiveSlide();
			int slideId = slide.slideId;
			this.updateUIInFreeDraw(slideId);
			
			view.invalidate();
		}

	}
	
	public ShowUndoManager getUndoSupport() {
		return null;
	}

	public void endFreeDrawMode() {
		
	}

	public void endCropAction() {
		
	}

	/**
	 * Disabled buttons are drawn at 40 percent opacity so they look inactive.
	 */
	protected void setBtnEanble(View btn, boolean enable) {
		btn.setEnabled(enable);
		btn.setAlpha(enable ? 1.0f : 0.4f);
	}
	
	public CommentController getCommentManager() {
		if (commentManager == null)
			commentManager = new CommentController(this);
		return commentManager;
	}

	public void updateUndoSupportState(boolean updateMenu) {
	}

	public void updateToolbarSaveButtonState() {
	}

	public void updateActionbarMenu() {
	}

	public void updateActionbarMenu(boolean unv) {
	}
	
	/**
	 * Finishes and drops the action mode, refreshes the action bar menu, and applies a zoom that
	 * was held back while the mode was open.
	 */
	public void endActionMode() {
		if (this.actionMode != null) {
			this.actionMode.finish();
			this.actionMode = null;
		}
		this.updateActionbarMenu();

		if (this.getViewHandler().isZoomPending()) {
			this.getViewHandler().refreshZoom();
		}
	}

	/**
	 * The copy item follows the argument; when DeviceUtil's device check matches, a hidden copy
	 * item is also disabled. The share item is always made visible.
	 */
	public void updateActionModeVisible(boolean copy) {
		if (this.actionMode != null) {
			MenuItem item = this.actionMode.getMenu().findItem(R.id.show_action_copy);
			if (item != null) {
				item.setVisible(copy);

				if (DeviceUtil.isEjanDevice(this) && !copy) {
					item.setEnabled(false);
				}
			}

			item = this.actionMode.getMenu().findItem(R.id.show_action_share);
			if (item != null) {
				item.setVisible(true);
			}
		}
	}
	
	/**
	 * Needs an open action mode with a copy item, or it throws NullPointerException; true when the
	 * copy item's visibility differs from mNeedHTML.
	 */
	public boolean isTextModeChanged(boolean mNeedHTML) {

		MenuItem item = this.actionMode.getMenu().findItem(R.id.show_action_copy);
		return item.isVisible() != mNeedHTML;
	}

	public void updateTouchSpanItemState() {

	}

	public void showDrawingTracker() {
	}

	public int getNoteViewHeight() {
		return 0;
	}

	public void setOnPositionChangeListener(final PositionListener positionListener) {
		mPositionChangeListener = positionListener;
	}
	
	/**
	 * Switches for the page counter and zoom toasts; both start on.
	 */
	private boolean mShowPageToast = true;
	private boolean mShowZoomToast = true;
	
	public void setShowPageToast(final boolean show) {
		mShowPageToast = show;
	}
	
	public void setShowZoomToast(final boolean show) {
		mShowZoomToast = show;
	}
	
	protected boolean isSdkErrorHandling = false;
	
	public void setErrorHandling(final boolean isErrorHandling) {
		isSdkErrorHandling = isErrorHandling;
	}
	
	public boolean isSdkErrorHandling() {
		return isSdkErrorHandling;
	}

	/**
	 * Called from initializeCoreElements during onCreate; what it returns becomes the mode handler
	 * for the whole activity.
	 */
	protected abstract ShowViewController createSelectModeHandler();
}
