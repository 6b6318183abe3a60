package com.tf.calc.filter.txt;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.thinkfree.io.DocumentSession;

/**
 * Text loader for Calc sheets that routes each parsed cell through CalcSheet so that values are
 * set against the full sheet range.
 */
public class TxtLoader extends CVTxtLoader {

    /**
     * Creates a new instance
     *
     * @param book
     *            The target.
     * @param session the document session
     */
    public TxtLoader(Workbook2 book, String strSeparator, DocumentSession session) {
        super(book, strSeparator, session);
    }

    @Override
    protected void setCellDataThrowable(int row, int col, String strData) {
        ((CalcSheet) m_sheet).setCellValue(m_sheet.getSheetRange(), row, col, strData, false, null);
    }
}
