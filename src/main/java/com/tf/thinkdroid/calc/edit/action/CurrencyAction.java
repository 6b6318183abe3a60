/*
 * Builds currency number formats and applies the chosen one to the selected cells. doIt stores the
 * picked decimal places and symbol in the public fields first, because formatAt reads them to
 * rewrite the negative-number style at the picked index. The code is then added to the book's
 * format table and applied through FormatAction.applyFormat. After that the label and the popup
 * are refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Currency category: the base format is chosen by its negative-number style, then the decimal
 * places and the currency symbol are added (as the number category adds its own).
 */
public final class CurrencyAction extends FormatPreviewAction {

    public int decimalPlaces;   // the number of decimal places
    public int symbolIndex;     // the symbol, as the symbol spinner numbers it

    public CurrencyAction(CalcEditorActivity activity, int actionID) {
        super(activity, actionID);
        initFormats();
    }

    @Override
    protected final String formatAt(int index) {
        String number = FormatConstants.formats[2][0];
        // Zero places leave the base number token unchanged; otherwise its "0" token is replaced
        // by the decimal pattern, e.g. 2 places give "0.00".
        if (decimalPlaces > 0) {
            number = FormatUtil.replaceToken(number, "0", NumberFormatHelper.getDecimalPattern(decimalPlaces));
        }
        String[] list = formats;
        // the parenthesized negative styles where the locale writes them so for this symbol
        if (NumberFormatHelper.usesParenthesesFormat(LocaleHelper.getLocale()) && NumberFormatHelper.usesParentheses(symbolIndex)) {
            // Works on a copy so that the shared formats array, which getFormats hands out, keeps
            // the minus-sign styles for later calls.
            list = formats.clone();
            list[2] = "#,##0_);\\(#,##0\\)";
            list[3] = "#,##0_);[Red]\\(#,##0\\)";
        }
        // The base token in the chosen style is replaced by the number with its symbol placed by
        // addSymbol.
        return FormatUtil.replaceToken(list[index], FormatConstants.formats[2][0], NumberFormatHelper.addSymbol(number, symbolIndex));
    }

    @Override
    protected final void initFormats() {
        formats = new String[] {
                "#,##0",
                "#,##0;[Red]#,##0",
                "#,##0_ ;\\-#,##0\\ ",
                "#,##0_ ;[Red]\\-#,##0\\ ",
                };
    }

    public final String[] getFormats() {
        return formats;
    }

    /**
     * The selected params hold "decimalPlace", "symbolIndex" and "negativeNumberIndex".
     */
    @Override
    protected final void doIt(ActionParams params) {
        ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
        CalcDocument doc = getEditorActivity().getEditorBookView().getCalcDocument();
        this.decimalPlaces = (Integer) paramsSelected.get("decimalPlace");
        this.symbolIndex = (Integer) paramsSelected.get("symbolIndex");
        int formatIndex = (Integer) paramsSelected.get("negativeNumberIndex");

        // The result of addFormat is the format id that applyFormat takes.
        short formatId = (short) doc.formats.addFormat(formatAt(formatIndex));
        this.applyFormat(formatId);
        // Currency is category 2, so undoState becomes the currency action id used for the label.
        this.undoState = getUndoState(2);
        getEditorActivity().setNumFormatLabel(getEditorActivity().getNumFormatLabel(this.undoState));
        getEditorActivity().getEditorUiManager().spopupController.refresh();
    }

    @Override
    protected final void undo() {
        getEditorActivity().getEditorUiManager().selectFormat(2);
    }
}
