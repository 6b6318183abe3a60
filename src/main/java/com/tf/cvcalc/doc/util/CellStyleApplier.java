package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.BaseSheet;
import com.tf.spreadsheet.doc.BlankCell;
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

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellStyleApplier implements CellFormatModifier, IndexedColorConstants, Cloneable {
   public SheetModel sheet = null;
   private CellFormatTable styleTable = null;
   private FormatUtil cellFormats = null;
   private ColumnModel rowTable = null;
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
   private boolean skipLocked = false;
   private boolean hasLocked = false;
   private boolean reverseSteps = false;
   private boolean indentLevel;
   private boolean allMatch;

   public CellStyleApplier(SheetModel sheet) {
      this.sheet = sheet;
      ActiveArea activeArea = this.sheet.A;
      if (activeArea != null) {
         this.skipLocked = activeArea.i();
      }

      Workbook2 workbook = this.sheet.r();
      this.styleTable = workbook.u_2;
      this.cellFormats = workbook.y;
      this.rowTable = this.sheet.Y();
   }

   public final void applyToSelection() {
      this.applySelection(this.sheet.aw());
   }

   public final void applySelection(SelectionRange selection) {
      this.applyRanges(selection.e());
   }

   public final void applyRanges(CellRange[] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         this.applyRange(ranges[i]);
      }

   }

   /**
    * Picks one of four strategies by the range's shape: a block reaching the sheet's last row from
    * its upper half, then the three whole-sheet or whole-line shapes tested through c, b and a,
    * and otherwise a plain cell block. Each branch reaches every non-empty cell in the range, so
    * the order of the tests decides which strategy wins when a range matches several.
    */
   public final void applyRange(CellRange range) {
      BaseSheet baseSheet = this.sheet;
      // A block reaching down to the sheet's row limit from its lower half is styled through the
      // column formats; the cells above it are pinned to their current style first.
      if (range.a != 0 && range.c_ == baseSheet.C() && range.a <= baseSheet.C() / 2 + 1) {
         // The rows from 0 to just above the range, in the same columns. Every cell there for
         // which F holds is replaced by a BlankCell that keeps its current style index. This must
         // happen before the column span is restyled, so these cells do not pick up the new column
         // style.
         CellRange above = new CellRange(0, range.d_, range.a - 1, range.e_);
         int firstRow = above.a;
         short firstCol = above.d_;
         int row = above.c_;
         short lastCol = above.e_;

         for(; row >= firstRow; --row) {
            if (!this.skipLocked || !this.sheet.B(row)) {
               for(int col = lastCol; col >= firstCol; --col) {
                  if (this.sheet.F(row, col)) {
                     this.sheet.a(row, col, new BlankCell(this.sheet.r(), this.sheet.u(row, col)));
                  }
               }
            }
         }

         if (this.rowStyleSet) {
            this.applyEdgeStyles(above);
         }

         short spanFirstCol = range.d_;
         short spanLastCol = range.e_;
         // The new span style starts from a clone of the sheet's base format. Cloning keeps the
         // shared table entry unchanged, and applyFormat is told the span has no edges, so no
         // per-edge borders land on the column records.
         CellFormat cf = (CellFormat)this.sheet.r().u_2.a(this.sheet.ak()).clone();
         this.applyFormat(cf, false, false, false, false);
         this.applyStyleToSpan(spanFirstCol, spanLastCol, (short)this.styleTable.a(cf));
         if (this.rowStyleSet) {
            this.applyEdgeBorders(range);
         }

         // Cells that already exist inside the range still need their own style updated. The
         // column records alone only cover cells that have no style of their own.
         this.applyStyleToRowRange(range);
      } else if (range.c(this.sheet)) {
         // Only rows between aD and l are visited, and rows with no RowInfo are skipped. Rows
         // never created keep taking their style from the column records that applyStyleToSpan
         // just set.
         int firstRow = this.sheet.aD();
         int lastRow = this.sheet.l();
         short firstCol = range.d_;
         short lastCol = range.e_;
         CellFormat cf = (CellFormat)this.sheet.r().u_2.a(this.sheet.ak()).clone();
         this.applyFormat(cf, false, false, false, false);
         short styleIndex = (short)this.styleTable.a(cf);
         this.applyStyleToSpan(firstCol, lastCol, styleIndex);

         for(int row = lastRow; row >= firstRow; --row) {
            RowInfo rowInfo = this.sheet.s(row);
            if ((!this.skipLocked || rowInfo == null || !rowInfo.c()) && rowInfo != null) {
               this.applyRowBorders(row, row == firstRow, row == lastRow);

               for(int col = lastCol; col >= firstCol; --col) {
                  this.applyCellStyle(row, col, firstCol, lastCol);
               }
            }
         }

         if (this.rowStyleSet) {
            this.applyEdgeBorders(range);
         }

         // The sheet's default index is replaced only after every row and cell has been handled.
         // Until then, lookups of rows without their own style still resolve to the old index.
         this.sheet.c(styleIndex);
         this.applyStyleToRowRange(range);
      } else if (range.b(this.sheet)) {
         int firstRow = range.a;
         int lastRow = range.c_;

         // The range spans whole rows. The row record is restyled first, then every cell between
         // the widest column bounds known to the column model and to that row.
         for(int row = lastRow; row >= firstRow; --row) {
            if (!this.skipLocked || !this.sheet.B(row)) {
               boolean isFirstRow = row == firstRow;
               boolean isLastRow = row == lastRow;
               boolean rowUndefined = this.sheet.s(row) == null;
               this.applyRowBorders(row, isFirstRow, isLastRow);
               int startCol;
               int endCol;
               RowInfo rowInfo = this.sheet.s(row);
               if (rowInfo != null && !rowInfo.d()) {
                  // For a row whose RowInfo reports d as false, the column bounds are widened to
                  // cover the row's own cells as well as the column model's.
                  startCol = Math.min(this.rowTable.f(), rowInfo.e());
                  endCol = Math.max(this.rowTable.g(), rowInfo.f());
               } else {
                  startCol = this.rowTable.f();
                  endCol = this.rowTable.g();
               }

               for(int col = endCol; col >= startCol; --col) {
                  short cellStyle = this.sheet.u(row, col);
                  CellFormat current;
                  // Cells for which l holds have no style of their own. They inherit from the row
                  // when the row is defined or the column index is 0, and from the column
                  // otherwise. In the row case they are restyled only when border settings are
                  // present.
                  if (this.sheet.M(row, col).l()) {
                     if (!rowUndefined || this.sheet.c(col) == 0) {
                        if (!this.rowStyleSet) {
                           continue;
                        }

                        current = this.sheet.e(row);
                     } else {
                        current = this.sheet.b(col);
                     }
                  } else {
                     current = this.sheet.y(cellStyle);
                  }

                  // Formats for which f holds are left untouched.
                  if (!current.f()) {
                     CellFormat cf = (CellFormat)current.clone();
                     this.applyFormat(cf, col == 0, isFirstRow, col == this.sheet.ai().B(), isLastRow);
                     short styleIndex = (short)this.styleTable.a(cf);
                     // When the new format resolves to the index the cell already has, q is called
                     // instead of storing the same index again.
                     if (styleIndex == cellStyle) {
                        this.sheet.q(row, col);
                     } else {
                        this.sheet.a(row, col, styleIndex);
                     }
                  }
               }
            }
         }

         // The rows just above and just below the range have their facing border cleared: the row
         // record and every cell between that row's own column bounds. This keeps the cleared edge
         // from showing next to the new outer borders.
         if (this.rowStyleSet) {
            int startRow;
            if (this.hasBottom && this.applyColStyles) {
               startRow = range.a - 1;
               if (startRow >= 0) {
                  RowInfo ri = this.sheet.u(startRow);
                  short rowStyle = this.sheet.b(ri);
                  CellFormat cf = (CellFormat)this.sheet.y(rowStyle).clone();
                  // Both border fields are set to the same fixed pair used everywhere in this
                  // class for a cleared facing edge.
                  cf.g = 56;
                  cf.f = 0;
                  short s = (short)this.styleTable.a(cf);
                  if (rowStyle != s) {
                     ri.b(s);
                     if (s != this.sheet.ak()) {
                        ri.d(true);
                     }
                  }

                  short firstCol = ri.e();
                  short lastCol = ri.f();

                  for(int col = firstCol; col <= lastCol; ++col) {
                     short styleIndex = this.sheet.u(startRow, col);
                     cf = (CellFormat)this.sheet.y(styleIndex).clone();
                     cf.g = 56;
                     cf.f = 0;
                     s = (short)this.styleTable.a(cf);
                     if (s != styleIndex) {
                        if (ri.a(col) == null) {
                           this.sheet.a(startRow, col, s);
                        } else {
                           CVCell cell = ri.a(col);
                           this.sheet.r();
                           cell.a(s);
                        }
                     }
                  }
               }
            }

            if (this.hasRight && this.applyColBorders) {
               startRow = range.c_ + 1;
               // Row c_ + 1 exists only when it is within the sheet's last row index.
               if (startRow <= this.sheet.ai().C()) {
                  RowInfo ri = this.sheet.u(startRow);
                  short rowStyle = this.sheet.b(ri);
                  CellFormat cf = (CellFormat)this.sheet.y(rowStyle).clone();
                  cf.e = 56;
                  cf.d = 0;
                  short s = (short)this.styleTable.a(cf);
                  if (rowStyle != s) {
                     ri.b(s);
                     if (s != this.sheet.ak()) {
                        ri.d(true);
                     }
                  }

                  short firstCol = ri.e();
                  short lastCol = ri.f();

                  for(int col = firstCol; col <= lastCol; ++col) {
                     short styleIndex = this.sheet.u(startRow, col);
                     cf = (CellFormat)this.sheet.y(styleIndex).clone();
                     cf.e = 56;
                     cf.d = 0;
                     s = (short)this.styleTable.a(cf);
                     if (s != styleIndex) {
                        if (ri.a(col) == null) {
                           this.sheet.a(startRow, col, s);
                        } else {
                           CVCell cell = ri.a(col);
                           this.sheet.r();
                           cell.a(s);
                        }
                     }
                  }
               }
            }
         }

         this.applyStyleToRowRange(range);
      } else if (range.a(this.sheet)) {
         int firstRow = this.sheet.aD();
         int lastRow = this.sheet.l();
         short firstCol = range.d_;
         short lastCol = range.e_;
         CellFormat cf = (CellFormat)this.sheet.r().u_2.a(this.sheet.ak()).clone();
         this.applyFormat(cf, false, false, false, false);
         short styleIndex = (short)this.styleTable.a(cf);
         this.applyStyleToSpan(firstCol, lastCol, styleIndex);

         for(int row = lastRow; row >= firstRow; --row) {
            RowInfo ri = this.sheet.s(row);
            if ((!this.skipLocked || ri == null || !ri.c()) && ri != null) {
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
         this.applyStyleToBlock(range);
      }

      // After a whole-sheet or whole-line style, every block that l(range).i(range) reports is
      // restyled again as a plain block. Blocks that are themselves whole rows or whole columns
      // are skipped, because the branches above already handle those.
      if (range.c(this.sheet) || range.b(this.sheet) || range.a(this.sheet)) {
         CellRange[] ranges = this.sheet.W.l(range).i(range);
         if (ranges != null) {
            for(int i = 0; i < ranges.length; ++i) {
               if (!ranges[i].b(this.sheet) && !ranges[i].a(this.sheet)) {
                  this.applyStyleToBlock(ranges[i]);
               }
            }
         }
      }

   }

   /**
    * Restyles only the row record. The record is created through u only when the style actually
    * changes, so rows that are not defined stay that way when nothing would differ. The d flag is
    * raised unless the new index equals ak.
    */
   private void applyRowBorders(int row, boolean isFirstRow, boolean isLastRow) {
      RowInfo ri = this.sheet.s(row);
      short rowStyle = this.sheet.b(ri);
      CellFormat cf = (CellFormat)this.sheet.y(rowStyle).clone();
      this.applyFormat(cf, false, isFirstRow, false, isLastRow);
      short s = (short)this.styleTable.a(cf);
      if (rowStyle != s) {
         ri = this.sheet.u(row);
         ri.b(s);
         if (s != this.sheet.ak()) {
            ri.d(true);
         }
      }

   }

   /**
    * Clears the facing border of the column just left of the range (col d_ - 1) and just right of
    * it (col e_ + 1). Each side is cleared on its ColumnInfo and on every cell from aD to l. Each
    * side is skipped when that column falls outside the sheet.
    */
   private void applyEdgeBorders(CellRange range) {
      if (this.applyBorders && this.applyRowStyles) {
         int col = range.d_ - 1;
         if (col >= 0) {
            ColumnInfo ci = this.sheet.Y().g(col);
            short styleIndex = this.sheet.a(ci);
            CellFormat cf = (CellFormat)this.sheet.y(styleIndex).clone();
            cf.k = 56;
            cf.j = 0;
            short s = (short)this.styleTable.a(cf);
            if (styleIndex != s) {
               ci.b(s);
            }

            int firstRow = this.sheet.aD();
            int lastRow = this.sheet.l();

            for(int row = firstRow; row <= lastRow; ++row) {
               if (!this.skipLocked || !this.sheet.B(row)) {
                  short cellStyle = this.sheet.u(row, col);
                  cf = (CellFormat)this.sheet.y(cellStyle).clone();
                  cf.k = 56;
                  cf.j = 0;
                  short newStyle = (short)this.styleTable.a(cf);
                  if (newStyle != cellStyle) {
                     this.sheet.a(row, col, newStyle);
                  }
               }
            }
         }
      }

      if (this.hasLeft && this.applyRowBorders) {
         int col = range.e_ + 1;
         if (col <= this.sheet.ai().B()) {
            ColumnInfo ci = this.sheet.Y().g(col);
            short styleIndex = this.sheet.a(ci);
            CellFormat cf = (CellFormat)this.sheet.y(styleIndex).clone();
            cf.i = 56;
            cf.h = 0;
            short s = (short)this.styleTable.a(cf);
            if (styleIndex != s) {
               ci.b(s);
            }

            int firstRow = this.sheet.aD();
            int lastRow = this.sheet.l();

            for(int row = firstRow; row <= lastRow; ++row) {
               if (!this.skipLocked || !this.sheet.B(row)) {
                  short cellStyle = this.sheet.u(row, col);
                  cf = (CellFormat)this.sheet.y(cellStyle).clone();
                  cf.i = 56;
                  cf.h = 0;
                  short newStyle = (short)this.styleTable.a(cf);
                  if (newStyle != cellStyle) {
                     this.sheet.a(row, col, newStyle);
                  }
               }
            }
         }
      }

   }

   /**
    * Outer edges are judged against the span's columns but against the sheet's first and last
    * rows. This suits ranges that run the full height of the sheet.
    */
   private void applyCellStyle(int row, int col, int startColumn, int endColumn) {
      short cellStyle = this.sheet.u(row, col);
      CellFormat cf = (CellFormat)this.sheet.y(cellStyle).clone();
      this.applyFormat(cf, col == startColumn, row == 0, col == endColumn, row == this.sheet.ai().C());
      short s = (short)this.styleTable.a(cf);
      if (cellStyle != s) {
         this.sheet.a(row, col, s);
      }

   }

   /**
    * Column records that cross startCol or endCol are split there first, so restyling never leaks
    * past the span. Example: with one record for columns 2..8 and a span of 4..6, the record is
    * cut at 4 and at 7, and only 4..6 change.
    */
   private void applyStyleToSpan(int startCol, int endCol, short styleIndex) {
      ColumnModel ci = this.sheet.Y();
      ColumnInfo c1 = ci.g(startCol);
      if (c1 != null && c1.j() < startCol) {
         ci.f(startCol);
      }

      ColumnInfo c2 = ci.g(endCol);
      if (c2 != null && c2.k() > endCol) {
         ci.f(endCol + 1);
      }

      int columnCount = ci.g();
      int start = startCol;

      // Walks the existing records in order. Gaps between them become new records carrying
      // styleIndex. Each existing record keeps its own format with the changes merged in, and the
      // loop jumps to that record's last column.
      for(int col = startCol; col <= endCol && col <= columnCount; ++col) {
         ColumnInfo ic = ci.g(col);
         if (ic != null) {
            // columns without their own record before this one get a new record with the new style
            if (ic.j() > start) {
               ci.b(new ColumnInfo(start, ic.j() - 1, ci.h, (short)0, styleIndex));
            }

            CellFormat cf = (CellFormat)this.sheet.y(this.sheet.a(ic)).clone();
            this.applyFormat(cf, ic.j() == startCol, false, ic.k() == endCol, false);
            ic.b((short)this.styleTable.a(cf));
            col = ic.k();
            start = col + 1;
         }
      }

      // Covers the tail of the span after the last existing record. It also covers the whole span
      // when no records overlap it.
      if (start <= endCol) {
         ci.b(new ColumnInfo(start, endCol, ci.h, (short)0, styleIndex));
      }

   }

   private final void applyStyleToBlock(CellRange range) {
      int startRow = range.a;
      int startCol = range.d_;
      int endRow = range.c_;
      int endCol = range.e_;

      // allMatch must be worked out over the whole block before any cell changes, because applying
      // the wrap settings alters the very bits being tested. It ends up true only when every cell
      // in the block has the masked bits equal to the same value.
      if (this.hasWrap) {
         this.allMatch = true;

         for(int row = endRow; row >= startRow; --row) {
            for(int col = endCol; col >= startCol; --col) {
               short styleIndex = this.sheet.u(row, col);
               CellFormat cell = this.sheet.y(styleIndex);
               this.allMatch = (cell.c & 0x3f800000) == 33554432 & this.allMatch;
            }
         }
      }

      this.applyStyleWithRuns(startRow, endRow, startCol, endCol);
      if (this.rowStyleSet) {
         this.applyEdgeStyles(range);
      }

   }

   /**
    * Restyles each cell of the rectangle with its outer-edge position, then updates any rich-text
    * runs so they follow the changes made to the cell font. L is called for the row span before
    * any cell is touched.
    */
   private final void applyStyleWithRuns(int startRow, int endRow, int startCol, int endCol) {
      this.sheet.L(startRow, endRow);
      CellFont df = null;

      for(int row = endRow; row >= startRow; --row) {
         if (!this.skipLocked || !this.sheet.B(row)) {
            for(int col = endCol; col >= startCol; --col) {
               boolean isFirstCol = col == startCol;
               boolean isFirstRow = row == startRow;
               boolean isLastCol = col == endCol;
               boolean isLastRow = row == endRow;
               short styleIndex = this.sheet.u(row, col);
               CellFormat cf = (CellFormat)this.sheet.y(styleIndex).clone();
               this.applyFormat(cf, isFirstCol, isFirstRow, isLastCol, isLastRow);
               short const_style = (short)this.styleTable.a(cf);
               if (const_style != styleIndex) {
                  this.sheet.a(row, col, const_style);
               }

               // rich text: update the font of every run to the changed cell font
               ShortPair[] sp = this.sheet.g(row, col);
               if (sp != null) {
                  // The runs are cloned so the array returned by g is not changed in place. A new
                  // NameRecord built from the copy replaces it through the workbook's table.
                  ShortPair[] copy = new ShortPair[sp.length];

                  for(int i = sp.length - 1; i >= 0; --i) {
                     copy[i] = (ShortPair)sp[i].clone();
                  }

                  if (df == null) {
                     short defaultFontIndex = this.sheet.y(0).b;
                     df = (CellFont)this.sheet.r().x.a(defaultFontIndex);
                  }

                  CellFont base = this.sheet.a(cf);
                  FontTable fontTable = this.sheet.r().x;

                  // Only the attributes this applier sets are copied from the new cell font into a
                  // run's font. Other per-run differences, such as a bold word in plain text,
                  // survive. A run's entry is replaced only when its font index changes.
                  for(int jx = 0; jx < copy.length; ++jx) {
                     short runFontIndex = copy[jx].b;
                     CellFont newFont = (CellFont)fontTable.a(runFontIndex).clone();
                     if (newFont.c != base.c && this.hasFontBold) {
                        newFont.c = base.c;
                     }

                     if (newFont.b_3 != base.b_3 && this.hasFontSize) {
                        newFont.a(base.b_3);
                     }

                     if (newFont.e() != base.e() && this.hasItalic) {
                        newFont.a(base.c());
                     }

                     if (newFont.e() != base.e() && this.hasStrike) {
                        newFont.b(base.d());
                     }

                     if (newFont.f() != base.f() && this.hasUnderline) {
                        newFont.a(base.f());
                     }

                     if (newFont.a != base.a && this.hasFontName) {
                        newFont.a(base.a);
                     }

                     if (newFont.g() != base.g() && this.hasFontColor) {
                        newFont.e(base.g());
                     }

                     if (newFont.h() != base.h() && this.hasEffects) {
                        newFont.f(base.h());
                     }

                     if (newFont.i() != base.i() && this.hasEffects) {
                        newFont.g(base.i());
                     }

                     short newStyleIndex = (short)fontTable.a(newFont);
                     if (newStyleIndex != runFontIndex) {
                        copy[jx] = new ShortPair(copy[jx].a, newStyleIndex);
                     }
                  }

                  this.sheet.a(row, col, this.sheet.r().A.a(new NameRecord(this.sheet.e(row, col, true), copy)), const_style);
               }
            }
         }
      }

   }

   private final void applyStyleToRowRange(CellRange range) {
      int startRow = Math.max(this.sheet.aD(), range.a);
      int startCol = Math.max(this.sheet.ao(), range.d_);
      int endRow = Math.min(this.sheet.l(), range.c_);
      int endCol = Math.min(this.sheet.I(startRow, endRow), range.e_);

      for(int row = endRow; row >= startRow; --row) {
         if (!this.skipLocked || !this.sheet.B(row)) {
            for(int col = endCol; col >= startCol; --col) {
               if (!this.sheet.F(row, col)) {
                  this.applyStyleWithRuns(row, row, col, col);
               }
            }
         }
      }

   }

   /**
    * Works like applyEdgeBorders but limited to the range's own rows or columns, and for cells
    * only. Where the neighbouring row holds a cell for which l is false, that cell's style is set
    * through the cell itself rather than through the sheet.
    */
   private void applyEdgeStyles(CellRange range) {
      if (this.applyBorders && this.applyRowStyles) {
         int col = range.d_ - 1;
         int row = range.a;
         int endRow = range.c_;
         if (col >= 0) {
            for(; row <= endRow; ++row) {
               if (!this.skipLocked || !this.sheet.B(row)) {
                  short cellStyle = this.sheet.u(row, col);
                  CellFormat cf = (CellFormat)this.sheet.y(cellStyle).clone();
                  cf.k = 56;
                  cf.j = 0;
                  short s = (short)this.styleTable.a(cf);
                  if (cellStyle != s) {
                     this.sheet.a(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasBottom && this.applyColStyles) {
         int row = range.a - 1;
         short startCol = range.d_;
         short endCol = range.e_;
         if (row >= 0 && (!this.skipLocked || !this.sheet.B(row))) {
            RowInfo rowInfo = this.sheet.u(row);

            for(int col = startCol; col <= endCol; ++col) {
               short cellStyle = this.sheet.u(row, col);
               CellFormat cf = (CellFormat)this.sheet.y(cellStyle).clone();
               cf.g = 56;
               cf.f = 0;
               short s = (short)this.styleTable.a(cf);
               if (cellStyle != s) {
                  if (rowInfo.a(col) != null && !rowInfo.a(col).l()) {
                     CVCell cell = rowInfo.a(col);
                     this.sheet.r();
                     cell.a(s);
                  } else {
                     this.sheet.a(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasLeft && this.applyRowBorders) {
         int col = range.e_ + 1;
         int row = range.a;
         int endRow = range.c_;
         if (col <= this.sheet.ai().B()) {
            for(; row <= endRow; ++row) {
               if (!this.skipLocked || !this.sheet.B(row)) {
                  short cellStyle = this.sheet.u(row, col);
                  CellFormat cf = (CellFormat)this.sheet.y(cellStyle).clone();
                  cf.i = 56;
                  cf.h = 0;
                  short s = (short)this.styleTable.a(cf);
                  if (cellStyle != s) {
                     this.sheet.a(row, col, s);
                  }
               }
            }
         }
      }

      if (this.hasRight && this.applyColBorders) {
         int row = range.c_ + 1;
         short startCol = range.d_;
         short endCol = range.e_;
         if (row <= this.sheet.ai().C() && (!this.skipLocked || !this.sheet.B(row))) {
            RowInfo rowInfo = this.sheet.u(row);

            for(int col = startCol; col <= endCol; ++col) {
               short cellStyle = this.sheet.u(row, col);
               CellFormat cf = (CellFormat)this.sheet.y(cellStyle).clone();
               cf.e = 56;
               cf.d = 0;
               short s = (short)this.styleTable.a(cf);
               if (cellStyle != s) {
                  if (rowInfo.a(col) != null && !rowInfo.a(col).l()) {
                     CVCell cell = rowInfo.a(col);
                     this.sheet.r();
                     cell.a(s);
                  } else {
                     this.sheet.a(row, col, s);
                  }
               }
            }
         }
      }

   }

   /**
    * Merges every group of settings whose has-flag is set into cf, leaving all other fields as
    * they were. Callers pass a clone, because cf is changed in place. The four edge flags decide
    * whether outer or inner border values go on each side.
    */
   public final void applyFormat(CellFormat cf, boolean isFirstCol, boolean isFirstRow, boolean isLastCol, boolean isLastRow) {
      if (this.hasAlignment) {
         if (this.hasWrap) {
            // A zero wrapOffset sets wrapMode directly. Otherwise the offset is added to the
            // current value from c, so repeated calls step it. Example: 2 with an offset of -1
            // gives 1, and d(0) then runs because the result is still above 0.
            if (this.wrapOffset == 0) {
               cf.a(this.wrapMode, this.allMatch);
            } else {
               int indent = cf.c() + this.wrapOffset;
               cf.a(indent, this.allMatch);
               if (indent > 0) {
                  cf.d(0);
               }
            }
         }

         if (this.hasHorizontal) {
            cf.b(this.horizontalAlign);
         }

         if (this.hasIndent) {
            cf.a(this.indentValue);
         }

         if (this.hasRotation) {
            cf.c(this.rotation);
         }

         if (this.hasVAlign) {
            cf.d(this.vAlign);
         }

         if (this.hasShrink) {
            cf.e(this.shrink);
         }

         if (this.hasTextFlags) {
            cf.d(this.textFlags);
         }

         if (this.hasRotationOffset) {
            cf.c(this.rotationOffset);
         }
      }

      if (this.hasTextDir) {
         // When the direction moves onto 1 or off it, q and r are swapped first. The value and
         // default written below then land on the field that belongs to the new direction. Doing
         // it in the other order would swap the new values back out.
         byte oldDir = cf.s;
         byte newDir;
         if (this.hasTextDirOverride) {
            newDir = this.textDirOverride;
         } else if (this.hasTextDirDefault && oldDir == 0) {
            newDir = 1;
         } else {
            newDir = oldDir;
         }

         cf.s = newDir;
         boolean dr = newDir == 1 && oldDir != 1 || newDir != 1 && oldDir == 1;
         if (dr) {
            byte t = cf.r;
            cf.r = cf.q;
            cf.q = t;
         }

         if (this.hasTextDirValue) {
            if (newDir == 1) {
               cf.q = this.textDirValue;
            } else {
               cf.r = this.textDirValue;
            }
         }

         if (this.hasTextDirDefault) {
            if (newDir == 1) {
               cf.r = this.textDirDefault;
            } else {
               cf.q = this.textDirDefault;
            }
         }
      }

      if (this.hasEdges) {
         if (this.edgeLeft) {
            cf.a(this.edgeRight);
         }

         if (this.edgeTop) {
            cf.b(this.edgeBottom);
         }
      }

      // Column position picks the values for i/h and k/j. A lone column is both first and last, so
      // it gets topStyle on one side and leftStyle on the other. A middle column gets the
      // inner-horizontal values on both sides.
      if (this.rowStyleSet) {
         if (isFirstCol) {
            if (this.applyBorders) {
               cf.i = this.topStyle;
               cf.h = this.topColor;
            }

            if (isLastCol) {
               if (this.hasLeft) {
                  cf.k = this.leftStyle;
                  cf.j = this.leftColor;
               }
            } else if (this.hasInnerH) {
               cf.k = this.innerHStyle;
               cf.j = this.innerHColor;
            }
         } else if (isLastCol) {
            if (this.hasInnerH) {
               cf.i = this.innerHStyle;
               cf.h = this.innerHColor;
            }

            if (this.hasLeft) {
               cf.k = this.leftStyle;
               cf.j = this.leftColor;
            }
         } else if (this.hasInnerH) {
            cf.i = this.innerHStyle;
            cf.h = this.innerHColor;
            cf.k = this.innerHStyle;
            cf.j = this.innerHColor;
         }

         // Row position picks e/d and g/f in the same way, with bottom, right and inner-vertical
         // values.
         if (isFirstRow) {
            if (this.hasBottom) {
               cf.e = this.bottomStyle;
               cf.d = this.bottomColor;
            }

            if (isLastRow) {
               if (this.hasRight) {
                  cf.g = this.rightStyle;
                  cf.f = this.rightColor;
               }
            } else if (this.hasInnerV) {
               cf.g = this.innerVStyle;
               cf.f = this.innerVColor;
            }
         } else if (isLastRow) {
            if (this.hasInnerV) {
               cf.e = this.innerVStyle;
               cf.d = this.innerVColor;
            }

            if (this.hasRight) {
               cf.g = this.rightStyle;
               cf.f = this.rightColor;
            }
         } else if (this.hasInnerV) {
            cf.e = this.innerVStyle;
            cf.d = this.innerVColor;
            cf.g = this.innerVStyle;
            cf.f = this.innerVColor;
         }

         if (this.hasDiagonal) {
            cf.m = this.diagStyle;
            cf.l = this.diagColor;
         }

         if (this.hasDiagFlag) {
            cf.n = this.diagFlag;
         }
      }

      if (this.hasNumFormat && this.hasNumFormat) {
         cf.a = this.numFormatId;
      }

      if (this.hasFont) {
         // A new font is added to the table only when it differs from the cell's current one. An
         // unchanged font keeps cf.b, and so the cell's style index, stable.
         CellFont cur = (CellFont)this.sheet.r().x.a(cf.b);
         CellFont newFont = (CellFont)cur.clone();
         if (this.hasFontName) {
            newFont.a(this.fontName);
         }

         if (this.hasItalic) {
            newFont.a(this.italicFlag);
         }

         if (this.hasStrike) {
            newFont.b(this.strikeFlag);
         }

         if (this.hasFontSize) {
            if (this.fontSizeMode == 0) {
               newFont.a(this.fontSize);
            } else if (this.fontSizeMode > 0) {
               float newSize;
               if (this.reverseSteps) {
                  // Steps by one and truncates toward zero through the short cast. Example: 10.5
                  // becomes 11.5 and then 11.
                  newSize = (float)((short)((int)(newFont.b_3 + 1.0F)));
                  newFont.a(newSize);
               } else {
                  // step up to the next larger standard size
                  float currFontSize = newFont.b_3;
                  // Takes the first table entry strictly larger than the current size. Example:
                  // with entries 10, 12, 14, a size of 11 or 10 becomes 12. A size at or above the
                  // last entry stays as it is.
                  short[] sizes = NumberFormatTypes.a;

                  int index;
                  for(index = 0; index < sizes.length; ++index) {
                     if (currFontSize < (float)sizes[index]) {
                        break;
                     }
                  }

                  newFont.a(index == sizes.length ? currFontSize : (float)sizes[index]);
               }
            } else {
               float newSize2;
               if (this.reverseSteps) {
                  // Example: 10.5 becomes 9.5 and then 9, since the cast truncates toward zero.
                  newSize2 = (float)((short)((int)(newFont.b_3 - 1.0F)));
               } else {
                  // step down to the next smaller standard size
                  newSize2 = newFont.b_3;
                  short[] seq = NumberFormatTypes.a;

                  int n;
                  // Takes the last table entry strictly smaller than the current size. Example:
                  // with entries 10, 12, 14, a size of 12 or 13 becomes 10 or 12 respectively. A
                  // size at or below the first entry stays as it is.
                  for(n = seq.length - 1; n >= 0 && !(newSize2 > (float)seq[n]); --n) {
                  }

                  if (n != -1) {
                     newSize2 = (float)seq[n];
                  }
               }

               newFont.a(newSize2);
            }
         }

         if (this.hasUnderline) {
            newFont.a(this.underlineValue);
         }

         if (this.hasFontBold) {
            newFont.c = this.fontBoldValue;
         }

         if (this.hasFontColor) {
            newFont.e(this.fontColorFlag);
         }

         if (this.hasEffects) {
            newFont.f(this.firstEffect);
            newFont.g(this.secondEffect);
         }

         if (!newFont.equals(cur)) {
            cf.b = (short)this.sheet.r().x.a(newFont);
         }
      }

      if (this.hasLocked) {
         cf.o = this.indentLevel;
      }

   }

   /**
    * Only settings whose matching has-flag is true are applied. Their values are ignored
    * otherwise.
    */
   public final void setAlignment(boolean hasHorizontal, int horizontal, boolean hasWrap, byte wrap, boolean hasIndent, int indent, boolean hasRotation, boolean rotation, boolean hasVAlign, boolean vAlign, boolean hasShrink, boolean shrink, boolean hasTextFlags, short textFlags) {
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

   /**
    * The offset is relative to each cell's current value, unlike the absolute wrapMode passed to
    * setAlignment.
    */
   public final void setWrapOffset(byte wrapOffset) {
      this.hasAlignment = true;
      this.hasWrap = true;
      this.wrapOffset = wrapOffset;
   }

   public final void setTextDirection(boolean hasTextDirDefault, byte textDirDefault, boolean hasTextDirValue, byte textDirValue, boolean hasTextDirOverride, byte textDirOverride) {
      this.hasTextDir = true;
      this.hasTextDirDefault = true;
      this.textDirDefault = textDirDefault;
      this.hasTextDirValue = hasTextDirValue;
      this.textDirValue = textDirValue;
      this.hasTextDirOverride = hasTextDirOverride;
      this.textDirOverride = textDirOverride;
   }

   public final void setEdgeFlags(boolean edgeLeft, boolean edgeRight, boolean edgeTop, boolean edgeBottom) {
      this.hasEdges = true;
      this.edgeLeft = edgeLeft;
      this.edgeRight = edgeRight;
      this.edgeTop = edgeTop;
      this.edgeBottom = edgeBottom;
   }

   /**
    * Marks border settings as present, which also turns on the neighbour edge clearing in
    * applyRange, applyEdgeBorders and applyEdgeStyles.
    */
   public final void setBorderStyles(boolean applyBorders, byte topStyle, byte topColor, boolean hasBottom, byte bottomStyle, byte bottomColor, boolean hasLeft, byte leftStyle, byte leftColor, boolean hasRight, byte rightStyle, byte rightColor, boolean hasInnerH, byte innerHStyle, byte innerHColor, boolean hasInnerV, byte innerVStyle, byte innerVColor, boolean hasDiagonal, byte diagStyle, byte diagColor, boolean hasDiagFlag, byte diagFlag) {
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
      this.hasNumFormat = true;
      this.numFormatId = format;
   }

   public final void setFont(boolean hasFontBold, byte fontBoldValue, boolean hasFontName, String fontName, boolean hasFontSize, float fontSize, boolean hasUnderline, byte underlineValue, boolean hasItalic, boolean italicFlag, boolean hasStrike, boolean strikeFlag, boolean hasFontColor, boolean fontColorFlag, boolean hasEffects, boolean firstEffect, boolean secondEffect) {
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

   /**
    * Sets an absolute size. Mode 0 bypasses the step-up and step-down logic in applyFormat.
    */
   public final void setFontSize(float fontSize) {
      this.hasFont = true;
      this.hasFontSize = true;
      this.fontSizeMode = 0;
      this.fontSize = fontSize;
   }

   /**
    * One switch for the four gates that control whether neighbouring rows and columns have their
    * facing edges cleared.
    */
   public final void setApplyAll(boolean applyAll) {
      this.applyRowStyles = applyAll;
      this.applyColStyles = applyAll;
      this.applyRowBorders = applyAll;
      this.applyColBorders = applyAll;
   }

   /**
    * Builds the copy through the constructor, so the cached tables and skipLocked are first taken
    * from the sheet and then overwritten with this instance's values.
    */
   @Override
   public final Object clone() {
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
