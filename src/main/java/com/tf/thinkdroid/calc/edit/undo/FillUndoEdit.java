/*
 * Records an auto-fill on one sheet so it can be undone and redone by pasting saved ranges back.
 * For each range, the constructor works out the cells the fill added beyond the source and wraps
 * that area in a ClonedRange. The first undo builds clonedTargetRange over the same areas before
 * fillRange writes the saved source ranges back. fillRange pastes through a CcpCommandRunner in
 * fill mode, and redo pastes the target ranges back. Both undo and redo then restore a selection,
 * refresh the sheet view in auto-fill mode, and install a copy of the matching hyperlink store if
 * one is set.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public class FillUndoEdit
extends AbstractUndoableEdit
implements SheetBound {

    private CalcSheet sheet;
    private String title;
    private CalcEditorActivity activity;

    /** autoFill시 추가된 데이터 영역 */
    private SelectionRange srcSelection;
    /** autoFill후의 전체영역  */
    private SelectionRange targetSelection;
    private RangeTarget[] clonedTargetRange;
    /** 추가된 셀이 선택영영이 되었는지 아닌지를 판단 */
    private boolean isTargetSelect;
    protected RangeTarget[] clonedSrcRange;

    /** 실행취소/재실행 시 시트에 되돌릴 하이퍼링크 */
    public HyperlinkStore redoHlinkMgr;
    public HyperlinkStore undoHlinkMgr;

    public FillUndoEdit(CalcEditorActivity activity, String title, CalcSheet sheet
    		, SelectionRange src, SelectionRange target, boolean isTargetSelect) {
        super();
        this.activity = activity;
        this.title = title;
        this.sheet = sheet;
        this.srcSelection = src;
        this.targetSelection = target;

        this.isTargetSelect = true;

        // The array is sized and filled by the source's range count.
        clonedSrcRange = new ClonedRange[src.getRangeCount()];

        for (int i=0; i<src.getRangeCount(); i++) {

            /* 선택영역을 핸들을 이용해 변화시킨 증가시킨 두 데이터 영역 상하좌우 존재가능 */
            CellRange toRange = src.getActiveRange();
            CellRange fromRange = target.getRange(i);

            /* The increase starts as the source (the whole filled area holds it) and is cut below
               to the part of the filled area past it. */
            CellRange inc = new CellRange();
            inc = toRange.copy();

            /* 공통 Row 공백 index를 찾아내서 범위를 만들기 */
            if (inc.firstRow == fromRange.firstRow && inc.lastRow == fromRange.lastRow) {
                /* 좌우다 */
                if (inc.firstCol == fromRange.firstCol) {
                    // 왼쪽이다.
                    inc.setColumns(inc.lastCol + 1, fromRange.lastCol);
                } else {
                    // 오른쪽이다.
                    inc.setColumns(fromRange.firstCol, inc.firstCol - 1);
                }
            } else {
                /* 상하다 */
                if (inc.firstRow == fromRange.firstRow) {
                    // bottom이다.
                    inc.setRows(inc.lastRow + 1, fromRange.lastRow);
                } else {
                    // up이다.
                    inc.setRows(fromRange.firstRow, inc.firstRow - 1);
                }
            }

            clonedSrcRange[i] = new ClonedRange(sheet, inc);
        }
    }

    private void fillRange(SheetModel sheet, RangeTarget targetRange) {
    	// The range is copied so the paste cannot change the range held by targetRange. The clip
    	// data and the paste options each get their own further copy.
    	CellRange[] ranges = new CellRange[]{targetRange.getRange().copy()};
    	int selectionType = SelectionValidator.validateSelection(sheet, ranges);
        
        ClipData2 cData = new ClipData2(0, selectionType);
        cData.setAttribute(2130706435, RangeUtil.copyOf(ranges));
        cData.setAttribute(2130706433, sheet.getSheetIndex());
        cData.setAttribute(2130706434, sheet);
        cData.context = targetRange;
        
        PasteOptions pasteOptions = new PasteOptions();
		pasteOptions.setProperty("sheet", sheet);
		pasteOptions.setProperty("ranges", RangeUtil.copyOf(ranges));
		pasteOptions.setProperty("fill", Boolean.TRUE);
		CcpCommandRunner autoFillRunner = new CcpCommandRunner(activity, cData);
		autoFillRunner.run(pasteOptions);
    }

    @Override
    public final void undo() {
        super.undo();
        // Built only once, on the first undo and before any fillRange call, so they are taken
        // while the sheet still holds the filled cells. Later undos reuse them.
        if (clonedTargetRange == null) {
            clonedTargetRange = new ClonedRange[clonedSrcRange.length];
            for (int i=0; i<clonedTargetRange.length; i++) {
                clonedTargetRange[i] = new ClonedRange(sheet, clonedSrcRange[i].getRange());
            }
        }
        for (int i=0; i<clonedSrcRange.length; i++) {
            fillRange(sheet, clonedSrcRange[i]);
        }
        // 선택영역 수복.
        sheet.setSelection(srcSelection.copy());

        EditorBookView editorView = this.activity.getEditorBookViewForEdit();
        // The sheet view state is refreshed only while the editor is in auto-fill mode.
        if (editorView.autoFillMode) {
            activity.updateSheetViewState();
        }

        // 하이퍼링크 복원.
        if (this.undoHlinkMgr != null) {
            // A copy is installed so the stored hyperlink store stays unchanged for later undos.
            this.sheet.hyperlinkStore = this.undoHlinkMgr.copy();
        }
    }

    @Override
    public final void redo() {
        super.redo();
        // clonedTargetRange is created only by undo(), so redo() needs an undo first.
        for (int i=0; i<clonedTargetRange.length; i++) {
            fillRange(sheet, clonedTargetRange[i]);
        }
        // 선택영역 수복.
        EditorBookView view = this.activity.getEditorBookViewForEdit();
        // isTargetSelect decides whether redo leaves the whole filled area or the source selected.
        // The constructor sets it to true.
        if (this.isTargetSelect) {
            sheet.setSelection(targetSelection.copy());

            if (view.autoFillMode) {
                activity.updateSheetViewState();
            }
        } else {
            sheet.setSelection(srcSelection.copy());
            if (view.autoFillMode) {
                activity.updateSheetViewState();
            }
        }

        // 하이퍼링크 복원
        if (this.redoHlinkMgr != null) {
            this.sheet.hyperlinkStore = this.redoHlinkMgr.copy();
        }
    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        // Bound only to the exact sheet instance this fill ran on.
        return sheet == this.sheet;
    }
}
