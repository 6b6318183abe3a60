/*
 * Drives the spreadsheet editor screen on top of the viewer activity. It wires the formula bar,
 * the on-screen operator and digit buttons and the cell and shape text editors, registers each
 * editing command under the view id that triggers it, and picks viewer or edit mode from the
 * document's read-only and DRM flags. Model changes arrive as keyed events in
 * handlePropertyChange, which updates write permission, the held clip and undo recording, sends
 * recalculation work to a background thread started in onPostCreate, and refreshes the UI through
 * refreshSelection and updateFormulaBarButtons. Shape text, free drawing, cropping and auto-filter
 * lists each switch action-bar items while open.
 */
package com.tf.thinkdroid.calc.edit;

import java.awt.Rectangle;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.base.measure.Measure;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellShiftInfo;
import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVFilterItemList;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.BookCommand;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.BookLoadCallback;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.FilterFactory;
import com.tf.thinkdroid.calc.FindController;
import com.tf.thinkdroid.calc.action.RefreshPreferencesAction;
import com.tf.thinkdroid.calc.action.ScrollKeyAction;
import com.tf.thinkdroid.calc.action.ShareAction2;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.action.AddCommentAction;
import com.tf.thinkdroid.calc.edit.action.AlignBottomAction;
import com.tf.thinkdroid.calc.edit.action.AlignHorizontalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction2;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction;
import com.tf.thinkdroid.calc.edit.action.AlignTopAction;
import com.tf.thinkdroid.calc.edit.action.AlignVerticalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AlignmentAction;
import com.tf.thinkdroid.calc.edit.action.ArabicDirectionAction;
import com.tf.thinkdroid.calc.edit.action.AutoFillAction;
import com.tf.thinkdroid.calc.edit.action.AutoFilterAction;
import com.tf.thinkdroid.calc.edit.action.AutofitColumnAction;
import com.tf.thinkdroid.calc.edit.action.AutofitRowHeightAction;
import com.tf.thinkdroid.calc.edit.action.BorderAction;
import com.tf.thinkdroid.calc.edit.action.BringToFrontAction;
import com.tf.thinkdroid.calc.edit.action.CameraCaptureAction;
import com.tf.thinkdroid.calc.edit.action.CellInputCommitAction;
import com.tf.thinkdroid.calc.edit.action.CellProtectionAction;
import com.tf.thinkdroid.calc.edit.action.SheetListToggleAction;
import com.tf.thinkdroid.calc.edit.action.ChartAxisTitleAction;
import com.tf.thinkdroid.calc.edit.action.ChartDataSelectionAction;
import com.tf.thinkdroid.calc.edit.action.ChartEditAction;
import com.tf.thinkdroid.calc.edit.action.ChartOptionsAction;
import com.tf.thinkdroid.calc.edit.action.ChartShapeAction;
import com.tf.thinkdroid.calc.edit.action.ChartTitleEditAction;
import com.tf.thinkdroid.calc.edit.action.ClearContentAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatWithCommentAction;
import com.tf.thinkdroid.calc.edit.action.ColorAction2;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthAction2;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthAction;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthResizeAction;
import com.tf.thinkdroid.calc.edit.action.CommentMenuAction;
import com.tf.thinkdroid.calc.edit.action.ContextMenuAction;
import com.tf.thinkdroid.calc.edit.action.CopyAction2;
import com.tf.thinkdroid.calc.edit.action.CopyRangeAction;
import com.tf.thinkdroid.calc.edit.action.CopySheetAction;
import com.tf.thinkdroid.calc.edit.action.CurrencyAction;
import com.tf.thinkdroid.calc.edit.action.CutAction;
import com.tf.thinkdroid.calc.edit.action.DateFormatAction;
import com.tf.thinkdroid.calc.edit.action.DateTimeFormatAction;
import com.tf.thinkdroid.calc.edit.action.DelegatingAction;
import com.tf.thinkdroid.calc.edit.action.DeleteCellsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteColumnsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteRowsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteSheetAction;
import com.tf.thinkdroid.calc.edit.action.DisabledAction;
import com.tf.thinkdroid.calc.edit.action.DistributeHorizontallyAction;
import com.tf.thinkdroid.calc.edit.action.DistributeVerticallyAction;
import com.tf.thinkdroid.calc.edit.action.DuplicateShapesAction;
import com.tf.thinkdroid.calc.edit.action.EditHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.EditModeToggleAction;
import com.tf.thinkdroid.calc.edit.action.EmptyAction;
import com.tf.thinkdroid.calc.edit.action.EmptyActionEdit;
import com.tf.thinkdroid.calc.edit.action.FilePickAction;
import com.tf.thinkdroid.calc.edit.action.FillColorAction;
import com.tf.thinkdroid.calc.edit.action.FlipHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.FlipVerticalAction;
import com.tf.thinkdroid.calc.edit.action.FontAction;
import com.tf.thinkdroid.calc.edit.action.FormatCategoryDialogAction;
import com.tf.thinkdroid.calc.edit.action.FormatShapeAction;
import com.tf.thinkdroid.calc.edit.action.FreezePanesAction;
import com.tf.thinkdroid.calc.edit.action.FunctionInfoAction;
import com.tf.thinkdroid.calc.edit.action.GalleryPickAction;
import com.tf.thinkdroid.calc.edit.action.GeneralFormatAction;
import com.tf.thinkdroid.calc.edit.action.GroupShapesAction;
import com.tf.thinkdroid.calc.edit.action.HideColumnAction;
import com.tf.thinkdroid.calc.edit.action.HideRowAction;
import com.tf.thinkdroid.calc.edit.action.HideSheetAction;
import com.tf.thinkdroid.calc.edit.action.HyperlinkDeleteAction;
import com.tf.thinkdroid.calc.edit.action.ImageGridItemAction;
import com.tf.thinkdroid.calc.edit.action.InputCellDataAction;
import com.tf.thinkdroid.calc.edit.action.InsertCellsAction2;
import com.tf.thinkdroid.calc.edit.action.InsertCellsAction;
import com.tf.thinkdroid.calc.edit.action.InsertChartAction;
import com.tf.thinkdroid.calc.edit.action.InsertNewlineAction;
import com.tf.thinkdroid.calc.edit.action.InsertRowsAction;
import com.tf.thinkdroid.calc.edit.action.InsertShapeAction;
import com.tf.thinkdroid.calc.edit.action.InsertSheetAction;
import com.tf.thinkdroid.calc.edit.action.LaunchActivityAction;
import com.tf.thinkdroid.calc.edit.action.LineArrowAction;
import com.tf.thinkdroid.calc.edit.action.LineColorAction;
import com.tf.thinkdroid.calc.edit.action.LineStyleAction2;
import com.tf.thinkdroid.calc.edit.action.LineStyleAction;
import com.tf.thinkdroid.calc.edit.action.MergeCellsAction;
import com.tf.thinkdroid.calc.edit.action.MoveBackwardAction;
import com.tf.thinkdroid.calc.edit.action.MoveForwardAction;
import com.tf.thinkdroid.calc.action.MoveSelectionAction;
import com.tf.thinkdroid.calc.edit.action.MultiSelectionMenuAction;
import com.tf.thinkdroid.calc.edit.action.NumAccountingAction;
import com.tf.thinkdroid.calc.edit.action.NumTextAction;
import com.tf.thinkdroid.calc.edit.action.NumTimeAction;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.OpenHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.PasteAction;
import com.tf.thinkdroid.calc.edit.action.PasteFormatAction;
import com.tf.thinkdroid.calc.edit.action.PercentageFormatAction;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.action.PopupMenuAction;
import com.tf.thinkdroid.calc.edit.action.PlaceholderAction;
import com.tf.thinkdroid.calc.edit.action.PlaceholderAction2;
import com.tf.thinkdroid.calc.edit.action.PlaceholderAction3;
import com.tf.thinkdroid.calc.edit.action.PlaceholderEditAction;
import com.tf.thinkdroid.calc.edit.action.RangeDataAction;
import com.tf.thinkdroid.calc.edit.action.RedoAction;
import com.tf.thinkdroid.calc.edit.action.RemoveSelectedShapesAction;
import com.tf.thinkdroid.calc.edit.action.RotateLeftAction;
import com.tf.thinkdroid.calc.edit.action.RotateRightAction;
import com.tf.thinkdroid.calc.edit.action.RowHeightAction;
import com.tf.thinkdroid.calc.edit.action.RowHeightResizeAction;
import com.tf.thinkdroid.calc.edit.action.SavePdfAction;
import com.tf.thinkdroid.calc.edit.action.ScientificFormatAction;
import com.tf.thinkdroid.calc.edit.action.ScribblePadAction;
import com.tf.thinkdroid.calc.edit.action.ScrollToCellAction;
import com.tf.thinkdroid.calc.edit.action.SelectChartAction;
import com.tf.thinkdroid.calc.edit.action.SelectionAction2;
import com.tf.thinkdroid.calc.edit.action.SendToBackAction;
import com.tf.thinkdroid.calc.edit.action.SetChartLegendPositionAction;
import com.tf.thinkdroid.calc.edit.action.SetColorAction;
import com.tf.thinkdroid.calc.edit.action.ShapeDialogAction;
import com.tf.thinkdroid.calc.edit.action.ShapeGroupHelper;
import com.tf.thinkdroid.calc.edit.action.ShapeLineWidthAction;
import com.tf.thinkdroid.calc.edit.action.ShapeModeAction;
import com.tf.thinkdroid.calc.edit.action.SpopupGridItemAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextEditAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectionAction;
import com.tf.thinkdroid.calc.edit.action.ShowAllRowsAction;
import com.tf.thinkdroid.calc.edit.action.ShowChartDialogAction;
import com.tf.thinkdroid.calc.edit.action.SizeResizeAction;
import com.tf.thinkdroid.calc.edit.action.SortAction;
import com.tf.thinkdroid.calc.edit.action.TabAction;
import com.tf.thinkdroid.calc.edit.action.ToggleAxisAction;
import com.tf.thinkdroid.calc.edit.action.ToggleCommentsAction;
import com.tf.thinkdroid.calc.edit.action.ToggleDataLabelAction;
import com.tf.thinkdroid.calc.edit.action.ToggleEditAction;
import com.tf.thinkdroid.calc.edit.action.ToggleGridlinesAction;
import com.tf.thinkdroid.calc.edit.action.ToggleLegendAction;
import com.tf.thinkdroid.calc.edit.action.ToggleMultiSelectAction;
import com.tf.thinkdroid.calc.edit.action.ToggleSheetTabsAction;
import com.tf.thinkdroid.calc.edit.action.TouchSelectionAction;
import com.tf.thinkdroid.calc.edit.action.UndoAction;
import com.tf.thinkdroid.calc.edit.action.UnhideSheetAction;
import com.tf.thinkdroid.calc.edit.action.UpdateViewAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.ctrl.EditCtrlSet;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.CalcSheetOverlayerLayout;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.edit.view.ContextMenuController;
import com.tf.thinkdroid.calc.edit.view.ShapeContextMenuInfo;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionVisibility;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.freedraw.FreeDrawUtils;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.spopup.v2.SPopupOwner;
import com.tf.thinkdroid.common.text.FontNameLoader;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.EditModeUtils;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.common.util.ScreenUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeyboardCloseListener;
import com.tf.thinkdroid.common.widget.OnKeyboardOpenListener;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ToastHelper;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Calc editor activity.
 */
// Editor activity. Registers every menu, toolbar and shape command with its view id.
/**
 * The Calc application with editing functionality added on top of
 * the CalcViewer class.
 */
