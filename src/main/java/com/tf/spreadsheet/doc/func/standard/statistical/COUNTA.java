/*
 * Evaluates COUNTA by walking every argument with a CellVisitor. For a reference argument, each
 * cell handed to the visitor adds one. An argument the helper does not visit counts once, unless
 * it is an omitted argument. The total is returned as a Double. A FunctionException becomes its
 * code, and other throwables are logged and become code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.OmittedArgument;
import com.tf.spreadsheet.doc.func.CellVisitor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The COUNTA function: how many of its arguments are not empty.
 */
public class COUNTA extends BaseFunction {

  private static final int[] argTypes = new int[] { 3 };

  /**
   * Creates a COUNTA function.
   */
  public COUNTA() {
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
    return 255;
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
  protected final Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
      int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
      boolean isArray) {
    Object result;
    try {
      CalcHelper helper = getCalc(wb);
      helper.init(col, row, argCount, 0, 0);
      // A one-item array holds the count because the anonymous visitor may only capture
      // effectively final locals, yet it must increment the count.
      final int[] count = new int[1];
      CellVisitor visitor = new CellVisitor() {
        @Override
        public void visit(boolean isLastCell, CVCell cell) {
          count[0]++;
        }

        @Override
        public byte getReferenceFlags() {
          // The flags request number, text, boolean and error cells, and visit never throws, so an
          // error cell adds to the count instead of ending the evaluation.
          return (byte) (CellVisitor.FLAG_NUMBER | CellVisitor.FLAG_TEXT | CellVisitor.FLAG_BOOLEAN
              | CellVisitor.FLAG_ERROR);
        }
      };
      for (int i = 0; i < argCount; i++) {
        // For example, a range whose visited cells are one number and one text, plus a literal 5
        // and an omitted third argument, give 2 + 1 + 0 = 3.
        if (!helper.visitCells(args[i], visitor) && !(args[i] instanceof OmittedArgument)) {
          count[0]++;
        }
      }
      result = new Double(count[0]);
    } catch (FunctionException fe) {
      result = new ErrorCodes(fe.m_error);
    } catch (Throwable th) {
      TFLog.debug(TFLog.Category.CALC, th.getMessage(), th);
      result = new ErrorCodes((byte) 2);
    }
    return result;
  }
}
