package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.action.ShapeModeAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectAction;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDrawUtils;
import com.tf.thinkdroid.common.spopup.v2.SPopupOwner;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ToastHelper;

public class CalcEditorActivity extends CalcViewerActivity implements SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupOwner {
    public static int selectedIndex = -1;

    private int[] locationInWindow = {0,0};
    protected CellEditController formulaHelper;

    /**
     * The following variables are related to input controller.
     */
    protected CalcEditText cellInputView; // view for cell input
    protected CellEditTextView cellEditText; // view for cell content

    protected InputMethodState formulaState; // the state of formula input

    private String currentText; // last message shown by showFormulaToast, shown again on resume
    /** indicate that current configuration is changing */
    boolean configChanging = false;

    String formulaText = ""; // text of the cell input saved on configuration change

    int activeCellIndex = -1;

    /** Suppresses the posted selection refresh in onCellSelected */
    private boolean cellSelectionSuppressed = false;

    protected boolean editMode;

    /** Set until loading finishes */
    protected boolean editing;

    /** Indicate formula inputting mode */
    public boolean formulaMode;
    /** Indicate cell inputting mode */
    public boolean cellEditing;

    /** Free hand mode */
    public boolean freeDrawing;

    public ToolbarController pendingUpdater;

    /** Undo & Redo */
    private EditListener bookUndoRecorder;
    public EditOperation bookUndoState;
	private EditorControllerHub editorViewHelper;

    private boolean initialized = false;

