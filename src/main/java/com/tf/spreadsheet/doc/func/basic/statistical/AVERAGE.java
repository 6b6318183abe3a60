package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.OmittedArgument;
import com.tf.spreadsheet.doc.func.CellVisitor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The AVERAGE function: the mean of its arguments' numbers; #DIV/0! when there are none.
 */
public class AVERAGE extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a AVERAGE function.
   */
  public AVERAGE() {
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
      // Slot 0 is the running sum and slot 1 the count of numbers. They sit in an array because
      // the anonymous visitor can only change them that way.
      final double[] acc = new double[] { 0, 0 };
      CellVisitor visitor = new CellVisitor() {
        @Override
        public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
          if (cell.isError()) {
            throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
          }
          double v = cell.getNumberValue();
          acc[0] += v;
          acc[1]++;
        }

        @Override
        public byte getReferenceFlags() {
          // Blank and text cells are never passed in, so they are left out of the count as well as
          // the sum. The cells 2, blank and 4 average to 3, not 2.
          return (byte) (CellVisitor.FLAG_NUMBER | CellVisitor.FLAG_ERROR);
        }
      };
      for (int i = 0; i < argCount; i++) {
        // References give their number cells only; values typed into the call count as numbers.
        if (!helper.visitCells(args[i], visitor)) {
          if (args[i] instanceof OmittedArgument) {
            continue;
          }
          double v = helper.toDouble(args[i]);
          acc[0] += v;
          acc[1]++;
        }
      }
      // The count guards the division. With no numbers at all, such as a range holding only text,
      // the result is the DIV0 error instead of 0 / 0.
      result = acc[1] == 0 ? (Object) new ErrorCodes(ErrorCodes.DIV0) : new Double(acc[0] / acc[1]);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
