package com.tf.spreadsheet.doc.func.standard.datetime;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.format.DateSerial;

import java.time.LocalDateTime;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The DATE function: the serial of a year, month and day (months and days past their ends roll over).
 */
public class DATE extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1 };

  /**
   * Creates a DATE function.
   */
  public DATE() {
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
    return 3;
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
      int y = (int) helper.toDouble(args[0]);
      int m = (int) helper.toDouble(args[1]);
      int d = (int) helper.toDouble(args[2]);
      // Years below 1900 are counted from 1900, so DATE(108, 1, 1) falls in 2008 and a year of -5
      // becomes 1895.
      if (y < 1900) {
        y += 1900;
      }
      // Adding to 1 January makes months and days past their ends roll over. Month 14 of 2008 is
      // February 2009, and day 0 of a month is the last day of the month before.
      LocalDateTime date = LocalDateTime.of(y, 1, 1, 0, 0).plusMonths(m - 1).plusDays(d - 1);
      double serial = DateSerial.toSerial(wb.getLocaleSettings().getDateSystem(), date);
      if (serial < 0) {
        throw new FunctionException(ErrorCodes.NUM);
      }
      result = new Double(serial);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
