/*
 * Returns Boolean.TRUE only when the single argument is a MissingArgValue whose getCode() is 6,
 * and Boolean.FALSE for every other value, null included. A Throwable raised during the test is
 * not rethrown. It is logged at debug level under the CALC category and replaced by an ErrorCodes
 * value with code 2.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The ISNA function.
 * 
 */
public class ISNA extends BaseFunction {

  /**
   * One declared argument slot. argTypes hands out this shared static array itself, so writing to
   * it would change it for every instance.
   */
  private static final int[] argTypes = new int[] { 1 };

  /**
   * Creates an ISNA function.
   */
  public ISNA() {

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
  protected final Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
      int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
      boolean isArray) {

    Object result;

    try {
      // error code 6 is #N/A
      result = args[0] instanceof MissingArgValue
          && ((MissingArgValue) args[0]).getCode() == 6 ? Boolean.TRUE : Boolean.FALSE;
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
