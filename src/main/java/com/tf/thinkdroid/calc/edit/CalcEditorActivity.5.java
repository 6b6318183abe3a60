package com.tf.thinkdroid.calc.edit;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellShiftInfo;
import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.BookCommand;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellReference;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.action.GalleryPickAction;
import com.tf.thinkdroid.calc.edit.action.InsertChartAction;
import com.tf.thinkdroid.calc.edit.action.InsertShapeAction;
import com.tf.thinkdroid.calc.edit.action.ShapeModeAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.ShapeContextMenuInfo;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.EditModeUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtil;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.spopup.v2.SPopupV2Group;
import com.tf.thinkdroid.spopup.v2.SPopupV2Model;

import java.beans.PropertyChangeEvent;

/**
 * Editor variant of the viewer activity; nearly all editor state changes arrive as keyed property
 * events and are dispatched in handlePropertyChange.
 */
public class CalcEditorActivity extends CalcViewerActivity implements SurfaceHolder.Callback,
    View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider {

  public static int noSelection = -1;

  public Handler bgWorkerHandler;

  public EditOperation bookUndoState;

  protected InputMethodState formulaState;
  protected CellEditController formulaHelper;
  protected CellEditTextView cellEditText;

  private EditOperation undoManager;
  private EditListener bookUndoRecorder;

  protected boolean inputLocked;
  public boolean formulaEditing;

  private EditorControllerHub editorViewHelper;

  private boolean cellSelectionSuppressed = false;

  public boolean cellSelectionRefreshing;

  public boolean freeDrawing;

  private void disableEditActions() {
    mActionbarManager.setEnabled(R.id.calc_menu_save, false);
    mActionbarManager.setEnabled(R.id.calc_act_font_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_cell_format_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_tools_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_image_menu, false);
    mActionbarManager.setEnabled(R.id.calc_act_format_shape, false);
    mActionbarManager.setEnabled(R.id.calc_act_multi_selection_menu, false);
    mActionbarManager.invalidate();
  }

  @Override
  public void continueOutOfMemoryView() {
    super.continueOutOfMemoryView();
    ((CalcEditorUiManager) uiManager).editorView.refresh();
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
    DocumentContext docInfo = DocumentContext.getContext(getBook());
    // Both DRM flags default to true, so a document without DRM info still gets the
    // write-permission refresh.
    if (docInfo.getBoolean("drm_edit_permission", true) && docInfo.getBoolean("drm_write_permission", true)) {
      if (isUiThread()) {
        new WritePermissionUpdater(this, refresh).run();
      } else {
        // Off the UI thread the updater is posted to the activity handler with a 100 ms delay
        // rather than run directly, so it runs on the handler's thread.
        getHandler().postDelayed(new WritePermissionUpdater(this, refresh), 100L);
      }
    }
  }

  public final void clearClipboardCopy() {
    // A type of 0 is treated as nothing copied, so the clipboard is left alone and no "clearCopy"
    // event is fired.
    if (ClipHolder.hasInstance() && ClipHolder.instance.type != 0) {
      ClipHolder.instance = null;
      CVMutableEvent evt1 = CVMutableEvent.create(this, "clearCopy", null, null);
      // The "clearCopy" event is routed through propertyChange so the paste action gets disabled
      // by the "clearCopy" branch below.
      this.propertyChange(evt1);
      // The event comes from CVMutableEvent.create and is released right after dispatch, so
      // listeners must not keep a reference to it.
      evt1.release();
    }
  }

  @Override
  protected void handleActivityEvent(String key, PropertyChangeEvent evt) {
    if ("action_cxtmenu".equals(key)) {
      Object obj = evt.getNewValue();
      if (obj instanceof ShapeContextMenuInfo) {
        ActionParams params = new ActionParams(2);
        params.put("thinkdroid.action.cxtmenu", obj);
        doAction(R.id.calc_act_create_context_menu, params);
      }
    }
  }

  @Override
  protected void handlePropertyChange(String key, PropertyChangeEvent evt) {
    super.handlePropertyChange(key, evt);

    // "selction" is the key as spelled by the sender; fixing the spelling on one side alone would
    // silently stop this branch from running.
    if ("selction".equals(key)) {
      if (cellEditText != null && cellEditText.getVisibility() == View.VISIBLE) {
        cellEditText.setVisibility(View.INVISIBLE);
        enableActions();
      }
      SPopupV2Model model = ((CalcEditorUiManager) uiManager).editorView.getPopupModel();
      if (model.isShown() && (model.isDocked() || model.isFloating())) {
        SPopupV2Group menu = ((CalcEditorUiManager) uiManager).editorView.getPopupMenu();
        // The popup stays open only while the graphic submenu is shown, enabled and visible;
        // otherwise command 4 is forwarded to the UI manager.
        boolean graphicSubmenu = (menu.isShown() && (menu.isEnabled(R.id.calc_act_image_menu).booleanValue()
            && menu.getItemVisibility(R.id.calc_act_image_menu) == View.VISIBLE));
        if (!graphicSubmenu) {
          ((CalcEditorUiManager) uiManager).forwardCommand(4);
        }
      }

      updateFormulaBarButtons();
      
      if (findHandler != null) {
        findHandler.updateResults();
      }
    } else if ("activeBook".equals(key)) {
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
          ThinkdroidDrmHandler handler = ThinkdroidDrmHandler.getInstance();
          if (handler != null) {
            Log.d("Thinkdroid", "Decrease Open count");
            handler.decreaseOpenCount(docInfo.getDocumentKey());
            Log.d("Thinkdroid", "CalcEditorActivity.onActiveBook() - createDRMFile(" + docInfo.getDocumentKey() + ");");
          }
        }
      }

      {
        BookCommand command = new BookCommand(book.getProperties());
        UndoManager.getInstance().register(command);
      }
      
      {
        // Store each sheet's index from the book's sheet index map.
        SheetIndexMap map = book.sheetIndexMap;
        int totalSheets = book.getSheetCount();
        for (int i = 0; i < totalSheets; i++) {
          book.getSheet(i).getActiveCell().sheetIndex = map.lookup(i, i);
        }
      }
      
      // In out-of-memory view mode no undo manager or recorder is set up, so undo state stays as
      // it was.
      if (!isOutOfMemoryViewMode()) {
        undoManager = new CalcUndoManager();
        EditorBookView bookView = (EditorBookView) super.getBookView();

        EditListener recorder = bookUndoRecorder;
        // The recorder is swapped only when the book view changed; the old recorder is detached
        // from the previous undo state before the new view takes over.
        if (recorder != bookView) {
          if (recorder != null) {
            recorder.detach(bookUndoState);
          }

          bookUndoRecorder = bookView;
          if (((EditorBookView) super.getBookView()) == bookView) {
            setCurrentUndoState(undoManager);
          } else {
            setCurrentUndoState(new CalcUndoManager());
          }
        }
      }
      reapplySelection();
    } else if ("activeSheet".equals(key)) {
      // The default formula cell index is pushed only while no IME composition is active, so
      // switching sheets mid-composition does not reset it.
      if (formulaState != null &&
          !formulaState.isComposing() &&
              (EditorBookView) super.getBookView() != null && this.book != null) {
        ((EditorBookView) super.getBookView()).setDefaultFormulaCellIndex(this.book.getDefaultFormulaCellIndex());
      }
    } else if ("cellContent".equals(key)) {
      AutoFillHelper.updateUndoRedo(this);

      refreshWritePermission(true);

      if (!formulaEditing) {
        focusToBookView();
      }
      CellReference evtCellRef = (CellReference) evt.getNewValue();

      // This compares evtCellRef before the null check below; updateCellContents runs only when
      // the changed cell is the active cell.
      if (getBook().getActiveSheet().getActiveCell().equals(evtCellRef)) {
        updateCellContents(evtCellRef.getColumn(), evtCellRef.getRow());
      }

      if (evtCellRef == null) {
        focusToBookView();
      } else {
        // Relabelling the cell-address label is posted to the UI thread because this event may be
        // delivered from another thread.
        runOnUiThread(new Runnable() {
          public void run() {
            CellEditLabel.instance.replaceCALabel();
          }
        });
        getBook().getActiveSheet().shapeManager.refresh();
      }
    } else if ("sizeChanged".equals(key) || "merge".equals(key)) {
      AutoFillHelper.updateUndoRedo(this);
      refreshWritePermission(true);
      if ("merge".equals(key)) {
        clearClipboardCopy();
      }
    } else if ("cellData".equals(key)) {
      refreshWritePermission(true);

      // When data is changed clipboard copying info should be cleared
      clearClipboardCopy();

      applyCurrentSelection(false);
    } else if ("cellFormat".equals(key)) {

      Object obj = evt.getNewValue();
      boolean refresh = true;
      // A Boolean new value can turn off the UI refresh for format changes; any other value keeps
      // the default of true.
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
      refreshWritePermission(true);
    } else if ("cellDataShifted".equals(key)) {
      refreshWritePermission(true);
      final CalcSheet sheet = (CalcSheet) evt.getSource();
      final CellShiftInfo cd = (CellShiftInfo) evt.getNewValue();
      // Pending updates are cleared before the formula update is queued, so stale work cannot run
      // on the shifted cells ahead of this one.
      clearPendingUpdate();
      // The formula update runs on the background worker; shape refresh and selection state are
      // updated on this thread without waiting for it.
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          sheet.updateCellFormula(cd, false, false, false);
        }
      });
      getBook().getActiveSheet().shapeManager.refresh();
      refreshSelectionState();
    } else if ("cellDataCopyPasted".equals(key)) {
      refreshWritePermission(true);
      final CellRange[] dstRange =
          (CellRange[]) evt.getNewValue();
      clearPendingUpdate();
      // The target sheet is captured now, so the queued paste update uses the sheet that was
      // current when the event arrived.
      final CalcSheet sheet = ((EditorBookView) super.getBookView()).getWorkbook();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          sheet.updatePastedData(dstRange);
        }
      });
      getBook().getActiveSheet().shapeManager.refresh();
      refreshSelectionState();
    } else if ("cellDataCutPasted".equals(key)) {
      refreshWritePermission(true);
      final CutPasteRange srcRange = (CutPasteRange) evt.getNewValue();

      clearPendingUpdate();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          // getBook() is called when the worker runs, not when the task is posted, so it gets
          // whichever book is active at that moment.
          getBook().removePastedData(srcRange);
        }
      });
      getBook().getActiveSheet().shapeManager.refresh();
      refreshSelectionState();
    } else if ("bookPostprocessed".equals(key)) {
      if (this.book != null && this.book.getProperties() != null) {
        this.book.getProperties().put("Active", true);
      }
    } else if ("hiddenAttributeChanged".equals(key)) {
      refreshWritePermission(true);
      final CellReference cellRef =
          (CellReference) evt.getNewValue();
      clearPendingUpdate();
      bgWorkerHandler.post(new Runnable() {
        public void run() {
          getBook().getActiveSheet().updateFormula(cellRef.getColumn(), cellRef.getRow());
        }
      });
    } else if ("saved".equals(key)) {
      // Save is re-enabled 300 ms after the "saved" event, not immediately.
      getHandler().postDelayed(new Runnable() {
        public void run() {
          getActionbarManager().setEnabled(R.id.calc_menu_save, true);
        }
      }, 300L);

      mSaveKey = false;
    } else if ("savedThumbnails".equals(key)) {
      ThumbnailUtil.onThumbnailsSaved(this);
    } else if ("copy".equals(key) || "cut".equals(key)) {
      ClipHolder.instance =
          (ClipData2) evt.getNewValue();
      getActionbarManager().setEnabled(R.id.calc_act_paste, true);
    } else if ("paste".equals(key) || "formatPasted".equals(key)) {
      refreshSelectionState();
    } else if ("clearCopy".equals(key)) {
      getActionbarManager().setEnabled(R.id.calc_act_paste, false);
    } else if ("editStarted".equals(key)) {
      updateClearButtonDescription(true);

      CellReference evtCellRef = (CellReference) evt.getNewValue();

      applySheetData(evtCellRef, true);
    } else if ("editEnded".equals(key)) {
      // 393216 is passed through unchanged to setFormulaBarFocusability.
      setFormulaBarFocusability(393216);
      updateClearButtonDescription(false);

      enableActions();

      final DocumentContext docInfo =
          DocumentContext.getContext(getBook());
      // enableActions already ran above; with edit permission it runs a second time.
      boolean resident = docInfo.getBoolean("drm_edit_permission", true);
    
      if (resident) {
        enableActions();
      }

      ((EditorBookView) super.getBookView()).setFormulaSelectionMode(false);
      cellEditText.setVisibility(View.INVISIBLE);

      setEditMenuEnabled(false);

      // Without write permission both save entries are disabled and mSaveKey is cleared, even
      // after actions were re-enabled above.
      boolean writable = docInfo.isWritable();
      if (!writable) {
        setEnableAction(R.id.calc_menu_save, false);
        setEnableAction(R.id.calc_act_save, false);

        mSaveKey = false;
      }
    } else if ("formulaSelection".equals(key) || "formulaSelectionAdjusting".equals(key)) {
      Object[] entry = (Object[]) evt.getNewValue();
      // The event value is an array whose second element is the picked position; the first element
      // is not used here.
      CellPosition pos = (CellPosition) entry[1];

      formulaHelper.insertRangeText(((EditorBookView) super.getBookView()).formulaEditState, pos);
    } else if ("selectionAdjusting".equals(key)) {
      // selectionAdjusting and selectionAdjusted bracket a drag; the selection is reapplied only
      // once, when the adjustment ends.
      cellSelectionSuppressed = true;
    } else if ("selectionAdjusted".equals(key)) {
      cellSelectionSuppressed = false;
      reapplySelection();
    } else if ("hideAllComments".equals(key)) {
      Boolean newVal = (Boolean) evt.getNewValue();

      // Unboxing newVal throws if the event value is null.
      if (newVal) {
        getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments,
                getResources().getString(R.string.calc_hide_all_comments));
      } else {
        getActionbarManager().setTitle(R.id.calc_act_show_hide_all_comments,
            getResources().getString(R.string.calc_show_all_comments));
      }
    } else if ("protectionPermission".equals(key)) {
      editorViewHelper.refreshFromBook();

      AutoFillHelper.updateUndoRedo(this);
      refreshWritePermission(true);

      getActionbarManager().invalidate();

      final CellReference cellRef = getBook().getActiveSheet().getActiveCell();
      updateCellContents(cellRef.getColumn(), cellRef.getRow());

      updateFormulaBarButtons();
    } else if ("shapeSelection".equals(key)) {
      // Selecting a shape ends any open formula-bar edit first.
      if (isFormulaInputFocused()) {
        formulaHelper.endEditing();
      }

      if (!blockShapeSelection) {
        updateFormulaBarButtons();
      }
    } else if ("shapeSelectionUpdate".equals(key)) {
      runShapeUpdate(getSelectedShapes());
      updateFormulaBarButtons();
    
      SPopupV2Model model = ((CalcEditorUiManager) uiManager).editorView.getPopupModel();
      if (model.isShown() && (model.isDocked() || model.isFloating())) {
        // Popups stay open when the update comes from a shape, gallery or chart insertion action;
        // any other source, including null, may close them.
        if (evt.getNewValue() == null ||
            (!(evt.getNewValue() instanceof InsertShapeAction) &&
                !(evt.getNewValue() instanceof GalleryPickAction) &&
            !(evt.getNewValue() instanceof InsertChartAction))) {
          SPopupV2Group menu = ((CalcEditorUiManager) uiManager).editorView.getPopupMenu();
          boolean graphicSubmenu = (menu.isShown() && (menu.isEnabled(R.id.calc_act_image_menu).booleanValue()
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
      // While shape selection is blocked, the old and new shapes are moved into or out of the
      // selection and the tracker is retargeted by hand.
      if (blockShapeSelection) {
        if (evt.getOldValue() != evt.getNewValue()) {
          if (oldShape != null &&
              oldShape.isSelected()) {
            changeShapeSelection(oldShape, false);
            if (selectedShapes != null) {
              ((EditorBookView) super.getBookView()).setShapeTrackerTarget(selectedShapes.toArray(0, selectedShapes
                  .getCount()));
            }
          }
          if (shape != null &&
              shape.isSelected()) {
            changeShapeSelection(shape, true);
            ((EditorBookView) super.getBookView()).setShapeTrackerTarget(selectedShapes.toArray(0, selectedShapes
                .getCount()));
          }
        }
      }

      // A shape added where none was before turns tracking back on.
      if (oldShape == null && shape != null) {
        ((EditorBookView) super.getBookView()).getShapeController().getTracker().suppressTracking = false;
      }

      {
        Object anOldShape = evt.getOldValue();
        if ((anOldShape != null) &&
            (anOldShape instanceof CVHostControlShape)) {
          // Removing a host control whose content is an ActiveCellEdit while a chart is being
          // edited clears the current editing chart shape.
          if (((EditorBookView) super.getBookView()).isChartEditing()) {

            CVHostControlShape cShape =
                (CVHostControlShape) anOldShape;

            ShapeContent content = cShape.getContent();
            if (content != null &&
                content instanceof ActiveCellEdit) {
              ((EditorBookView) super.getBookView()).setCurrentEditingChartShape(null);
            }
          }
        }
      }
    } else if ("shapeProperties".equals(key)) {
      refreshWritePermission(true);

      if (selectedShapes != null && selectedShapes.getCount() > 0) {
        CalcEditorUiManager.buildShapeState(selectedShapes, getBook());

        runShapeUpdate(getSelectedShapes());
      }
    } else if ("shapeBounds".equals(key)) {
      // The shape-bounds refresh runs only when the book's "Active" property is Boolean true; the
      // "bookPostprocessed" event sets it.
      Object active = ((EditorBookView) super.getBookView()).getBook().getProperties().values.get("Active");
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
      blockShapeSelection = (Boolean) evt.getNewValue();
    } else if ("viewAppendSheetOverlayer".equals(key)) {
      Object src = evt.getSource();

      boolean show = (Boolean) evt.getNewValue();

      refreshOverlayLayout();

      if (src instanceof CalcAttachableScribblePad) {
        final CalcAttachableScribblePad view = (CalcAttachableScribblePad) src;
        final ShapeModeAction drawAction =
            (ShapeModeAction) getAction(R.id.calc_act_free_draw);
        if (show) {
          freeDrawing = true;
          EditorBookView bookView =
              (EditorBookView) super.getBookView();
          if (bookView.isTouchEnabled()) {
            bookView.setTouchEnabled(false);
          }

          ((CalcEditorUiManager) uiManager).getTabWidget().setDrawNewTab(false);

          // The scribble view and the free-draw action get property events only while drawing is
          // on; they are removed again when the overlay hides.
          propSupport.addPropertyChangeListener(view);
          propSupport.addPropertyChangeListener(drawAction);

          Workbook2 wb = getBook();
          int sheetCount = wb.getSheetCount();
          setSelectedShapes(null);

          // Selection events are blocked while all shapes on every sheet are deselected, so
          // per-shape selection handling does not run during the loop.
          blockShapeSelection = true;
          for (int i = 0; i < sheetCount; i++) {
            ShapeList shapeList = wb.getSheet(i).getDrawing().getShapes();
            if (shapeList.getCount() != 0) {
              SelectionUtils.setSelected(shapeList, false);
            }
          }
          blockShapeSelection = false;

          if (((CalcEditorUiManager) uiManager).editorView.isShowing()) {
            ((CalcEditorUiManager) uiManager).editorView.getPopupModel().hide();
          }

          updateFormulaBarButtons();
        
          if (uiManager.isPanelVisible()) {
            ((CalcEditorUiManager) uiManager).onEnabledChanged(false);
          }

          view.setActive(true);
        } else {
          freeDrawing = false;
          if (!((EditorBookView) super.getBookView()).isTouchEnabled()) {
            ((EditorBookView) super.getBookView()).setTouchEnabled(true);
          }

          ((CalcEditorUiManager) uiManager).getTabWidget().setDrawNewTab(true);
          propSupport.removePropertyChangeListener(view);
          propSupport.removePropertyChangeListener(drawAction);
          // The draw action's target is cleared when drawing ends.
          drawAction.target = null;

          updateFormulaBarButtons();
        }
      } else if (src instanceof CropView) {
        if (show) {
          // Undo and redo stay disabled while the crop view is shown; they are recomputed from the
          // undo state once it closes.
          mActionbarManager.setEnabled(R.id.calc_act_undo, false);
          mActionbarManager.setEnabled(R.id.calc_act_redo, false);
        } else {
          AutoFillHelper.updateUndoRedo(this);
        }
      }
    } else if ("viewCurrentSheetRightToLeft".equals(key) || "activeSheet".equals(key)) {
      changeRightToLeftRefresh();
    } else if ("showHiddenSheets".equals(key)) {
      ((CalcEditorUiManager) uiManager).tabContainer.setShowHiddenSheets(CalcPreferences
          .isShowHiddenSheets(this));
    } else if ("commentAddRemove".equals(key)) {
      if (((CalcEditorUiManager) uiManager).editorView.isShowing()) {
        ((CalcEditorUiManager) uiManager).editorView.hide();
      }
      // After a comment is added or removed, a shape selection update is fired so the popup and
      // formula-bar buttons are rebuilt.
      fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
    } else if ("recalced".equals(key)) {
      if (findHandler != null) {
        findHandler.updateResults();
      }
    }
  }

}
