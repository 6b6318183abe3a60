/*
 * Extends a block of cells at one edge of a selection across the rest of it, for direction codes 1
 * to 4. The constructor works out that edge block and the remaining area from the selection and
 * count. It then reads the block's values, merged ranges and format kinds into the values and
 * formats grids: one group per column for codes 1 and 2, and one group per row for codes 3 and 4.
 * shiftCells must run after construction. It copies hyperlinks from the source part of an anchor
 * range into the rest, passes each group through the FillLineHandler, and hands the results to
 * pasteValues. pasteValues writes each result through setCellValue and runs a paste-special edit
 * built from the matching source cell, handling merged ranges, hidden auto-filter rows and array
 * formulas along the way.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.DateFormatSymbolsProvider;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.IndexRange;

import java.util.List;
import java.util.Vector;

/**
 * Holds the state of one fill. The grids are read only in the constructor, so each instance serves
 * one selection and one direction.
 */
final class CellRangeShifter {

  /**
   * This class never assigns it. shiftCells passes it to the transformer alongside its own
   * pasteFlag parameter.
   */
  boolean pasteFlag;
  com.tf.calc.doc.CalcSheet document;

  private CalcEditorActivity activity = null;
  private com.tf.calc.doc.edit.FillLineHandler transformer;
  /**
   * Direction code 1 to 4 (top, down, right and left per the case labels). The constructor throws
   * IllegalArgumentException for any other value.
   */
  private int direction;
  /**
   * Number of rows (codes 1 and 2) or columns (codes 3 and 4) in the edge block that gets
   * repeated.
   */
  private int count;
  /**
   * The range given to the constructor. setCellValue intersects it with array-formula ranges and
   * derives the array target sub-range from it.
   */
  private CellRange baseRange;
  /**
   * Source values grid. values[g] is one column (codes 1 and 2) or one row (codes 3 and 4) of the
   * edge block, in the order the collect method walked it. A merged range appears once per walked
   * line as a MergedCellValue.
   */
  private Object[][] values;
  private boolean keepSource;
  /**
   * Format items with the same shape as values. Entries for merged cells are RangeFillItem objects
   * that carry the merge range.
   */
  com.tf.calc.doc.edit.FillItem[][] formats;
  CellRange selection;
  /**
   * The part of the selection outside targetRange, on the side away from the edge.
   */
  CellRange remainder;
  /**
   * Edge block of count rows or columns: the last rows for code 1, the first rows for 2, the first
   * columns for 3 and the last columns for 4.
   */
  private CellRange targetRange;
  /**
   * Cleared on construction and not changed elsewhere in this class.
   */
  boolean busy;

