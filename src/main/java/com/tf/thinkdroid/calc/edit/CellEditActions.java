/*
 * Static helpers for the cell editor that change the formatting of cells and text boxes on the
 * active sheet, repeat-paste cell formats, and run auto-fill. The cell edits follow one sequence:
 * bookView.undo(), a GeneralCEdit over a copy of the selection, saveBeforeState, the change
 * through CellStyleApplier or CalcSheet, saveAfterState, addUndoableEdit, then bookView.redo().
 * Text box edits instead sit between DrawingUndoManager.attachToCurrent and commitEdits. They
 * clone fonts from the workbook FontTable rather than changing shared fonts. firePropertyChange
 * with "cellData" tells the activity that cell content or format changed, and pasteRepeatedRange
 * and autoFillRange also register merge, clear and fill edits with the book view.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.cvcalc.doc.util.SelectionHelper;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.undo.AutoFillClearUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.FillUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;

import java.awt.Color;
import java.util.Iterator;

/**
 * A class provides common set of editor functions for CalcEditor
 */
public final class CellEditActions {
  public static byte savedColorIndex;
  public static byte savedAlignment;

  /**
   * Hides the shapes in the range r1.
   */
  public static void hideShapesInRange(SheetModel sheet, CellRange r1, boolean hide) {
    // Only cells that getComments reports for the range are visited, and the shape of each cell's
    // comment is what gets hidden or shown.
    Iterator it = sheet.getComments(r1).iterator();
    while (it.hasNext()) {
      CalcCell cell = (CalcCell) it.next();
      if (cell.shape == null) {
        continue;
      }

      IShape shape = cell.shape;
      // Shapes are hidden or shown as the hide argument asks; shapes already in that state are
      // left untouched.
      if (shape.isHidden() != hide) {
        shape.setHidden(hide);
      }
    }
  }

  /**
   * Apply the cell style with the given index to the selection.
   * 
   * @param index
   *          the index of the cell style.
   */
  public static void applyCellStyleIndex(CalcEditorActivity activity, CalcSheet calcSheet,
      int index) {
    // collect() must run before setAlignment below, because the selection's current styleIndex it
    // gathers is passed as the last argument next to the requested index.
    SelectionHelper selHelper = new SelectionHelper(calcSheet.getWorkbook());
    SelectionRange selection = calcSheet.getSelection();
    selHelper.collect();
    CellStyleApplier cellStyle = new CellStyleApplier(calcSheet);
    cellStyle.setAlignment(false,
        0, 
        false,
        (byte) 0,
        true,
        index, 
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        (short) selHelper.styleIndex);
    
    cellStyle.applyToSelection();
    // Rows are refreshed from the first to the last row of the selection bounds, so every selected
    // row is redrawn with the new style.
    calcSheet.refreshRows(selection.getBounds().firstRow, selection.getBounds().lastRow);
    firePropertyChange(activity, calcSheet, "cellData", null, null);
  }

  /**
   * Builds no undo edit of its own; toggleSuperscript wraps it in a GeneralCEdit. Only the
   * superscript slot of setFont carries set, the subscript slot next to it stays false, the
   * opposite of applySubscript.
   */
  private static void applySuperscript(CalcEditorActivity activity, CalcSheet calcSheet,
      boolean set) {
    CellStyleApplier cellStyle = new CellStyleApplier(calcSheet);
    cellStyle.setFont(
        false,
        (byte) 0,
        false,
        null,
        false,
        0.0F,
        false,
        (byte) 0,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        set,
        false);
    cellStyle.applyToSelection();
    SelectionRange selection = calcSheet.getSelection();
    calcSheet.refreshRows(selection.getBounds().firstRow, selection.getBounds().lastRow);

    firePropertyChange(activity, calcSheet, "cellData", null, null);
  }

  /**
   * Mirror of applySuperscript: set goes into the last setFont slot and the superscript slot stays
   * false; the undo edit comes from toggleSubscript.
   */
  private static void applySubscript(CalcEditorActivity activity, CalcSheet calcSheet, boolean set) {
    CellStyleApplier cellStyle = new CellStyleApplier(calcSheet);
    cellStyle.setFont(
        false,
        (byte) 0,
        false,
        null,
        false,
        0.0F,
        false,
        (byte) 0,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
        set);
    cellStyle.applyToSelection();
    SelectionRange selection = calcSheet.getSelection();
    calcSheet.refreshRows(selection.getBounds().firstRow, selection.getBounds().lastRow);

    firePropertyChange(activity, calcSheet, "cellData", null, null);
  }

