/*
 * Reports whether the single argument is a reference object. The argument type is declared as 3,
 * where the scalar checks here use 1, and isRefArg returns true while isArrayArg returns false. In
 * evaluate, a CellRange gives TRUE unless it is also a MissingArgValue. A RangeGroup gives TRUE
 * only when getStart() and getEnd() compare equal with ==. Anything else, null included, gives
 * FALSE. A Throwable is logged at debug level and returned as ErrorCodes code 2.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The ISREF function.
 * 
 */
public class ISREF extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a ISREF function.
   */
  public ISREF() {

    super();
    typeFlags = 25;
    argFlags = 19;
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
      if (args[0] instanceof CellRange) {
        // A value that is both a CellRange and a MissingArgValue yields FALSE.
        result = !(args[0] instanceof MissingArgValue) ? Boolean.TRUE : Boolean.FALSE;
      } else if (args[0] instanceof RangeGroup) {
        RangeGroup rangeGroup = (RangeGroup) args[0];
        // A group whose start and end differ under != yields FALSE.
        result = rangeGroup.getStart() != rangeGroup.getEnd() ? Boolean.FALSE : Boolean.TRUE;
      } else {
        // Plain values such as a Double, a String, a Boolean or null are neither CellRange nor
        // RangeGroup and give FALSE.
        result = Boolean.FALSE;
      }
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
