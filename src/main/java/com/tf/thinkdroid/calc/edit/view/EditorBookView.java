package com.tf.thinkdroid.calc.edit.view;

import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tf.base.DebugLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.ValuePair;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.FlagUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormulaEditState;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEditManager;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.CloneAutoFitter;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.calc.view.RowHeaderView;
import com.tf.thinkdroid.calc.view.RowHeightRefresher;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.IActionbarManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.PropertyChangeEvent;

/**
 * The calc editor book view
 */
public class EditorBookView extends BookView implements EditListener {
    
    /** true for VIEWER_MODE, false for EDITOR_MODE */
    public boolean viewerMode;
    
    /** the selection initiated by Auto fill */
    public boolean autoFillMode = false;
    
    /** true if you are selecting cell for formula editing */
    public boolean formulaSelectionMode;

    /** Set while the selection overlay draws an auto fill in progress (the active pane has a fill range). */
    public boolean autoFilling;

    /** the listener for catching that size of this had been changed*/
    public OnSizeChangeListener sizeChangeListener;

    /** Told when the view's size changes. */
    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
    
    /** if the book view can get focus when touch, this value will be true */
    public boolean touchFocusEnabled;
    
    /** the tracker which displays the range of freeze panes */
    public FreezePaneTracker freezePaneTracker;
    
    /** the undo manager used by calc */
    protected CalcCompoundEditManager undoManager = new CalcCompoundEditManager();
    
    /** Twice the edge slop distance, in pixels */
    protected int scrollEdgeSlop = ViewConfiguration.get(getContext()).getScaledEdgeSlop() << 1;

    /** The state of the formula being edited. */
    public FormulaEditState formulaEditState;

    /** Currently editing chart */
    public CVHostControlShape currentEditingChartShape;

    /**
     * Constructor in Java code.
     */
    public EditorBookView(Context context) {
        super(context);
        
        selectionOverlay.setVisibility(View.VISIBLE);
        
        formulaEditState = new FormulaEditState();
    }
    
    /**
     * Constructor in XML.
     */
    public EditorBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionOverlay.setVisibility(View.VISIBLE);
        