  /**
   * Apply font color to the cell
   * 
   * @param color
   *          Color or AutomaticColor
   * @param mainText
   *          selects the automatic color index (56 if true, 0 if false)
   */
  public static final void applyFontColor(CalcEditorActivity activity, CalcSheet calcSheet,
      Object color, boolean mainText) {

    // The edit is framed by bookView.undo() before and bookView.redo() after, the same bracket
    // used by the toggle methods and autoFillRange.
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    bookView.undo();
    GeneralCEdit edit = new GeneralCEdit(activity,
        "Color",
        calcSheet, calcSheet.getSelection().copy());
    edit.prepare();
    edit.saveBeforeState();

    // -1 marks "no colour chosen": if color is neither an Integer nor SELECTED_AUTOMATIC, the font
    // colour is left as it is, but the empty edit is still added to the undo list.
    byte colorIndex = -1;
    if (color instanceof Integer) {
      // An Integer is taken as an RGB value and mapped to the nearest palette index, so the stored
      // colour is a palette entry and may differ slightly from the one picked.
      Color c = new Color(((Integer) color).intValue());
      colorIndex = calcSheet.getWorkbook().getPalette().findNearestIndex(new Color(c.getRGB()));
    } else if (color == Action2.SELECTED_AUTOMATIC) {
      colorIndex = (byte) ((mainText == true) ? 56 : 0);
    }

    if (colorIndex >= 0) {
      calcSheet.setFontColorIndex(colorIndex);
      bookView.requestFocus();
    }

    edit.saveAfterState();
    bookView.addUndoableEdit(edit);
    bookView.redo();
  }

  public static final void toggleSuperscript(CalcEditorActivity activity, CalcSheet calcSheet) {
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    // The superscript state is read from the selection before the edit starts, so the toggle
    // decides from the cells as they were.
    SelectionHelper selHelper = createCellFormatHelper(calcSheet.getDocument());

    bookView.undo();
    GeneralCEdit edit = new GeneralCEdit(activity,
        "SuperScript",
        calcSheet, calcSheet.getSelection().copy());
    edit.prepare();
    edit.saveBeforeState();

    // State 1 leads to clearing superscript; any other state, for example a mixed selection, turns
    // it on for every selected cell.
    if (selHelper.superscriptState == 1) {
      applySuperscript(activity, calcSheet, false);
    } else {
      applySuperscript(activity, calcSheet, true);
    }

    edit.saveAfterState();
    bookView.addUndoableEdit(edit);
    bookView.redo();
  }

  public static final void toggleSubscript(CalcEditorActivity activity, CalcSheet calcSheet) {
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    SelectionHelper selHelper = createCellFormatHelper(calcSheet.getDocument());

    bookView.undo();
    GeneralCEdit edit = new GeneralCEdit(activity,
        "SubScript",
        calcSheet, calcSheet.getSelection().copy());
    edit.prepare();
    edit.saveBeforeState();

    // Same rule as toggleSuperscript: subscriptState 1 clears subscript, any other value sets it.
    if (selHelper.subscriptState == 1) {
      applySubscript(activity, calcSheet, false);
    } else {
      applySubscript(activity, calcSheet, true);
    }

    edit.saveAfterState();
    bookView.addUndoableEdit(edit);
    bookView.redo();
  }
  
  /**
   * create a new helper.<br>
   * and, this helper will have cell attribute info of selected cell(s).
   * 
   * @param book
   * @return the helper
   */
  public static SelectionHelper createCellFormatHelper(Workbook2 book) {
    // The helper only reflects the selection at the moment collect() runs; a later selection
    // change needs a new helper.
    SelectionHelper selHelper = new SelectionHelper(book);
    selHelper.collect();
    return selHelper;
  }

  public static final void firePropertyChange(CalcEditorActivity activity, Object model,
      String propName, Object oldValue, Object newValue) {
    // The event is recycled as soon as propertyChange returns, so a listener may use it only
    // during that call and must not keep it.
    CVMutableEvent event = CVMutableEvent.create(model, propName, null, newValue);
    activity.propertyChange(event);
    event.recycle();
  }

