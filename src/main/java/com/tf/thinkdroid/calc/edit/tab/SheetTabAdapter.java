/*
 * Carries out sheet tab commands on the activity's CalcDocument by sheet index, except
 * renameSheet, which maps a tab position to a sheet by skipping hidden sheets unless they are
 * shown. Inserting and moving both call markAllDirty on the calc engine afterwards. A move reports
 * itself with a sheetListModified event on the book, which EditorTabContainer uses to rebuild its
 * tabs. Removal refuses to delete the last sheet, and hide and show return false when the sheet is
 * already in the requested state.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.view.tab.SheetTabHandler;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * We can control sheet of the doc using this.
 *
 */
public final class SheetTabAdapter extends SheetTabHandler {
    public SheetTabAdapter(CalcEditorActivity activity) {
        super(activity);
    }

    @Override
    public final String insertSheet(int sheetIndex) {
        CalcDocument book = getSheetBook();
        book.insertSheet(sheetIndex);

        try {
            // A circular reference found while marking is ignored; the inserted sheet stays in
            // place.
            book.calcEngine.markAllDirty();
        } catch (CircularRefException e) {
            // ignored
        }

        book.getSheet(sheetIndex).getSelection().styleIndex =
                sheetIndex < 0 ? -1 : book.externalRefs.findOrAdd(
                    sheetIndex, sheetIndex);
        SheetModel sheet = book.getSheet(sheetIndex);

        // For Arabic, Hebrew ('iw') and Farsi locales the new sheet is laid out right to left.
        if (LocaleHelper.getLocale().getLanguage().equals("ar")
                || LocaleHelper.getLocale().getLanguage().equals("iw")
                || LocaleHelper.getLocale().getLanguage().equals("fa")) {
            sheet.setRightToLeft(true);
            if (LocaleHelper.getLocale().getLanguage().equals("ar")) {
                String sheetName = sheet.name;
                // Arabic only: the first four characters of the generated name are kept and the
                // 1-based index, formatted by AutoFitUtils, is appended, e.g. sheetIndex 2 appends
                // the form of 3; substring(0, 4) needs a name of at least four characters.
                String indexString = AutoFitUtils.formatNumber(sheetIndex + 1);
                sheet.setName(sheetName.substring(0, 4) + indexString);
            }
        }
        // New sheets start at the activity's default zoom.
        sheet.setZoom(activity.getDefaultZoomFactor());
        return sheet.name;
    }

    @Override
    public final String openSheet(int sheetIndex) {
        CalcDocument book = getSheetBook();
        // The sheet is loaded first; if none exists at that index afterwards, null is returned
        // instead of a name.
        book.loadSheet(sheetIndex);
        SpreadsheetSheet sheet = book.getSheet(sheetIndex);
        if (sheet == null) {
            return null;
        }

        return sheet.name;
    }

    /**
     * Copies the sheet (the book puts the copy right after it) and returns the copy's name.
     */
    @Override
    public final String copySheet(int sheetIndex) {
        CalcDocument book = getSheetBook();
        book.copySheet(sheetIndex);
        SpreadsheetSheet copy = book.getSheet(sheetIndex + 1);
        return copy == null ? null : copy.name;
    }

