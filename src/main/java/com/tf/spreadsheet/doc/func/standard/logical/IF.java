/*
 * Chooses between two argument values based on a condition converted to a truth value by the
 * CalcHelper. Only the chosen argument is examined, and it goes through value(), which turns empty
 * arguments into 0 and carried error codes into error results. With only two arguments, a false
 * condition yields FALSE. Conversion failures of the condition come back as their
 * FunctionException code. Anything else is logged and mapped to a fixed error.
 */
package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.OmittedArgument;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The IF function: the second argument when the first is true, else the third (FALSE when it is left out, 0 when it is empty).
 */
public class IF extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1 };

  /**
   * Creates a IF function.
   */
  public IF() {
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
    return 3;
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
      if (helper.toBoolean(args[0])) {
        // The argument not chosen is never inspected, so an error in it does not affect the
        // result.
        result = value(args[1]);
      } else {
        // When the third argument is absent, a false condition gives FALSE rather than 0. Only an
        // argument that is present but empty goes through value() and becomes 0.
        result = argCount > 2 ? value(args[2]) : Boolean.FALSE;
      }
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }

  /**
   * An argument given back as the result: an empty argument gives 0, an error its error.
   */
  private static Object value(Object arg) {
    // A null or OmittedArgument means the chosen slot was left empty. For example, a false
    // condition with an empty third argument gives 0.
    if (arg instanceof OmittedArgument || arg == null) {
      return new Double(0);
    } else if (arg instanceof MissingArgValue) {
      // A MissingArgValue carries an error code, which is turned into an ErrorCodes result so that
      // the error propagates.
      return new ErrorCodes(((MissingArgValue) arg).getCode());
    }
    return arg;
  }
}
