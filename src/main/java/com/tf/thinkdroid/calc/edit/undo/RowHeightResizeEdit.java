/*
 * Undoes and redoes a change of row heights over a fixed span of rows. After construction,
 * capturePreState and capturePostState run around the resize to snapshot the default row height,
 * its custom flag, the RowInfo of each row in the span, and the collapsed flag of each selected
 * range's outline summary row. undo and redo write one snapshot back, skipping rows whose two
 * recorded states are the same object. They then restore the collapsed flags, refresh the rows and
 * fire sizeChanged to the activity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

public class RowHeightResizeEdit extends SheetUndoEdit implements RangeBoundEdit {
	private int m_preDefaultRowHeight;

	/**
	 * Value of the sheet's customDefaultRowHeight before the edit, written back by undo.
	 */
	private boolean m_undoDefaultUnsynced;

	private RowInfoSnapshot preRowInfos; 	
	private int m_postDefaultRowHeight;

	/**
	 * Value of customDefaultRowHeight after the edit, written back by redo.
	 */
	private boolean m_redoDefaultUnsynced;

	private RowInfoSnapshot postRowInfos;

	private boolean isUndoRedoOperation;
	
	protected SelectionRange m_viewportRegion;

	/**
	 * Inclusive bounds of the rows that are snapshotted and restored. After construction both are
	 * at least 0 and start is not above end.
	 */
	private int m_startRowIndex;
	private int m_endRowIndex;

	/** Collect changed collapsed row indexes before apply state.
	 * ArrayList pair of row index(Integer) and collapsed(Boolean) */
	private ArrayList m_preCollapsedIdx;
	/** Collect changed collapsed row indexes after apply state.
	 * ArrayList pair of row index(Integer) and collapsed(Boolean) */
	private ArrayList m_postCollapsedIdx;
	/**
	 * 
	 * @param rowIndex1
	 *            The start position of resizing rows
	 * @param rowIndex2
	 *            The end position of resizing rows
	 */
	public RowHeightResizeEdit(CalcEditorActivity editor,
			CalcSheet sheet, SelectionRange sel, int rowIndex1, int rowIndex2) {
		super("", editor, sheet, sel);
		//if the selection is whole row, currently, we set from the beginning
		if (sel.coversAllRows(sheet)) {
			m_startRowIndex = 0;
			m_endRowIndex = sheet.getLimits().getMaxRow();
		} else {
			m_startRowIndex = Math.min(rowIndex1, rowIndex2);
			m_endRowIndex = Math.max(rowIndex1, rowIndex2);
		}
		// A negative start is clamped, so -2 and 5 become 0 to 5; an end below 0 or below start
		// then throws.
		if (m_startRowIndex < 0) {
			m_startRowIndex = 0;
		}
		// Each list holds flattened pairs: an Integer row index followed by that row's Boolean
		// collapsed flag. undo and redo read them two entries at a time.
		m_preCollapsedIdx = new ArrayList(3);
		m_postCollapsedIdx = new ArrayList(3);
		if (m_endRowIndex < m_startRowIndex || m_endRowIndex < 0) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Remember state before applying this edit.
	 */
	public void capturePreState() {
		CalcSheet sheet = this.sheet;
		m_preDefaultRowHeight = sheet.getDefaultRowHeight();
		m_undoDefaultUnsynced = sheet.customDefaultRowHeight;

		preRowInfos = new RowInfoSnapshot(sheet, m_startRowIndex, m_endRowIndex);
		
		for (int selIdx = 0; selIdx < selection.getRangeCount(); selIdx++) {
			CellRange cellRange = selection.getRange(selIdx);

			// The summary row lies below the range when summaryBelow is set and above it
			// otherwise, so rows 5 to 8 look at row 9 or row 4. A summary row without a RowInfo
			// adds no pair.
			if (sheet.outlineProperties.summaryBelow) {
				RowInfo rowInfo = sheet.getRow(cellRange.lastRow + 1);
				if (rowInfo != null) {
					m_preCollapsedIdx.add(Integer.valueOf(cellRange.lastRow + 1));
					if (rowInfo.isCollapsed()) {
						m_preCollapsedIdx.add(Boolean.TRUE);
					} else {
						m_preCollapsedIdx.add(Boolean.FALSE);
					}
				}
			} else {
				RowInfo rowInfo = sheet.getRow(cellRange.firstRow - 1);
				if (rowInfo != null) {
					m_preCollapsedIdx.add(Integer.valueOf(cellRange.firstRow - 1));
					if (rowInfo.isCollapsed()) {
						m_preCollapsedIdx.add(Boolean.TRUE);
					} else {
						m_preCollapsedIdx.add(Boolean.FALSE);
					}
				}
			}
		}
	}

	/**
	 * Remember state after applying this edit.
	 */
	@Override
	public void capturePostState() {
		CalcSheet sheet = this.sheet;

		m_postDefaultRowHeight = sheet.getDefaultRowHeight();
		m_redoDefaultUnsynced = sheet.customDefaultRowHeight;

		postRowInfos = new RowInfoSnapshot(sheet, m_startRowIndex, m_endRowIndex);

		for (int selIdx = 0; selIdx < selection.getRangeCount(); selIdx++) {
			CellRange cellRange = selection.getRange(selIdx);

			// Same scan as capturePreState. The list is appended to and never cleared, so each
			// further call adds more pairs.
			if (sheet.outlineProperties.summaryBelow) {
				RowInfo rowInfo = sheet.getRow(cellRange.lastRow + 1);
				if (rowInfo != null) {
					m_postCollapsedIdx.add(Integer.valueOf(cellRange.lastRow + 1));
					if (rowInfo.isCollapsed()) {
						m_postCollapsedIdx.add(Boolean.TRUE);
					} else {
						m_postCollapsedIdx.add(Boolean.FALSE);
					}
				}
			} else {
				RowInfo rowInfo = sheet.getRow(cellRange.firstRow - 1);
				if (rowInfo != null) {
					m_postCollapsedIdx.add(Integer.valueOf(cellRange.firstRow - 1));
					if (rowInfo.isCollapsed()) {
						m_postCollapsedIdx.add(Boolean.TRUE);
					} else {
						m_postCollapsedIdx.add(Boolean.FALSE);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		super.undo();

		CalcSheet sheet = this.sheet;
		// The default height is restored first because rows with no recorded pre state are reset
		// to it below.
		sheet.setDefaultRowHeight(m_preDefaultRowHeight);
		sheet.customDefaultRowHeight = m_undoDefaultUnsynced;

		for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
			RowInfo oldState = preRowInfos.getRowState(i);
			RowInfo newState = null;
			RowInfo ri = sheet.getRow(i);

			compareRowState(ri, oldState);

			newState = postRowInfos.getRowState(i);
			// Rows absent from both snapshots are left as they are.
			if (oldState == null && newState == null) {
				continue;
			}

			// A row with no recorded pre state is kept but reset to the default height with
			// options 0. Otherwise the row is created if missing and given the recorded height and
			// options.
			if (oldState != newState) {
				if (oldState == null) {
					if (sheet.getRow(i) != null) {
						ri = sheet.getRow(i);
						ri.setHeight(sheet.getDefaultRowHeight());
						ri.setOptions(0);
					}
				} else {
					if (sheet.getRow(i) == null) {
						sheet.getOrCreateRow(i);
					}

					ri = sheet.getRow(i);
					ri.setHeight(oldState.getHeight());
					ri.setOptions(oldState.getOptions());
				}
			}
		}

		// idx advances twice per pass, reading the index and then its flag; a recorded row that no
		// longer has a RowInfo is skipped.
		for (int idx = 0; idx < m_preCollapsedIdx.size(); idx++) {
			int key = ((Integer) m_preCollapsedIdx.get(idx)).intValue();
			boolean val = ((Boolean) m_preCollapsedIdx.get(++idx)).booleanValue();

			RowInfo rowInfo = sheet.getRow(key);
			if (rowInfo != null) {
				rowInfo.setCollapsed(val);
			}
		}
		// The refresh runs after the collapsed flags are set, so it sees them.
		refreshRows();

		// Only undo invalidates the view here, and only when the sheet has a layout.
		if (sheet.hasLayout()) {
			getBookView().invalidate();
		}
	}

	/**
	 * Compares the current row with a recorded row state.
	 * @return 0, 1 or 2.
	 */
	private static int compareRowState(RowInfo newstate, RowInfo oldState) {
        // Yields 1 when only the current row has a custom height, 2 when only the recorded one
        // does, and 0 otherwise. A missing RowInfo counts as not custom, so a custom current row
        // against a null recorded state gives 1.
        RowInfo rowState1 = (newstate == null) ? null : newstate;

        if (rowState1 == null) {
            if (oldState != null && oldState.isCustomHeight()) {
                return 2;
            }

            return 0;
        } else {
            if (oldState == null) {
                if (rowState1.isCustomHeight()) {
                    return 1;
                }

                return 0;
            }

            if (rowState1.isCustomHeight() && !oldState.isCustomHeight()) {
                return 1;
            }

            if (!rowState1.isCustomHeight() && oldState.isCustomHeight()) {
                return 2;
            }

            return 0;
        }
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		super.redo();

		CalcSheet sheet = this.sheet;
		// Mirrors undo using the post snapshot; rows with no post state fall back to the default
		// height restored here.
		sheet.setDefaultRowHeight(m_postDefaultRowHeight);
		sheet.customDefaultRowHeight = m_redoDefaultUnsynced;

		for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
			RowInfo newState = postRowInfos.getRowState(i);
			RowInfo oldState = null;
			RowInfo ri = sheet.getRow(i);
			compareRowState(ri, newState);

			oldState = preRowInfos.getRowState(i);
			if (newState == null && oldState == null) {
				continue;
			}

			if (newState != oldState) {
				if (newState == null) {
					if (sheet.getRow(i) != null) {
						ri = sheet.getRow(i);
						ri.setHeight(sheet.getDefaultRowHeight());
						ri.setOptions(0);
					}
				} else {
					if (sheet.getRow(i) == null) {
						sheet.getOrCreateRow(i);
					}
					ri = sheet.getRow(i);
					ri.setHeight(newState.getHeight());
					ri.setOptions(newState.getOptions());
				}
			}
		}
		// Collapsed flags from capturePostState, read as index and flag pairs.
		for (int idx = 0; idx < m_postCollapsedIdx.size(); idx++) {
			int key = ((Integer) m_postCollapsedIdx.get(idx)).intValue();
			boolean val = ((Boolean) m_postCollapsedIdx.get(++idx)).booleanValue();

			RowInfo rowInfo = sheet.getRow(key);
			if (rowInfo != null) {
				rowInfo.setCollapsed(val);
			}
		}
		refreshRows();
	}

	/**
	 * Refreshes the whole captured span and fires sizeChanged. The selection is reset and the view
	 * invalidated only when isUndoRedoOperation is set.
	 */
	private void refreshRows() {
		CalcSheet sheet = this.sheet;
		sheet.refreshRows(m_startRowIndex, m_endRowIndex);
		fireSheetEvent(sheet, "sizeChanged", null, null);
		// restore selection and repaint
		if (isUndoRedoOperation) {
			sheet.setSelection(selection.copy());
			getBookView().invalidate();
		}
	}

	protected final void fireSheetEvent(Object source, String type, Object oldValue, Object newValue) {
		// The event is built with a null old value and handed to the activity's propertyChange.
		CVMutableEvent event = CVMutableEvent.create(source, type, null, newValue);
		getActivity().propertyChange(event);
	}
}
