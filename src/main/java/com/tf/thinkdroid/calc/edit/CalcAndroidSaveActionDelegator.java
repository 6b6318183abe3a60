/*
 * Carries out saving for the calc editor: checkPreCondition gates on the document's write
 * permission, resolveFormat and isSupportedType pick and check a filter id from the target name,
 * and createDocument writes the file. createDocument stamps the document properties (modified
 * date, last modifier, editing duration plus one, and author for books needing conversion) before
 * handing off to saveToFile, which picks a writer by filter id and wraps the outcome in a
 * SaveResult. On failure those properties are put back; after a successful save-as the conversion
 * and read-only flags are cleared and two UI state controllers are re-run. notifyApplet then
 * raises a saved event.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Intent;
import android.util.Log;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.dex.FileFilterManager;
import com.tf.calc.filter.txt.TxtWriter;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.commonaction.SaveActionDelegate;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserManager;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.BookConfig;
import com.tf.spreadsheet.doc.RowCells;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcTextMeasurer;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.thinkfree.document.SaveResult;
import com.thinkfree.io.DocumentSession;

import java.io.File;
import java.util.Date;

/**
 * This class is a delegator of the save action of the calc editor.
 */
public class CalcAndroidSaveActionDelegator extends SaveActionDelegate {
    
    @Override
    public final int checkPreCondition(DocumentHolder dh) {
        // Starts as 1 and becomes 6 unless a write permission of true was actually read; a missing
        // view, book or context leaves checked false, so those cases also return 6.
        int errNo = 1;
        boolean checked = false;
        
        EditorBookView bv = ((CalcEditorActivity)dh).getEditorBookView();
        if (null != bv) {
            CalcDocument book = bv.getCalcDocument();
            if (null != book) {
                DocumentContext docCtx = DocumentContext.getContext(book);
                if (null != docCtx) {
                    checked = docCtx.getBoolean("drm_write_permission", true);
                    Log.d("Calcdroid","CalcAndroidSaveActionDelegator.checkPreCondition() : "+checked);
                }
            }
        }
        
        if (!checked)
            errNo = 6;
        
        return errNo;
    }
    
