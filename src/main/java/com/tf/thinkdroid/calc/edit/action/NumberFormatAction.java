/*
 * Applies a number format built from three choices: the decimal places, a negative-number style
 * index and a thousands-separator flag. initFormats picks a locale-dependent list of base
 * patterns, and formatAt adjusts the chosen pattern with the current flags. The same formatAt
 * feeds populateList's previews, so the fields set in doIt also change what the preview shows.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.calc.FindCallback;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;

public final class NumberFormatAction extends FormatPreviewAction implements FindCallback {

    /**
     * This flag is read by formatAt, so setting it changes both the applied format and the preview
     * rows.
     */
    public boolean useThousandsSeparator; // use 1000 Separator
    /**
     * Only positive values alter the pattern; zero or a negative value keeps the base pattern's
     * digits.
     */
    public int     decimalPlaces;   // the number of decimal places

    public NumberFormatAction(CalcEditorActivity activtiy, int actionID) {
        super(activtiy,actionID);
        // The formats array is filled here so that formatAt and populateList can be used as soon
        // as the action exists.
        initFormats();
    }

    @Override
	public final void onDismiss() {
    	CalcEditorActivity activtiy = getEditorActivity();
        // Closing the dialog reselects category 1, the same number used by undo and getUndoState.
        activtiy.getEditorUiManager().selectFormat(1);
    }
    
    @Override
    protected final String formatAt(int index) {
        String format = formats[index];
        if (useThousandsSeparator) {
            // The separator is substituted first, and the decimal substitution below works on the
            // result of that first step.
            format = FormatUtil.replaceToken(format, "0", "#,##0");
        }
        if (decimalPlaces > 0) {
            format = FormatUtil.replaceToken(format, "0", NumberFormatHelper.getDecimalPattern(decimalPlaces));
        }
        return format;
    }
    
    /**
     * intialize the number formats
     */
    @Override
	protected final void initFormats() {
    	// Right-to-left locales get their own format list.
        if (LocaleHelper.isRightToLeft(LocaleHelper.getLocale())) {
        	// Right-to-left locales get five negative-number styles, so a valid index here runs
        	// from 0 to 4.
        	formats = new String[] {
            		"0_);[Red]\\(0\\)",
            		"0_);\\(0\\)",
            		"0;[Red]0",
            		"0_ ",
            		"0_ ;[Red]\\-0\\ ",
            		};
        } else {
        	// Other locales get four styles, indexes 0 to 3.
        	formats = new String[] {
                    "0",
                    "0;[Red]0",
                    "0_ ;\\-0\\ ",
                    "0_ ;[Red]\\-0\\ ",
                    };
        	
        	// US-culture locales replace the last two entries with parenthesized negatives while
        	// keeping the count at four.
        	if (LocaleHelper.usesUsCulture(LocaleHelper.getLocale())) {
        		formats[2] = "0_);\\(0\\)";
        		formats[3] = "0_);[Red]\\(0\\)";
        	}
        }
    }

    @Override
	protected final void undo() {
    	CalcEditorActivity activtiy = getEditorActivity();
        activtiy.getEditorUiManager().selectFormat(1);
    }
    
    public final String[] getFormats() {
        // This returns the formats field itself, or null before initFormats has run.
        return formats != null ? formats : null;
    }
    
    @Override
	protected final void doIt(ActionParams params) {
        ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
		CalcDocument doc = getEditorActivity().getEditorBookView().getCalcDocument();
		
		// All three keys must be present, because unboxing a missing value throws a
		// NullPointerException. The stored fields persist for later previews.
		this.decimalPlaces = (Integer) paramsSelected.get("decimalPlace");
		// The index selects from the locale's list, so it must be below that list's length of 4 or
		// 5.
		int formatIndex = (Integer) paramsSelected.get("negativeNumberIndex");
		this.useThousandsSeparator = (Boolean) paramsSelected.get("1000Separator");
		
		String format = formatAt(formatIndex);
		short formatId = (short) doc.formats.addFormat(format);

        this.applyFormat(formatId);
        this.undoState = getUndoState(1);
        getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));

        // refresh handling
        CalcEditorActivity calcEditorActivity = getEditorActivity();
        // After the format is applied, focus returns to the book view and the active sheet is
        // reapplied so the cells redraw with the new format.
        calcEditorActivity.focusToBookView();
        BookView view = calcEditorActivity.getEditorBookViewForEdit();
        view.applySheet(doc.getActiveSheet());

        calcEditorActivity.getEditorUiManager().spopupController.refresh();
    }


}
