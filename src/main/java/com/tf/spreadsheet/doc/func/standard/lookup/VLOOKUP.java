/*
 * Looks up a value in the first column of a table reference and returns the cell in the requested
 * column of the matching row. After validating the lookup value, the table, the column index and
 * the mode, evaluate scans the rows from top to bottom and calls compare on each first-column key.
 * In exact mode it stops at the first equal key. In approximate mode it remembers the last key not
 * above the wanted value and stops at the first larger key, which assumes the first column is
 * sorted ascending. A failed search gives NA.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.MissingArgValue;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The VLOOKUP function: the value in a column of the row whose first cell matches: exactly (text without case) when the fourth argument is FALSE, else the last row not above the value in a first column sorted up.
 */
public class VLOOKUP extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 3, 1, 1 };

  /**
   * Creates a VLOOKUP function.
   */
  public VLOOKUP() {
    super();
    typeFlags = 25;
    argFlags = 19;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressFBWarnings("EI_EXPOSE_REP")
  public final int[] argTypes() {
    return argTypes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int minArgs() {
    return 3;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int maxArgs() {
    return 4;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isRefArg() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
      int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
      boolean isArray) {
    Object result;
    try {
      CalcHelper helper = getCalc(wb);
      helper.init(col, row, argCount, 0, 0);
      Object wanted = args[0];
      // An error passed as the lookup value is returned as that same error.
      if (wanted instanceof MissingArgValue) {
        throw new FunctionException(((MissingArgValue) wanted).getCode());
      }
      // The table must arrive as a cell reference, because the scan below reads cells straight
      // from the sheet. Anything else gives NA.
      if (!(args[1] instanceof CellPosition)) {
        throw new FunctionException(ErrorCodes.NA);
      }
      CellPosition table = (CellPosition) args[1];
      // The cast truncates the column index toward zero, so 2.9 selects column 2.
      int index = (int) helper.toDouble(args[2]);
      // Approximate mode is the default. Only a fourth argument that converts to false switches to
      // exact matching.
      boolean approximate = argCount < 4 || helper.toBoolean(args[3]);
      // The VALUE check runs before the REF check, so an index of 0 gives VALUE even when the
      // table is narrow.
      if (index < 1) {
        throw new FunctionException(ErrorCodes.VALUE);
      }
      if (index > table.getColumnCount()) {
        throw new FunctionException(ErrorCodes.REF);
      }
      // Only the table's first sheet is searched.
      SpreadsheetSheet sheet = wb.getSheet(table.firstSheet);
      int found = -1;
      for (int r = table.firstRow; r <= table.lastRow; r++) {
        Object key = sheet.getValue(r, table.firstCol);
        int c = compare(key, wanted);
        // An equal key ends the scan in both modes, so the first equal row wins.
        if (c == 0) {
          found = r;
          break;
        }
        if (approximate) {
          // Mixed-kind keys, signalled by Integer.MAX_VALUE, are skipped rather than ending the
          // scan.
          if (c > 0 && c != Integer.MAX_VALUE) {
            break;
          }
          if (c != Integer.MAX_VALUE) {
            // For example, with keys 10, 20 and 30 and a wanted value of 25, rows 10 and 20 are
            // recorded, then 30 compares greater and stops the scan, leaving the row of 20.
            found = r;
          }
        }
      }
      if (found < 0) {
        throw new FunctionException(ErrorCodes.NA);
      }
      // The index counts from the table's first column, so index 1 returns the key itself.
      Object v = sheet.getValue(found, table.firstCol + index - 1);
      // An empty result cell becomes 0 instead of null.
      result = v == null ? new Double(0) : v;
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }

  /**
   * How the key compares with the wanted value: numbers with numbers, texts with texts (without
   * case), booleans with booleans; Integer.MAX_VALUE when they are of different kinds.
   */
  private static int compare(Object key, Object wanted) {
    // Double.compareTo orders numbers, and Boolean.compareTo places false before true.
    if (key instanceof Double && wanted instanceof Double) {
      return ((Double) key).compareTo((Double) wanted);
    } else if (key instanceof String && wanted instanceof String) {
      // Case is ignored, so "abc" matches "ABC".
      return ((String) key).compareToIgnoreCase((String) wanted);
    } else if (key instanceof Boolean && wanted instanceof Boolean) {
      return ((Boolean) key).compareTo((Boolean) wanted);
    }
    // Integer.MAX_VALUE is never 0, so values of different kinds never match. evaluate also tests
    // for it explicitly so that such rows are neither recorded nor allowed to stop an approximate
    // scan.
    return Integer.MAX_VALUE;
  }
}