    @Override
    public final SaveResult createDocument(DocumentHolder dh, int filterId, String dir, String name, boolean saveAs,
            boolean backup) {
        CalcEditorActivity activity = (CalcEditorActivity)dh;
        final CalcDocument book = (CalcDocument)activity.getBook();
        DocumentContext docCtx = DocumentContext.getContext(book);
        boolean result = false;
        XFile file;
        try {
            // The path is plain concatenation, so dir must end with a separator: dir "/docs/" and
            // name "a.xlsx" give "/docs/a.xlsx".
            file = new XFile(dir + name);
        } catch (Exception e) {
            // A bad path fails before any property is touched, so nothing needs restoring; the
            // result carries code 1006 and a null book.
            return new SaveResult(false, null, filterId, 1006, null, null, false, e);
        }
        
        // filter context creation.
        FileFilterContext ffc = new FileFilterContext(file);
        ffc.index = FileFilterManager.getInstance().getScope(book);
        
        // Updates the modified date to now
        final RowCells rc = activity.getBook().getDocumentProperties();
        
        // Old values are kept first so that a failed write can restore them at the end of this
        // method.
        final long now = System.currentTimeMillis();
        final Date oldModifiedDate = rc.getModifiedDate();
        final Date currentDate = new Date(now);
        rc.setModifiedDate(currentDate);
        
        final UserManager userInfo = UserManager.getInstance();
        
        final String oldModifiedBy = rc.getLastModifiedBy();
        
        // user name
        rc.setLastModifiedBy(userInfo.getUserName());
        
        // update editing duration
        Integer editingDuration = rc.getEditingDuration();
        // A missing duration counts as 0, so the first save stores 1.
        if (editingDuration == null)
            editingDuration = 0;
        final int oldEditingDuration = editingDuration;
        rc.setEditingDuration(Integer.valueOf(editingDuration + 1));
        
        // The author is overwritten only for books still needing conversion; the failure branch
        // below blanks it to the empty string instead of restoring an earlier author.
        if (docCtx.isConversionRequired()) {
            rc.setAuthor(userInfo.getUserName());
        }
        
        // target file
        String targetFile = file.getAbsolutePath();
        
        // The backup flag is passed through to saveToFile, which stores it in the SaveResult;
        // success then drives both the save-as follow-up and the rollback below.
        SaveResult saveResult = saveToFile(activity, targetFile, filterId, backup);
        result = saveResult.success;
        
        // A save-as refreshes the file list even when it failed; a plain save refreshes it only
        // when backups are enabled in the preferences.
        if (saveAs) {
            activity.requestFileListRefresh();
            // converting is done
            if (result && docCtx.isConversionRequired()) {
                // Clearing the flag changes what controllers 6 and 5 of the UI state manager
                // evaluate, so both are updated at once.
                docCtx.setConversionRequired(false);
                activity.getUIStateManager().getController(6).update();
                activity.getUIStateManager().getController(5).update();
            }
            
            // convert to editable
            if (result && docCtx.isReadOnly()) {
                // Same refresh as above; a book that needed conversion and was also read-only gets
                // the two controllers updated twice.
                docCtx.setReadOnly(false);
                activity.getUIStateManager().getController(6).update();
                activity.getUIStateManager().getController(5).update();
            }
            
            // After a successful save-as the book stops counting as a template: the intent's
            // templatefile extra is set to false and the template path is cleared.
            if (result) {
                Intent it = activity.getIntent();
                if (it.getBooleanExtra("templatefile", false)) it.putExtra("templatefile", false);
                docCtx.setTemplatePath(null);
            }
        } else if (CalcPreferences.isBackupEnabled(activity)) {
            activity.requestFileListRefresh();
        }
        
        if (result) {
            // Only a save-as stores the chosen filter id under the "int FilterID" model attribute;
            // a plain save leaves that attribute as it was.
            if (saveAs) book.getModelContext().setAttribute("int FilterID", filterId);
            
        } else {
            // Rollback of the stamped properties so that a failed save leaves the document
            // metadata as it was.
            rc.setModifiedDate(oldModifiedDate);
            rc.setLastModifiedBy(oldModifiedBy);
            rc.setEditingDuration(Integer.valueOf(oldEditingDuration));
            // The context is fetched again; the author is blanked only while conversion is still
            // required, which after a failure is unchanged from before the save.
            if (DocumentContext.getContext(book).isConversionRequired()) {
                rc.setAuthor("");
            }
        }
        
        return saveResult;
    }
    
    /**
     * Builds a writer for saveType and runs it; any Exception inside the try, including the one
     * for unsupported ids, becomes a failed SaveResult with code 1006, so the returned result is
     * never null.
     */
    private SaveResult saveToFile(CalcEditorActivity activity, String filePath, int saveType, boolean cloudFile) {
        File file = new File(filePath);
        Workbook2 book = activity.getBook();
        SaveResult result = null;
        
        try {
            XFile tobeSavedFile = new XFile(filePath);
            
            FileFilterManager fManager = FileFilterManager.getInstance();
            FileFilterContext ctx = new FileFilterContext(tobeSavedFile);
            ctx.putProperty("book", book);
            DocumentContext docCtx = DocumentContext.getContext(book);
            DocumentSession dsession = docCtx.getSession();
            
            SpreadsheetFilter tobeSaved;
            boolean ok;
            switch (saveType) {
            // Only 252, 254, 255, 262 and 263 have writers here; other ids throw and come back as
            // error 1006.
            case 252:
                tobeSaved = fManager.createXlsWriter(false, dsession);
                break;
            case 254:
            case 255:
                tobeSaved = fManager.createCalcXlsxWriter(dsession);
                break;
            case 262:
                tobeSaved = new TxtWriter(CVSVMark.COMMA_SEPARATOR, dsession);
                break;
            case 263:
                tobeSaved = new TxtWriter("\t", dsession);
                break;
            default:
                throw new IllegalArgumentException("unsupported filter id: " + saveType);
            }
            // doFilter's boolean decides success; on false, the cause is looked up under
            // "exception" in the same filter context.
            tobeSaved.setFileFilterContext(ctx);
            ok = tobeSaved.doFilter();
            
            if (ok) {
                result = new SaveResult(true, book, saveType, 0, file.getPath(), file.getName(), cloudFile, null);
            } else {
                // The cast means a stored value that is not a Throwable would throw here and be
                // turned into a failure by the catch below.
                Throwable ex = (Throwable) ctx.getProperty("exception");
                result = new SaveResult(false, book, saveType, 1006, file.getPath(), file.getName(), cloudFile, ex);
            }
        } catch (Exception e) {
            CalcLog.error("failed to save", e);
            result = new SaveResult(false, book, saveType, 1006, file.getPath(), file.getName(), cloudFile, e);
        }
        
        return result;
    }
    