  /**
   * Changes one attribute of fmt chosen by kind: 0 size from a Short, 1 palette colour from a
   * Byte, 2 bold, 3 italic, 4 superscript, 5 subscript, 6 and 7 size up or down by one point, 8
   * font name, 9 strikeout, 10 underline. value must have the type the kind expects or the cast
   * throws; kinds 6 and 7 ignore it, and an unknown kind leaves fmt unchanged.
   */
  private static final void applyFormatProperty(CellFont fmt, int kind, Object value) {
    switch (kind) {
    case 2:
      fmt.setBold(((Boolean) value).booleanValue());
      break;
    case 3:
      fmt.setItalic(((Boolean) value).booleanValue());
      break;
    case 4:
      boolean on = ((Boolean) value).booleanValue();
      // Turning superscript on also turns subscript off, so the two never end up set together;
      // turning it off leaves subscript untouched.
      fmt.setSuperscript(on);
      if (on) {
        fmt.setSubscript(false);
      }
      break;
    case 5:
      on = ((Boolean) value).booleanValue();
      fmt.setSubscript(on);
      if (on) {
        fmt.setSuperscript(false);
      }
      break;
    case 6:
      // Size steps by whole points, for example 10.0 becomes 11.0 here or 9.0 for kind 7, with no
      // lower or upper limit checked.
      fmt.setSize(fmt.size + 1.0f);
      break;
    case 7:
      fmt.setSize(fmt.size - 1.0f);
      break;
    case 10:
      boolean active = ((Boolean) value).booleanValue();
      fmt.setUnderline(active ? (byte) 1 : (byte) 0);
      break;
    case 8:
      fmt.setName(((String) value).toString());
      break;
    case 9:
      fmt.setStrikeout(((Boolean) value).booleanValue());
      break;
    case 0:
      fmt.setSize(((Short) value).shortValue());
      break;
    case 1:
      fmt.color = ((Byte) value).byteValue();
      break;
    }
  }

  
  /**
   * Apply action to textbox's font format.
   */
  public static final void applyTextboxProperty(CalcEditorActivity activity, ShapeList shapes,
      int actionId, Object param) {

    DrawingUndoManager undoMgr = activity.getDrawingUndoManager();
    // All text box changes below are made between attachToCurrent and detach, then commitEdits.
    undoMgr.attachToCurrent();

    // Text runs refer to fonts by index in the workbook font table, so each run's font is cloned
    // and changed, and the run is pointed at the index addFont returns; the fonts other cells or
    // shapes use are not changed.
    FontTable tbl = activity.getBook().fonts;
    int cnt = shapes.getShapeCount();
    for (int i = 0; i < cnt; i++) {
      IShape shape = shapes.getShape(i);
      // Shapes without a client text box are skipped.
      ClientTextBox ctb = (ClientTextBox) shape.getClientTextbox();
      if (ctb != null) {
        ShortPair[] runs = ctb.runs;
        if (runs != null) {
          ShortPair[] newRuns = new ShortPair[runs.length];
          for (int j = 0; j < runs.length; j++) {
            CellFont font = (CellFont) tbl.getFont(runs[j].format).clone();
            applyFormatProperty(font, actionId, param);
            // Each new run keeps the start position of the old run and only its font index
            // changes, so the text is split into the same pieces as before.
            newRuns[j] = new ShortPair(runs[j].column, (short) tbl.addFont(font));
          }

          // The text box is not changed in place; a clone gets the new runs and is set back on the
          // shape.
          ctb = (ClientTextBox) ctb.clone();
          ctb.runs = newRuns;
          shape.setClientTextbox(ctb);
        } else {
          // A text box with no runs is formatted from font 0, given one run that starts at
          // position 0 and so covers all of its text.
          CellFont font = (CellFont) tbl.getFont(0).clone();
          applyFormatProperty(font, actionId, param);

          runs = new ShortPair[] { new ShortPair((short) 0, (short) tbl.addFont(font)) };
          ctb = (ClientTextBox) ctb.clone();
          ctb.runs = runs;
          shape.setClientTextbox(ctb);
        }
      }
    }

    undoMgr.detach();
    undoMgr.commitEdits();
  }

