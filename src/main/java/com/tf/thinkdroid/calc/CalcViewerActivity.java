/*
 * Shows a spreadsheet workbook for reading only and ties the loader, the book model, the sheet
 * view and the action bar together. createDocumentImporter builds a CalcDocumentLoader. That
 * loader's callbacks (rowBlockLoaded, aSheetLoaded, bookLoaded, allLoaded, onLoadCompleted) decide
 * when showFirstView runs. showFirstView in turn runs initFirstViewWithModel, which attaches the
 * book to the BookView and fills the action-bar sheet list. Events from the book and the views
 * enter propertyChange, which moves them to the UI thread, dispatches them in handlePropertyChange
 * and then passes them on to propSupport listeners such as the SurfaceBookView. Shared state
 * includes the status bit flags, the set of sheets already shown, and visibleSheetIndexList, which
 * maps action-bar list positions to sheet indexes.
 */
package com.tf.thinkdroid.calc;

import javax.swing.undo.UndoManager;
import com.tf.calc.doc.CalcAppInfo;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.tf.base.DebugLog;
import com.tf.base.measure.Measure;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.CVFilterItemList;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.LoadListener;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.action.CalcExporter;
import com.tf.thinkdroid.calc.action.CopyAction2;
import com.tf.thinkdroid.calc.action.FallbackAction;
import com.tf.thinkdroid.calc.action.FreezePanesAction;
import com.tf.thinkdroid.calc.action.FullScreenAction;
import com.tf.thinkdroid.calc.action.GoToCellAction;
import com.tf.thinkdroid.calc.action.LayoutMetrics;
import com.tf.thinkdroid.calc.action.MoveSelectionAction;
import com.tf.thinkdroid.calc.action.OpenExternalAction;
import com.tf.thinkdroid.calc.action.OpenPreferencesAction;
import com.tf.thinkdroid.calc.action.PrintListener;
import com.tf.thinkdroid.calc.action.RefreshPreferencesAction;
import com.tf.thinkdroid.calc.action.SaveToFileAction;
import com.tf.thinkdroid.calc.action.ScrollKeyAction;
import com.tf.thinkdroid.calc.action.ShareAction;
import com.tf.thinkdroid.calc.action.ShareAction2;
import com.tf.thinkdroid.calc.action.ShareDocumentAction;
import com.tf.thinkdroid.calc.action.ToggleCommentsAction;
import com.tf.thinkdroid.calc.action.ToggleUiVisibilityAction;
import com.tf.thinkdroid.calc.action.ZoomDialogAction;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.util.MemoryAllocator;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.DrawContext;
import com.tf.thinkdroid.calc.view.SheetNavigationAdapter;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calc.view.ThumbnailSettings;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.CellPosition;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.KeyEventHandler;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.PasswordDialog;
import com.tf.thinkdroid.common.text.FontNameLoader;
import com.tf.thinkdroid.common.util.ActionBarUtil;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.PrintableUtil;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.pdf.export.PdfExportConfig;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.print.tfmp.PrintRequest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A view of Calc for only viewing.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CalcViewerActivity extends TFActivity implements

		LoadListener, CalcEventNotifier, WidgetListener, PropertyChangeListener {

	/**
	 * Log tag used by the static log helpers and by the debug-only Log.d calls throughout the
	 * activity.
	 */
	public static final String TAG = "Calcdroid";

    /** The action id for send original. */
	static int SEND_ORIGINAL_FILE=0;
    /**
     * a static boolean that represents whether Calcdroid is loaded with PDF export library
     */
    private static final boolean IS_LOADED_PDF_LIB;
    /** The action id for send pdf. */
    static int SEND_PDF;
    /** The action id for send image. */
    static int SEND_IMAGE;
    
    /** The array resource of the send items. */
    private static int SEND_ITEMS;

    /**
     * Holds what getLastNonConfigurationInstance returned in onCreate until onRestoreInstanceState
     * clears it. While it is a RetainedState, restore reuses the kept book instead of waiting for
     * a new load.
     */
    private Object lastInstance;
    /**
     * Taken from surfaceBookView in initBookView and null before that, which is why key and zoom
     * handling check it before use.
     */
    public BookView calcView;
    public SurfaceBookView surfaceBookView;
    /**
     * Created lazily by handleFindKey, by expanding the search item, or on first use; several
     * paths check it for null before calling it.
     */
    protected FindController findHandler;
    
    static {
        // From API level 19 on, PDF export is always available.
        IS_LOADED_PDF_LIB = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? TfPdfWriter.isLoadedPdfLib() : true;
        // SEND_PDF and SEND_IMAGE are positions in the SEND_ITEMS list. With the PDF library,
        // original is 0, PDF is 1 and image is 2. Without it, PDF becomes -1 so no list position
        // can match it, and image moves up to 1.
        SEND_PDF = IS_LOADED_PDF_LIB ? 1 : -1;
        SEND_IMAGE = IS_LOADED_PDF_LIB ? 2 : 1;
        // The chosen array resource must list its items in the order that the position constants
        // above assume.
        SEND_ITEMS = IS_LOADED_PDF_LIB? R.array.send_items : R.array.send_items_without_pdf;
    }

    /** The ids for status field. */
	public static final int FLAG_LOADED = 0x100, FLAG_LOAD_FAIL = 0x200, FLAG_SHAPE_LIST_CHANGE = 0x400;
	public static final int FLAG_OUT_OF_MEMORY_VIEW = 8;

	/** The flags of status field. */
	protected static final int FLAG_ACTION_MAP_INITED = 1;
	/**
	 * Bit flags kept in the status int: FLAG_ACTION_MAP_INITED is 1, FLAG_LOADING is 2 and
	 * FLAG_SHOW_HIDDEN_SHEETS is 4, so the three never overlap.
	 */
	protected static final int FLAG_LOADING = 2;
	/**
	 * Keys for the Bundle written by onSaveInstanceState and read back by onRestoreInstanceState.
	 */
	protected static final String STATE_FULLSCREEN = "fullScreen";
	protected static final String STATE_DOC_FILENAME = "docFilename";
	protected static final String STATE_ACTIVATION = "activationStatus";
	protected static final String STATE_SHOWN_SHEETS = "shownSheets";

	/** The dialog ids */
	protected static final int DIALOG_LOADING_DOC = 0x102;
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog. The password dialog is wired
	 * to the current importer when it is created.
	 */
	public static final int DIALOG_PASSWORD = 0x103;
	public static final int DIALOG_PASSWORD_INCORRECT = 0x104;
	public static final int DIALOG_TEXT_ENCODING = 0x105;
	public static final int DIALOG_CANNOT_OPEN_ENCRYPTED_DOCUMENT = 0x106;
    /**
     * Shown when the integrated send menu item is chosen; it lists the SEND_ITEMS entries.
     */
    public static final int DIALOG_INTEGRATED_SHARE = 0x107;

    /**
     * Built by createGoToDialog, which asks for a cell reference.
     */
    public static final int DIALOG_GO = 0x108;

	/**
	 * The flag for showing hidden sheets.
	 */
	protected static final int FLAG_SHOW_HIDDEN_SHEETS = 1 << 2;

	/** The book of this activity. */
	public Workbook2 book;

	/** The set of shown sheets. */
    private AbstractSet shownSheets = new HashSet();
    /**
     * FindCallback objects whose onDismiss is called when the orientation changes. The list is
     * only added to on the UI thread, through addOrientationChangeListener.
     */
    private AbstractList orientationListeners = new ArrayList();
    /**
     * Set true by initViewAfterLoading and by allLoaded. It gates thumbnail creation, the
     * sheet-name list and the manual activeSheet event in changeSheet.
     */
    private boolean loadComplete = false;
    /**
     * True once showFirstView has run. It controls the progress indicators in onResume and whether
     * the send and search menu items are visible.
     */
    private boolean showFirstView = false;
    /**
     * Index of the last sheet loaded so far, or -1 before any. setUpActionBarSheetNames lists
     * sheets 0 through this index.
     */
    public int loadingSheetIndex = -1;
    protected boolean isPrintable = false;
    protected boolean DRM_READ_ONLY = false;
    /**
     * When true, each sheet gets the default zoom the first time it is shown, and loading opens on
     * the first visible sheet rather than the stored active one.
     */
    private boolean showBeginningOfBook = true;
    public ListView getAutoFilterListView() {
		return autoFilterListView;
	}

	/**
	 * Inflated in initWidgets. It is shown by adding it to calcWindow and hidden by removing it,
	 * not just by changing its visibility.
	 */
	protected ListView autoFilterListView = null;

    public ViewGroup getCalcWindow() {
		return calcWindow;
	}

	/**
	 * The shapes currently selected, or null when none are. changeShapeSelection sets it back to
	 * null when the last shape is removed.
	 */
	protected ShapeList selectedShapes;
    /**
     * While true, "shapeSelection" events are ignored in handlePropertyChange.
     */
    protected boolean blockShapeSelection = false;
    public BookView getCalcView() {
		return calcView;
	}

    /**
     * Created on the first setUpActionBarSheetNames call that has a file name, and updated in
     * place on later calls.
     */
    private SheetNavigationAdapter navigationAdapter = null;

    /**
     * Maps a drop-down position to a workbook sheet index. For example, with sheets 0, 1 and 2
     * where sheet 1 is hidden and hidden sheets are not shown, the list is [0, 2], so position 1
     * selects sheet 2. changeSheet and updateActionbarSpinner both rely on it being current.
     */
    private ArrayList visibleSheetIndexList = new ArrayList();

    public SearchView searchView = null;
    public Menu actionBarMenu = null;
    /**
     * Set by startActionMode; isActionMode and changeSelectedShape test it for null.
     */
    public ActionMode actionMode = null;
    /**
     * The filter whose drop-down is open. It is set by visibleAutoFilterListView and read by the
     * sort and filter handlers that follow an item click.
     */
    public AutoFilterItem activeFilter = null;

    /**
     * A boxed Boolean; isShownAllComments reads null as false.
     */
    private Boolean showAllComments = false;
    /**
     * Installed font names read in onCreate. initFirstViewWithModel copies them into the book on a
     * separate thread.
     */
    protected Set fontNameListFromLocal = null;

    /** Handles messages from other threads on the main thread. */
	protected Handler calcHandler;

	/**
	 * Creates the handler only once, so every post goes to the same handler. getHandler also calls
	 * this, so posting works even before onResume.
	 */
	public void createHandler() {
		if (calcHandler == null) {
            calcHandler = new CalcViewerActivity$1(this);
        }
	}

    public void removeLoaderDialogs() {
        // Discards the cached password dialog, so the next showDialog builds a new one bound to
        // whatever importer exists then.
        removeDialog(DIALOG_PASSWORD);
    }

	/**
	 * Created by createDocumentImporter and set back to null in onLoadCompleted. Its stopped flag
	 * follows onStop and onStart while loading.
	 */
	protected CalcDocumentLoader importer;
	/**
	 * Bit set of the FLAG_ values, changed only through addStatus and clearStatus.
	 */
	private int status;
    public boolean mSaveKey = false;
    /**
     * When false, showZoomToast shows nothing; setShowZoomToast changes it.
     */
    private boolean mShowZoomToast = true;
    /** The zoom values. */
	protected float[] zoomValues;
	/** The default zoom value. */
	protected float defaultZoom;

	/** The zoom control. */
	protected ZoomControls zoomControls;
	/** The layout of the bottom panel. */
	protected ViewGroup bottomPanel;

	/** The calc panel which contain all widgets except action bar. */
	protected ViewGroup calcWindow;

	private Bundle thumbnailRegion;
	/**
	 * Timestamp taken at onCreate; the lifecycle log lines subtract it to report elapsed
	 * milliseconds.
	 */
	protected long time;

	/**
	 * Run once by onLoadCompleted if set; onSurfaceDrawed sets it so a thumbnail is saved after
	 * loading.
	 */
	public ActionCallback loadComplateListener;

	/** The global action state manager. */
	protected ConditionRegistry uiStateManager;

	/** The UI controller. It updates the status of the UI widgets. */
	protected CalcPanelController uiManager;

	/**
	 * Created in onPostCreate. propertyChange forwards events to its listeners; surfaceBookView is
	 * added in initPropertyChangeListener and removed in onDestroy.
	 */
	protected PropertyChangeSupport propSupport;

    // It is the User Interface flag.
    public boolean showingKeyboard = false;
    public static final int ICS_API_LEVEL = 14;
    public static final int HONEYCOMB_API_LEVEL = 11;
    /**
     * Set in onPostCreate from DeviceUtil.isEjanDevice.
     */
    public static boolean IS_EJAN_BUILD = false;

    public boolean isLoadComplete(){
    	return loadComplete;
    }

    /**
     * Reads the out-of-memory view flag from the ContextManager type context for getType();
     * continueOutOfMemoryView sets the same flag.
     */
    public boolean isOutOfMemoryViewMode(){
    	return ContextManager.getInstance().getTypeContext(getType()).isOutOfMemoryViewMode();
    }

	/**
	 * Called when the activity is created.
	 *
	 * @param savedInstanceState The saved instance state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // PDF export is switched off and the application name set before delegating; the
	    // two-argument onCreate switches PDF export off again.
	    PdfExportConfig.setEnabled(false);
		CalcAppInfo.setApplicationName(getApplicationName());
		// An action bar is requested only on Honeycomb or later.
		onCreate(savedInstanceState, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	@Override
	public int getLayoutID() {
		return R.layout.calc_viewer_layout;
	}

	/**
	 * Called when the activity is created.
	 *
	 * @param savedInstanceState The saved instance state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, boolean hasActionBar) {
		DebugLog.log("CalcViewerActivity.onCreate()");
        time = System.currentTimeMillis();
        PdfExportConfig.setEnabled(false);

		if (DebugLog.isDebug()) {
			Log.d(TAG, "onCreate(Bundle,int,boolean): " + this + " (" + savedInstanceState + ")");
		}

        // The title bar is dropped on small pre-Honeycomb screens. It is requested before
        // super.onCreate, because window features must be requested before content is added.
        if(DisplayUtils.isSmallScreen(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        isPrintable = PrintableUtil.isPrintable(this);
        showFirstView = false;
        ActivityHelper.setup(this);
		super.onCreate(savedInstanceState, hasActionBar);
		DebugLog.log("TFActivity.onCreate() end.. - " + (System.currentTimeMillis() - time));
		// Replaces the shared CalcMemoryManager instance on every create.
		CalcMemoryManager.setInstance(new CalcMemoryManager(new MemoryAllocator()));

		Resources res = getResources();
		// initialize the variables for zooming
		int[] zoomValuesTemp = res.getIntArray(R.array.calc_zoom_values);
		int zoomValuesSize = zoomValuesTemp.length;
		zoomValues = new float[zoomValuesSize];
		for (int i = 0; i < zoomValuesSize; i++) {
			zoomValues[i] = ((float) zoomValuesTemp[i]) / 100;
		}
		// The cast applies before the division, so a default of 75 gives 0.75 rather than integer
		// 0.
		defaultZoom = (float) res.getInteger(R.integer.calc_zoom_default)/100;

		// After a configuration change this returns the RetainedState from
		// onRetainNonConfigurationInstance, so the already loaded book is reused.
		lastInstance = getLastNonConfigurationInstance();
		if (lastInstance instanceof RetainedState) {
			book = ((RetainedState) lastInstance).book;
		}

        thumbnailRegion = new Bundle();

        fontNameListFromLocal = FontNameLoader.getInstalledFontNames(this);

        // Both managers must exist before setBook runs, because setBook hands the book to
        // uiManager.
        uiStateManager = createUIStateManager();
		uiManager = createUIManager();
		if (lastInstance instanceof RetainedState) {
			setBook(book);
		}

		if (DebugLog.isDebug()) {
			Log.d(TAG, "last instance: " + lastInstance);
		}

        // The listener built here is attached to the action bar only later, in
        // setUpActionBarSheetNames, together with the sheet adapter.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        navigationListener = new ActionBar.OnNavigationListener() {
            public boolean onNavigationItemSelected(int i, long l) {
                changeSheet(i);
                // Returns false after switching sheets.
                return false;
            }
        };

        DebugLog.log("CalcViewerActivity.onCreate() end.. - " + (System.currentTimeMillis() - time));

        // Read later by handleFindKey to start a search once the book is loaded.
        String findKey = getIntent().getStringExtra("search-key");
        mFindKey = findKey;
	}

    public void changeSheet(int position) {
        // The cell selection is hidden so the new sheet opens without a highlighted cell.
        calcView.cellSelectionVisible = false;  // hide selected cell after changing the sheet.(like Excel)
        SheetModel oldSheet = book.getActiveSheet();
        // position is the drop-down position, so it is mapped to the real sheet index through
        // visibleSheetIndexList.
        int sheetIndex = (Integer) visibleSheetIndexList.get(position);
        SheetModel sheet = book.getSheet(sheetIndex);

        book.changeActiveSheet(oldSheet, sheetIndex);

        // The activeSheet event is fired here only while loading is incomplete, and recycled once
        // fireEvent returns.
        if (!loadComplete) {
            CVMutableEvent ce = CVMutableEvent.create(book, "activeSheet", oldSheet, sheet);
            fireEvent(ce);
            ce.recycle();
        }
    }

    public int getSheetSize() {
        return visibleSheetIndexList.size();
    }

    ActionBar.OnNavigationListener navigationListener;
    protected String mFindKey;

    public void handleFindKey() {
        // Does nothing for a null or empty key. Otherwise it opens the search bar, makes a new
        // FindController searching the whole book, and jumps to the first match.
        if (mFindKey != null && !mFindKey.isEmpty()) {
            onSearchRequested();
            findHandler = createFindHandler();
            findHandler.setWholeBookSearch(true);
            findHandler.onKeywordChange(mFindKey);
            findHandler.onNext();
        }
    }

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
        DebugLog.log("CalcViewerActivity.onPoseCreate() start.. - " + (System.currentTimeMillis() - time));
		// Setup stops here if an error occurred during super.onPostCreate.
		super.onPostCreate(savedInstanceState);
   Log.i("onPost", "onPost");
		if (isErrorOccured()) {
			return;
		}

        // init the Find & Replace keydown handler.
		mKeyHandler = createKeyHandler();

        ContextManager contextManager = ContextManager.getInstance();
		// Type 1 is the value getType returns, so this ensures the context that
		// isOutOfMemoryViewMode reads exists.
		if(contextManager.getTypeContext(1) == null){
			contextManager.createTypeContext(1);
		}
		// propertyChange forwards every non-activity event to propSupport, so this must exist
		// before events start arriving.
		propSupport = new PropertyChangeSupport(this);

        IS_EJAN_BUILD = DeviceUtil.isEjanDevice(this);

        DebugLog.log("CalcViewerActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - time));
    }

	@Override
	public void onResume() {
        DebugLog.log("CalcViewerActivity.onResume() start.. - " + (System.currentTimeMillis() - time));
		if (DebugLog.isDebug()) {
			Log.d(TAG, "onResume()");
		}

		// The handler is created before super.onResume, so anything posted during resume has
		// somewhere to go.
		createHandler();

		super.onResume();
		if (isErrorOccured()) {
			return;
		}

        ActionBarUtil.reset();

        // A NullPointerException while building the sheet list is caught so resume continues; it
        // is only logged in debug builds.
        try {
            setUpActionBarSheetNames(loadingSheetIndex);
        } catch (NullPointerException e) {
            if (DebugLog.isDebug()) {
                Log.d(TAG, "NullPointerException : onResume()");
            }
        }

		// If external storage is needed but not mounted, an error intent is started for a result.
		// If no activity handles it, a toast is shown and the activity finishes.
		if (!FileNameUtils.isExternalStorageMounted()) {
			if (FileNameUtils.needsExternalStorage(this)) {
                // Finish and send the result with an intent that utilizes the callback
                Intent resultIntent = IntentUtil.createErrorIntent(getString(R.string.tfcalc),
						getString(R.string.msg_insert_sdcard), null, this );
				try {
					IntentUtil.startForResult(this, resultIntent, 4097);
                } catch (ActivityNotFoundException e) {
                    showToastMessage(getString(R.string.msg_insert_sdcard));
                    finish();
                }
			}

		}
        // The progress indicators stay on until the first view of the book has been shown.
        if(!showFirstView) {
            setProgressBarIndeterminateVisibility(true);
            setActionbarProgressIndicator(true);
        } else {
    		setProgressBarIndeterminateVisibility(false);
            setActionbarProgressIndicator(false);
        }

        DebugLog.log("CalcViewerActivity.onResume() end.. - " + (System.currentTimeMillis() - time));
	}

    @Override
    public Handler getHandler() {
        // Builds the handler on demand, so callers can post before onResume runs.
        if(calcHandler == null) createHandler();
        return calcHandler;
    }

    protected KeyEventHandler createKeyHandler() {
		return new FindKeyHandler(this);
	}

	@Override
	public void initializeUI() {

		initBookView();

	}

    /**
     * A thumbnail is only made on destroy once loading has completed.
     */
    @Override
    public boolean canMakeThumbnailOnDestory() {
        // return false if this activity hasn't loaded completely.
        if (loadComplete) {
            return true;
        } else {
            return false;
        }
    }

	@Override
	public void onStop() {
		DebugLog.log("CalcViewerActivity.onStop()");
		// Listeners hear "appStoped" before super.onStop runs.
		CVMutableEvent ce = CVMutableEvent.create(this, "appStoped", null, null);
		fireEvent(ce);
		super.onStop();

		// Setting stopped on the loader pauses it while the activity is not visible; onStart
		// clears it again.
		if ( importer != null ) {
			importer.stopped = true;
			if ( DebugLog.isDebug() ) {
				Log.d(TAG, "loadHandler suspended");
			}
		}
	}

	@Override
	protected void onStart() {
		DebugLog.log("CalcViewerActivity.onStart()");
		super.onStart();

		if ( importer != null ) {
			importer.stopped = false;
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.log("CalcViewerActivity.onDestroy()");
		// Listeners are detached and the render thread stopped before super.onDestroy, so the view
		// no longer receives events afterwards.
		if(propSupport != null)
			propSupport.removePropertyChangeListener(surfaceBookView);

        if(surfaceBookView != null)
            surfaceBookView.stopRenderThread();

        if(book != null && book.notifier != null)
            book.notifier.changeSupport.removePropertyChangeListener(this);

		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(IActionbarManager menu) {

		// Always returns true, so the action-bar menu is always shown.
		return true;
	}

	/**
	 * Handles the ALT+A shortcut and the navigation, zoom and menu keys.
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Alt+A alone, with no Ctrl or Shift, moves focus to the action-bar home item. If there is
        // none, the key falls through to the normal handling below.
        if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A) {
            View homeView = mActionbarManager.findActionbarHomeItem();
            if (homeView != null) {
                homeView.requestFocus();
                return true;
            }
        }

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Arrow keys act only when the sheet view has focus in this viewer. With no visible
			// cell selection they scroll the view; otherwise they move the selection. The key code
			// is passed to the action under "scrollKeyCode" or "moveKeyCode".
			if (!isEditor() && getMainContentView() != null
					&& getMainContentView().hasFocus()) {
				if (calcView!=null && !calcView.isSelectionVisible()) {
					ActionParams p = new ActionParams(4);
					p.put("scrollKeyCode", keyCode);
					doAction(R.id.calc_act_scroll_view, p);
				} else {
					ActionParams p = new ActionParams(4);
					p.put("moveKeyCode", keyCode);
					doAction(R.id.calc_act_move_selection, p);
				}
				return true;
			}
			break;

		// The D-pad centre key always toggles full screen.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			fullScreener.toggle();
			return true;

        // When the action bar is hidden, Menu first leaves full screen. The options menu then
        // opens 300 ms later, after the toggle has had time to bring the bar back.
        case KeyEvent.KEYCODE_MENU:
            if (!getActionBar().isShowing()) {
                fullScreener.toggle();
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        openOptionsMenu();
                    }
                }, 300);
                return true;
            }
            break;

		// Each zoom key press changes the factor by 0.1, for example from 1.0 to 1.1.
		case KeyEvent.KEYCODE_ZOOM_IN:
			if (calcView != null) {
				calcView.setZoomFactor(getZoomFactor() + 0.1f);
				return true;
			}
			break;
			
		case KeyEvent.KEYCODE_ZOOM_OUT:
			if (calcView != null) {
				calcView.setZoomFactor(getZoomFactor() - 0.1f);
				return true;
			}
			break;
		// Page and Home keys scroll whether or not a cell selection is visible.
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case KeyEvent.KEYCODE_MOVE_HOME:
			if (getMainContentView() != null
					&& getMainContentView().hasFocus()) {
					ActionParams p = new ActionParams(4);
					p.put("scrollKeyCode", keyCode);
					doAction(R.id.calc_act_scroll_view, p);
					return true;
			}
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
        // If the UI manager has something it can close, Back closes that instead of leaving the
        // activity.
        if(uiManager.canClose()){
            uiManager.onEnabledChanged(false);
        } else {
            super.onBackPressed();
        }
    }

	/**
	 * {@inheritDoc} This method is overridden to notify the orientation listeners
	 * when the orientation changes.
	 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old orientation is compared before super.onConfigurationChanged runs.
        boolean isChangedOrientation = getOrientation() != newConfig.orientation;
        super.onConfigurationChanged(newConfig);
        // The filter drop-down is hidden on every configuration change because its position was
        // computed in pixels for the old layout.
        setAutoFilterListViewVisible(false);
        if(isChangedOrientation) {
	        int newOrientation = newConfig.orientation;
            for (Iterator i$ = orientationListeners.iterator(); i$.hasNext(); ) {
                FindCallback orientationListener = (FindCallback) i$.next();
                orientationListener.onDismiss();
            }
            if(navigationAdapter != null){
                navigationAdapter.notifyDataSetChanged();
            }
            // Sheet names are redrawn and shape trackers refreshed only when the orientation
            // actually changed.
            calcView.refreshShapeTrackers();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is filled before super.onCreateOptionsMenu runs.
		optionsMenu(menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * This method inflates the menu whether showFirstView is true or false.
	 * SEARCH/SHARE menus are visible only when showFirstView is true.
	 * @param menu
	 * @return whether inflates menu
	 */

	public boolean optionsMenu(Menu menu) {
		// actionBarMenu is stored before updateFreezeButton runs below, because that method
		// returns early while the menu is null.
		getMenuInflater().inflate(R.menu.calc_extended_viewer_menu, menu);
        actionBarMenu = menu;
        registerMenuActions(menu);
		// Send and search appear only once the first view is shown; before then they stay hidden.
		if (showFirstView) {
			final MenuItem sendItem = menu.findItem(R.id.calc_menu_integrated_send);
			if(sendItem != null){
				sendItem.setVisible(true);
			}
			
			final MenuItem searchItem = menu.findItem(R.id.calc_menu_find);
			if(searchItem != null){
				searchItem.setVisible(true);
			}
		} else {
			final MenuItem sendItem = menu.findItem(R.id.calc_menu_integrated_send);
			if(sendItem != null){
				sendItem.setVisible(false);
			}
			
			final MenuItem searchItem = menu.findItem(R.id.calc_menu_find);
			if(searchItem != null){
				searchItem.setVisible(false);
			}
		}
		// Find-next stays hidden; it is handled in onOptionsItemSelected when triggered.
		menu.findItem(R.id.calc_menu_find_next).setVisible(false);
        // Unfreeze is shown only when the active sheet has frozen panes; with no book or sheet yet
        // it is simply hidden.
        if (book == null ||
                book.sheets == null ||
                book.getActiveSheet() == null) {
            menu.findItem(R.id.calc_menu_unfreeze).setVisible(false);
        } else {
            updateFreezeButton();
        }

        final MenuItem search = menu.findItem(R.id.calc_menu_find);
        // Expanding search creates the find controller if needed and lets the view handle action
        // mode. Collapsing clears the highlighted match and resets the keyboard and find-bar
        // state.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem menuitem) {
                if (findHandler == null) {
                    findHandler = createFindHandler();
                }
                calcView.setHandledActionMode(true);
                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem menuitem) {
                if(findHandler != null)
                    findHandler.clearSelecting();
                calcView.setHandledActionMode(false);
                calcView.findBarVisible = false;
                showingKeyboard = false;
                onSystemKeyboardHidden();
                return true;
            }
        });
        searchView = (SearchView) search.getActionView();
        ViewUtils.setupSearchView(this, searchView);
        searchView.setQueryHint(CalcViewerActivity.this.getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // The first text change after the bar opens only marks the find bar visible and does
            // not search; later changes pass the query to the find controller.
            public boolean onQueryTextChange(String query) {
                if (!calcView.findBarVisible) {
                    calcView.findBarVisible = true;
                    return true;
                }

                if(findHandler != null){
                    findHandler.onKeywordChange(query);
                }
                return true;
            }
        });
		return true;
	}


    /**
	 * Handles the find-next, integrated send and unfreeze items,
	 * otherwise it sends the item to super's implementation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Find-next re-applies the current query before moving on, so an edited query is used.
		if (id == R.id.calc_menu_find_next) {
			if (searchView != null) {
                searchView.clearFocus();
                findHandler.onKeywordChange(searchView.getQuery());
                findHandler.onNext();
            }
		} else if (id == R.id.calc_menu_integrated_send) {
			showDialog(DIALOG_INTEGRATED_SHARE);
		} else if (id == R.id.calc_menu_unfreeze) {
			// Unfreeze runs the freeze-panes action with no parameters and then hides its own
			// item.
			getAction(R.id.calc_act_freeze_panes).action(null);
            item.setVisible(false);
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

    @Override
    public boolean onSearchRequested() {
        // Besides the default search handling, this expands the find item in the action bar, if
        // the menu exists.
        super.onSearchRequested();
        if (actionBarMenu != null) {
            actionBarMenu.findItem(R.id.calc_menu_find).expandActionView();
        }
        return true;
    }

    public void addOrientationChangeListener(FindCallback findcallback)
    {
        // The listener list is only changed on the UI thread; calls from other threads are posted
        // as an AddOrientationListenerTask.
        if (isUiThread()) {
            addOrientationListener(findcallback);
        } else {
            getHandler().post(new AddOrientationListenerTask(this, findcallback));
        }
    }

    void addOrientationListener(FindCallback findcallback)
    {
        orientationListeners.add(findcallback);
    }

    public void setActionbarProgressIndicator(boolean flag) {
        IActionbarManager mgr = getActionbarManager();
        if(mgr != null) {
            mgr.setProgressIndicatorVisibility(flag, getOrientation());
        }

    }

	/**
	 * The method returns the current zoom index.
	 *
	 * @return the index.
	 */
	protected int getCurrentZoomIndex() {
		// Returns the largest index whose zoom value is at or below the current zoom; a zoom
		// outside the table counts as the default. With values [0.5, 0.75, 1.0, 1.5] and a zoom of
		// 1.2, the scan from the top stops at index 2.
		int max = zoomValues.length - 1;
		float current = getZoomFactor();
		if (current < zoomValues[0] || current > zoomValues[max])
			current = defaultZoom;
		for (int i = max; i >= 0; i--) {
			if (current >= zoomValues[i])
				return i;
		}
		return max;
	}

	protected void refreshZoomButtonsStatus(float current) {
		// the method adjust the zoom controls as the range of zooming.
		if (!zoomControls.isEnabled()) {
            // A disabled control disables both buttons. Otherwise zoom-in is allowed below the
            // maximum and zoom-out above the minimum.
            zoomControls.setIsZoomInEnabled(false);
            zoomControls.setIsZoomOutEnabled(false);
        } else {
            zoomControls.setIsZoomInEnabled(getMaxZoomFactor() > current);
            zoomControls.setIsZoomOutEnabled(getMinZoomFactor() < current);
        }
	}

	/**
	 * Set the zoomFactor.
	 */
	public void setZoomFactor(float factor) {
        calcView.setZoomFactor(factor);
	}

	/**
	 * Get the current zoomFactor.
	 *
	 * @return the current factor.
	 */
	public float getZoomFactor() {
        // The zoom is stored on the sheet, so each sheet keeps its own zoom.
        return calcView.sheet.getZoom();
	}

	/**
	 * Get the minimum value of the zoom factor.
	 *
	 * @return the value.
	 */
	public float getMinZoomFactor() {
        return calcView.minZoom;
	}

	/**
	 * Get the maximum value of the zoom factor.
	 *
	 * @return the value.
	 */
	public float getMaxZoomFactor() {
		return calcView.maxZoom;
	}

	/**
	 * Get the default value of the zoom factor.
	 *
	 * @return the value.
	 */
	public float getDefaultZoomFactor() {
		return defaultZoom;
	}

	/**
	 * The method is called before the sheet is changed.
	 *
	 * @param sheet the sheet.
	 */
	public void beforeChangeSheet(SheetModel sheet) {
		// The first time a sheet is seen it is remembered, and it gets the default zoom when
		// opening at the start of the book.
		if (!shownSheets.contains(sheet))
        {
            shownSheets.add(sheet);
            if(showBeginningOfBook)
                sheet.setZoom(defaultZoom);
        }
        // Any find highlight from the previous sheet is cleared.
        if(findHandler != null){
            findHandler.clearSelecting();
        }
        // update zoom controls and actions
        if(isSupportZoomControl()){
        	zoomControls.setEnabled(true);
        }
	}
    protected void afterChangeSheet(SheetModel sheet)
    {
        // Find is disabled for sheets whose type is 2.
        IActionbarManager mgr = getActionbarManager();
        if (mgr != null) {
            mgr.setEnabled(
                    R.id.calc_menu_find_group,
                    sheet.getSheetType() != 2);
        }
        // update zoom controls
        if(isSupportZoomControl()){
        	refreshZoomButtonsStatus(getZoomFactor());
        }
    }
    public void onCellSelected(int i, int j)
    {}

    /**
     * The method is called after the loading is completed.
     */
    public void initViewAfterLoading(Workbook2 model) {
		// Full screen is left before the view is set up.
		if (isFullScreenMode()) {
			setFullScreenMode(false);
		}
        // Loading has finished, so every sheet counts as loaded.
        loadingSheetIndex = model.getSheetCount() - 1;
        // While all comments are to be shown, those read with the book are shown too.
        for (int i = 0; isShownAllComments() && i < model.getSheetCount(); i++) {
            for (CalcCell comment : model.getSheet(i).getComments()) {
                comment.visible = true;
                comment.shape.setHidden(false);
            }
        }
        if(!showFirstView) {
            showFirstView();
        }
        SheetModel sheet = model.getActiveSheet();
        // MENU
        beforeChangeSheet(sheet);
        afterChangeSheet(sheet);

        // Set before marking the first visible sheet, so the later menu and list code sees a
        // complete book.
        loadComplete = true;
        // Marks only the first non-hidden sheet. With sheets hidden, visible, visible the marks
        // are false, true, false; if all sheets are hidden none is marked.
        boolean firstFlag = true;
        for(int i = 0; i < model.getSheetCount(); i++){
        	if(firstFlag && !model.getSheet(i).isHidden()){
        		model.getSheet(i).setFirstVisible(true);
        		firstFlag = false;
        	} else {
                model.getSheet(i).setFirstVisible(false);
        	}
        }
        enableActions();
    }

    /**
     * This method init surfaceView and BookView.
     */
    public void initBookView() {
        // calcView comes from the surface view, so every later use of calcView depends on this
        // running first.
        surfaceBookView = (SurfaceBookView)findViewById(R.id.calc_main_view);
        calcView = surfaceBookView.getBookView();

        // The layout listener removes itself on the first layout, using the API name that matches
        // the platform level.
        final ViewTreeObserver observer = surfaceBookView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver observer = surfaceBookView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public boolean isFullScreenMode() {
        return fullScreener.isFullScreen();
    }

    public void setFullScreenMode(boolean full) {
        fullScreener.requestFullScreen(full);
    }

    public void toggleFullScreenMode() {
        fullScreener.toggle();
    }

    public FindController getFinderHandler() {
        return findHandler;
    }

    // ==== Widget

    /**
     * This method inits the auto filter list view and its container.
     */
    public void initWidgets() {
        try{
            // The filter list is inflated straight into calcWindow.
            calcWindow = (ViewGroup)findViewById(R.id.calc_window);
            getLayoutInflater().inflate(R.layout.calc_auto_filter_listview, calcWindow, true);

            // Zoom limits come from the first and last table entries, which assumes the table is
            // ascending.
            calcView.setZoomLimits(zoomValues[0], zoomValues[zoomValues.length - 1]);

            autoFilterListView = (ListView) findViewById(R.id.calc_auto_filter_listview);
            autoFilterListView.setBackgroundResource(R.drawable.calc_border);
            autoFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                    onAutoFilterItemSelected(i, l);
                }
            });

            // The list starts detached, so the first visible call adds it.
            setAutoFilterListViewVisible(false);
            setContainerView(calcView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /*
     * ====================== Auto Filter ============
     */
    protected void simpleEqual(Object s) {
        // Applies the equal filter, then fires a cell-content event over the filter's range
        // followed by an autofilter-changed event.
        activeFilter.applyEqualFilter(s);
        ActiveArea activeArea = activeFilter.activeArea;
        SheetModel sheet = activeArea.getSheet();
        CellRange range = activeArea.getRange();

        fireEvent(CVMutableEvent.create(this, "cellContent", null, new SelectionRange(sheet.getSheetIndex(), range)));
        fireEvent(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
    }

    /**
     * Refresh the whole of current sheet view to get clipped when reflecting the sorted content to view.
     */
    public void refreshSheetView() {

        // Re-applies the active sheet so the whole view is redrawn.
        BookView bv = getBookView();
        bv.applySheet(bv.getActiveSheet());
    }

    /**
     * Applies the selected AutoFilter item.
     *
     * @param i
     * @param l
     */
    public void onAutoFilterItemSelected(int i, long l) {
        // ArrayAdapter item ids equal positions, so 0, 1 and 2 are the fixed sort and show-all
        // entries. Position 5, for example, maps to filter item 2.
        if(l == 0) ascending();
        else if(l == 1) descending();
        else if(l == 2) all();
        else {
            simpleEqual(activeFilter.getItemList().items[i - 3]);
        }
        // The list is hidden after any choice.
        setAutoFilterListViewVisible(false);
    }

    protected void ascending() {
        sort(true);
    }

    protected void descending() {
        sort(false);
    }

    protected void all() {
        activeFilter.clearFilter();

        ActiveArea activeArea = activeFilter.activeArea;
        SheetModel sheet = activeArea.getSheet();
        CellRange range = activeArea.getRange();

        fireEvent(CVMutableEvent.create(this, "cellContent", null, new SelectionRange(sheet.getSheetIndex(), range)));
        fireEvent(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
    }

    /**
     * Sorts the data of the AutoFilter.
     *
     * @param ascending
     */
    public void sort(boolean ascending) {
        // The sort direction is passed as the task's only argument.
        AutoFilterTask task = new AutoFilterTask(this, this);
        task.execute(new Boolean[] {ascending});
    }

    /**
     * show a alert dialog when OutOfMemroyError is raised.
     * @param title
     */
    public void showOutOfMemoryError(final String title) {
        // The dialog is built on the calling thread but shown through the handler, so this can be
        // called from a worker thread.
        final String message = getString(R.string.msg_not_enough_memory);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);

        getHandler().post(new Runnable() {
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Add an item to the listview and show it to holding the anchor.
     *
     * @param autofilter
     */
    public void visibleAutoFilterListView(final IShape is, final AutoFilterItem autofilter, int x0, int y0, int dx) {
        // The entry order here must match onAutoFilterItemSelected: three fixed entries, then the
        // filter values in list order.
        activeFilter = autofilter;

        CVFilterItemList list = autofilter.getItemList();
        Object[] sa = list.items;
        List l0 = new ArrayList();
        Resources res = getResources();

        // 0. ASCENDING
        l0.add(res.getString(R.string.calc_autofilter_ascending_sort));

        // 1. DESCENDING
        l0.add(res.getString(R.string.calc_autofilter_descending_sort));

        // 2. ALL
        l0.add(res.getString(R.string.calc_autofilter_all));

        for (int i = 0; i < sa.length; i++)
            l0.add(sa[i].toString());

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1,
                l0);
        autoFilterListView.setAdapter(adapter);

        // 200 dp is used as the list width when aligning it: dx2 keeps the list's right edge at x0
        // + dx. With x0 = 500, dx = 40 and a width of 400, dx2 = 140.
        int h0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 200, res.getDisplayMetrics());
        int dx2 = Math.max(0,  x0 - (h0 - dx));
        // The top and bottom of the book view on screen bound where the list may be placed.
        int wHeight0 = (int) getBookView().getY();
        int rHeight0 = wHeight0 + getBookView().getHeight();
        // 230 dp is taken as the list height.
        int dy = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 230, res.getDisplayMetrics());

        // If the list would run below the view, its top is moved above the anchor instead.
        if(y0 + dy > rHeight0){
            Rect rect0 = new Rect();
            ViewportState vpState0 = getBookView().viewModel;
            AnchorBounds bounds0 = ((CellBounds2) is.getBounds()).anchor;
            int s0 = bounds0.firstRow;
            int s1 = bounds0.lastRow;

            int i1 = vpState0.getRowHeight(s0, false);
            // Anchor offsets are in 256ths of a row height, so >> 8 scales them: a 40 px row with
            // offset 128 gives 20 px.
            rect0.top = vpState0.getRowTop(s0) + ((bounds0.firstRowOffset * i1) >> 8);
            rect0.bottom = vpState0.getRowTop(s1) + ((bounds0.lastRowOffset * i1) >> 8);
            int h11 = rect0.bottom - rect0.top;
            int i3 = getBookView().getResources().getDimensionPixelSize(R.dimen.arrow_button_max_size);
            // The anchor height used is capped at the arrow button's maximum size.
            if(h11 > i3) rect0.top = rect0.bottom - i3;
            y0 = y0 - dy - rect0.height();
        }

        if(getBook().getActiveSheet().isRightToLeft()){
            refreshSheetView();
            int dw = autoFilterListView.getWidth();
            // For right-to-left sheets the horizontal offset is measured from the other edge of
            // the view, less the row header and the list width.
            dx2 = getBookView().getWidth() - getBookView().getRowHeaderWidth() - (dw + dx2);
        }

        // Calling this while the list is open just closes it.
        if(getAutoFilterListViewVisible()) {
            setAutoFilterListViewVisible(false);
        } else {
            int dw = calcView.getSheetHeader().getWidth();
            int dh = calcView.getSheetHeader().getHeight();
            // Header sizes are added because the coordinates given are relative to the sheet area.
            x0 = dw + dx2;
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int ay = y0 + dh;
            int rHeight = ay + dy;
            // y is clamped so the list stays inside the view and never goes above 0.
            if (rHeight > rHeight0) ay = rHeight0 - dy;
            y0 = ay < 0 ? 0 : ay;
            autoFilterListView.setX(x0);
            autoFilterListView.setY(y0);
            setAutoFilterListViewVisible(true);
        }
    }

    /**
     * The method returns whether the auto filter list view is visible or not.
     *
     * @return true if the list view is attached and visible now.
     */
    public boolean getAutoFilterListViewVisible() {
        // Counts as visible only when attached to calcWindow and set to VISIBLE.
        return
                calcWindow != null &&
                        autoFilterListView != null && (calcWindow.indexOfChild(autoFilterListView) != -1) &&
                        autoFilterListView.getVisibility() == View.VISIBLE;
    }

    /**
     * The method show and hide the autofilter listview by a control of visibility.
     *
     * @param visible
     */
    public void setAutoFilterListViewVisible(boolean visible) {
        // Hiding removes the list from calcWindow; showing adds it back.
        if (!visible) {
            if (calcWindow != null && autoFilterListView != null && (calcWindow.indexOfChild(autoFilterListView) != -1)) {
                autoFilterListView.setVisibility(View.INVISIBLE);
                calcWindow.removeView(autoFilterListView);
            }
        } else {
            // Callers must make sure the list is not already attached, since ViewGroup.addView
            // throws for a view that already has a parent.
            if (calcWindow != null && autoFilterListView != null) {
                autoFilterListView.setVisibility(View.VISIBLE);
                calcWindow.addView(autoFilterListView);
            }
        }
    }

    @Override
    public void createActionbarManager() {
        // The manager is registered before the first items are added.
        IActionbarManager manager = ActionbarManager.create(this);
        manager.setOnPrepareOptionsMenuListener(this);
        setActionbarManager(manager);
        initFirstActionbar();
    }

    protected void initFirstActionbar() {
        IActionbarManager mgr = getActionbarManager();
        Resources res = getResources();
        mgr.addOptionsMenuItem(R.id.calc_menu_prop, res.getString(R.string.properties), null, true);
        mgr.addOptionsMenuItem(R.id.calc_menu_goto, res.getString(R.string.calc_goto),
                res.getDrawable(R.drawable.ic_menu_go_to_text_mode), true);
        mgr.addOptionsMenuItem(R.id.calc_menu_zoom, res.getString(R.string.zoom),
                res.getDrawable(R.drawable.ic_menu_zoom), true);
        mgr.addOptionsMenuItem(R.id.calc_act_show_hide_all_comments,
                res.getString(R.string.calc_show_all_comments), null, true);
        mgr.addOptionsMenuItem(R.id.calc_menu_preferences, res.getString(R.string.preferences),
                res.getDrawable(R.drawable.ic_menu_preferences), true);
        mgr.addOptionsMenuItem(R.id.calc_menu_about, res.getString(R.string.about),
                res.getDrawable(R.drawable.ic_menu_about), true);
    }

    protected void initActionBar() {
        IActionbarManager mgr = getActionbarManager();
        // Switches the action bar to viewer mode once the first view is ready.
        mgr.setViewerMode(true);
        mgr.setUISet(0);
        mgr.setOnPrepareOptionsMenuListener(this);
    }

    protected boolean isSupportZoomControl() {
        // zoomControls is used only behind this check. A subclass that returns true must also set
        // up zoomControls.
        return false;
    }

    public FindController createFindHandler() {
        // Each call makes a new controller; callers keep it in findHandler.
        return new FindController(this);
    }

    public FilterFactory createImportFilterFactory() {
        // The loader filter factory used for opening books.
        return new LoaderFilterFactory();
    }

    public void setBook(Workbook2 book) {
        // uiManager must already exist, since setDocument is called on it below.
        this.book = book;
        // the context registers itself to the book
        if (book.getModelContext() == null) {
            // The context registers itself on the book when created, so only one is made per book.
            new BookModelContext(book);
        }
        // Book events now reach this activity through fireEvent.
        book.setEventNotifier(this);
        uiManager.setDocument(book);
    }

    public Workbook2 getBook() {
        return book;
    }

    public void startOpenErrorActivity(DocumentOpenFailure failure) {
        // Finishes with the application name and the encrypted-file message.
        finishWithOpenErrorMessage(failure, getString(R.string.tfcalc), getString(R.string.msg_encryped_file));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (DebugLog.isDebug()) {
            Log.d(TAG, "onSaveInstanceState: " + this);
        }
        // Full screen, activation and view state go into the bundle first.
        outState.putBoolean(STATE_FULLSCREEN, isFullScreenMode());
        outState.putInt(STATE_ACTIVATION, getActivationStatus());
        if (calcView != null) {
            calcView.saveState(outState);
        }
        // Shown sheets are saved as indexes; onRestoreInstanceState looks them up again in the
        // book.
        int size = shownSheets.size();
        if (size > 0) {
            int[] indexes = new int[size];
            Iterator iterator = shownSheets.iterator();
            for (int i = 0; i < size && iterator.hasNext(); i++) {
                indexes[i] = ((SheetModel) iterator.next()).getSheetIndex();
            }
            outState.putIntArray(STATE_SHOWN_SHEETS, indexes);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Keeping the book across configuration changes avoids reloading the document.
        return book == null ? null : new RetainedState(book);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            Log.d(TAG, "onRestoreInstanceState: " + this);
        }
        // Restore is skipped when an error occurred.
        if (isErrorOccured()) {
            return;
        }
        // With a retained book, its active sheet counts as shown and the view is set up directly.
        if (lastInstance instanceof RetainedState) {
            shownSheets.add(book.getActiveSheet());
            initializeActionMap();
            initViewAfterLoading(book);
        }
        // Cleared so the retained book is taken up only once.
        lastInstance = null;
        if (savedInstanceState.getBoolean(STATE_FULLSCREEN)) {
            setFullScreenMode(true);
        }
        setActivationStatus(savedInstanceState.getInt(STATE_ACTIVATION));
        if (calcView != null) {
            calcView.restoreState(savedInstanceState);
            // Sheets are looked up by index in the view's book.
            int[] indexes = savedInstanceState.getIntArray(STATE_SHOWN_SHEETS);
            if (indexes != null) {
                Workbook2 model = calcView.getBook();
                for (int i = 0; i < indexes.length; i++) {
                    shownSheets.add(model.getSheet(indexes[i]));
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // The current importer receives both the password and the cancel.
            case DIALOG_PASSWORD: {
                PasswordDialog passwordDialog = new PasswordDialog(this);
                dialog = passwordDialog;
                passwordDialog.setPasswordMode(true);
                passwordDialog.setCancelable(true);
                passwordDialog.setOnCancelListener(importer);
                passwordDialog.setApprovalListener(importer);
                break;
            }
            case DIALOG_INTEGRATED_SHARE: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.share);
                // The chosen list position is compared with the SEND_ constants.
                builder.setItems(SEND_ITEMS, new CalcViewerActivity$19(this));
                AlertDialog shareDialog = builder.create();
                dialog = shareDialog;
                // The list uses the action-bar item background as its selector.
                shareDialog.getListView().setSelector(R.drawable.actionbar_item_bg);
                break;
            }
            case DIALOG_GO:
                dialog = createGoToDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    public AlertDialog createGoToDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The shared input layout is reused with a go-to message.
        View view = getLayoutInflater().inflate(R.layout.dlg_input, null);
        final EditText text = (EditText) view.findViewById(R.id.field_input);
        ViewUtils.setInputFlags(text, 256);
        ((TextView) view.findViewById(R.id.label_input_msg)).setText(R.string.calc_msg_enter_ref);
        builder.setTitle(R.string.calc_goto);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        // OK goes straight to the GoToCellAction registered for the go-to menu id.
        builder.setPositiveButton(R.string.ok, (GoToCellAction) getAction(R.id.calc_menu_goto));
        final AlertDialog dialog = builder.create();
        // OK is enabled only while the field is not empty. getButton can return null before the
        // dialog is shown, hence the check.
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setEnabled(s.length() > 0);
                }
            }
        });
        // Focus and the soft keyboard are requested 500 ms later, after the dialog has appeared.
        text.postDelayed(new Runnable() {
            public void run() {
                text.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(text, 0);
            }
        }, 500);
        return dialog;
    }

    protected void registerMenuActions(Menu menu) {
        // Each id must exist in the inflated menu, because findItem returning null here would
        // fail.
        registerMenuAction(menu, R.id.calc_menu_about);
        registerMenuAction(menu, R.id.calc_menu_find);
        registerMenuAction(menu, R.id.calc_menu_goto);
        registerMenuAction(menu, R.id.calc_menu_zoom);
        registerMenuAction(menu, R.id.calc_menu_full_screen);
        registerMenuAction(menu, R.id.calc_menu_preferences);
        registerMenuAction(menu, R.id.calc_menu_prop);
        registerMenuAction(menu, R.id.calc_menu_send);
        registerMenuAction(menu, R.id.calc_menu_save);
        registerMenuAction(menu, R.id.calc_act_show_hide_all_comments);
        registerMenuAction(menu, R.id.calc_menu_print);
    }

    protected final void registerMenuAction(Menu menu, int id) {
        // The action itself is the menu click listener, so clicks go straight to the action.
        menu.findItem(id).setOnMenuItemClickListener(getAction(id));
    }

    public void continueOutOfMemoryView() {
        // Sets the flag that isOutOfMemoryViewMode reads, so viewing goes on in that mode.
        ContextManager.getInstance().getTypeContext(getType()).setOutOfMemoryViewMode(true);
    }

    public void onLoadCompleted() {
        // The loader's buffer is freed and the loader dropped, so onStop and onStart no longer
        // touch it.
        importer.releaseBuffer();
        importer = null;
        clearStatus(FLAG_LOADING);
        // A DRM file without edit permission becomes read-only.
        if (isDRMFile() && !isDRMEditPermission()) {
            DRM_READ_ONLY = true;
        }
        if (loadComplateListener != null) {
            loadComplateListener.onAction();
        }
    }

    @Override
    public void updateWithPreferences() {
        // Acts only when the preference differs from the status flag, so repeated calls change
        // nothing.
        boolean showHidden = CalcPreferences.isShowHiddenSheets(getApplicationContext());
        if (showsHiddenSheets() != showHidden) {
            if (showHidden) {
                addStatus(FLAG_SHOW_HIDDEN_SHEETS);
            } else {
                clearStatus(FLAG_SHOW_HIDDEN_SHEETS);
            }
            // The event carries the old and new values as boxed Booleans and is handled directly,
            // then recycled.
            CVMutableEvent ce = CVMutableEvent.create(this, "showHiddenSheets", !showHidden, showHidden);
            propertyChange(ce);
            ce.recycle();
            // The sheet list is rebuilt so hidden sheets appear or disappear.
            setUpActionBarSheetNames(loadingSheetIndex);
            // The view is refreshed only when hidden sheets are being hidden.
            if (!showHidden) {
                calcView.refresh();
            }
        }
    }

    public boolean showsHiddenSheets() {
        return isStatus(FLAG_SHOW_HIDDEN_SHEETS);
    }

    public BookView getBookView() {
        return calcView;
    }

    public View getMainContentView() {
        return surfaceBookView;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent propertychangeevent) {

        try{
            // Events from other threads are posted to the handler, so everything below runs on the
            // UI thread.
            if(!isUiThread()) {
                getHandler().post(new PropertyChangeTask(this, propertychangeevent));
            } else {
                String s = propertychangeevent.getPropertyName();
                // Events marked for the activity stop here and are not passed on to propSupport
                // listeners.
                if (propertychangeevent.getPropagationId() == "target:activity") {
                    handleActivityEvent(s, propertychangeevent);
                } else {
                    // A sheet switch first updates shown sheets and zoom through
                    // beforeChangeSheet.
                    if (s == "activeSheet") {
                        beforeChangeSheet((SheetModel) propertychangeevent.getNewValue());
                    }

                    handlePropertyChange(s, propertychangeevent);
                    // After local handling the event is passed on to the view listeners.
                    propSupport.firePropertyChange(propertychangeevent);
                }
            }
        } catch (NullPointerException e){
            // A NullPointerException during dispatch is printed and the event dropped.
            e.printStackTrace();
        }
    }

	/**
	 * This method handles the events targeted to the activity.
	 *
	 * @param s
	 * @param cvmutableevent
	 */
    public void handleActivityEvent(String s, PropertyChangeEvent cvmutableevent) {
    }

    /**
     * This method handles the property change events.
     */
    public void handlePropertyChange(String s, PropertyChangeEvent cvmutableevent) {
        // Events are dispatched by name; any NullPointerException inside is dropped silently.
        try {
            // A touch gives focus to the view that was touched.
            if ("touchedDown".equals(s))
                onTouchedDown((View) cvmutableevent.getSource());
            else if ("touchedUp".equals(s))
            { // do nothing
            } else if ("selction".equals(s))
            {
                // Reports the active cell of the current selection.
                if(calcView != null && calcView.getActiveSheet() != null) {
                    SelectionRange selectionrange = calcView.getActiveSheet().getSelection();
                    if(selectionrange != null)
                        onCellSelected(selectionrange.getActiveRow(), selectionrange.getActiveCol());
                }
            } else if ("sheetComplete".equals(s)) {
                // A completed sheet updates the menus and moves the drop-down to the active sheet.
                SheetModel newValue = (SheetModel) cvmutableevent.getNewValue();
                if (newValue != null) {
                    afterChangeSheet(newValue);
                }  
                updateActionbarSpinner();
            } else if ("zoom".equals(s)) {
                // Every zoom change shows the percentage toast.
                float zoom = getZoomFactor();
                showZoomToast(zoom);
                if (isSupportZoomControl()) {
                	refreshZoomButtonsStatus(zoom);
                }
                
            } else if ("shapeSelection".equals(s)) {
                if (!blockShapeSelection) {
                    // A null new value means a shape was deselected; it leaves the set only if it
                    // really is no longer selected. Likewise a new shape is added only if it is
                    // selected.
                    if (cvmutableevent.getNewValue() == null) {
                        IShape shape = (IShape) cvmutableevent.getOldValue();
                        if (!shape.isSelected()) {
                            changeShapeSelection(shape, false);
                        }
                    } else {
                        IShape shape = (IShape) cvmutableevent.getNewValue();
                        if (shape.isSelected()) {
                            changeShapeSelection(shape, true);
                        }
                    }
                }
            } else if ("shapeSelectionUpdate".equals(s)) {
                // The tracker gets the selection, except when DeviceUtil.isEjanDevice is true,
                // where it is cleared.
                if(selectedShapes != null && !DeviceUtil.isEjanDevice(this)) {
                    setSelectedShapes(selectedShapes);
                } else {
                    setSelectedShapes(null);
                }
                changeSelectedShape(selectedShapes);
            } else if ("viewCurrentSheetRightToLeft".equals(s) || "activeSheet".equals(s)) {
                // Right-to-left or sheet changes close the filter list, whose position would no
                // longer match.
                changeRightToLeftRefresh();

            } else if ("hideAllComments".equals(s)) {
                // The comments item's title flips between show and hide.
                if((Boolean)cvmutableevent.getNewValue()) {
                    getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments, getResources().getString(R.string.calc_hide_all_comments));
                } else {
                    getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments, getResources().getString(R.string.calc_show_all_comments));
                }
            } else if ("movedBy".equals(s)) {
                // While search is open and the keyboard up, a move with both x and y non-zero
                // hides the keyboard and clears search focus.
                if(actionBarMenu!=null){
                    MenuItem search = actionBarMenu.findItem(R.id.calc_menu_find);
                    if (search != null && search.isActionViewExpanded()) {
                        java.awt.Point intpoint = (java.awt.Point) cvmutableevent.getNewValue();
                        if ((intpoint.x != 0 && intpoint.y != 0) && showingKeyboard) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                            onSystemKeyboardHidden();
                            searchView.clearFocus();
                        }
                    }
                }
            }
        } catch (NullPointerException e){}
    }

    public void setShowZoomToast(boolean showZoomToastflag) {
        // Turns the zoom toast on or off.
        mShowZoomToast = showZoomToastflag;
    }

    protected void showZoomToast(float zoomrate, int duration, int offsetX, int offsetY) {
        // The toast goes top-right, or top-left on right-to-left sheets.
        if (mShowZoomToast) {
            // set the gravity of toast
            int gravity = Gravity.RIGHT | Gravity.TOP;
            // Each of book and active sheet is checked for null before reading direction.
            if (getBook() != null) {
                if(getBook().getActiveSheet() != null) {
                    if(getBook().getActiveSheet().isRightToLeft()) {
                        gravity = Gravity.LEFT | Gravity.TOP;
                    }
                }
            }

            // The visible frame excludes system decorations; comparing it with the full display
            // gives the insets.
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // Full display size in pixels.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            int yOffset = 0;
            int xOffset = 0;

            // Top placement drops below the action bar, and below the frame top too in a split
            // window.
            if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                if(getActionbarManager() != null) {
                    yOffset = getActionbarManager().getActionbarHeight();
                }

                if(FullScreener.guessInSplittedWindow(this)) {
                    yOffset += rect.top;
                }
            } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                yOffset = screenHeight - rect.bottom;
            }

            // Horizontal offset is the gap between the frame and the screen edge: a 1080 px screen
            // whose frame ends at 1080 gives 0.
            if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                xOffset = rect.left;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset = screenWidth - rect.right;
            }

            // Caller offsets are added last.
            xOffset += offsetX;
            yOffset += offsetY;
            Point toastOffset = new Point(xOffset, yOffset);

            String zoomStr;
            // Arabic, Hebrew and Persian put the sign first: 1.25 gives "%125", otherwise "125%".
            // The cast truncates, so 0.333 gives 33.
            if (LocaleHelper.getLocale().getLanguage().equals("ar") || LocaleHelper.getLocale().getLanguage().equals(
                    "iw") || LocaleHelper.getLocale().getLanguage().equals("fa")) {
                zoomStr = "%" + (int) (zoomrate * 100);
            } else {
                zoomStr = (int) (zoomrate * 100) + "%";
            }
            showToastMessage(zoomStr, duration, gravity, toastOffset.x, toastOffset.y);
        }
    }

    public void showZoomToast(float zoomrate) {
        // Default toast of 1000 ms with no extra offset.
        showZoomToast(zoomrate, 1000, 0, 0);
    }

    public void changeRightToLeftRefresh() {
        // Only closes the filter list.
        setAutoFilterListViewVisible(false);
    }

    public void onTouchedDown(View view) {
        // Focus is requested only when the view lacks it.
        if (!view.hasFocus())
            view.requestFocus();
    }

    @Override
    public void fireEvent(PropertyChangeEvent event) {
        // Routed through propertyChange so the thread switch applies.
        propertyChange(event);
    }

    /**
     * Empty and final.
     */
    @Override
    public final void initializeActionMap() {
    }

    protected void putActions() {
        // Maps each menu and internal id to its action; getAction, doAction and registerMenuAction
        // look them up by these ids.
        putAction(R.id.calc_menu_about, new ShareAction(this, R.id.calc_menu_about));
        putAction(R.id.calc_menu_prop, new OpenExternalAction(this, R.id.calc_menu_prop, uiStateManager));
        putAction(R.id.calc_menu_preferences, new OpenPreferencesAction(this, R.id.calc_menu_preferences));
        putAction(R.id.calc_menu_find, new ToggleUiVisibilityAction(this, R.id.calc_menu_find));
        putAction(R.id.calc_menu_full_screen, new FullScreenAction(this, R.id.calc_menu_full_screen));
        putAction(R.id.calc_menu_send, new ShareDocumentAction(this, R.id.calc_menu_send, uiStateManager));

        putActionForPrintAction();

        putAction(R.id.calc_menu_save, new SaveToFileAction(this, R.id.calc_menu_save));
        putAction(R.id.calc_menu_zoom, new ZoomDialogAction(this, R.id.calc_menu_zoom));
        putAction(R.id.calc_menu_goto, new GoToCellAction(this, R.id.calc_menu_goto));
        putAction(R.id.calc_act_scroll_view, new ScrollKeyAction(this, R.id.calc_act_scroll_view));
        putAction(R.id.calc_act_move_selection, new MoveSelectionAction(this, R.id.calc_act_move_selection));
        putAction(R.id.calc_act_update_preferences, new RefreshPreferencesAction(this, R.id.calc_act_update_preferences));
        // The same class is registered three times with 0, 1 and 2, under the cell, sheet and
        // shape ids.
        putAction(R.id.calc_act_shared_cell, new ShareAction2(this, R.id.calc_act_shared_cell, 0));
        putAction(R.id.calc_act_shared_sheet, new ShareAction2(this, R.id.calc_act_shared_sheet, 1));
        putAction(R.id.calc_act_shared_shape, new ShareAction2(this, R.id.calc_act_shared_shape, 2));
        putAction(R.id.calc_act_copy_to_clipboard, new CopyAction2(this, R.id.calc_act_copy_to_clipboard));
        // Also used by the unfreeze item in onOptionsItemSelected.
        putAction(R.id.calc_act_freeze_panes, new FreezePanesAction(this, R.id.calc_act_freeze_panes));

        putAction(R.id.calc_act_show_hide_all_comments, new ToggleCommentsAction(this, R.id.calc_act_show_hide_all_comments));
    }

    /**
     * Registers the print action; subclasses override it.
     */
    public void putActionForPrintAction() {
        // Subclasses can replace the fallback print action; onActivityResult only feeds results to
        // a FallbackAction.
        putAction(R.id.calc_menu_print, new FallbackAction(this, R.id.calc_menu_print));
    }

    public void setEnableAction(int actionid, boolean enable) {
        IActionbarManager mgr = getActionbarManager();
        if (mgr != null) {
            // Does nothing while no action bar manager exists.
            mgr.setEnabled(actionid, enable);
        }
    }

    public void enableActions() {
        IActionbarManager mgr = getActionbarManager();
        if (mgr != null) {
            // Enables the items held back while loading.
            mgr.setEnabled(R.id.calc_menu_file, true);
            mgr.setEnabled(R.id.calc_menu_save, true);

            // Controllers 5 and 6 refresh their own state.
            uiStateManager.getController(5).update();
            uiStateManager.getController(6).update();

            // Find is disabled for sheets of type 2, as in afterChangeSheet.
            mgr.setEnabled(R.id.calc_menu_find_group, getBook().getActiveSheet().getSheetType() != 2);
            mgr.setEnabled(R.id.calc_menu_find, true);
            mgr.setEnabled(R.id.calc_menu_goto, true);
            mgr.setEnabled(R.id.calc_menu_zoom, true);
            mgr.setEnabled(R.id.calc_act_show_hide_all_comments, true);
            mgr.setEnabled(R.id.calc_menu_preferences, true);

            mgr.setEnabled(R.id.calc_menu_about, true);
            // Items are shown and the bar invalidated last, so every change above appears at once.
            mgr.showActionbarItems();
            mgr.invalidate();
        }
    }

    /**
     * Executes the specified action with the parameter.
     *
     * @param actionId The id of the action.
     * @param params The parameter of the action.
     * @return Whether the action is succeeded.
     */
    public boolean doAction(int actionId, ActionParams params) {
        // Returns false only when no action is registered; true otherwise, whatever the action
        // did.
        Action2 action = getAction(actionId);
        if (action == null) {
            return false;
        }
        action.action(params);
        return true;
    }

    @Override
    public Bitmap getThumbnail(final int width, final int height) {
    	Bitmap bitmap =  null;
        // No thumbnail for a missing context, DRM files, out-of-memory mode or after an error.
        DocumentContext docCxt = DocumentContext.getContext(book);
		if(docCxt == null || docCxt.getBoolean("drm_file", false) || isOutOfMemoryViewMode() || isErrorOccured()){
		    return bitmap;
        }

    	try {
    		// ARGB_4444 uses two bytes per pixel; if even that fails, null is returned.
    		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    	} catch (OutOfMemoryError e ) {
    		DebugLog.log("OutOfMemorryError is occured in CalcViewerActivity.getThumbnail().");
    		return bitmap;
    	}

        try {
            // the first visible sheet, or the first sheet when hidden sheets are shown
            int index = 0;
            // Uses the first non-hidden sheet unless hidden sheets are shown; if every sheet is
            // hidden, sheet 0.
            if(!CalcPreferences.isShowHiddenSheets(getApplicationContext())) {
                for(int i = 0; i < book.getSheetCount(); i++) {
                    if(!book.getSheet(i).isHidden()) {
                        index = i;
                        break;
                    }
                }
            }

            SheetModel sheet = book.getSheet(index);

            // The renderer, settings and viewport are separate from the live view, so the
            // on-screen state is left alone.
            final SheetShapeRenderer sr = new SheetShapeRenderer(this, 3);
            final ThumbnailSettings settings = new ThumbnailSettings(this);
            settings.drawSelection = false;
            settings.setSize(width, height);

            sr.setViewSize(width, height);
            // Half zoom, scrolled to the top-left corner.
            ViewportState vs = new ViewportState(getBookView(), sheet, 0.5F);
            vs.setScrollPosition(0, 0);
            final DrawContext ctx = new DrawContext();
            ctx.setSheet(sheet);
            ctx.setViewportState(vs);

            sr.setViewState(vs);
            final RowBounds rb = new RowBounds();
            final CellPosition cp = new CellPosition();
            rb.index = 0;
            cp.index = 0;
            ctx.setSelectedIndex(-1);
            // Counts how many rows and columns fit in the bitmap, filling in the first index and
            // offset.
            ctx.rowCount = vs.countRows(3, height, rb);
            ctx.columnCount = vs.countColumns(3, width, cp);
            ctx.setFirstRow(rb.index);
            ctx.leftColumn = cp.index;
            ctx.setColumnOffset(cp.offset);
            ctx.setRowOffset(rb.offset);
            final Canvas canvas = new Canvas(bitmap);

            // Drawing is clipped to the bitmap and done inside executeRenderingJob.
            executeRenderingJob(new Runnable(){
                public void run() {
                    canvas.save();
                    canvas.clipRect(0, 0, width, height);
                    settings.draw(canvas, ctx);
                    sr.draw(canvas);
                    canvas.restore();
                }
            });

        } catch (Exception exception) {
            // Errors are logged and the bitmap, possibly partly drawn, is still returned.
            Log.w(TAG, (new StringBuilder())
                    .append("error on saving thumbnail: ").append(exception)
                    .toString());
        }
        // Null only if the checks or allocation above failed.
        return  bitmap;
    }

    public void focusToBookView(){
        // Gives the sheet view keyboard focus.
        surfaceBookView.requestFocus();
    }

	public static void log(int level, String message) {
		// Logs at the given level under TAG.
		Log.println(level, TAG, message);
	}
	
	public static void log(int level, String message, Throwable tr){
		Log.println(level, TAG, message + '\n' + Log.getStackTraceString(tr));
	}

    @Override
    public ActionStateUpdater createStateUpdater(){
        // No state updater.
        return null;
    }

    @Override
    public void bookLoaded() {
        // change to the first visible sheet once the book is loaded
        updateWithPreferences();

        // After preferences are applied, the first visible sheet becomes active, or sheet 0 when
        // hidden sheets are shown.
        if(showBeginningOfBook) {
            int index = 0;
            if(!showsHiddenSheets()) {
                for(int i = 0; i < book.getSheetCount(); i++) {
                    if(!book.getSheet(i).isHidden()) {
                        index = i;
                        break;
                    }
                }
            }
            book.setActiveSheet(index);
        }
    }

    @Override
    public void rowBlockLoaded(int sheetIndex, int rowIndex){
        // The first row block means at least sheet 0 is loading.
        if(loadingSheetIndex < 0) loadingSheetIndex = 0;
        // The first view appears at once when opening at the start. Otherwise it waits until rows
        // past the active sheet's bottom visible row have loaded.
        if(!showFirstView){//first view
            if(showBeginningOfBook){
                showFirstView();
            } else if(book.getActiveSheetIndex() == sheetIndex){
                if(rowIndex > book.getActiveSheet().getBottomRow())
                    showFirstView();
            }
        }
    }

    @Override
    public void aSheetLoaded(final int index){
        // Records the newest loaded sheet for the name list.
        loadingSheetIndex = index;
        SheetModel sheet = book.getSheet(index);
        // Shapes are laid out for each sheet as it arrives.
        calcView.layoutShapes(sheet);
        fireEvent(CVMutableEvent.create(this, "sheetLoaded", null, index));
        // When the active sheet finishes, the first view is ensured and a view update posted.
        if(book.getActiveSheetIndex() == index) {
            if(!showFirstView) {
                showFirstView();
            }
            getHandler().post(new CalcViewUpdateTask(this, sheet));

        }

        // The sheet list changes on the UI thread only.
        if(isUiThread()) {
            setUpActionBarSheetNames(index);
        } else{
            getHandler().post(new Runnable(){
                public void run(){
                    setUpActionBarSheetNames(index);
                }
            });
        }
    }

    /**
     * Called before an editing popup is shown over the sheet. The viewer shows none, so it has
     * nothing to make room for; the editor scrolls to the active cell here.
     */
    public void onPrepareShowSPopup() {
    }

    public ShapeList getSelectedShapes(){
        return selectedShapes;
    }

    public void setSelectedShapes(ShapeList shapelist)
    {
        // A null list clears the tracker; otherwise it wraps the list in a ShapeRange.
        selectedShapes = shapelist;
        if(selectedShapes == null) {
            getBookView().setShapeTrackerTarget(null);
        }else{
            ShapeList shapeList0 = selectedShapes;
            ShapeRange shapeRange = new ShapeRange(shapeList0);
            getBookView().setShapeTrackerTarget(shapeRange);
        }
    }
    public IShape getSelectedShape(){
        // Returns a shape only when exactly one is selected and it is a CVHostControlShape.
        if (selectedShapes != null && selectedShapes.getShapeCount() == 1 && selectedShapes.getShape(0) instanceof CVHostControlShape) {
            return selectedShapes.getShape(0);
        } else {
            return null;
        }
    }

    protected void changeShapeSelection(IShape shape, boolean addShape){
        // Adding creates the set when needed; removing the last shape sets it back to null.
        if(addShape){
            if(selectedShapes == null)
                selectedShapes = new ShapeRange();
            selectedShapes.addShape(shape);
        } else {
            if(selectedShapes != null) {
                selectedShapes.removeShape(shape);
                if (selectedShapes.getShapeCount() == 0)
                    selectedShapes = null;
            }
        }
    }

    public void setUpActionBarSheetNames(int index) {
        // Needs a book. Indexes below the start of what may be shown are ignored.
        if( book == null  ) return;
        if( (showBeginningOfBook && index < 0) || (!showBeginningOfBook && index < book.getActiveSheetIndex()) ) return;
        // Once loading is complete every sheet is listed, whatever index was passed.
        if (loadComplete && index != book.getSheetCount() - 1) {
            index = book.getSheetCount() - 1;
        }
        ActionBar actionbar = getActionBar();
        if(actionbar != null) {
            Integer selected = -1;
            // Remembers which sheet, not which position, is selected, using the old mapping.
            if( actionbar.getSelectedNavigationIndex() >= 0 ){
                selected = (Integer)visibleSheetIndexList.get(actionbar.getSelectedNavigationIndex());
                if(selected == null) selected = -1;
            }

            // Rebuilds the mapping for sheets 0 through index, hiding hidden sheets unless the
            // preference shows them.
            visibleSheetIndexList.clear();
            ArrayList sheetList = new ArrayList();
            boolean showHiddenSheet = CalcPreferences.isShowHiddenSheets(this);

            for(int i = 0; i <= index; i++) {
                SheetModel sheet = book.getSheet(i);
                if(!sheet.isHidden() || showHiddenSheet) {
                    sheetList.add(sheet.name);
                    visibleSheetIndexList.add(i);
                }
            }

            // The drop-down title is the document's file name; without one, nothing is set.
            DocumentContext document = DocumentContext.getContext(book);
            if(document != null) {
                String fileName = document.getFileName();
                if(fileName != null) {
                    // With an adapter and a selection, the same sheet is reselected at its new
                    // position. If sheet 2 was at position 1 and hidden sheets are now shown, it
                    // moves to position 2.
                    if(navigationAdapter != null && selected >= 0){
                        Integer newIndex = visibleSheetIndexList.indexOf(selected);
                        navigationAdapter.title = fileName;
                        navigationAdapter.sheetNames = sheetList;
                        navigationAdapter.notifyDataSetChanged();
                        if(newIndex != null) actionbar.setSelectedNavigationItem(newIndex);
                    } else {
                        // The first call creates the adapter and hooks up the navigation listener.
                        navigationAdapter = new SheetNavigationAdapter(this, android.R.layout.simple_spinner_dropdown_item, fileName, sheetList);
                        actionbar.setListNavigationCallbacks(navigationAdapter, navigationListener);
                        if(!showBeginningOfBook) updateActionbarSpinner();
                    }
                }
            }
        }
    }

    public void updateActionbarSpinner() {
        ActionBar actionbar = getActionBar();
        // Moves the drop-down to the active sheet's position in the current mapping.
        if (actionbar != null && actionbar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST ) {
            actionbar.setSelectedNavigationItem(visibleSheetIndexList.indexOf(book.getActiveSheetIndex()));
        }
    }


    public int getCurrentLoadingSheet(){
        return loadingSheetIndex;
    }

    /**
     * Registers the listeners and initializes the first view on the UI thread.
     */
    public void showFirstView(){

        // Event wiring must be in place before the view task runs.
        initPropertyChangeListener();
        calcView.setEventNotifier(this);
        // The actual setup runs in InitViewTask on the UI thread.
        runOnUiThread(new InitViewTask(this));
        // Set at once so later load callbacks do not start it again.
        showFirstView = true;
    }
    protected void initPropertyChangeListener() {
        // Lets the surface view receive forwarded events.
        propSupport.addPropertyChangeListener(surfaceBookView);
    }

    /**
     * method to initialize the first view with the Model
     */
    public void initFirstViewWithModel() {
        DebugLog.log("CalcViewerActivity.initFirstViewWithModel().. - " + (System.currentTimeMillis() - time));
        if (DebugLog.isDebug()) {
            Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel-start");
        }

        // Sets the render thread priority to 10.
        surfaceBookView.setThreadPriority(10);

        SheetModel sheet = book.getActiveSheet();
        // The first time a sheet is shown it starts at the default zoom, top-left, on its default
        // active cell.
        if (!shownSheets.contains(sheet)) {
            shownSheets.add(sheet);
            if(showBeginningOfBook) {
                sheet.setZoom(defaultZoom);
                sheet.setTopRow(0);
                sheet.setLeftColumn(0);
                sheet.setActiveRow(sheet.defaultActiveRow);
                sheet.setActiveColumn(sheet.defaultActiveColumn);

            }
        }

        try{
            // Exceptions from attaching the book are logged in debug builds only.
            calcView.setBook(book);
        } catch (Exception e){
            if(DebugLog.isDebug())
                Log.d(TAG, "Exception : BookView.setBook()");
        }

        // Font names are copied into a new list and handed to the book on a separate thread.
        new Thread(new Runnable(){
           public void run(){
              if(fontNameListFromLocal!=null){
                ArrayList list = new ArrayList();
                list.addAll(fontNameListFromLocal);
                  book.setFontNameList(list);
              }
           }
        }).start();

        calcView.relayout();
        // Book events now reach this activity; onDestroy removes it again.
        book.notifier.changeSupport.addPropertyChangeListener(this);

        // Tells listeners how far loading has got.
        fireEvent(CVMutableEvent.create(this, "sheetLoaded", null, loadingSheetIndex));

        uiManager.showFindAndSendItems();

        // Viewer-mode action bar.
        initActionBar();

        if (DebugLog.isDebug()) {
            Measure.mark("INIT_OPEN",
                    CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler.initActionBar-end, initWidgets.start");
        }

        // Further setup is posted to the handler.
        getHandler().post(new CalcViewerActivity$7(this));

        // Shows or hides unfreeze for the active sheet.
        updateFreezeButton();

        if(DebugLog.isDebug()) Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel-start");

        // The sheet list is built on the UI thread.
        if(isUiThread()) {
            setUpActionBarSheetNames(loadingSheetIndex);
        } else{
            getHandler().post(new Runnable(){
                public void run(){
                    setUpActionBarSheetNames(loadingSheetIndex);
                }
            });

        }

        // The layout finish is posted after the work above.
        getHandler().post(new Runnable(){
            public void run(){
                if(surfaceBookView != null) {
                    surfaceBookView.setThreadPriority(10);
                    surfaceBookView.onLayoutFinish();
                }
            }
        });

    }

    protected String getArabicZoomString(String zoomText){
        // Arabic only: moves the last character to the front, so "125%" becomes "%125".
        if (LocaleHelper.getLocale().getLanguage().equals("ar")) {
            zoomText = zoomText.substring(
                    zoomText.length() - 1) + zoomText.substring(0, zoomText.length() - 1);
        }
        return zoomText;
    }

    @Override
    public void allLoaded() {

        DebugLog.log("CalcViewerActivity.allLoaded() end.. - " + (System.currentTimeMillis() - time));
        // Marks loading complete and tells the import listener about the book.
        loadComplete = true;
        getImportExportListener().onCommandCompleted(book);
        SheetModel sheet = book.getActiveSheet();
        // A type-2 active sheet at index 0 is applied again once everything is loaded.
        if (sheet.getSheetType() == 2 && sheet.getSheetIndex() == 0) {
            BookView bm = getBookView();
            bm.applySheet(sheet);
        }

        // Controller 0 refreshes its state.
        uiStateManager.getController(0).update();
    }

    /* ====================== Initialize BookView ================== */

    public void onSurfaceDrawed() {
        // Posted so the thumbnail listener is set on the UI thread; onLoadCompleted runs it later.
        getHandler().post(new Runnable(){
            public void run(){
                setLoadComplateListener( new ActionCallback() {
                    public void onAction() {
                        try {
                            saveThumbnailInBackground();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    protected void saveThumbnailInBackground() {
        // No thumbnail for books opened from a cache file.
        if (!getIntent().getBooleanExtra("is_cache_file", false)) {
            new LooperThread(this).start();
        }
    }

    /**
     * The following callbacks are called on the main thread when the soft
     * keyboard is shown.
     */
    public void onSystemKeyboardShow() {
    }

    /**
     * The following callbacks are called on the main thread when the soft
     * keyboard is hidden.
     */
    public void onSystemKeyboardHidden() {
    }


    /**
     * Returns whether the activity uses SurfaceView.
     *
     * @return Boolean
     */
    /**
     * The thread the activity's views run on.
     */
    public Thread getUiThread() {
        // The main looper's thread, used for the UI-thread checks.
        return getMainLooper().getThread();
    }

    public boolean containsSurfaceView() {
        // Always reports a surface view.
        return true;
    }

    @Override
    public boolean isDRMFile(){
        // False without a document context.
        DocumentContext docCtx = DocumentContext.getContext(getBook());
        if(docCtx != null){
            return docCtx.getBoolean("drm_file", false);
        } else {
            return false;
        }
    }

    protected boolean isDRMEditPermission(){
        DocumentContext docCtx = DocumentContext.getContext(getBook());
        if(docCtx != null){
            // False without a document context.
            return docCtx.isDrmEditable();
        } else {
            return false;
		}
	}

	public boolean isDRMReadOnly(){
		// Set in onLoadCompleted.
		return DRM_READ_ONLY;
	}

	/**
	 * It creates a new UI state manager. To create a
	 * custom UI state manager, the method is overridable.
	 */
	public ConditionRegistry createUIStateManager() {
		// Overridable; onCreate calls it before createUIManager.
		return new ConditionRegistry(this);
	}

	public ConditionRegistry getUIStateManager() {
		return uiStateManager;
	}

	/**
	 * It is called in onCreate. It creates a new UI manager. To create a custom
	 * UI mangaer, the method is overridable.
	 */
	public CalcPanelController createUIManager() {
		// Overridable UI manager factory.
		return new CalcPanelController(this);
	}

	public CalcPanelController getUIManager() {
		return uiManager;
	}

	/* ====================== Getter/Setter ======================= */
	protected void addStatus(int flag) {
		// Sets the flag's bits.
		status |= flag;
	}

	protected void clearStatus(int flag) {
		// Clears the flag's bits.
		status &= ~flag;
	}

	protected boolean isStatus(int flag) {
		// True only if every bit of flag is set: with status 6, isStatus(2) and isStatus(6) are
		// true and isStatus(1) is false.
		return (status & flag) == flag;
	}

	@Override
	public int getType() {
		// Type 1 matches the type context created in onPostCreate.
		return 1;
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code, result 1 hands the intent to the fallback print action and
        // forwards it under that action's id.
        if (requestCode == 6516850){
            if(resultCode == 1){
                Action2 action = getAction(R.id.calc_menu_print);
                if(action instanceof FallbackAction){
                    FallbackAction fallBackAction = (FallbackAction)action;
                    fallBackAction.intent = data;
                    fallBackAction.requestCode = 1;
                    super.onActivityResult(((FallbackAction)action).getActionID(), resultCode, data);
                }
            }
        } else if(requestCode == R.id.calc_act_update_preferences){
			// Returning from preferences re-reads them.
			updateWithPreferences();
		} else if(requestCode == R.id.calc_menu_calc_print){
			// Print results without data are ignored.
			if(data != null){
				DocumentContext docCxt = DocumentContext.getContext(book);
				// The print request is built from the document's file name, file info and the
				// returned extras.
				PrintRequest printRequest = new PrintRequest(docCxt.getFileName(), this, docCxt.getFileInfo(), data.getExtras());
                CalcExporter exporter = new CalcExporter(this);
                Bundle arguments = data.getExtras();

                String fileName = exporter.getDocumentName();
                // The output goes in the document's own folder, under the exporter's name.
                String filePath = DocumentContext.getContext(exporter.activity.getDocument()).getFileInfo().getParent() + "/" + fileName;

                Workbook2 model = exporter.activity.getBook();
                SheetModel sheet = model.getActiveSheet();
                // All formulas are marked dirty so values are recalculated before layout.
                model.calcEngine.markAllDirty();

                // Layout is run in print mode 2, and a PrintListener is notified when done.
                exporter.exportTask = new LayoutMetrics(model);
                exporter.exportTask.printRequest = printRequest;
                exporter.exportTask.printMode = 2;
                exporter.exportTask.addListener(new PrintListener(exporter, fileName, filePath, true));
                exporter.exportTask.execute(
                        exporter.activity, filePath, Boolean.valueOf(true),
                        Integer.valueOf(0),
                        Integer.valueOf(0), exporter.progressDialog, arguments);

            }

        } else {
			// Other codes go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

    @Override
    public String getApplicationName() {
        return getString(R.string.tfcalc);
    }

    /**
     * Used for all kinds of book loading processing.
     */
    @Override
    public DocumentHost createDocumentImporter() {
        // Only one loader exists until onLoadCompleted drops it.
        if(importer == null){
        	List listeners = new ArrayList();
        	listeners.add(new BookLoadCallback(this));
        	// BookLoadCallback is the only listener given to the loader.
        	importer = new CalcDocumentLoader(this, listeners);
        }
        return importer;
    }


    @Override
    public boolean canOpen() {
        // Any document may be opened.
        return true;
    }


    @Override
    public Document2 getDocument() {
        // The book is the document.
        return getBook();
    }

    @Override
    public boolean isEditor() {
        // Viewer, so editing paths stay off.
        return false;
    }

    @Override
    public UndoManager getUndoManager() {
        // No undo in the viewer.
        return null;
    }

	public synchronized void executeRenderingJob(final Runnable job) {
		// Synchronized on the activity so jobs run through here never overlap; the job runs on the
		// caller's thread.
		job.run();
    }
    public void startActionMode() {
        // Start the CAB using the ActionMode.Callback defined above
        actionMode = startActionMode(createActionModeCallback());
    }
    protected ActionMode.Callback createActionModeCallback(){
        // Overridable action mode callback.
        return new CalcActionModeCallback(this);
    }
    public boolean isActionMode(){
        // True while action mode is active.
        return (actionMode != null);
    }
    public boolean isSearchMode(){
        // True while the find item is expanded.
        return actionBarMenu != null && actionBarMenu.findItem(R.id.calc_menu_find).isActionViewExpanded();
    }
    public void updateFreezeButton(){
        // Returns early without a menu, book or active sheet.
        if(actionBarMenu == null ||
                book == null ||
                book.sheets == null ||
                book.getActiveSheet() == null) return;
        // The menu is changed on the UI thread, posting if needed.
        if(isUiThread()) {
            actionBarMenu.findItem(R.id.calc_menu_unfreeze).setVisible(book.getActiveSheet().hasFreezePanes());
        } else {
            getHandler().post(new Runnable(){
                public void run() {
                    actionBarMenu.findItem(R.id.calc_menu_unfreeze).setVisible(book.getActiveSheet().hasFreezePanes());

                }
            });
        }
    }

    public void changeSelectedShape(ShapeList selectedShapes){
        // Skipped entirely when DeviceUtil.isEjanDevice is true.
        if(getBookView() != null) {
            if (!DeviceUtil.isEjanDevice(this)) {
                // With no shapes selected, the cell selection and the copy and freeze action items
                // come back.
                if (selectedShapes == null) {
                    if (!getBookView().isSelectionVisible()) {
                        getBookView().notifySelectionVisibility(true);
                        if (actionMode != null) {
                            actionMode.getMenu().findItem(R.id.calc_actionmode_copy).setVisible(true);
                            actionMode.getMenu().findItem(R.id.calc_actionmode_freeze).setVisible(true);
                        }
                    }
                } else if (selectedShapes.getShapeCount() > 0 && getBookView().isSelectionVisible()) {
                    // Selected shapes hide the cell selection and the copy and freeze action
                    // items.
                    getBookView().notifySelectionVisibility(false);
                    if (actionMode != null) {
                        actionMode.getMenu().findItem(R.id.calc_actionmode_copy).setVisible(false);
                        actionMode.getMenu().findItem(R.id.calc_actionmode_freeze).setVisible(false);
                    }
                }
            }
        }
    }

    public void setShowAllComments(boolean showAllComments){
        // Read by initViewAfterLoading.
        this.showAllComments = showAllComments;
    }
    public boolean isShownAllComments(){
        // Null counts as false.
        return showAllComments != null ? showAllComments : false;
    }

    public ArrayList getSheetNameList() {
        ArrayList sheetNameList = null;
        // Null until loading is complete.
        if(loadComplete){
            sheetNameList = new ArrayList();
            // Uses the same hidden-sheet filter as setUpActionBarSheetNames, so positions line up
            // with the drop-down.
            boolean isHiddenSheet = CalcPreferences.isShowHiddenSheets(this);
            for(int i = 0; i < book.getSheetCount(); i++){
                if(isHiddenSheet || !book.getSheet(i).isHidden()){
                    sheetNameList.add(book.getSheet(i).name);
                }
            }
        }
        return sheetNameList;
    }

    protected void setLoadComplateListener(ActionCallback actionCallback) {
        // Stores the callback that onLoadCompleted runs.
        loadComplateListener = actionCallback;
    }

    ItemSelectListener mErrorListener;
    public void setErrorListener(ItemSelectListener errorListener) {
        // Stores the error listener.
        this.mErrorListener = errorListener;
    }

    protected boolean isSdkErrorHandling = false;
    /**
     * Stores the error-handling flag.
     */
    public void setErrorHandling(boolean flag) {
        isSdkErrorHandling = flag;
    }

    public boolean isSdkErrorHandling() {
        return isSdkErrorHandling;
    }
    
}
