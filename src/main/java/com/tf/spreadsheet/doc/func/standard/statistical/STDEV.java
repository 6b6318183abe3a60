package com.tf.spreadsheet.doc.func.standard.statistical;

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
 * The STDEV function: the sample standard deviation of its arguments' numbers; #DIV/0! for fewer than two.
 */
public class STDEV extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a STDEV function.
   */
  public STDEV() {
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
      final java.util.ArrayList<Double> values = new java.util.ArrayList<Double>();
      CellVisitor visitor = new CellVisitor() {
        @Override
        public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
          // Error cells are requested by the flags only to be turned into a FunctionException with
          // their mapped code, which ends the whole evaluation.
          if (cell.isError()) {
            throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
          }
          values.add(Double.valueOf(cell.getNumberValue()));
        }

        @Override
        public byte getReferenceFlags() {
          return (byte) (CellVisitor.FLAG_NUMBER | CellVisitor.FLAG_ERROR);
        }
      };
      for (int i = 0; i < argCount; i++) {
        if (!helper.visitCells(args[i], visitor)) {
          values.add(Double.valueOf(helper.toDouble(args[i])));
        }
      }
      // With fewer than two values, the n - 1 divisor below would be zero or negative, so this
      // check must come first.
      if (values.size() < 2) {
        throw new FunctionException(ErrorCodes.DIV0);
      }
      double mean = 0;
      for (Double v : values) {
        mean += v.doubleValue();
      }
      mean /= values.size();
      double sq = 0;
      for (Double v : values) {
        sq += (v.doubleValue() - mean) * (v.doubleValue() - mean);
      }
      // Dividing by n - 1 gives the sample form. For example, 2, 4, 4, 4, 5, 5, 7, 9 have mean 5
      // and squared deviations summing to 32, so the result is sqrt(32 / 7), about 2.138.
      result = new Double(Math.sqrt(sq / (values.size() - 1)));
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