  /**
   * Apply font color to the textboxes' font format.
   */
  public static final void applyTextboxFontColor(CalcEditorActivity activity, ShapeList shapes,
      int actionId, Object param, boolean text) {
    // The colour is turned into the Byte palette index that applyFormatProperty expects for kind
    // 1: nearest palette entry for an RGB Integer, 56 or 0 for automatic depending on text, and -1
    // otherwise, which is passed on as it is.
    Object newParam;
    // The active sheet is used only to reach the workbook palette.
    CalcSheet calcSheet = (CalcSheet) activity.getBook().getActiveSheet();
    if (param instanceof Integer) {
      Color c = new Color(((Integer) param).intValue());
      newParam = Byte.valueOf(calcSheet.getWorkbook().getPalette().findNearestIndex(new Color(c.getRGB())));
    } else if (param == Action2.SELECTED_AUTOMATIC) {
      newParam = Byte.valueOf((byte) ((text == true) ? 56 : 0));
    } else {
      newParam = Byte.valueOf((byte) -1);
    }

    applyTextboxProperty(activity, shapes, actionId, newParam);
  }

  /**
   * Apply action to textbox's font format.
   */
  public static final void applyTextboxFlag(CalcEditorActivity activity, ShapeList shapes,
      int actionId, Boolean param) {
    applyTextboxProperty(activity, shapes, actionId, param);
  }

  /**
   * Returns true as soon as one range of the selection passes isPartiallyMerged; an empty
   * selection gives false.
   */
  public static final boolean hasPartialMergeInSelection(CalcEditorActivity activity,final CalcSheet sheet,final SelectionRange sr){
    boolean partial=false;
    for(int i=0;i<sr.getRangeCount();i++){
      if(isPartiallyMerged(sheet, sr.getRange(i))){
        partial=true;
        break;
      }
    }
    return partial;
  }
  
  /**
   * Checks array formulas, not merged cells: true when an array formula overlaps r without lying
   * wholly inside it. Example: an array formula over A1:B2 and r = B1:C3 intersect, but the
   * formula is not contained, so the counts differ and the result is true.
   */
  public static final boolean isPartiallyMerged(final CalcSheet sheet, final CellRange r){
    ArrayFormulas afm1 = sheet.getArrayFormulas().subsetIntersecting(r);
    ArrayFormulas afm2 = afm1.subsetContainedIn(r);
    if(afm1.entries.size() != afm2.entries.size()){
      return true;
    }
    return false;
  }
  
