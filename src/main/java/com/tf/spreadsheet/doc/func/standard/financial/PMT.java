/*
 * Computes the fixed payment per period for a loan or annuity from the rate, the number of periods
 * and the present value, with an optional future value and an optional payment-timing flag. All
 * inputs are converted to numbers through the CalcHelper. A zero-rate case avoids the
 * compound-interest formula. The result is negative for money paid out when pv is positive, and
 * the signs of pv and fv follow that same convention.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The PMT function: the payment per period of a loan at a fixed rate: rate, number of periods, present value, [future value], [type 1 for payments at the start].
 */
public class PMT extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1, 1, 1 };

  /**
   * Creates a PMT function.
   */
  public PMT() {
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
    return 5;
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
      double rate = helper.toDouble(args[0]);
      double n = helper.toDouble(args[1]);
      double pv = helper.toDouble(args[2]);
      double fv = argCount > 3 ? helper.toDouble(args[3]) : 0;
      // Any non-zero fifth argument means payments are made at the start of each period. A missing
      // fifth argument means payments at the end.
      boolean start = argCount > 4 && helper.toDouble(args[4]) != 0;
      // A zero period count would divide by zero in both formulas below, so it is reported as NUM
      // first.
      if (n == 0) {
        throw new FunctionException(ErrorCodes.NUM);
      }
      double pmt;
      if (rate == 0) {
        // With no interest, the present and future values are simply spread evenly. For example,
        // pv 1200, fv 0 and n 12 give -100.
        pmt = -(pv + fv) / n;
      } else {
        double f = Math.pow(1 + rate, n);
        // Each start-of-period payment earns one extra period of interest, which is why the
        // divisor gains a (1+rate) factor in that case. For example, rate 0.1, n 2 and pv 100 give
        // f = 1.21 and pmt = -(121 * 0.1) / 0.21 ≈ -57.62.
        pmt = -(pv * f + fv) * rate / ((f - 1) * (start ? 1 + rate : 1));
      }
      result = new Double(pmt);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
