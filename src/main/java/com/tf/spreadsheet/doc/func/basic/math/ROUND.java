/*
 * ROUND converts both arguments through the helper and truncates the second to an int count of
 * digits. It then rounds the first with BigDecimal. Conversion failures become their error code,
 * and any other throwable is logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The ROUND function: a number rounded to a count of digits, halves away from zero.
 */
public class ROUND extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1 };

  /**
   * Creates a ROUND function.
   */
  public ROUND() {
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
      double value = helper.toDouble(args[0]);
      // The cast drops any fraction, so 2.9 digits rounds to 2 places. A negative count rounds
      // left of the decimal point: ROUND(1250, -2) gives 1300.
      int digits = (int) helper.toDouble(args[1]);
      // Building from Double.toString keeps the double's shortest decimal form, so ROUND(2.675, 2)
      // gives 2.68. Built from the double itself, the value would be 2.67499... and round to 2.67.
      java.math.BigDecimal d = new java.math.BigDecimal(Double.toString(value));
      result = new Double(d.setScale(digits, java.math.RoundingMode.HALF_UP).doubleValue());
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
