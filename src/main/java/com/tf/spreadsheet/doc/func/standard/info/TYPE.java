/*
 * Classifies the single argument and returns the matching numeric code as a Double. The class
 * extends FFunction rather than BaseFunction, and it declares isRefArg true and isArrayArg false.
 * evaluate tests the argument in a fixed order, the first match decides the code, and an unmatched
 * value falls through to 64. A Throwable is logged and returned as ErrorCodes code 2.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.FFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The TYPE function.
 * 
 */
public class TYPE extends FFunction {

  private static final int[] argTypes = new int[] { 1 };

  /**
   * Creates a TYPE function.
   */
  public TYPE() {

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
  public final boolean isRefArg() {

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isArrayArg() {

    return false;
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
      // null is grouped with numbers, so an empty argument gives 1. A String gives 2, a Boolean 4
      // and a MissingArgValue 16.
      if (args[0] == null || args[0] instanceof Number) {
        result = new Double(1);
      } else if (args[0] instanceof String) {
        result = new Double(2);
      } else if (args[0] instanceof Boolean) {
        result = new Double(4);
      } else if (args[0] instanceof MissingArgValue) {
        result = new Double(16);
      } else {
        // Every object not matched above gives 64, whatever its class.
        result = new Double(64);
      }
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
