package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.BaseFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The N function.
 * 
 */
public class N extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Alternative single-slot type list returned by altArgTypes, alongside argTypes.
   */
  private static final int[] altArgTypes = new int[] { 1 };

  /**
   * Creates a N function.
   */
  public N() {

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
  @SuppressFBWarnings("EI_EXPOSE_REP")
  public final int[] altArgTypes() {

    return altArgTypes;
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
      CalcHelper helper = getCalc(wb);
      helper.init(col, row, argCount, 8, 520);
      helper.setArgOptions(1, (byte) 0);
      double d = helper.toDouble(args[0]);

      result = new Double(d);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Exception e) {
      // Ordinary exceptions are logged and produce the number 0 rather than an error value.
      TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
      result = new Double(0);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
