/*
 * Prepares calc documents for an editor session. New empty documents and imported ones both get
 * the layout direction preference and the default page size before initDefaults runs. An import
 * also sets state 3, turns every sheet right-to-left under an Arabic, Hebrew ("iw") or Persian
 * locale, and renames the sheets under Arabic. It then reports the document as loaded and sets the
 * finished and succeeded flags. After loading, a workbook whose context is not yet calculated is
 * fully recalculated; a circular reference shows a toast instead. A template path loses its prefix
 * before a session is created for it.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcDocument;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.i18n.LocaleHelper;
import com.tf.common.manager.PageSizeManager;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcDocumentLoader;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

import java.util.List;

/**
 * DocumentSession for Calc
 */
public final class CalcDocumentSession extends CalcDocumentLoader {
    public CalcDocumentSession(final CalcEditorActivity activity, final List files) {
        super(activity, files);
    }

    /**
     * create document.
     *
     * @return Document2 object.
     */
    @Override
    public final Document2 createEmptyDocument() {
        document = new CalcDocument();

        // Any nonzero preference value means right-to-left; zero means left-to-right.
        document.rtlLayout = CalcPreferences.getLayoutDirection() != 0;

        document.getPageSetup().pageSize = PageSizeManager.getInstance().getDefaultPageSize();
        
        document.initDefaults();

        return document;
    }
    
    @Override
    public final DocumentOpenFailure newDocumentImportImpl(final Document2 doc, final int page,
            final List events)
    {
        // The caller must pass a CalcDocument; any other Document2 fails this cast with a
        // ClassCastException.
        this.document = (CalcDocument)doc;
        // Imported documents follow the layout direction preference, like createEmptyDocument.
        document.rtlLayout = CalcPreferences.getLayoutDirection() != 0;        
        document.getPageSetup().pageSize = PageSizeManager.getInstance().getDefaultPageSize();

        document.initDefaults();
        
        document.setState(3);
        
        // right-to-left languages
        if (LocaleHelper.getLocale().getLanguage().equals("ar") ||
            LocaleHelper.getLocale().getLanguage().equals("iw") ||
            LocaleHelper.getLocale().getLanguage().equals("fa")) {
            for (int index = 0; index < document.getSheetCount(); index++) {
                document.getSheet(index).setRightToLeft(true);
            }
            
            if (LocaleHelper.getLocale().getLanguage().equals("ar")) {
            	for (int index = 0; index < document.getSheetCount(); index++) {
            		SpreadsheetSheet sheet = document.getSheet(index);
            		String sheetName = sheet.name;
            		// For example, "Sheet1" at index 0 becomes "Shee" followed by 1 in local
            		// digits, and a name shorter than four characters such as "Abc" is kept whole.
            		String newName =  AutoFitUtils.formatNumber(index + 1);
            		// Keeps up to the first four characters of each sheet name and appends the 1-based
            		// index in local digits.
            		newName = sheetName.substring(0, Math.min(4, sheetName.length())) + newName;
            		sheet.setName(newName);
            	}
            }
        }
        
        notifyLoaded(document);
        
        // With no loader thread left and both flags set, the import counts as complete. The
        // returned object reports success and carries the imported document.
        this.loaderThread = null;
        importFinished = true;
        filterSucceeded = true;
        return new DocumentOpenFailure(true, doc, 201, 0, null);
    }

    /**
     * override to recalc whole cells' info.
     *
     * @param book
     *            CalcBook
     */
    @Override
    public final void onDocumentLoaded(final Workbook2 book) {
        DocumentContext context = DocumentContext.getContext(book);
        boolean bRecalc = context.isCalculated();

        // Only a workbook whose context reports it as not yet calculated is recomputed.
        // markAllDirty comes first so that calculate recomputes every cell, not only those already
        // dirty.
        if (!bRecalc) {
            try {
                final CalcDocument doc = (CalcDocument)book;
                doc.calcEngine.markAllDirty();
                doc.calcEngine.calculate();
            }
            catch (final CircularRefException e) {
                // The loader keeps the activity as a general type; the constructor received a
                // CalcEditorActivity, so this cast holds.
                CalcEditorActivity activity = (CalcEditorActivity)this.activity;
                activity.showToastMessage(this.activity.getString(R.string.calc_msg_formula_circular_ref));
            }
        }
    }


	@Override
	public String checkValidateFilePathForCreateDocumentSession(Document2 doc, String path) {
        // template paths carry a prefix up to '@'
        if (path != null && CVCalcFilterProvider.getFilterFactory().isTemplateFile(path)) {
        	// "prefix@name" becomes "name". A path without '@' gives indexOf -1, so substring(0)
        	// keeps it whole.
        	path = path.substring(path.indexOf("@") + 1);
        }
		return path;
	}
}
