/*
 * Reports today's date as a whole date serial in the workbook's date system. It follows the same
 * path as NOW: the constructor sets the flags BaseFunction reads, the argument methods accept no
 * arguments, and evaluate reads the clock each time it runs. The only difference is that the time
 * of day is dropped from the serial. Failures are logged and returned as an error value.
 */
package com.tf.spreadsheet.doc.func.standard.datetime;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.format.DateSerial;

import java.time.LocalDateTime;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The TODAY function: the serial of the current date.
 */
public class TODAY extends BaseFunction {

  private static final int[] argTypes = new int[] {  };

  /**
   * Creates a TODAY function.
   */
  public TODAY() {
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
      // Math.floor removes the fractional time-of-day part, so any moment during a day gives the
      // same result as midnight. For example, a serial of 45000.75 becomes 45000.0.
      result = new Double(Math.floor(DateSerial.toSerial(wb.getLocaleSettings().getDateSystem(), LocalDateTime.now())));
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
