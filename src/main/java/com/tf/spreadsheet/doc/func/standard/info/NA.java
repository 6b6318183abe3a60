/*
 * Produces an ErrorCodes value with code 6 on every call and ignores the arguments, the workbook
 * and the cell position. Its flag values, typeFlags 3 and argFlags 0, differ from those of the
 * one-argument checks, and argTypes is an empty array. If building the error value throws, the
 * Throwable is logged and ErrorCodes code 2 is returned.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The NA function.
 * 
 */
public class NA extends BaseFunction {

  /**
   * Empty array, so no argument slots are declared.
   */
  private static final int[] argTypes = new int[0];

  /**
   * Creates a NA function.
   */
  public NA() {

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

    ErrorCodes e;

    try {
      e = new ErrorCodes((byte) 6);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      e = new ErrorCodes((byte) 2);
    }
    return e;
  }
}
