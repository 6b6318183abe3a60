/*
 * Moves the active cell one step with the arrow keys, treating a merged block as one cell and
 * stepping over hidden rows and columns. doIt reads the key from the "moveKeyCode" parameter and
 * uses resolveTarget to start from the edge of the current merged block in the move direction. It
 * then steps to the next visible row or column, and for up, left and right asks isMoveAllowed
 * whether the target is still stuck inside the starting merge. applySelection selects the target,
 * widening it to its merged block, and scrolls it into view; one change event follows if any
 * selection was applied.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 화살표 키로 선택 셀을 이동하기 위한 Action.
 * 
 */
public final class MoveSelectionAction extends CalcActionController {

    /**
     * Reused scratch range whose bounds are overwritten before each merged-cell lookup in the up,
     * down and left cases.
     */
    private CellRange selectionRange;

    public MoveSelectionAction(TFActivity context, int resId) {
        super(context, resId);
        
        selectionRange = new CellRange();
    }

    @Override
    protected final void doIt(ActionParams data) {

        if(data == null) {
            return;
        }
        
        // The parameters must hold an Integer under "moveKeyCode"; other key codes leave the
        // selection unchanged and fire no event.
        int moveKey = ((Integer)data.get("moveKeyCode")).intValue();
        
        BookView view = getCalcActivity().getBookView();

        boolean invalidate = false;
        
        switch (moveKey) {
        case KeyEvent.KEYCODE_DPAD_UP: {
            SheetModel sheet = view.getActiveSheet();
            SelectionRange sel = sheet.getSelection();

            int row = sel.getActiveRow();
            int col = sel.getActiveCol();
            // Example: with the active cell in a merge covering rows 3 to 6, resolveTarget gives
            // 3, and stepping up lands on row 2, or further up past hidden rows.
            int start = resolveTarget(sheet, row, col, true, false);

            int newRow = start;
            int newCol = col;

            // If a merged range is found for the start row across the active range's columns,
            // stepping begins from that range's first row.
            selectionRange.setBounds(newRow,  sel.getActiveRange().firstCol, newRow,  sel.getActiveRange().lastCol);
            CellRange merged = sheet.mergedCells.find(selectionRange);
            if(merged != null && merged.firstRow >= 0) {
                newRow = merged.firstRow;
            }
            
            // hidden 셀은 최종선택에서 배제
            while(--newRow > 0 && sheet.isRowHidden(newRow));
            // Starting at row 0 the decrement gives -1, which is clamped back to 0; row 0 itself
            // is taken without a hidden check.
            if(newRow < 0) {
                newRow = 0;
            }
            
            // 중간 병합셀이 있으면 실패로 남겨둔다.
            if(!isMoveAllowed(sheet, start, newCol, newRow, newCol)) {
                applySelection(sheet, sel, new CellRange(newRow, newCol, newRow, newCol));
                invalidate = true;
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN: {
            SheetModel sheet = view.getActiveSheet();
            SelectionRange sel = sheet.getSelection();

            int row = sel.getActiveRow();
            int col = sel.getActiveCol();
            int start = resolveTarget(sheet, row, col, true, true);

            int newRow = start;
            int newCol = col;

            selectionRange.setBounds(newRow, sel.getActiveRange().firstCol, newRow, sel.getActiveRange().lastCol);
            CellRange merged = sheet.mergedCells.find(selectionRange);
            if(merged != null && merged.firstRow >= 0) {
                // Stepping down starts from the bottom row of a merged range found on the start
                // row.
                newRow = merged.lastRow;
            }
            int max = sheet.getLimits().getMaxRow();
            
            // hidden 셀은 최종선택에서 배제
            while(++newRow < max && sheet.isRowHidden(newRow));
            // Rows are stepped until a visible one is found or the sheet limit is reached; the
            // limit row is accepted even if hidden.
            if(newRow >= max) {
                newRow = max;
            }

            // Down compares against the start row instead of calling isMoveAllowed, so at the last
            // row nothing changes and no event fires.
            if(newRow != start) {
                applySelection(sheet, sel, new CellRange(newRow, newCol, newRow, newCol));
                invalidate = true;
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT: {
            SheetModel sheet = view.getActiveSheet();
            SelectionRange sel = sheet.getSelection();

            int row = sel.getActiveRow();
            int col = sel.getActiveCol();
            int start = resolveTarget(sheet, row, col, false, false);

            int newRow = row;
            int newCol = start;
            // Left looks up a merge at the single start cell, unlike up and down, which use the
            // active range's columns.
            selectionRange.setBounds(newRow, newCol, newRow, newCol);
            CellRange merged = sheet.mergedCells.find(selectionRange);
            if(merged != null && merged.firstCol >= 0) {
                newCol = merged.firstCol;
            }
            
            // hidden 셀은 최종선택에서 배제
            while(--newCol > 0 && sheet.isColumnHidden(newCol));
            if(newCol < 0) {
                newCol = 0;
            }

            // 중간 병합셀이 있으면 실패로 남겨둔다.
            if(!isMoveAllowed(sheet, newRow, start, newRow, newCol)) {
                applySelection(sheet,  sel,  new CellRange(newRow, newCol, newRow, newCol));
                invalidate = true;
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            SheetModel sheet = view.getActiveSheet();
            SelectionRange sel = sheet.getSelection();

            int row = sel.getActiveRow();
            int col = sel.getActiveCol();
            int start = resolveTarget(sheet, row, col, false, true);

            int newRow = row;
            int newCol = start;
            // Right makes no merged-cell lookup; the loop advances at least once unless the start
            // is already the last column, in which case the target equals the start.
            int max = sheet.getLimits().getMaxCol();
            
            // hidden 셀은 최종선택에서 배제
            for(boolean found = false;newCol < max && found == false;) {
                if(sheet.isColumnHidden(++newCol) == false) {
                    found = true;
                }
            }
            
            // 중간 병합셀이 있으면 실패로 남겨둔다.
            if(!isMoveAllowed(sheet, newRow, start, newRow, newCol)) {
                applySelection(sheet,  sel,  new CellRange(newRow, newCol, newRow, newCol));
                invalidate = true;
            }
        }
            break;
        }
        
        if(invalidate) {
            CalcViewerActivity activity = getCalcActivity();
            // Listeners are told once per key press, and only after a selection was applied.
            activity.propertyChange(CVMutableEvent.create(activity, "selction", null, null));
        }
    }

    /**
     * 주어진 SheetModel 과 SelectionRange 를 이용하여 위치를 수정한다.
     */
    private void applySelection(SheetModel sheet, SelectionRange sel, CellRange newRange) {
        // When the target cell is merged the whole merged range is selected, but scrolling still
        // uses the target's own first row and column.
        int firstRow = newRange.firstRow;
        short firstCol = newRange.firstCol;
        if (sheet.isMergedCell(firstRow, firstCol)) {
            sel.setRange(sheet.getMergedRange(firstRow, firstCol), false);
        }
        else {
            sel.setRange(newRange, false);
        }

        BookView view = getCalcActivity().getBookView();
        view.ensureCellVisible(newRange.firstRow, newRange.firstCol, true);
    }

    /**
     * Moves the selection to the range, or to the whole merged block its first cell lies in,
     * without touching the view (for callers that have no laid-out book view).
     */
    public static void moveSelection(SheetModel sheet, SelectionRange sel, CellRange newRange) {
        if (sheet.isMergedCell(newRange.firstRow, newRange.firstCol)) {
            sel.setRange(sheet.getMergedRange(newRange.firstRow, newRange.firstCol), false);
        }
        else {
            sel.setRange(newRange, false);
        }
    }

    /**
     * 목적 위치가 시작 위치의 병합 영역 안에 있어 병합셀을 벗어나지 못하는 이동인지 확인한다.
     * 시트 끝까지 병합된 행이나 열을 따라 움직이는 경우는 제외한다.
     */
    private static boolean isMoveAllowed(SheetModel sheet, int startRow, int startCol, int desRow, int desCol) {

        // Returns true only when a merge at the start cell contains the destination. The
        // exceptions are when start and destination share a column and both lie on row 0 or both
        // on the last row, or share a row and both lie on column 0 or the last column. Example:
        // start and destination both at row 0, column 0 inside a merge of rows 0 to 4 give false,
        // so the caller selects again.
        boolean ret = false;
        
        CellRange merged = sheet.mergedCells.getAt(startRow, startCol);
        if(merged != null && merged.contains(desRow, desCol)) {
            int rowMax = sheet.getLimits().getMaxRow();
            
            // 전체 열병합 상태에서 이동하면서 문제가 발생한다.
            if(startCol != desCol || (startRow != rowMax || desRow != rowMax) && (startRow != 0 || desRow != 0)) {

                int colMax = sheet.getLimits().getMaxCol();
                if(startRow != desRow || (startCol != colMax || desCol != colMax) && (startCol != 0 || desCol != 0)) {
                    ret = true;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * 병합셀을 고려하여 상하좌우 이동하는 셀위치를 계산.
     * 현재 위치가 병합되었다면 이동 방향에 따라 병합영역의 경계 행/열을 돌려준다.
     */
    private static int resolveTarget(SheetModel sheet, int curRow, int curCol, boolean rowDirection, boolean posDir) {

        // Example: a merge over rows 3 to 6 returns 6 for down and 3 for up; an unmerged cell
        // returns its own row or column.
        int result = 0;

        if(sheet.isMergedCell(curRow, curCol)) {
            
            CellRange merged = sheet.getMergedRange(curRow, curCol);
            if(rowDirection) {
                if(posDir) {
                    result = merged.lastRow;
                }
                else {
                    result = merged.firstRow;
                }
            }
            else {
                if(posDir) {
                    result = merged.lastCol;
                }
                else {
                    result = merged.firstCol;
                }
            }
        }
        else {
            if(rowDirection) {
                result = curRow;
            }
            else {
                result = curCol;
            }
        }
        
        return result;
    }
}