  CellRangeShifter(CalcEditorActivity activity, com.tf.calc.doc.CalcSheet document,
      CellRange range, CellRange selection, com.tf.calc.doc.edit.FillLineHandler transformer,
      int direction, boolean keepSource, int count, boolean formatToApplyReference) {
    this.activity = activity;
    this.transformer = transformer;
    this.document = document;
    baseRange = range;
    this.selection = selection;
    this.direction = direction;
    this.keepSource = keepSource;
    this.count = count;
    busy = false;
    // Pick the edge block. For example, selection rows 3..10 with count 2 give rows 9..10 for code
    // 1 and rows 3..4 for code 2. Columns follow the same pattern for codes 3 and 4.
    switch (this.direction) {
      case 1: // TOP
        targetRange =
            new CellRange(selection.lastRow - this.count + 1, selection.firstCol,
                selection.lastRow, selection.lastCol);
        break;
      case 2: // DOWN
        targetRange =
            new CellRange(selection.firstRow, selection.firstCol,
                selection.firstRow + this.count - 1, selection.lastCol);
        break;
      case 3: // RIGHT
        targetRange =
            new CellRange(selection.firstRow, selection.firstCol,
                selection.lastRow, selection.firstCol + this.count - 1);
        break;
      case 4: // LEFT
        targetRange =
            new CellRange(selection.firstRow, selection.lastCol - this.count + 1,
                selection.lastRow, selection.lastCol);
        break;
      default:
        throw new IllegalArgumentException();
    }
    // The remainder is the rest of the selection beside the block; in the code 1 example it is
    // rows 3..8. The default needs no throw because the first switch has already rejected bad
    // codes.
    switch (this.direction) {
      case 1: // TOP
        remainder =
            new CellRange(selection.firstRow, selection.firstCol,
                targetRange.firstRow - 1, selection.lastCol);
        break;
      case 2: // DOWN
        remainder =
            new CellRange(targetRange.lastRow + 1, selection.firstCol,
                selection.lastRow, selection.lastCol);
        break;
      case 3: // RIGHT
        remainder =
            new CellRange(selection.firstRow, targetRange.lastCol + 1,
                selection.lastRow, selection.lastCol);
        break;
      case 4: // LEFT
        remainder =
            new CellRange(selection.firstRow, selection.firstCol,
                selection.lastRow, targetRange.firstCol - 1);
        break;
      default:
        break;
    }
    CellRange baseRemainder = new CellRange();
    switch (this.direction) {
      case 1: // TOP
        baseRemainder.setBounds(selection.firstRow, selection.firstCol, targetRange.firstRow - 1,
            selection.lastCol);
        break;
      case 2: // DOWN
        baseRemainder.setBounds(targetRange.firstRow + 1, selection.firstCol, selection.lastRow,
            selection.lastCol);
        break;
      case 3: // RIGHT
        baseRemainder.setBounds(selection.firstRow, targetRange.firstCol + 1, selection.lastRow,
            selection.lastCol);
        break;
      case 4: // LEFT
        baseRemainder.setBounds(selection.firstRow, selection.firstCol, selection.lastRow,
            targetRange.firstCol - 1);
        break;
      default:
        break;
    }
    // Read the block into values and formats. The reverse walks for codes 1 and 4 start at the
    // selection's edge, so element 0 of each group is the cell nearest that edge.
    switch (this.direction) {
      case 1: // TOP
        collectRowMajorReverse(targetRange);
        break;
      case 2: // DOWN
        collectRowMajor(targetRange);
        break;
      case 3: // RIGHT
        collectColumnMajor(targetRange);
        break;
      case 4: // LEFT
        collectColumnMajorReverse(targetRange);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Shift the cells by one step in direction.
   */
  void shiftCells(CellRange anchor, boolean pasteFlag) {
    // Works on an anchor line that holds the source cells at its edge followed by the cells to
    // fill. Hyperlinks are handled first, then each value group is transformed and pasted.
    SheetModel sheet = document;
    CellRange crOrigin;
    CellRange targetPaste;
    HyperlinkStore hyperlinkStore;
    int direction = this.direction;
    int count = this.count;

    // Split the anchor into crOrigin, the count rows or columns at the edge, and targetPaste,
    // everything else. For example, anchor rows 1..6 with code 2 and count 2 give crOrigin rows
    // 1..2 and targetPaste rows 3..6. An unknown code leaves both equal to the anchor.
    switch (direction) {
      case 1: // TOP
        crOrigin =
            new CellRange(anchor.lastRow - (count - 1), anchor.firstCol, anchor.lastRow,
                anchor.lastCol);
        targetPaste =
            new CellRange(anchor.firstRow, anchor.firstCol, anchor.lastRow - count, anchor.lastCol);
        break;
      case 2: // DOWN
        crOrigin =
            new CellRange(anchor.firstRow, anchor.firstCol, anchor.firstRow + count - 1,
                anchor.lastCol);
        targetPaste =
            new CellRange(anchor.firstRow + count, anchor.firstCol, anchor.lastRow, anchor.lastCol);
        break;
      case 3: // RIGHT
        crOrigin =
            new CellRange(anchor.firstRow, anchor.firstCol, anchor.lastRow,
                anchor.firstCol + count - 1);
        targetPaste =
            new CellRange(anchor.firstRow, anchor.firstCol + count, anchor.lastRow, anchor.lastCol);
        break;
      case 4: // LEFT
        crOrigin =
            new CellRange(anchor.firstRow, anchor.lastCol - (count - 1), anchor.lastRow,
                anchor.lastCol);
        targetPaste =
            new CellRange(anchor.firstRow, anchor.firstCol, anchor.lastRow, anchor.lastCol - count);
        break;
      default:
        targetPaste = anchor;
        crOrigin = anchor;
    }

    // hyperlinks
    hyperlinkStore = sheet.hyperlinkStore;

    // Clear existing links in the area to be filled before source links are copied into it.
    hyperlinkStore.removeHyperlinks(new SelectionRange(targetPaste));
    // With a one-line source, only the first link found in crOrigin is used, and its clone covers
    // the whole of targetPaste at once.
    if (count == 1) {
      List hs = hyperlinkStore.getHyperlinks(crOrigin);
      if (hs.size() != 0) {
        CVHyperlink hl = (CVHyperlink) ((CVHyperlink) hs.get(0)).clone();
        hl.range = targetPaste;
        hyperlinkStore.addHyperlink(hl);
      }
    } else {
      // For longer sources, each target row or column takes the link of the source cell at the
      // matching position in the cycle. Only the first column (codes 1 and 2) or first row (codes
      // 3 and 4) of crOrigin is read.
      int x = crOrigin.firstRow;
      short y = crOrigin.firstCol;
      switch (direction) {
        case 1: { // TOP
          int x1 = crOrigin.lastRow;
          short y1 = crOrigin.firstCol;
          // Walk target rows upward while x1 cycles upward through the source rows and wraps back
          // to the bottom. For example, source rows 8..9 into target rows 2..7 pair 7 with 9, 6
          // with 8 and 5 with 9.
          for (int x2 = targetPaste.lastRow; x2 >= targetPaste.firstRow; x2--) {
            CVHyperlink hl1 = hyperlinkStore.getHyperlink(x1, y1);
            if (hl1 != null) {
              CVHyperlink hl2 = (CVHyperlink) hl1.clone();
              hl2.range = new CellRange(x2, targetPaste.firstCol, x2, targetPaste.lastCol);
              hyperlinkStore.addHyperlink(hl2);
            }
            if (x1 == crOrigin.firstRow) {
              x1 = crOrigin.lastRow;
            } else {
              x1--;
            }
          }
          break;
        }
        case 2: // DOWN
          // Downward walk. The source row wraps from crOrigin.lastRow back to firstRow, so the
          // target rows repeat the source pattern, and each clone spans the full target column
          // width.
          for (int x2 = targetPaste.firstRow; x2 <= targetPaste.lastRow; x2++) {
            CVHyperlink hl1 = hyperlinkStore.getHyperlink(x, y);
            if (hl1 != null) {
              CVHyperlink hl2 = (CVHyperlink) hl1.clone();
              hl2.range = new CellRange(x2, targetPaste.firstCol, x2, targetPaste.lastCol);
              hyperlinkStore.addHyperlink(hl2);
            }
            if (x == crOrigin.lastRow) {
              x = crOrigin.firstRow;
            } else {
              x++;
            }
          }
          break;
        case 3: { // RIGHT
          int x1 = crOrigin.firstRow;
          int y1 = crOrigin.firstCol;
          // Rightward walk over the target columns. Each clone spans the full target row range of
          // that column, and the source column wraps at crOrigin.lastCol.
          for (int y2 = targetPaste.firstCol; y2 <= targetPaste.lastCol; y2++) {
            CVHyperlink hl1 = hyperlinkStore.getHyperlink(x1, y1);
            if (hl1 != null) {
              CVHyperlink hl2 = (CVHyperlink) hl1.clone();
              hl2.range = new CellRange(targetPaste.firstRow, y2, targetPaste.lastRow, y2);
              hyperlinkStore.addHyperlink(hl2);
            }
            y1 = y1 == crOrigin.lastCol ? (int) crOrigin.firstCol : y1 + 1;
          }
          break;
        }
        case 4: { // LEFT
          int x1 = crOrigin.firstRow;
          int y1 = crOrigin.lastCol;
          // Leftward mirror of the code 3 walk, starting from the right edge of both ranges.
          for (int y2 = targetPaste.lastCol; y2 >= targetPaste.firstCol; y2--) {
            CVHyperlink hl1 = hyperlinkStore.getHyperlink(x1, y1);
            if (hl1 != null) {
              CVHyperlink hl2 = (CVHyperlink) hl1.clone();
              hl2.range = new CellRange(targetPaste.firstRow, y2, targetPaste.lastRow, y2);
              hyperlinkStore.addHyperlink(hl2);
            }
            y1 = y1 == crOrigin.firstCol ? (int) crOrigin.lastCol : y1 - 1;
          }
          break;
        }
        default:
          break;
      }
    }
    // hyperlinks - end

    for (int col = 0; col < values.length; col++) {
      int length;
      switch (this.direction) {
        case 1:
        case 2:
          // The length given to the transformer is the selection's span along the fill axis, not
          // the anchor's.
          length = selection.getRowCount();
          break;
        case 3:
        case 4:
          length = selection.getColumnCount();
          break;
        default:
          throw new IllegalArgumentException();
      }
      Object[] values = transformer.transform(this.values[col], formats[col], length,
          pasteFlag, targetRange.getSpanCount(), this.pasteFlag, keepSource);
      CellRange paste;
      // Groups are columns for codes 1 and 2 and rows for codes 3 and 4, so each group's line is
      // the anchor shifted by the group index across the fill axis. pasteValues reads only the
      // first column or row of paste.
      if (this.direction != 2 && this.direction != 1) {
        paste =
            new CellRange(anchor.firstRow + col, anchor.firstCol, anchor.lastRow + col,
                anchor.lastCol);
      } else {
        paste =
            new CellRange(anchor.firstRow, anchor.firstCol + col, anchor.lastRow,
                anchor.lastCol + col);
      }
      pasteValues(paste, this.values[col], values);
    }
  }

  /**
   * Paste values into the cells with PasteOption paramter.
   */
  private void pasteValues(CellRange paste, Object[] slot, Object[] values) {
    // For codes 3 and 4, y is the step counter. It indexes slot (modulo its length) and the
    // results array.
    int y = 0;
    switch (direction) {
      case 1: {
        // Code 1 walks up from the bottom of the line.
        int x = paste.lastRow;
        // One paste edit per slot entry. The first time an entry is reached (a source cell at the
        // edge), only a PasteEditMode is built from clip data naming that cell or merge, and
        // nothing is written. Later repeats write the transformed value and run that edit on the
        // new place.
        PasteEditMode[] editModes = new PasteEditMode[slot.length];
        com.tf.cvcalc.doc.ActiveArea activeArea = document.autoFilter;
        CellRange skippingRange = null;
        // When the auto-filter area overlaps the line's rows, hidden rows inside it are skipped.
        // Nothing is written there, but rindex still advances so the pattern keeps its place.
        if (activeArea != null) {
          CellRange ar = activeArea.getRange();
          if (ar.overlapsRows(paste.firstRow, paste.lastRow)) {
            skippingRange = ar;
          }
        }
        int rindex = 0;
        while (x >= paste.firstRow) {
          // index cycles through the source entries. rindex counts steps, and a merge counts as a
          // single step whatever its height.
          int index = rindex % slot.length;
          if (slot[index] instanceof com.tf.calc.doc.edit.MergedCellValue) {
            CellRange srange =
                ((com.tf.calc.doc.edit.MergedCellValue) slot[index]).range.copy();
            // start is the top row of the merge placed so that its bottom sits on x. For example,
            // a 3-row merge at x=12 spans rows 10..12, and the walk continues at row 9.
            int start = x - srange.getRowCount() + 1;
            // For a merge, only its top row is tested against the filter.
            if (skippingRange == null || !skippingRange.containsRows(start, start)
                || !document.isRowHidden(start)) {
              srange.moveTo(start, paste.firstCol);
              if (editModes[index] == null) {
                editModes[index] =
                    new PasteEditMode(activity, buildRangeData(document, srange));
              } else {
                CellRange limitRange = null;
                // When the merge reaches past the paste edge, limitRange is the merge cut back to
                // that edge. It is passed only for merge origins.
                if (srange.firstRow < paste.firstRow) {
                  limitRange = srange.copy();
                  limitRange.setStartRow(paste.firstRow);
                }
                // The value is written for every merge entry, but the paste-special edit runs only
                // for the entry marked as the merge origin.
                setCellValue(start, paste.firstCol, slot[index], values[rindex]);
                if (((com.tf.calc.doc.edit.MergedCellValue) slot[index]).mergeOrigin) {
                  // add paste special flags for the cell
                  editModes[index]
                      .run(buildPasteSpecialParam(document, srange, limitRange));
                }
              }
            }
            x = start - 1;
          } else {
            if (skippingRange == null || !skippingRange.containsRows(x, x)
                || !document.isRowHidden(x)) {
              CellRange srange = new CellRange(x, paste.firstCol, x, paste.firstCol);
              if (editModes[index] == null) {
                editModes[index] =
                    new PasteEditMode(activity, buildRangeData(document, srange));
              } else {
                setCellValue(x, paste.firstCol, slot[index], values[rindex]);
                editModes[index]
                    .run(buildPasteSpecialParam(document, srange, null));
              }
            }
            x = x - 1;
          }
          rindex++;
        }
        break;
      }
      case 2: {
        // Code 2 mirrors code 1, walking down from paste.firstRow. A merge is placed with its top
        // row at x.
        int x = paste.firstRow;
        PasteEditMode[] editModes = new PasteEditMode[slot.length];
        com.tf.cvcalc.doc.ActiveArea activeArea = document.autoFilter;
        CellRange skippingRange = null;
        if (activeArea != null) {
          CellRange ar = activeArea.getRange();
          if (ar.overlapsRows(paste.firstRow, paste.lastRow)) {
            skippingRange = ar;
          }
        }
        int rindex = 0;
        while (x <= paste.lastRow) {
          int index = rindex % slot.length;
          if (slot[index] instanceof com.tf.calc.doc.edit.MergedCellValue) {
            CellRange srange =
                ((com.tf.calc.doc.edit.MergedCellValue) slot[index]).range.copy();
            srange.moveTo(x, paste.firstCol);
            if (skippingRange == null || !skippingRange.containsRows(x, x)
                || !document.isRowHidden(x)) {
              if (editModes[index] == null) {
                editModes[index] =
                    new PasteEditMode(activity, buildRangeData(document, srange));
              } else {
                CellRange limitRange = null;
                // A merge that would run past the bottom of the line is cut back to paste.lastRow
                // for the paste-special edit.
                if (srange.lastRow > paste.lastRow) {
                  limitRange = srange.copy();
                  limitRange.setLastRow(paste.lastRow);
                }
                setCellValue(x, paste.firstCol, slot[index], values[rindex]);
                if (((com.tf.calc.doc.edit.MergedCellValue) slot[index]).mergeOrigin) {
                  // add paste special flags for the cell
                  editModes[index]
                      .run(buildPasteSpecialParam(document, srange, limitRange));
                }
              }
            }
            // Continue at the row after the placed merge; for example, a 2-row merge at row 7
            // moves x to 9.
            x = srange.firstRow + srange.getRowCount();
          } else {
            if (skippingRange == null || !skippingRange.containsRows(x, x)
                || !document.isRowHidden(x)) {
              CellRange srange = new CellRange(x, paste.firstCol, x, paste.firstCol);
              if (editModes[index] == null) {
                editModes[index] =
                    new PasteEditMode(activity, buildRangeData(document, srange));
              } else {
                setCellValue(x, paste.firstCol, slot[index], values[rindex]);
                editModes[index]
                    .run(buildPasteSpecialParam(document, srange, null));
              }
            }
            x = x + 1;
          }
          rindex++;
        }
        break;
      }
      case 3: {
        // Codes 3 and 4 walk across the columns of one row and apply no auto-filter skipping.
        int y1 = paste.firstCol;
        PasteEditMode[] editModes = new PasteEditMode[slot.length];
        while (y1 <= paste.lastCol) {
          int index = y % slot.length;
          if (slot[index] instanceof com.tf.calc.doc.edit.MergedCellValue) {
            CellRange srange =
                ((com.tf.calc.doc.edit.MergedCellValue) slot[index]).range.copy();
            srange.moveTo(paste.firstRow, y1);
            if (editModes[index] == null) {
              editModes[index] =
                  new PasteEditMode(activity, buildRangeData(document, srange));
            } else {
              CellRange limitRange = null;
              // A merge running past paste.lastCol is cut back to it for the paste-special edit.
              if (srange.lastCol > paste.lastCol) {
                limitRange = srange.copy();
                limitRange.setLastColumn(paste.lastCol);
              }
              setCellValue(paste.firstRow, y1, slot[index], values[y]);
              if (((com.tf.calc.doc.edit.MergedCellValue) slot[index]).mergeOrigin) {
                // add paste special flags for the cell
                editModes[index]
                    .run(buildPasteSpecialParam(document, srange, limitRange));
              }
            }
            // Continue at the column after the placed merge.
            y1 = srange.firstCol + srange.getColumnCount();
          } else {
            CellRange srange = new CellRange(paste.firstRow, y1, paste.firstRow, y1);
            if (editModes[index] == null) {
              editModes[index] =
                  new PasteEditMode(activity, buildRangeData(document, srange));
            } else {
              setCellValue(paste.firstRow, y1, slot[index], values[y]);
              editModes[index].run(buildPasteSpecialParam(document, srange, null));
            }
            y1 = y1 + 1;
          }
          y++;
        }
        break;
      }
      case 4: {
        // Code 4 walks left from the right end of the line.
        int y1 = paste.lastCol;
        PasteEditMode[] editModes = new PasteEditMode[slot.length];
        while (y1 >= paste.firstCol) {
          int index = y % slot.length;
          if (slot[index] instanceof com.tf.calc.doc.edit.MergedCellValue) {
            CellRange srange =
                ((com.tf.calc.doc.edit.MergedCellValue) slot[index]).range.copy();
            // Place the merge so its right edge sits on y1. For example, a 2-column merge at
            // column 6 covers columns 5..6, and the walk continues at 4.
            int start = y1 - srange.getColumnCount() + 1;
            srange.moveTo(paste.firstRow, start);
            if (editModes[index] == null) {
              editModes[index] =
                  new PasteEditMode(activity, buildRangeData(document, srange));
            } else {
              CellRange limitRange = null;
              // A merge reaching left of paste.firstCol is cut to start there for the
              // paste-special edit.
              if (srange.firstCol < paste.firstCol) {
                limitRange = srange.copy();
                limitRange.setStartCol(paste.firstCol);
              }
              setCellValue(paste.firstRow, start, slot[index], values[y]);
              if (((com.tf.calc.doc.edit.MergedCellValue) slot[index]).mergeOrigin) {
                // add paste special flags for the cell
                editModes[index]
                    .run(buildPasteSpecialParam(document, srange, limitRange));
              }
            }
            y1 = start - 1;
          } else {
            CellRange srange = new CellRange(paste.firstRow, y1, paste.firstRow, y1);
            if (editModes[index] == null) {
              editModes[index] =
                  new PasteEditMode(activity, buildRangeData(document, srange));
            } else {
              setCellValue(paste.firstRow, y1, slot[index], values[y]);
              editModes[index].run(buildPasteSpecialParam(document, srange, null));
            }
            y1 = y1 - 1;
          }
          y++;
        }
        break;
      }
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Clip data for a PasteEditMode: the sheet and a one-element range array, stored under two
   * attribute keys.
   */
  private static com.tf.thinkdroid.calc.edit.ccp.ClipData2 buildRangeData(
      SheetModel sheet, CellRange range) {
    com.tf.thinkdroid.calc.edit.ccp.ClipData2 pss =
        new com.tf.thinkdroid.calc.edit.ccp.ClipData2(2, 8);
    pss.setAttribute(2130706434, sheet);
    pss.setAttribute(2130706435, new CellRange[] {range});
    return pss;
  }

  /**
   * Paste options for one range: the sheet, the range as a one-element array, limitRanges (null
   * when no clipping is needed) and a PasteSpecialOptions with mode 4.
   */
  private static com.tf.thinkdroid.calc.edit.ccp.PasteOptions buildPasteSpecialParam(
      SheetModel model, CellRange range, CellRange limitRange) {
    com.tf.thinkdroid.calc.edit.ccp.PasteOptions pasteSpecialParam =
        new com.tf.thinkdroid.calc.edit.ccp.PasteOptions(false);
    pasteSpecialParam.setProperty("sheet", model);
    pasteSpecialParam
        .setProperty("ranges", new CellRange[] {range});
    pasteSpecialParam.setProperty("limitRanges", limitRange);
    com.tf.thinkdroid.calc.edit.ccp.PasteSpecialOptions specialMode =
        new com.tf.thinkdroid.calc.edit.ccp.PasteSpecialOptions();
    specialMode.mode = 4;
    pasteSpecialParam.setProperty("pasteSpecial", specialMode);

    return pasteSpecialParam;
  }

  /**
   * Set the value of a base range to the target cell.
   */
  private void setCellValue(int x, int y, Object value, Object slotValue) {
    // value is the source entry and slotValue the transformed result. A merged source is unwrapped
    // so the formula and rich-text branches read the inner value.
    value =
        (value instanceof com.tf.calc.doc.edit.MergedCellValue
            ? ((com.tf.calc.doc.edit.MergedCellValue) value).value
            : value);
    // A null result or a blank cell result writes nothing and leaves the target cell as it is.
    if (slotValue != null
        && (slotValue instanceof CVCell ? !((CVCell) slotValue).isBlank()
            : true)) {
      // For an array-formula result, if the sheet holds an array record at the result's own cell,
      // the whole array block is rebuilt at the new place. Otherwise the single formula is moved.
      if (slotValue instanceof com.tf.calc.doc.ArrayFormulaCell) {
        com.tf.cvcalc.doc.ArrayFormulas afmgr = document.getArrayFormulas();
        com.tf.calc.doc.ArrayFormulaCell afCell =
            ((com.tf.calc.doc.ArrayFormulaCell) slotValue);
        com.tf.calc.doc.ArrayFormulaCell originalCell =
            (com.tf.calc.doc.ArrayFormulaCell) value;
        int row = afCell.getRow();
        int col = afCell.getCol();
        com.tf.cvcalc.doc.ArrayFormulaRecord arrayRecord =
            afmgr.get(row, col);
        if (arrayRecord != null) {
          byte[] srcTokens = arrayRecord.tokens;
          CellRange srcRange = new CellRange();
          srcRange.setIntersection(baseRange, arrayRecord.range);
          // Only the cell at the top-left of the part of the array inside baseRange rebuilds the
          // block, so a multi-cell array is written once and not once per cell.
          if (srcRange.firstRow == row && srcRange.firstCol == col) {
            // For codes 2 and 3 the block lands at (x, y). For codes 1 and 4, the source sub-range
            // is stepped back by its own size at least once until it holds x (or y), and srcRange
            // moves by the same amount. For example, rows 10..11 with x=5 step to 8..9, then 6..7,
            // then 4..5, so srcRange moves up 6 rows.
            switch (direction) {
              case 2: // DOWN
              case 3: // RIGHT
                srcRange.moveTo(x, y);
                break;
              default: {
                CellRange paste = AutoFillHelper.getSourceSubRange(selection, count, direction);
                if (direction == 1) { // TOP
                  int s = paste.getRowCount();
                  IndexRange sh = new IndexRange(paste.firstRow, paste.lastRow);
                  do {
                    sh.start -= s;
                    sh.end -= s;
                  } while (!sh.contains(x, x));
                  srcRange.moveTo(srcRange.firstRow - paste.firstRow + sh.start, srcRange.firstCol);
                } else { // LEFT
                  int s = paste.getColumnCount();
                  IndexRange sh = new IndexRange(paste.firstCol, paste.lastCol);
                  do {
                    sh.start -= s;
                    sh.end -= s;
                  } while (!sh.contains(y, y));
                  srcRange.moveTo(srcRange.firstRow, srcRange.firstCol - paste.firstCol + sh.start);
                }
              }
              break;
            }
            // Copy the tokens so the stored record keeps its own references. The copy's references
            // are moved by the offsets y - col and x - row relative to the cell (row, col).
            byte[] shifted = new byte[srcTokens.length];
            System.arraycopy(srcTokens, 0, shifted, 0, srcTokens.length);
            FormulaEvaluator.moveReferences(document.getBook(), shifted, row,
                col, y - col, x - row, false);
            // The new array covers only the part of the moved block that lies inside the target
            // sub-range derived from baseRange.
            CellRange pasteRange = AutoFillHelper.getTargetSubRange(baseRange, count, direction);
            CellRange tgtRange = new CellRange();
            tgtRange.setIntersection(pasteRange, srcRange);
            com.tf.cvcalc.doc.ArrayFormulaRecord afmu = new com.tf.cvcalc.doc.ArrayFormulaRecord(
                document,
                tgtRange,
                shifted,
                arrayRecord.flags);
            afmgr.add(afmu);
            // Every cell of the new block gets the same array tokens, pointing at its top-left
            // cell. Each takes the original cell's cached result when present, else its computed
            // result, and keeps its current style.
            FormulaGenerator f = document.getBook().getCalcEngine().getGenerator();
            document.getBook();
            byte[] genf = f.createArrayTokens(tgtRange.firstRow, tgtRange.firstCol);
            for (int j = tgtRange.lastRow; j >= tgtRange.firstRow; j--) {
              for (int i = tgtRange.lastCol; i >= tgtRange.firstCol; i--) {
                if (originalCell.getCachedResult() != null) {
                  document.setFormula(j, i, genf,
                      originalCell.getCachedResult(), (byte) 0, document.getCellStyleIndex(j, i));
                } else {
                  document.setFormula(j, i, genf,
                      originalCell.getResult(), (byte) 0, document.getCellStyleIndex(j, i));
                }
              }
            }
            // Register the new record with the calc engine, then compute it.
            document.getCalcEngine().register(afmu);
            afmu.calculate(document.getBook());
          }
        } else {
          // Without an array record, the formula alone is copied to (x, y) with moved references.
          // It is then added as a formula cell and recalculated unless the workbook uses manual
          // calculation.
          byte[] fr = afCell.getTokens();
          byte[] frbuf = new byte[fr.length];
          System.arraycopy(fr, 0, frbuf, 0, fr.length);
          FormulaEvaluator.moveReferences(document.getBook(), frbuf, row,
              col, y - col, x - row, false);
          if (originalCell.getCachedResult() != null) {
            document.setFormula(x, y, frbuf,
                originalCell.getCachedResult(), (byte) 0, document.getCellStyleIndex(x, y));
          } else {
            document.setFormula(x, y, frbuf,
                originalCell.getResult(), (byte) 0, document.getCellStyleIndex(x, y));
          }
          ArrayFormulaCell five = document.getFormulaCell(x, y);
          document.addFormulaCell(five);
          if (!document.getDocument().getWorkbookSettings().isManualCalculation()) {
            five.recalculate(document.getBook());
          }
        }
      } else if (slotValue instanceof Number) {
        // value is double
        document.setCell(x, y, ((Number) slotValue).doubleValue(), document.getCellStyleIndex(x, y));
      } else {
        // Text goes through the book's string table. Rich-text runs from the source value are laid
        // over it when present, so the source entry must be a RichTextValue here.
        if (slotValue instanceof String) {
          String s1 = (String) slotValue;
          document.setCell(x, y, document.getBook().addString(s1),
              document.getCellStyleIndex(x, y));
          com.tf.calc.doc.edit.RichTextValue cv = (com.tf.calc.doc.edit.RichTextValue) value;
          if (cv.runs != null) {
            document.setCell(x, y, cv.runs);
          }
        } else if (slotValue instanceof Boolean) {
          // value is boolean
          document.setCell(x, y, ((Boolean) slotValue).booleanValue(),
              document.getCellStyleIndex(x, y));
        } else if (slotValue instanceof ErrorCodes) {
          // Error results are stored as the sheet's cell error code.
          ErrorCodes cv = (ErrorCodes) slotValue;
          document.setCell(x, y, ErrorCodes.toCellError(cv.getCode()), document.getCellStyleIndex(x, y));
        } else {
          // Any other result type is rejected.
          throw new IllegalArgumentException();
        }
      }
    }
  }

  /**
   * Collect cells and values in row-major order.
   */
  private void collectRowMajor(CellRange cr) {
    // Walk each column top to bottom. A merged cell adds one MergedCellValue and the row jumps to
    // the merge's last row, so each merge is taken once per column.
    Vector v = new Vector();
    Vector f = new Vector();
    int row = 0;
    int col = 0;
    for (col = cr.firstCol; col <= cr.lastCol; col++) {
      for (row = cr.firstRow; row <= cr.lastRow; row++) {
        if (hasContent(row, col)) {
          CellRange acr = document.mergedCells.getAt(row, col);
          if (isMergeOrigin(row, col)) { // merged and the origin
            addCell(v, f, row, col, acr, true); // merge-origin
          } else { // merged and not the origin
            addCell(v, f, row, col, acr, false); // non-merge-origin
          }
          row = acr.lastRow; // skip to the end of the merged range
        } else { // not merged
          addCell(v, f, row, col, null, false);
        }
      }
    }
    // After the loop, col is lastCol + 1, so there is one group per column; for example, columns
    // 2..4 give 3 groups.
    values = toValueGrid(v, col - cr.firstCol);
    formats = toFormatGrid(f, col - cr.firstCol);
  }

  /**
   * Like collectRowMajor, but each column is walked bottom to top. On a merge the row jumps to its
   * first row, so the next step lands just above it, and the origin test uses the merge's top row
   * in the current column.
   */
  private void collectRowMajorReverse(CellRange cr) {
    Vector v = new Vector();
    Vector f = new Vector();
    int row = 0;
    int col = 0;
    for (col = cr.firstCol; col <= cr.lastCol; col++) {
      for (row = cr.lastRow; row >= cr.firstRow; row--) {
        if (hasContent(row, col)) {
          CellRange acr = document.mergedCells.getAt(row, col);
          row = acr.firstRow;
          if (isMergeOrigin(row, col)) { // merged and the origin
            addCell(v, f, row, col, acr, true); // merge-origin
          } else { // merged and not the origin
            addCell(v, f, row, col, acr, false); // non-merge-origin
          }
        } else { // not merged
          addCell(v, f, row, col, null, false);
        }
      }
    }
    values = toValueGrid(v, col - cr.firstCol);
    formats = toFormatGrid(f, col - cr.firstCol);
  }

  /**
   * Collect cells and values in column-major order.
   */
  private void collectColumnMajor(CellRange cr) {
    // Walk each row left to right. On a merge the column jumps to its last column, so each merge
    // is taken once per row.
    Vector v = new Vector();
    Vector f = new Vector();
    int row = 0;
    int col = 0;
    for (row = cr.firstRow; row <= cr.lastRow; row++) {
      for (col = cr.firstCol; col <= cr.lastCol; col++) {
        if (hasContent(row, col)) {
          CellRange acr = document.mergedCells.getAt(row, col);
          if (isMergeOrigin(row, col)) { // merged and the origin
            addCell(v, f, row, col, acr, true); // merge-origin
          } else { // merged and not the origin
            addCell(v, f, row, col, acr, false); // non-merge-origin
          }
          col = acr.lastCol; // skip to the last column of the merged range
        } else { // not merged
          addCell(v, f, row, col, null, false);
        }
      }
    }
    // After the loop, row is lastRow + 1, giving one group per row of cr.
    values = toValueGrid(v, row - cr.firstRow);
    formats = toFormatGrid(f, row - cr.firstRow);
  }

  /**
   * Row-by-row mirror of collectColumnMajor, walking right to left. On a merge the column jumps to
   * its first column, so the next step lands just left of it.
   */
  private void collectColumnMajorReverse(CellRange cr) {
    Vector v = new Vector();
    Vector f = new Vector();
    int row = 0;
    int col = 0;
    for (row = cr.firstRow; row <= cr.lastRow; row++) {
      for (col = cr.lastCol; col >= cr.firstCol; col--) {
        if (hasContent(row, col)) {
          CellRange acr = document.mergedCells.getAt(row, col);
          col = acr.firstCol;
          if (isMergeOrigin(row, col)) { // merged and the origin
            addCell(v, f, row, col, acr, true); // merge-origin
          } else { // merged and not the origin
            addCell(v, f, row, col, acr, false); // non-merge-origin
          }
        } else { // not merged
          addCell(v, f, row, col, null, false);
        }
      }
    }
    values = toValueGrid(v, row - cr.firstRow);
    formats = toFormatGrid(f, row - cr.firstRow);
  }

  /**
   * Return true if the cell lies in a merged range.
   */
  private boolean hasContent(int x, int y) {
    // Tests only whether (x, y) lies in a merged range. Unmerged cells return false whether they
    // hold data or not.
    return document.isMergedCell(x, y);
  }

  /**
   * Return true if the cell is the origin cell in the merged range.
   */
  private boolean isMergeOrigin(int x, int y) {
    // The origin is the merge's top-left cell. The cell must lie in a merge, which every caller
    // checks first through hasContent.
    CellRange cr = document.mergedCells.getAt(x, y);
    int mergeX = cr.firstRow;
    short mergeY = cr.firstCol;
    return mergeX == x && mergeY == y;
  }

  /**
   * Get the format type of a cell.
   *
   * @param thiscell
   *          cell
   * @return format type
   */
  private int getFormatType(CVCell thiscell) {
    // A zero number format index yields 2 at once. Otherwise the format text is checked as a
    // prefix of the date format strings (7), then of the time format strings (8), falling back to
    // 2.
    short thisXF = document.getCellFormatByIndex(thiscell.getXfIndex()).numberFormatIndex;
    if (thisXF != 0) {
      String s = document.getBook().formats.getEntry(thisXF).toString();
      DateFormatSymbols dfs = DateFormatSymbolsProvider.getSymbols();
      String[] datetimeFormat = dfs.dateFormatStrings;
      for (int i = 0; i < datetimeFormat.length; i++) {
        if (datetimeFormat[i].startsWith(s)) {
          return 7;
        }
      }
      datetimeFormat = dfs.timeFormatStrings;
      for (int i = 0; i < datetimeFormat.length; i++) {
        if (datetimeFormat[i].startsWith(s)) {
          return 8;
        }
      }
      return 2;
    }
    return 2;
  }

  /**
   * Add the value and format of a cell or a merged range to the vectors.
   */
  private void addCell(Vector v, Vector f, int x, int y, CellRange cr, boolean mergeOrigin) {
    Object cell;
    // For a merged cell, the value is read with the sheet's type tests and wrapped with the merge
    // range and origin flag. A blank or empty cell still adds an entry, with a null value.
    if (cr != null) {
      CVCell acell = document.getCellData(x, y);
      if (acell.isBlank() || acell.isEmpty()) {
        cell = null;
      } else {
        if (acell.isFormula()) {
          cell =
              document.getFormulaCell(x,
                  y);
        } else if (acell.isNumber()) {
          cell = new Double(document.getNumberValue(x, y));
        } else if (acell.isBoolean()) {
          cell = (Boolean) document.getValue(x, y);
        } else if (acell.isText()) {
          String stringValue = document.getCellText(x, y);
          ShortPair fontSegs[] = document.getTextRuns(x, y);
          cell = new com.tf.calc.doc.edit.RichTextValue(stringValue, fontSegs);
        } else if (acell.isError()) {
          cell = ErrorCodes.getErrorValue(document.getErrorValue(x, y));
        } else {
          cell = null;
        }
      }
      com.tf.calc.doc.edit.MergedCellValue mergedCell =
          new com.tf.calc.doc.edit.MergedCellValue(cell, cr, mergeOrigin);
      // The numeric format kind comes from getCell, separately from the data read above. Other
      // values take their format from the factory, given the unwrapped value.
      CVCell acell2 = document.getCell(x, y);
      com.tf.calc.doc.edit.FillItem format;
      if (acell2.isNumber()) {
        int type = getFormatType(acell2);
        format = new com.tf.calc.doc.edit.FillItem(type, null);
      } else {
        format = com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, cell);
      }
      v.addElement(mergedCell);
      // Wrapping the format with the merge range keeps formats parallel to values, one entry each.
      f.addElement(new com.tf.calc.doc.edit.RangeFillItem(format, mergedCell.range));
    } else {
      // Unmerged cells add one value and one format each. A cell that matches none of the type
      // tests adds neither.
      CVCell acell = document.getCellData(x, y);
      if (acell.isBlank() || acell.isEmpty()) {
        v.addElement(null);
        f.addElement(com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, null));
      } else if (acell.isFormula()) {
        com.tf.calc.doc.ArrayFormulaCell fCell =
            document.getFormulaCell(
                x, y);
        v.addElement(fCell);
        f.addElement(com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, fCell));
      } else if (acell.isNumber()) {
        v.addElement(new Double(document.getNumberValue(x, y)));
        int type = getFormatType(acell);
        f.addElement(new com.tf.calc.doc.edit.FillItem(type, null));
      } else if (acell.isBoolean()) {
        Boolean b = (Boolean) document.getValue(x, y);
        v.addElement(b);
        f.addElement(com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, b));
      } else if (acell.isText()) {
        String stringValue = document.getCellText(x, y);
        ShortPair fontSegs[] = document.getTextRuns(x, y);
        v.addElement(new com.tf.calc.doc.edit.RichTextValue(stringValue, fontSegs));
        f.addElement(com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, stringValue));
      } else if (acell.isError()) {
        ErrorCodes errorCode = ErrorCodes.getErrorValue(document.getErrorValue(x, y));
        v.addElement(errorCode);
        f.addElement(com.tf.calc.doc.edit.ValueFormatFactory.create(transformer, errorCode));
      }
    }
  }

  /**
   * Converts the source value vector to a 2D array of size groups, each holding an equal
   * share of consecutive elements.
   */
  private static Object[][] toValueGrid(Vector src, int size) {
    // Integer division: each group takes src.size()/size consecutive elements, and any remainder
    // is dropped. For example, 6 elements in 2 groups give result[0] = elements 0..2 and result[1]
    // = 3..5. The split matches the walk only when each column or row added the same count.
    int columns = src.size() / size;
    Object[][] result = new Object[size][columns];
    for (int c = 0, ndx = 0; c < size; c++) {
      for (int r = 0; r < columns; r++, ndx++) {
        result[c][r] = src.elementAt(ndx);
      }
    }
    return result;
  }

  /**
   * Converts the source format vector to a 2D array.
   *
   * @see #toValueGrid
   */
  private static com.tf.calc.doc.edit.FillItem[][] toFormatGrid(Vector src, int size) {
    // Same split as toValueGrid, so formats[g][i] lines up with values[g][i].
    int columns = src.size() / size;
    com.tf.calc.doc.edit.FillItem[][] result =
        new com.tf.calc.doc.edit.FillItem[size][columns];
    for (int c = 0, ndx = 0; c < size; c++) {
      for (int r = 0; r < columns; r++, ndx++) {
        result[c][r] = (com.tf.calc.doc.edit.FillItem) src.elementAt(ndx);
      }
    }
    return result;
  }
}
