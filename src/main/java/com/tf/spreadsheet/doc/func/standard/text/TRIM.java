/*
 * Implements the spreadsheet TRIM function: evaluate converts its single argument to text through
 * the book's CalcHelper, strips the ends and collapses inner runs of spaces. Failures come back as
 * ErrorCodes values and are not thrown.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The TRIM function: a text without leading and trailing spaces and with single spaces between words.
 */
public class TRIM extends BaseFunction {

  private static final int[] argTypes = new int[] { 1 };

  /**
   * Creates a TRIM function.
   */
  public TRIM() {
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
  public final int maxArgs() {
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
      CalcHelper helper = getCalc(wb);
      // The helper is set to this cell and argument count before it converts the argument.
      helper.init(col, row, argCount, 0, 0);
      // String.trim strips every character up to U+0020 from both ends, tabs and line breaks
      // included. The pattern collapses only runs of plain spaces, so "  a   b  " gives "a b" and
      // a tab between words stays.
      result = helper.toText(args[0]).trim().replaceAll(" +", " ");
    } catch (FunctionException fe) {
      // A conversion failure keeps its own error code.
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      // Any other failure is logged and returned as an ErrorCodes value, so a broken argument
      // never stops the recalculation.
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
