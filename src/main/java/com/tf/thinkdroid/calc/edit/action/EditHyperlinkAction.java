/*
 * Shows a hyperlink dialog for the active cell and, when it is confirmed, stores a hyperlink over
 * the first selected range and restyles those cells. doIt prefills the dialog from the active
 * cell's text and any valid existing link, then shows it. All changes happen in the dismiss
 * listener, which reads the selection again at that moment. There it builds and classifies the
 * link, registers undo edits between the book view's undo and redo calls, and rewrites each cell's
 * format. When the active cell holds plain text, it also replaces that text with the display text.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.HyperlinkAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

import java.util.ArrayList;

/**
 * Creates a {@link HyperlinkDialog} and set the current item.
 * 
 */
public final class EditHyperlinkAction extends EditorAction {

    /**
     * Creates an action.
     * 
     * @param act
     *            the activity that contains the action.
     * @param actionID
     *            the action ID.
     */
    public EditHyperlinkAction(TFActivity act, int actionID) {
        super(act, actionID);
    }

    /**
     * Only collects state and opens the dialog; nothing in the sheet changes until the dialog is
     * dismissed without being cancelled.
     */
    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity actHost = getEditorActivity();
        EditorBookView bookView = actHost.getEditorBookViewForEdit();
        CalcSheet sheet =(CalcSheet)bookView.getCalcDocument().getActiveSheet();
        SelectionRange selection = sheet.getSelection();
        final int activeRow = selection.getActiveRow();
        final int activeCol = selection.getActiveCol();
        final HyperlinkStore linkStorage = sheet.hyperlinkStore;
        CVHyperlink link = linkStorage.getHyperlink(activeRow, activeCol);

        String exportText = sheet.getCellText(activeRow, activeCol);
        boolean isHyperLinkText = false;
        int cellType = sheet.getCellType(activeRow, activeCol);
        // Only cell types 0 and 2 offer their text as display text, and a formula cell never does,
        // even when its type matches.
        if (cellType == 0 || cellType == 2) {
            isHyperLinkText = true;
        }
        if (sheet.hasFormula(activeRow, activeCol)) {
            isHyperLinkText = false;
        }

        final HyperlinkDialog hd = new HyperlinkDialog(getEditorActivity());
        if (isHyperLinkText) {
            // Text of 60 characters or more is still shown in the dialog but cannot be edited
            // there.
            if (exportText.length() < 60) {
                // under 60 characters
                hd.setTextEditable(true);
            }
            else {
                // 60 characters or more
                hd.setTextEditable(false);
            }
            hd.setDisplayText(exportText);
        }
        else {
            hd.setTextEditable(false);
        }

