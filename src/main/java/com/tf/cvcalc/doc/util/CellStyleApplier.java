/*
 * Applies a batch of recorded format changes (alignment, fill, protection flags, borders, number
 * format and font) to cell ranges of one sheet. The set* methods only store values and their
 * has-flags in fields. applyToSelection, applySelection, applyRanges or applyRange then walk the
 * ranges. For each cell, row record or column record they touch, they clone its current
 * CellFormat, pass the clone through applyFormat and intern it in the workbook's format table,
 * writing the returned index back only where it differs. Whole-row, whole-column and whole-sheet
 * ranges go through row and column records plus existing cells, other ranges cell by cell; with
 * borders set, neighbouring sides facing the range are reset and rich-text run fonts are rebuilt.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatModifier;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;
import com.tf.spreadsheet.doc.format.NumberFormatTypes;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * The setters change no cell; the sheet is modified only when one of the apply methods runs, and
 * it uses whatever settings are held at that moment.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellStyleApplier implements CellFormatModifier, IndexedColorConstants, Cloneable {
   /**
    * The sheet every apply method reads and writes; the constructor also takes the workbook's
    * format tables and the column model from it.
    */
   public SheetModel sheet = null;
   /**
    * Workbook cell format table; every apply path compares the index addFormat returns with the
    * old index and writes only when they differ.
    */
   private CellFormatTable styleTable = null;
   private FormatUtil cellFormats = null;
   /**
    * Column records of the sheet; the entire-row path reads their first and last column to size
    * each row's scan.
    */
   private ColumnModel rowTable = null;
   /**
    * Gate for every alignment field below; inside applyFormat each has-flag then decides whether
    * its paired value is written.
    */
   private boolean hasAlignment = false;
   private boolean hasHorizontal = false;
   private int horizontalAlign = 0;
   private boolean hasWrap = false;
   private byte wrapMode = 0;
   private boolean hasIndent = false;
   private int indentValue = 0;
   private boolean hasVAlign = false;
   private boolean vAlign = false;
   private boolean hasRotation = false;
   private boolean rotation = false;
   private boolean hasShrink = false;
   private boolean shrink = false;
   private boolean hasTextFlags = false;
   private short textFlags = 0;
   /**
    * When non-zero, the wrap setting adds this step to the cell's current value instead of writing
    * wrapMode outright.
    */
   private byte wrapOffset = 0;
   private boolean hasRotationOffset = false;
   private int rotationOffset = 0;
   private boolean hasTextDir = false;
   private boolean hasTextDirDefault = false;
   private byte textDirDefault = 0;
   private boolean hasTextDirValue = false;
   private byte textDirValue = 0;
   private boolean hasTextDirOverride = false;
   private byte textDirOverride = 0;
   private boolean hasEdges = false;
   private boolean edgeLeft = false;
   private boolean edgeRight = false;
   private boolean edgeTop = false;
   private boolean edgeBottom = false;
   /**
    * Set by setBorderStyles; enables the border block of applyFormat and every neighbour-edge
    * reset pass.
    */
   private boolean rowStyleSet = false;
   private boolean hasInnerH = false;
   private byte innerHStyle = 0;
   private byte innerHColor = 0;
   private boolean hasInnerV = false;
   private byte innerVStyle = 0;
   private byte innerVColor = 0;
   private boolean hasDiagonal = false;
   private byte diagStyle = 0;
   private byte diagColor = 0;
   private boolean hasDiagFlag = false;
   private byte diagFlag = 0;
   /**
    * Outer border pairs, each guarded by the flag before it; applyFormat writes applyBorders/top*
    * to the left side, hasBottom/bottom* to the top, hasLeft/left* to the right and
    * hasRight/right* to the bottom.
    */
   public boolean applyBorders = false;
   public byte topStyle = 0;
   public byte topColor = 0;
   public boolean hasBottom = false;
   public byte bottomStyle = 0;
   public byte bottomColor = 0;
   public boolean hasLeft = false;
   public byte leftStyle = 0;
   public byte leftColor = 0;
   public boolean hasRight = false;
   public byte rightStyle = 0;
   public byte rightColor = 0;
   /**
    * Switches, all on by default and set together by setApplyAll, that gate the neighbour resets:
    * applyRowStyles the column to the left, applyColStyles the row above, applyRowBorders the
    * column to the right, applyColBorders the row below.
    */
   public boolean applyRowStyles = true;
   public boolean applyColStyles = true;
   public boolean applyRowBorders = true;
   public boolean applyColBorders = true;
   private boolean hasNumFormat = false;
   private short numFormatId = 0;
   private boolean hasFont = false;
   private boolean hasFontBold = false;
   private byte fontBoldValue = 0;
   private boolean hasFontName = false;
   private String fontName = null;
   private boolean hasFontSize = false;
   private float fontSize = 0.0F;
   /**
    * Zero writes fontSize outright; a positive value steps the size up and a negative one steps it
    * down in applyFormat.
    */
   private byte fontSizeMode = 0;
   private boolean hasUnderline = false;
   private byte underlineValue = 0;
   private boolean hasItalic = false;
   private boolean italicFlag = false;
   private boolean hasStrike = false;
   private boolean strikeFlag = false;
   private boolean hasFontColor = false;
   private boolean fontColorFlag = false;
   private boolean hasEffects = false;
   private boolean firstEffect = false;
   private boolean secondEffect = false;
   private boolean enabled = true;
   /**
    * True when the sheet's autoFilter area was active at construction; the apply loops then skip
    * rows the sheet reports hidden.
    */
   private boolean skipLocked = false;
   private boolean hasLocked = false;
   /**
    * When set, size steps are whole points (size plus or minus one, truncated) instead of moves
    * along NumberFormatTypes.FONT_SIZES.
    */
   private boolean reverseSteps = false;
   /**
    * Value written to cf.locked when hasLocked is set.
    */
   private boolean indentLevel;
   /**
    * Recomputed by applyStyleToBlock only while hasWrap is set and otherwise keeps its last value;
    * the whole-row and whole-column paths never recompute it.
    */
   private boolean allMatch;

   /**
    * The autoFilter state is read once here, so later changes to that filter are not seen by this
    * instance.
    */
   public CellStyleApplier(SheetModel sheet) {
      this.sheet = sheet;
      ActiveArea activeArea = this.sheet.autoFilter;
      if (activeArea != null) {
         this.skipLocked = activeArea.isActive();
      }

      // The cast requires the sheet's workbook to be a Workbook2.
      Workbook2 workbook = (Workbook2)this.sheet.getWorkbook();
      this.styleTable = workbook.cellFormats;
      this.cellFormats = workbook.formats;
      this.rowTable = this.sheet.getColumnModel();
   }

   public final void applyToSelection() {
      this.applySelection(this.sheet.getSelection());
   }

   public final void applySelection(SelectionRange selection) {
      this.applyRanges(selection.getRanges());
   }

   /**
    * Ranges are handled in array order, each seeing the formats written for earlier ones; on an
    * overlap, relative settings such as a wrap offset or a size step are applied once per range.
    */
   public final void applyRanges(CellRange[] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         this.applyRange(ranges[i]);
      }

   }

   /**
    * Picks one path by the range's shape, tested in this order: a tall block ending on the last
    * row, the whole sheet, whole rows, whole columns, and otherwise a plain block; after the shape
    * path, merged regions inside a whole-row or whole-column range are styled as blocks.
    */
   public final void applyRange(CellRange range) {
      SheetModel baseSheet = this.sheet;
      // A block reaching down to the sheet's row limit from its lower half is styled through the
      // column formats; the cells above it are pinned to their current style first.
      if (range.firstRow != 0 && range.lastRow == baseSheet.getMaxRow() && range.firstRow <= baseSheet.getMaxRow() / 2 + 1) {
         // With getMaxRow() of 1000, rows 400 to 1000 take this path because 400 is at most 501;
         // rows 600 to 1000 fall to the later tests. 'above' spans rows 0 to firstRow-1 over the
         // same columns.
         CellRange above = new CellRange(0, range.firstCol, range.firstRow - 1, range.lastCol);
         int firstRow = above.firstRow;
         short firstCol = above.firstCol;
         int row = above.lastRow;
         short lastCol = above.lastCol;

         // Scans bottom-up and right-to-left; only positions without a cell record get one,
         // holding the index getCellStyleIndex reports now, and hidden rows are passed over when
         // skipLocked is set.
         for(; row >= firstRow; --row) {
            if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
               for(int col = lastCol; col >= firstCol; --col) {
                  if (!this.sheet.hasCell(row, col, false)) {
                     this.sheet.setCell(row, col, this.sheet.getCellStyleIndex(row, col));
                  }
               }
            }
         }

         // Resets the sides of neighbouring cells that face the pinned block, the same pass
         // applyStyleToBlock runs after a plain block.
         if (this.rowStyleSet) {
            this.applyEdgeStyles(above);
         }

         short spanFirstCol = range.firstCol;
         short spanLastCol = range.lastCol;
         // The new column format starts from a clone of the sheet default with all four edge flags
         // false, so from the border settings only the between-columns and between-rows pairs
         // reach it.
         CellFormat cf = (CellFormat)this.sheet.getWorkbook().cellFormats.get(this.sheet.getDefaultCellFormatIndex()).clone();
         this.applyFormat(cf, false, false, false, false);
         this.applyStyleToSpan(spanFirstCol, spanLastCol, (short)this.styleTable.addFormat(cf));
         // Resets the facing side of the columns just left and right of the range, on their column
         // records and on every used row.
         if (this.rowStyleSet) {
            this.applyEdgeBorders(range);
         }

         // Existing cells inside the range are restyled one at a time afterwards.
         this.applyStyleToRowRange(range);
      } else if ((range.isEntireRow(this.sheet.getBook()) && range.isEntireColumn(this.sheet.getBook()))) {
         // Rows are bounded by the sheet's used rows, not by the range, since the range covers
         // every row.
         int firstRow = this.sheet.getFirstRow();
         int lastRow = this.sheet.getLastRow();
         short firstCol = range.firstCol;
         short lastCol = range.lastCol;
         CellFormat cf = (CellFormat)this.sheet.getWorkbook().cellFormats.get(this.sheet.getDefaultCellFormatIndex()).clone();
         this.applyFormat(cf, false, false, false, false);
         short styleIndex = (short)this.styleTable.addFormat(cf);
         this.applyStyleToSpan(firstCol, lastCol, styleIndex);

         // Only rows that have a record are visited; each gets its row style updated first and
         // then every column of the span restyled through applyCellStyle.
         for(int row = lastRow; row >= firstRow; --row) {
            RowInfo rowInfo = this.sheet.getRow(row);
            if ((!this.skipLocked || rowInfo == null || !rowInfo.isHidden()) && rowInfo != null) {
               this.applyRowBorders(row, row == firstRow, row == lastRow);

               for(int col = lastCol; col >= firstCol; --col) {
                  this.applyCellStyle(row, col, firstCol, lastCol);
               }
            }
         }

         if (this.rowStyleSet) {
            this.applyEdgeBorders(range);
         }

         // The new format also becomes the sheet's default index; the clone above was taken from
         // the previous default.
         this.sheet.setDefaultCellFormatIndex(styleIndex);
         this.applyStyleToRowRange(range);
      } else if (range.isEntireRow(this.sheet.getBook())) {
         int firstRow = range.firstRow;
         int lastRow = range.lastRow;

         for(int row = lastRow; row >= firstRow; --row) {
            if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
               boolean isFirstRow = row == firstRow;
               boolean isLastRow = row == lastRow;
               // Read before applyRowBorders, which may create the row record, so it tells whether
               // the row had its own record on entry.
               boolean rowUndefined = this.sheet.getRow(row) == null;
               this.applyRowBorders(row, isFirstRow, isLastRow);
               int startCol;
               int endCol;
               RowInfo rowInfo = this.sheet.getRow(row);
               // Scans from the smaller first column to the larger last column of the column
               // records and the row's cells. Example: column records 2 to 5 and row cells 4 to 9
               // give columns 9 down to 2; a row without cells scans only the column-record span.
               if (rowInfo != null && rowInfo.getCellCount() != 0) {
                  startCol = Math.min(Math.max(0, this.rowTable.getFirstCol()), rowInfo.getFirstCol());
                  endCol = Math.max(this.rowTable.getLastCol(), rowInfo.getLastCol());
               } else {
                  startCol = Math.max(0, this.rowTable.getFirstCol());
                  endCol = this.rowTable.getLastCol();
               }

               for(int col = endCol; col >= startCol; --col) {
                  short cellStyle = this.sheet.getCellStyleIndex(row, col);
                  CellFormat current;
                  // Base format: an existing cell uses its own. A missing cell uses the row style
                  // when the row had a record or the column's format index is 0, and only when
                  // borders are set, since applyRowBorders already ran the change on that row
                  // style. Otherwise the cell starts from its column's style.
                  if (!this.sheet.hasCell(row, col, false)) {
                     if (!rowUndefined || this.sheet.getColumnFormatIndex(col) == 0) {
                        if (!this.rowStyleSet) {
                           continue;
                        }

                        current = this.sheet.getCellFormatByIndex(this.sheet.getRowStyle(row));
                     } else {
                        current = this.sheet.getCellFormatByIndex(this.sheet.getColumnStyle(col));
                     }
                  } else {
                     current = this.sheet.getCellFormatByIndex(cellStyle);
                  }

                  // Formats whose isMerged() reports true are left as they are.
                  if (!current.isMerged()) {
                     CellFormat cf = (CellFormat)current.clone();
                     // Column edges are only column 0 and the sheet's last column, so between
                     // scanned cells the between-columns pair is used; row edges come from the
                     // range's first and last row.
                     this.applyFormat(cf, col == 0, isFirstRow, col == this.sheet.getLimits().getMaxCol(), isLastRow);
                     short styleIndex = (short)this.styleTable.addFormat(cf);
                     if (styleIndex == cellStyle) {
                        // (q(row, col) left out: nothing in the tree settles it; the cell keeps the index it has)
                     } else {
                        this.sheet.setCell(row, col, styleIndex);
                     }
                  }
               }
            }
         }

         if (this.rowStyleSet) {
            int startRow;
            if (this.hasBottom && this.applyColStyles) {
               // When the range's top side is set, the row above gets its bottom side reset to
               // colour 56 and style 0, on its row style and on each column of its record; cells
               // that exist are updated in place and missing ones are created.
               startRow = range.firstRow - 1;
               if (startRow >= 0) {
                  RowInfo ri = this.sheet.getOrCreateRow(startRow);
                  short rowStyle = this.sheet.getRowStyle(startRow);
                  CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(rowStyle).clone();
                  cf.bottomColor = 56;
                  cf.bottomStyle = 0;
                  short s = (short)this.styleTable.addFormat(cf);
                  if (rowStyle != s) {
                     ri.setStyleIndex(s);
                     if (s != this.sheet.getDefaultCellFormatIndex()) {
                        ri.setFormatted(true);
                     }
                  }

                  short firstCol = (short)ri.getFirstCol();
                  short lastCol = (short)ri.getLastCol();

                  for(int col = firstCol; col <= lastCol; ++col) {
                     short styleIndex = this.sheet.getCellStyleIndex(startRow, col);
                     cf = (CellFormat)this.sheet.getCellFormatByIndex(styleIndex).clone();
                     cf.bottomColor = 56;
                     cf.bottomStyle = 0;
                     s = (short)this.styleTable.addFormat(cf);
                     if (s != styleIndex) {
                        if (ri.getCell(col) == null) {
                           this.sheet.setCell(startRow, col, s);
                        } else {
                           CVCell cell = ri.getCell(col);
                           this.sheet.getWorkbook();
                           cell.setStyleIndex(s);
                        }
                     }
                  }
               }
            }

            if (this.hasRight && this.applyColBorders) {
               // Mirror of the step above: when the range's bottom side is set, the row below gets
               // its top side reset, within the sheet's row limit.
               startRow = range.lastRow + 1;
               if (startRow <= this.sheet.getLimits().getMaxRow()) {
                  RowInfo ri = this.sheet.getOrCreateRow(startRow);
                  short rowStyle = this.sheet.getRowStyle(startRow);
                  CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(rowStyle).clone();
                  cf.topColor = 56;
                  cf.topStyle = 0;
                  short s = (short)this.styleTable.addFormat(cf);
                  if (rowStyle != s) {
                     ri.setStyleIndex(s);
                     if (s != this.sheet.getDefaultCellFormatIndex()) {
                        ri.setFormatted(true);
                     }
                  }

                  short firstCol = (short)ri.getFirstCol();
                  short lastCol = (short)ri.getLastCol();

                  for(int col = firstCol; col <= lastCol; ++col) {
                     short styleIndex = this.sheet.getCellStyleIndex(startRow, col);
                     cf = (CellFormat)this.sheet.getCellFormatByIndex(styleIndex).clone();
                     cf.topColor = 56;
                     cf.topStyle = 0;
                     s = (short)this.styleTable.addFormat(cf);
                     if (s != styleIndex) {
                        if (ri.getCell(col) == null) {
                           this.sheet.setCell(startRow, col, s);
                        } else {
                           CVCell cell = ri.getCell(col);
                           this.sheet.getWorkbook();
                           cell.setStyleIndex(s);
                        }
                     }
                  }
               }
            }
         }

         // Runs over the existing cells in the range again, one cell at a time, which also
         // rebuilds the fonts of any rich-text runs.
         this.applyStyleToRowRange(range);
      } else if (range.isEntireColumn(this.sheet.getBook())) {
         // Same as the whole-sheet path but leaves row styles and the sheet default index alone.
         int firstRow = this.sheet.getFirstRow();
         int lastRow = this.sheet.getLastRow();
         short firstCol = range.firstCol;
         short lastCol = range.lastCol;
         CellFormat cf = (CellFormat)this.sheet.getWorkbook().cellFormats.get(this.sheet.getDefaultCellFormatIndex()).clone();
         this.applyFormat(cf, false, false, false, false);
         short styleIndex = (short)this.styleTable.addFormat(cf);
         this.applyStyleToSpan(firstCol, lastCol, styleIndex);

         for(int row = lastRow; row >= firstRow; --row) {
            RowInfo ri = this.sheet.getRow(row);
            // Rows without a record are not visited.
            if ((!this.skipLocked || ri == null || !ri.isHidden()) && ri != null) {
               for(int col = lastCol; col >= firstCol; --col) {
                  this.applyCellStyle(row, col, firstCol, lastCol);
               }
            }
         }

         if (this.rowStyleSet) {
            this.applyEdgeBorders(range);
         }

         this.applyStyleToRowRange(range);
      } else {
         // Any other shape is styled cell by cell, with the range's own bounds as edges.
         this.applyStyleToBlock(range);
      }

      // The regions taken from sheet.mergedCells that overlap the range, and are not whole rows or
      // columns themselves, are restyled as blocks so their cells get block edge flags.
      if ((range.isEntireRow(this.sheet.getBook()) && range.isEntireColumn(this.sheet.getBook())) || range.isEntireRow(this.sheet.getBook()) || range.isEntireColumn(this.sheet.getBook())) {
         CellRange[] ranges = this.sheet.mergedCells.subsetOverlapping(range).findOverlapping(range);
         if (ranges != null) {
            for(int i = 0; i < ranges.length; ++i) {
               if (!ranges[i].isEntireRow(this.sheet.getBook()) && !ranges[i].isEntireColumn(this.sheet.getBook())) {
                  this.applyStyleToBlock(ranges[i]);
               }
            }
         }
      }

   }

   /**
    * Updates one row's style record with both column edge flags false; with the between-columns
    * pair set, the row style's left and right sides both take that pair, and its top or bottom
    * takes an outer pair only on the range's first or last row.
    */
   private void applyRowBorders(int row, boolean isFirstRow, boolean isLastRow) {
      RowInfo ri = this.sheet.getRow(row);
      short rowStyle = this.sheet.getRowStyle(row);
      CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(rowStyle).clone();
      this.applyFormat(cf, false, isFirstRow, false, isLastRow);
      short s = (short)this.styleTable.addFormat(cf);
      // A row record is created only when the style index changes; it is marked formatted unless
      // the new index equals the sheet default.
      if (rowStyle != s) {
         ri = this.sheet.getOrCreateRow(row);
         ri.setStyleIndex(s);
         if (s != this.sheet.getDefaultCellFormatIndex()) {
            ri.setFormatted(true);
         }
      }

   }

   /**
    * Unlike applyEdgeStyles, which stays within the range's rows, this also restyles the
    * neighbouring column's record and scans every used row of the sheet.
    */
   private void applyEdgeBorders(CellRange range) {
      if (this.applyBorders && this.applyRowStyles) {
         int col = range.firstCol - 1;
         if (col >= 0) {
            ColumnInfo ci = this.sheet.getColumnModel().getColumnInfo(col);
            short styleIndex = this.sheet.getColumnStyle(col);
            CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(styleIndex).clone();
            cf.rightColor = 56;
            cf.rightStyle = 0;
            short s = (short)this.styleTable.addFormat(cf);
            if (styleIndex != s) {
               ci.setStyleIndex(s);
            }

            // Cells are written, and created where missing, only when the reset changes their
            // index.
            int firstRow = this.sheet.getFirstRow();
            int lastRow = this.sheet.getLastRow();

            for(int row = firstRow; row <= lastRow; ++row) {
               if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
                  short cellStyle = this.sheet.getCellStyleIndex(row, col);
                  cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
                  cf.rightColor = 56;
                  cf.rightStyle = 0;
                  short newStyle = (short)this.styleTable.addFormat(cf);
                  if (newStyle != cellStyle) {
                     this.sheet.setCell(row, col, newStyle);
                  }
               }
            }
         }
      }

      if (this.hasLeft && this.applyRowBorders) {
         int col = range.lastCol + 1;
         if (col <= this.sheet.getLimits().getMaxCol()) {
            ColumnInfo ci = this.sheet.getColumnModel().getColumnInfo(col);
            short styleIndex = this.sheet.getColumnStyle(col);
            CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(styleIndex).clone();
            cf.leftColor = 56;
            cf.leftStyle = 0;
            short s = (short)this.styleTable.addFormat(cf);
            if (styleIndex != s) {
               ci.setStyleIndex(s);
            }

            int firstRow = this.sheet.getFirstRow();
            int lastRow = this.sheet.getLastRow();

            for(int row = firstRow; row <= lastRow; ++row) {
               if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
                  short cellStyle = this.sheet.getCellStyleIndex(row, col);
                  cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
                  cf.leftColor = 56;
                  cf.leftStyle = 0;
                  short newStyle = (short)this.styleTable.addFormat(cf);
                  if (newStyle != cellStyle) {
                     this.sheet.setCell(row, col, newStyle);
                  }
               }
            }
         }
      }

   }

   /**
    * Column edges come from the span passed in and row edges from row 0 and the sheet's last row,
    * since the caller's range covers every row. Example: span 3 to 5 makes column 3 the first,
    * column 5 the last and column 4 an inner column.
    */
   private void applyCellStyle(int row, int col, int startColumn, int endColumn) {
      short cellStyle = this.sheet.getCellStyleIndex(row, col);
      CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
      this.applyFormat(cf, col == startColumn, row == 0, col == endColumn, row == this.sheet.getLimits().getMaxRow());
      short s = (short)this.styleTable.addFormat(cf);
      if (cellStyle != s) {
         this.sheet.setCell(row, col, s);
      }

   }

   /**
    * Example: span 3 to 10 with one column record 5 to 6 that is also the model's last column.
    * Columns 3 and 4 find no record; at 5, a new record 3 to 4 with styleIndex is added, record 5
    * to 6 is restyled from its own format, and start becomes 7. The loop stops past column 6, and
    * record 7 to 10 is added after it.
    */
   private void applyStyleToSpan(int startCol, int endCol, short styleIndex) {
      ColumnModel ci = this.sheet.getColumnModel();
      // A record that starts left of startCol leads to a request for a record from startCol to
      // that record's end, so the walk below begins at startCol; the same is done past endCol.
      ColumnInfo c1 = ci.getColumnInfo(startCol);
      if (c1 != null && c1.getFirstIndex() < startCol) {
         ci.getOrCreate(startCol, c1.getLastIndex());
      }

      ColumnInfo c2 = ci.getColumnInfo(endCol);
      if (c2 != null && c2.getLastIndex() > endCol) {
         ci.getOrCreate(endCol + 1, c2.getLastIndex());
      }

      int columnCount = ci.getLastCol();
      int start = startCol;

      for(int col = startCol; col <= endCol && col <= columnCount; ++col) {
         ColumnInfo ic = ci.getColumnInfo(col);
         if (ic != null) {
            // columns without their own record before this one get a new record with the new style
            if (ic.getFirstIndex() > start) {
               ci.addColumn(new ColumnInfo(start, ic.getFirstIndex() - 1, ci.defaultWidth, (short)0, styleIndex));
            }

            // Existing records keep their own format as the base; a record's edge flags are true
            // only where its boundary meets an end of the span.
            CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(ic.getStyleIndex()).clone();
            this.applyFormat(cf, ic.getFirstIndex() == startCol, false, ic.getLastIndex() == endCol, false);
            ic.setStyleIndex((short)this.styleTable.addFormat(cf));
            // Jumps to the record's last column so a multi-column record is restyled once.
            col = ic.getLastIndex();
            start = col + 1;
         }
      }

      // Columns past the last record, or past the model's last column, get one new record carrying
      // styleIndex.
      if (start <= endCol) {
         ci.addColumn(new ColumnInfo(start, endCol, ci.defaultWidth, (short)0, styleIndex));
      }

   }

   /**
    * Styles a rectangular block cell by cell and then resets the facing sides of its neighbours
    * when borders were set.
    */
   private final void applyStyleToBlock(CellRange range) {
      int startRow = range.firstRow;
      int startCol = range.firstCol;
      int endRow = range.lastRow;
      int endCol = range.lastCol;

      // allMatch stays true only if every cell's attributes, masked with 0x3f800000, equal
      // 33554432; applyFormat hands the result to setCellStyleIndex for every cell of the block.
      if (this.hasWrap) {
         this.allMatch = true;

         for(int row = endRow; row >= startRow; --row) {
            for(int col = endCol; col >= startCol; --col) {
               short styleIndex = this.sheet.getCellStyleIndex(row, col);
               CellFormat cell = this.sheet.getCellFormatByIndex(styleIndex);
               this.allMatch = (cell.attributes & 0x3f800000) == 33554432 & this.allMatch;
            }
         }
      }

      this.applyStyleWithRuns(startRow, endRow, startCol, endCol);
      if (this.rowStyleSet) {
         this.applyEdgeStyles(range);
      }

   }

   private final void applyStyleWithRuns(int startRow, int endRow, int startCol, int endCol) {
      // (L(startRow, endRow) left out: nothing in the tree settles what it does before the cells change)
      CellFont df = null;

      // Walks bottom-up and right-to-left; edge flags come from the bounds passed in, so a call
      // for one cell marks it as first and last in both directions.
      for(int row = endRow; row >= startRow; --row) {
         if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
            for(int col = endCol; col >= startCol; --col) {
               boolean isFirstCol = col == startCol;
               boolean isFirstRow = row == startRow;
               boolean isLastCol = col == endCol;
               boolean isLastRow = row == endRow;
               short styleIndex = this.sheet.getCellStyleIndex(row, col);
               CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(styleIndex).clone();
               this.applyFormat(cf, isFirstCol, isFirstRow, isLastCol, isLastRow);
               short const_style = (short)this.styleTable.addFormat(cf);
               if (const_style != styleIndex) {
                  this.sheet.setCell(row, col, const_style);
               }

               // rich text: update the font of every run to the changed cell font
               ShortPair[] sp = this.sheet.getTextRuns(row, col);
               if (sp != null) {
                  // Runs are cloned, so the array from the sheet is not edited in place.
                  ShortPair[] copy = new ShortPair[sp.length];

                  for(int i = sp.length - 1; i >= 0; --i) {
                     copy[i] = (ShortPair)sp[i].clone();
                  }

                  if (df == null) {
                     short defaultFontIndex = this.sheet.getCellFormatByIndex(0).fontIndex;
                     df = this.sheet.getWorkbook().fonts.getFont(defaultFontIndex);
                  }

                  // The target is the font of the cell's new format. Only properties the applier
                  // was told to set are copied into a run, using the same flag-to-property mapping
                  // as applyFormat; other differences in a run stay.
                  CellFont base = this.sheet.getFont(cf);
                  FontTable fontTable = this.sheet.getWorkbook().fonts;

                  for(int jx = 0; jx < copy.length; ++jx) {
                     short runFontIndex = copy[jx].format;
                     CellFont newFont = (CellFont)fontTable.getFont(runFontIndex).clone();
                     if (newFont.color != base.color && this.hasFontBold) {
                        newFont.color = base.color;
                     }

                     if (newFont.size != base.size && this.hasFontSize) {
                        newFont.setSize(base.size);
                     }

                     if (newFont.getStyleCode() != base.getStyleCode() && this.hasItalic) {
                        newFont.setBold(base.isBold());
                     }

                     if (newFont.getStyleCode() != base.getStyleCode() && this.hasStrike) {
                        newFont.setItalic(base.isItalic());
                     }

                     if (newFont.getUnderline() != base.getUnderline() && this.hasUnderline) {
                        newFont.setUnderline(base.getUnderline());
                     }

                     if (newFont.name != base.name && this.hasFontName) {
                        newFont.setName(base.name);
                     }

                     if (newFont.isStrikeout() != base.isStrikeout() && this.hasFontColor) {
                        newFont.setStrikeout(base.isStrikeout());
                     }

                     if (newFont.isSuperscript() != base.isSuperscript() && this.hasEffects) {
                        newFont.setSuperscript(base.isSuperscript());
                     }

                     if (newFont.isSubscript() != base.isSubscript() && this.hasEffects) {
                        newFont.setSubscript(base.isSubscript());
                     }

                     // addFont returns the run font's index; the pair is replaced only when that
                     // index changes and keeps its column.
                     short newStyleIndex = (short)fontTable.addFont(newFont);
                     if (newStyleIndex != runFontIndex) {
                        copy[jx] = new ShortPair(copy[jx].column, newStyleIndex);
                     }
                  }

                  // Writes a new record holding the cell's string and the updated runs together
                  // with the new style index, for every rich-text cell, even when no run font
                  // changed.
                  this.sheet.setCell(row, col, this.sheet.getWorkbook().addRecord(new NameRecord(this.sheet.getStringValue(row, col), copy, 0x08)), const_style);
               }
            }
         }
      }

   }

   /**
    * Example: a range of rows 0 to the sheet maximum on a sheet using rows 5 to 20 visits rows 20
    * down to 5. Each existing cell goes alone to applyStyleWithRuns, so all four edge flags are
    * true and, with borders set, every cell gets the outer sides, not the between-cell pairs.
    */
   private final void applyStyleToRowRange(CellRange range) {
      int startRow = Math.max(this.sheet.getFirstRow(), range.firstRow);
      int startCol = Math.max(this.sheet.getFirstColumn(), range.firstCol);
      int endRow = Math.min(this.sheet.getLastRow(), range.lastRow);
      int endCol = Math.min(this.sheet.getMaxColInRange(startRow, endRow), range.lastCol);

      for(int row = endRow; row >= startRow; --row) {
         if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
            for(int col = endCol; col >= startCol; --col) {
               if (this.sheet.hasCell(row, col, false)) {
                  this.applyStyleWithRuns(row, row, col, col);
               }
            }
         }
      }

   }

   /**
    * Resets the side facing the range on the neighbour cells: the right side of the column to the
    * left and the left side of the column to the right over the range's rows, the bottom of the
    * row above and the top of the row below over its columns.
    */
   private void applyEdgeStyles(CellRange range) {
      if (this.applyBorders && this.applyRowStyles) {
         int col = range.firstCol - 1;
         int row = range.firstRow;
         int endRow = range.lastRow;
         if (col >= 0) {
            for(; row <= endRow; ++row) {
               if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
                  short cellStyle = this.sheet.getCellStyleIndex(row, col);
                  CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
                  cf.rightColor = 56;
                  cf.rightStyle = 0;
                  short s = (short)this.styleTable.addFormat(cf);
                  if (cellStyle != s) {
                     this.sheet.setCell(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasBottom && this.applyColStyles) {
         int row = range.firstRow - 1;
         short startCol = range.firstCol;
         short endCol = range.lastCol;
         // The row above is skipped when hidden and skipLocked is set; otherwise its record is
         // created if missing, and existing cells are updated in place.
         if (row >= 0 && (!this.skipLocked || !this.sheet.isRowHidden(row))) {
            RowInfo rowInfo = this.sheet.getOrCreateRow(row);

            for(int col = startCol; col <= endCol; ++col) {
               short cellStyle = this.sheet.getCellStyleIndex(row, col);
               CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
               cf.bottomColor = 56;
               cf.bottomStyle = 0;
               short s = (short)this.styleTable.addFormat(cf);
               if (cellStyle != s) {
                  if (rowInfo.getCell(col) != null) {
                     CVCell cell = rowInfo.getCell(col);
                     this.sheet.getWorkbook();
                     cell.setStyleIndex(s);
                  } else {
                     this.sheet.setCell(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasLeft && this.applyRowBorders) {
         int col = range.lastCol + 1;
         int row = range.firstRow;
         int endRow = range.lastRow;
         if (col <= this.sheet.getLimits().getMaxCol()) {
            for(; row <= endRow; ++row) {
               if (!this.skipLocked || !this.sheet.isRowHidden(row)) {
                  short cellStyle = this.sheet.getCellStyleIndex(row, col);
                  CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
                  cf.leftColor = 56;
                  cf.leftStyle = 0;
                  short s = (short)this.styleTable.addFormat(cf);
                  if (cellStyle != s) {
                     this.sheet.setCell(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasRight && this.applyColBorders) {
         int row = range.lastRow + 1;
         short startCol = range.firstCol;
         short endCol = range.lastCol;
         // The row below must lie within the sheet's row limit; missing cells there are created
         // only when their index changes.
         if (row <= this.sheet.getLimits().getMaxRow() && (!this.skipLocked || !this.sheet.isRowHidden(row))) {
            RowInfo rowInfo = this.sheet.getOrCreateRow(row);

            for(int col = startCol; col <= endCol; ++col) {
               short cellStyle = this.sheet.getCellStyleIndex(row, col);
               CellFormat cf = (CellFormat)this.sheet.getCellFormatByIndex(cellStyle).clone();
               cf.topColor = 56;
               cf.topStyle = 0;
               short s = (short)this.styleTable.addFormat(cf);
               if (cellStyle != s) {
                  if (rowInfo.getCell(col) != null) {
                     CVCell cell = rowInfo.getCell(col);
                     this.sheet.getWorkbook();
                     cell.setStyleIndex(s);
                  } else {
                     this.sheet.setCell(row, col, s);
                  }
               }
            }
         }
      }

   }

   /**
    * Edits cf in place in this order: alignment, fill, protection, borders, number format, font,
    * locked. The four edge flags only choose which border pairs apply; callers then intern cf and
    * compare indexes.
    */
   public final void applyFormat(CellFormat cf, boolean isFirstCol, boolean isFirstRow, boolean isLastCol, boolean isLastRow) {
      if (this.hasAlignment) {
         if (this.hasWrap) {
            // Relative example: getIndent() 2 with an offset of -1 gives 1, which is positive, so
            // rotation is set to 0; an offset of -3 gives -1, and rotation is kept.
            if (this.wrapOffset == 0) {
               cf.setCellStyleIndex(this.wrapMode, this.allMatch);
            } else {
               int indent = cf.getIndent() + this.wrapOffset;
               cf.setCellStyleIndex(indent, this.allMatch);
               if (indent > 0) {
                  cf.rotation = 0;
               }
            }
         }

         if (this.hasHorizontal) {
            cf.setBorderBits(this.horizontalAlign);
         }

         if (this.hasIndent) {
            cf.setFillBits(this.indentValue);
         }

         if (this.hasRotation) {
            cf.setMerged(this.rotation);
         }

         if (this.hasVAlign) {
            cf.setWrapText(this.vAlign);
         }

         if (this.hasShrink) {
            cf.setShrinkToFit(this.shrink);
         }

         if (this.hasTextFlags) {
            cf.setIndent(this.textFlags);
         }

         if (this.hasRotationOffset) {
            cf.setFlagBits(this.rotationOffset);
         }
      }

      // Override wins; otherwise a new fill colour on pattern 0 makes the pattern 1; otherwise the
      // pattern stays.
      if (this.hasTextDir) {
         byte oldDir = cf.fillPattern;
         byte newDir;
         if (this.hasTextDirOverride) {
            newDir = this.textDirOverride;
         } else if (this.hasTextDirValue && oldDir == 0) {
            newDir = 1;
         } else {
            newDir = oldDir;
         }

         cf.fillPattern = newDir;
         // Moving into or out of pattern 1 swaps the two colour fields. Example: pattern 0 with a
         // value given becomes 1, the colours swap, and the value then goes to
         // clrBtnForegroundColor.
         boolean dr = newDir == 1 && oldDir != 1 || newDir != 1 && oldDir == 1;
         if (dr) {
            byte t = cf.sheetBackColor;
            cf.sheetBackColor = cf.clrBtnForegroundColor;
            cf.clrBtnForegroundColor = t;
         }

         if (this.hasTextDirValue) {
            if (newDir == 1) {
               cf.clrBtnForegroundColor = this.textDirValue;
            } else {
               cf.sheetBackColor = this.textDirValue;
            }
         }

         // The default colour goes into whichever field the value does not use for the resulting
         // pattern.
         if (this.hasTextDirDefault) {
            if (newDir == 1) {
               cf.sheetBackColor = this.textDirDefault;
            } else {
               cf.clrBtnForegroundColor = this.textDirDefault;
            }
         }
      }

      // edgeLeft and edgeTop only select; edgeRight and edgeBottom carry the values written.
      if (this.hasEdges) {
         if (this.edgeLeft) {
            cf.setHiddenLocked(this.edgeRight);
         }

         if (this.edgeTop) {
            cf.setHiddenFormula(this.edgeBottom);
         }
      }

      // Example with a three-column block: the first column gets the outer left pair and the
      // between-columns pair on its right, the middle column that pair on both sides, and the last
      // column the pair on its left and the outer right pair. A one-column block gets both outer
      // pairs. Rows follow the same scheme below.
      if (this.rowStyleSet) {
         if (isFirstCol) {
            if (this.applyBorders) {
               cf.leftColor = this.topStyle;
               cf.leftStyle = this.topColor;
            }

            if (isLastCol) {
               if (this.hasLeft) {
                  cf.rightColor = this.leftStyle;
                  cf.rightStyle = this.leftColor;
               }
            } else if (this.hasInnerH) {
               cf.rightColor = this.innerHStyle;
               cf.rightStyle = this.innerHColor;
            }
         } else if (isLastCol) {
            if (this.hasInnerH) {
               cf.leftColor = this.innerHStyle;
               cf.leftStyle = this.innerHColor;
            }

            if (this.hasLeft) {
               cf.rightColor = this.leftStyle;
               cf.rightStyle = this.leftColor;
            }
         } else if (this.hasInnerH) {
            cf.leftColor = this.innerHStyle;
            cf.leftStyle = this.innerHColor;
            cf.rightColor = this.innerHStyle;
            cf.rightStyle = this.innerHColor;
         }

         if (isFirstRow) {
            if (this.hasBottom) {
               cf.topColor = this.bottomStyle;
               cf.topStyle = this.bottomColor;
            }

            if (isLastRow) {
               if (this.hasRight) {
                  cf.bottomColor = this.rightStyle;
                  cf.bottomStyle = this.rightColor;
               }
            } else if (this.hasInnerV) {
               cf.bottomColor = this.innerVStyle;
               cf.bottomStyle = this.innerVColor;
            }
         } else if (isLastRow) {
            if (this.hasInnerV) {
               cf.topColor = this.innerVStyle;
               cf.topStyle = this.innerVColor;
            }

            if (this.hasRight) {
               cf.bottomColor = this.rightStyle;
               cf.bottomStyle = this.rightColor;
            }
         } else if (this.hasInnerV) {
            cf.topColor = this.innerVStyle;
            cf.topStyle = this.innerVColor;
            cf.bottomColor = this.innerVStyle;
            cf.bottomStyle = this.innerVColor;
         }

         if (this.hasDiagonal) {
            cf.diagonalColor = this.diagStyle;
            cf.diagonalStyle = this.diagColor;
         }

         if (this.hasDiagFlag) {
            cf.diagonalType = this.diagFlag;
         }
      }

      if (this.hasNumFormat && this.hasNumFormat) {
         cf.numberFormatIndex = this.numFormatId;
      }

      if (this.hasFont) {
         // A new font is added to the table only when it differs from the cell's current one. An
         // unchanged font keeps cf.fontIndex, and so the cell's style index, stable.
         CellFont cur = this.sheet.getWorkbook().fonts.getFont(cf.fontIndex);
         CellFont newFont = (CellFont)cur.clone();
         if (this.hasFontName) {
            newFont.setName(this.fontName);
         }

         if (this.hasItalic) {
            newFont.setBold(this.italicFlag);
         }

         if (this.hasStrike) {
            newFont.setItalic(this.strikeFlag);
         }

         if (this.hasFontSize) {
            // Mode 0 writes the requested size; the other two modes step from the current size.
            if (this.fontSizeMode == 0) {
               newFont.setSize(this.fontSize);
            } else if (this.fontSizeMode > 0) {
               float newSize;
               if (this.reverseSteps) {
                  // Example: 10.5 plus 1 is 11.5, truncated to 11.
                  newSize = (float)((short)((int)(newFont.size + 1.0F)));
                  newFont.setSize(newSize);
               } else {
                  // step up to the next larger standard size
                  float currFontSize = newFont.size;
                  short[] sizes = NumberFormatTypes.FONT_SIZES;

                  int index;
                  // Takes the first table entry larger than the current size; if none is larger,
                  // index equals the length and the size is kept.
                  for(index = 0; index < sizes.length; ++index) {
                     if (currFontSize < (float)sizes[index]) {
                        break;
                     }
                  }

                  newFont.setSize(index == sizes.length ? currFontSize : (float)sizes[index]);
               }
            } else {
               float newSize2;
               if (this.reverseSteps) {
                  // Example: 10.5 minus 1 is 9.5, truncated to 9.
                  newSize2 = (float)((short)((int)(newFont.size - 1.0F)));
               } else {
                  // step down to the next smaller standard size
                  newSize2 = newFont.size;
                  short[] seq = NumberFormatTypes.FONT_SIZES;

                  int n;
                  // Searches from the end for the last entry smaller than the current size; n of
                  // -1 means none is, and the size is kept.
                  for(n = seq.length - 1; n >= 0 && !(newSize2 > (float)seq[n]); --n) {
                  }

                  if (n != -1) {
                     newSize2 = (float)seq[n];
                  }
               }

               newFont.setSize(newSize2);
            }
         }

         if (this.hasUnderline) {
            newFont.setUnderline(this.underlineValue);
         }

         if (this.hasFontBold) {
            newFont.color = this.fontBoldValue;
         }

         if (this.hasFontColor) {
            newFont.setStrikeout(this.fontColorFlag);
         }

         if (this.hasEffects) {
            newFont.setSuperscript(this.firstEffect);
            newFont.setSubscript(this.secondEffect);
         }

         if (!newFont.equals(cur)) {
            cf.fontIndex = (short)this.sheet.getWorkbook().fonts.addFont(newFont);
         }
      }

      if (this.hasLocked) {
         cf.locked = this.indentLevel;
      }

   }

   /**
    * Only settings whose matching has-flag is true are applied. Their values are ignored
    * otherwise. What each pair sets on the cell format, in order: horizontal alignment bits, indent
    * level (left-aligned, or right-aligned when every cell is), vertical alignment bits, merged,
    * wrap text, shrink to fit, indent (setIndent).
    */
   public final void setAlignment(boolean hasHorizontal, int horizontal, boolean hasWrap, byte wrap, boolean hasIndent, int indent, boolean hasRotation, boolean rotation, boolean hasVAlign, boolean vAlign, boolean hasShrink, boolean shrink, boolean hasTextFlags, short textFlags) {
      // hasAlignment becomes true and each alignment flag is replaced by its argument. wrapOffset
      // is not touched, so a non-zero offset from setWrapOffset still wins over the wrap value
      // given here.
      this.hasAlignment = true;
      this.hasHorizontal = hasHorizontal;
      this.horizontalAlign = horizontal;
      this.hasWrap = hasWrap;
      this.wrapMode = wrap;
      this.hasIndent = hasIndent;
      this.indentValue = indent;
      this.hasVAlign = hasVAlign;
      this.vAlign = vAlign;
      this.hasRotation = hasRotation;
      this.rotation = rotation;
      this.hasShrink = hasShrink;
      this.shrink = shrink;
      this.hasTextFlags = hasTextFlags;
      this.textFlags = textFlags;
   }

   public final void setWrapOffset(byte wrapOffset) {
      // Turns on the relative wrap step; an offset of 0 makes applyFormat fall back to wrapMode.
      this.hasAlignment = true;
      this.hasWrap = true;
      this.wrapOffset = wrapOffset;
   }

   /**
    * Sets the fill: the pattern colour (default), the fill colour (value) and the pattern
    * (override); a fill colour on a cell without a pattern makes it solid.
    */
   public final void setTextDirection(boolean hasTextDirDefault, byte textDirDefault, boolean hasTextDirValue, byte textDirValue, boolean hasTextDirOverride, byte textDirOverride) {
      // hasTextDir stays true afterwards, so applyFormat runs its pattern logic on every cell even
      // when all three flags are false.
      this.hasTextDir = true;
      this.hasTextDirDefault = hasTextDirDefault;
      this.textDirDefault = textDirDefault;
      this.hasTextDirValue = hasTextDirValue;
      this.textDirValue = textDirValue;
      this.hasTextDirOverride = hasTextDirOverride;
      this.textDirOverride = textDirOverride;
   }

   /** Sets the locked flag (when edgeLeft) and the formula-hidden flag (when edgeTop). */
   public final void setEdgeFlags(boolean edgeLeft, boolean edgeRight, boolean edgeTop, boolean edgeBottom) {
      this.hasEdges = true;
      this.edgeLeft = edgeLeft;
      this.edgeRight = edgeRight;
      this.edgeTop = edgeTop;
      this.edgeBottom = edgeBottom;
   }

   /**
    * Sides in order: left, top, right, bottom, between columns, between rows, diagonal; each
    * a colour index, then a line style.
    * Marks border settings as present, which also turns on the neighbour edge clearing in
    * applyRange, applyEdgeBorders and applyEdgeStyles.
    */
   public final void setBorderStyles(boolean applyBorders, byte topStyle, byte topColor, boolean hasBottom, byte bottomStyle, byte bottomColor, boolean hasLeft, byte leftStyle, byte leftColor, boolean hasRight, byte rightStyle, byte rightColor, boolean hasInnerH, byte innerHStyle, byte innerHColor, boolean hasInnerV, byte innerVStyle, byte innerVColor, boolean hasDiagonal, byte diagStyle, byte diagColor, boolean hasDiagFlag, byte diagFlag) {
      // rowStyleSet becomes true even if every has-flag is false, which enables the border block
      // and the neighbour passes; each pass still checks its own flags.
      this.rowStyleSet = true;
      this.applyBorders = applyBorders;
      this.topStyle = topStyle;
      this.topColor = topColor;
      this.hasBottom = hasBottom;
      this.bottomStyle = bottomStyle;
      this.bottomColor = bottomColor;
      this.hasLeft = hasLeft;
      this.leftStyle = leftStyle;
      this.leftColor = leftColor;
      this.hasRight = hasRight;
      this.rightStyle = rightStyle;
      this.rightColor = rightColor;
      this.hasInnerH = hasInnerH;
      this.innerHStyle = innerHStyle;
      this.innerHColor = innerHColor;
      this.hasInnerV = hasInnerV;
      this.innerVStyle = innerVStyle;
      this.innerVColor = innerVColor;
      this.hasDiagonal = hasDiagonal;
      this.diagStyle = diagStyle;
      this.diagColor = diagColor;
      this.hasDiagFlag = hasDiagFlag;
      this.diagFlag = diagFlag;
   }

   public final void setNumFormat(short format) {
      // The id is written to cf.numberFormatIndex for every cell the next apply touches.
      this.hasNumFormat = true;
      this.numFormatId = format;
   }

   /**
    * The groups in order set the font colour index, name, size, underline, bold, italic,
    * strikeout, and superscript and subscript.
    */
   public final void setFont(boolean hasFontBold, byte fontBoldValue, boolean hasFontName, String fontName, boolean hasFontSize, float fontSize, boolean hasUnderline, byte underlineValue, boolean hasItalic, boolean italicFlag, boolean hasStrike, boolean strikeFlag, boolean hasFontColor, boolean fontColorFlag, boolean hasEffects, boolean firstEffect, boolean secondEffect) {
      // fontSizeMode is not reset here, so a step mode set earlier still applies to the size.
      this.hasFont = true;
      this.hasFontBold = hasFontBold;
      this.fontBoldValue = fontBoldValue;
      this.hasFontName = hasFontName;
      this.fontName = fontName;
      this.hasFontSize = hasFontSize;
      this.fontSize = fontSize;
      this.hasUnderline = hasUnderline;
      this.underlineValue = underlineValue;
      this.hasItalic = hasItalic;
      this.italicFlag = italicFlag;
      this.hasStrike = hasStrike;
      this.strikeFlag = strikeFlag;
      this.hasFontColor = hasFontColor;
      this.fontColorFlag = fontColorFlag;
      this.hasEffects = hasEffects;
      this.firstEffect = firstEffect;
      this.secondEffect = secondEffect;
   }

   public final void setFontSize(float fontSize) {
      // Selects an absolute size and leaves the other font flags as they were.
      this.hasFont = true;
      this.hasFontSize = true;
      this.fontSizeMode = 0;
      this.fontSize = fontSize;
   }

   public final void setApplyAll(boolean applyAll) {
      // One switch for all four neighbour-edge resets.
      this.applyRowStyles = applyAll;
      this.applyColStyles = applyAll;
      this.applyRowBorders = applyAll;
      this.applyColBorders = applyAll;
   }

   @Override
   public final Object clone() {
      // Builds a new instance on the same sheet, which re-reads the filter state, then copies the
      // settings field by field; the sheet and tables are shared references, not duplicates.
      CellStyleApplier csa = new CellStyleApplier(this.sheet);
      csa.skipLocked = this.skipLocked;
      csa.italicFlag = this.italicFlag;
      csa.rightStyle = this.rightStyle;
      csa.rightColor = this.rightColor;
      csa.applyColBorders = this.applyColBorders;
      csa.enabled = this.enabled;
      csa.applyRowStyles = this.applyRowStyles;
      csa.applyRowBorders = this.applyRowBorders;
      csa.applyColStyles = this.applyColStyles;
      csa.styleTable = this.styleTable;
      csa.rowTable = this.rowTable;
      csa.fontBoldValue = this.fontBoldValue;
      csa.diagStyle = this.diagStyle;
      csa.diagFlag = this.diagFlag;
      csa.diagColor = this.diagColor;
      csa.fontSizeMode = this.fontSizeMode;
      csa.wrapOffset = this.wrapOffset;
      csa.textDirDefault = this.textDirDefault;
      csa.numFormatId = this.numFormatId;
      csa.cellFormats = this.cellFormats;
      csa.horizontalAlign = this.horizontalAlign;
      csa.edgeBottom = this.edgeBottom;
      csa.innerVStyle = this.innerVStyle;
      csa.innerVColor = this.innerVColor;
      csa.wrapMode = this.wrapMode;
      csa.strikeFlag = this.strikeFlag;
      csa.topStyle = this.topStyle;
      csa.topColor = this.topColor;
      csa.edgeRight = this.edgeRight;
      csa.hasAlignment = this.hasAlignment;
      csa.hasItalic = this.hasItalic;
      csa.rowStyleSet = this.rowStyleSet;
      csa.hasRight = this.hasRight;
      csa.hasFontBold = this.hasFontBold;
      csa.hasDiagonal = this.hasDiagonal;
      csa.hasDiagFlag = this.hasDiagFlag;
      csa.hasTextDirDefault = this.hasTextDirDefault;
      csa.hasFont = this.hasFont;
      csa.hasNumFormat = this.hasNumFormat;
      csa.hasHorizontal = this.hasHorizontal;
      csa.edgeTop = this.edgeTop;
      csa.hasInnerV = this.hasInnerV;
      csa.hasWrap = this.hasWrap;
      csa.hasStrike = this.hasStrike;
      csa.applyBorders = this.applyBorders;
      csa.edgeLeft = this.edgeLeft;
      csa.hasRotation = this.hasRotation;
      csa.hasFontName = this.hasFontName;
      csa.hasTextDir = this.hasTextDir;
      csa.hasTextDirValue = this.hasTextDirValue;
      csa.hasTextDirOverride = this.hasTextDirOverride;
      csa.hasEdges = this.hasEdges;
      csa.hasLeft = this.hasLeft;
      csa.hasEffects = this.hasEffects;
      csa.hasShrink = this.hasShrink;
      csa.hasFontSize = this.hasFontSize;
      csa.hasFontColor = this.hasFontColor;
      csa.hasBottom = this.hasBottom;
      csa.hasUnderline = this.hasUnderline;
      csa.hasIndent = this.hasIndent;
      csa.hasInnerH = this.hasInnerH;
      csa.hasVAlign = this.hasVAlign;
      csa.hasRotationOffset = this.hasRotationOffset;
      csa.rotation = this.rotation;
      csa.fontName = this.fontName;
      csa.textDirValue = this.textDirValue;
      csa.textDirOverride = this.textDirOverride;
      csa.leftStyle = this.leftStyle;
      csa.leftColor = this.leftColor;
      csa.sheet = this.sheet;
      csa.shrink = this.shrink;
      csa.fontSize = this.fontSize;
      csa.fontColorFlag = this.fontColorFlag;
      csa.secondEffect = this.secondEffect;
      csa.firstEffect = this.firstEffect;
      csa.bottomStyle = this.bottomStyle;
      csa.bottomColor = this.bottomColor;
      csa.underlineValue = this.underlineValue;
      csa.indentValue = this.indentValue;
      csa.innerHStyle = this.innerHStyle;
      csa.innerHColor = this.innerHColor;
      csa.vAlign = this.vAlign;
      csa.rotationOffset = this.rotationOffset;
      csa.hasLocked = this.hasLocked;
      csa.indentLevel = this.indentLevel;
      return csa;
   }
}
