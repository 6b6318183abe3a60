/*
 * Returns Boolean.TRUE on every call, regardless of arguments, workbook or cell position. Like
 * FALSE, it declares no argument types, sets typeFlags 3 and argFlags 0, and returns 1 from
 * minArgs. Any Throwable raised in the try block would be logged at debug level and turned into
 * ErrorCodes code 2.
 */
package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The TRUE function.
 * 
 */
public class TRUE extends BaseFunction {

  /**
   * Empty array, so no argument slots are declared.
   */
  private static final int[] argTypes = new int[0];

  /**
   * Creates a TRUE function.
   */
  public TRUE() {

    super();
    typeFlags = 3;
    argFlags = 0;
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
  protected final Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
      int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
      boolean isArray) {

    Object result;

    try {
      result = Boolean.TRUE;
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
