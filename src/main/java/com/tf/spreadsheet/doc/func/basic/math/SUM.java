package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.NumberList;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.OmittedArgument;
import com.tf.spreadsheet.doc.func.CellVisitor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The SUM function: the sum of its arguments' numbers.
 */
public class SUM extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a SUM function.
   */
  public SUM() {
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
      // Slot 0 is the running sum and slot 1 the count. They sit in an array because the anonymous
      // visitor can only reach final locals.
      final double[] acc = new double[] { 0, 0 };
      CellVisitor visitor = new CellVisitor() {
        @Override
        public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
          // Error cells are requested only so they can stop the sum. A range holding an error
          // makes SUM return that cell's error, mapped by ErrorCodes.fromCellError.
          if (cell.isError()) {
            throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
          }
          double v = cell.getNumberValue();
          acc[0] += v;
          acc[1]++;
        }

        @Override
        public byte getReferenceFlags() {
          // Text, boolean and blank cells are not requested, so they never reach visit. A range
          // holding 2, "x" and 5 sums to 7.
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
      result = new Double(acc[0]);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }

  /**
   * The sum of the numbers.
   */
  public static double sumArray(double[] values) {
    // An empty array gives 0.
    double sum = 0;
    for (int i = 0; i < values.length; i++) {
      sum += values[i];
    }
    return sum;
  }

  /**
   * The sum of the numbers of the list.
   */
  public static double sumList(NumberList values) {
    // Reads the list by index from 0 up to size() - 1; an empty list gives 0.
    double sum = 0;
    for (int i = 0; i < values.size(); i++) {
      sum += values.get(i);
    }
    return sum;
  }
}