    @Override
    public final boolean removeSheet(int index) {
        boolean ret = true;
        CalcDocument book = getSheetBook();
        // Refuses, returning false, when only one sheet is left or the index holds no sheet.
        if (book.getSheetCount()>1 
        	&& book.getSheet(index)!=null) {
            CalcEditorActivity e = (CalcEditorActivity)activity;
            // Undo history for the active sheet is cleared and the autofill handle hidden before
            // the sheet is removed.
            e.bookUndoState.clear(book.getActiveSheet());
            AutoFillHelper.hide(e);
            boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(e);
            book.removeSheet(index);
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public final boolean moveSheet(int from, int to) {
        CalcDocument book = getSheetBook();
        // to is a gap position before sheet to, so from == to and from + 1 == to both drop the
        // sheet where it already is and nothing moves.
        if (from != to && from + 1 != to) {
            try {
                CalcSheet sht = book.getSheet(from);
                CalcSheet[] rsheets = new CalcSheet[book.getSheetCount()];
                // Copies the untouched prefix: indices below the smaller of from and to.
                System.arraycopy(book.sheets.toArray(), 0, rsheets, 0,
                    from < to ? from : to);

                // Moving left, e.g. from 3 to 1 in [A,B,C,D,E]: prefix [A], B and C shift right
                // into 2..3, E is copied to 4, D lands at 1, giving [A,D,B,C,E].
                if (from > to) {
                    System.arraycopy(book.sheets.toArray(), to, rsheets, to + 1,
                        from - to);
                    System.arraycopy(book.sheets.toArray(), from + 1, rsheets, from + 1,
                        book.getSheetCount() - from - 1);
                    rsheets[to] = sht;
                    book.setSheets(rsheets);
                } else {
                    // Moving right, e.g. from 1 to 4 in [A,B,C,D,E]: C and D shift left into 1..2,
                    // E is copied to 4, B lands at to - 1 = 3, giving [A,C,D,B,E].
                    System.arraycopy(book.sheets.toArray(), from + 1, rsheets, from,
                        to - from - 1);
                    System.arraycopy(book.sheets.toArray(), to, rsheets, to,
                        book.getSheetCount() - to);
                    rsheets[to - 1] = sht;
                    book.setSheets(rsheets);
                    // Lowers to to the moved sheet's final index; since to was at least from + 2,
                    // it still differs from from and the event below fires.
                    to--;
                }

                book.calcEngine.markAllDirty();
            } catch (CircularRefException e) {
                // By this point setSheets has already applied the new order, so on a circular
                // reference listeners are still told and true is returned.
                if (DebugLog.isDebug()) {
                    Log.w("Calcdroid", "found circular reference", e);
                }

                CVMutableEvent we =
                    CVMutableEvent.create(
                        book, "sheetListModified",
                        null, null);
                activity.fireEvent(we);
                we.recycle();

                return true;
            }
        } else {
            // Makes the no-op case reach the false branch with no event fired.
            to = from;
        }

        if (to == from) {
            return false;
        } else {
            CVMutableEvent we =
                CVMutableEvent.create(
                    book, "sheetListModified",
                    null, null);
            activity.fireEvent(we);
            we.recycle();
            return true;
        }
    }

    @Override
    public final boolean renameSheet(int sheetIndex, String tabName) {
        boolean ret = false;
        CalcDocument book = getSheetBook();
        int length = book.getSheetCount();
        int i = -1;
        SheetModel m = null;
        
        // sheetIndex counts tab positions, so hidden sheets are skipped unless the preference
        // shows them.
        boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(activity);
        // E.g. sheets [S0 visible, S1 hidden, S2 visible] with hidden sheets not shown and
        // sheetIndex 1: j=0 sets i=0, j=1 leaves i at 0, j=2 sets i=1 and breaks, so S2 is
        // renamed.
        for (int j = 0; j<length; j++) {
            m = book.getSheet(j);

            if(m.isHidden() == false || showHiddenSheets) ++i;
            if (i == sheetIndex ) {
                break;
            }
        }

        // If the loop ends without i reaching sheetIndex, nothing is renamed and false is
        // returned.
        if (i == sheetIndex && m != null) {
        	// A null tab name is stored as an empty string.
        	m.setName(tabName == null ? "" : tabName);
            ret = true;
        }

        return ret;
    }
    
    @Override
    public final boolean hideSheet(int sheetIndex) {
    	SheetModel sheet = getSheetBook().getSheet(sheetIndex);
        boolean result = true;
        
        // An already hidden sheet is left unchanged and false is returned.
        if(sheet.isHidden() == true){
            result = false;
        } else {
        	sheet.setVisibility((byte) 0x20);
        }
        
		return result;
    }
    
	@Override
    public final boolean showSheet(int sheetIndex) {
		SheetModel sheet = getSheetBook().getSheet(sheetIndex);
        boolean result = true;
        
        // A sheet that is not hidden is left unchanged and false is returned.
        if(sheet.isHidden() != true){
            result = false;
        } else {
        	sheet.setVisibility((byte) 0x10);
        }
        
		return result;
    }
    
    /**
     * The activity's book must be a CalcDocument for this cast.
     */
    private CalcDocument getSheetBook() {
        return (CalcDocument) activity.getBook();
    }
}