  /**
   * Copies the cell formats of the source block startPr..endPr by startPc..endPc onto the
   * destination block destPr..destPr2 by destPc..destPc2, repeating the source as a tile. Merged
   * source cells are merged again at the destination when the whole merge fits, and each such
   * merge is added to the book view as its own MergeUndoEdit.
   */
  public static void pasteRepeatedRange(SheetModel m, int startPr, int endPr, int startPc, int endPc,
      int destPr, int destPr2, int destPc, int destPc2, CalcEditorActivity act) {

    CalcDocument calcDoc=(CalcDocument)act.getBook();
    final CalcSheet sheet=(CalcSheet)calcDoc.getActiveSheet();
    EditorBookView bookView = act.getEditorBookViewForEdit();

    short[][] destFormats;
    CellRange[][] cellMergedRange;
    {
      // All source formats and merged ranges are read into arrays before any destination cell is
      // written. This loop advances startPr, so below it only serves as the base for the sr -
      // startPr offsets.
      int rowcount = endPr - startPr + 1;
      int colcount = endPc - startPc + 1;
      destFormats = new short[rowcount][colcount];
      cellMergedRange = new CellRange[rowcount][colcount];
      int tempC;
      for (int i=0; i<rowcount; i++, startPr++) {
        tempC = startPc;
        for (int j=0; j<colcount; j++, tempC++) {
          destFormats[i][j] = m.getCellStyleIndex(startPr, tempC);
          cellMergedRange[i][j] = m.mergedCells.getAt(startPr, tempC); 
        }
      }
    }
    // Collects the ranges merged during this paste, so cells inside one of them are not merged a
    // second time.
    MergedCells merged = new MergedCells();
  
    // ColumnInfo is fetched once per destination column and reused for each row.
    ColumnInfo[] colInfo = new ColumnInfo[destPc2 - destPc + 1];

    // sr wraps back when the offset reaches the source row count. Example: 2 source rows pasted
    // into 5 destination rows read source rows 0, 1, 0, 1, 0.
    for (int r = 0, sr = startPr, sc, c; r <= (destPr2 - destPr); r++) {
      if ((sr - startPr) >= destFormats.length) {
        sr = startPr;
      }

      // sc restarts at startPc for every destination row and wraps the same way over the source
      // columns.
      for (sc = startPc, c = destPc; c <= destPc2; c++) {
        if ((sc - startPc) >= destFormats[0].length) {
          sc = startPc;
        }
        
        if (colInfo[c - destPc] == null) {
          colInfo[c - destPc] = sheet.getColumnModel().getColumnInfo(c);
        }

        short destFormat = destFormats[sr - startPr][sc - startPc];
        CellFormat cellFmt = (calcDoc.cellFormats.getFormat(destFormat));
        if (cellFmt.isMerged()) {
          // The cell may already be covered by a range merged earlier in this paste.
          boolean covered = false;
          if (merged.items != null) {
            for (int i = 0; i < merged.count; i++) {
              if (merged.items[i] != null && merged.items[i].intersects(destPr + r, c, destPr + r, c)) {
                covered = true;
                break;
              }
            }
          }

          boolean keepMerged;
          if (!covered) {
            // The merge keeps the source merge's size, counted from this destination cell.
            // Example: a 2 by 3 merge placed at row 10, column 4 ends at row 11, column 6 and is
            // merged only if destPr2 is at least 11 and destPc2 at least 6.
            int finalR = destPr + r 
              + (cellMergedRange[sr - startPr][sc - startPc]).getRowCount() - 1;
            int finalC = c 
              + (cellMergedRange[sr - startPr][sc - startPc]).getColumnCount() - 1;

            // The merged range must fit inside the destination area.
            if (finalR <= destPr2 && finalC <= destPc2) {
              CellRange r1 = new CellRange(destPr + r, c, finalR, finalC);

              SelectionRange sel1 = new SelectionRange(sheet.getSheetIndex(),r1);
            
              // The undo edit is built before the merge is made and added to the book view only
              // once the cells are merged and styled.
              MergeUndoEdit edit = new MergeUndoEdit(act, "merge",
                  sheet, sel1);

              merged.add(r1);
              sheet.merge(r1);
              CellStyleApplier cellStyle2 = new CellStyleApplier(sheet);
              cellStyle2.setAlignment(
                  true,
                  16777216,
                  true,
                  (byte) 0,
                  false,
                  0,
                  true,
                  true,
                  false,
                  false,
                  false,
                  false,
                  true,
                  (short) 0);
              // An exception from applying the alignment is dropped, and the merge stays in place.
              try {
                cellStyle2.applySelection(sel1);
              } catch (Exception e) {
              }
              keepMerged = true;

              bookView.addUndoableEdit(edit);
            } else {
              keepMerged = false;
            }
          } else {
            // A cell already inside a range merged by this paste keeps its merged format.
            keepMerged = true;
          }

          if (!keepMerged) {
            // could not fit in the range, so the cell is pasted unmerged
            cellFmt = cellFmt.copy();
            cellFmt.setMerged(false);
            destFormat = (short) calcDoc.cellFormats.addFormat(cellFmt);
          }
        }

        // A cell is written only when its style index differs from the one to paste.
        if (sheet.getCellStyleIndex(destPr + r, c) != destFormat) {
          sheet.setCellFormat(sheet.getRow(destPr + r), 
              colInfo[c - destPc], destPr + r, c, destFormat);
        }
        sc++;
      }
      sr++;
    }
  }


