package com.tf.thinkdroid.calc.edit.action;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.calc.doc.SizeLayout;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.calc.doc.CalcDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CommentEditListener;
import com.tf.thinkdroid.calc.edit.undo.CopyInfo;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.UndoRuleBounds;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ins. del 계열 액션의 베이스 클릭스.
 */
public abstract class AbstractInsDelAction extends InsertDeleteAction {
  /**
   * generate a base action
   * @param actionId an id for the action
   */
  public AbstractInsDelAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }
  
  /**
   * 범위에 따라달라지는 적용 로직.
   * @param cell 인서트가 일어나는 셀 범위.
   */
  @Override
  protected final void applyToRange(CellRange cell) {
    // The undo edit is created before any document change so it captures the pre-delete state.
    InsDelUndoEdit edit = createUndoEdit(cell);
    List mergedRanges = doc.getMergedRanges(cell, shiftMode);
    
    CalcDocument calcDoc = doc.getDocument();
    // Groups the delete and any comment edits raised during it into one undo transaction; the
    // listener is registered before begin so comment changes made by the removal are recorded.
    UndoableEditSupport transaction = new UndoableEditSupport();
    transaction.addUndoableEditListener((UndoableEditListener) undoEdits);
    CommentEditListener ceListener = new CommentEditListener(doc, transaction);
    doc.addCommentListener(ceListener);
    
    transaction.beginUpdate();
    // Merged ranges and sheet refs are set on the edit only while the document changes, then
    // restored after the transaction ends.
    edit.setRanges(mergedRanges);
    edit.setSheetRefs(doc.hyperlinkStore);
    
    SizeLayout sheetView = null;
    CFRuleList ruleList = doc.cfRules;
    // Shift modes (as the dialogs and menu ids give them): 5 removes whole columns, 4 whole rows,
    // 7 shifts cells left, 6 shifts cells up; 0 to 3 insert.
    switch (shiftMode) {
      case 0:
        // Inserts (0 rows, 1 columns, 2 cells moving down, 3 cells moving right): the cells from
        // the range on move away, and the conditional formats there move or grow with them.
        doc.insertRows(cell.firstRow, cell.lastRow);
        sheetView = doc.peekRowLayout();
        if (sheetView != null) {
          sheetView.updateRows(cell.firstRow, workbook.getMaxRow());
        }
        shiftRanges(shiftMode, cell.getRowCount(), adjustCell(cell), ruleList, edit);
        break;

      case 1:
        doc.insertColumns(cell.firstCol, cell.lastCol);
        sheetView = doc.peekColumnLayout();
        if (sheetView != null) {
          sheetView.updateColumns(cell.firstCol, workbook.getMaxCol());
        }
        shiftRanges(shiftMode, cell.getColumnCount(), adjustCell(cell), ruleList, edit);
        break;

      case 2:
        doc.shiftCellsDown(cell.firstCol, cell.firstRow, cell.lastCol, cell.lastRow);
        shiftRanges(shiftMode, cell.getRowCount(), adjustCell(cell), ruleList, edit);
        break;

      case 3:
        doc.shiftCellsRight(cell.firstCol, cell.firstRow, cell.lastCol, cell.lastRow);
        shiftRanges(shiftMode, cell.getColumnCount(), adjustCell(cell), ruleList, edit);
        break;
      case 5:
        // # 실제 도큐멘트 동작을 한다.
        doc.removeColumns(cell.firstCol, cell.lastCol);
        
        // # view를 업데이트 한다.
        sheetView = doc.peekColumnLayout();
        if (sheetView != null) {
          // The view range is offset by one from the deleted columns.
          sheetView.updateColumns(cell.firstCol + 1, cell.lastCol + 1);
        }
        
        // Conditional formatting to the right of the deleted columns moves left by this count,
        // e.g. deleting columns 2..4 shifts by -3.
        int diff = cell.getColumnCount();
        // 조건부 서식 수정
        if (cell.lastCol < workbook.getMaxCol()) {
          CellRange rangeAdj = new CellRange(0, cell.lastCol + 1, workbook.getMaxRow(), workbook.getMaxCol());
          collectRuleModifications(shiftMode, -diff, cell, rangeAdj, ruleList, edit);
        }  
        break;

      case 4:
        // # 실제 도큐멘트 동작을 한다.
        doc.removeRows(cell.firstRow, cell.lastRow);
        
        // # view를 업데이트 한다.
        sheetView = doc.peekRowLayout();
        if (sheetView != null) {
          sheetView.updateRows(cell.firstRow + 1, cell.lastRow + 1);
        }
        
        diff = cell.getRowCount();
        // 조건부 서식 수정
        if (cell.lastRow < workbook.getMaxRow()) {
          CellRange rangeAdj = new CellRange(cell.lastRow + 1, 0, workbook.getMaxRow(), workbook.getMaxCol());
          collectRuleModifications(shiftMode, -diff, cell, rangeAdj,  ruleList, edit);
        }
        break;

      case 7:
        // # 실제 도큐멘트 동작을 한다.
        doc.shiftCellsLeft(cell.firstCol, cell.firstRow, cell.lastCol, cell.lastRow);
       
        diff = cell.getColumnCount();
        // 조건부 서식 수정
        if (cell.lastCol < workbook.getMaxCol()) {
        // Only the rows of the deleted block shift left, so the adjusted range keeps the block's
        // row span.
        CellRange rangeAdj = new CellRange(cell.firstRow, cell.lastCol + 1, cell.lastRow, workbook.getMaxCol());
          collectRuleModifications(shiftMode, -diff, cell, rangeAdj, ruleList, edit);
        }
        break;

      default:
        // # 실제 도큐멘트 동작을 한다.
        doc.shiftCellsUp(cell.firstCol, cell.firstRow, cell.lastCol, cell.lastRow);
        diff = cell.getRowCount();
		// 조건부 서식 수정
        if (cell.lastRow < workbook.getMaxRow()) {
          // Only the columns of the deleted block shift up, so the adjusted range keeps the
          // block's column span.
          CellRange rangeAdj = new CellRange(cell.lastRow + 1, cell.firstCol, workbook.getMaxRow(), cell.lastCol);
          collectRuleModifications(shiftMode,  -diff, cell, rangeAdj, ruleList, edit);
        }
        break;
    }
    transaction.endUpdate();
    
    // The edit is added to the undo list only after the transaction has closed.
    undoEdits.add(edit);
    doc.removeCommentListener(ceListener);
    
    edit.restoreRanges(mergedRanges);
    edit.restoreSheetRefs(doc.hyperlinkStore);
    
  }
  
  // ----- 상속 구현 메서드 ---- //
  /**
   * 머지 셀들을 옮겨야 할때 머지셀인지 아닌지를 판단하는 로직.
   * @param autoFilter 오토 필터 모델.
   * @param cell ins. del 일어나는 셀레션.
   * @param element merge 셀들.
   * @return 머지 가능하면 true리턴.
   */
  @Override
  protected final boolean isMovable(ActiveArea autoFilter, 
      CellRange cell, CellRange element) {
    // An auto filter whose range overlaps the deleted rows and covers the first deleted column is
    // cleared, and the action bar title is reset to the add-filter label; the element is always
    // reported movable.
    if (element.overlapsRows(cell.firstRow, cell.lastRow) 
        && element.containsColumns(cell.firstCol, cell.firstCol)) {
      autoFilter.dispose();
      this.doc.autoFilter = null;
      CalcEditorActivity ea = getEditorActivity();
      getEditorActivity().getActionbarManager().setTitle(
          ((AutoFilterAction)ea.getAction(R.id.calc_act_auto_filter)).getActionID(), 
          ea.getResources().getString(R.string.calc_autofilter_add));
    }
    return true;
  }
  
  /**
   * ranges(using mergedRanges) parameter 결과를 만들때 사용.
   * 각 액션들이 담당하는 배열로 변경해줌.
   * @param range 원본 배열.
   * @return document range adjust
   */
  @Override
  protected final CellRange adjustCell(CellRange range) {
    CellRange newRange;
    
    // Returns the area affected by the shift: everything right of or below the range for
    // whole-column or whole-row deletes, or only the band beside the block for cell shifts.
    switch (shiftMode) {
      case 1:
      case 5:
        newRange =
            new CellRange(0, range.firstCol,
                this.doc.getMaxRow(), this.doc.getMaxColumn());
        break;
      case 0:
      case 4:
        newRange =
            new CellRange(range.firstRow, 0,
                this.doc.getMaxRow(), this.doc.getMaxColumn());
        break;
      case 3:
      case 7:
        newRange =
              new CellRange(range.firstRow, range.firstCol,
                  range.lastRow, this.doc.getMaxColumn());
        break;
      default:
        newRange =
            new CellRange(range.firstRow, range.firstCol,
                this.doc.getMaxRow(), range.lastCol);
        break;
    }
    return newRange;
  }
  
  /**
   * 범위 검사 해야하는지 여부를 반환.
   * @return range check.
   */
  @Override
  protected final boolean needsRangeCheck() {
    return true;
  }
  
  /**
   * 사용자의 확인 터치 여부 반환.
   * @return true는 사용자에게 확인 받아야 함.
   */
  @Override
  protected final boolean isConfirmRequired() {
    return false;
  }
  
  /**
   * 특정 셀레션을 인서트 가능한지 여부..
   * @param selection 셀레션 정보.
   */
  @Override
  protected final boolean canInsert(SelectionRange selection) {
    return false;
  }
  
  /**
   * 머지 셀들을 체크 해야 하는지 여부.
   * @return true면 체크.
   */
  @Override
  protected final boolean hasMergedCells() {
    // Only whole-column and whole-row deletion check merged cells.
    return ((this.shiftMode == 4) || (this.shiftMode == 5))?
        true : false;
  }
  
  // ----- 조건부 서식 유틸 메서드 ----- //
  
  /**
   * 조건부 서식도 실행 취소 해줌.
   * @param shiftMethod shift 방식.
   * @param diff 한 번에 이동할 셀 갯수.
   * @param deleteRange 지워지는 셀 범위.
   * @param shiftRange 움직여질 셀 범위.
   * @param ruleList 현재 시트의 조건부서식 리스트.
   * @param edit 정보가 저장될 edit.
   */
  private void collectRuleModifications(byte shiftMethod,  int
      diff, CellRange deleteRange, CellRange shiftRange, CFRuleList ruleList, InsDelUndoEdit edit) {
    // Collects conditional-formatting changes for the undo edit, then shifts the remaining rules
    // by diff over shiftRange.
    RangeGroup range, newRange;
    List rules;
    int duplicateGroupIndex;
    UndoRuleBounds undoRuleBounds;
    
    ArrayList deleteRuleList = new ArrayList();
    ArrayList ruleBounds = new ArrayList();
    ArrayList deleteRuleModifyInfos = new ArrayList();
    
    SheetIndexMap sheetIndexMap = workbook.externalRefs;
    int sheetIndex = doc.getSheetIndex();
    // The group index is built from the active sheet alone, so new groups reference this sheet
    // only.
    int groupIndex = sheetIndexMap.findOrAdd(sheetIndex, sheetIndex);
    
    RangeGroup deleteRangeWrapper = new RangeGroup(groupIndex);
    deleteRangeWrapper.add(deleteRange);
    
    // collect modifications of conditional formatting rules
    
    for (int i = 0; i < ruleList.size(); i++) {
      range = ruleList.get(i);
      if (!range.overlaps(deleteRange)) {
        continue;
      }
      
      newRange = new RangeGroup(groupIndex);
      for (int j = 0; j < range.size(); j++) {
        CellRange singleRange = range.get(j);
        // Pieces lying fully inside the deleted range are dropped.
        if (deleteRange.contains(singleRange)) {
          // delete modification
          continue;
        }
        if (deleteRange.overlaps(singleRange)) {
          // A piece that crosses the deleted range is split around it, unless it spans the deleted
          // rows or columns along the shift axis; then it is kept whole and only shrinks when
          // shifted.
          if (isReverseMode(shiftMethod) == false) {
            if (singleRange.isColumnOverlap(deleteRange) == false) {
              RangeUtil.subtract(singleRange, deleteRangeWrapper, newRange);
            } else {  // overlap blank row or column
              newRange.add(singleRange);
            }
          } else {
            if (singleRange.isRowOverlap(deleteRange) == false) {
              RangeUtil.subtract(singleRange, deleteRangeWrapper, newRange);
            } else {  // overlap blank row or column
              newRange.add(singleRange);
            }
          }
        } else {
          newRange.add(singleRange);
        }
      }
      
      // If every piece was deleted, all rules of this group are queued for deletion.
      if (newRange.size() == 0) {
        // delete conditional formatting rule
        deleteRuleList.addAll(ruleList.getRules(i));
      } else {
        // 기존 rule bounds가 중복된 경우...
        if (ruleList.rangeGroups == null) {
          duplicateGroupIndex = -1;
        } else {
          duplicateGroupIndex = ruleList.rangeGroups.indexOf(newRange);
        }
        // If the shrunken group equals an existing group, the rules are moved onto that group
        // instead of keeping a duplicate; the old bounds are saved for undo only when the group is
        // replaced in place.
        if (duplicateGroupIndex == -1) {
          // 기존의 bounds
          undoRuleBounds = new UndoRuleBounds(i, range);
          ruleBounds.add(undoRuleBounds);
          ruleList.setRanges(i, newRange);
        } else {
          rules = ruleList.getRules(i);
          for (Iterator iter = rules.iterator(); iter.hasNext();) {
              ((CFRule) iter.next()).groupIndex = duplicateGroupIndex;
          }
          CopyInfo info = new CopyInfo(i, duplicateGroupIndex, rules);
          deleteRuleModifyInfos.add(info);
        }
      }
    }
    
    // Empty info lists are stored as null, so the undo edit has nothing to restore.
    if (deleteRuleModifyInfos.size() > 0) {
      deleteRuleModifyInfos.trimToSize();
    } else {
      deleteRuleModifyInfos = null;
    }
    if (ruleBounds.size() > 0) {
      ruleBounds.trimToSize();
    } else {
      ruleBounds = null;
    }
    
    edit.deleteRuleModifyInfos = deleteRuleModifyInfos;
    edit.beforeDeleteRuleBoundsModifyInfos = ruleBounds;
    
    shiftRanges(shiftMethod, diff, shiftRange, ruleList, edit);
  }
}