        formulaEditState = new FormulaEditState();
    }
    
    /**
     * Constructor in XML that have style.
     */
    public EditorBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectionOverlay.setVisibility(View.VISIBLE);
        
        formulaEditState = new FormulaEditState();
    }
    
    @Override
    public final boolean isAvailable() {
        // Availability follows viewer mode, so this returns true only while the view is in viewer
        // mode.
        return viewerMode;
    }
    
    /**
     * Set viewer mode to this view.
     */
    public void setViewerMode(boolean viewerMode) {
        this.viewerMode = viewerMode;
        // Clears the shape tracker targets on every mode change, so no shape stays tracked across
        // a switch.
        setShapeTrackerTarget(null);
                
        // Other handlers, including handlePropertyChange, react to this event to show or hide the
        // cell selection.
        fireEvent(CVMutableEvent.create(this, "viewerMode", null, Boolean.valueOf(viewerMode)));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Evaluates the formula on the selection range of the sheet, auto fits the
     * selection range and returns a snapshot of it.
     */
    public final SelectionRange evaluateFormula(int sheetIndex, String formula, boolean isFinishEditing, boolean redraw, boolean isCachingResult) throws FormulaException {
        // do formula
        CalcSheet sheet = (CalcSheet)workbook.getSheet(sheetIndex);
        // The same selection range object is evaluated, autofitted and then snapshotted, so the
        // returned copy reflects any autofit changes.
        SelectionRange selectionRange = sheet.getSelection();
        enterText(sheet, selectionRange, formula, isCachingResult);

        // auto fit the edited range
        autofitRange(selectionRange.toRangeGroup());
        // Merged cells are considered in the column autofit only when editing is finished.
        autofitRangeOption(selectionRange.toRangeGroup(), isFinishEditing);
        
        return selectionRange.copy();
    }

    /**
     * Puts what was typed into the selection's active cell: "=..." a formula (one that does not
     * parse throws FormulaException; one that reads its own result throws CircularRefException,
     * unless forced: the formula then goes in all the same), empty text empties the cell (its format
     * stays), '... the text after the apostrophe, a percent, currency amount or grouped number its
     * value in a format showing it so, anything else is
     * entered as the sheet takes typed values.
     */
    private void enterText(CalcSheet sheet, SelectionRange selection, String text, boolean force) throws FormulaException {
        int row = selection.getActiveRow();
        int col = selection.getActiveCol();
        if (text == null || text.length() == 0) {
            if (sheet.getCell(row, col) != null) {
                sheet.setCell(row, col, (Object) null);
            }
        } else if (text.length() > 1 && text.charAt(0) == '=') {
            try {
                sheet.setCellFormula(row, col, text);
            } catch (CircularRefException e) {
                if (!force) {
                    throw e;
                }
                // forced: the formula goes in though it reads its own result, as the readers keep one
                sheet.getOrCreateCell(row, col).setFormula(sheet.getCalcEngine().getParser().parse(text, sheet, true, true));
            }
        } else if (text.charAt(0) == '\'') {
            // an apostrophe marks what follows as text: '12 is the text 12
            sheet.setCellValue(selection.toRangeGroup(), row, col, text.substring(1), true, null);
        } else {
            // a percent, an amount of the locale's currency or a grouped number goes in as its
            // value, in a format that shows it as typed (10% is 0.1 shown 10%)
            CalcDocument doc = getCalcDocument();
            ValuePair typed = new ValuePair();
            try {
                doc.formulaParser.parse(doc.formats, typed, text, LocaleHelper.getLocale());
                sheet.setCell(row, col, Double.valueOf(typed.value), sheet.getCellStyleIndex(row, col));
                if (!"General".equals(doc.formats.getFormatCode(typed.code))) {
                    doc.setValueCode(sheet.getSheetIndex(), row, col, typed.code);
                }
            } catch (NumberFormatException notSuchValue) {
                sheet.setCellValue(selection.toRangeGroup(), row, col, text, false, null);
            }
        }
    }
    
    /**
     * Has the cell's formula, and those reading the cell, computed again; the active pane shows
     * the result at once when asked.
     */
    public final void evaluateFormula(int row, int col, boolean updateCurrentCell) {
        SheetModel sheet = getActiveSheet();
        if (sheet == null) {
            return;
        }
        sheet.updateFormula(col, row);
        sheet.getRawValue(row, col);
        if (updateCurrentCell) {
            getActivePane().invalidate();
        }
    }

    /**
     * Whether cells are being picked on the sheet for a formula (a drag in formula selection
     * mode): the formula text then changes by the picks, not by typing.
     */
    public final boolean isInPointMode() {
        return formulaSelectionMode && dragging;
    }

    /**
     * What edits are reported to for undo (the book view's compound edit manager).
     */
    public final CalcCompoundEditManager getUndoSupport() {
        return undoManager;
    }

    /**
     * Draws the selection again: the selection overlay, and with all the panes too (selected
     * shapes are framed there).
     */
    public final void invalidateSelection(boolean all) {
        selectionOverlay.invalidate();
        if (all) {
            invalidate();
            for (SheetView pane : new SheetView[] { mainSheet, upperSheet, leftSheet, cornerSheet }) {
                pane.invalidate();
            }
        }
    }

    /**
     * Draws the cells of the ranges again (the panes are drawn whole).
     */
    public final void repaintRange(RangeGroup range) {
        invalidateSelection(true);
    }

    /**
     * Makes the selection the active sheet's and shows it.
     */
    public final void setSelection(SelectionRange selection) {
        SheetModel sheet = getActiveSheet();
        if (sheet != null) {
            sheet.setSelection(selection);
            selectionOverlay.setRange(selection);
        }
        invalidateSelection(false);
    }

    /**
     * After the cells' contents or formats were cleared: their rows fit their contents again and
     * the cells are drawn anew.
     */
    public final void updateCellBounds(SelectionRange range) {
        autofitRange(range.toRangeGroup());
        invalidateSelection(true);
    }

    /**
     * The sheet's main pane: the scrolling one (the only one while nothing is frozen).
     */
    public final SheetView getSheetView() {
        return mainSheet;
    }

    /**
     * Where the cell's top-left corner is, in pixels from the sheet's top-left at the zoom (as
     * shapes are placed); into the point given, or a new one when it is null.
     */
    public final Point getCellPosition(int row, int col, Point reuse) {
        Point point = reuse != null ? reuse : new Point();
        point.x = viewModel.getColumnLeft(col);
        point.y = viewModel.getRowTop(row);
        return point;
    }

    /**
     * The selection overlay takes the active sheet's selection again and is drawn anew.
     */
    public final void refreshSelectTable() {
        SheetModel sheet = getActiveSheet();
        if (sheet != null) {
            selectionOverlay.setRange(sheet.getSelection());
            selectionOverlay.invalidate();
        }
    }

    //////////////////////////////////////////////////////////////
    // auto fit
    //////////////////////////////////////////////////////////////
    
    /**
     * Do auto fit to all specified cells
     * @param range the range which will be auto fitted
     */
    public final void autofitRange(RangeGroup range) {
        RowHeightRefresher autofit = new RowHeightRefresher(workbook);
        autofit.calculateHeights(range);
        
        // The event fires only when the refresher reports an actual height change, which avoids
        // needless relayouts.
        if (autofit.enabled) {
            fireEvent(CVMutableEvent.create(this, "autofit", null, null));
        }
    }

    /**
     * Do auto fit to all specified columns
     * @param range the range which will be auto fitted
     */
    public final void autofitRangeOption(RangeGroup range, boolean useMergedCell) {
        // auto fit all
        CloneAutoFitter autofit = new CloneAutoFitter(workbook, useMergedCell);
        autofit.applyAutoFit(range, false);
        
        if (autofit.changed) {
            fireEvent(CVMutableEvent.create(this, "autofit", null, null));
        }
    }
    
    @Override
    public final void refreshShapeTrackers() {
        super.refreshShapeTrackers();
        // The freeze pane tracker is refreshed only while the book is being edited.
        if (mainSheet.getBook() != null && !viewerMode) {
            if (freezePaneTracker != null) {
                freezePaneTracker.refreshTarget();
            }
        }
    }
    
    @Override
    protected final void refreshCellSelection() {
        // after, apply view-mode properties
        setViewerMode(viewerMode);
        
        // Assumes the context is a CalcEditorActivity; chart and multi-selection menus are hidden
        // whenever a cell selection is refreshed.
        IActionbarManager abm = ((CalcEditorActivity) this.getContext()).getActionbarManager();
        if(abm != null) {
            abm.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
            abm.setItemVisibility(R.id.act_chart_property_menu_other, View.GONE);
            abm.setItemVisibility(R.id.calc_act_multi_selection_menu, View.GONE);
        }
    }
    
    /**
     * To attach the formula edit state.
     */
    public void setDefaultFormulaCellIndex(int defaultFormulaCellIndex) {
        this.formulaEditState.index = defaultFormulaCellIndex;
    }

    /**
     * Handles a property change event of the editor.
     * @return true if the event was consumed by the super class or is the before-save event
     */
    @Override
    protected final boolean handlePropertyChange(String propertyName, PropertyChangeEvent evt) {
        EditorSelectionView view = (EditorSelectionView) selectionOverlay;
        
        // The freeze pane tracker is refreshed on a move before the superclass gets the event, so
        // it still updates even when the superclass consumes "movedBy".
        if ("movedBy".equals(propertyName)) {
            if (freezePaneTracker != null) {
                freezePaneTracker.refreshTarget();
            }
        }
        
        // Anything the superclass consumes stops here; the branches below only see events it did
        // not handle.
        if (super.handlePropertyChange(propertyName, evt)) {
            return true;
        }
        
        if ("merge".equals(propertyName)) {
            // the merged cells changed, so refresh the selection range
            view.setRange(sheet.getSelection());
            view.invalidate();
        } else if ("selectionAdjusting".equals(propertyName)) {
            // The event value is a two-element array: index 0 is the cell range to scroll toward
            // and index 1 is the adjusted selection.
            Object arr[] = (Object[]) evt.getNewValue();
            CellRange target = (CellRange) arr[0];
            SelectionRange adjusted = (SelectionRange) arr[1];
            view.setRange(adjusted);
            view.invalidate();
            
            int slop = this.scrollEdgeSlop;
            // The sheet's selection is updated before scrolling, so the overlay and the model
            // agree when the view moves.
            sheet.setSelection(adjusted);
            // Scrolls with a margin of twice the edge slop, so the target cell does not sit right
            // against the view edge.
            ensureCellVisible(target.firstRow, target.firstCol, true);
            
        } else if ("viewInvalidate".equals(propertyName)) {
            ((View) evt.getNewValue()).invalidate();
            
        } else if ("shapeTextEditStarted".equals(propertyName)) {
            
            ((CalcEditorActivity)getContext()).
                startShapeEdit((IShape) evt.getNewValue());
            
        } else if ("autofit".equals(propertyName) || "sizeChanged".equals(propertyName)) {
            // Layout is rebuilt only when the active sheet allows autofit; otherwise autofit and
            // size-change events are ignored.
            if (((CalcSheet) super.getActiveSheet()).hasLayout()) {
                updateVisibleBounds();
                applySheet((CalcSheet) super.getActiveSheet());
                requestLayout();
                view.invalidate();
                relayout();
            }
            
        } else if ("copy".equals(propertyName) || "cut".equals(propertyName)) {
            ClipData2 copied = (ClipData2) evt.getNewValue();
            // A null clip leaves the copy area untouched, while a clip without ranges clears it;
            // only the first range is shown.
            if (copied != null) {
                CellRange[] ranges = copied.getRanges();
                if (ranges != null && ranges.length > 0) {
                    setCopyArea(ranges[0], copied.getSheet());
                } else {
                    setCopyArea(null, null);
                }
            }
            view.invalidate();
        } else if ("clearCopy".equals(propertyName)) {
            setCopyArea((CellRange)null, null);
            view.invalidate();
        }
        // before saving, store the bounds of rotated shapes
        else if ("beforeSave".equals(propertyName)) {
            // Save-time bounds are computed at the default zoom, so the active sheet is switched
            // back to its visible default before any shape is measured.
            applyDefaultZoom();

            Workbook2 workbook = this.workbook;
            int sheetCount = workbook.getSheetCount();
            ViewportState viewportState = null;

            // store the transformed bounds of all rotated shapes
            for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
                SheetModel sheet = workbook.getSheet(sheetIndex);
                ShapeList shapeList = sheet.getShapes();
                int shapeCount = shapeList.getShapeCount();

                if (shapeCount > 0) {
                    // The viewport state is created lazily, only for sheets that actually have
                    // shapes, and reused for later sheets; the scale of 1.0 keeps the stored
                    // bounds independent of the current zoom.
                    viewportState = updateViewState(viewportState, sheet, 1.0F);

                    for (int i = 0; i < shapeCount; ++i) {
                        IShape shape = shapeList.getShape(i);

                        double angle = shape.getRotation();
                        if (angle != 0) {
                            // Normalizes the rotation into [0, 360) before the diagonal test, e.g.
                            // -90 becomes 270 and 450 becomes 90; a zero angle skips this block
                            // entirely, so unrotated shapes get no ROTATED_BOUNDS.
                            while (angle < 0) {
                                angle += 360;
                            }

                            while (angle >= 360) {
                                angle -= 360;
                            }

                            Rectangle transformedBounds = viewportState.cellBoundsToRect((CellBounds2) shape.getBounds(), true);
                            // For angles that the utility treats as diagonal, the stored box is
                            // turned a quarter turn so width and height swap to match how the
                            // shape occupies cells.
                            if (ShapeTransformUtil.isDiagonalAngle(angle)) {
                                rotateBounds90(transformedBounds);
                            }
                            
                            // The rotated pixel bounds are converted to cell-anchored bounds
                            // before being stored on the shape.
                            CellBounds2 cellBounds =
                                viewportState.toCellBounds(transformedBounds, true);
                            
                            shape.put(IShape.ROTATED_BOUNDS, cellBounds);
                        }

                        // Group shapes are walked even when the group itself is not rotated,
                        // because their children may be.
                        if (shape instanceof GroupShape) {
                            applyRotationTransforms(viewportState, shape);
                        }
                    }
                }
            }

            // The before-save event is reported as consumed, so no later branch or caller handles
            // it again.
            return true;
        } 
        
        else if ("formulaSelection".equals(propertyName)
                 || "chartDataSelection".equals(propertyName)) 
        {
            // Only element 1, the cell position, is used here; element 0 is ignored for a plain
            // formula selection.
            Object arr[] = (Object[]) evt.getNewValue();
            view.setFormulaArea((CellPosition) arr[1]);
            view.invalidate();
        } else if ("formulaSelectionAdjusting".equals(propertyName) 
                || "chartDataSelectionAdjusting".equals(propertyName)) {
            Object arr[] = (Object[]) evt.getNewValue();
            CellPosition adjusted = (CellPosition) arr[1];
            // Unlike the plain selection case, the sheet selection is not changed; only the
            // formula area is moved and scrolled into view.
            CellRange target = (CellRange) arr[0];


            view.setFormulaArea(adjusted);
            
            int slop = this.scrollEdgeSlop;
            
            view.invalidate();
            notifySelectionVisibility(true);
            ensureCellVisible(target.firstRow, target.firstCol, true);
        }
        else if ("viewerMode".equals(propertyName)) {
            // Unboxing the new value assumes the "viewerMode" event always carries a non-null
            // Boolean, as setViewerMode sends.
            if ((Boolean) evt.getNewValue() == true) {
                // if viewer mode, hide selection view.
                notifySelectionVisibility(false);
            } else {
                CalcEditorActivity activity = (CalcEditorActivity)getContext();
                // The cell selection comes back only when no shape is selected and free drawing is
                // off, so it never overlaps a shape selection.
                if (activity.getSelectedShapes() == null && !activity.freeDrawing) {
                    // Editor's mode, if there no shape selected, show selection view.
                    notifySelectionVisibility(true);
                }
            }
        } else if ("sheetListModified".equals(propertyName)) {

            boolean bHaveSelectedShape = false;

            // If any shape is selected then hide the cell selection.
            ShapeList shapes = ((CalcSheet) super.getActiveSheet()).getShapes();

            int shapesCount = shapes.getShapeCount();
            // Only the first selected shape fires a selection event; the loop stops there.
            for (int i = 0; i < shapesCount; i++) {
                IShape shape = shapes.getShape(i);

                if (shape.isSelected()) {
                    bHaveSelectedShape = true;
                    DebugLog.logTagged("Calc Shape ", "EditorBookView fireShapeSelectionEventOfSheet SHEET_SHAPE_SELECTION_CHANGED");

                    CVMutableEvent evt1 = CVMutableEvent.create(this, "shapeSelection", null, shape);
                    this.fireEvent(evt1);
                    evt1.recycle();

                    break;
                }
            }

            // The cell selection is shown only when no shape on the active sheet is selected.
            notifySelectionVisibility(bHaveSelectedShape == false);
        }

        return false;
    }
 
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        CalcEditorActivity activity = (CalcEditorActivity)getContext();
        // While the scribble pad is in drawing mode, generic motion events are swallowed so the
        // sheet does not scroll under the pen.
        if(activity.freeDrawing && ((CalcAttachableScribblePad)activity.findViewById(R.id.calc_ui_scribblePad)).isDrawingMode()){
            return true;
        }else{
            return super.onGenericMotionEvent(event);
        }
    }
    
    /** Set the copy area of the selection overlay. */
    private void setCopyArea(final CellRange range, final SheetModel sheet) {
       if (selectionOverlay instanceof EditorSelectionView)
           ((EditorSelectionView) selectionOverlay).setCopyArea(range, sheet);
    }
    
    /**
     * Stores the group's own bounds, then recurses into nested groups; unlike the top level, a
     * child's angle is not normalized before the diagonal test.
     */
    private static void applyRotationTransforms(ViewportState viewportState, IShape shape) {

        Rectangle bounds = viewportState.cellBoundsToRect((CellBounds2) shape.getBounds(), true);
        shape.put(IShape.GROUP_BOUNDS, bounds);
        GroupShape groupShape = (GroupShape)shape;

        int numShapes = groupShape.getChildCount();
        for (int j = 0; j < numShapes; ++j) {
            IShape nested = groupShape.getChild(j);

            if (ShapeTransformUtil.isDiagonalAngle(nested.getRotation())) {
                Rectangle nestedBounds = viewportState.cellBoundsToRect((CellBounds2) nested.getBounds(), true);
                rotateBounds90(nestedBounds);
                nested.put(IShape.ROTATED_BOUNDS, nestedBounds);
            }

            if (nested instanceof GroupShape) {
                applyRotationTransforms(viewportState, nested);
            }
        }
    }
    
    /**
     * Rotates the {@code bounds} by 90 degrees around their center.
     */
    private static void rotateBounds90(Rectangle bounds) {
        // Converts the x, y, width and height fields into edge coordinates so the Matrix can
        // rotate the box around its centre; for example, a 100 by 20 box centred at (50, 10)
        // becomes 20 by 100 at the same centre.
        RectF rect = new RectF(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
        Matrix transform = new Matrix();
        transform.postRotate(90, rect.centerX(), rect.centerY());
        transform.mapRect(rect);
        // Writes the result back into the same object, so callers see the rotated box in place.
        bounds.setRect(rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected final SheetView createSheetView(Context context, int index) {
        return new EditorSheetView(this, context, index);
    }

    @Override
    protected final ColHeaderView createColHeader(Context context, int index) {
        return new EditorColHeaderView(this, context, index);
    }

    @Override
    protected final RowHeaderView createRowHeader(Context context, int index) {
        return new RowHeaderView(context, index);
    }
    
    @Override
    protected final SelectionView createSelectionView(Context context) {
        return new EditorSelectionView(this, context);
    }
    
    @Override
    protected final SheetHeaderView createSheetHeader(Context context) {
        return new EditorSheetHeaderView(context, this);
    }
    
    @Override
    public final boolean isSelectionModeActive() {
        return true;
    }
    
    @Override
    public final boolean isInActionMode() {
        return !((CalcEditorActivity)getContext()).isViewerMode();
    }

    /*
     ***********************************************************
     * Undo & Redo
     ***********************************************************
     */
    
    /**
     * The rectangle a shape's cell anchor covers (cellToRect) as a java.awt.Rectangle, the form
     * the paste actions move shapes in.
     */
    public final java.awt.Rectangle toIntRect(CellBounds2 bounds) {
        Rectangle r = cellToRect(bounds);
        return new java.awt.Rectangle(r.x, r.y, r.width, r.height);
    }

    /**
     * The cell anchor of a java.awt.Rectangle (rectToCell): toIntRect's inverse.
     */
    public final CellBounds2 toCellBounds(java.awt.Rectangle rect) {
        return rectToCell(new Rectangle(rect.x, rect.y, rect.width, rect.height));
    }

    public final CalcDocument getCalcDocument() {
        return (CalcDocument) super.getBook();
    }
    
    public final CalcSheet getWorkbook() {
        return (CalcSheet) super.getActiveSheet();
    }
    
    @Override
    public final void addListener(UndoableEditListener listener) {
        this.undoManager.addUndoableEditListener(listener);
    }
    
    @Override
    public final void removeListener(UndoableEditListener listener) {
        this.undoManager.removeUndoableEditListener(listener);
    }
    
    public final CalcCompoundEditManager getUndoManager() {
        return this.undoManager;
    }
    
    /**
     * Perform undo command
     */
    public final void undo() {
        this.undoManager.beginUpdate();
    }

    /**
     * Perform redo command
     */
    public final void redo() {
        this.undoManager.endUpdate();
    }
    
    /**
     * Clear undo history
     */
    public final void clearUndoHistory() {
        this.undoManager.reset();
    }

    public final void addUndoableEdit(UndoableEdit undoableEdit) {
        this.undoManager.postEdit(undoableEdit);
    }
    
    @Override
    public void setShapeTrackerTarget(ShapeList shapeList) {
        ((ShapeSelectionTracker) cornerSheet.getTracker()).setTargetSilently(shapeList);
        ((ShapeSelectionTracker) upperSheet.getTracker()).setTargetSilently(shapeList);
        ((ShapeSelectionTracker) leftSheet.getTracker()).setTargetSilently(shapeList);
        ((ShapeSelectionTracker) mainSheet.getTracker()).setTargetSilently(shapeList);
        // The freeze pane tracker follows the shape target only while shape tracking is on.
        if (viewModel.frozenEnabled) {
            if (freezePaneTracker != null) {
                freezePaneTracker.setShapeTarget(shapeList);
            }
        }
    }
    
    public void setEnableDrawTracker(boolean enable) {
        ((CalcEditorTrackerView) cornerSheet.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) upperSheet.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) leftSheet.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) mainSheet.getTrackerView()).setEnableDrawTracker(enable);
    }
    
    @Override
    public void setFreezePanes(boolean freezePane) {
        super.setFreezePanes(freezePane);
        // Relayout runs after the tracker is shown or hidden; if the tracker work is posted to the
        // handler, it may finish after this relayout.
        if (freezePane) {
            showFreezePaneTracker();
        } else {
            hideFreezePaneTracker();
        }
        relayout();
    }
    
    public final void showFreezePaneTracker() {
        // Creation is skipped when a tracker already exists; the field is assigned inside the
        // runnable, so a second call made before a posted runnable runs can still create another
        // tracker.
        if (freezePaneTracker == null) {
            CalcEditorActivity editorActivity = ((CalcEditorActivity) getContext());
            Runnable action = new Runnable() {
                @Override
                public final void run() {
                    FreezePaneTracker tracker = new FreezePaneTracker(getContext());
                    tracker.attach();
                    freezePaneTracker = tracker;
                    FreezePaneTracker tracker1 = freezePaneTracker;
                    CalcEditorActivity context = (CalcEditorActivity)tracker1.getContext();
                    // -1 is MATCH_PARENT, so the tracker covers the whole overlay layout.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    
                    ViewGroup sheetOverlayerLayout= context.getSheetOverlayerLayout();
                    sheetOverlayerLayout.addView(tracker1, params);
                    context.fireEvent(CVMutableEvent.create(tracker1, "viewAppendSheetOverlayer", null, Boolean.valueOf(true)));

                    // The new tracker picks up whatever shape list the active pane is already
                    // tracking.
                    ShapeList shapeList = (ShapeList) getActivePane().getTracker().getTarget();
                    if(shapeList != null){
                        freezePaneTracker.setShapeTarget(shapeList);
                    }
                }
            };
            // View hierarchy changes must happen on the UI thread; from other threads the work is
            // posted to the handler.
            if (editorActivity.isUiThread()) {
                action.run();
            } else {
                editorActivity.getHandler().post(action);
            }
        }
    }
    
    public final void hideFreezePaneTracker() {
        if (freezePaneTracker != null) {
            CalcEditorActivity editorActivity = ((CalcEditorActivity) getContext());
            Runnable action = new Runnable() {
                @Override
                public final void run() {
                    FreezePaneTracker tracker1 = freezePaneTracker;
                    CalcEditorActivity context = (CalcEditorActivity)tracker1.getContext();
                    context.fireEvent(CVMutableEvent.create(tracker1, "viewRemoveSheetOverlayer", null, Boolean.valueOf(true)));
                    ViewGroup viewGroup = context.getSheetOverlayerLayout();
                    viewGroup.removeView(freezePaneTracker);
                    // Cleared on the UI thread after removal; a second hide posted before this
                    // runs would find it null and fail.
                    freezePaneTracker = null;
                }
            };
            if (editorActivity.isUiThread()) {
                action.run();
            } else {
                editorActivity.getHandler().post(action);
            }
        }
    }

    /**
     * Scrolls so that the row is the first the scrolling pane shows, keeping the left column
     * (the row's counterpart of {@link #scrollToColumn(int)}).
     */
    public final void scrollToRow(int row) {
        scrollToCell(row, viewModel.getLeftColumn(), false);
    }

    @Override
    public final void applySheet(SheetModel sheetModel) {
        super.applySheet(sheetModel);
        selectionOverlay.invalidate();
    }
    
    /**
     * Set the listener for changing size of this view.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
        final CalcEditorActivity editorActivity = (CalcEditorActivity) getContext();
        // A size change while free drawing schedules the scribble pad's end action.
        if (editorActivity.freeDrawing) {
            CalcAttachableScribblePad popPad = ((CalcAttachableScribblePad)editorActivity.findViewById(R.id.calc_ui_scribblePad));
            if (popPad != null) {
                popPad.end();
            }
        }
    }
    
    /**
     * Set the formula selection mode.
     * If is true, you can selecte cells for formula.
     */
    public void setFormulaSelectionMode(boolean formulaSelectionMode) {
        this.formulaSelectionMode = formulaSelectionMode;
        if (!formulaSelectionMode)
            clearSelectionRange();
    }
    
    public final void clearSelectionRange() {
        if (selectionOverlay != null && selectionOverlay instanceof EditorSelectionView) {
            ((EditorSelectionView)selectionOverlay).setFormulaArea(null);
        }
    }
    
    public final boolean isEditingFormula() {
        boolean isEditingFormula = false;
        final CalcEditorActivity editorActivity = (CalcEditorActivity) getContext();
        EditText formulaInputView = editorActivity.getFormulaInput();
        
        if (formulaInputView != null && formulaInputView.isEnabled() && formulaInputView.getVisibility() == View.VISIBLE) {
            if (formulaInputView.getText() != null) {
                String formulaText = formulaInputView.getText().toString();
                
                // Text starting with '=' counts as a formula, and as a side effect this turns on
                // formula selection mode.
                if (formulaText != null && formulaText.length() > 0 && FlagUtils.isSameChar(formulaText.charAt(0), '=')) {
                    editorActivity.getEditorBookView().setFormulaSelectionMode(true);
                    isEditingFormula = true;
                }
            }
        }
        
        return isEditingFormula;
    }
    
    public final boolean isEditingChart() {
        return currentEditingChartShape != null;
    }

    @SuppressFBWarnings("NP_LOAD_OF_KNOWN_NULL_VALUE") 
    public void setCurrentEditingChartShape(CVHostControlShape chartShape ) {
        // A null shape or a shape without a chart document both end in formula selection mode
        // being turned off; a non-chart shape leaves the current field unchanged.
        if (chartShape == null) {
            this.currentEditingChartShape = chartShape;
        } else {
            if ( chartShape.getChartDocument() != null && chartShape.getChartDocument() instanceof ChartDocument) {
                this.currentEditingChartShape = chartShape;
                setFormulaSelectionMode(true);
                return;
            }
        }
        
        setFormulaSelectionMode(false);
    }
    
    private int lastSelectedIndex;

    @Override
    public final void applyDefaultZoom() {
        // open last visible sheet
        lastSelectedIndex = -1;
        if (sheet != null) {
            int activeIndex = workbook.getActiveSheetIndex();
            this.lastSelectedIndex = activeIndex;
            // Falls back to the previous visible sheet when no later one is visible; if neither
            // exists, applyZoom receives a negative index.
            int visibleIndex = workbook.findNextVisibleIndex(activeIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            if (visibleIndex < 0) {
                visibleIndex = workbook.findPrevVisibleIndex(activeIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            }
            showSheet(visibleIndex);
        }
    }
    
    /** 
     * if true, it changes selection mode to auto fill mode.
     */
    public void setAutoFillMode(boolean autoFillMode) {
        this.autoFillMode = autoFillMode;
        
        // Leaving auto fill mode drops the fill source on the active pane, which must be an
        // EditorSheetView.
        if (!autoFillMode) {
            ((EditorSheetView)getActivePane()).autoFillSource = null;
        }
        
        fireEvent(CVMutableEvent.create(this, "changeSelectionMode", null, Boolean.valueOf(autoFillMode)));
    }

    /*
     ***********************************************************
     * Calcuate Bounds
     ***********************************************************
     */
    
    @Override
    protected final void updateVisibleBounds() {
        int viewW = 0;
        int viewH = 0;
        
        // visual bounds
        viewW = getWidth();
        viewH = getHeight();
        int rowHeaderW = getRowHeaderWidth();
        int colHeaderH = getColumnHeaderHeight();
        
        Rectangle rc = visibleRect;
        View labelView = ((CalcEditorActivity) getContext()).findViewById(R.id.label_main_layout);
        int labelHeight = 0;
        // The label bar's height is subtracted only while it is visible.
        if (labelView.getVisibility() == View.VISIBLE) {
            labelHeight = labelView.getHeight();
        }
        rc.x = 0;
        rc.y = 0;
        // The visible area excludes the row header width and the column header and label heights.
        rc.width = viewW - rowHeaderW;
        rc.height = viewH - colHeaderH - labelHeight;
    }
    
    public final void ensureEditTextVisible() {
        updateVisibleBounds();
       
        ViewportState viewportState = viewModel;
        CalcShapeEditTextView cstv = ((CalcEditorActivity)getContext()).shapeEditText; 
        Rect target = new Rect(cstv.getLeft(), cstv.getTop(), cstv.getRight(), cstv.getBottom());
        
        boolean moved = false;
        int left = viewportState.horizontalScroll[1];
        int top  = viewportState.verticalScroll[1];
        
        // Content is scrolled when the edit box passes the right edge; it is centred when it fits,
        // for example a 200-pixel-wide box in a 600-pixel view gets an inset of 200, otherwise its
        // left edge is aligned.
        if (target.right > visibleRect.width) {
            int inset = (visibleRect.width - target.width())/2;
            if (inset < 0) {
                left += target.left;
            } else {
                left += target.left - inset;
            }
            moved = true;
        }
        
        // The same rule applies vertically, using the visible height.
        if (target.bottom > visibleRect.height) {
            int inset = (visibleRect.height - target.height())/2;
            if (inset < 0) {
                top +=  target.top;
            } else {
                top += target.top - inset;
            }
            moved = true;
        }
        
        if (moved) {
            viewportState.scrollTo(mainSheet, left, top);
        }
        
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        if (this.touchFocusEnabled) {
            ((CalcEditorActivity) getContext()).focusToBookView();
        }
        return super.onDown(e);
    }

    /**
     * The rectangle a shape's cell anchor covers as the view shows it (the frozen rows and
     * columns stay, the rest moved by the scroll), below the column headers and right of the row
     * headers: what rectFToCellScroll takes back once the header height is taken off and the
     * rectangle is mirrored in the view's width (PictureCropAction; its finish mirrors back in
     * the width less the row headers).
     */
    public final RectF cellToRectFOffset(CellBounds2 bounds) {
        Rectangle r = viewModel.cellBoundsToRect(bounds, false);
        RectF rect = new RectF(r.x, r.y, r.x + r.width, r.y + r.height);
        rect.offset(getRowHeaderWidth(), getColumnHeaderHeight());
        return rect;
    }

    /**
     * The shapes selected on the active sheet (an empty list when none is).
     */
    public final ShapeList getSelectedShapes() {
        return ((ShapeRange) getActiveSheet().getShapes()).getSelectedShapes();
    }

    /**
     * Before an edit made from a dialog (row height, column width): ends any open typing in the
     * formula input, as selecting a shape does, so the sheet is changed from its settled state.
     */
    public final void prepareEdit() {
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        if (activity.isFormulaInputFocused()) {
            activity.getInputHelper().endEditing();
        }
    }
}
