/*
 * Merges the selected cells of the active table into one cell as a single undoable edit. Inside a
 * compound edit with the table undo manager attached, it snapshots the grid and rows, rewrites
 * spans and selection for a rectangular selection, merges the cell text into the first cell,
 * optimizes the table, snapshots again and posts a ShowTableMergeEdit holding both states. It then
 * fires a cell change event, redraws the slide and updates the popup's merge and split entries. It
 * returns true for an editor activity and false otherwise.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableMergeEdit;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

import java.util.ArrayList;
import java.util.Iterator;

public final class TableMergeCellsAction extends ShowAction {

    /**
     * 액션을 생성한다.
     * 
     * @param activity 액션에 대한 업무로직을 가진 액티비티
     * @param actionId 액션ID
     * 
     */
    public TableMergeCellsAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams aParams) {

        ShowActivity activity = this.getShowActivity();
        boolean merged = false;

        if (activity instanceof ShowEditorActivity) {
            ShowEditorActivity editorActivity = (ShowEditorActivity) activity;

            // The first active shape is cast to a table; any other shape fails the cast.
            ShowTableShape tableShape = (ShowTableShape) editorActivity.getActiveShapes().getShape(0);
            ShowUndoManager showUndoManager = editorActivity.getUndoSupport();
            showUndoManager.beginCompoundEdit();
            DrawingUndoManager undoManager = showUndoManager.tableUndo;
            // Attach here and the detach below bracket every table change in between, with
            // postEdit and endCompoundEdit following after the detach.
            undoManager.attachToCurrent();

            // 그리드 정보(그리드, 로우 : 테이블 구조정보와 셀정보)
            TableGrid tableGrid = tableShape.tableGrid;
            TableElementList rowList = tableShape.getTableRowList();

            // These copies are taken before any change, giving the undo edit its before state; the
            // selected indices are captured while the original selection still holds.
            TableGrid oldTableGrid = tableGrid.copyTableGrid();
            TableElementList oldRowList = rowList.copyList();
            ArrayList selectedCellIndexes = ShowTableUtils.getSelectedCellIndices(tableShape);
            TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);

            // A non-rectangular selection skips span and text changes, but optimizing, the undo
            // post and the menu update still run.
            if (selectionModel.isRectangle()) {
                // 선택 셀이 사각형이면.

                // 선택된 셀의 사이즈 정보.
                int gridCount = selectionModel.getWidth();
                int rowCount = selectionModel.getHeight();

                // 여러 열에 걸쳐 병합하는 경우.
                final boolean isRowMerge = gridCount > 1 ? true : false;
                // 여러 행에 걸쳐 병합하는 경우.
                final boolean isColMerge = rowCount > 1 ? true : false;

                // 전체셀이 선택된 경우. 선택된 셀 전체가 병합되는 경우를 의미.
                final boolean isTotalMerge = ( (tableShape.getRowSize().intValue() == rowCount) && (tableShape
                        .getColumnSize().intValue() == gridCount) );

                // The nested loops take exactly rowCount times gridCount cells from this list, row
                // by row; e.g. a 2 by 3 selection reads 6 cells.
                Iterator<TableCell> iter = selectionModel.toCellList().iterator();

                for (int rIndex = 0; rIndex < rowCount; rIndex++) {
                    for (int gIndex = 0; gIndex < gridCount; gIndex++) {
                        TableCell currentCell = iter.next();

                        // 셀의 병합을 위해 첫 선택셀 이외에는 선택을 해제한다.
                        if ((rIndex == 0) && (gIndex == 0)) {
                            currentCell.setSelected(true);
                        }
                        else {
                            currentCell.setSelected(false);
                        }

                        // 각각 셀의 병합 스팬 정의.
                        if (isColMerge) {

                            if (rIndex == 0) {
                                // 첫 선택셀의 병합시작을 의미.
                                currentCell.setRowSpan(rowCount);
                            }
                            else {
                                // Cells below the first row get span 0 and the vertical merge
                                // flag; e.g. with rowCount 3, row 0 cells get rowSpan 3 and rows 1
                                // and 2 get 0.
                                currentCell.setRowSpan(0);
                                currentCell.setVerticalMerge(true);
                            }
                        }

                        if (isRowMerge) {

                            if (gIndex == 0) {
                                currentCell.setGridSpan(gridCount);
                            }
                            else {
                                // Across columns the same pattern applies; in a 2 by 2 selection
                                // the top-right cell ends with rowSpan 2 and gridSpan 0, and the
                                // bottom-left with rowSpan 0 and gridSpan 2.
                                currentCell.setGridSpan(0);
                                currentCell.setHorizontalMerge(true);
                            }

                        }
                    }
                }

                // 전체 셀의 최외각 경계선 속성을 조회한다.
                if (isTotalMerge) {
                    TableElementList elementList = tableShape.getTableRowList();
                    TableCell tempcell = (TableCell) ( (TableRow) elementList.get(0) ).getTableCellList().get(
                            tableShape.getColumnSize().intValue() - 1);
                    tempcell.getTableCellProperties().getRightBorderLineProperties();

                    tempcell = (TableCell) ( (TableRow) elementList.get(tableShape.getRowSize().intValue() - 1) )
                            .getTableCellList().get(0);
                    tempcell.getTableCellProperties().getBottomBorderLineProperties();
                }

                // Built again after the spans and selection flags changed above, rather than
                // reusing the earlier list.
                ArrayList<TableCell> list = TableSelectionModel.createSelectionModel(tableShape).toCellList();

                int size = list.size();
                // One document per cell, kept in list order for mergeDocuments.
                DefaultStyledDocument[] mergeDocs = new DefaultStyledDocument[size];
                for (int i = 0; i < size; i++) {
                    mergeDocs[i] = list.get(i).getTextBody().doc;
                }

                // 선택된 셀들의 도큐먼트를 하나로 병합한다.
                DefaultStyledDocument document = ShowTextUtils.mergeDocuments(mergeDocs);
                // The merged document is tied to the table shape it now belongs to.
                document.setShapeObject(tableShape);
                // 병합된 도큐먼트를 첫 선택셀에 연결한다.
                for (int i = 0; i < size; i++) {
                    // Only index 0 is changed: the merged document takes the first cell's
                    // tableStyle and replaces that cell's document; the other cells keep their own
                    // documents.
                    TableCell curCell = list.get(i);
                    // 첫번째 셀의 속성을 참조한다.
                    if (i == 0) {
                        // 첫번째 셀의 속성을 머지된 도큐먼트의 속성으로 사용한다.
                        // (the text format a cell gives its document: its table style's levels)
                        document.tableStyle = curCell.getTextBody().doc.tableStyle;
                        // 머지된 표를 첫번째 셀에 연결
                        curCell.getTextBody().doc = document;
                    }
                }
            }

            // 테이블 최적화
            TableOptimizeHandler.optimizeTable(tableShape);

            // After-state snapshots are taken after optimizeTable, so the undo edit's new state
            // includes the optimization.
            TableGrid newTableGrid = tableShape.tableGrid.copyTableGrid();
            TableElementList newRowList = tableShape.getTableRowList().copyList();

            ShowTableMergeEdit action = new ShowTableMergeEdit(editorActivity, tableShape, selectedCellIndexes,
                    oldTableGrid, newTableGrid, oldRowList, newRowList);

            // Detach, postEdit and endCompoundEdit run in this order, closing the attach and
            // beginCompoundEdit made at the start.
            undoManager.detach();
            showUndoManager.postEdit(action);

            showUndoManager.endCompoundEdit();

            tableShape.fireTableCellChangeEvent();

            // Only the active slide is invalidated for redraw.
            int tableInfoIndex = activity.getActiveSlide().getSlideIndex();
            activity.getViewProvider().invalidateSlide(tableInfoIndex);

            TabbedPopup tbp = editorActivity.getSpopupView().quaternaryMenu;
            // The quaternary menu may be absent; when present, both merge entries are disabled and
            // the split entry is selected with its label.
            if (tbp != null) {
            	
            	tbp.setEnabled(R.id.show_ui_table_merge_button_row, false);
            	
    			tbp.setEnabled(R.id.show_action_table_merge_cells, false);
    			tbp.setSelected(R.id.show_action_table_split_cells,
    					activity.getResources().getString(R.string.show_label_table_split_cells));
    		}
            // Set for any editor activity, even when the selection was not rectangular.
            merged = true;
        }

        return merged;
    }
}