        if (link != null) {
            if (link.isValid()) {
                String linkText = AutoFitUtils.getAddressText(link);
                hd.updateMode = true;
                hd.setUrl(linkText);
            }
            else {
                hd.setUrl("http://");
            }
        }
        else {
            hd.setUrl("http://");
        }
        hd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @SuppressWarnings("synthetic-access")
            public void onDismiss(DialogInterface dialog) {
                HyperlinkDialog hyperlinkDlg = (HyperlinkDialog) dialog;
                // Dismissal also happens on cancel, so every change below is guarded by
                // isCancelled.
                if (!hyperlinkDlg.isCancelled) {
                    CalcEditorActivity actHost = getEditorActivity();
                    EditorBookView bookView = getEditorActivity()
                            .getEditorBookViewForEdit();
                    Workbook2 workbook = bookView.getCalcDocument();
                    CalcSheet sheet =(CalcSheet)workbook.getActiveSheet();
                    GeneralCEdit formatEdit;

                    // Selection and active cell are read again here because they may have changed
                    // since the dialog was opened.
                    SelectionRange selection = sheet.getSelection();
                    final int activeRow = selection.getActiveRow();
                    final int activeCol = selection.getActiveCol();
                    CellRange selectedRange = selection.getRange(0);
                    // The link spans only the first selected range, even when several ranges are
                    // selected.
                    CVHyperlink link = new CVHyperlink(selectedRange.copy());
                    
                    linkStorage.addHyperlink(link);
                    String linkText = hyperlinkDlg.text;
                    String address = hyperlinkDlg.url;

                    // An empty or null display text falls back to the address, so the cell text
                    // shown later is never blank when an address was given.
                    if(linkText == null || linkText.length() == 0){
                        linkText = address;
                    }
                    // Classification uses the trimmed address. The absolute flag is set on its
                    // own, then exactly one kind is chosen: a leading double backslash means a UNC
                    // path, a URL sets the address, and anything else becomes both file path and
                    // location.
                    String adFilterText = TextUtil.trimSpaces(address);
                    if (TextUtil.isAbsolute(adFilterText)) {
                        link.setAbsolute(true);
                    }
                    if (adFilterText.startsWith("\\\\")) {
                        link.setUncPath(adFilterText);
                    }
                    else if (TextUtil.isUrl(adFilterText)) {
                        link.setUrl(true);
                        link.setAddress(adFilterText);
                    }
                    else{
                        link.setFilePath(adFilterText);
                        link.setLocation(adFilterText);
                    }
                    if (linkText != null && !linkText.equals("")) {
                        link.setText(0, TextUtil.trimSpaces(linkText));
                    }
                    ArrayList<CVHyperlink> newLinks = new ArrayList<CVHyperlink>();
                    newLinks.add(link);
                    // Paired with bookView.redo() after the cell changes; the link edit and format
                    // edit are added in between.
                    bookView.undo();
                    bookView.addUndoableEdit(new HyperlinkAddRemoveEdit(sheet, newLinks, true));
                    // The format edit stores the state of the selected ranges before any cell is
                    // changed and the after state once the loop finishes.
                    formatEdit = new GeneralCEdit(actHost, "HyperlinkFormat", sheet, selection.getRanges());
                    bookView.addUndoableEdit(formatEdit);
                    formatEdit.saveBeforeState();
                    formatEdit.end();
                    boolean isHyperLinkText = false;
                    // Every cell of the first range gets a cloned format whose font is the one
                    // returned by addHeaderFont, and a new format entry is added per cell. Only
                    // the active cell, when its type is 0 or 2, also receives the display text.
                    for(int row=selectedRange.firstRow; row <= selectedRange.lastRow; row++){
                        for(int col=selectedRange.firstCol; col <= selectedRange.lastCol; col++){
                            CellFormat newCellFormat = (CellFormat) sheet.getCellFormat(row, col).clone();
                            newCellFormat.fontIndex = workbook.fonts.addHeaderFont();
                            short newStyleIndex = (short)workbook.cellFormats.addFormat(
                                    newCellFormat);
                            if(row == activeRow && col == activeCol){
                                if (sheet.getCellType(row, col) == 0
                                        || sheet.getCellType(row, col) == 2) {
                                    isHyperLinkText = true;
                                }
                                else{
                                    isHyperLinkText = false;
                                }
                                if(isHyperLinkText){
                                    sheet.setCell(row, col, linkText, newStyleIndex);
                                }
                                else{
                                    sheet.setCell(row,col,newStyleIndex);
                                }
                            }
                            else{
                                sheet.setCell(row,col,newStyleIndex);
                            }
                        }
                    }
                    // Marks the sheet dirty and notifies listeners once, after all cells are
                    // rewritten.
                    sheet.markDirty((byte) 1);
                    sheet.notifyChanged((byte) 13);
                    
                    formatEdit.saveAfterState();
                    bookView.redo();

                    firePropertyChange(sheet, "cellFormat", null, null);
                    // A cell data event is fired only when the active cell's text was replaced.
                    if (isHyperLinkText)
                        firePropertyChange(sheet, "cellData", null, null);

                    showEditorPanel();
                }
            }
        });
        hd.show();
    }
}
