/*
 * Computes the remainder of dividing the first argument by the second, with the result taking the
 * divisor's sign. Both arguments are converted to doubles through the CalcHelper. A zero divisor
 * is rejected before any division. The remainder is derived from floor division rather than Java's
 * % operator, which follows the dividend's sign.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The MOD function: the remainder of a division, with the divisor's sign; #DIV/0! for a divisor of 0.
 */
public class MOD extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1 };

  /**
   * Creates a MOD function.
   */
  public MOD() {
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
    return 2;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int maxArgs() {
    return 2;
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
      double x = helper.toDouble(args[0]);
      double y = argCount > 1 ? helper.toDouble(args[1]) : 0;
      // A zero divisor gives DIV0 before the division, so no infinity or NaN reaches the floor
      // step.
      if (y == 0) {
        throw new FunctionException(ErrorCodes.DIV0);
      }
      // For x = -7 and y = 3, x/y ≈ -2.33, whose floor is -3, so the result is -7 - 3 * (-3) = 2,
      // whereas -7 % 3 would give -1. For x = 7 and y = -3, the floor is also -3, so the result is
      // 7 - 9 = -2.
      result = new Double(x - y * Math.floor(x / y));
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
