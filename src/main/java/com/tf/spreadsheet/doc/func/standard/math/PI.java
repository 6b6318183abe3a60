/*
 * Returns the constant pi as a number and accepts no arguments. The same constructor flags,
 * argument declarations and try/catch shape as the other functions are kept, so it plugs into the
 * BaseFunction evaluation path in the same way.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The PI function: the number pi.
 */
public class PI extends BaseFunction {

  private static final int[] argTypes = new int[] {  };

  /**
   * Creates a PI function.
   */
  public PI() {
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
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int maxArgs() {
    return 0;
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
      // Math.PI is the double closest to pi, and it is boxed the same way as other numeric
      // results.
      result = new Double(Math.PI);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