  /**
   * source is the range before the fill drag and the current selection is the range after it. If
   * the selection shrank inside source, the cells left out are cleared; otherwise AutoFillHelper
   * fills toward the new range. When the two are equal nothing is edited but true is still
   * returned. Returns false after an exception or when the clear is refused.
   */
  public static final boolean autoFillRange(int no_of_rowcol, int rowcol,
      SelectionRange source, CalcEditorActivity activity) {

    CalcSheet calcSheet = (CalcSheet) activity.getBook().getActiveSheet();
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    SelectionRange currentSelection = calcSheet.getSelection();
    CellRange cellRange = source.getActiveRange();
    CellRange currentSelectionRange = currentSelection.getActiveRange();

    try {
      if (!cellRange.equals(currentSelectionRange)) {
        bookView.undo();
        SelectionRange selection = new SelectionRange(calcSheet.getSheetIndex(), currentSelection.getActiveRange().copy());
        selection.setActiveCell(source.getActiveRow(), source.getActiveCol());

        AutoFillHelper autofill = new AutoFillHelper(activity, bookView, calcSheet, source);

        if (cellRange.contains(currentSelectionRange)) {
          // selection range contains clear range part only

          CellRange clearRange = null;
          // An unchanged last column means the selection shrank upward, so the rows below it are
          // cleared; otherwise the columns to its right are cleared. Example: source rows 0 to 9
          // and selection rows 0 to 5 over the same columns give a clear range of rows 6 to 9.
          if (cellRange.lastCol == currentSelectionRange.lastCol) {
            clearRange = new CellRange(currentSelectionRange.lastRow + 1,
                currentSelectionRange.firstCol, cellRange.lastRow, cellRange.lastCol);
          } else {
            clearRange = new CellRange(currentSelectionRange.firstRow, currentSelectionRange.lastCol + 1,
                cellRange.lastRow, cellRange.lastCol);
          }

          AutoFillClearUndoEdit edit = new AutoFillClearUndoEdit(activity, "autofill clear !",
              bookView, calcSheet, currentSelection.copy(), source.copy(), clearRange);
          
        
          // check partial Merge property before clear.
          
          {
            final SpreadsheetSheet sheet = autofill.bookView.getCalcDocument().getActiveSheet();
            
            CellRange curSelectionRange = currentSelection.getActiveRange();

            boolean canClear = true;
            // The clear goes ahead only if every merged range overlapping the clear range has the
            // same row and column count as the first one; otherwise the undo history is dropped
            // and false is returned without a message.
            CellRange[] mergedRanges = sheet.mergedCells.findOverlapping(clearRange);
            if (mergedRanges != null && mergedRanges.length > 0) {
              int mr = mergedRanges[0].getRowCount();
              int mc = mergedRanges[0].getColumnCount();
              for (CellRange range : mergedRanges) {
                if (mr != range.getRowCount() || mc != range.getColumnCount()) {
                  canClear = false;
                  break;
                }
              }
            }
            
            if (canClear == true) {
              // add and clear.
              currentSelection.setRanges(new CellRange[]{clearRange});
              ( (CalcSheet) sheet).clearCells(currentSelection);
              
              // shrink the selection so that it no longer covers the cleared range
              if (!curSelectionRange.equals(clearRange)) {
                CellRange cr = curSelectionRange.copy();
                // A different row span means the rows below were cleared, so the range now ends
                // one row above the clear range; otherwise it ends one column left of it. Example:
                // a clear range of rows 6 to 9 gives a last row of 5.
                if (cr.firstRow != clearRange.firstRow || cr.lastRow != clearRange.lastRow) {
                  cr.setEndRow(clearRange.firstRow - 1);
                } else {
                  cr.setEndCol(clearRange.firstCol - 1);
                }
                currentSelection.setRanges(new CellRange[]{cr});

                // If the active cell lay in the cleared part, it moves to the top-left cell of the
                // new range.
                if (!cr.containsCell(currentSelection.getActiveRow(), currentSelection.getActiveCol())) {
                  currentSelection.setActiveCell(cr.firstRow, cr.firstCol);
                }
              }
            } else {
              bookView.clearUndoHistory();
              return false;
            }
          }
          bookView.addUndoableEdit(edit);
        } else { // not contain 
          FillUndoEdit edit = new FillUndoEdit(activity, "autofill",
              calcSheet, source, selection, true);
          // Copies of the hyperlink store from before and after autoFill are kept on the edit.
          edit.undoHlinkMgr = calcSheet.hyperlinkStore.copy();
          autofill.autoFill(rowcol, no_of_rowcol);
          edit.redoHlinkMgr = calcSheet.hyperlinkStore.copy();
          bookView.addUndoableEdit(edit);
        }
        bookView.redo();
      }
    } catch (Exception e) {
      // Every failure drops the undo history and returns false; array formula and partial merge
      // errors get their own messages, and any other exception shows the identical-sized-cells
      // message.
      String msgToShow = null;
      bookView.clearUndoHistory();
      if (e instanceof ArrayRangeIntersectedException) {
        msgToShow = DocResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
      } else if (e instanceof PasteAreaIncludingPartialMergeCellException) {
        msgToShow = DocResources.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE");
      } else {
        msgToShow = activity.getResources().getString(R.string.calc_msg_requires_identical_sized_cells);
      }
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
      if (msgToShow != null) {
        activity.showToastMessage(msgToShow);
      }
      return false;
    }

    // Reached on every path that returns true, including when source and selection are equal.
    firePropertyChange(activity, calcSheet, "cellData", null, null);
    return true;
  }

}
