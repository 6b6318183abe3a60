/*
 * Returns TRUE when at least one truth value among the arguments is true. Its structure mirrors
 * AND. A CellVisitor walks reference arguments, reading number, boolean and error cells, and
 * toBoolean converts the other arguments. Both paths count false and true values into one shared
 * array, and the verdict comes from those counts. The first error cell met stops evaluation, even
 * if a true value has already been counted.
 */
package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.func.CellVisitor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The OR function: TRUE when any of its truth values is true.
 */
public class OR extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a OR function.
   */
  public OR() {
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
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int maxArgs() {
    return 255;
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
      // seen[0] counts false values and seen[1] counts true values. The counters are held in an
      // array so the anonymous visitor can increment them.
      final int[] seen = new int[2];
      CellVisitor visitor = new CellVisitor() {
        @Override
        public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
          if (cell.isError()) {
            throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
          }
          // Booleans and numbers are both read through getNumberValue, and any non-zero value
          // counts as true.
          seen[cell.getNumberValue() != 0 ? 1 : 0]++;
        }

        @Override
        public byte getReferenceFlags() {
          // Text and empty cells are not requested, so a range mixing text with numbers is judged
          // only on the numbers.
          return (byte) (CellVisitor.FLAG_NUMBER | CellVisitor.FLAG_BOOLEAN | CellVisitor.FLAG_ERROR);
        }
      };
      for (int i = 0; i < argCount; i++) {
        if (!helper.visitCells(args[i], visitor)) {
          // An argument that visitCells did not walk as cells contributes exactly one truth value.
          seen[helper.toBoolean(args[i]) ? 1 : 0]++;
        }
      }
      if (seen[0] + seen[1] == 0) {
        // No truth value among the arguments.
        throw new FunctionException(ErrorCodes.VALUE);
      }
      // A single true value is enough. For example, cells holding 0, FALSE and 3 give seen = {2,
      // 1} and therefore TRUE.
      result = seen[1] > 0 ? Boolean.TRUE : Boolean.FALSE;
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
