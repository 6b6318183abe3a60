package com.tf.thinkdroid.calc.edit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.FilterFactory;
import com.tf.thinkdroid.calc.FindController;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.CalcSheetOverlayerLayout;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.ScreenUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

public class CalcEditorActivity extends CalcViewerActivity implements
SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider {

    public static int noSelection = -1;

    public boolean editable;
    public boolean isActive;
    public boolean hasPendingRefresh;
    boolean configChanging;
    
    private boolean initialized = false;

    public boolean editing;

    public boolean freeDrawing;

    boolean cellEditing = false;
    boolean formulaEditing = false;
    public boolean sPopupMode;
    int selectionState;
    
    private EditListener undoListener;
    public EditListener bookUndoRecorder;
    
    private EditOperation bookUndoState;
    
    public ToolbarController pendingUpdater;

    public Handler bgWorkerHandler;

    protected boolean editModeActive;

    protected boolean viewerMode;

    protected boolean inputLocked;

    private DrawingUndoHelper drawingUndoHelper;

    private CalcSheetOverlayerLayout overlayerLayout;

    public final CalcSheetOverlayerLayout getSheetOverlayerLayout() {
        return overlayerLayout;
    }

    protected CellEditController formulaHelper;
    protected InputMethodState formulaState;

    protected CalcEditText cellInputView;
    protected CellEditTextView cellEditText;
    public CalcShapeEditTextView shapeEditText;
    
    View formulaBarView;
    
    private EditorControllerHub editorViewHelper;

    private EditorHelper clipboardHelper;

    HorizontalScrollView formulaScrollView;
    
    private String currentText;

    private int[] locationInWindow = new int[] { 0, 0 };

    ViewGroup contentContainer;
    
    String formulaText = "";
    int activeCellIndex = -1;
    private boolean cellSelectionSuppressed = false;
    
    public boolean isFullscreen = false;

    private void notifyRecalced() {
        CVMutableEvent event = CVMutableEvent.obtain(getEditorBookView().getEventSource(), "recalced", null, null);
        propertyChange(event);
        event.recycle();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // the back key closes an open s-popup first
        if (event.getAction() == KeyEvent.ACTION_UP && sPopupMode && mBackpressed) {
            SPopupManager popupManager = (SPopupManager) getSPopupManagerV2();
            if (popupManager.isShowing()) {
                popupManager.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isEditor() {
        return true;
    }
    
    @Override
    protected int getLayoutID() {
        // The dock-mode layout is used only when the feature flag is off and the device is docked;
        // every other case uses the editor layout.
        if (!FeatureFlags.isEnabled() && ScreenUtils.isDockMode(this)) {
            return R.layout.calc_dockmode_layout;
        }
        return R.layout.calc_editor_layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.log("CalcEditorActivity.onCreate() start.. - " + (System.currentTimeMillis() - time));
        
        // The second argument is true unless the intent carries "newfile", so an existing file is
        // loaded while a new document is not.
        onCreate(savedInstanceState, !getIntent().getBooleanExtra("newfile", false));
        
        findViewById(R.id.calc_formula_bar).setVisibility(View.GONE);

        String[] fontSizes = getResources().getStringArray(R.array.calc_font_sizes);
        // noSelection is rewritten from the last entry of the font-size array, so its -1 start
        // value only holds until onCreate runs; the same number becomes the sheet-count limit.
        noSelection = Integer.parseInt(fontSizes[fontSizes.length - 1]);
        CalcEditorUiManager.setMaxSheetCount(noSelection);

        clipboardHelper = new EditorHelper(this);
        
        String commentPolicy = CalcPreferences.getCommentPolicy(this);
        // Comments are all shown only when the stored policy string is exactly "2"; any other
        // value leaves them hidden by default.
        setShowAllComments(commentPolicy.equals("2"));
        DebugLog.log("CalcEditorActivity.onCreate() end.. - " + (System.currentTimeMillis() - time));
        
        viewerMode = false;

        // viewerMode is decided only when the feature flag is off: new or template files open for
        // editing, and any other file opens in viewer mode. With the flag on it stays false.
        if (!FeatureFlags.isEnabled()) {
            if (getIntent().getBooleanExtra("newfile", false) || getIntent().getBooleanExtra("templatefile", false)) {
                viewerMode = false;
            } else {
                viewerMode = true;
            }
        }
    }

    @Override
    protected void handleFindKey() {
        // This runs only when a search keyword was passed in. It then searches the whole book and
        // jumps to the first match straight away.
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
                // Focus is requested in a later message so that it takes effect after the finder
                // view has been laid out.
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
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The worker thread lives until onBeforeDestroy quits its looper. Work posted after that
        // point is never run.
        HandlerThread bgThread = new HandlerThread("bgWorker");
        bgThread.start();
        bgWorkerHandler = new Handler(bgThread.getLooper());
        DebugLog.log("CalcEditorActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - time));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys written here must match those read in onRestoreInstanceState. "sheetProtected"
        // holds the value of editable, not a separate flag.
        outState.putBoolean("viewerMode", viewerMode);
        outState.putBoolean("prevViewerMode", inputLocked);
        outState.putBoolean("sheetProtected", editable);
        
        DocumentContext documentContext = DocumentContext.getContext(getBook());
        // "docModified" is only written when a document context exists; on restore, getBoolean
        // then yields false.
        if (documentContext != null) {
            outState.putBoolean("docModified", documentContext.isModified());
        }
    
        outState.putString("lastContextMessage", currentText);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EditorBookView bookView = (EditorBookView) super.getBookView();
        // Restoring is skipped when loading failed or no book view exists, so the saved flags are
        // dropped in that case.
        if (bookView == null || isErrorOccured()) {
            return;
        }

        // inputLocked is restored before applyViewerMode runs, so that call sees the locked state
        // as it was before the restart.
        inputLocked = savedInstanceState.getBoolean("prevViewerMode");

        boolean isViewerMode = savedInstanceState.getBoolean("viewerMode");
        applyViewerMode(isViewerMode);

        boolean sheetProtected = savedInstanceState.getBoolean("sheetProtected");
        editable = sheetProtected; 
        // Write permission is recomputed from the saved modified flag after editable is restored,
        // because the refresh depends on both.
        refreshWritePermission(savedInstanceState.getBoolean("docModified"));

        currentText = savedInstanceState.getString("lastContextMessage");
        
        mActionbarManager.invalidate();
    }

    @Override
    protected void doSaveAction(ActionParams actionParams) {
        doAction(R.id.calc_menu_save, actionParams);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public FilterFactory createImportFilterFactory() {
        return new CalcLoaderFactory();
    }
    @Override
    protected FindController createFindHandler() {
        FindController findHandler = new FindCallback(this);
        return findHandler;
    }
    
    @Override
    protected void createActionbarManager() {
        super.createActionbarManager();
        // Below API 11 there is no platform action bar, so UI set 4 is chosen and the bar is
        // redrawn at once.
        if (Build.VERSION.SDK_INT < 11) {
            mActionbarManager.setUISet(4);
            mActionbarManager.invalidate();
        }
    }
    
    @Override
    public ActionController createActionController() {
        return new CalcMenuIdProvider(mActionbarManager);
    }
    @Override
    protected void lazyInitializeUI() {
        super.lazyInitializeUI();
    }
    
    @Override
    protected void initWidgets() {
        surfaceBookView = (SurfaceBookView) findViewById(R.id.calc_main_view);
        // This activity receives the surface callbacks for the main book view; it implements
        // SurfaceHolder.Callback.
        surfaceBookView.getHolder().addCallback(this);

        overlayerLayout = (CalcSheetOverlayerLayout) findViewById(R.id.calc_sheet_overlayer);
        // The sheet overlay must be inflated before updateEditorViews, which works on the views it
        // adds.
        getLayoutInflater().inflate(
                R.layout.calc_editor_sheet_overlayer, overlayerLayout, true);
        
        updateEditorViews();
        
        ViewGroup bookOverlayer = (ViewGroup) findViewById(R.id.calc_book_overlayer);
        getLayoutInflater().inflate(R.layout.calc_editor_book_overlayer, bookOverlayer, true);

        ViewGroup keyboardContainer = (ViewGroup) findViewById(R.id.keyboard_button_group);
        getLayoutInflater().inflate(R.layout.calc_keyboard_buttons, keyboardContainer);
        // setLayoutDirection exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= 17) {
            // the keyboard buttons keep a left-to-right layout
            keyboardContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        
        // super.initWidgets runs after the overlays are inflated and before the finder and input
        // views are looked up below.
        super.initWidgets();
        
        FinderView finderView = (FinderView) findViewById(R.id.calc_finder);
        if (finderView != null) {
            finderView.setMessageLayoutVisibility(View.GONE);
            finderView.setFindOnly(false);
            finderView.setDisableExtractUI(false);
            finderView.setOnKeyboardOpenListener(new FinderView.KeyboardOpenListener() {
                @Override
                public void onKeyboardOpened() {
                }
            });
            
            finderView.setOnKeyboardCloseListener(new FinderView.KeyboardCloseListener() {
                @Override
                public void onKeyboardClosed() {
                }
            });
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

        // The clear, input and soft-enter buttons start disabled and are enabled once there is
        // input to act on.
        setViewEnabledAlpha(clearInputBtn, false);
        setViewEnabledAlpha(inputCellBtn, false);
        setViewEnabledAlpha(enterRightBtn, false);
        
        enterLeftBtn = (ImageButton) findViewById(R.id.calc_btn_input_right);
        inputDownBtn = findViewById(R.id.calc_btn_input_down);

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
        enterRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right-hand enter button inserts a line break into the cell text rather than
                // committing the entry.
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
        if (Build.VERSION.SDK_INT >= 17) {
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
        
        InputButtonListener textBtnListener = new InputButtonListener(this);
        
        if (enterLeftBtn != null) {
            enterLeftBtn.setOnClickListener(textBtnListener);
            enterLeftBtn.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            // The enter button's arrow follows the active sheet's direction: it points left on
            // right-to-left sheets and right otherwise.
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
        formulaState = new InputMethodState(this, formulaBar, cellInput, keyboardContainer);
        formulaHelper = new CellEditController(this, formulaState, cellInput);
        
        // This replaces the plain text type set earlier; the multi-line flags allow line breaks
        // inside a cell.
        cellInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        cellEditorHelper.gpEnterVisible = false;
        funcWizardBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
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

        // The input state is cancelled once its setup is finished, so the editor starts out not
        // editing.
        formulaState.cancel();
        
        shapeEditText = (CalcShapeEditTextView) findViewById(R.id.calc_shape_text_edit);
        
        handleFindKey();
        
        // The freeze-pane tracker is shown only when the current sheet has frozen panes when the
        // widgets are built.
        if (((EditorBookView) super.getBookView()).getCurrentSheetView().getSheet().hasFreezePanes()) {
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
    
    @Override
    public void initViewAfterLoading(Workbook2 book) {
        super.initViewAfterLoading(book);
        
        if (book != null) {
            
            final DocumentContext documentContext = DocumentContext.getContext(book);
            // DRM edit permission defaults to true when the context has no such entry, so only an
            // explicit false forces viewer mode here.
            if ((documentContext != null) && (!documentContext.getBoolean("drm_edit_permission", true))) {
                setViewerMode2(true);
            }
            // This check decides the final mode and overrides the DRM branch above: a new or
            // writable document leaves viewer mode even when DRM set it. documentContext is
            // dereferenced here without the null check used above.
            if (documentContext.isNewDocument() || !documentContext.isReadOnly()) {
                setViewerMode2(false);
            } else {
                setViewerMode2(true);
                // isFullscreen makes the posted applyViewerMode(true) run at most once per
                // activity. Posting delays it until the current layout pass has finished.
                if (!isFullscreen) {
                    getHandler().post(new Runnable() { @Override public void run() {
                        applyViewerMode(true);
                    }});
                    isFullscreen = true;
                }
            }
        }

        // inputLocked copies the mode just settled so that onSaveInstanceState can store it as
        // "prevViewerMode".
        inputLocked = viewerMode;

        // States 13 and 38 are refreshed after the mode change so that the UI they drive matches
        // the new viewerMode.
        uiStateManager.getState(13).update();
        uiStateManager.getState(38).update();
    }

    @Override
    protected void onBeforeDestroy() {
        // Quitting the looper stops the worker thread created in onPostCreate. The null check
        // covers a destroy that happens before onPostCreate.
        if (bgWorkerHandler != null) {
            bgWorkerHandler.getLooper().quit();
        }
        super.onBeforeDestroy();
    }

    @Override
    public Bitmap getThumbnail(int width, int height) {
        DocumentContext documentContext = DocumentContext.getContext(getBook());
        
        // No thumbnail is produced for a new or modified document, because the saved file would
        // not match what is on screen.
        if (documentContext.isModified() || documentContext.isNewDocument()) {
        	return null;
        }
        
        return super.getThumbnail(width, height);
    }

    @Override
    public void finish() {
        View cropView = findViewById(R.id.calc_ui_cropview);
        // An open crop view is finished before the activity closes so that the crop does not stay
        // pending.
        if (cropView != null) {
            ((PictureCropAction) getAction(R.id.calc_act_format_shape_crop)).finishCrop();
        }
        super.finish();
    }

    
}
