/*
 * Records a column-width change on one sheet so it can be undone and redone. capturePreState and
 * capturePostState each save the sheet's default column width, a clone of its column model, and a
 * list of outline summary columns with their collapsed flags. undo and redo walk every column
 * covered by either saved model through resolveCollapsedState. They then write back the matching
 * default width, install a clone of the matching saved model, and call notifySizeChanged to push
 * the selection back and fire a sizeChanged event. Both captures must run before undo or redo,
 * because those methods clone the saved models directly.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

public class ColWidthResizeEdit extends SheetUndoEdit implements SheetBound, RangeBoundEdit {
	
    private int m_startColIndex;
    private int m_endColIndex;
    
    private double m_preDefaultColWidth;
    private double m_postDefaultColWidth;
    
    private ColumnModel m_preColInfos;
    private ColumnModel m_postColInfos;
    
    protected SelectionRange m_viewportRegion;
    private boolean isUndoRedoOperation;
    
    /**
     * Flat list of pairs, each an Integer column index followed by a Boolean collapsed flag. A
     * pair is added for each selection range whose summary column has a ColumnInfo.
     * m_postCollapsed holds the same pairs taken after the change.
     */
    private ArrayList m_preCollapsed;
    private ArrayList m_postCollapsed;
    
    public ColWidthResizeEdit(CalcEditorActivity activity, CalcSheet sheet, SelectionRange selection, int startColIndex, int endColIndex) {
        super("", activity, sheet, selection);

        // A selection spanning every column widens the span to 0..getMaxColumn() and ignores the
        // passed indices. Otherwise the two indices are put in order, so (5, 2) becomes 2..5.
        if (selection.coversAllColumns(sheet)) {
            m_startColIndex = 0;
            m_endColIndex = sheet.getMaxColumn();
        } else {
            m_startColIndex = Math.min(startColIndex, endColIndex);
            m_endColIndex = Math.max(startColIndex, endColIndex);
        }
        
        // Only the start is clamped: a start of -3 with an end of 4 becomes 0..4.
        if (m_startColIndex < 0) {
            m_startColIndex = 0;
        }
        
        m_preCollapsed = new ArrayList(3);
        m_postCollapsed = new ArrayList(3);
        
        // Checked after clamping, so (-5, -1) is ordered to -5..-1, clamped to 0..-1, and then
        // rejected.
        if (m_endColIndex < m_startColIndex || m_endColIndex < 0) {
            throw new IllegalArgumentException();
        }
    }

    public final void capturePreState() {
        CalcSheet sheet = this.sheet;
        // The default width is kept apart from the cloned model because undo and redo write it
        // back on its own, truncated to int.
        this.m_preDefaultColWidth = sheet.getColumnModel().defaultWidth;
        this.m_preColInfos = (ColumnModel) sheet.getColumnModel().clone();
        final CalcSheet currentSheet = this.sheet;
        final SelectionRange selection = this.selection;
        final ColumnModel colInfos = currentSheet.getColumnModel();

        // 요약 열 위치의 열마다 (열 번호, 접힘 여부)를 차례로 기록한다.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            final CellRange range = selection.getRange(i);
            // With summaryRight the summary column is the one just after the range (C:E gives
            // index lastCol + 1, column F). Otherwise it is the one just before it, at firstCol -
            // 1. A pair is recorded only when getColumnInfo returns an entry.
            if (currentSheet.outlineProperties.summaryRight) {
                final ColumnInfo colInfo = colInfos.getColumnInfo(range.lastCol + 1);
                if (colInfo != null) {
                    m_preCollapsed.add(Integer.valueOf(range.lastCol + 1));
                    if (colInfo.isCollapsed()) {
                        m_preCollapsed.add(true);
                    }
                    else {
                        m_preCollapsed.add(false);
                    }
                }
            }
            else {
                final ColumnInfo colInfo = colInfos.getColumnInfo(range.firstCol - 1);
                if (colInfo != null) {
                    m_preCollapsed.add(Integer.valueOf(range.firstCol - 1));
                    if (colInfo.isCollapsed()) {
                        m_preCollapsed.add(true);
                    }
                    else {
                        m_preCollapsed.add(false);
                    }
                }
            }
        }
    }
    
    @Override
    public final void capturePostState() {
        CalcSheet sheet = this.sheet;
        this.m_postDefaultColWidth = sheet.getColumnModel().defaultWidth;
        this.m_postColInfos = (ColumnModel) sheet.getColumnModel().clone();
        final CalcSheet currentSheet = this.sheet;
        final SelectionRange selection = this.selection;
        final ColumnModel colInfos = currentSheet.getColumnModel();
        // Same recording as in capturePreState, taken after the change and stored in
        // m_postCollapsed.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            final CellRange range = selection.getRange(i);
            if (currentSheet.outlineProperties.summaryRight) {
                final ColumnInfo colInfo = colInfos.getColumnInfo(range.lastCol + 1);
                if (colInfo != null) {
                    m_postCollapsed.add(Integer.valueOf(range.lastCol + 1));
                    if (colInfo.isCollapsed()) {
                        m_postCollapsed.add(true);
                    }
                    else {
                        m_postCollapsed.add(false);
                    }
                }
            }
            else {
                final ColumnInfo colInfo = colInfos.getColumnInfo(range.firstCol - 1);
                if (colInfo != null) {
                    m_postCollapsed.add(Integer.valueOf(range.firstCol - 1));
                    if (colInfo.isCollapsed()) {
                        m_postCollapsed.add(true);
                    }
                    else {
                        m_postCollapsed.add(false);
                    }
                }
            }
        }
    }
    
    @Override
    public final void undo() {
        super.undo();
        final CalcSheet sheet = this.sheet;
        final SelectionRange selection = this.selection;
        final SelectionRange currentSelection = selection;
        final ColumnModel colInfos = sheet.getColumnModel();
        
        // The loop span covers both saved models: a pre model over columns 2..6 and a post model
        // over 4..9 give columns 2..9. A missing model contributes 0 to both ends.
        int pre = this.m_preColInfos != null ? this.m_preColInfos.getFirstCol() : 0;
        
        int post = this.m_postColInfos != null ? this.m_postColInfos.getFirstCol() : 0;
        
        final int min = Math.min(pre, post);
        
        pre = (m_preColInfos != null ? m_preColInfos.getLastCol() : 0);
        
        post = (m_postColInfos != null ? m_postColInfos.getLastCol() : 0);
        
        final int max = Math.max(pre, post);
        
        // Each column in the span is compared between the live model and the pre model, and the
        // selection is refreshed once per column.
        for (int j = min; j <= max; j++) {
            resolveCollapsedState(colInfos, this.m_preColInfos, j);
            currentSelection.refresh();
        }

        // The default width is set on the live model before that model is replaced. The new model
        // is a clone, so the saved pre model stays unchanged for later undos.
        sheet.getColumnModel().defaultWidth = (int) this.m_preDefaultColWidth;
        sheet.setColumnModel((ColumnModel) this.m_preColInfos.clone());

        this.notifySizeChanged();
        // Only undo invalidates the editor book view, and only when this sheet is the book's
        // active sheet.
        if (sheet.getBook().getActiveSheet() == sheet) {
            this.getActivity().getEditorBookViewForEdit().invalidate();
        }
    }
    
    @Override
    public final void redo() {
        super.redo();
        final CalcSheet sheet = this.sheet;
        final SelectionRange selection = this.selection;
        final SelectionRange currentSelection = selection;
        final ColumnModel colInfos = sheet.getColumnModel();
        
        int pre = this.m_preColInfos != null ? this.m_preColInfos.getFirstCol() : 0;
        
        int post = this.m_postColInfos != null ? this.m_postColInfos.getFirstCol() : 0;
        
        final int min = Math.min(pre, post);
        
        pre = m_preColInfos != null ? m_preColInfos.getLastCol() : 0;

        post = m_postColInfos != null ? m_postColInfos.getLastCol() : 0;

        final int max = Math.max(pre, post);

        // Mirrors undo, but compares against the post model and then installs a clone of it.
        for (int j = min; j <= max; j++) {
            resolveCollapsedState(colInfos, this.m_postColInfos, j);
            currentSelection.refresh();
        }

        sheet.getColumnModel().defaultWidth = (int) this.m_postDefaultColWidth;
        sheet.setColumnModel((ColumnModel) this.m_postColInfos.clone());
        
        this.notifySizeChanged();
    }
    
    private void notifySizeChanged() {
        final CalcSheet sheet = this.sheet;
        // A copy is set so the sheet does not share this edit's SelectionRange. The event carries
        // the sheet as its source, with null old and new values.
        sheet.setSelection(this.selection.copy());
        final CVMutableEvent event = CVMutableEvent.create(sheet, "sizeChanged", null, null);
        this.getActivity().propertyChange(event);
        refreshView();
    }
    
    // 두 열 정보의 숨김 상태 변화에 따라 0, 1, 2 중 하나를 돌려준다.
    private static int resolveCollapsedState(ColumnModel colInfos, ColumnModel nextColInfos, int colIndex) {
    	
        // Returns 2 when the next state hides a column that is not hidden now. That covers three
        // cases: a visible entry whose next entry is hidden, an absent entry whose next entry is
        // hidden, and both entries absent with the default width dropping from positive to 0.
        // Returns 1 when a hidden column comes back, and 0 in the other cases. For example, a
        // hidden current entry with a visible next entry gives 1.
        int result = 2;
        
        final ColumnInfo colInfo = colInfos.getColumnInfo(colIndex);
        
        final ColumnInfo nextColInfo = nextColInfos.getColumnInfo(colIndex);
        // With no current entry, the next entry's hidden flag decides first, then the two default
        // widths, where a width of 0 counts as hidden.
        if (colInfo == null) {
            if (nextColInfo != null && nextColInfo.isHidden()) {
                result = 2;
            }
            else if (colInfos.defaultWidth == 0 && nextColInfos.defaultWidth > 0) {
                result = 1;
            }
            else if (colInfos.defaultWidth > 0 && nextColInfos.defaultWidth == 0) {
                result = 2;
            }
            else {
                result = 0;
            }
        }
        else if (nextColInfo == null) {
            if (colInfo.isHidden()) {
                result = 1;
            }
            else {
                result = 0;
            }
        }
        else if (colInfo.isHidden() && !nextColInfo.isHidden()) {
            result = 1;
        }
        else if (colInfo.isHidden() || !nextColInfo.isHidden()) {
            result = 0;
        }
        return result;
    }
}