    public final String getMergeLabel() {

        CalcSheet sh = ((EditorBookView)super.getBookView()).getWorkbook();
        SelectionRange range = sh.getSelection();
        MergedCells merged = sh.mergedCells;

        // When merged cells meet an entire-column or entire-row selection, the selection is
        // widened to the whole sheet, from row and column 0 to the sheet's limits, before the
        // merge state is tested.
        if (merged.containsMatchAny(sh) && range.isEntireColumn(sh) ||
                merged.containsMatch(sh) && range.isEntireRow(sh)) {

            // select the whole sheet
            range.set(true,                       0,
                                    true,           0,
                                    true,   sh.getLimits().getMaxRow(),
                                    true,   sh.getLimits().getMaxCol());

        }

        CellRange[] areas = range.getRanges();

        // Caches the result in the field, so the label choice and later readers of initialized see
        // the same merge state.
        initialized = sh.mergeInfo.isMerged(areas);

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

    @Override
    protected void beforeChangeSheet(SheetModel newSheet)
    {
        super.beforeChangeSheet(newSheet);

        // Only acts while no input is in progress. If the formula input is focused and a formula
        // is being edited, the sheet switch turns into formula range selection; otherwise the
        // pending cell data is committed without keeping focus.
        if (formulaState != null && !formulaState.isInputActive()) {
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

        final EditorControllerHub hub = getSheetTouchHandler();
        hub.refreshProtection();
        final boolean sheetProtected = hub.isSheetProtected();
        final String sp = sheetProtected ? this.getString(R.string.calc_protection_unprotect_sheet) : this.getString(R.string.calc_protection_protect_sheet);
        ((CalcEditorUiManager)uiManager).setActionValue(R.id.calc_act_sheet_protection, sp);
        final SheetProtectAction protectAction = (SheetProtectAction)this.getAction(R.id.calc_act_sheet_protection);
        if(protectAction!=null) {
            // Step 2 is the unprotect path and step 0 the protect path, matching the label set
            // above for the new sheet.
            protectAction.step = sheetProtected ? 2 : 0;
        }
    }

    public final boolean isFormulaInputEnabled() {
        return cellInputView != null ? cellInputView.isEnabled() : false;
    }

    public final boolean isFormulaInputFocused() {
        return isFormulaInputEnabled() ? cellInputView.hasFocus() : false;
    }

    @Override
    public void hanldeSoftKeyboard(boolean isBookActive) {

        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard only when the book is not active and the input method manager
        // reports itself active; otherwise nothing happens.
        if (! (isBookActive || !imm.isActive()) ) {
            imm.hideSoftInputFromWindow(surfaceBookView.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setAutoFilterListViewVisible(false);

        //Set if orientation is changed.
        boolean isOrientationChanged = getOrientation() != newConfig.orientation;

        super.onConfigurationChanged(newConfig);

        // While this flag is set, onCellSelected returns at once, so selection callbacks fired by
        // the relayout do not overwrite the saved input text.
        configChanging = true;

        if (cellInputView != null && cellInputView.getText() != null) {
            // Saves the text and caret end so the cell input can be restored after the
            // configuration change.
            formulaText = cellInputView.getText().toString();
            activeCellIndex = cellInputView.getSelectionEnd();
        }

        if (isOrientationChanged) {
            ((CalcEditorUiManager)uiManager).sPopupManager.refreshLayout();

            if (isFormulaInputFocused() && calcView != null && calcView.getActiveSheet() != null) {
                SelectionRange range = calcView.getActiveSheet().getSelection();
                if (range != null) {
                    updateSelectionView(range, true);
               }
            }
        }

        refreshSelectionState();

        configChanging = false;

        final ShapeModeAction action = (ShapeModeAction)this.getAction(R.id.calc_act_free_draw);
        if(action != null && action.hasScribblePad()){
            FreeDrawUtils.refresh(this, R.id.calc_act_free_draw);
        }

    }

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

    @Override
    protected void onTouchedDown(View v) {

        try {

            // Formula and cell-editing flags are cleared unless the touch lands on the sheet view
            // while editing or input is active. Any exception here, such as a null formulaState,
            // is swallowed so a touch never fails.
            if (!(v instanceof EditorSheetView) || !formulaState.isEditing() && !formulaState.isInputActive()) {
                formulaMode = false;
                cellEditing = false;
            }
        } catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();

        //hide finder
        final FinderView fv = ((CalcEditorUiManager)this.uiManager).getFinderView();
        if(fv != null && fv.popup.isShowing()) {
            fv.popup.dismiss();
        }

        ToastHelper.cancel();
        if (uiManager != null && ((CalcEditorUiManager)uiManager).tabContainer != null && ((CalcEditorUiManager)uiManager).tabContainer.getCurrentView() != null) {
            final EditText bookTitle = ((EditorTabWidget)((CalcEditorUiManager)uiManager).tabContainer.getCurrentView()).titleEdit;
            if (bookTitle != null && bookTitle.getVisibility() == View.VISIBLE && bookTitle.hasFocus()) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bookTitle.getWindowToken(), 0);
            }
        }

        //hide pop-up of freehand
            if(freeDrawing) {
                CalcAttachableScribblePad pad = (CalcAttachableScribblePad)findViewById(R.id.calc_ui_scribblePad);
                if(pad != null) {
                    // The scribble pad popup is toggled off on pause and back on in onResume,
                    // keyed on the same freeDrawing flag.
                    pad.scheduleDrawingToggle(false);
                }
            }
    }

    @Override
    protected void initBookView() {
        surfaceBookView = (SurfaceBookView) findViewById(R.id.calc_main_view);
        calcView = surfaceBookView.getBookView();
        surfaceBookView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass, so the formula bar buttons follow size and
                // focus changes.
                updateFormulaBarButtons();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the last formula message, which clearFormulaToast resets to null.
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

            // Called on every resume, before the freehand popup is restored.
            this.switchEditMode(false);
            //recover pop-up of freehand
            if(freeDrawing) {
                CalcAttachableScribblePad pad = (CalcAttachableScribblePad)findViewById(R.id.calc_ui_scribblePad);
                if(pad != null) {
                    pad.scheduleDrawingToggle(true);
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
        if (cellInputView != null) {
            cellInputView.getLocationInWindow(locationInWindow);
            showToastMessage(msg, Toast.LENGTH_LONG,
                             Gravity.TOP, 0, locationInWindow[1] + cellInputView.getHeight() / 4);
            // Remembered only when the input exists, so a message shown before the input view is
            // created is not replayed on resume.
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
    	currentText = null;
        ToastHelper.cancel();
    }

   /**
     * Runs the shape update on {@link #runOnUiThread(Runnable)}.
     *
     * @param selectedShapes
     */
    private void runShapeUpdate(final ShapeList selectedShapes) {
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
        // A null or empty list does nothing. Otherwise the first shape decides between the shape
        // popup and falling back to the active cell.
        if (selectedShapes != null && selectedShapes.size() != 0) {
            final IShape shape = selectedShapes.getShape(0);

            uiStateManager.getState(16).update();

            uiStateManager.getState(17).update();
            uiStateManager.getState(18).update();
            uiStateManager.getState(19).update();
            uiStateManager.getState(35).update();
            uiStateManager.getState(36).update();
            uiStateManager.getState(10).update();

            if (DisplayUtils.isTablet(this)) {
                getActionbarManager().invalidate();
            }

            if (DRM_READ_ONLY) {
                this.disableEditMenus();
            } else {
            	if (shape != null) {
                    ((CalcEditorUiManager)uiManager).sPopupManager.showForShapes(selectedShapes);
            	}
            	else {
                    // A null first shape falls back to refreshing at the top-left cell of the
                    // active range.
                    SelectionRange range = book.getActiveSheet().getSelection();
                    CellRange r = range.activeRange;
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
    protected void onCellSelected(final int row, final int col) {
        // Skipped during a configuration change; refreshSelectionState runs afterwards instead.
        if (configChanging) {
            return;
        }

        if (((CalcEditorUiManager)uiManager).canClose()) {
                        // hide finder view
                        FinderView finder = (FinderView)findViewById(R.id.calc_finder);
            final InputMethodManager imm = (InputMethodManager)finder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(finder.getWindowToken(), 0);
                        focusToBookView();
        }
        if (cellInputView != null) {
            if (!formulaState.isEditing()) {
                final EditorControllerHub hub = getSheetTouchHandler();
                final SheetModel sheet = book.getActiveSheet();
                // In a protected sheet with a hidden-formula format, the input shows empty text so
                // the formula is not revealed.
                if (hub.isSheetProtected() && sheet.getCellFormat(sheet.getActiveCellFormatIndex()).isFormulaHidden()) {
                    cellInputView.setContents("");
                 } else {
                    final String cellData = AutoFitUtils.getCellText(book.getActiveSheet(), row, col);
                    cellInputView.setContents(cellData);

                    // Puts the caret at the start so long content is shown from its beginning.
                    cellInputView.setSelection(0);

                    if(cellEditText.getVisibility() == View.VISIBLE) {
                        cellEditText.setContents(cellData);
                    }
                }
            }

        }

        if(!this.cellSelectionSuppressed) {
            // The refresh is posted to the UI thread because this callback may arrive on another
            // thread.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    refreshSelection(row, col, true);
                }
            });
        }

    }

    final void refreshSelection(int row , int col, boolean clearaAction) {
        NumberFormatHelper.update(this);
        this.updateCellContents(row, col);
        updateFormulaBarButtons();

        uiStateManager.getState(16).update();
        uiStateManager.getState(10).update();
        uiStateManager.getState(17).update();
        uiStateManager.getState(33).update();

        if (DRM_READ_ONLY) {
            this.disableEditMenus();
        } else {
            //Set sPop-Up related to Shape
            ((CalcEditorUiManager)uiManager).sPopupManager.showForCell(row, col, clearaAction);

            // Returns before the protection states and helper refresh when no workbook exists, but
            // the action bar is still not invalidated on that path.
            if (((EditorBookView) super.getBookView()).getWorkbook() == null) {
                return;
            }

            uiStateManager.getState(14).update();
            uiStateManager.getState(15).update();

            // update input buttons like *, /
            updateFormulaBarButtons();

            editorViewHelper.refresh();
        }

        getActionbarManager().invalidate();
    }

    /**
     * Updates formula bar buttons following the input state.
     */
    public final void updateFormulaBarButtons() {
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
                // A locked cell in a protected sheet disables every input button; otherwise they
                // start enabled and are narrowed below.
                if (hub != null && hub.isSheetProtected() && sheet != null && sheet.getCellFormat(sheet.getActiveCellFormatIndex()).isLocked()) {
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
                // While shapes are selected or freehand drawing is on, cell input is cleared and
                // unfocused, and navigation, wizard and '=' buttons are disabled.
                if (selectedShapes != null && selectedShapes.size() > 0 || freeDrawing) {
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

                if (cellInputView != null && cellInputView.hasFocus()) {
                    if (cellInputView.getText() != null && cellInputView.length() != 0) {
                        String text = cellInputView.getText().subSequence(0, cellInputView.length()).toString();
                        if (text != null && text.length() > 0) {
                            // the function wizard is only available for a formula
                            if (text.charAt(0) != '=') {
                                funcWizard = false;
                            }
                        } else {
                            // Unreachable in practice, because the outer check already needs a
                            // non-zero length. keyEqual then takes input, which is false here.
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
                                                   "viewInvalidate", null, (EditorSelectionView) ((EditorBookView) super.getBookView()).selectionView));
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
        if (view != null) {
            view.setEnabled(enabled);
            // A disabled view is drawn at 45% opacity.
            view.setAlpha((enabled) ? 1.0f : 0.45f);
        }
    }

    /**
     * Investigates current selection status and update it.
     */
    public final void refreshSelectionState() {
        final ShapeList selectedShapes = getSelectedShapes();
        // A non-null shape list takes priority even when empty, in which case updateShapeSelection
        // does nothing.
        if (selectedShapes != null) {
            updateShapeSelection(selectedShapes);
        } else {
            applyCurrentSelection(true);
        }
    }

    private void reapplySelection() {
        applyCurrentSelection(true);
    }

    final void applyCurrentSelection(boolean clearaAction) {
		if (getBook() != null && getBook().sheets != null) {
			SheetModel sheet = getBook().getActiveSheet();
			if (sheet != null) {
				SelectionRange range = sheet.getSelection();
				// activeRange is dereferenced without a null check, so a selection must always
				// have an active range here.
				CellRange r = range.activeRange; // top cell of selection
				this.refreshSelection(r.firstRow,r.firstCol, clearaAction);
			}
		}
    }

    private synchronized void clearPendingUpdate() {}

    public final synchronized void onLoadFinished() {
        // Runs once per load: editing is cleared first, so repeated calls do nothing.
        if (editing) {
            editing = false;
            uiStateManager.getState(7).update();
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

    @Override
    public void setEnableAction(final int action, final boolean state){
        Runnable r = new Runnable() {
            public void run() {
                uiStateManager.getState(action).setEnabled(state);
            }
        };
        // Runs at once on the UI thread, otherwise posts, so callers on any thread can use it.
        if (isUiThread()) {
            r.run();
        } else {
            runOnUiThread(r);
        }
    }

    @Override
    public void enableActions() {
        // Nothing is enabled while loading, in out-of-memory view mode, or while the in-cell
        // editor is showing.
        if (editing || isOutOfMemoryViewMode() || cellEditText != null && cellEditText.getVisibility() == View.VISIBLE) {
            return;
        }

        uiStateManager.getState(10).update();
        uiStateManager.getState(13).update();
        uiStateManager.getState(5).update();
        uiStateManager.getState(6).update();

        if (isLoadComplete()) {
            uiStateManager.getState(0).update();
            ((CalcEditorUiManager)uiManager).updateMenus();
            // Sheet type 2 disables freeze panes and the show/hide comments action.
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

            ((CalcEditorUiManager)uiManager).updateMenus();
            // Printing stays disabled in Knox mode even when the document is printable.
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
        uiStateManager.getState(10).update();

        getActionbarManager().invalidate();
    }

    @Override
    protected void putActionForPrintAction() {}
}