public class CalcEditorActivity extends CalcViewerActivity implements
SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider, SPopupOwner {

	/**
	 * The constant for cell position
	 */
    public static int noSelection = -1;

    /**
     * Whether the active sheet accepts edits: afterChangeSheet sets it false for a chart sheet
     * (type 2), in out-of-memory view mode or for a read-only DRM document. It is saved and
     * restored under the key "sheetProtected".
     */
    public boolean editable;
    public boolean isActive;
    public boolean hasPendingRefresh;
    /** indicate that current configuration is changing */
    boolean configChanging;
    
    /**
     * Scratch result of getMergeLabel: true when any selected area overlaps a merged cell. Each
     * call resets it before computing, so it holds only the last call's answer.
     */
    private boolean initialized = false;

    /** Set until loading finishes */
    public boolean editing;

	/**
	 * free drawing check flag
	 */
    public boolean freeDrawing;

    /** Indicate cell inputting mode */
    public boolean cellEditing = false;
    /** Indicate formula inputting mode */
    public boolean formulaMode = false;
    /**
     * While set, releasing the Back key first dismisses every open s-popup (see dispatchKeyEvent).
     */
    public boolean sPopupMode;
	/**
	 * @see #onSystemKeyboardShow()
	 */
    int selectionState;
    
    private EditListener undoListener;
    /** Undo & Redo */
    public EditListener bookUndoRecorder;
    
	/**
	 * Used when listener is removed or added
	 * 
	 * @see #bookUndoRecorder
	 */
    public EditOperation bookUndoState;
    
    public ToolbarController pendingUpdater;

    /**
     * Handler on the background thread started in onPostCreate; recalculation and paste follow-up
     * work posted from handlePropertyChange runs on it one task at a time, in posting order. It is
     * null before onPostCreate, and its looper is quit in onBeforeDestroy.
     */
    public Handler bgWorkerHandler;

    /**
     * Set by enterEditMode once the cell editor has been shown.
     */
    protected boolean editModeActive;

    /**
     * Current viewer-mode state; after creation only applyViewerMode writes it, and it is forced
     * false while FeatureFlags is enabled.
     */
    protected boolean viewerMode;

    /**
     * Viewer mode as requested through setViewerMode or decided after loading; saved under
     * "prevViewerMode" and restored before the mode itself is reapplied.
     */
    protected boolean inputLocked;

    private DrawingUndoHelper drawingUndoHelper;

    /**
     * Layout over the sheet that holds the cell and shape editors; positionOverlay lays its
     * children out against the current sheet.
     */
    private CalcSheetOverlayerLayout overlayerLayout;

    public final CalcSheetOverlayerLayout getSheetOverlayerLayout() {
        return overlayerLayout;
    }

	/**
	 * Input cell helper
	 */
    protected CellEditController formulaHelper;
	/**
	 * Input cell state machine
	 */
    protected InputMethodState formulaState; // the state of formula input

	/**
	 * Editing controls to enter cell data
	 */
    protected CalcEditText cellInputView; // view for cell input
    protected CellEditTextView cellEditText; // view for cell content
	/**
	 * Editing controls to enter shape text
	 */
    public CalcShapeEditTextView shapeEditText;
    
    /**
     * Label layout of the formula bar, shown and hidden by setLabelLayoutVisible.
     */
    View formulaBarView;
    
    /**
     * Created lazily by getSheetTouchHandler. putActions and refreshSelection read this field
     * directly, so getSheetTouchHandler must have run before them.
     */
    private EditorControllerHub editorViewHelper;

    /**
     * Holds the context used for clipboard and image-file work; created in onCreate.
     */
    private EditorHelper clipboardHelper;

    /**
     * Horizontal scroller around the keyboard button group; this activity is its touch listener.
     */
    HorizontalScrollView formulaScrollView;
    
    private String currentText; // last message shown by showFormulaToast, shown again on resume

    /**
     * Reused buffer for getLocationInWindow in showFormulaToast; index 1 receives the input's top
     * y in window coordinates.
     */
    private int[] locationInWindow = new int[] { 0, 0 };

    /**
     * Keyboard button group, made visible once in initWidgets.
     */
    ViewGroup contentContainer;
    
    String formulaText = ""; // text of the cell input saved on configuration change
    /**
     * Caret position (selection end) of the cell input, saved together with formulaText on a
     * configuration change; -1 until the first change.
     */
    int activeCellIndex = -1;
    /** Suppresses the posted selection refresh in onCellSelected */
    private boolean cellSelectionSuppressed = false;
    
    /**
     * Guards initViewAfterLoading so the posted viewer-mode switch is queued only once.
     */
    public boolean isFullscreen = false;

    /**
     * Sends a "recalced" event through propertyChange; the event is recycled right after, so
     * listeners must not keep it. handlePropertyChange answers it by finishing a pending search.
     */
    private void notifyRecalced() {
        CVMutableEvent event = CVMutableEvent.create(getEditorBookView(), "recalced", null, null);
        propertyChange(event);
        event.recycle();
    }

    /**
     * Only the release of Back is intercepted, and only while sPopupMode is set and a popup is
     * showing; any other key, or Back with no popup, goes to the superclass. Returning true keeps
     * the activity's own Back handling from running.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // the back key closes an open s-popup first
        if (event.getAction() == KeyEvent.ACTION_UP && sPopupMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SPopupManager popupManager = (SPopupManager) getSPopupManagerV2();
            if (popupManager.isShowing()) {
                popupManager.dismissAll();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isEditor() {
        return true;
    }
    
    /**
     * Dock mode picks the dock layout only while the feature flag is off; with the flag on the
     * editor layout is always used.
     */
    @Override
    public int getLayoutID() {
        if (!FeatureFlags.isEnabled() && ScreenUtils.isDockMode(this)) {
            return R.layout.calc_dockmode_layout;
        }
        return R.layout.calc_editor_layout;
    }
    
    /**
     * The two-argument superclass create runs first, with true unless the launching intent is
     * marked "newfile", so the views exist before the formula bar is hidden and the helpers are
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.log("CalcEditorActivity.onCreate() start.. - " + (System.currentTimeMillis() - time));
        
        onCreate(savedInstanceState, !getIntent().getBooleanExtra("newfile", false));
        
        findViewById(R.id.calc_formula_bar).setVisibility(View.GONE);

        String[] fontSizes = getResources().getStringArray(R.array.calc_font_sizes);
        noSelection = Integer.parseInt(fontSizes[fontSizes.length - 1]);
        CalcEditorUiManager.setMaxSheetCount(noSelection);

        clipboardHelper = new EditorHelper(this);
        
        // Comment policy "2" shows all comments on open; initFirstActionbar reads the same policy
        // to title the show/hide toggle.
        String commentPolicy = CalcPreferences.getCommentPolicy(this);
        setShowAllComments(commentPolicy.equals("2"));
        DebugLog.log("CalcEditorActivity.onCreate() end.. - " + (System.currentTimeMillis() - time));
        
        viewerMode = false;

        // With the flag off, an existing file opens in viewer mode and only new or template files
        // start in edit mode; with the flag on viewerMode stays false. initViewAfterLoading makes
        // the final choice once the document is loaded.
        if (!FeatureFlags.isEnabled()) {
            if (getIntent().getBooleanExtra("newfile", false) || getIntent().getBooleanExtra("templatefile", false)) {
                viewerMode = false;
            } else {
                viewerMode = true;
            }
        }
    }

    /**
     * Used when a search keyword came with the launch (mFindKey): opens the find bar, fills in the
     * keyword, searches the whole book and moves to the first match. Focus is requested in a
     * posted task so it lands after the find bar has been laid out. An empty or null keyword does
     * nothing.
     */
    @Override
    public void handleFindKey() {
        if (mFindKey != null && !mFindKey.isEmpty()) {
            CalcEditorUiManager actionMenuManager = (CalcEditorUiManager) getUIManager();
            actionMenuManager.findFinderView();
            final FinderView finderView = actionMenuManager.getFinderView();
            actionMenuManager.onEnabledChanged(true);
            finderView.setFindKeywordText(mFindKey);
            findHandler = createFindHandler();
            findHandler.setFinderView(finderView);
            findHandler.setWholeBookSearch(true);
            findHandler.onKeywordChange(mFindKey);
            findHandler.onNext();
            
            if (finderView != null) {
                String title = getResources().getString(R.string.msg_search_text);
                finderView.setMessage(title);
                getHandler().post(new Runnable() {
                    public void run() {
                        if (finderView != null) {
                            finderView.requestFocus();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * The thread is named "bgWorker"; tasks posted to bgWorkerHandler run on it one at a time in
     * posting order.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        HandlerThread bgThread = new HandlerThread("bgWorker");
        bgThread.start();
        bgWorkerHandler = new Handler(bgThread.getLooper());
        DebugLog.log("CalcEditorActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - time));
    }

    /**
     * Saves the mode flags, the modified state and the last formula toast; onRestoreInstanceState
     * reads the same keys. The key names differ from the fields: "prevViewerMode" carries
     * inputLocked and "sheetProtected" carries editable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("viewerMode", viewerMode);
        outState.putBoolean("prevViewerMode", inputLocked);
        outState.putBoolean("sheetProtected", editable);
        
        DocumentContext documentContext = DocumentContext.getContext(getBook());
        if (documentContext != null) {
            outState.putBoolean("docModified", documentContext.isModified());
        }
    
        outState.putString("lastContextMessage", currentText);
    }


    /**
     * Returns early when there is no book view or loading failed, leaving the fields at their
     * defaults.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EditorBookView bookView = (EditorBookView) super.getBookView();
        if (bookView == null || isErrorOccured()) {
            return;
        }

        // inputLocked is restored before applyViewerMode, which does not touch it; going through
        // setViewerMode instead would overwrite it and skip the switch whenever the mode is
        // unchanged.
        inputLocked = savedInstanceState.getBoolean("prevViewerMode");

        boolean isViewerMode = savedInstanceState.getBoolean("viewerMode");
        applyViewerMode(isViewerMode);

        boolean sheetProtected = savedInstanceState.getBoolean("sheetProtected");
        editable = sheetProtected; 
        // Reruns the UI state update with the saved modified flag, but only while both DRM edit
        // and write permissions hold.
        refreshWritePermission(savedInstanceState.getBoolean("docModified"));

        // Kept so onResume shows the formula toast again.
        currentText = savedInstanceState.getString("lastContextMessage");
        
        mActionbarManager.invalidate();
    }

    /**
     * Saving goes to the action registered under the save menu id in putActions.
     */
    @Override
    public void doSaveAction(ActionParams actionParams) {
        doAction(R.id.calc_menu_save, actionParams);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public FilterFactory createImportFilterFactory() {
        return new CalcLoaderFactory();
    }
    @Override
    public FindController createFindHandler() {
        FindController findHandler = new ReplaceSearchController(this);
        return findHandler;
    }
    
    /**
     * Before Honeycomb the manager is switched to UI set 4 and redrawn; newer versions keep the
     * superclass setting.
     */
    @Override
    public void createActionbarManager() {
        super.createActionbarManager();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mActionbarManager.setUISet(4);
            mActionbarManager.invalidate();
        }
    }
    
    @Override
    public ActionVisibility createActionController() {
        return new CalcMenuIdProvider(mActionbarManager);
    }
    @Override
    public void lazyInitializeUI() {
        super.lazyInitializeUI();
    }
    
    /**
     * Order matters here: the sheet and book overlays are inflated and the keyboard buttons added
     * before super.initWidgets, the find bar is set up after it, and the input views, buttons and
     * formula state are wired last; handleFindKey and the freeze-pane tracker run only once
     * everything exists.
     */
    @Override
    public void initWidgets() {
        surfaceBookView = (SurfaceBookView) findViewById(R.id.calc_main_view);
        surfaceBookView.getHolder().addCallback(this);

        overlayerLayout = (CalcSheetOverlayerLayout) findViewById(R.id.calc_sheet_overlayer);
        getLayoutInflater().inflate(
                R.layout.calc_editor_sheet_overlayer, overlayerLayout, true);
        
        // cellEditText and shapeEditText are still null at this point, so only the overlay layout
        // can be refreshed.
        updateEditorViews();
        
        ViewGroup bookOverlayer = (ViewGroup) findViewById(R.id.calc_book_overlayer);
        getLayoutInflater().inflate(R.layout.calc_editor_book_overlayer, bookOverlayer, true);

        ViewGroup keyboardContainer = (ViewGroup) findViewById(R.id.keyboard_button_group);
        getLayoutInflater().inflate(R.layout.calc_keyboard_buttons, keyboardContainer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // the keyboard buttons keep a left-to-right layout
            keyboardContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        
        super.initWidgets();
        
        // The find bar is optional in the layout; without it no find handler is created here.
        FinderView finderView = (FinderView) findViewById(R.id.calc_finder);
        if (finderView != null) {
            // the UI manager shows and hides the find bar (the find item, Back)
            uiManager.onRefresh();
            finderView.setMessageLayoutVisibility(View.GONE);
            finderView.setEditMode(true);
            finderView.setDisableExtractUI(false);
            finderView.setOnKeyboardOpenListener(new OnKeyboardOpenListener() {
                @Override
                public void onKeyboardOpen() {
                }
            });
            
            finderView.setOnKeyboardCloseListener(new OnKeyboardCloseListener() {
                @Override
                public void onKeyboardClose() {
                }
            });
            // The book view and the find handler share this finder view.
            calcView.setFinder(finderView);
            findHandler = createFindHandler();
            findHandler.setFinderView(finderView);
        }
        
        cellInputView = (CalcEditText) findViewById(R.id.calc_edit_box);
        cellInputView.setInputType(InputType.TYPE_CLASS_TEXT);
        cellEditText = (CellEditTextView) findViewById(R.id.calc_cell_edit_text);
        final ImageButton enterLeftBtn;
        final View inputDownBtn;
        final View clearInputBtn, inputCellBtn, enterRightBtn; 
        
        clearInputBtn = findViewById(R.id.calc_btn_clear_input);
        inputCellBtn = findViewById(R.id.calc_btn_input);
        enterRightBtn = findViewById(R.id.calc_btn_soft_enter);

        // Clear, input and soft enter start disabled and dimmed; updateFormulaBarButtons turns
        // them on once the input has focus.
        setViewEnabledAlpha(clearInputBtn, false);
        setViewEnabledAlpha(inputCellBtn, false);
        setViewEnabledAlpha(enterRightBtn, false);
        
        enterLeftBtn = (ImageButton) findViewById(R.id.calc_btn_input_right);
        inputDownBtn = findViewById(R.id.calc_btn_input_down);

        // Each long-click listener returns false, so a long press is not consumed and normal click
        // handling is left in place.
        clearInputBtn.setOnClickListener(getAction(R.id.calc_act_clear_editbox));
        clearInputBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        inputCellBtn.setOnClickListener(getAction(R.id.calc_act_input_cell_data));
        inputCellBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Soft enter appends a newline to the cell input, which the multi-line input type set
        // below allows.
        enterRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cellInputView.append("\n");
            }
        });
        enterRightBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        
        CellEditorHelper cellEditorHelper = CellEditorHelper.create(this, cellInputView, cellEditText);
        
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.calc_keyboard);
        contentContainer = (ViewGroup) findViewById(R.id.calc_keybord_button_group);
        contentContainer.setVisibility(View.VISIBLE);
       
        final View formulaBar = findViewById(R.id.calc_formula_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // the formula bar keeps a left-to-right layout
            formulaBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        
        final ImageButton softEnterBtn = (ImageButton) findViewById(R.id.calc_btn_enter);
        softEnterBtn.setImageResource(R.drawable.calc_fomular_softenter_icon);
        final Button plusBtn = (Button) findViewById(R.id.calc_btn_plus);
        final Button minusBtn = (Button) findViewById(R.id.calc_btn_minus);
        final Button asteriskBtn = (Button) findViewById(R.id.calc_btn_asterisk);
        final Button slashBtn = (Button) findViewById(R.id.calc_btn_slash);
        final Button lpBtn = (Button) findViewById(R.id.calc_btn_left_parenthesis);
        final Button rpBtn = (Button) findViewById(R.id.calc_btn_right_parenthesis);
        final Button commaBtn = (Button) findViewById(R.id.calc_btn_comma);
        final Button periodBtn = (Button) findViewById(R.id.calc_btn_period);
        final Button colonBtn = (Button) findViewById(R.id.calc_btn_colon);
        final Button semiColonBtn = (Button) findViewById(R.id.calc_btn_semicolon);
        final Button apostropheBtn = (Button) findViewById(R.id.calc_btn_apostrophe);
        final Button percentBtn = (Button) findViewById(R.id.calc_btn_percent_sign);

        final Button num1Btn = (Button) findViewById(R.id.calc_btn_number_1);
        final Button num2Btn = (Button) findViewById(R.id.calc_btn_number_2);
        final Button num3Btn = (Button) findViewById(R.id.calc_btn_number_3);
        final Button num4Btn = (Button) findViewById(R.id.calc_btn_number_4);
        final Button num5Btn = (Button) findViewById(R.id.calc_btn_number_5);
        final Button num6Btn = (Button) findViewById(R.id.calc_btn_number_6);
        final Button num7Btn = (Button) findViewById(R.id.calc_btn_number_7);
        final Button num8Btn = (Button) findViewById(R.id.calc_btn_number_8);
        final Button num9Btn = (Button) findViewById(R.id.calc_btn_number_9);
        final Button num0Btn = (Button) findViewById(R.id.calc_btn_number_0);
        
        // One shared listener is set on the operator, digit and enter buttons below.
        InputButtonListener textBtnListener = new InputButtonListener(this);
        
        if (enterLeftBtn != null) {
            enterLeftBtn.setOnClickListener(textBtnListener);
            enterLeftBtn.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            // The arrow's image follows the sheet direction, left arrow on a right-to-left sheet;
            // changeRightToLeftRefresh updates it later. The book and its active sheet must
            // already exist here.
            if (getBook().getActiveSheet().isRightToLeft()) {
                enterLeftBtn.setImageResource(R.drawable.btn_calc_enter_left);
            } else {
                enterLeftBtn.setImageResource(R.drawable.btn_calc_enter_right);
            }
            enterLeftBtn.invalidate();
            
        }
        
        if (inputDownBtn != null) {
            inputDownBtn.setOnClickListener(textBtnListener);
            inputDownBtn.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    return false;
                } });
        }
        
        softEnterBtn.setOnClickListener(textBtnListener);
        softEnterBtn.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                return false;
            } });
        
        plusBtn.setOnClickListener(textBtnListener);
        minusBtn.setOnClickListener(textBtnListener);
        asteriskBtn.setOnClickListener(textBtnListener);
        slashBtn.setOnClickListener(textBtnListener);
        lpBtn.setOnClickListener(textBtnListener);
        rpBtn.setOnClickListener(textBtnListener);
        
        commaBtn.setOnClickListener(textBtnListener);
        periodBtn.setOnClickListener(textBtnListener);
        colonBtn.setOnClickListener(textBtnListener);
        semiColonBtn.setOnClickListener(textBtnListener);
        apostropheBtn.setOnClickListener(textBtnListener);
        percentBtn.setOnClickListener(textBtnListener);

        num1Btn.setOnClickListener(textBtnListener);
        num2Btn.setOnClickListener(textBtnListener);
        num3Btn.setOnClickListener(textBtnListener);
        num4Btn.setOnClickListener(textBtnListener);
        num5Btn.setOnClickListener(textBtnListener);
        num6Btn.setOnClickListener(textBtnListener);
        num7Btn.setOnClickListener(textBtnListener);
        num8Btn.setOnClickListener(textBtnListener);
        num9Btn.setOnClickListener(textBtnListener);
        num0Btn.setOnClickListener(textBtnListener);
        
        ImageButton funcWizardBtn = (ImageButton) findViewById(R.id.calc_btn_func_wizard);
        
        CalcEditText cellInput = cellInputView;
        formulaBarView = findViewById(R.id.label_main_layout);
        
        formulaScrollView = (HorizontalScrollView) findViewById(R.id.label_scroll);
        formulaScrollView.setOnTouchListener(this);
        // The formula state needs the bar, input and keyboard container, and the controller is
        // built on that state, so they are created in this order.
        formulaState = new InputMethodState(this, formulaBar, cellInput, keyboardContainer);
        formulaHelper = new CellEditController(this, formulaState, cellInput);
        
        // Replaces the plain text type set earlier with capitalised words, auto-complete and
        // multi-line input.
        cellInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        cellEditorHelper.gpEnterVisible = false;
        funcWizardBtn.setOnClickListener(new CalcEditorActivity$3(this));
        
        funcWizardBtn.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        final View equalBtn = findViewById(R.id.calc_btn_key_equal);
        if (equalBtn != null) {
            equalBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    cellInputView.append("=");
                }
            });
            equalBtn.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }

        // Puts the formula state into its cancelled state after all buttons are wired.
        formulaState.cancel();
        
        shapeEditText = (CalcShapeEditTextView) findViewById(R.id.calc_shape_text_edit);
        
        handleFindKey();
        
        // A book that has frozen panes shows the freeze-pane tracker at once.
        if (((EditorBookView) super.getBookView()).getActivePane().getBook().hasFreezePanes()) {
            ((EditorBookView) super.getBookView()).showFreezePaneTracker();
        }
    }
    
    public final void setLabelLayoutVisible(boolean visible) {
        if (visible) {
            formulaBarView.setVisibility(View.VISIBLE);
        } else {
            formulaBarView.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Decides the editing mode once the book is loaded; with a null book only inputLocked and the
     * two UI controllers are refreshed.
     */
    @Override
    public void initViewAfterLoading(Workbook2 book) {
        super.initViewAfterLoading(book);
        
        if (book != null) {
            
            final DocumentContext documentContext = DocumentContext.getContext(book);
            // Denied DRM edit permission forces viewer mode here; the check below can only confirm
            // it, since edit mode there also needs that permission.
            if ((documentContext != null) && (!documentContext.getBoolean("drm_edit_permission", true))) {
                setViewerMode(true);
            }
            // This check decides the final mode: a new or writable document leaves viewer mode
            // unless DRM denies edit permission. documentContext is
            // dereferenced here without the null check used above.
            if ((documentContext.isNewDocument() || !documentContext.isReadOnly())
                    && documentContext.getBoolean("drm_edit_permission", true)) {
                setViewerMode(false);
            } else {
                setViewerMode(true);
                // The first time viewer mode is chosen here, applyViewerMode is posted again to
                // run after the current work; isFullscreen keeps it from being queued twice.
                if (!isFullscreen) {
                    getHandler().post(new Runnable() { @Override public void run() {
                        applyViewerMode(true);
                    }});
                    isFullscreen = true;
                }
            }
        }

        // Records the decided mode as the locked input state that onSaveInstanceState stores.
        inputLocked = viewerMode;

        uiStateManager.getController(13).update();
        uiStateManager.getController(38).update();
    }

    /**
     * Quits the background looper; tasks still queued on it are dropped.
     */
    @Override
    public void onBeforeDestroy() {
        if (bgWorkerHandler != null) {
            bgWorkerHandler.getLooper().quit();
        }
        super.onBeforeDestroy();
    }

    /**
     * Returns null for a modified or never-saved document, otherwise the viewer's thumbnail.
     */
    @Override
    public Bitmap getThumbnail(int width, int height) {
        DocumentContext documentContext = DocumentContext.getContext(getBook());
        
        if (documentContext.isModified() || documentContext.isNewDocument()) {
        	return null;
        }
        
        return super.getThumbnail(width, height);
    }

    /**
     * An open crop view is finished through the crop action before the activity closes.
     */
    @Override
    public void finish() {
        View cropView = findViewById(R.id.calc_ui_cropview);
        if (cropView != null) {
            ((PictureCropAction) getAction(R.id.calc_act_format_shape_crop)).finishCrop();
        }
        super.finish();
    }

	/**
	 * Keyboard shortcuts for the editor. Viewer mode, a missing view, the shape editor or a
	 * missing or focused find bar all use the superclass handling, and keys matching no shortcut
	 * fall through to it too. Any exception while handling a key is caught and the superclass
	 * handling is used instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (viewerMode || calcView == null) {
				return super.onKeyDown(keyCode, event);
			}

			// When isStatus(1) is false the key is reported as unhandled and neither this code nor
			// the superclass handles it.
			if (!isStatus(1)) {
				return false;
			}

			if (isShapeEditorVisible() || findViewById(R.id.calc_finder) == null
					|| findViewById(R.id.calc_finder).hasFocus()) {
				return super.onKeyDown(keyCode, event);
			}

			// Ctrl alone: file, clipboard, font, alignment, find, go-to and hide shortcuts, each
			// run through doAction with its registered id.
			if (event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_S:
					doAction(R.id.calc_act_save, new ActionParams());
					return true;
				case KeyEvent.KEYCODE_X:
					doAction(R.id.calc_act_cut, null);
					return true;
				case KeyEvent.KEYCODE_C:
					doAction(R.id.calc_act_copy, null);
					return true;
				case KeyEvent.KEYCODE_V:
					doAction(R.id.calc_act_paste, null);
					return true;
				case KeyEvent.KEYCODE_B:
					doAction(R.id.calc_act_font_bold, null);
					return true;
				case KeyEvent.KEYCODE_I:
					doAction(R.id.calc_act_font_italic, null);
					return true;
				case KeyEvent.KEYCODE_U:
					doAction(R.id.calc_act_font_underline, null);
					return true;
				case KeyEvent.KEYCODE_P:
					doAction(R.id.calc_menu_print, null);
					return true;
				case KeyEvent.KEYCODE_Z:
					doAction(R.id.calc_act_undo, null);
					return true;
				case KeyEvent.KEYCODE_Y:
					doAction(R.id.calc_act_redo, null);
					return true;
				case KeyEvent.KEYCODE_L:
					doAction(R.id.calc_act_align_left, null);
					return true;
				case KeyEvent.KEYCODE_R:
					doAction(R.id.calc_act_align_right, null);
					return true;
				// Ctrl+1 refreshes the selection state with the UI manager's forward flag set only
				// around that refresh, then opens the cell-format panel.
				case KeyEvent.KEYCODE_1:
					CalcEditorUiManager uiManager = (CalcEditorUiManager) this.uiManager;
					if (uiManager != null) {
						uiManager.forwardFlag(true);
						refreshSelectionState();
						uiManager.forwardFlag(false);

						uiManager.spopupController.showPanel(R.id.calc_act_cell_format_menu);
					}
					return true;
				case KeyEvent.KEYCODE_F:
					doAction(R.id.calc_menu_find, null);
					return true;
				case KeyEvent.KEYCODE_H:
					doAction(R.id.calc_menu_replace, null);
					return true;
				case KeyEvent.KEYCODE_G:
					doAction(R.id.calc_menu_goto, null);
					return true;
				case KeyEvent.KEYCODE_9:
					doAction(R.id.calc_act_hide_row, null);
					return true;
				case KeyEvent.KEYCODE_0:
					doAction(R.id.calc_act_hide_column, null);
					return true;
				case KeyEvent.KEYCODE_W:
					// Ctrl+W closes the editor through finish, which first ends any open crop.
					finish();
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					doAction(R.id.calc_act_font_subscript, null);
					return true;
				case KeyEvent.KEYCODE_E:
					doAction(R.id.calc_act_align_middle, null);
					return true;
				}
			} else if (event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed()) {
				// Ctrl+Shift: unhide row, general number format, font size down and up, and
				// superscript.
				switch (keyCode) {
				case KeyEvent.KEYCODE_9:
					doAction(R.id.calc_act_unhide_row, null);
					return true;
				case KeyEvent.KEYCODE_GRAVE:
					doAction(R.id.calc_act_num_general, null);
					return true;
				case KeyEvent.KEYCODE_COMMA:
					doAction(R.id.calc_act_font_minus, null);
					return true;
				case KeyEvent.KEYCODE_PERIOD:
					doAction(R.id.calc_act_font_plus, null);
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					doAction(R.id.calc_act_font_superscript, null);
					return true;
				}
			} else if (!event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed()) {
				// Shift+Enter moves the selection up, the reverse of plain Enter below.
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					ActionParams param = new ActionParams(1);
					param.put("moveKeyCode", KeyEvent.KEYCODE_DPAD_UP);
					doAction(R.id.calc_act_move_selection, param);
					return true;
				}
			} else {
				// For every other modifier combination, printable keys, modifier keys and Space go
				// to the cell editors and are consumed.
				if( event.isPrintingKey() || KeyEvent.isModifierKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE){
					dispatchKeyToEditors(event);
					return true;
				}else if(!event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()){
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						// Delete is passed to the editors only before Honeycomb; on newer versions
						// it falls through to the superclass.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							dispatchKeyToEditors(event);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// D-pad centre commits the cell input only on the first press, not on
						// auto-repeat, and only while the input is enabled; otherwise it is
						// reported unhandled.
						if (isFormulaInputEnabled() && event.getRepeatCount() <= 0) {
							doAction(R.id.calc_act_input_cell_data, null);
							return true;
						}
						return false;
					case KeyEvent.KEYCODE_PAGE_DOWN:
					case KeyEvent.KEYCODE_PAGE_UP:
					case KeyEvent.KEYCODE_MOVE_HOME:
						// Page keys and Home scroll the sheet only while the main content view has
						// focus; otherwise they are reported unhandled.
						if (getMainContentView() != null && getMainContentView().hasFocus()) {
							ActionParams n = new ActionParams(4);
							n.put("scrollKeyCode", keyCode);

							doAction(R.id.calc_act_scroll_view, n);
							return true;
						}
						return false;
					// Plain Enter moves the selection down one cell.
					case KeyEvent.KEYCODE_ENTER:
						ActionParams moveParams = new ActionParams(1);
						moveParams.put("moveKeyCode", KeyEvent.KEYCODE_DPAD_DOWN);
						doAction(R.id.calc_act_move_selection, moveParams);
						return true;
					// The Window key is consumed with no action.
					case KeyEvent.KEYCODE_WINDOW:
						return true;
					}
				}
			}
		} catch (NullPointerException e) {
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On release of any key except code 238, an active formula-selection mode has its picked range
	 * reset before the superclass runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != 238) {
			if(((EditorBookView)super.getBookView()).formulaSelectionMode){
				formulaHelper.resetRange();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Types a hardware key into the cell editors when input is not idle: the input box takes
	 * focus, both carets move to the end so the key appends, and each view gets the same event.
	 * Then, unless the shape editor is showing, the active cell's formula is evaluated with the
	 * current-cell update flag set. Exceptions are swallowed, so a failure loses only that key.
	 */
	private void dispatchKeyToEditors(KeyEvent event){
		try{
			EditText calcInputBox = this.cellInputView;
			EditText editBox = this.cellEditText;

			if (calcInputBox != null && editBox != null && formulaState != null && !formulaState.isIdle()) {
				calcInputBox.requestFocus();
				editBox.setSelection(editBox.getText().length());
				calcInputBox.setSelection(calcInputBox.getText().length());

				editBox.dispatchKeyEvent(event);
				calcInputBox.dispatchKeyEvent(event);
			}

			if (((EditorBookView) super.getBookView()) == null) {
				return;
			}
			SheetModel sm = ((EditorBookView) super.getBookView()).getWorkbook();

			if(sm != null && shapeEditText != null && shapeEditText.getVisibility() != View.VISIBLE){
				SelectionRange sr = sm.getSelection();
				if (sr != null) {
					boolean isUpdateCurrentCell = true;
					((EditorBookView) super.getBookView()).evaluateFormula(sr.getActiveRow(), sr.getActiveCol(), isUpdateCurrentCell);
				}
			}
		}catch(Exception e){

		}
	}

	/**
	 * Runs after a sheet switch: recomputes editable, disables the input controls on a chart sheet
	 * (type 2) and shows a message, replays the clip event when the held clip came from this
	 * sheet, then refreshes the selection UI.
	 */
	protected void afterChangeSheet(SheetModel model) {
		super.afterChangeSheet(model);

		editable = model.getSheetType() != 2 && !isOutOfMemoryViewMode() && !DRM_READ_ONLY;
		if (model.getSheetType() == 2) {
			setEditControlsEnabled(false);
			if (((CalcEditorUiManager) uiManager).spopupController.isShowing()) {
				((CalcEditorUiManager) uiManager).spopupController.hide();
			}
			showToastMessage(getString(R.string.calc_msg_chart_sheet));
		} else {
			setEditControlsEnabled(true);
		}

		// restore clip mode if necessary
		ClipData2 clipItem = ClipHolder.instance;
		// Origin 1 replays as "cut" and any other origin as "copy", so listeners see the held clip
		// again on its source sheet.
		if (clipItem != null && model == clipItem.getSheet()) {
			CVMutableEvent event = CVMutableEvent.create(model, (clipItem.origin == 1) ? "cut"
					: "copy", null, clipItem);
			propertyChange(event);
			event.recycle();
		}
		refreshSelectionState();
	}

	/**
	 * The arrow buttons may be absent from the layout, hence the null checks. The action bar state
	 * is updated before freeze panes and the comment toggle are set, so those two end with the
	 * given value.
	 */
	private void setEditControlsEnabled(boolean b) {
		setViewEnabledAlpha(findViewById(R.id.calc_btn_func_wizard), b);
		setViewEnabledAlpha(findViewById(R.id.calc_btn_key_equal), b);
		setViewEnabledAlpha(findViewById(R.id.calc_edit_box), b);
		View inputRightButton = findViewById(R.id.calc_btn_input_right);
		if (inputRightButton != null) {
			setViewEnabledAlpha(inputRightButton, b);
		}
		View inputDownButton = findViewById(R.id.calc_btn_input_down);
		if (inputDownButton != null) {
			setViewEnabledAlpha(inputDownButton, b);
		}
		((CalcEditorUiManager) uiManager).updateActionbarState();
		mActionbarManager.setEnabled(R.id.calc_menu_freeze_panes, b);
		mActionbarManager.setEnabled(R.id.calc_act_show_hide_all_comments, b);
	}

	public final boolean isViewerMode() {
		return viewerMode;
	}

	/**
	 * Does nothing when the requested mode equals the current one; otherwise records it in
	 * inputLocked and applies it. With the flag on, a request for viewer mode becomes false and so
	 * changes nothing in edit mode.
	 */
	public final void setViewerMode(boolean viewerMode) {
		if (FeatureFlags.isEnabled()) {
			viewerMode = false;
		}

		if (viewerMode != this.viewerMode) {
			inputLocked = viewerMode;
			applyViewerMode(viewerMode);
		}
	}

	/**
	 * The flag is checked again because this method may be reached without going through
	 * setViewerMode.
	 */
	private void applyViewerMode(boolean viewerMode) {
		if (FeatureFlags.isEnabled()) {
			viewerMode = false;
		}

		// Swaps the key handler (the superclass one in viewer mode, CalcEditorKeyHandler
		// otherwise), deselects shapes, hides the s-popup and the find bar and passes the mode to
		// the book view; the bottom panel is shown only in edit mode and only on tablets.
		this.viewerMode = viewerMode;
		setBottomPanelVisible(!viewerMode);

		mKeyHandler = viewerMode ? super.createKeyHandler() : new CalcEditorKeyHandler(this);
		if (selectedShapes != null)
			SelectionUtils.setShapesSelected(selectedShapes, false);

		if (((CalcEditorUiManager) uiManager).spopupController.isShowing()) {
			((CalcEditorUiManager) uiManager).spopupController.hide();
		}
		((EditorBookView) super.getBookView()).setViewerMode(viewerMode);

		if (uiManager.canClose()) {
			uiManager.onEnabledChanged(false);
		}
	}

	/**
	 * The home button finishes the editor under the flag, otherwise it runs the action registered
	 * under calc_change_viewer_mode; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			if (FeatureFlags.isEnabled()) {
				this.finish();
			} else {
				this.getAction(R.id.calc_change_viewer_mode).action(null);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Properties need a document that is neither temporary nor restricted; sharing also needs DRM
	 * send permission, which defaults to true. Without a document context nothing changes.
	 */
	public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager) {
		DocumentContext dc = DocumentContext.getContext(this.getBook());
		if (dc != null) {
			actionbarManager.setEnabled(R.id.calc_menu_prop, !dc.isTemporary() && !dc.isRestricted());
			actionbarManager.setEnabled(R.id.calc_menu_send,
					!dc.isTemporary() && !dc.isRestricted() && dc.getBoolean("drm_send_permission", true));
		}
		return true;
	}

	/**
	 * Phones never show the bottom panel: a request to show it becomes GONE unless the device is a
	 * tablet. A null panel is ignored.
	 */
	protected final void setBottomPanelVisible(boolean visible) {
		int targetVisibility = visible ? View.VISIBLE : View.GONE;
		if (targetVisibility == View.VISIBLE && !DisplayUtils.isTablet(this)) {
			targetVisibility = View.GONE;
		}
		if (bottomPanel != null) {
			bottomPanel.setVisibility(targetVisibility);
		}
	}

	/**
	 * The PDF item is registered only above Jelly Bean MR2 or when the PDF library has loaded;
	 * initFirstActionbar uses the same test.
	 */
	protected void registerMenuActions(Menu menu) {
		super.registerMenuActions(menu);
		registerMenuAction(menu, R.id.calc_menu_save);
		registerMenuAction(menu, R.id.calc_menu_save_as);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 || TfPdfWriter.isLoadedPdfLib()) {
			registerMenuAction(menu, R.id.calc_menu_save_as_pdf);
		}

		registerMenuAction(menu, R.id.calc_menu_edit_mode);
		registerMenuAction(menu, R.id.calc_menu_sheet_hide_unhide);
	}

	/**
	 * Refreshes the selection state so the popup opens with contents for the current cell or
	 * shapes.
	 */
	public void initializeSPopupContentsView(int panelID) {
		refreshSelectionState();
	}

	/**
	 * Builds the overflow menu in display order; online files get both a save-online and a
	 * save-to-local item, local files a plain Save As.
	 */
	@Override
	protected void initFirstActionbar() {
		Resources res = getResources();
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save, res.getString(R.string.save),
				res.getDrawable(R.drawable.ic_menu_save_as), true);

		boolean isOnlineFile = getIntent().getBooleanExtra("isOnlineFile", false);
		if (isOnlineFile) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save, res.getString(R.string.save_to_thinkfree_online), null, true);
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as, res.getString(R.string.save_to_local_folder), null, true);
		} else {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as, res.getString(R.string.save_as),
				res.getDrawable(R.drawable.ic_menu_save_as), true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 || TfPdfWriter.isLoadedPdfLib()) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as_pdf,
					res.getString(R.string.save_as_pdf), res.getDrawable(R.drawable.ic_menu_save_as_pdf), true);
		}
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_send, res.getString(R.string.share),
				res.getDrawable(R.drawable.ic_menu_send), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_prop, res.getString(R.string.properties),
				res.getDrawable(R.drawable.ic_menu_properties), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_find, res.getString(R.string.find_replace),
				res.getDrawable(R.drawable.ic_menu_find_replace), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_goto, res.getString(R.string.calc_goto),
				res.getDrawable(R.drawable.ic_menu_move), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_zoom, res.getString(R.string.zoom),
				res.getDrawable(R.drawable.ic_menu_zoom), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_sheet_hide_unhide,
				res.getString(R.string.calc_sheethide), res.getDrawable(R.drawable.calc_menu_hide_sheet_tab), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_sheet_hide_unhide,
				res.getString(R.string.calc_sheethide), res.getDrawable(R.drawable.calc_menu_hide_sheet_tab), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_freeze_panes,
				res.getString(R.string.calc_freeze_panes), res.getDrawable(R.drawable.calc_menu_freeze_pane), true);
		// The comment toggle's first title comes from the stored policy; "hideAllComments" events
		// switch it later.
		if (CalcPreferences.getCommentPolicy(this).equals("2")) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_act_show_hide_all_comments,
					res.getString(R.string.calc_hide_all_comments), res.getDrawable(R.drawable.calc_menu_all_comments), true);
		} else {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_act_show_hide_all_comments,
					res.getString(R.string.calc_show_all_comments), res.getDrawable(R.drawable.calc_menu_all_comments), true);
		}
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_arabic, res.getString(R.string.calc_arabic),
				res.getDrawable(R.drawable.calc_menu_screen_switching_s), true);
		// Print is offered only when isPrintable.
		if (isPrintable) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_print, res.getString(R.string.print),
					res.getDrawable(R.drawable.ic_menu_print), true);
		}

		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_preferences, res.getString(R.string.preferences),
				res.getDrawable(R.drawable.ic_menu_preferences), true);

		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_about, res.getString(R.string.about),
				res.getDrawable(R.drawable.ic_menu_about), true);
	}

	/**
	 * The viewer-mode toggle button exists only with the flag off; in viewer mode the four editing
	 * buttons are still added but hidden.
	 */
	protected void initActionBar() {
		Resources res = getResources();
		if (!FeatureFlags.isEnabled()) {
			this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_change_viewer_mode),
					res.getString(R.string.label_switch_edit_mode), res.getDrawable(R.drawable.sp_btn_edit_normal), true);
		}
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_undo), res.getString(R.string.undo),
				res.getDrawable(R.drawable.sp_btn_undo), true);
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_redo), res.getString(R.string.redo),
				res.getDrawable(R.drawable.sp_btn_redo), true);

		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_spopup_insert), res.getString(R.string.insert),
				res.getDrawable(R.drawable.sp_btn_insert), true);
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_spopup_properties_edit), res.getString(R.string.edit),
				res.getDrawable(R.drawable.sp_btn_spopup), true);
		if(viewerMode){
			this.mActionbarManager.setItemVisibility(R.id.calc_act_undo, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_redo, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_spopup_properties_edit, View.GONE);
		}
	}

	public boolean optionsMenu(android.view.Menu menu) {
		return true;
	};

	/**
	 * On phones the sheet scrolls to the active cell's row in portrait and to its column in
	 * landscape before the popup shows.
	 */
	public void onPrepareShowSPopup() {
		super.onPrepareShowSPopup();
		if (DisplayUtils.isPhone(this)) {
			if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				((EditorBookView) super.getBookView()).scrollToRow(book.getActiveSheet().getSelection().activeCell.row);
			} else {
				((EditorBookView) super.getBookView()).scrollToColumn(book.getActiveSheet().getSelection().activeCell.col);
			}
		}
	}

	public void foldedSPopupActionbar() {
	}

	/**
	 * Unfolding the popup bar ends any cell input in progress and commits an open shape text edit.
	 */
	public void unFoldedSPopupActionbar() {
		if (formulaState != null && !formulaState.isIdle()) {
			notifySheetListChanged();
		}
		if(isShapeEditorVisible()){
			commitShapeEdit();
		}
	}

	/**
	 * Passes a colour chooser's result to the action with the given id, then forwards the choice
	 * to the UI manager. An "automatic" result reaches the action as SELECTED_AUTOMATIC and the UI
	 * manager as the fixed value 56; otherwise the picked "color" extra (0 if absent) is used for
	 * both. A null intent runs the action with only the intent and result code set.
	 */
	public void changeColor(int actionId, int resultCode, Intent data) {
		Action2 action = getAction(actionId);
		if (action != null) {
			ActionParams param = new ActionParams(2);
			Action2.setExtraIntent(param, data);
			Action2.setExtraResultCode(param, resultCode);
			boolean autoColor = false;
			if (data != null) {
				autoColor = data.getBooleanExtra("automatic", false);
				// the colour actions read the colour picked in the chooser (its "color") as the
				// selected value
				Action2.setExtraSelected(param, autoColor ? Action2.SELECTED_AUTOMATIC : Integer.valueOf(data.getIntExtra("color", 0)));
			}
			action.action(param);

			if (autoColor) {
				((CalcEditorUiManager) uiManager).forwardObjectCommand(action.getActionID(), Integer.valueOf(56));
			} else {
				((CalcEditorUiManager) uiManager).forwardObjectCommand(action.getActionID(), Action2.getExtraSelected(param));
			}
		}
	}

	public final CellEditController getInputHelper() {
		return formulaHelper;
	}
	
	/**
	 * Registers each editor command under the view id that triggers it; getAction and doAction
	 * look actions up by these ids.
	 */
	@Override
	protected void putActions() {
		super.putActions();

		// The two action-bar popup buttons share PopupMenuAction and are told apart by id.
		putAction(R.id.calc_act_spopup_properties_edit, new PopupMenuAction(this,
				R.id.calc_act_spopup_properties_edit, uiStateManager));

		putAction(R.id.calc_act_spopup_insert, new PopupMenuAction(this,
				R.id.calc_act_spopup_insert, uiStateManager));

		// Menu actions that are created but not registered by id
		new TouchSelectionAction(this, R.id.calc_menu_file, uiStateManager);
		new PlaceholderEditAction(this, R.id.calc_act_font_menu, uiStateManager);
		new PlaceholderEditAction(this, R.id.calc_act_cell_format_menu, uiStateManager);
		new DisabledAction(this, R.id.calc_act_tools_menu, uiStateManager);
		new PlaceholderAction(this, R.id.calc_act_image_menu, uiStateManager);
		new FormatShapeAction(this, R.id.calc_act_format_shape, uiStateManager);
		new PlaceholderAction2(this,
				R.id.act_chart_property_menu, uiStateManager);
		new MultiSelectionMenuAction(this, R.id.calc_act_multi_selection_menu,
				uiStateManager);
		new PlaceholderAction(this, R.id.calc_act_keyboard, uiStateManager);

		// Share is a delegating action carrying the send-with-save string.
		putAction(R.id.calc_menu_send, new DelegatingAction(this, R.id.calc_menu_send,
				R.string.sendwithsave, uiStateManager));
		putAction(R.id.calc_menu_goto, new RangeDataAction(this,
				R.id.calc_menu_goto));
		putAction(R.id.calc_menu_save_as_pdf, new SavePdfAction(this, R.id.calc_menu_save_as_pdf,
				R.string.save_as_pdf, uiStateManager));
		putAction(R.id.calc_menu_edit_mode, new EditModeToggleAction(this, R.id.calc_menu_edit_mode));
		// Save, Save As, the save shortcut and Sesame save all use SaveAction, told apart by the
		// id each carries.
		putAction(R.id.calc_menu_save_as, new SaveAction(this, R.id.calc_menu_save_as, uiStateManager));
		putAction(R.id.calc_menu_save, new SaveAction(this, R.id.calc_menu_save, uiStateManager));
		putAction(R.id.calc_act_save, new SaveAction(this, R.id.calc_act_save, uiStateManager));
		putAction(R.id.calc_menu_SesameSave, new SaveAction(this,
				R.id.calc_menu_SesameSave, uiStateManager));
		putAction(R.id.calc_menu_freeze_panes, new FreezePanesAction(this,
				R.id.calc_menu_freeze_panes));

		putAction(R.id.calc_menu_replace, new ToggleEditAction(this,
				 R.id.calc_menu_replace));

		putAction(R.id.calc_menu_arabic, new ArabicDirectionAction(this,
				R.id.calc_menu_arabic));

		putAction(R.id.calc_menu_sheet_hide_unhide, new ToggleSheetTabsAction(this,
				R.id.calc_menu_sheet_hide_unhide));
		putAction(R.id.calc_act_create_context_menu, new ContextMenuAction(this,
				R.id.calc_act_create_context_menu));
		putAction(R.id.calc_act_show_context_menu, new SelectionAction2(this,
				R.id.calc_act_show_context_menu));

		putAction(R.id.calc_act_update_preferences, new RefreshPreferencesAction(this,
				R.id.calc_act_update_preferences));
		putAction(R.id.calc_act_insert_cells, new InsertCellsAction(this,
				R.id.calc_act_insert_cells));
		putAction(R.id.calc_act_insert_row, new InsertCellsAction2(this,
				R.id.calc_act_insert_row));
		putAction(R.id.calc_act_insert_column, new InsertRowsAction(this,
				R.id.calc_act_insert_column));
		putAction(R.id.calc_act_delete_cells, new DeleteCellsAction(this,
				R.id.calc_act_delete_cells));
		putAction(R.id.calc_act_delete_row, new DeleteRowsAction(this,
				R.id.calc_act_delete_row));
		putAction(R.id.calc_act_delete_column, new DeleteColumnsAction(this,
				R.id.calc_act_delete_column));

		putAction(R.id.calc_act_undo, new UndoAction(this, R.id.calc_act_undo, uiStateManager));
		putAction(R.id.calc_act_redo, new RedoAction(this, R.id.calc_act_redo, uiStateManager));
		putAction(R.id.calc_act_keyboard, new ScrollToCellAction(this, R.id.calc_act_keyboard, uiStateManager));
		putAction(R.id.calc_act_copy, new CopyAction2(this, R.id.calc_act_copy));
		putAction(R.id.calc_act_cut, new CutAction(this, R.id.calc_act_cut));
		putAction(R.id.calc_act_paste, new PasteAction(this, R.id.calc_act_paste));

		putAction(R.id.calc_act_clear_content, new ClearContentAction(this,
				R.id.calc_act_clear_content));
		putAction(R.id.calc_act_clear_format, new ClearFormatAction(this,
				R.id.calc_act_clear_format));
		putAction(R.id.calc_act_clear_all, new ClearFormatWithCommentAction(this,
				R.id.calc_act_clear_all));
		putAction(R.id.calc_act_copy_format, new CopyRangeAction(this,
				R.id.calc_act_copy_format));
		putAction(R.id.calc_act_paste_format, new PasteFormatAction(this,
				R.id.calc_act_paste_format, uiStateManager));

		putAction(R.id.calc_act_hide_row, new HideRowAction(this, R.id.calc_act_hide_row));
		putAction(R.id.calc_act_hide_column, new HideColumnAction(this,
				R.id.calc_act_hide_column));
		putAction(R.id.calc_act_unhide_row, new RowHeightResizeAction(this,
				R.id.calc_act_unhide_row));

		putAction(R.id.calc_act_unhide_column, new ColumnWidthResizeAction(this,
				R.id.calc_act_unhide_column));

		putAction(R.id.calc_act_insert_sheet, new InsertSheetAction(this,
				R.id.calc_act_insert_sheet, R.string.calc_insert));
		putAction(R.id.calc_act_copy_sheet, new CopySheetAction(this,
				R.id.calc_act_copy_sheet, R.string.calc_copy));
		putAction(R.id.calc_act_delete_sheet, new DeleteSheetAction(this,
				R.id.calc_act_delete_sheet, R.string.calc_delete));
		putAction(R.id.calc_act_hide_sheet, new HideSheetAction(this,
				R.id.calc_act_hide_sheet, R.string.calc_hide));
		putAction(R.id.calc_act_unhide_sheet, new UnhideSheetAction(this,
				R.id.calc_act_unhide_sheet, R.string.calc_unhide));
		putAction(R.id.calc_act_func_wizard, new UpdateViewAction(this,
				R.id.calc_act_func_wizard));
		putAction(R.id.calc_act_handle_function_info, new FunctionInfoAction(this,
				R.id.calc_act_handle_function_info));
		putAction(R.id.calc_act_input_cell_data, new InputCellDataAction(this,
				R.id.calc_act_input_cell_data));
		putAction(R.id.calc_act_clear_editbox, new CellInputCommitAction(this, R.id.calc_act_clear_editbox));
		putAction(R.id.calc_act_move_selection, new MoveSelectionAction(this, R.id.calc_act_move_selection));
		putAction(R.id.calc_act_insert_pic_gallery, new FilePickAction(this, R.id.calc_act_insert_pic_gallery));
		putAction(R.id.calc_act_insert_pic_gallery_item, new GalleryPickAction(this, R.id.calc_act_insert_pic_gallery_item));
		putAction(R.id.calc_act_insert_autoshape, new InsertShapeAction(this, R.id.calc_act_insert_autoshape));
		putAction(R.id.calc_act_insert_textbox, new ShapeTextAction(this, R.id.calc_act_insert_textbox, uiStateManager));
		putAction(R.id.calc_act_insert_hyperlink, new EditHyperlinkAction(this, R.id.calc_act_insert_hyperlink));
		putAction(R.id.calc_act_open_hyperlink, new OpenHyperlinkAction(this, R.id.calc_act_open_hyperlink));
		putAction(R.id.calc_act_remove_hyperlink, new HyperlinkDeleteAction(this, R.id.calc_act_remove_hyperlink));
		putAction(R.id.calc_act_resize_picture, new ShapeDialogAction(this, R.id.calc_act_resize_picture));
		putAction(R.id.calc_act_free_draw, new ShapeModeAction(this, R.id.calc_act_free_draw));
		putAction(R.id.calc_act_insert_pic_camera, new CameraCaptureAction(this, R.id.calc_act_insert_pic_camera));
		
		// SortAction takes (vertical, ascending) flags: vertical ascending is (true, true) and
		// horizontal descending (false, false).
		new PlaceholderAction3(this, R.id.calc_act_tools_menu_sort_group, uiStateManager);
		putAction(R.id.calc_act_sort_vertical_asc, new SortAction(this, R.id.calc_act_sort_vertical_asc, true, true, uiStateManager));
		putAction(R.id.calc_act_sort_vertical_desc, new SortAction(this, R.id.calc_act_sort_vertical_desc, true, false, uiStateManager));
		putAction(R.id.calc_act_sort_horizontal_asc, new SortAction(this, R.id.calc_act_sort_horizontal_asc, false, true, uiStateManager));
		putAction(R.id.calc_act_sort_horizontal_desc, new SortAction(this, R.id.calc_act_sort_horizontal_desc, false, false, uiStateManager));
		
		putAction(R.id.calc_act_num_format_menu, new FormatCategoryDialogAction(this, R.id.calc_act_num_format_menu, 
				R.string.calc_number_format, uiStateManager));
		putAction(R.id.calc_act_num_general, new GeneralFormatAction(this, R.id.calc_act_num_general));
		putAction(R.id.calc_act_num_number, new NumberFormatAction(this, R.id.calc_act_num_number));
		putAction(R.id.calc_act_num_currency, new CurrencyAction(this, R.id.calc_act_num_currency));
		putAction(R.id.calc_act_num_accounting, new NumAccountingAction(this, R.id.calc_act_num_accounting));
		putAction(R.id.calc_act_num_date, new DateFormatAction(this, R.id.calc_act_num_date));
		putAction(R.id.calc_act_num_time, new NumTimeAction(this, R.id.calc_act_num_time));
		putAction(R.id.calc_act_num_percentage, new PercentageFormatAction(this, R.id.calc_act_num_percentage));
		putAction(R.id.calc_act_num_fraction, new DateTimeFormatAction(this, R.id.calc_act_num_fraction));
		putAction(R.id.calc_act_num_scientific, new ScientificFormatAction(this, R.id.calc_act_num_scientific));
		putAction(R.id.calc_act_num_text, new NumTextAction(this, R.id.calc_act_num_text));
		
		// Each FontAction carries a different attribute selector as its third argument, the values
		// 0 to 10 spread over the eleven font ids.
		putAction(R.id.calc_act_font_name, new FontAction(this, R.id.calc_act_font_name, 8, uiStateManager));
		putAction(R.id.calc_act_font_size, new FontAction(this, R.id.calc_act_font_size, 0, uiStateManager));
		putAction(R.id.calc_act_font_plus, new FontAction(this, R.id.calc_act_font_plus, 6, uiStateManager));
		putAction(R.id.calc_act_font_minus, new FontAction(this, R.id.calc_act_font_minus, 7, uiStateManager));		
		putAction(R.id.calc_act_font_color, new FontAction(this, R.id.calc_act_font_color, 1, uiStateManager));
		putAction(R.id.calc_act_font_bold, new FontAction(this, R.id.calc_act_font_bold, 2, uiStateManager));
		putAction(R.id.calc_act_font_italic, new FontAction(this, R.id.calc_act_font_italic, 3, uiStateManager));
		putAction(R.id.calc_act_font_superscript, new FontAction(this, R.id.calc_act_font_superscript, 4, uiStateManager));
		putAction(R.id.calc_act_font_subscript, new FontAction(this, R.id.calc_act_font_subscript, 5, uiStateManager));
		putAction(R.id.calc_act_font_underline, new FontAction(this, R.id.calc_act_font_underline, 10, uiStateManager));
		putAction(R.id.calc_act_font_strike, new FontAction(this, R.id.calc_act_font_strike, 9, uiStateManager));
		new EmptyAction(this, R.id.calc_act_cell_format_menu_border_group, uiStateManager);		
		// BorderAction gets no id of its own; the border code passed is what distinguishes each
		// entry.
		putAction(R.id.calc_act_border_none, new BorderAction(this, 0, uiStateManager));
		putAction(R.id.calc_act_border_bottom, new BorderAction(this, 1, uiStateManager));
		putAction(R.id.calc_act_border_left, new BorderAction(this, 2, uiStateManager));
		putAction(R.id.calc_act_border_right, new BorderAction(this, 3, uiStateManager));
		putAction(R.id.calc_act_border_top_bottom, new BorderAction(this, 6, uiStateManager));
		putAction(R.id.calc_act_border_all, new BorderAction(this, 9, uiStateManager));
		putAction(R.id.calc_act_border_outer, new BorderAction(this, 10, uiStateManager));
		putAction(R.id.calc_act_border_inner, new BorderAction(this, 12, uiStateManager));

		
		// Alignment codes run 0 to 5 with 7 for wrap; the three indent entries use
		// ColumnWidthAction2 with modes 0, 1 and 2.
		putAction(R.id.calc_act_align_left, new AlignmentAction(this, R.id.calc_act_align_left, 0, uiStateManager));
		putAction(R.id.calc_act_align_middle, new AlignmentAction(this, R.id.calc_act_align_middle, 1, uiStateManager));
		putAction(R.id.calc_act_align_right, new AlignmentAction(this, R.id.calc_act_align_right, 2, uiStateManager));
		putAction(R.id.calc_act_align_top, new AlignmentAction(this, R.id.calc_act_align_top, 3, uiStateManager));
		putAction(R.id.calc_act_align_center, new AlignmentAction(this, R.id.calc_act_align_center, 4, uiStateManager));
		putAction(R.id.calc_act_align_bottom, new AlignmentAction(this, R.id.calc_act_align_bottom, 5, uiStateManager));
		putAction(R.id.calc_act_align_wrap, new AlignmentAction(this, R.id.calc_act_align_wrap, 7, uiStateManager));
		putAction(R.id.calc_act_align_indent, new ColumnWidthAction2(this, R.id.calc_act_align_indent, 0, uiStateManager));
		putAction(R.id.calc_act_align_indent_decrease, new ColumnWidthAction2(this, R.id.calc_act_align_indent_decrease, 1, uiStateManager));
		putAction(R.id.calc_act_align_indent_increase, new ColumnWidthAction2(this, R.id.calc_act_align_indent_increase, 2, uiStateManager));
		
		putAction(R.id.calc_act_pattern_bg, new SetColorAction(this, R.id.calc_act_pattern_bg, uiStateManager));
		putAction(R.id.calc_act_merge, new MergeCellsAction(this, R.id.calc_act_merge, uiStateManager));
		putAction(R.id.calc_act_resize_row, new RowHeightAction(this, R.id.calc_act_resize_row));
		putAction(R.id.calc_act_resize_col, new ColumnWidthAction(this, R.id.calc_act_resize_col));
		putAction(R.id.calc_act_autofit_row, new AutofitRowHeightAction(this, R.id.calc_act_autofit_row));
		putAction(R.id.calc_act_autofit_col, new AutofitColumnAction(this, R.id.calc_act_autofit_col));
		putAction(R.id.calc_act_scroll_view, new ScrollKeyAction(this, R.id.calc_act_scroll_view));
		
		putAction(R.id.calc_act_format_shape_fill_color, new FillColorAction(this, R.id.calc_act_format_shape_fill_color));
		putAction(R.id.calc_act_format_shape_line_color, new LineColorAction(this, R.id.calc_act_format_shape_line_color));
		// The three line-width actions all carry the line-width id and differ only in the byte
		// mode: 0 for the plain key, 1 for thinner, 2 for thicker.
		putAction(R.id.calc_act_format_shape_line_width, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 0));
		putAction(R.id.calc_act_format_shape_line_width_thinner, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 1));
		putAction(R.id.calc_act_format_shape_line_width_thicker, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 2));
		// Dash patterns 0 to 7 share one line-style id and the eleven end styles share one
		// line-end id; the key each is stored under is what getAction uses to find it.
		putAction(R.id.calc_act_format_shape_line_style_solid, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 0));
		putAction(R.id.calc_act_format_shape_line_style_round_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 1));
		putAction(R.id.calc_act_format_shape_line_style_square_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 2));
		putAction(R.id.calc_act_format_shape_line_style_dash, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 3));
		putAction(R.id.calc_act_format_shape_line_style_dash_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 4));
		putAction(R.id.calc_act_format_shape_line_style_long_dash, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 5));
		putAction(R.id.calc_act_format_shape_line_style_long_dash_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 6));
		putAction(R.id.calc_act_format_shape_line_style_long_dash_dot_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 7));
		putAction(R.id.calc_act_format_shape_line_end_style_01, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 0));
		putAction(R.id.calc_act_format_shape_line_end_style_02, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 1));
		putAction(R.id.calc_act_format_shape_line_end_style_03, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 2));
		putAction(R.id.calc_act_format_shape_line_end_style_04, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 3));
		putAction(R.id.calc_act_format_shape_line_end_style_05, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 4));
		putAction(R.id.calc_act_format_shape_line_end_style_06, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 5));
		putAction(R.id.calc_act_format_shape_line_end_style_07, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 6));
		putAction(R.id.calc_act_format_shape_line_end_style_08, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 7));
		putAction(R.id.calc_act_format_shape_line_end_style_09, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 8));
		putAction(R.id.calc_act_format_shape_line_end_style_10, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 9));
		putAction(R.id.calc_act_format_shape_line_end_style_11, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 10));
		putAction(R.id.calc_act_format_shape_group, new GroupShapesAction(this, R.id.calc_act_format_shape_group));
		putAction(R.id.calc_act_format_shape_ungroup, new ShapeGroupHelper(this, R.id.calc_act_format_shape_ungroup));
		putAction(R.id.calc_act_format_shape_crop, new PictureCropAction(this, R.id.calc_act_format_shape_crop));
		putAction(R.id.calc_act_duplicate_shape, new DuplicateShapesAction(this, R.id.calc_act_duplicate_shape));
		putAction(R.id.calc_act_delete_shape, new RemoveSelectedShapesAction(this, R.id.calc_act_delete_shape));
		putAction(R.id.calc_act_shape_multi_selection, new ToggleMultiSelectAction(this, R.id.calc_act_shape_multi_selection));
		putAction(R.id.calc_act_edit_shape_text, new ShapeTextEditAction(this, R.id.calc_act_edit_shape_text));
		putAction(R.id.calc_act_free_draw_delete_shape, new ScribblePadAction(this, R.id.calc_act_free_draw_delete_shape));
		putAction(R.id.calc_act_free_draw_deleteAll, new ScribblePadAction(this, R.id.calc_act_free_draw_deleteAll));
		
		putAction(R.id.calc_act_format_shape_bring_to_front, new BringToFrontAction(this, R.id.calc_act_format_shape_bring_to_front));
		putAction(R.id.calc_act_format_shape_bring_forward, new MoveForwardAction(this, R.id.calc_act_format_shape_bring_forward));
		putAction(R.id.calc_act_format_shape_bring_backward, new MoveBackwardAction(this, R.id.calc_act_format_shape_bring_backward));
		putAction(R.id.calc_act_format_shape_bring_to_back, new SendToBackAction(this, R.id.calc_act_format_shape_bring_to_back));
		putAction(R.id.calc_act_format_shape_rotate_left_90, new RotateLeftAction(this, R.id.calc_act_format_shape_rotate_left_90));
		putAction(R.id.calc_act_format_shape_rotate_right_90, new RotateRightAction(this, R.id.calc_act_format_shape_rotate_right_90));
		putAction(R.id.calc_act_format_shape_flip_horizontal, new FlipHorizontalAction(this, R.id.calc_act_format_shape_flip_horizontal));
		putAction(R.id.calc_act_format_shape_flip_vertical, new FlipVerticalAction(this, R.id.calc_act_format_shape_flip_vertical));
		
		// Multi selection menu action
		putAction(R.id.calc_act_multi_selection_align_top_shape, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_shape, uiStateManager));
		// The eight align and distribute entries for shapes are repeated below for charts and for
		// mixed objects, each set bound to its own ids.
		putAction(R.id.calc_act_multi_selection_align_middle_shape, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_shape, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_shape, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_shape, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_shape, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_shape, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_shape, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_shape, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_shape, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_shape, uiStateManager));
		
		// chart menu action
		putAction(R.id.calc_act_multi_selection_align_top_chart, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_middle_chart, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_chart, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_chart, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_chart, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_chart, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_chart, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_chart, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_chart, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_chart, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_chart, uiStateManager));
		
		// multi object menu action
		putAction(R.id.calc_act_multi_selection_align_top_multi_object, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_middle_multi_object, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_multi_object, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_multi_object, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_multi_object, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_multi_object, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_multi_object, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_multi_object, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_multi_object, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_multi_object, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_multi_object, uiStateManager));
		
		putAction(R.id.calc_act_input_cell_data, new InputCellDataAction(this, R.id.calc_act_input_cell_data));
		putAction(R.id.calc_act_handle_function_info, new FunctionInfoAction(this, R.id.calc_act_handle_function_info));
		
		//Tab context menu
		putAction(R.id.calc_act_tab_duplicate, new TabAction(this, R.id.calc_act_tab_duplicate));
		putAction(R.id.calc_act_tab_delete, new TabAction(this, R.id.calc_act_tab_delete));
		putAction(R.id.calc_act_tab_insert, new TabAction(this, R.id.calc_act_tab_insert));
		putAction(R.id.calc_act_tab_hide, new TabAction(this, R.id.calc_act_tab_hide));
		putAction(R.id.calc_act_tab_unhide, new TabAction(this, R.id.calc_act_tab_unhide));
		
		putAction(R.id.calc_act_autofill, new AutoFillAction(this, R.id.calc_act_autofill));
		
		// chart editing menu action
		putAction(R.id.act_insert_chart, new InsertChartAction(this, R.id.act_insert_chart, uiStateManager));
		putAction(R.id.act_chart_type, new ChartOptionsAction(this , R.id.act_chart_type));
		putAction(R.id.act_chart_style, new ShowChartDialogAction(this, R.id.act_chart_style));
		putAction(R.id.act_chart_option_menu_title, new ChartTitleEditAction(this, R.id.act_chart_option_menu_title));
		// Six legend positions share SetChartLegendPositionAction; the id alone selects the
		// position.
		putAction(R.id.act_chart_option_menu_legend_none, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_none));
		putAction(R.id.act_chart_option_menu_legend_bottom, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_bottom));
		putAction(R.id.act_chart_option_menu_legend_corner, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_corner));
		putAction(R.id.act_chart_option_menu_legend_top, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_top));
		putAction(R.id.act_chart_option_menu_legend_right, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_right));
		putAction(R.id.act_chart_option_menu_legend_left, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_left));
		putAction(R.id.act_chart_option_menu_show_border, new ToggleLegendAction(this, R.id.act_chart_option_menu_show_border));
		// The data-label toggles for series name, x, y and percentage share ToggleDataLabelAction
		// and are told apart by id.
		putAction(R.id.act_chart_option_menu_show_series_name, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_series_name));
		putAction(R.id.act_chart_option_menu_show_x_value, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_x_value));
		putAction(R.id.act_chart_option_menu_show_y_value, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_y_value));
		putAction(R.id.act_chart_option_menu_show_percentage, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_percentage));
		putAction(R.id.act_axes_option_menu_show_horizontal_axis, new ToggleAxisAction(this, R.id.act_axes_option_menu_show_horizontal_axis));
		putAction(R.id.act_axes_option_menu_show_vertical_axis, new ToggleAxisAction(this, R.id.act_axes_option_menu_show_vertical_axis));
		putAction(R.id.act_axes_option_menu_horizontal_axis_title, new ChartAxisTitleAction(this, R.id.act_axes_option_menu_horizontal_axis_title));
		putAction(R.id.act_axes_option_menu_vertical_axis_title, new ChartAxisTitleAction(this, R.id.act_axes_option_menu_vertical_axis_title));
		
		putAction(R.id.act_axes_option_menu_show_horizontal_major_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_horizontal_major_gridlines));
		putAction(R.id.act_axes_option_menu_show_horizontal_minor_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_horizontal_minor_gridlines));
		putAction(R.id.act_axes_option_menu_show_vertical_major_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_vertical_major_gridlines));
		putAction(R.id.act_axes_option_menu_show_vertical_minor_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_vertical_minor_gridlines));
		
		// chart data editing
		putAction(R.id.act_chart_edit_data, new ChartDataSelectionAction(this, R.id.act_chart_edit_data));
		putAction(R.id.act_chart_switch_row_column, new ChartEditAction(this, R.id.act_chart_switch_row_column));
		
		// Chart Shape actions
		putAction(R.id.calc_act_apply_data_to_chart, new ChartShapeAction(this, R.id.calc_act_apply_data_to_chart));
		putAction(R.id.calc_act_cancel_data_to_chart, new SelectChartAction(this, R.id.calc_act_cancel_data_to_chart));
		
		putAction(R.id.calc_act_shape_style, new SpopupGridItemAction(this, R.id.calc_act_shape_style));
		
		putAction(R.id.calc_act_shape_image_style, new ImageGridItemAction(this, R.id.calc_act_shape_image_style));
		
		new PlaceholderEditAction(this, R.id.calc_act_border_style, uiStateManager);
		putAction(R.id.calc_act_border_color, new ColorAction2(this, R.id.calc_act_border_color, uiStateManager));
		
		// Border line-style codes are passed through unchanged to LineStyleAction2;
		// setBorderStyleIcon maps the same ids to icons.
		putAction(R.id.calc_act_border_style_none, new LineStyleAction2(this, R.id.calc_act_border_style_none, 0));
		putAction(R.id.calc_act_border_style_thin, new LineStyleAction2(this, R.id.calc_act_border_style_thin, 1));
		putAction(R.id.calc_act_border_style_medium, new LineStyleAction2(this, R.id.calc_act_border_style_medium, 2));
		putAction(R.id.calc_act_border_style_thick, new LineStyleAction2(this, R.id.calc_act_border_style_thick, 3));
		putAction(R.id.calc_act_border_style_double, new LineStyleAction2(this, R.id.calc_act_border_style_double, 10));
		putAction(R.id.calc_act_border_style_dotted, new LineStyleAction2(this, R.id.calc_act_border_style_dotted, 17));
		putAction(R.id.calc_act_border_style_short_dash, new LineStyleAction2(this, R.id.calc_act_border_style_short_dash, 25));
		putAction(R.id.calc_act_border_style_dash, new LineStyleAction2(this, R.id.calc_act_border_style_dash, 33));
		putAction(R.id.calc_act_border_style_long_dash_medium, new LineStyleAction2(this, R.id.calc_act_border_style_long_dash_medium, 42));
		putAction(R.id.calc_act_border_style_dash_dot_thin, new LineStyleAction2(this, R.id.calc_act_border_style_dash_dot_thin, 49));
		putAction(R.id.calc_act_border_style_dash_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_dash_dot_medium, 50));
		putAction(R.id.calc_act_border_style_dot_dot_thin, new LineStyleAction2(this, R.id.calc_act_border_style_dot_dot_thin, 57));
		putAction(R.id.calc_act_border_style_dot_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_dot_dot_medium, 58));
		putAction(R.id.calc_act_border_style_slant_dash_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_slant_dash_dot_medium, 66));
		
		// Sheet protection starts at step 2 on a protected sheet and 0 otherwise;
		// beforeChangeSheet sets the step by the same rule on each sheet switch.
		int mode = 0;
		if(editorViewHelper.isProtected()) {
			mode = 2;
		}
		putAction(R.id.calc_act_sheet_protection, new SheetProtectAction(this, R.id.calc_act_sheet_protection, mode));
		putAction(R.id.calc_act_sheet_protection_done, new SheetProtectionAction(this, R.id.calc_act_sheet_protection_done));
		putAction(R.id.calc_act_auto_filter, new AutoFilterAction( this, R.id.calc_act_auto_filter));
		putAction(R.id.calc_act_show_all, new ShowAllRowsAction( this, R.id.calc_act_show_all));
		
		
		// cell protection actions
		new EmptyActionEdit(this, R.id.calc_act_cell_protection, uiStateManager);		
		// Hidden and locked are separate flags, passed as bit masks to CellProtectionAction.
		putAction(R.id.calc_act_cell_hidden, new CellProtectionAction( this, R.id.calc_act_cell_hidden, 16384, uiStateManager));
		putAction(R.id.calc_act_cell_lock, new CellProtectionAction( this, R.id.calc_act_cell_lock, 32768, uiStateManager));
		
		// Row height and column width share SizeResizeAction; true selects rows.
		putAction(R.id.calc_act_row_height,new SizeResizeAction(this, R.id.calc_act_row_height, true));
		putAction(R.id.calc_act_column_width,new SizeResizeAction(this, R.id.calc_act_column_width, false));
		putAction(R.id.calc_act_comment, new AddCommentAction(this, R.id.calc_act_comment));
		putAction(R.id.calc_act_manage_comment, new CommentMenuAction(this, R.id.calc_act_manage_comment));
		putAction(R.id.calc_act_show_hide_all_comments,
				new ToggleCommentsAction(this, R.id.calc_act_manage_comment));
		// Share cell, sheet and shape use ShareAction2 with targets 0, 1 and 2.
		putAction(R.id.calc_act_shared_cell, new ShareAction2(this, R.id.calc_act_shared_cell, 0));
		
		putAction(R.id.calc_act_shared_sheet, new ShareAction2(this, R.id.calc_act_shared_sheet, 1));
		putAction(R.id.calc_act_shared_shape, new ShareAction2(this, R.id.calc_act_shared_shape, 2));
		putAction(R.id.calc_act_soft_enter, new InsertNewlineAction(this, R.id.calc_act_soft_enter));
		// calc_change_viewer_mode, run by the home button and the action-bar toggle, maps to
		// SheetListToggleAction.
		putAction(R.id.calc_change_viewer_mode, new SheetListToggleAction(this, R.id.calc_change_viewer_mode, uiStateManager));
	}

    /**
     * Returns the Unmerge label when any selected area overlaps a merged cell, otherwise the Merge
     * label.
     */
    public final String getMergeLabel() {

        CalcSheet sh = ((EditorBookView)super.getBookView()).getWorkbook();
        SelectionRange range = sh.getSelection();
        MergedCells merged = sh.mergedCells;

        // A whole-column selection whose active cell meets any merged cell, or a whole-row
        // selection whose active cell matches one exactly, is first widened to the whole sheet.
        if (merged.containsMatchAny(range.activeCell) && range.isEntireColumn(sh) ||
                merged.containsMatch(range.activeCell) && range.isEntireRow(sh)) {

            // select the whole sheet
            range.setAllSelected(sh);

        }

        CellRange[] areas = range.getRanges();

        // Reset before the OR loop so the answer comes from this call alone; one overlapping area
        // is enough to make it true.
        initialized = false;
        for (CellRange area : areas) {
            initialized |= sh.mergedCells.overlaps(area);
        }

        if (initialized) {
            final String un_merge = this.getString(R.string.calc_unmerge);
            return un_merge;
        } else {
            final String merge = this.getString(R.string.calc_merge);
            return merge;
        }
    }

    public final void setNumFormatLabel(String label) {
        ((CalcEditorUiManager)uiManager).setActionValue(R.id.calc_act_num_format_menu, label);
    }

    /** The screen's pixels per dip (the text sizes of the shape text editor are given in dips). */
    public final float getDisplayScale() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Maps a number-format action id to its label; any id not listed gets the General label.
     */
    public final String getNumFormatLabel(int actionResId) {
        final Resources res = getResources();
        if (actionResId == R.id.calc_act_num_general) {
            return res.getString(R.string.calc_fmt_general);
        } else if (actionResId == R.id.calc_act_num_number) {
            return res.getString(R.string.calc_fmt_number);
        } else if (actionResId == R.id.calc_act_num_currency) {
            return res.getString(R.string.calc_fmt_currency);
        } else if (actionResId == R.id.calc_act_num_accounting) {
            return res.getString(R.string.calc_fmt_accounting);
        } else if (actionResId == R.id.calc_act_num_date) {
            return res.getString(R.string.calc_fmt_date);
        } else if (actionResId == R.id.calc_act_num_time) {
            return res.getString(R.string.calc_fmt_time);
        } else if (actionResId == R.id.calc_act_num_percentage) {
            return res.getString(R.string.calc_fmt_percentage);
        } else if (actionResId == R.id.calc_act_num_fraction) {
            return res.getString(R.string.calc_fmt_fraction);
        } else if (actionResId == R.id.calc_act_num_scientific) {
            return res.getString(R.string.calc_fmt_scientific);
        } else if (actionResId == R.id.calc_act_num_text) {
            return res.getString(R.string.calc_fmt_text);
        }
        return res.getString(R.string.calc_fmt_general);
    }

    /**
     * Maps a border-style id to the value shown on the border-style item: a drawable for each line
     * style, but the no-border string id for none and for any unknown id.
     */
    public final void setBorderStyleIcon(int actionResId) {
        int iconResId;
        if (actionResId == R.id.calc_act_border_style_none) {
            iconResId = R.string.no_border;
        } else if (actionResId == R.id.calc_act_border_style_thin) {
            iconResId = R.drawable.sp_cell_submenu_border_style_single;
        } else if (actionResId == R.id.calc_act_border_style_medium) {
            iconResId = R.drawable.sp_cell_submenu_border_style_thick;
        } else if (actionResId == R.id.calc_act_border_style_thick) {
            iconResId = R.drawable.sp_cell_submenu_border_style_double_thick;
        } else if (actionResId == R.id.calc_act_border_style_double) {
            iconResId = R.drawable.sp_cell_submenu_border_style_double;
        } else if (actionResId == R.id.calc_act_border_style_dotted) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dot;
        } else if (actionResId == R.id.calc_act_border_style_short_dash) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dash;
        } else if (actionResId == R.id.calc_act_border_style_dash) {
            iconResId = R.drawable.sp_cell_submenu_border_style_long_dash;
        } else if (actionResId == R.id.calc_act_border_style_long_dash_medium) {
            iconResId = R.drawable.sp_cell_submenu_border_style_long_dash_thick;
        } else if (actionResId == R.id.calc_act_border_style_dash_dot_thin) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dash_dot;
        } else if (actionResId == R.id.calc_act_border_style_dash_dot_medium) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dash_dot_thick;
        } else if (actionResId == R.id.calc_act_border_style_dot_dot_thin) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dash_dot_dot;
        } else if (actionResId == R.id.calc_act_border_style_dot_dot_medium) {
            iconResId = R.drawable.sp_cell_submenu_border_style_dash_dot_dot_thick;
        } else if (actionResId == R.id.calc_act_border_style_slant_dash_dot_medium) {
            iconResId = R.drawable.sp_cell_submenu_border_style_twist_thick;
        } else {
            iconResId = R.string.no_border;
        }
        ((CalcEditorUiManager)uiManager).setActionValue(R.id.calc_act_border_style, iconResId);
    }

    /**
     * Runs before a sheet switch. If cell input is not being typed, a formula edited in the
     * focused input switches to formula-selection mode, and unless that mode is on the pending
     * input is committed without keeping focus. The freeze, auto-filter and protection labels are
     * then set from the new sheet.
     */
    @Override
    public void beforeChangeSheet(SheetModel newSheet)
    {
        super.beforeChangeSheet(newSheet);

        if (formulaState != null && !formulaState.isInputting()) {
            EditorBookView bv = (EditorBookView)super.getBookView();
            if (!bv.formulaSelectionMode && isFormulaInputFocused() && bv.isEditingFormula()) {
                ((EditorBookView)super.getBookView()).setFormulaSelectionMode(true);
            }

            if (!bv.formulaSelectionMode) {
                ActionParams params = new ActionParams(2);
                params.put("keepFocus", Boolean.FALSE);
                getAction(R.id.calc_act_input_cell_data).action(params);
            }
        }
        final Resources res = getResources();
        mActionbarManager.setTitle(R.id.calc_menu_freeze_panes,
                         res.getString(newSheet.hasFreezePanes() ? R.string.calc_unfreeze_panes : R.string.calc_freeze_panes));
       mActionbarManager.setTitle(R.id.calc_act_auto_filter,
                         res.getString(newSheet.autoFilter == null ? R.string.calc_autofilter_add : R.string.calc_autofilter_remove));

        // The hub is refreshed from the book before its protection flag is read for the label and
        // the protection step.
        final EditorControllerHub hub = getSheetTouchHandler();
        hub.refreshFromBook();
        final boolean sheetProtected = hub.isProtected();
        final String sp = sheetProtected ? this.getString(R.string.calc_protection_unprotect_sheet) : this.getString(R.string.calc_protection_protect_sheet);
        ((CalcEditorUiManager)uiManager).setActionValue(R.id.calc_act_sheet_protection, sp);
        final SheetProtectAction protectAction = (SheetProtectAction)this.getAction(R.id.calc_act_sheet_protection);
        if(protectAction!=null) {
            protectAction.step = sheetProtected ? 2 : 0;
        }
    }

    public final boolean isFormulaInputEnabled() {
        return cellInputView != null ? cellInputView.isEnabled() : false;
    }

    /**
     * False when the input is missing or disabled, even if it holds focus.
     */
    public final boolean isFormulaInputFocused() {
        return isFormulaInputEnabled() ? cellInputView.hasFocus() : false;
    }

    /**
     * Hides the keyboard only when the book is not active and the input method is active, since
     * the test reduces to !isBookActive && imm.isActive(); with isBookActive true nothing happens.
     */
    @Override
    public void hanldeSoftKeyboard(boolean isBookActive) {

        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (! (isBookActive || !imm.isActive()) ) {
            imm.hideSoftInputFromWindow(surfaceBookView.getWindowToken(), 0);
        }
    }

    /**
     * The old orientation is compared before super runs. configChanging stays set while the
     * selection is refreshed, so onCellSelected returns early instead of overwriting the input
     * text saved in formulaText.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The auto-filter list is closed first, since its position was computed for the old
        // layout.
        setAutoFilterListViewVisible(false);

        //Set if orientation is changed.
        boolean isOrientationChanged = getOrientation() != newConfig.orientation;

        super.onConfigurationChanged(newConfig);

        configChanging = true;

        if (cellInputView != null && cellInputView.getText() != null) {
            formulaText = cellInputView.getText().toString();
            activeCellIndex = cellInputView.getSelectionEnd();
        }

        // After a rotation the popup layout is redone, and a focused formula input reselects the
        // active cell in the formula controller.
        if (isOrientationChanged) {
            ((CalcEditorUiManager)uiManager).spopupController.refreshLayout();

            if (isFormulaInputFocused() && calcView != null && calcView.getActiveSheet() != null) {
                SelectionRange range = calcView.getActiveSheet().getSelection();
                if (range != null) {
                    updateSelectionView(range, true);
               }
            }
        }

        refreshSelectionState();

        configChanging = false;

        // An open scribble pad is refreshed for the new configuration.
        final ShapeModeAction action = (ShapeModeAction)this.getAction(R.id.calc_act_free_draw);
        if(action != null && action.hasScribblePad()){
            FreeDrawUtils.refresh(this, R.id.calc_act_free_draw);
        }

    }

    /**
     * On regaining focus the selection UI is refreshed and an open scribble pad redrawn; losing
     * focus changes nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            refreshSelectionState();

            final ShapeModeAction action = (ShapeModeAction)this.getAction(R.id.calc_act_free_draw);
            if(action != null && action.hasScribblePad()){
                FreeDrawUtils.refresh(this, R.id.calc_act_free_draw);
            }
        }
    }

    /**
     * A touch outside the sheet view, or any touch while the formula state is neither editing nor
     * inputting, clears formulaMode and cellEditing. Exceptions, such as formulaState still being
     * null, are ignored.
     */
    @Override
    public void onTouchedDown(View v) {

        try {

            if (!(v instanceof EditorSheetView) || !formulaState.isEditing() && !formulaState.isInputting()) {
                formulaMode = false;
                cellEditing = false;
            }
        } catch (Exception e){}
    }

    /**
     * Dismisses the finder's option popup and any toast, hides the keyboard of a focused
     * sheet-title field and stops scribble drawing; onResume restores the finder popup and the
     * drawing mode.
     */
    @Override
    public void onPause() {
        super.onPause();

        //hide finder
        final FinderView fv = ((CalcEditorUiManager)this.uiManager).getFinderView();
        if(fv != null && fv.optionPopup != null && fv.optionPopup.isShowing()) {
            fv.optionPopup.dismiss();
        }

        ToastHelper.cancel();
        if (uiManager != null && ((CalcEditorUiManager)uiManager).tabContainer != null && ((CalcEditorUiManager)uiManager).tabContainer.getWidget() != null) {
            final EditText bookTitle = ((EditorTabWidget)((CalcEditorUiManager)uiManager).tabContainer.getWidget()).titleField;
            if (bookTitle != null && bookTitle.getVisibility() == View.VISIBLE && bookTitle.hasFocus()) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bookTitle.getWindowToken(), 0);
            }
        }

        //hide pop-up of freehand
            if(freeDrawing) {
                CalcAttachableScribblePad pad = (CalcAttachableScribblePad)findViewById(R.id.calc_ui_scribblePad);
                if(pad != null) {
                    pad.setDrawingMode(false);
                }
            }
    }

    /**
     * The listener runs on every layout pass of the surface, keeping the formula bar buttons in
     * step with size changes; it is never removed.
     */
    @Override
    public void initBookView() {
        surfaceBookView = (SurfaceBookView) findViewById(R.id.calc_main_view);
        calcView = surfaceBookView.getBookView();
        surfaceBookView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateFormulaBarButtons();
            }
        });
    }

    /**
     * Shows the last formula toast again (currentText), reopens the keyboard for a focused formula
     * input and the finder popup if it was showing, reapplies the action-bar state for the current
     * mode without a toast, and resumes scribble drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentText != null) {
            this.showFormulaToast(currentText);
        }

        if(isFormulaInputFocused()) {
            final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            InputMethodUtil.showSoftInput(imm, cellInputView, 0, null);
        }

        //recover Finder popup
        final FinderView fv = ((CalcEditorUiManager)this.uiManager).getFinderView();
        if (fv != null && fv.isShown()) {
            if (fv.popupShown) {
                fv.showPopup();
            }
        }

            this.switchEditMode(false);
            //recover pop-up of freehand
            if(freeDrawing) {
                CalcAttachableScribblePad pad = (CalcAttachableScribblePad)findViewById(R.id.calc_ui_scribblePad);
                if(pad != null) {
                    pad.setDrawingMode(true);
                }
            }
    }

    /**
     * Returns the {@link #cellInputView}.
     */
    public final CalcEditText getFormulaInput() {
        return cellInputView;
    }

    /**
     * show Toast while editing formula.
     *
     * @param msg
     *            error message or others for Toast.
     */
    public final void showFormulaToast(String msg) {
        // The toast sits at the top with a y offset a quarter of the input's height below the
        // input's top: an input at y 200 and 80 px tall gives 220. The message is kept in
        // currentText for onResume and state saving; nothing happens before the input exists.
        if (cellInputView != null) {
            cellInputView.getLocationInWindow(locationInWindow);
            showToastMessage(msg, Toast.LENGTH_LONG,
                             Gravity.TOP, 0, locationInWindow[1] + cellInputView.getHeight() / 4);
            currentText = msg;
        }
    }

     /**
     * Returns the focus from the formula input to the book view.
     */
    public final void returnFocusToBook() {
        focusToBookView();
        ((CalcEditorUiManager)uiManager).setInputPanelVisibility(View.GONE);
    }

    /**
     * Clear Toast caused by formula input.
     */
    public final void clearFormulaToast() {
    	// Clearing currentText stops onResume and state saving from bringing the message back.
    	currentText = null;
        ToastHelper.cancel();
    }

   /**
     * Runs the shape update on {@link #runOnUiThread(Runnable)}.
     *
     * @param selectedShapes
     */
    private void runShapeUpdate(final ShapeList selectedShapes) {
        // Runs updateShapeSelection on the UI thread; when already on it the work runs at once.
        runOnUiThread(new Runnable() {
            public void run() {
                updateShapeSelection(selectedShapes);
            }
        });
    }

    /**
     * Updates shape selection
     * @param selectedShapes
     */
    private void updateShapeSelection(ShapeList selectedShapes) {
        // A null or empty list changes nothing. Otherwise the shape-related controllers update,
        // tablets redraw the action bar, and the popup shows for the shapes, unless the document
        // is DRM read-only, which turns the edit menus off instead. A null first shape falls back
        // to refreshing the cell selection at the active range's top-left.
        if (selectedShapes != null && selectedShapes.getShapeCount() != 0) {
            final IShape shape = selectedShapes.getShape(0);

            uiStateManager.getController(16).update();

            uiStateManager.getController(17).update();
            uiStateManager.getController(18).update();
            uiStateManager.getController(19).update();
            uiStateManager.getController(35).update();
            uiStateManager.getController(36).update();
            uiStateManager.getController(10).update();

            if (DisplayUtils.isTablet(this)) {
                getActionbarManager().invalidate();
            }

            if (DRM_READ_ONLY) {
                this.disableEditMenus();
            } else {
            	if (shape != null) {
                    ((CalcEditorUiManager)uiManager).spopupController.showForShapes(selectedShapes);
            	}
            	else {
                    SelectionRange range = book.getActiveSheet().getSelection();
                    CellRange r = range.getActiveRange();
                    this.refreshSelection(r.firstRow,r.firstCol, true);
                }
            }
        }
    }

    @Override
    public void updateSPopup() {}

    /**
     * Update current selection.
     * @param row
     * @param col
     */
    @Override
    public void onCellSelected(final int row, final int col) {
        // Skipped while a configuration change is in progress, so the saved input text is not
        // replaced.
        if (configChanging) {
            return;
        }

        // An open find bar loses its keyboard and the book view takes focus before the cell is
        // shown.
        if (((CalcEditorUiManager)uiManager).canClose()) {
                        // hide finder view
                        FinderView finder = (FinderView)findViewById(R.id.calc_finder);
            final InputMethodManager imm = (InputMethodManager)finder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(finder.getWindowToken(), 0);
                        focusToBookView();
        }
        if (cellInputView != null) {
            // Unless a cell edit is under way, the input shows the selected cell's text, or
            // nothing when the sheet is protected and the sheet's active cell has a hidden
            // formula. The caret goes to the start and a visible cell editor gets the same text.
            if (!formulaState.isEditing()) {
                final EditorControllerHub hub = getSheetTouchHandler();
                final SheetModel sheet = book.getActiveSheet();
                if (hub.isProtected() && sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol()).isHiddenFormula()) {
                    cellInputView.setContents("");
                 } else {
                    final String cellData = AutoFitUtils.getCellText(book.getActiveSheet(), row, col);
                    cellInputView.setContents(cellData);

                    cellInputView.setSelection(0);

                    if(cellEditText.getVisibility() == View.VISIBLE) {
                        cellEditText.setContents(cellData);
                    }
                }
            }

        }

        // The full refresh is posted to the UI thread unless a selection drag is in progress
        // ("selectionAdjusting"); "selectionAdjusted" then refreshes once.
        if(!this.cellSelectionSuppressed) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    refreshSelection(row, col, true);
                }
            });
        }

    }

    /**
     * Full refresh for a selected cell: number-format label, input contents and formula bar
     * buttons, then the selection controllers. Unless the document is DRM read-only, the cell
     * popup is shown (clearaAction passed on), then the remaining controllers and buttons update
     * and the hub re-reads protection; a missing workbook returns before those steps and before
     * the action bar is redrawn.
     */
    final void refreshSelection(int row , int col, boolean clearaAction) {
        NumberFormatHelper.update(this);
        // updateCellContents takes the column first, then the row.
        this.updateCellContents(col, row);
        updateFormulaBarButtons();

        uiStateManager.getController(16).update();
        uiStateManager.getController(10).update();
        uiStateManager.getController(17).update();
        uiStateManager.getController(33).update();

        if (DRM_READ_ONLY) {
            this.disableEditMenus();
        } else {
            //Set sPop-Up related to Shape
            ((CalcEditorUiManager)uiManager).spopupController.showForCell(row, col, clearaAction);

            if (((EditorBookView) super.getBookView()).getWorkbook() == null) {
                return;
            }

            uiStateManager.getController(14).update();
            uiStateManager.getController(15).update();

            // update input buttons like *, /
            updateFormulaBarButtons();

            editorViewHelper.refreshFromBook();
        }

        getActionbarManager().invalidate();
    }

    /**
     * Updates formula bar buttons following the input state.
     */
    public final void updateFormulaBarButtons() {
        // Sets every formula-bar button from protection of the active cell, whether shapes are
        // selected or free drawing is on, and the input's focus and text. Example: a focused input
        // holding "=SUM(" on an unprotected cell with no shapes enables every button except '=';
        // with "abc" the function wizard goes off too. A NullPointerException is logged and leaves
        // the remaining buttons as they were.
        try {
            boolean input = false;

            if (book != null) {
                final EditorControllerHub hub = getSheetTouchHandler();
                final SheetModel sheet = book.getActiveSheet();
                boolean isActive;
                boolean softEnter;
                boolean clearInput;
                boolean bottomPanelVisible;
                boolean funcWizard;
                boolean keyEqual;
                // A protected sheet whose active cell is hidden and locked turns every button off
                // and hides the bottom panel.
                if (hub != null && hub.isProtected() && sheet != null && sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol()).isHiddenLocked()) {
                    isActive = false;
                    softEnter = false;
                    clearInput = false;
                    bottomPanelVisible = false;
                    funcWizard = false;
                    keyEqual = false;
                } else {
                    isActive = true;
                    softEnter = true;
                    clearInput = true;
                    bottomPanelVisible = true;
                    funcWizard = true;
                    keyEqual = true;
                }

                boolean down;
                boolean inputRight;
                // Selected shapes or free drawing empty and unfocus the cell input and turn off
                // the arrow, down, wizard and '=' buttons.
                if (selectedShapes != null && selectedShapes.getShapeCount() > 0 || freeDrawing) {
                    if (cellInputView != null) {
                        if (cellInputView.hasFocus()) {
                            cellInputView.clearFocus();
                        }
                        if (cellInputView.length() > 0) {
                            cellInputView.setContents("");
                            cellInputView.invalidate();
                        }
                    }
                    down = false;
                    inputRight = false;
                    //set Function Wizard button disabled
                    funcWizard = false;
                    //set '=' button disabled
                    keyEqual = false;
                } else {
                    down = true;
                    inputRight = true;
                }

                // With text in the focused input, '=' goes off and the wizard stays on only for a
                // formula; an empty focused input in formula-selection mode leaves that mode,
                // resets the picked range and redraws the selection. An empty focused input turns
                // clear off, and an unfocused one turns soft enter and clear off while the input
                // button stays off.
                if (cellInputView != null && cellInputView.hasFocus()) {
                    if (cellInputView.getText() != null && cellInputView.length() != 0) {
                        String text = cellInputView.getText().subSequence(0, cellInputView.length()).toString();
                        if (text != null && text.length() > 0) {
                            // the function wizard is only available for a formula
                            if (text.charAt(0) != '=') {
                                funcWizard = false;
                            }
                        } else {
                            input = keyEqual;
                        }
                        keyEqual = input;
                        input = isActive;
                    } else if (((EditorBookView) super.getBookView()) != null && ((EditorBookView) super.getBookView()).formulaSelectionMode) {
                        ((EditorBookView) super.getBookView()).setFormulaSelectionMode(false);
                        if (formulaHelper != null) {
                            formulaHelper.resetRange();
                        }

                        fireEvent(CVMutableEvent.create(((EditorBookView) super.getBookView()),
                                                   "viewInvalidate", null, (EditorSelectionView) ((EditorBookView) super.getBookView()).selectionOverlay));
                        clearInput = false;
                        input = isActive;
                    } else {
                        clearInput = false;
                        input = isActive;
                    }
                } else {
                    softEnter = false;
                    clearInput = false;
                }

                setBottomPanelVisible(bottomPanelVisible);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_key_equal), keyEqual);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_func_wizard), funcWizard);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_clear_input), clearInput);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_soft_enter), softEnter);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_input), input);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_input_right), inputRight);
                setViewEnabledAlpha(findViewById(R.id.calc_btn_input_down), down);
            }
        } catch (NullPointerException e) {
            CalcLog.error("update Formula bar failed !", e);
        }
    }

    /**
     * Set view to be enabled and change alpha value for enable/disable
     *
     * @param view    indicate the view to be set.
     * @param enabled indicate enable/disable, it set alpha to 1.0 if enabled is true.
     */
    public static void setViewEnabledAlpha(final View view, final boolean enabled) {
        // Disabled views drop to 0.45 alpha and enabled ones return to full opacity; a null view,
        // such as a button absent from this layout, is ignored.
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha((enabled) ? 1.0f : 0.45f);
        }
    }

    /**
     * Investigates current selection status and update it.
     */
    public final void refreshSelectionState() {
        // Shape selection takes precedence: any non-null list goes to updateShapeSelection (an
        // empty one does nothing there), otherwise the cell selection is refreshed.
        final ShapeList selectedShapes = getSelectedShapes();
        if (selectedShapes != null) {
            updateShapeSelection(selectedShapes);
        } else {
            applyCurrentSelection(true);
        }
    }

    private void reapplySelection() {
        applyCurrentSelection(true);
    }

    /**
     * Refreshes from the top-left cell of the active range; nothing happens before the book and
     * its sheets exist.
     */
    final void applyCurrentSelection(boolean clearaAction) {
		if (getBook() != null && getBook().sheets != null) {
			SheetModel sheet = getBook().getActiveSheet();
			if (sheet != null) {
				SelectionRange range = sheet.getSelection();
				CellRange r = range.getActiveRange(); // top cell of selection
				this.refreshSelection(r.firstRow,r.firstCol, clearaAction);
			}
		}
    }

    private synchronized void clearPendingUpdate() {}

    /**
     * Runs its body once per load: the editing flag set during loading is cleared on the first
     * call, after which the input is enabled, actions turned on and the selection refreshed; a DRM
     * read-only document then has its edit menus turned off again.
     */
    public final synchronized void onLoadFinished() {
        if (editing) {
            editing = false;
            uiStateManager.getController(7).update();
            if (cellInputView != null) {
                cellInputView.setEnabled(true);
            }
            setProgressBarIndeterminateVisibility(false);
            enableActions();
            applyCurrentSelection(true);
            if (DRM_READ_ONLY) {
                disableEditMenus();
            }
        }
    }

    /**
     * Runs the superclass change on the UI thread, directly when already on it, otherwise posted.
     */
    @Override
    public void setEnableAction(final int action, final boolean state){
        Runnable r = new Runnable() {
            public void run() {
                CalcEditorActivity.super.setEnableAction(action, state);
            }
        };
        if (isUiThread()) {
            r.run();
        } else {
            runOnUiThread(r);
        }
    }

    /**
     * Does nothing while loading, in out-of-memory view mode or while the cell editor is shown, so
     * callers hide the editor first, as the "selction" branch of handlePropertyChange does.
     */
    @Override
    public void enableActions() {
        if (editing || isOutOfMemoryViewMode() || cellEditText != null && cellEditText.getVisibility() == View.VISIBLE) {
            return;
        }

        uiStateManager.getController(10).update();
        uiStateManager.getController(13).update();
        uiStateManager.getController(5).update();
        uiStateManager.getController(6).update();

        // Menu items are turned on only once the whole load is complete; freeze panes and the
        // comment toggle stay off on a chart sheet, and print also needs a device outside Knox
        // mode.
        if (isLoadComplete()) {
            uiStateManager.getController(0).update();
            ((CalcEditorUiManager)uiManager).updateActionbarState();
            boolean notChartSheet = (getBook().getActiveSheet().getSheetType() != 2);

            mActionbarManager.setEnabled(R.id.calc_menu_find, true);
            mActionbarManager.setEnabled(R.id.calc_menu_goto, true);
            mActionbarManager.setEnabled(R.id.calc_menu_zoom, true);
            mActionbarManager.setEnabled(R.id.calc_menu_sheet_hide_unhide, true);
            mActionbarManager.setEnabled(R.id.calc_menu_freeze_panes, notChartSheet);
            mActionbarManager.setEnabled(R.id.calc_act_show_hide_all_comments, notChartSheet);
            mActionbarManager.setEnabled(R.id.calc_act_sheet_protection, true);
            mActionbarManager.setEnabled(R.id.calc_act_auto_filter, true);
            mActionbarManager.setEnabled(R.id.calc_menu_arabic, true);
            mActionbarManager.setEnabled(R.id.calc_change_viewer_mode, true);

            ((CalcEditorUiManager)uiManager).updateActionbarState();
            if (isPrintable && !SamsungUtils.isKnoxMode(this)) {
                mActionbarManager.setEnabled(R.id.calc_menu_print, true);
            }
            mActionbarManager.setEnabled(R.id.calc_menu_preferences, true);
            mActionbarManager.setEnabled(R.id.calc_menu_about, true);
        }

        refreshSelectionState();

        mActionbarManager.invalidate();
    }

    public final void refreshActionbar() {
        uiStateManager.getController(10).update();

        getActionbarManager().invalidate();
    }

    /**
     * Print launches an activity; onActivityResult stores a print result on this action.
     */
    @Override
    public void putActionForPrintAction() {
        putAction(R.id.calc_menu_print, new LaunchActivityAction(this, R.id.calc_menu_print));
    }

  private EditOperation undoManager;

  public boolean cellSelectionRefreshing;

  /**
   * Turns off save and the editing menus, used for DRM read-only documents.
   */
  public final void disableEditMenus() {
    mActionbarManager.setEnabled(R.id.calc_menu_save, false);
    mActionbarManager.setEnabled(R.id.calc_act_font_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_cell_format_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_tools_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_image_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_format_shape, false);
    mActionbarManager.setEnabled(R.id.calc_act_multi_selection_menu, false);
    mActionbarManager.invalidate();
  }

  /**
   * After falling back to the out-of-memory view, undo, redo and the save items are hidden when
   * the document is not editable, while find, go-to, zoom, preferences and about stay usable.
   */
  @Override
  public void continueOutOfMemoryView() {
    super.continueOutOfMemoryView();
    ((CalcEditorUiManager) uiManager).spopupController.refresh();
    if (!EditModeUtils.isEditable(this)) {
      mActionbarManager.setItemVisibility(R.id.calc_act_undo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_act_redo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_menu_save, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_act_save, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_menu_save_as, View.GONE);
    }
    mActionbarManager.setEnabled(R.id.calc_menu_find, true);
    mActionbarManager.setEnabled(R.id.calc_menu_goto, true);
    mActionbarManager.setEnabled(R.id.calc_menu_zoom, true);
    mActionbarManager.setEnabled(R.id.calc_menu_preferences, true);
    mActionbarManager.setEnabled(R.id.calc_menu_about, true);
    mActionbarManager.invalidate();
  }

  /** Runs the update only when the document may be edited and written. */
  private void refreshWritePermission(boolean refresh) {
    // Both DRM flags default to true when absent. Off the UI thread the update is posted 100 ms
    // later instead of running at once.
    DocumentContext docInfo = DocumentContext.getContext(getBook());
    if (docInfo.getBoolean("drm_edit_permission", true) && docInfo.getBoolean("drm_write_permission", true)) {
      if (isUiThread()) {
        new UiStateUpdater(this, refresh).run();
      } else {
        getHandler().postDelayed(new UiStateUpdater(this, refresh), 100L);
      }
    }
  }

  /**
   * Drops a held clip whose origin is not 0 and fires "clearCopy", which turns paste off; a clip
   * with origin 0 is kept through data and format changes.
   */
  public final void clearClipboardCopy() {
    if (ClipHolder.hasInstance() && ClipHolder.instance.origin != 0) {
      ClipHolder.instance = null;
      CVMutableEvent evt1 = CVMutableEvent.create(this, "clearCopy", null, null);
      this.propertyChange(evt1);
      evt1.recycle();
    }
  }

  /**
   * Only shape context-menu requests are handled: the info object is passed to the context-menu
   * action under "thinkdroid.action.cxtmenu"; other keys and payloads are ignored.
   */
  @Override
  public void handleActivityEvent(String key, PropertyChangeEvent evt) {
    if ("action_cxtmenu".equals(key)) {
      Object obj = evt.getNewValue();
      if (obj instanceof ShapeContextMenuInfo) {
        ActionParams params = new ActionParams(2);
        params.put("thinkdroid.action.cxtmenu", obj);
        doAction(R.id.calc_act_create_context_menu, params);
      }
    }
  }

  /**
   * Handles each model event key after the superclass has seen it. Most editing keys call
   * refreshWritePermission and some clear the held clip; recalculation follow-up goes to
   * bgWorkerHandler while layout and selection refresh run on this thread.
   */
  @Override
  public void handlePropertyChange(String key, PropertyChangeEvent evt) {
    super.handlePropertyChange(key, evt);

    // Selection changed: an open cell editor is hidden before enableActions, which skips while the
    // editor shows; a docked popup not showing the graphic submenu gets command 4, the buttons
    // update and a pending search is told it is done.
    if ("selction".equals(key)) {
      if (cellEditText != null && cellEditText.getVisibility() == View.VISIBLE) {
        cellEditText.setVisibility(View.INVISIBLE);
        enableActions();
      }
      SPopupManager model = ((CalcEditorUiManager) uiManager).spopupController.getPopupManager();
      if (model.isTopPopupVisible() && (model.isDocked() || model.isSideDockVisible())) {
        TabbedPopup menu = ((CalcEditorUiManager) uiManager).spopupController.getPopupMenu();
        boolean graphicSubmenu = (menu.isShowing() && (menu.isEnabled(R.id.calc_act_image_menu).booleanValue()
            && menu.getItemVisibility(R.id.calc_act_image_menu) == View.VISIBLE));
        if (!graphicSubmenu) {
          ((CalcEditorUiManager) uiManager).forwardCommand(4);
        }
      }

      updateFormulaBarButtons();
      
      if (findHandler != null) {
        findHandler.onSearchDone();
      }
    } else if ("activeBook".equals(key)) {
      // A new book became active: its DRM flags restrict save and edit, a DRM file's open count is
      // lowered, a book command is registered with the undo manager, each sheet's selection gets
      // its index from the sheet index map, and undo recording moves to this book view.
      focusToBookView();
      Workbook2 book = (Workbook2) evt.getNewValue();
      final DocumentContext docInfo = DocumentContext.getContext(book);

      if (docInfo != null) {
        boolean writable = docInfo.getBoolean("drm_write_permission", true);
        if (!writable) {
          getActionbarManager().setEnabled(R.id.calc_menu_save, false);
        }
        boolean resident = docInfo.getBoolean("drm_edit_permission", true);
        if (!resident) {
          findViewById(R.id.calc_tab_container);
          refreshActionbar();
        }
        boolean drm = docInfo.getBoolean("drm_file", false);

        if (drm) {
          ThinkdroidDrmHandler handler = ThinkdroidDrmHandler.getInstance2();
          if (handler != null) {
            Log.d("Thinkdroid", "Decrease Open count");
            handler.decreaseOpenCount(docInfo.getDocumentKey());
            Log.d("Thinkdroid", "CalcEditorActivity.onActiveBook() - createDRMFile(" + docInfo.getDocumentKey() + ");");
          }
        }
      }

      {
        BookCommand command = new BookCommand(book.getModelContext());
        UndoManager.getInstance().register(command);
      }
      
      {
        // Store each sheet's index from the book's sheet index map.
        SheetIndexMap map = book.externalRefs;
        int totalSheets = book.getSheetCount();
        for (int i = 0; i < totalSheets; i++) {
          book.getSheet(i).getSelection().sheetIndex = map.lookup(i, i);
        }
      }
      
      // Out-of-memory view mode keeps no undo manager. The recorder is swapped only when it is not
      // already this book view: the old recorder stops feeding the old state, then
      // setCurrentUndoState hooks the new manager to the view.
      if (!isOutOfMemoryViewMode()) {
        undoManager = new CalcUndoManager();
        EditorBookView bookView = (EditorBookView) super.getBookView();

        EditListener recorder = bookUndoRecorder;
        if (recorder != bookView) {
          if (recorder != null) {
            recorder.removeListener(bookUndoState);
          }

          bookUndoRecorder = bookView;
          if (((EditorBookView) super.getBookView()) == bookView) {
            setCurrentUndoState(undoManager);
          } else {
            setCurrentUndoState(new CalcUndoManager());
          }
        }
      }
      // Refreshes the selection UI for the new book.
      reapplySelection();
    } else if ("activeSheet".equals(key)) {
      // A sheet switch while no input is being typed sets the default formula cell index to the
      // new sheet's index.
      if (formulaState != null &&
          !formulaState.isInputting() &&
              (EditorBookView) super.getBookView() != null && this.book != null) {
        ((EditorBookView) super.getBookView()).setDefaultFormulaCellIndex(this.book.getActiveSheetIndex());
      }
    } else if ("cellContent".equals(key)) {
      // A cell's content changed: undo/redo and write state update, focus returns to the book
      // unless in formula mode, and the input reloads when the event's selection equals the
      // sheet's. The cell editor is relaid out on the UI thread and the sheet's shapes are laid
      // out again.
      AutoFillHelper.updateUndoRedo(this);

      refreshWritePermission(true);

      if (!formulaMode) {
        focusToBookView();
      }
      SelectionRange evtCellRef = (SelectionRange) evt.getNewValue();

      if (getBook().getActiveSheet().getSelection().equals(evtCellRef)) {
        updateCellContents(evtCellRef.getActiveCol(), evtCellRef.getActiveRow());
      }

      if (evtCellRef == null) {
        focusToBookView();
      } else {
        runOnUiThread(new Runnable() {
          public void run() {
            cellEditText.updateLayout(CalcEditorActivity.this);
          }
        });
        getBookView().layoutShapes(getBook().getActiveSheet());
      }
    } else if ("sizeChanged".equals(key) || "merge".equals(key)) {
      // Size and merge changes update undo/redo and write state; a merge also drops the held clip.
      AutoFillHelper.updateUndoRedo(this);
      refreshWritePermission(true);
      if ("merge".equals(key)) {
        clearClipboardCopy();
      }
    } else if ("cellData".equals(key)) {
      // Cell data changed: the held clip is dropped and the selection refreshed with clearaAction
      // false.
      refreshWritePermission(true);

      // When data is changed clipboard copying info should be cleared
      clearClipboardCopy();

      applyCurrentSelection(false);
    } else if ("cellFormat".equals(key)) {

      // The payload may be a Boolean saying whether to refresh; any other payload, or none, means
      // refresh.
      Object obj = evt.getNewValue();
      boolean refresh = true;
      if (obj != null && obj instanceof Boolean) {
        refresh = ((Boolean) evt.getNewValue()).booleanValue();
      }

      refreshWritePermission(refresh);

      // When data is changed clipboard copying info should be cleared
      clearClipboardCopy();

      applyCurrentSelection(false);
    } else if ("autofit".equals(key) || "sheetName".equals(key) ||
        "sheetVisibility".equals(key) || "miscModified".equals(key) ||
            "sheetListModified".equals(key)) {
      // These sheet-level changes only refresh write permission.
      refreshWritePermission(true);
    } else if ("cellDataShifted".equals(key)) {
      // Cells shifted: every formula is marked dirty on the background thread, while shapes are
      // relaid out and the selection refreshed here without waiting for it.
      refreshWritePermission(true);
      final CalcSheet sheet = (CalcSheet) evt.getSource();
      final CellShiftInfo cd = (CellShiftInfo) evt.getNewValue();
      clearPendingUpdate();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          sheet.getDocument().calcEngine.markAllDirty();
        }
      });
      getBookView().layoutShapes(getBook().getActiveSheet());
      refreshSelectionState();
    } else if ("cellDataCopyPasted".equals(key)) {
      // Copy-paste: the pasted ranges are updated on the background thread against the sheet
      // captured now, so a later sheet switch does not change which sheet the task uses.
      refreshWritePermission(true);
      final CellRange[] dstRange =
          (CellRange[]) evt.getNewValue();
      clearPendingUpdate();
      final CalcSheet sheet = ((EditorBookView) super.getBookView()).getWorkbook();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          sheet.updatePastedData(dstRange);
        }
      });
      getBookView().layoutShapes(getBook().getActiveSheet());
      refreshSelectionState();
    } else if ("cellDataCutPasted".equals(key)) {
      // Cut-paste: the cut source range is passed to removePastedData on the background thread.
      refreshWritePermission(true);
      final CutPasteRange srcRange = (CutPasteRange) evt.getNewValue();

      clearPendingUpdate();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          ((CalcDocument) getBook()).removePastedData(srcRange);
        }
      });
      getBookView().layoutShapes(getBook().getActiveSheet());
      refreshSelectionState();
    } else if ("bookPostprocessed".equals(key)) {
      // Marks the book's model context "Active"; "shapeBounds" events refresh write permission
      // only once this is set.
      if (this.book != null && this.book.getModelContext() != null) {
        this.book.getModelContext().setAttribute("Active", true);
      }
    } else if ("hiddenAttributeChanged".equals(key)) {
      // A hidden attribute changed: the formula at the event's active cell is updated on the
      // background thread, on whichever sheet is active when the task runs.
      refreshWritePermission(true);
      final SelectionRange cellRef =
          (SelectionRange) evt.getNewValue();
      clearPendingUpdate();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          getBook().getActiveSheet().updateFormula(cellRef.getActiveCol(), cellRef.getActiveRow());
        }
      });
    } else if ("saved".equals(key)) {
      // After a save, Save is turned back on 300 ms later and mSaveKey cleared.
      getHandler().postDelayed(new Runnable() {
        public void run() {
          getActionbarManager().setEnabled(R.id.calc_menu_save, true);
        }
      }, 300L);

      mSaveKey = false;
    } else if ("savedThumbnails".equals(key)) {
      ThumbnailUtil.createThumbnail(this);
    } else if ("copy".equals(key) || "cut".equals(key)) {
      // A copy or cut stores the clip as the shared ClipHolder instance and turns paste on;
      // "clearCopy" turns it off again.
      ClipHolder.instance =
          (ClipData2) evt.getNewValue();
      getActionbarManager().setEnabled(R.id.calc_act_paste, true);
    } else if ("paste".equals(key) || "formatPasted".equals(key)) {
      refreshSelectionState();
    } else if ("clearCopy".equals(key)) {
      getActionbarManager().setEnabled(R.id.calc_act_paste, false);
    } else if ("editStarted".equals(key)) {
      // Cell editing started: the clear button is labelled Cancel and the edit view opens for the
      // event's selection, scrolling to it.
      updateClearButtonDescription(true);

      SelectionRange evtCellRef = (SelectionRange) evt.getNewValue();

      applySheetData(evtCellRef, true);
    } else if ("editEnded".equals(key)) {
      // Cell editing ended: the formula bar's descendant focusability is reset, enableActions runs
      // again when edit permission holds, formula selection ends, the cell editor hides and the
      // editing menus come back; a read-only document turns save off and clears mSaveKey.
      setFormulaBarFocusability(393216);
      updateClearButtonDescription(false);

      enableActions();

      final DocumentContext docInfo =
          DocumentContext.getContext(getBook());
      boolean resident = docInfo.getBoolean("drm_edit_permission", true);
    
      if (resident) {
        enableActions();
      }

      ((EditorBookView) super.getBookView()).setFormulaSelectionMode(false);
      cellEditText.setVisibility(View.INVISIBLE);

      setEditMenuEnabled(false);

      boolean writable = !docInfo.isReadOnly();
      if (!writable) {
        setEnableAction(R.id.calc_menu_save, false);
        setEnableAction(R.id.calc_act_save, false);

        mSaveKey = false;
      }
    } else if ("formulaSelection".equals(key) || "formulaSelectionAdjusting".equals(key)) {
      // A reference picked on the sheet arrives as an array whose second element is the cell
      // position, inserted into the input at the book view's formula edit state.
      Object[] entry = (Object[]) evt.getNewValue();
      CellPosition pos = (CellPosition) entry[1];

      formulaHelper.insertRangeText(((EditorBookView) super.getBookView()).formulaEditState, pos);
    } else if ("selectionAdjusting".equals(key)) {
      // Suppression of the posted selection refresh lasts from "selectionAdjusting" to
      // "selectionAdjusted", which then refreshes once.
      cellSelectionSuppressed = true;
    } else if ("selectionAdjusted".equals(key)) {
      cellSelectionSuppressed = false;
      reapplySelection();
    } else if ("hideAllComments".equals(key)) {
      // The payload is unboxed, so it must be a non-null Boolean.
      Boolean newVal = (Boolean) evt.getNewValue();

      if (newVal) {
        getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments,
                getResources().getString(R.string.calc_hide_all_comments));
      } else {
        getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments,
            getResources().getString(R.string.calc_show_all_comments));
      }
    } else if ("protectionPermission".equals(key)) {
      // Protection changed: the hub re-reads the book, undo/redo and write state update, the
      // action bar is redrawn, the input reloads for the active cell and the buttons reset.
      editorViewHelper.refreshFromBook();

      AutoFillHelper.updateUndoRedo(this);
      refreshWritePermission(true);

      getActionbarManager().invalidate();

      final SelectionRange cellRef = getBook().getActiveSheet().getSelection();
      updateCellContents(cellRef.getActiveCol(), cellRef.getActiveRow());

      updateFormulaBarButtons();
    } else if ("shapeSelection".equals(key)) {
      // Selecting a shape ends any cell input in progress; the buttons update unless shape
      // selection is blocked.
      if (isFormulaInputFocused()) {
        formulaHelper.endEditing();
      }

      if (!blockShapeSelection) {
        updateFormulaBarButtons();
      }
    } else if ("shapeSelectionUpdate".equals(key)) {
      // Refreshes the shape UI; a docked popup gets command 4 unless the update came from
      // inserting a shape, picture or chart, or the graphic submenu is open.
      runShapeUpdate(getSelectedShapes());
      updateFormulaBarButtons();
    
      SPopupManager model = ((CalcEditorUiManager) uiManager).spopupController.getPopupManager();
      if (model.isTopPopupVisible() && (model.isDocked() || model.isSideDockVisible())) {
        if (evt.getNewValue() == null ||
            (!(evt.getNewValue() instanceof InsertShapeAction) &&
                !(evt.getNewValue() instanceof GalleryPickAction) &&
            !(evt.getNewValue() instanceof InsertChartAction))) {
          TabbedPopup menu = ((CalcEditorUiManager) uiManager).spopupController.getPopupMenu();
          boolean graphicSubmenu = (menu.isShowing() && (menu.isEnabled(R.id.calc_act_image_menu).booleanValue()
              && menu.getItemVisibility(R.id.calc_act_image_menu) == View.VISIBLE));
          if (!graphicSubmenu) {
            ((CalcEditorUiManager) uiManager).forwardCommand(4);
          }
        }
      }
    } else if ("shapeListChanged".equals(key)) {
      AutoFillHelper.updateUndoRedo(this);

      refreshWritePermission(true);

      IShape oldShape = (IShape) evt.getOldValue();
      IShape shape = (IShape) evt.getNewValue();
      // While shape selection is blocked, selection is moved by hand from the old selected shape
      // to the new one, and the shape tracker is pointed at the selected list.
      if (blockShapeSelection) {
        if (evt.getOldValue() != evt.getNewValue()) {
          if (oldShape != null &&
              oldShape.isSelected()) {
            changeShapeSelection(oldShape, false);
            if (selectedShapes != null) {
              ((EditorBookView) super.getBookView()).setShapeTrackerTarget(selectedShapes.subRange(0, selectedShapes
                  .getShapeCount()));
            }
          }
          if (shape != null &&
              shape.isSelected()) {
            changeShapeSelection(shape, true);
            ((EditorBookView) super.getBookView()).setShapeTrackerTarget(selectedShapes.subRange(0, selectedShapes
                .getShapeCount()));
          }
        }
      }

      // A shape added where there was none turns tracker drawing on.
      if (oldShape == null && shape != null) {
        ((EditorBookView) super.getBookView()).setEnableDrawTracker(true);
      }

      {
        // Removing a host-control chart shape whose content is an active cell edit, while a chart
        // is being edited, clears the book view's editing chart.
        Object anOldShape = evt.getOldValue();
        if ((anOldShape != null) &&
            (anOldShape instanceof CVHostControlShape)) {
          if (((EditorBookView) super.getBookView()).isEditingChart()) {

            CVHostControlShape cShape =
                (CVHostControlShape) anOldShape;

            Object content = cShape.getHostControl();
            if (content != null &&
                content instanceof ActiveCellEdit) {
              ((EditorBookView) super.getBookView()).setCurrentEditingChartShape(null);
            }
          }
        }
      }
    } else if ("shapeProperties".equals(key)) {
      refreshWritePermission(true);

      // Shape properties changed: the shared shape state is rebuilt from the selection before the
      // shape UI refresh.
      if (selectedShapes != null && selectedShapes.getShapeCount() > 0) {
        CalcEditorUiManager.buildShapeState(selectedShapes, getBook());

        runShapeUpdate(getSelectedShapes());
      }
    } else if ("shapeBounds".equals(key)) {
      // Bounds changes refresh write permission only after "bookPostprocessed" has marked the book
      // Active; a missing or non-Boolean attribute counts as not active.
      Object active = ((EditorBookView) super.getBookView()).getBook().getModelContext().getAttribute("Active");
      boolean editable = false;
      if (active instanceof Boolean) {
        editable = ((Boolean) active).booleanValue();
      }
      if (editable) {
        refreshWritePermission(true);
      }
    } else if ("shapeRotation".equals(key) || "shapeFlipChanged".equals(key)) {
      refreshWritePermission(true);
    } else if ("blockShapeSelectionChange".equals(key)) {
      // Unboxed, so the payload must be a non-null Boolean.
      blockShapeSelection = (Boolean) evt.getNewValue();
    } else if ("viewAppendSheetOverlayer".equals(key)) {
      // An overlay view was added or removed; the overlay is repositioned first. The payload must
      // be a non-null Boolean.
      Object src = evt.getSource();

      boolean show = (Boolean) evt.getNewValue();

      refreshOverlayLayout();

      if (src instanceof CalcAttachableScribblePad) {
        final CalcAttachableScribblePad view = (CalcAttachableScribblePad) src;
        final ShapeModeAction drawAction =
            (ShapeModeAction) getAction(R.id.calc_act_free_draw);
        if (show) {
          // Starting free drawing: selection mode goes off, new-tab drawing goes off, the pad and
          // draw action start listening, every shape on every sheet is deselected with shape
          // selection blocked during the loop, the popup and find bar close and the pad starts
          // drawing.
          freeDrawing = true;
          EditorBookView bookView =
              (EditorBookView) super.getBookView();
          if (bookView.isSelectionModeActive()) {
            bookView.selectionModeActive = false;
          }

          ((CalcEditorUiManager) uiManager).getTabWidget().setDrawNewTab(false);

          propSupport.addPropertyChangeListener(view);
          propSupport.addPropertyChangeListener(drawAction);

          Workbook2 wb = getBook();
          int sheetCount = wb.getSheetCount();
          setSelectedShapes(null);

          blockShapeSelection = true;
          for (int i = 0; i < sheetCount; i++) {
            ShapeList shapeList = wb.getSheet(i).getShapes();
            if (shapeList.getShapeCount() != 0) {
              SelectionUtils.setShapesSelected(shapeList, false);
            }
          }
          blockShapeSelection = false;

          if (((CalcEditorUiManager) uiManager).spopupController.isShowing()) {
            ((CalcEditorUiManager) uiManager).spopupController.hide();
          }

          updateFormulaBarButtons();
        
          if (uiManager.canClose()) {
            ((CalcEditorUiManager) uiManager).onEnabledChanged(false);
          }

          view.setDrawingMode(true);
        } else {
          // Ending free drawing reverses that: selection mode and new-tab drawing return, both
          // listeners are removed and the draw action drops its pad.
          freeDrawing = false;
          if (!((EditorBookView) super.getBookView()).isSelectionModeActive()) {
            ((EditorBookView) super.getBookView()).selectionModeActive = true;
          }

          ((CalcEditorUiManager) uiManager).getTabWidget().setDrawNewTab(true);
          propSupport.removePropertyChangeListener(view);
          propSupport.removePropertyChangeListener(drawAction);
          drawAction.scribblePad = null;

          updateFormulaBarButtons();
        }
      } else if (src instanceof CropView) {
        // Undo and redo stay off while the crop view is shown and are recomputed when it goes.
        if (show) {
          mActionbarManager.setEnabled(R.id.calc_act_undo, false);
          mActionbarManager.setEnabled(R.id.calc_act_redo, false);
        } else {
          AutoFillHelper.updateUndoRedo(this);
        }
      }
    } else if ("viewCurrentSheetRightToLeft".equals(key) || "activeSheet".equals(key)) {
      // A sheet direction change flips the move arrow and lays the overlays out again.
      changeRightToLeftRefresh();
    } else if ("showHiddenSheets".equals(key)) {
      ((CalcEditorUiManager) uiManager).tabContainer.setShowHiddenSheets(CalcPreferences
          .isShowHiddenSheets(this));
    } else if ("commentAddRemove".equals(key)) {
      // Adding or removing a comment hides the popup and fires "shapeSelectionUpdate" so the shape
      // UI is refreshed.
      if (((CalcEditorUiManager) uiManager).spopupController.isShowing()) {
        ((CalcEditorUiManager) uiManager).spopupController.hide();
      }
      fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
    } else if ("recalced".equals(key)) {
      // Recalculation done: a pending search is finished.
      if (findHandler != null) {
        findHandler.onSearchDone();
      }
    }
  }

	public boolean textInputActive;

	/**
	 * Updates the content description of the clear button.
	 * 
	 * @param onCancelMode true to use the cancel string, otherwise no description
	 */
	private void updateClearButtonDescription(boolean onCancelMode) {
		View clearBtn = findViewById(R.id.calc_btn_clear_input);
		if (onCancelMode) {
			clearBtn.setContentDescription(this.getResources().getString(R.string.calc_cancel));
		} else {
			clearBtn.setContentDescription(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showZoomToast(float zoomRatio) {
		// In edit mode the toast is pushed below the formula bar and tabs plus 30 px: a 120 px bar
		// and 48 px tabs give 198. Viewer mode uses no offset.
		int offset = 0;
		if (viewerMode != true) {
			offset = findViewById(R.id.calc_formula_bar).getHeight();
			offset += ((CalcEditorUiManager) uiManager).getTabWidget().getTabHeight();
			offset += 30;
		}
		showZoomToast(zoomRatio, 200, 0, offset);
	}

	@Override
	public void changeRightToLeftRefresh()  {
		// On a right-to-left sheet the move button shows the left arrow and says move left, and
		// the direction menu item offers the left-to-right switch; the overlay, auto-filter list,
		// tabs and popup are then reset for the new direction.
		ImageButton right = (ImageButton) findViewById(R.id.calc_btn_input_right);
		if (right != null) {
			String str;
			if (this.getBook().getActiveSheet().isRightToLeft()) {
				str = getResources().getString(R.string.calc_arabic_ltr);
				getActionbarManager().setTitle(R.id.calc_menu_arabic, str);
				right.setImageResource(R.drawable.btn_calc_enter_left);
				right.setContentDescription(this.getString(R.string.calc_move_left));
			} else {
				str = getResources().getString(R.string.calc_arabic);
				getActionbarManager().setTitle(R.id.calc_menu_arabic, str);
				right.setImageResource(R.drawable.btn_calc_enter_right);
				right.setContentDescription(this.getString(R.string.calc_move_right));
			}
			right.invalidate();
		}
		overlayerLayout.positionOverlay(this);
		setAutoFilterListViewVisible(false);
		((CalcEditorUiManager) uiManager).getTabWidget().invalidate();
		
		((CalcEditorUiManager) uiManager).spopupController.refreshLayout();
	}

	/**
	 * Enters edit mode and applies the given selection.
	 */
	public final void applySheetData(SelectionRange sr, boolean scroll) {
		// Needs the cell editor, UI manager, book view and book; if any is missing nothing
		// happens. If enterEditMode refuses, nothing else runs, and exceptions are swallowed.
		if (cellEditText == null || (CalcEditorUiManager) uiManager == null
				|| (EditorBookView) super.getBookView() == null || book == null) {
			return;
		} else {
			try {
				if (enterEditMode() == false) {
					return;
				}

				((CalcEditorUiManager) uiManager).spopupController.refresh();

				// Selects the cell in the formula controller, scrolling to it when asked.
				updateSelectionView(sr, scroll);

				if (((CalcEditorUiManager) uiManager).canClose()) {
					((CalcEditorUiManager) uiManager).onEnabledChanged(false);
				}

				((EditorBookView) super.getBookView()).postDelayed(new Runnable() {

					public void run() {
						if (((CalcEditorUiManager) uiManager).spopupController == null) {
							return;
						}

					}
				}, 200L);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * enter edit mode from view mode
	 * 
	 * @return true if edit mode is set properly
	 */
	public final boolean enterEditMode() {
		// Returns false only without a document context; other failures are swallowed and still
		// return true. Writable documents get save turned on and mSaveKey set, and undo, redo and
		// paste-format are turned off while editing.
		try {
			// Gives the formula bar this descendant focusability; "editEnded" sets the other
			// value.
			setFormulaBarFocusability(131072);
			DocumentContext documentContext = DocumentContext.getContext(book);
			if (documentContext == null) {
				return false;
			}
			if (documentContext.isReadOnly() == false) {
				setEnableAction(com.tf.thinkdroid.R.id.calc_menu_save, true);
				setEnableAction(com.tf.thinkdroid.R.id.calc_act_save, true);
				mSaveKey = true;
			}
			cellEditText.setVisibility(View.VISIBLE);
			// the menus that don't apply while typing go off once typing has begun: a cell made
			// ready for input (at load, by a tap) keeps them, as nothing ends an edit never begun
			setEditMenuEnabled(!formulaState.isIdle());
			// Lays the cell editor out and stores its captured state in lastState.
			refreshCellEditor();

			editModeActive = true;

			// disable undo/redo menu
			getActionbarManager().setEnabled(R.id.calc_act_undo, false);
			getActionbarManager().setEnabled(R.id.calc_act_redo, false);
			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_paste_format,
					false);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Enables or disables the menus that are not available while editing.
	 * 
	 * @param b true when entering edit mode, which disables those menus
	 */
	final void setEditMenuEnabled(boolean b) {
		// The local isPhone is simply !b, so b true turns the listed menus off and b false turns
		// them on; true also hides a visible popup.
		uiStateManager.getController(37).update();

		uiStateManager.getController(40).update();

		if (b && ((CalcEditorUiManager) uiManager).spopupController.isVisible()) {
			((CalcEditorUiManager) uiManager).spopupController.hide();
		}

		boolean isPhone = (!b) ? true : false;
		mActionbarManager.setEnabled(R.id.calc_menu_file, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_find, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_goto, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_zoom, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_sheet_hide_unhide, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_freeze_panes, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_arabic, isPhone);
		mActionbarManager.setEnabled(R.id.calc_act_show_hide_all_comments, isPhone);
		if (isPrintable) {
			mActionbarManager.setEnabled(R.id.calc_menu_print, isPhone);
		}
		updateFormulaBarButtons();
	}

	/**
	 * Gives each sheet's selection the style index that findOrAdd(i, i) returns from the book's
	 * external refs; called from initFirstViewWithModel.
	 */
	private void initSheetFormats() {
		Workbook2 book = getBook();
		for (int i = 0; i < book.getSheetCount(); i++) {
			SelectionRange range = book.getSheet(i).getSelection();
			range.styleIndex = book.externalRefs.findOrAdd(i, i);
		}
	}

	/**
	 * Repositions the overlay, lays out the editor, and only then records captureState() in
	 * lastState.
	 */
	public final void refreshCellEditor() {
		refreshOverlayLayout();
		cellEditText.updateLayout(this);
		CellEditTextView editor = cellEditText;
		editor.lastState = editor.captureState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changeSelectedShape(ShapeList list) {
		// A non-empty list hides the cell selection overlay, rebuilds the shared shape state and
		// refreshes the shape UI; a null or empty list changes nothing.
		if (list != null && list.getShapeCount() > 0) {
			if (((EditorBookView) super.getBookView()).isSelectionVisible()) {
				((EditorBookView) super.getBookView()).notifySelectionVisibility(false);
			}
			
			CalcEditorUiManager.buildShapeState(list, getBook());
			runShapeUpdate(list);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Back closes the first open thing in this order: find bar, cell input (ended through
		// notifySheetListChanged), shape text edit, chart data editing, the s-popup (kept while it
		// edits a formula), the crop view; only with none open does the activity handle Back
		// itself.
		if (uiManager.canClose()) {
			uiManager.onEnabledChanged(false);
		} else if (formulaState != null && !formulaState.isIdle()) {
			if (formulaHelper != null) {
				notifySheetListChanged();
			}
		} else if (isShapeEditorVisible()) {
			commitShapeEdit();
		} else if (((EditorBookView) super.getBookView()).isEditingChart()) {
			getInputActionHandler().dismiss();
			getAction(R.id.calc_act_cancel_data_to_chart).action(null);
		} else if (((CalcEditorUiManager)uiManager).spopupController.isVisible()){
			if (((CalcEditorUiManager)uiManager).spopupController.isEditingFormula() == false) {
				((CalcEditorUiManager) uiManager).spopupController.hide();
			}
		} else if (findViewById(R.id.calc_ui_cropview) != null) {
			((PictureCropAction) getAction(R.id.calc_act_format_shape_crop)).finishCrop();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Ends cell editing and, if editing was in progress, switches to the sheet
	 * of the selected tab.
	 */
	public final void notifySheetListChanged() {
		// if not loaded there is no model.
		if (isLoadComplete() == false) {
			return;
		}

		// Whether input was in progress is read before endEditing changes the state.
		boolean isEditing = !formulaState.isIdle();
		formulaHelper.endEditing();

		refreshSelectionState();

		EditorBookView bookView = (EditorBookView) super.getBookView();
		FormulaEditState cSelect = bookView.formulaEditState;

		// When editing began on another sheet, the view returns to the sheet recorded in the
		// formula edit state and fires "sheetListModified".
		if ((book != null && cSelect.index != book.getActiveSheetIndex()) && isEditing) {
			bookView.showSheet(cSelect.index);
			final CVMutableEvent e = CVMutableEvent.create(bookView.getCalcDocument(),
					"sheetListModified", null, null);

			propertyChange(e);
			e.recycle();
		}
	}

	/**
	 * Selects the cell of the given selection in the cell editor.
	 */
	public final void updateSelectionView(SelectionRange sr, boolean scroll) {
		// Skipped in out-of-memory view mode. Otherwise the formula controller selects the cell on
		// the active sheet and the tools and image menus are turned on.
		if (!isOutOfMemoryViewMode()) {
			CalcDocument calcDoc = ((EditorBookView) super.getBookView()).getCalcDocument();
			formulaHelper.selectCell(calcDoc, calcDoc.getActiveSheetIndex(), sr.getActiveRow(),
					sr.getActiveCol(), scroll);

			refreshActionbar();

			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_tools_menu, true);
			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_image_menu, true);
		}
	}

	@SuppressWarnings("unused")
	private void updateCellContents(int x, int y) {
		// x is the column and y the row. On a protected sheet a missing or empty cell shows blank;
		// otherwise its text is shown with the caret at the start and copied to the cell editor if
		// visible. Skipped while a cell edit is under way.
		if (cellInputView != null && !formulaState.isEditing()) {
			final EditorControllerHub controllerHub = getSheetTouchHandler();
			SheetModel sheetModel = book.getActiveSheet();
			if (controllerHub.isProtected()
					&& (sheetModel.getCell(y, x) == null || sheetModel.getCell(y, x).isEmpty()))
			{
				cellInputView.setContents("");
			} else {
				String text = AutoFitUtils.getCellText(book.getActiveSheet(), y, x);
				cellInputView.setContents(text);
				cellInputView.setSelection(0);
				if (cellEditText.getVisibility() == View.VISIBLE) {
					cellEditText.setContents(text);
				}
			}
		}
	}

	public final DrawingUndoManager getDrawingUndoManager() {
		return drawingUndoHelper == null ? new DrawingUndoHelper(this) : drawingUndoHelper;
	}

	/**
	 * Sets {@code CurrentUndoState}
	 * 
	 * @param state the target state to be changed into
	 * @see EditListener
	 */
	private void setCurrentUndoState(EditOperation state) {
		// Moves the recorder's listener from the old state to the new one; passing the current
		// state changes nothing. bookUndoRecorder must already be set.
		if (bookUndoState != state) {
			bookUndoRecorder.removeListener(bookUndoState);
			bookUndoState = state;
			bookUndoRecorder.addListener(bookUndoState);
		}
	}

	public final EditorBookView getEditorBookView() {
		return (EditorBookView) super.getBookView();
	}

	public final EditorBookView getEditorBookViewForEdit() {
		return (EditorBookView) super.getBookView();
	}

	/** {@inheritDoc} */
	@Override
	public final void refreshSheetView() {
		// Reapplies the active pane's sheet to the book view.
		EditorBookView view = (EditorBookView) super.getBookView();
		view.applySheet(view.getActivePane().getBook());
	}

	/** {@inheritDoc} */
	@Override
	public void aSheetLoaded(int sheetIndex) {
		// When the active sheet finishes loading, fires "selction" if the selection overlay shows
		// a different range than the model, so the UI catches up; other sheets are ignored.
		super.aSheetLoaded(sheetIndex);

		if ((book == null) || (book.getActiveSheetIndex() != sheetIndex)) {
			return;
		}

		EditorBookView bookView = (EditorBookView) super.getBookView();
		SheetModel sheet = book.getActiveSheet();

		EditorSelectionView selectionView = (bookView == null) ? null
				: (EditorSelectionView) bookView.selectionOverlay;

		if (selectionView == null) {
			return;
		}
		if (sheet != null) {
			SelectionRange selectionRange = sheet.getSelection();
			CellRange cellRange = (selectionRange == null) ? null : selectionRange.getActiveRange();

			CellRange appViewRange = selectionView.getRange();

			if ((cellRange != null) && ((appViewRange == null) || !appViewRange.equals(cellRange))) {
				final CVMutableEvent e = CVMutableEvent.create(sheet,
						"selction", null, selectionRange);

				fireEvent(e);

				e.recycle();
			}
		}
	}

	/**
	 * Posts a sheet refresh and reconnects the formula controller to the input's cell reference
	 * view.
	 */
	public final void postDeferredUpdate() {
		final Handler h = getHandler();
		h.post(new Runnable() {

			public void run() {
				refreshSheetView();
				formulaHelper.setReferenceView(cellInputView.getCellReferenceView());
			}
		});
	}

	@Override
	public void showFirstView() {
		// Reapplies the current mode once the first view exists.
		super.showFirstView();
		applyViewerMode(viewerMode);
	}

	@Override
	public void initFirstViewWithModel() {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN", CalcEditorActivity.class.getName()
					+ ".initFirstViewWithModel-start");
		}

		// After the superclass sets up the first view, sheet formats are indexed and the importer
		// is told the command was skipped; the popup build and the first cell edit are posted to
		// run after the pending UI work.
		super.initFirstViewWithModel();

		initSheetFormats();
		getImportExportListener().onCommandSkipped(book);
		
		final Handler handler = getHandler();
		handler.post(new Runnable() {
			public void run() {
				// the popups are built once the first view's posted task has registered the
				// actions their format items read
				((CalcEditorUiManager) uiManager).spopupController.init();
				// In edit mode the cell editor opens on the active selection straight away.
				if (viewerMode == false) {
					final SelectionRange sr = book.getActiveSheet().getSelection();
					if (sr != null) {
						applySheetData(sr, true);
					}
				}
			}
		});
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN", CalcEditorActivity.class.getName()
					+ ".initFirstViewWithModel-end");
		}
	}

	@Override
	public void allLoaded() {
		// Debug builds show the load time in a dialog: 2345 ms shows "Elapsed time : 2.345
		// second.".
		if (DebugLog.isDebug()) {
			long allFileloadedTime = System.currentTimeMillis();
			long elapsedTime = allFileloadedTime - time;
			DebugLog.log("CalcEditorActivity.allLoaded() :: " + elapsedTime);
			String sec = "Elapsed time : " + ((float) elapsedTime / 1000) + " second.";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(sec);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		super.allLoaded();
	}

	/**
	 * Font names offered for selection: the default font if it is a system font, the first three
	 * OS fonts and every name in fontNameListFromLocal, without duplicates and sorted. The OS list
	 * must hold at least three names.
	 */
	public final String[] getFontNames() {
		HashSet<String> fontInWB = new HashSet<String>();
		String defaultFont = FontManager.getDefaultFontNameForCalc();
		if (FontManager.isSystemFont(defaultFont)) {
			fontInWB.add(defaultFont);
		}

		String[] os_font = FontNameLoader.getDefaultFontNames();
		for (int index = 0; index < 3; index++) {
			fontInWB.add(os_font[index]);
		}

		// actual used font
		for (String font : (Set<String>) fontNameListFromLocal) {
			fontInWB.add(font);
		}

		String[] font = new String[fontInWB.size()];
		fontInWB.toArray(font);
		Arrays.sort(font);

		return font;
	}

	/**
	 * Font names from the workbook's font table in table order, each listed once; an empty array
	 * when there is no book.
	 */
	public final String[] getFormatNames()
	{
		List<String> format = new ArrayList<String>();
		com.tf.spreadsheet.doc.Workbook2 wb = getBook();

		if (wb != null)
		{
			FontTable ft = wb.fonts;
			int fontSize = ft.size();
			for (int i = 0; i < fontSize; i++)
			{
				CellFont f = ft.getFont(i);
				String fontName = f.name;
				if (!format.contains(fontName))
					format.add(fontName);
			}
		}
		return format.toArray(new String[format.size()]);
	}

	@Override
	public ActionStateUpdater createStateUpdater() {
		return new CalcEditorActivity$22(this);
	}

	/**
	 * Returns whether shape editor is drawn.
	 * 
	 * @return boolean
	 */
	public final boolean isShapeEditorVisible() {

		return (shapeEditText != null && shapeEditText.getVisibility() == View.VISIBLE);
	}

	/**
	 * Starts shape text editor.
	 * 
	 * @param shape the target shape to edit text
	 */
	public final void startShapeEdit(final IShape shape) {
		// Does nothing if the shape editor already shows or there is no document context; writable
		// documents get save turned on. The editor itself is opened in a posted task.
		if (isShapeEditorVisible()) {
			return;
		}

		final DocumentContext documentContext = DocumentContext.getContext(book);
		if (documentContext == null) {
			return;
		} else if (documentContext.isReadOnly() == false) {
			setEnableAction(com.tf.thinkdroid.R.id.calc_menu_save, true);
			setEnableAction(com.tf.thinkdroid.R.id.calc_act_save, true);
		}

		final Handler handler = getHandler();

		if (shapeEditText != null) {
			handler.post(new CalcEditorActivity$24(this, shape));
		}
	}

	/**
	 * The shape text editor is shown: the menus that don't apply while text is typed go off, as
	 * when typing into a cell starts (commitShapeEdit turns them back on).
	 */
	public final void onShapeEditStart() {
		setEditMenuEnabled(true);
	}

	/**
	 * Finishes shape edit and updates edited text.
	 */
	public final void commitShapeEdit() {
		// Closes the shape text editor and writes its text back as a text box with font runs; a
		// text change is wrapped in one drawing undo edit. The rotation saved when editing began
		// is restored, and the menus turned off for editing come back on.
		if (isShapeEditorVisible() == false) {
			return;
		}
		boolean changed = shapeEditText.textChanged;
		DrawingUndoHelper undoManager = (DrawingUndoHelper) getDrawingUndoManager();
		if (changed) {
			undoManager.attachToCurrent();
		}
		shapeEditText.setVisibility(View.INVISIBLE);
		
		CalcShapeEditTextView localTV = shapeEditText;

		localTV.removeTextChangedListener(localTV);
		
		localTV.shape.setRotateOK(CalcShapeEditTextView.isPlainShape(localTV.shape));
        localTV.shape.setRotation(localTV.savedRotation);

		if (localTV.textChanged) {
			
			Editable et = localTV.getText();
			if (et.length() > 0) {
				ClientTextBox oldBox = localTV.spreadsheetDocument;
				ClientTextBox newBox = new ClientTextBox();
				ArrayList<ShortPair> run = new ArrayList<ShortPair>();
				int length = et.length();
				// a font run starts wherever a span starts
				for (short i = 0; i < length; i++) {
					// For "Hello" with one span from 1 to 3 the list holds a single run, (1, that
					// span's font index); with no spans it stays empty and the fallback below
					// gives one run (0, 0).
					Object[] spans = et.getSpans(i, i + 1, Object.class);
					boolean startSpan = false;
					for (Object span : spans) {
						if (i == et.getSpanStart(span)) {
							startSpan = true;
						}
					}

					if (startSpan) {
						CellFont font = localTV.buildFormat(spans);
						run.add(new ShortPair(i, (short) localTV.shapeProperties.getWorkbook().fonts.indexOf(font)));
					}
				}

				ShortPair[] runs;
				if (run.size() > 0) {
					runs = run.toArray(new ShortPair[run.size()]);
				} else {
					runs = new ShortPair[] { new ShortPair((short) 0, (short) 0) };
				}

				newBox.text = localTV.getText().toString();
				newBox.runs = runs;

				// Position, width and fill come from the old text box; a shape without one keeps
				// the new box's defaults.
				if (oldBox != null) {
					newBox.left = oldBox.left;
					newBox.top = oldBox.top;
					newBox.width = oldBox.width;

					newBox.fill = oldBox.fill;
				}

				// The shape's text box is replaced only when the new one differs.
				if (!newBox.equals(oldBox)) {
					localTV.shape.setClientTextbox(newBox);
				}

			} else {
				// Deleting all the text removes the shape's text box.
				localTV.shape.setClientTextbox(null);
			}

		}
		// The undo edit attached before hiding is closed and committed only if the text changed.
		if (changed) {
			undoManager.detach();
			undoManager.commitEdits();
		}

		AutoFillHelper.updateUndoRedo(CalcEditorActivity.this);
		
		refreshSelectionState();

        setEditMenuEnabled(false);
	}

	/**
	 * Refreshes the overlay layout when one of its children is visible.
	 */
	final void refreshOverlayLayout() {
		// Repositions the overlay, on the UI thread, only when at least one child is visible.
		if (overlayerLayout != null) {
			CalcSheetOverlayerLayout layout = overlayerLayout;
			boolean visible = false;
			for (int index = 0; index < layout.getChildCount(); index++) {
				View child = layout.getChildAt(index);
				if (child.getVisibility() == View.VISIBLE) {
					visible = true;
					break;
				}
			}

			if (visible) {
				runOnUiThread(new Runnable() {
					public void run() {
						overlayerLayout.positionOverlay(CalcEditorActivity.this);
					}
				});
			}			
		}
	}

	/**
	 * Updates the bounds of the cell editor and the shape text editor.
	 */
	public final void updateEditorViews() {
		// Skipped in viewer mode. A shown or editing cell editor is relaid out between
		// "actionStart" and "actionEnd" events, and a visible shape editor gets a posted relayout.
		if (!viewerMode) {
			refreshOverlayLayout();
			if (cellEditText != null && (cellEditText.getVisibility() == View.VISIBLE
					|| formulaState.isEditing()))
			{
				fireEvent(CVMutableEvent.create(this, "actionStart", null, null));
				try {
					final CalcEditorActivity activity = this;
					runOnUiThread(new Runnable() {
						public void run() {
							cellEditText.updateLayout(activity);
							cellEditText.requestLayout();
						}
					});
				} catch (Exception e) {
					CalcLog.error("Calc cell editor bound update failed !", e);
				} finally {
					fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
				}
			}
			if (shapeEditText != null) {
				if (shapeEditText.getVisibility() == View.VISIBLE) {
					final CalcShapeEditTextView localTV = shapeEditText;
					final Handler handler = getHandler();
					handler.post(new Runnable() {
						public void run() {
							localTV.requestLayout();
						}
					});
				}
			}
		}
	}

	/**
	 * Density from the default display's metrics; getDisplayScale reads it from the resources
	 * instead.
	 */
	public final float getDisplayDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		float density = displayMetrics.density;

		return density;
	}

	/** {@inheritDoc} */
	@Override
	public void onSystemKeyboardShow() {
		// Records the window height when the keyboard appears; onSystemKeyboardHidden compares
		// against it.
		selectionState = findViewById(R.id.calc_window).getHeight();
		((CalcEditorUiManager) uiManager).spopupController.refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void onSystemKeyboardHidden() {
		int afterState = findViewById(R.id.calc_window).getHeight();
		// When input is not idle (or there is no formula state yet) and the window is now shorter
		// than when the keyboard appeared, the popup is refreshed 200 ms later.
		if ((formulaState == null || !formulaState.isIdle()) && selectionState > afterState) {
			((CalcEditorUiManager) uiManager).popupTimer.schedule(new Runnable() {
				public void run() {
					((CalcEditorUiManager) uiManager).spopupController.refresh();
				}
			}, 200L);
		}
	}

	/**
	 * Realizes view change and the refresh process.
	 */
	public final void scheduleViewRefresh() {
		((EditorBookView) super.getBookView()).postDelayed(new Runnable() {
			// Runs 200 ms later: the sheet is refreshed, the format-cell menu turned on and the
			// selection table rebuilt.
			public void run() {
				refreshSheetView();
				((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_menu_formatcell, true);
				getEditorBookView().refreshSelectTable();
			}
		}, 200L);
	}

	/**
	 * Moves the shape 40 px right and down in view coordinates without resizing it: a shape at
	 * (100, 60) goes to (140, 100), then is mapped back to cell anchors.
	 */
	public final void expandShapeBounds(IShape shape) {
		final EditorBookView bv = getEditorBookView();

		Rectangle rect = bv.cellToRect((CellBounds2) shape.getBounds());

		rect.setLocation(rect.x + 40, rect.y + 40);

		shape.setBounds(bv.rectToCell(rect));
	}

	/** {@inheritDoc} */
	@Override
	public boolean isDRMFile() {
		// False when there is no document context.
		DocumentContext docContext = DocumentContext.getContext(getBook());
		return docContext != null ? docContext.getBoolean("drm_file", false)
				: false;
	}

	/**
	 * Retrieves cell editor instance.
	 * 
	 * @return CellEditTextView
	 */
	public final CellEditTextView getCellEditor() {
		
		return cellEditText;
	}

	/**
	 * copy image to clipboard
	 */
	public final void copyImageToClipboard() {
		// Writes the selection image to a file and puts its URI on the clipboard, labelled
		// "**calc**" plus the process id. With the file-provider flag a content URI for the app's
		// authority replaces the file URI; if no file is made, the clipboard is left alone.
		EditorHelper helper = clipboardHelper;
		ClipboardManager manager = (ClipboardManager) helper.context.getSystemService(Context.CLIPBOARD_SERVICE);
		File file = SelectionUtils.createImageFile((CalcViewerActivity) helper.context, true);
		if (file != null) {
			ContentResolver resolver = helper.context.getContentResolver();
			Uri uri = Uri.fromFile(file);
			Uri clipUri = FeatureFlags.useFileProvider()
					? TFFileProvider.getUriForFile(helper.context, AuthorityUtil.getAuthority(helper.context), file) : uri;
			manager.setPrimaryClip(ClipData.newUri(resolver,
					"**calc**" + Integer.toString(android.os.Process.myPid()), clipUri));
		}
	}

	/**
	 * Helper method to set text in clipboard.
	 * 
	 * @param text the text to copy
	 */
	public final void copyTextToClipboard(String text) {
		// The text is wrapped in a SpannableStringBuilder and prepared by ClipboardUtil before it
		// is set.
		ClipboardManager manager = (ClipboardManager) clipboardHelper.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ClipboardUtil.prepareText(builder);
		manager.setText(builder);
	}
	
	/**
	 * True when no cell input is in progress, or the formula state is not built yet.
	 */
	public final boolean isEditLocked() {
		return (formulaState == null || formulaState.isIdle());
	}
    private LookupCursorPopup autoCompletePopUp;

    protected boolean push;

    @Override
    public ConditionRegistry createUIStateManager() {
    	return new EditCtrlSet(this);
    }

    @Override
    public CalcPanelController createUIManager() {
        return new CalcEditorUiManager(this);
    }

    public final CalcEditorUiManager getEditorUiManager() {
    	return (CalcEditorUiManager) uiManager;
    }

    /**
     * Stores the active range as the sheet view's last selection.
     */
    public final void updateSheetViewState() {
        final EditorBookView bookView = (EditorBookView) super.getBookView();
        final EditorSheetView sheetView = (EditorSheetView) bookView.getActivePane();
        sheetView.lastSelection = sheetView.getBook().getSelection().getActiveRange();
    }

    //******************************************************************************
    //**********************************Activity************************************
    //******************************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the print request
        if (requestCode == 6516850 && resultCode == 1) {
            // A print result (request code 6516850 with result code 1) is stored on the print
            // action with request code 1; the superclass then handles every result as usual.
            final Action2 action = getAction(R.id.calc_menu_print);
            if (action instanceof LaunchActivityAction) {
                final LaunchActivityAction printAction = (LaunchActivityAction) action;
                printAction.intent = data;
                printAction.requestCode = 1;
            }
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    //******************************************************************************
    //*********************************Loading**************************************
    //******************************************************************************

    @Override
    public DocumentHost createDocumentImporter() {
        // Built once and reused; the session gets a book-load callback that reports back to this
        // activity.
        if (importer == null) {
            List callbacks = new ArrayList();
            callbacks.add(new BookLoadCallback(this));

            importer = new CalcDocumentSession(this, callbacks);
        }
        return importer;
    }
    
    //******************************************************************************
    //********************************Utilities*************************************
    //******************************************************************************

    /** Returns the controller hub of the sheet view, creating it on first use.
     * @return    The <CODE>EditorControllerHub</CODE>.
     */
    public final EditorControllerHub getSheetTouchHandler() {
        if (editorViewHelper == null) {
            editorViewHelper = new EditorControllerHub(this);
        }
        return editorViewHelper;
    }
    
    /**
     * Measures the keyboard button group against the screen width, allowing 30 px for the underbar
     * and 30 for the arrows; it always returns false, so the scroll view still handles the touch.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {

    	Display display = getWindowManager().getDefaultDisplay();
    	Point out = new Point();
    	display.getSize(out);
    	int displayWidth = out.x;
    	
    	LinearLayout group = (LinearLayout) findViewById(R.id.calc_keybord_button_group);
    	int underbarWidth = 30;
    	int arrowbuttonsWidth =  30;
    	
    	int formulaBarWidth = group.getWidth();
		int totalWidth = formulaBarWidth + underbarWidth + arrowbuttonsWidth;
		// formula bar is longer than screen 
		boolean isLongFormulabar = (totalWidth > displayWidth) ? true : false;
		int deficit = totalWidth - displayWidth;
		
		if(isLongFormulabar && formulaScrollView.getScrollX() > 0){
			// left edge
			int scrollX = formulaScrollView.getScrollX();
		}
		if(isLongFormulabar && formulaScrollView.getScrollX() < deficit){
			// right edge
			int scrollX = formulaScrollView.getScrollX();
		}
    	
		return false;
	}

  //******************************************************************************
    //************************************Misc**************************************
    //******************************************************************************

    @Override
    public void onAutoFilterItemSelected(int position, long id) {
        // Ids 0 and 1 sort ascending and descending; 2 shows all rows; any other entry filters by
        // the item at position - 3, since the list opens with those three fixed entries, so
        // position 3 is item 0. A filter change is recorded as one AutoFilterItemEdit over the
        // area's rows. The list then closes and show-all and undo/redo update.
        if (id == 0L) {
            ascending();
        } else if (id == 1L) {
            descending();
        } else {
            final int ALL_INDEX = 2;

            final EditorBookView view = (EditorBookView) super.getBookView();
            final ActiveArea af = activeFilter.activeArea;
            final SheetModel sheetModel = af.getSheet();
            final CellRange area = af.getRange();
            final SelectionRange selection = new SelectionRange(sheetModel.getSheetIndex(), area);

            // do undo & redo here
            view.undo();
            final AutoFilterItemEdit edit = new AutoFilterItemEdit(this,
                    sheetModel, selection, area.firstRow, area.lastRow,
                    null);
            edit.capturePreState();

            if (id == ALL_INDEX) {
                all();
            } else {
                // the first three rows of the list are the sort and "all" entries
                simpleEqual(activeFilter.getItemList().items[position - 3]);
            }

            edit.capturePostState();
            view.addUndoableEdit(edit);
            view.redo();
        }
        setAutoFilterListViewVisible(false);

        updateShowAllAction();

        AutoFillHelper.updateUndoRedo(this);
    }

    @Override
    public void sort(boolean askIsAscending) {
        // Runs the sort in a SortTask, passing the direction as its only argument.
        new SortTask(this, this).execute(new Boolean[] {askIsAscending});
    }

    //******************************************************************************
    //*******************************SPopupManagerV2********************************
    //******************************************************************************

    @Override
    public SPopupManagerV2 getSPopupManagerV2() {
        return ((CalcEditorUiManager) uiManager).spopupController.getPopupManager();
    }

    //******************************************************************************
    //****************************Listener Interfaces*******************************
    //******************************************************************************

    @Override
    public void visibleAutoFilterListView(IShape autoAreaShape, AutoFilterItem currentItem, int xPos, int yPos, int yBottomPos) {
    	// Opens or closes the drop-down list for an auto-filter arrow. The list holds ascending,
    	// descending and all, then the column's values. x is pulled left to fit the 200 dp width,
    	// and the list moves above the arrow when 230 dp would pass the book view's bottom. A tap
    	// while the list is open just closes it.
    	this.activeFilter = currentItem;
		List<String> filterNames = new ArrayList<String>();
		
		final CVFilterItemList filterItems = activeFilter.getItemList();
		Resources res = getResources();
		filterNames.add(res.getString(R.string.calc_autofilter_ascending_sort));
		filterNames.add(res.getString(R.string.calc_autofilter_descending_sort));
		filterNames.add(res.getString(R.string.calc_autofilter_all));
		
		final Object[] items = filterItems.items;
	    for (int i = 0; i < items.length; i++) {
	    	filterNames.add(items[i].toString());
	    }
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filterNames);
	    
	    autoFilterListView.setAdapter(adapter);

	    // Example at density 2: 200 dp is 400 px, so xPos 500 with yBottomPos 40 becomes max(0,
	    // 500 - 360) = 140.
	    xPos = Math.max(0, xPos - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, res.getDisplayMetrics()) - yBottomPos));
	    
	    int yMax = (int)((EditorBookView) super.getBookView()).getY() + ((EditorBookView) super.getBookView()).getHeight();
	    int listViewHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230.0F, res.getDisplayMetrics());
	    
	    // show the list above the arrow button when it would pass the bottom
	    if (yPos + listViewHeight > yMax) {
			final Rect bounds = new Rect();
			
			final ViewportState viewport = ((EditorBookView) super.getBookView()).viewModel;
			final AnchorBounds anchor = ((CellBounds2) autoAreaShape.getBounds()).anchor;
			final int y1 = anchor.firstRow;
			final int y2 = anchor.lastRow;
			
			final int rowHeight = viewport.getRowHeight(y1, false);
			int t = viewport.getRowTop(y1);
			// Row offsets are in 1/256 of a row: offset 128 in a 40 px row adds 20 px.
			t += (anchor.firstRowOffset * rowHeight >> 8);
			final int f = viewport.getRowTop(y2) + (anchor.lastRowOffset * rowHeight >> 8);
			bounds.top = t;
			bounds.bottom = f;
			
			final int arrowButtonHeight = bounds.bottom - bounds.top;
			final int maxheight = (((EditorBookView) super.getBookView()).getResources().getDimensionPixelSize(R.dimen.arrow_button_max_size));
			// A tall anchor is capped at the arrow button's maximum size before its height is
			// subtracted from y.
			if (arrowButtonHeight > maxheight) {
				bounds.top = bounds.bottom - maxheight;
			}
			
			yPos = yPos - listViewHeight - bounds.height();
		}
	    
		// if rtl
		if(getBook().getActiveSheet().isRightToLeft()){
			// Right-to-left sheets mirror x across the view width minus the row header and the
			// list width.
			refreshSheetView();
			final int width = autoFilterListView.getWidth();
			xPos = ((EditorBookView) super.getBookView()).getWidth() - ((EditorBookView) super.getBookView()).getRowHeaderWidth() - (xPos + width);
		}
	    
	    if (getAutoFilterListViewVisible()) {
	    	setAutoFilterListViewVisible(false);
	    } else {
	    	
	    	// The list is placed in window terms: the headers, formula bar and tab height are
	    	// added, then y is clamped so the list ends at yMax at most and starts at 0 at least.
	    	final int posX = calcView.getRowHeaderWidth();
	    	final int posY = calcView.getColumnHeaderHeight();
	    	// calculate position
	    	xPos += posX;
	    	yPos += posY;
	    	
	    	final Rect visibleDisplayFrame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
			int actionBarHeight = findViewById(R.id.calc_formula_bar).getHeight();
			yPos += actionBarHeight;
			int tabHeight = ((CalcEditorUiManager) uiManager).getTabHeight();
			yPos += tabHeight;
	    	// if the listview appears from outside of the window
	    	if (yPos + listViewHeight > yMax) {
	    		yPos = yMax - listViewHeight;
	    	}
	    	if (yPos < 0) {
	    		yPos = 0;
	    	}

	    	autoFilterListView.setX(xPos);
	    	autoFilterListView.setY(yPos);
	    	setAutoFilterListViewVisible(true);
	    }
    }

    /**
     * Show All is on only for an unprotected sheet with a defined auto filter in which at least
     * one column is filtered.
     */
    public final void updateShowAllAction() {
        final boolean enabled;
        if (getSheetTouchHandler().isProtected()) {
            enabled = false;
        } else {
            boolean hasFilteredColumn = false;
            final ActiveArea autoFilter = getBook().getActiveSheet().autoFilter;
            if (autoFilter != null && autoFilter.isDefined()) {
                for (int i = 0; i < autoFilter.getFilterCount(); i++) {
                    if (autoFilter.getItem(i).isFiltered()) {
                        hasFilteredColumn = true;
                    }
                }
            }
            enabled = hasFilteredColumn;
        }
        ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_show_all, enabled);
    }

    /**
     * Runs the post-filter refresh (undo/redo, filter UI, selection) on the UI thread, at once
     * when already on it.
     */
    public final void runOnUiThreadSafely() {
        final Runnable run = new Runnable() {
            public void run() {
                AutoFillHelper.updateUndoRedo(CalcEditorActivity.this);
                getEditorUiManager().onAutofilterChanged();
                CalcEditorActivity.this.refreshSelectionState();
            }
        };

        if (isUiThread()) {
            run.run();
        } else {
            runOnUiThread(run);
        }
    }

    /**
     * On a protected sheet the filter item is off; otherwise it is on and titled Add or Remove by
     * whether the sheet has a filter. Show All is updated either way.
     */
    public final void updateAutoFilterAction() {
        final EditorControllerHub controller = getSheetTouchHandler();
        if (controller != null && controller.isProtected()) {
            ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_auto_filter, false);
        } else {
            ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_auto_filter, true);

            final String title;
            if (getBook().getActiveSheet().autoFilter == null) {
                title = getResources().getString(R.string.calc_autofilter_add);
            } else {
                title = getResources().getString(R.string.calc_autofilter_remove);
            }
            ((CalcEditorUiManager) uiManager).forwardObjectCommand(R.id.calc_act_auto_filter, title);
        }

        updateShowAllAction();
    }

    //******************************************************************************
    //**********************************Overrides***********************************
    //******************************************************************************

	@Override
	public int getSaveAsActionID() {
		return R.id.calc_menu_save_as;
	}

	@Override
	public int getSaveActionID() {
		return R.id.calc_menu_save;
	}
	
	@Override
	public int getSesameSaveActionID() {
		return R.id.calc_menu_SesameSave;
	}

    /**
     * Offers .xlsx (254), .xls (252) and .cell (265); these are the ids selectFilterType returns.
     */
    @Override
    public SaveAsRadioItem[] getSaveAsRadioItems() {
        
        DocumentContext context = DocumentContext.getContext(book);
        
        // All types of the file
        final SaveAsRadioItem Xlsx = new SaveAsRadioItem(
                254, R.string.calc_filter_export_xlsx, ".xlsx");
        final SaveAsRadioItem Xls = new SaveAsRadioItem(
                252, R.string.calc_filter_export_xls, ".xls");
        final SaveAsRadioItem Cell = new SaveAsRadioItem(
                265, R.string.calc_filter_export_cell, ".cell");
        
        return new SaveAsRadioItem[]{ Xlsx, Xls, Cell};
    }

    /**
     * A .cell path keeps the .cell filter (265). Otherwise the saved filter id is used, except
     * that 251 becomes 252 (the .xls item) and 253, 255, 262 and 263 fall back to 254 (.xlsx);
     * with nothing saved 254 is used. Example: saved 251 gives 252, saved 262 gives 254.
     */
    @Override
    public int selectFilterType() {
        int filterId = 254;

        // Set the type option to the below only if we opened a Cell document
        final DocumentContext context = DocumentContext.getContext(book);
        // The extension check ignores case, so "Book.CELL" matches.
        if (context != null && context.getFilePath() != null 
                && context.getFilePath().toLowerCase(Locale.US).endsWith(".cell")) {
            filterId = 265;
        } else {
            final int savedFilterId = book.getModelContext().getInt("int FilterID", 254);
            
            switch (savedFilterId) {
            case 251:
                filterId = 252;
                break;
            case 253:
            case 255:
            case 262:
            case 263:
                break;
            default:
                filterId = savedFilterId;
                break;
            }
        }
        return filterId;
    }

    /**
     * Reloads the scribble pad's recognition setting, and fires "showHiddenSheets" only when the
     * tab widget disagrees with the stored preference.
     */
    @Override
    public void updateWithPreferences() {
        final View template = findViewById(R.id.calc_ui_scribblePad);
        if(template != null)
            ((CalcAttachableScribblePad)template).updateRecognizePreference();
            
        if(((CalcEditorUiManager) uiManager).tabContainer.getWidget().isShowingHiddenSheets() != CalcPreferences.isShowHiddenSheets(this)){
        	CVMutableEvent event = CVMutableEvent.create(book, "showHiddenSheets", null, Boolean.valueOf(CalcPreferences.isShowHiddenSheets(this)));
        	fireEvent(event);
        	event.recycle();
        }
    }

    @Override
    public javax.swing.undo.UndoManager getUndoManager() {
        return (javax.swing.undo.UndoManager) undoManager;
    }

    /**
     * Returns whether sesame save is enabled or not.
     * 
     * @return true - enabled.
     */
    @Override
    public boolean isSesameSaveEnabled() {
        return CalcPreferences.isSesameSaveEnabled(this);
    }
    
    @Override
	public int getAutoSaveTerm() {
		// Returns milliseconds: 60,000 unless the stored mode names 2, 5, 10, 20, 30 or 60
		// minutes, so "autosave_5min" gives 300,000; unknown modes also get one minute.
		final String term = CalcPreferences.getAutoSaveMode(this);
		int autoSaveTerm = 60 * 1000; 
		
		if (term.equals("autosave_2min")) {
			autoSaveTerm = 2 * 60 * 1000;
		} else if (term.equals("autosave_5min")) {
			autoSaveTerm = 5 * 60 * 1000;
		} else if (term.equals("autosave_10min")) {
			autoSaveTerm = 10 * 60 * 1000;
		} else if (term.equals("autosave_20min")) {
			autoSaveTerm = 20 * 60 * 1000;
		} else if (term.equals("autosave_30min")) {
			autoSaveTerm = 30 * 60 * 1000;
		} else if (term.equals("autosave_60min")) {
			autoSaveTerm = 60 * 60 * 1000;
		}
		
		return autoSaveTerm;
	}

	/**
	 * Returns whether auto save is on.
	 */
	@Override
	public boolean isAutoSaveEnabled() {
		// Any mode other than "autosave_none" counts as on.
		final String autoSaveMode = CalcPreferences.getAutoSaveMode(this);
		return !autoSaveMode.equals("autosave_none");
	}
	
	/**
	 * Hides the popup before the menu opens; if the menu did open while a crop is shown, the crop
	 * is cancelled rather than finished.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	    ((CalcEditorUiManager) uiManager).spopupController.hidePopup();
        
        boolean opened = super.onMenuOpened(featureId, menu);
        if (findViewById(R.id.calc_ui_cropview) != null) {
            
            final PictureCropAction action = (PictureCropAction) getAction(R.id.calc_act_format_shape_crop);
            if(opened)
                action.cancelCrop();
        }
		return opened;
	}

	//******************************************************************************
    //********************************SurfaceListener*******************************
    //******************************************************************************

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * When the surface changes while a shape's text is edited on an unprotected sheet, the book
	 * view is asked to keep the edit text visible.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    if (isShapeEditorVisible()) {
	        if (!getBook().getActiveSheet().protection.isProtected()) {
                final EditorBookView bookView = (EditorBookView) super.getBookView();
                getSelectedShape();
            	bookView.ensureEditTextVisible();
            }
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Applies the action bar state of the current mode and, if showEditMode is set,
	 * shows a toast naming it.
	 */
	public final void switchEditMode(boolean showEditMode) {
		
		// The field is copied to a local, so the whole method works with the mode as it was on
		// entry.
		boolean viewerMode = this.viewerMode;
		
		// do not show when switching edit mode 
		getActionbarManager().setItemVisibility(R.id.calc_menu_sheet_hide_unhide, View.GONE);

		String editModeStr = null;
		
		// Viewer mode hides the popup and editing items, uses list navigation with the sheet-name
		// spinner and a light background and closes the find bar; edit mode shows the system UI
		// and editing items and uses standard navigation with the editor background and home
		// button.
		if (viewerMode) {
		    if (((CalcEditorUiManager) uiManager).spopupController.isPopupShowing()) {
		        ((CalcEditorUiManager) uiManager).spopupController.hide();
		    }
			updateActionbarItems(false);
			fullScreener.setAlwaysShowActionBar(false);
			 
			getActionbarManager().setUseHomeButton(false);
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO);
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_solid_light_holo));
            
            if(((CalcEditorUiManager) uiManager).canClose()){
                ((CalcEditorUiManager) uiManager).onEnabledChanged(false);
            }
			if (book != null) {
				// The spinner is built from the last sheet index.
				setUpActionBarSheetNames(book.getSheetCount() - 1);
				updateActionbarSpinner();
			}
			editModeStr = getResources().getString(R.string.label_switch_edit_mode_exit);
			
		} else {
						
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			updateActionbarItems(true);
            getActionBar().setBackgroundDrawable(
            		getResources().getDrawable(R.drawable.actionbar_editor_bg));
	        getActionBar().setNavigationMode(
	                ActionBar.NAVIGATION_MODE_STANDARD);
			fullScreener.setAlwaysShowActionBar(true);
	        
			getActionbarManager().setUseHomeButton(true);
			getActionbarManager().setActionbarTitleVisibility(getResources().getConfiguration().orientation);
	        if (!FeatureFlags.isEnabled()) {
				getActionbarManager().setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
			}
	        
            editModeStr = getResources().getString(R.string.label_switch_edit_mode);
		}
		
		
		// The toast names the mode; onResume passes false, so returning to the screen shows none.
		if (showEditMode) {
            Toast toast = Toast.makeText(this, editModeStr, Toast.LENGTH_SHORT);
            toast.show();
            
        }
		mActionbarManager.invalidate();
	}

    /** Shows the formula bar, the tabs and the editing items of the action bar when
     * editMode is set, hides them otherwise.
     *
     * @param editMode
     */
    private void updateActionbarItems(boolean editMode) {
        // In edit mode the formula bar shows only while the find bar is not open, the tabs and
        // edit items appear and the mode toggle is hidden. Viewer mode reverses that, closes the
        // tab title edit and its keyboard, and in SDK read-only mode keeps find and freeze panes.
        final View formulaBar = findViewById(R.id.calc_formula_bar);

        if (editMode) {
            if (((CalcEditorUiManager) uiManager).canClose()) {
                formulaBar.setVisibility(View.GONE);
            }else {
                formulaBar.setVisibility(View.VISIBLE);
            }
            ((CalcEditorUiManager) uiManager).getTabWidget().setVisibility(View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_menu_arabic,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_act_undo,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_act_redo,
                    View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert,
            		View.VISIBLE);
            mActionbarManager.setItemVisibility(
                    R.id.calc_act_spopup_properties_edit, View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_change_viewer_mode,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_save, View.VISIBLE);
        } else {
            
            formulaBar.setVisibility(View.GONE);
            
            EditorTabWidget tabWidget = ((CalcEditorUiManager) uiManager).getTabWidget();
            if (tabWidget != null) {
                tabWidget.setVisibility(View.GONE);
                tabWidget.finishTitleEdit();
                tabWidget.hideKeyboard();
            }
            mActionbarManager.setEnabled(
                    R.id.calc_menu_sheet_hide_unhide,
                    false);

            mActionbarManager.setItemVisibility(R.id.calc_menu_arabic,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_undo,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_redo,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert,
                    View.GONE);
            mActionbarManager.setItemVisibility(
                    R.id.calc_act_spopup_properties_edit, View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_change_viewer_mode,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_save,
                    View.GONE);
            // Calc - enable some functions on the viewer-mode of SDK.
            if (isSDKMode() && getActionController().isReadOnlyMode()) {
                mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                        View.VISIBLE);
                mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                        View.VISIBLE);
                mActionbarManager.setEnabled(R.id.calc_menu_find, true);
                mActionbarManager.setTitle(R.id.calc_menu_find, getResources().getString(R.string.find));
            }
        }        
        mActionbarManager.invalidate();
    }

    /**
     * Sets the formula bar's descendant focusability; enterEditMode and "editEnded" pass the two
     * values used. A missing bar is ignored.
     */
    public final void setFormulaBarFocusability(int focusability) {

        View view = findViewById(R.id.calc_formula_bar);
        if(view != null && view instanceof ViewGroup)
        {
            ((ViewGroup)view).setDescendantFocusability(focusability);
        }
    }

    public final void setTabContainerFocusability(int focusability) {

        EditorTabContainer view = (EditorTabContainer) findViewById(R.id.calc_tab_container);
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(focusability);
        }
    }

    /**
     * Fires a "paintAndRun" event carrying the runnable for a listener to run.
     */
    public final void paintAndRun(Runnable run) {
        fireEvent(CVMutableEvent.create(this, "paintAndRun", null, run));
    }

    private com.tf.thinkdroid.calc.edit.view.ContextMenuController inputActionHandler;

    /**
     * What a long press on the sheet, a tap on the selection or on a selected column header asks
     * for: the context menus (dispatchMenuRequest with the menu type, dismiss), made on first use
     * as the presentation editor makes its own.
     */
    public final com.tf.thinkdroid.calc.edit.view.ContextMenuController getInputActionHandler() {
        if (inputActionHandler == null) {
            inputActionHandler = new com.tf.thinkdroid.calc.edit.view.ContextMenuController(this, 7);
        }
        return inputActionHandler;
    }

	/**
	 * Whether shapes are being put on (or taken off) the sheets in one go, while shape selection
	 * changes are held back.
	 */
	public final boolean isInsertingShape() {
		return blockShapeSelection;
	}

	/**
	 * Hides (true) or shows again (false) the shape tracker drawn over the sheet, so it stays off
	 * the shape whose text is being edited.
	 */
	public final void swicthHideOverlayView(boolean hide) {
		EditorBookView bookView = (EditorBookView) super.getBookView();
		if (bookView != null) {
			bookView.setEnableDrawTracker(!hide);
		}
	}
}
