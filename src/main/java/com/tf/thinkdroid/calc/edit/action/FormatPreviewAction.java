/*
 * Provides a preview list for the number-format actions: every format string returned by formatAt
 * is applied to the sample value -1234.0 and added to a TextList. Subclasses supply formatAt, and
 * the formats array they fill determines how many rows appear.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.tf.calc.doc.CalcDocument;
import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calcchart.util.ColoredText;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.TextList;

/** 
 *  NumberFormatAction 에 대한 Ancester 클래스.
 */
public abstract class FormatPreviewAction extends FormatAction {
    /**
     * -1 means no preview row is selected.
     */
    public int selectedIndex = -1;        // current selected preview Index
   
    public FormatPreviewAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    
    /**
     * Fills the given list with a formatted sample number for each format.
     */
    public final void populateList(TextList cellRenderer) {
        // The list is cleared first so that repeated calls replace the rows instead of appending
        // to them.
        cellRenderer.clear();
        CalcDocument doc = getEditorActivity().getEditorBookView().getCalcDocument();
        
        NumberFormatter formatter = doc.numberFormatter;
        
        boolean localize = doc.getWorkbookSettings().isLocalized();
        ColoredText coloredText = new ColoredText();
        int len = formats.length;
        for (int i = 0; i < len; i++) {
            // Each format string is parsed and applied to -1234.0, so every row shows how a
            // negative number looks, including any red or parenthesized form. The workbook's
            // localization setting decides whether localized output is produced.
            coloredText.setText(formatter.formatValue(formatter.parse(formatAt(i)), -1234.0, localize));
            CharSequence text = coloredText.getText();
            
            // For an Arabic UI language the digits are converted to Arabic-Indic form, which also
            // turns any colored span text back into a plain string.
            if (LocaleHelper.getLocale().getLanguage().equals("ar")) {
            	text = DocUtils.toArabicIndicDigitsAlt(text.toString().toCharArray());
            }
            
            int color = coloredText.getColor();
            // A color of 0 means the format named no color, so only colored results are wrapped in
            // a ForegroundColorSpan covering the whole text.
            if (color != 0) {
        		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
    			ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    			text = ssb;
            }
            
        	cellRenderer.add(text);
		}
    }
    
    /**
     * Returns the format string at the given index.
     */
    protected abstract String formatAt(int index);
}
