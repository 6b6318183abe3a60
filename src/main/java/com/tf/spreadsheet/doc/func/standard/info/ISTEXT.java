/*
 * Returns Boolean.TRUE when the single argument is a String and Boolean.FALSE otherwise. Numbers,
 * Booleans, MissingArgValue objects and null all give FALSE. A Throwable raised during the test is
 * logged at debug level and replaced by ErrorCodes code 2.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The ISTEXT function.
 * 
 */
public class ISTEXT extends BaseFunction {

  /**
   * One declared argument slot, returned as this shared array by argTypes.
   */
  private static final int[] argTypes = new int[] { 1 };

  /**
   * Creates a ISTEXT function.
   */
  public ISTEXT() {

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
      // Any String matches, even one holding digits such as "42". null fails instanceof and gives
      // FALSE.
      result = args[0] instanceof String ? Boolean.TRUE : Boolean.FALSE;
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