    @Override
    public final  String getExtension() {
        BookConfig bc = CalcTextMeasurer.getBookConfig();
        // Returns the remembered directory; a missing or empty entry falls back to the base path
        // followed by the save subdirectory.
        String dir = (String)bc.getValue("RecentDirectory");
        if (dir == null || dir.length() <= 0) {
            dir = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory();
        }
        return dir;
    }
    
    @Override
    public final void onFileSaved(String dir) {
        BookConfig bc = CalcTextMeasurer.getBookConfig();
        // A null directory leaves the previous entry in place, so the last non-null directory
        // stays recorded.
        if (dir != null) {
            bc.values.put("RecentDirectory", dir);
        }
    }
    
    @Override
    public final  boolean isSupportedType(int filterId) {
        boolean result = false;
        // filter ids which can be saved
        switch (filterId) {
        // Seven ids pass, 251 to 255 plus 262 and 263; every other id, including those
        // resolveFormat maps from .svg and .pdf, is rejected.
        case 251:
        case 252:
        case 253:
        case 254:
        case 255:
        case 262:
        case 263:
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }
    
    @Override
    public final int resolveFormat(DocumentHolder dh, String dir, String name) {
        String fullPath = dir + name;
        int filterId = -1;
        // Suffix table checked against the lowercased path; ".cell" shares 254 with ".xlsx".
        String[][] table = { { ".xlsx", "254" }, 
                             { ".xlsm", "255" }, 
                             { ".xls", "252" },
                             { ".cell", "254" }, { ".svg", "52" }, { ".txt", "263" },
                             { ".csv", "262" },{ ".pdf", "51" }, };
        for (int row = 0; row < table.length; row++) {
            String[] mapping = table[row];
            // There is no break, but no two suffixes here can end the same path, so at most one
            // row matches; "Budget.CSV" lowercases to end with ".csv" and gives 262.
            if (fullPath.toLowerCase().endsWith(mapping[0].toLowerCase())) {
                filterId = Integer.valueOf(mapping[1]);
            }
        }
        
        // With no known suffix the book's own kind decides: 255 for an xlsx book with a VBA
        // project, 254 for other xlsx books, 252 otherwise.
        if (filterId == -1) {
            Workbook2 book = ((CalcEditorActivity)dh).getBook();
            if (book.xlsx) {
                // it is an OOXML workbook
                if (((CalcDocument)book).hasVBAProject()) {
                    // it is a workbook containing macros
                    filterId = 255;
                } else {
                    filterId = 254;
                }
            } else {
                filterId = 252;
            }
        }
        
        return filterId;
    }
    
    /**
     * The format the editor's book is saved in when no name says another: as resolveFormat
     * decides for a name without a known suffix (the book's own kind).
     */
    @Override
    public final int getFormatId(DocumentHolder dh) {
        return resolveFormat(dh, "", "");
    }

    @Override
    public final void notifyApplet(DocumentHolder dh, SaveResult sr) {
        // Only successful saves are announced; the event is recycled right after propertyChange
        // returns, so it must not be kept by its receivers.
        if (sr.success) {
            CalcEditorActivity activity = (CalcEditorActivity)dh;
            
            CVMutableEvent me = CVMutableEvent.create(activity, "saved", null, null);
            activity.propertyChange(me);
            me.recycle();
        }
    }
    @Override
    public final boolean isBackupOnSaveEnabled(DocumentHolder dh){
    	// Reads the same preference that makes a plain save in createDocument refresh the file
    	// list.
    	return CalcPreferences.isBackupEnabled((CalcEditorActivity)dh);
    }
}
