/*
 * Returns the first argument unless it carries an error, in which case it returns the second
 * argument. Nothing is converted, and no CalcHelper is used. The code only tests the argument
 * objects' types, so the only outcomes are passing a value through, substituting 0 for an empty
 * value, or wrapping an error code. Any unexpected failure is logged and mapped to a fixed error
 * value.
 */
package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.OmittedArgument;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The IFERROR function: the first argument, or the second when the first is an error.
 */
public class IFERROR extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1 };

  /**
   * Creates a IFERROR function.
   */
  public IFERROR() {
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
      // Only a MissingArgValue counts as an error here, since that is the type carrying an error
      // code.
      if (args[0] instanceof MissingArgValue) {
        // The fallback is treated the way IF treats its chosen branch. Its own error code is kept,
        // and a null or omitted value becomes 0.
        result = args[1] instanceof MissingArgValue ? (Object) new ErrorCodes(((MissingArgValue) args[1]).getCode())
            : args[1] == null || args[1] instanceof OmittedArgument ? new Double(0) : args[1];
      } else {
        // A first argument that is not an error is returned as it is, and a null value becomes 0.
        result = args[0] == null ? new Double(0) : args[0];
      }
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
