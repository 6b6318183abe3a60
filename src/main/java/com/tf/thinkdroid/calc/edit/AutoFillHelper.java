package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.FillItem;
import com.tf.calc.doc.edit.FillLineHandler;
import com.tf.calc.doc.edit.RangeFillItem;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.CellSizesAreNotSameException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Computes an auto-fill from a source range toward a dragged-to cell: it picks a direction,
 * validates merged-cell layout of source and target, copies whole-column or whole-row formats,
 * then shifts cell data and recalculates.
 */
public final class AutoFillHelper {

    private CalcEditorActivity activity;
	protected CalcSheet book;
	protected CellRange sourceRange;
	protected int fillType;
	protected CellRange fillRange;
	
	EditorBookView bookView;

	/**
	 * Puts the editor into auto fill mode after an action changed the selected cells: their
	 * fill handle shows, a drag from it fills.
	 */
	public static void show(CalcEditorActivity activity) {
		EditorBookView view = activity.getEditorBookView();
		if (view != null) {
			view.setAutoFillMode(true);
		}
	}

	/**
	 * Leaves the auto fill mode (its handle and fill source go) while something else is edited.
	 */
	public static void hide(CalcEditorActivity activity) {
		EditorBookView view = activity.getEditorBookView();
		if (view != null) {
			view.setAutoFillMode(false);
		}
	}

	/**
	 * Whether the sheet's selection can be filled: it is one range (a fill goes from one block).
	 */
	public static boolean canAutoFill(com.tf.cvcalc.doc.SheetModel sheet) {
		return sheet != null && sheet.getSelection() != null && sheet.getSelection().toCellRange() != null;
	}

	/**
	 * Brings the undo and redo entries up to date with the book's undo state (the conditions
	 * the undo and redo actions hang on).
	 * 
	 * @param activity the editor.
	 */
	public static void updateUndoRedo(CalcEditorActivity activity) {
		activity.getUIStateManager().getController(8).update();
		activity.getUIStateManager().getController(9).update();
	}

	/**
	 * After the cells of the ranges changed (a merge, a paste): their rows fit their contents
	 * again and the view draws them anew.
	 */
	public static void update(EditorBookView view, com.tf.spreadsheet.doc.SpreadsheetSheet sheet, CellRange[] ranges) {
		RangeGroup group = new RangeGroup(sheet.getSheetIndex());
		for (int i = 0; i < ranges.length; i++) {
			group.add(ranges[i].copy());
		}
		view.autofitRange(group);
		view.invalidate();
	}

	/**
	 * constructor
	 * 
	 * @param activit
	 *            CalcActivity.
	 * @param bookView
	 *            EditorBookView.
	 * @param sheet
	 *            the target of the operation
	 * @param sourceRange
	 *            the source range of the fill
	 */
	public AutoFillHelper(CalcEditorActivity activit, EditorBookView bookView, CalcSheet sheet, SelectionRange sourceRange) {
	    activity = activit;
		book = sheet;
		// The selection is copied so later changes to the live selection do not move the fill
		// source.
		this.sourceRange = sourceRange.getActiveRange().copy();
		this.bookView = bookView;
		fillRange = new CellRange();
	}

	/*
	 * Fills from the source range toward the given cell, after checking that
	 * the fill does not conflict with merged cells or array ranges.
	 */
	public final boolean autoFill(int col, int row) {
	    
	    CellRange sr = sourceRange;
	    // position of the given cell relative to the source range
        int position;
        if (sr.contains(row, col)) {
            position = 14;

        }

        else if (row < sr.firstRow) {
            if (col < sr.firstCol) {
                position = 10;

            }

            else if (col >= sr.firstCol && col <= sr.lastCol) {
                position = 13;

            }

            else {
                position = 16;

            }

        }

        else if (row >= sr.firstRow && row <= sr.lastRow) {
            if (col < sr.firstCol) {
                position = 11;

            }

            else if (col >= sr.firstCol && col <= sr.lastCol) {
                position = 14;

            }

            else {
                position = 17;

            }

        }

        else {
            if (col < sr.firstCol) {
                position = 12;

            }

            else if (col >= sr.firstCol && col <= sr.lastCol) {
                position = 15;

            }

            else {
                position = 18;

            }

        }

        int fillLength = 0;
        boolean fillReversed = false;
        boolean horizontal = true;
        fillRange.setBounds(sr.firstRow, sr.firstCol, row, col);
        // Ties favour vertical: a cell two rows and two columns past the bottom-right corner fills
        // down, not right.
        if (Math.abs(row - sr.lastRow) >= Math.abs(col - sr.lastCol))
        {
            horizontal = false;
            fillRange.setEndCol(sr.lastCol);
        } else
        {
            fillRange.setEndRow(sr.lastRow);
        }
        {
            // 1: up, 2: down, 3: right, 4: left (CellRangeShifter's codes), 14: none
            this.fillType = position != 11 && (position != 10 || !horizontal) && (position != 12 || !horizontal) ? position != 13 && (position != 10 || horizontal) && (position != 16 || horizontal) ? position != 15 && (position != 12 || horizontal) && (position != 18 || horizontal) ? position != 17 && (position != 16 || !horizontal) && (position != 18 || !horizontal) ? 14 : 3 : 2 : 1 : 4;
  
            
            // Fills going left or up anchor on the far edge of the source (col2 or row2) so the
            // range spans from that edge to the target cell.
            if (position != 16 && position != 13)
            {
                if (position != 12 && position != 11)
                    fillRange.setBounds(sr.firstRow, sr.firstCol, row, col);
                else
                    fillRange.setBounds(sr.firstRow, sr.lastCol, row, col);
            } else
            {
                fillRange.setBounds(sr.lastRow, sr.firstCol, row, col);
            }
            if (Math.abs(row - sr.lastRow) >= Math.abs(col - sr.lastCol))
                fillRange.setEndCol(sr.lastCol);
            else
                fillRange.setEndRow(sr.lastRow);
            // the model's setBounds keeps the corners as given: a fill up or left has them reversed
            fillRange.normalize();
            // Left and bottom set fillReversed; fillLength is the source extent along the fill
            // axis, for example 3 for a source three columns wide filled right.
            switch (this.fillType)
            {
            case 4:
                fillReversed = true;
                // fall through

            case 3:
                fillLength = sr.getColumnCount();
                break;

            case 1:
                fillReversed = true;
                // fall through
            case 2:
                fillLength = sr.getRowCount();
                break;

            default:
                fillReversed = false;
                fillLength = 0;
                break;
            }
        }

		// we should get the source size, because the range may contain merged
		// cells.
		{
			CellRange sourceSubRange = getSourceSubRange(fillRange, fillLength, this.fillType);
			CellRange targetSubRange = getTargetSubRange(fillRange, fillLength, this.fillType);
			
			// Expanding to whole merged cells lets the size checks compare against the area the
			// fill will really touch.
			CellRange targetRange = book.mergedCells.expandToFit(targetSubRange.copy());

			// The cross-axis size must match: a vertical fill needs equal column counts in source
			// and target, a horizontal one equal row counts.
			if ( this.fillType == 1 || this.fillType == 2 ) { // vertical
				if( sourceSubRange.getColumnCount() != targetRange.getColumnCount() ){
					throw new CellSizesAreNotSameException();				
				}
			}
			else{ // horizontal
				if( sourceSubRange.getRowCount() != targetRange.getRowCount() ){
					throw new CellSizesAreNotSameException();				
				}
			}

			if (!targetSubRange.equals(targetRange)) {
				throw new PasteAreaIncludingPartialMergeCellException();
			}

			// check overlapped merge cells
			if (hasMergedCells(sourceSubRange)) {
				// when source contains merge cells...
				
				if (isUnmerged(sourceSubRange)) {
					if (hasMergedCells(targetRange) && !isMatchingTiling(sourceSubRange, targetRange)) {
						throw new CellSizesAreNotSameException();
					}
				}
				else {
					// Some cells within the source range are merged
					// so find the fixed size range for checking
					CellRange[] ranges = book.mergedCells.findOverlapping(sourceSubRange);
	
					// the range for check. actually it is source range. but its size will be fixed.
					CellRange checkingRange = ranges[0];
	
					// checkingRange stays non-null only when every merged block in the source has
					// the same size; that single size becomes the tile the target must match.
					for (int i = 0; i < ranges.length; i++) {
						if (checkingRange.getColumnCount() != ranges[i].getColumnCount()
								|| checkingRange.getRowCount() != ranges[i].getRowCount()) {
							checkingRange = null;
							break;
						}
					}
					
					if (checkingRange == null) {
						if( hasMergedCells(targetRange) && !isUnmerged(targetRange)){
							// the merged cells of the source differ in size
							throw new CellSizesAreNotSameException();
						}
					}
					else{
						if( hasMergedCells(targetRange) && !isUnmerged(targetRange) ){					
							if( isMatchingTiling(checkingRange, targetRange) == false ){
								throw new CellSizesAreNotSameException();
							}
						}
					}
				}
			}
			else {
				// there is no merged cells in the source range.
				
				if( hasMergedCells(targetRange) ){
					throw new CellSizesAreNotSameException();
				}
				else if( CellEditActions.isPartiallyMerged(book, targetRange) ){
					throw new ArrayRangeIntersectedException();
				}

			}
		}
		// After the fill the selection covers only the newly filled cells, not the source.
		CellRange selectionRange = getTargetSubRange(fillRange, fillLength, this.fillType);
		
		book.setSelection(new SelectionRange(book.getSheetIndex(), selectionRange));
		
		CellRange range = fillRange;
		
		int fillType = this.fillType;

		////////////////////
		// Fill the source format

		boolean bCopyFormat = range.isEntireColumn(book.getBook());
		
		if (bCopyFormat || range.isEntireRow(book.getBook())) {
			
			//for source range
			CellRange sourceSubRange = getSourceSubRange(range, fillLength, fillType);
			//for target range
			CellRange targetSubRange = getTargetSubRange(range, fillLength, fillType);

			if (bCopyFormat) {

				
				// TiledRange.
				ClonedRange clonedRange = new ClonedRange(book, sourceSubRange);
				
				for (int c = 0; c < targetSubRange.getColumnCount(); c++) {
					ColumnInfo fmt = clonedRange.getColumnInfo(c % clonedRange.range
							.getColumnCount());
					ColumnInfo format = book.getColumnModel()
							.getOrCreate(targetSubRange.firstCol + c, targetSubRange.firstCol + c);
					if (fmt != null) {
						// Each target column format is reset before copying; a source column
						// without format info gets the sheet default style.
						format.reset(book, 3, (short) 0);
						format.setStyleIndex(fmt.getStyleIndex());
						format.setWidth(fmt.getWidth(), book.getDefaultColumnWidth());
						format.setOptions(fmt.getOptions());
					} else {
						format.reset(book, 3, (short) 0);
						format.setStyleIndex(book.getDefaultCellFormatIndex());
					}
				}
			}
			else {
				// TiledRange.
				ClonedRange clonedRange = new ClonedRange(book, sourceSubRange);
				
				for (int r = 0; r < targetSubRange.getRowCount(); r++) {
					RowInfo sourceRow = clonedRange
							.getRowData(r
									% clonedRange.range.getRowCount());

					// A missing source row leaves the target row with the sheet's defaults, so
					// the target matches the source exactly.
					if (sourceRow != null) {
						RowInfo ri = book.getOrCreateRow(targetSubRange.firstRow + r);
						ri.setStyleIndex(sourceRow.getStyleIndex());
						ri.setHeight(sourceRow.getHeight());
						ri.setOptions(sourceRow.getOptions());
					} else {
						RowInfo ri = book.getRow(targetSubRange.firstRow + r);
						if (ri != null) {
							ri.setFormatted(false);
							ri.setHeight(book.getDefaultRowHeight());
							ri.setOptions(0);
						}
					}
				}
			}
		}
		
		
		// ////////////////
		// Fill the source data.
		Vector fillVector = new Vector();
		Enumeration rangeEnum = null;
		// Left and right fills move cells along rows, so the range is split into row strips; top
		// and bottom fills use column strips.
		if (fillType != 3 && fillType != 4) {
			// split the fill range
			rangeEnum = splitByColumns(range);
		} else {
			// split the fill range.
			rangeEnum = splitByRows(range);				
		}
	
		
		
		CellRangeShifter shifter;
		CellRange subRange;
		
		FillLineHandler lineHandler = new FillLineHandler();
		while (rangeEnum.hasMoreElements()) {
			subRange = (CellRange) rangeEnum.nextElement();
		
		
			shifter = new CellRangeShifter(null, book,
					fillRange,
					subRange,
					lineHandler, fillType, fillReversed, fillLength, false);
			
			fillVector.addElement(shifter);
		}
		// Edit boundaries are marked on all shifters before any cells move, because marking reads
		// each shifter's formats.
		fillEditBoundary(fillVector, fillLength);
		
		{
			CellRangeShifter src;
			Enumeration move = fillVector.elements();
			while (move.hasMoreElements()) {
				src = (CellRangeShifter) move.nextElement();
	
				// The remainder area is marked dirty before shifting so the calc engine picks it
				// up in the recalculation below.
				src.document.getCalcEngine().addDirtyRange(
						src.document, src.remainder);
	
				boolean bCheck = src.busy;
				src.shiftCells(src.selection, bCheck);
			}
		}
		
		//recalculation process
		RangeGroup group = new RangeGroup(book.getSheetIndex(), fillRange);
		// A circular reference is logged only; the fill itself stays applied.
		try {
		    book.getCalcEngine().recalculate(group);
		} catch (CircularRefException circularException) {
		    CalcLog.error("recalc autofilled range failed !", circularException);
		}
		

        bookView.autofitRange(group);
        	

		// Always returns false.
		return false;
	}
	
	/**
	 * True only when the target is fully covered, step by tile size, by merged cells of exactly
	 * the tile's dimensions; any unmerged anchor cell fails.
	 */
	private boolean isMatchingTiling(CellRange tile, CellRange target){


		for (int c = target.firstCol; c <= target.lastCol; c = c
				+ (tile.getColumnCount() - 1) + 1) {
			for (int r = target.firstRow; r <= target.lastRow; r = r
					+ (tile.getRowCount() - 1) + 1) {
				CellRange mc = book.mergedCells
						.getAt(r, c);
				if (mc == null ||
						!( (mc.getColumnCount() == tile.getColumnCount()) &&
							(mc.getRowCount() == tile.getRowCount()) ) ) {
					return false;
				}
			}
		}
		
		return true;
	}


	// sets info in each CellRangeShifter
	// to mark cells that should become
	// the edit boundary
	private void fillEditBoundary(Vector rangesToFill, int fillSize) {

		// pasteFlag is true only when the fill was split into more than one strip.
		for (int i = 0; i < rangesToFill.size(); i++)
			((CellRangeShifter) rangesToFill
					.elementAt(i)).pasteFlag = (rangesToFill
							.size() > 1);
		// array of the sources for each fill line
		// dimensioned [range in range set][col/row in range][fill items in col/row]
		FillItem[][][] fillSources = new FillItem[rangesToFill.size()][][];
		for (int i = 0; i < rangesToFill.size(); i++)
			fillSources[i] = ((CellRangeShifter) rangesToFill
					.elementAt(i)).formats;
		// For each offset i along the fill axis, a range item counts as as many cells as it spans,
		// so i can land inside a merged item.
		for (int i = 0; i < fillSize; i++) {

			boolean markFirst = true;
			FillItem first = null;
			FillItem second = null;
			for (int ir = 0; ir < fillSources.length; ir++) {
				for (int ic = 0; ic < fillSources[ir].length; ic++) {
					int nCellId = 0;
					FillItem source = null;
					for (int io = 0; io < fillSources[ir][ic].length; io++) {
						if (nCellId != i) {
							if (fillSources[ir][ic][io] instanceof RangeFillItem) {
								nCellId += (fillType == 3
										|| fillType == 4 ? ((RangeFillItem) fillSources[ir][ic][io]).range
										.getColumnCount()
										: ((RangeFillItem) fillSources[ir][ic][io]).range
												.getRowCount());
							} else {
								nCellId++;
							}
						} else {
							source = fillSources[ir][ic][io];
							break;
						}
					}
					// if it's part of a range, and there
					// is another, bail as whole range is
					// the edit boundary
					if (source instanceof RangeFillItem && second != null) {
						first = second;
					} else {
						if (source instanceof RangeFillItem) {
							second = source;
						}
						if (source != null
								&& source.type != 9) {
							if (source.equals(first)) {
								source.editBoundary = true;
								if (markFirst) {
									first.editBoundary = true;
									markFirst = false;
								} else
									markFirst = true;
							}
							first = source;
						}
					}
				}

			}

		}

	}
	
	
	private boolean hasMergedCells(CellRange range){
		return book.mergedCells.overlaps(range);
	}
	
	private boolean isUnmerged(CellRange range){
		// A merge state of -1 is treated here as not merged.
		return (book.mergedCells.getMergeState(range) == -1);
	}

	/**
	 * Trims the fill range to the source strip of the given length at the edge the fill starts
	 * from; for a right fill from column 5 with length 3 that is columns 5-7. Other fill types
	 * return an unchanged copy.
	 */
	public static CellRange getSourceSubRange(CellRange range, int length, int fillType) {
		CellRange sourceSubRange = range.copy();

		switch (fillType) {
		case 4:
			sourceSubRange.setStartCol(range.lastCol - length + 1);			
			break;
		case 3:
			sourceSubRange.setEndCol(range.firstCol + length - 1);
			break;
		case 2:
			sourceSubRange.setEndRow(range.firstRow + length - 1);
			break;
		case 1:
			sourceSubRange.setStartRow(range.lastRow - length + 1);
			break;			
		}
		
		return sourceSubRange;
	}
	
	/**
	 * Returns the fill range minus the source strip, that is the cells that will receive data.
	 */
	public static CellRange getTargetSubRange(CellRange range, int length, int fillType) {
		CellRange sourceSubRange = getSourceSubRange(range, length, fillType);
		CellRange targetSubRange = range.copy();

		if ( fillType == 4 ) { 
			targetSubRange.setEndCol(range.lastCol - sourceSubRange
					.getColumnCount());
		} else if ( fillType == 3 ) {
			targetSubRange.setStartCol(range.firstCol + sourceSubRange.getColumnCount());
		} else if ( fillType == 1 ) {
			targetSubRange.setEndRow(range.lastRow - sourceSubRange.getRowCount());
		} else if ( fillType == 2 ) {
			targetSubRange.setStartRow(range.firstRow + sourceSubRange.getRowCount());
		}
		return targetSubRange;
	}
	

	/*
	 * Splits a fill range by column, keeping merged cells together.
	 */
	private Enumeration splitByColumns(CellRange rng) {
		Vector ranges = new Vector();
		int startColumn = Math.max(rng.firstCol, book.getMinColInRange(rng.firstRow, rng.lastRow));
		int endColumn = Math.min(rng.lastCol, book.getMaxColInRange(rng.firstRow, rng.lastRow));
		// A last column of -1 means the rows hold no cells, so nothing is split.
		if (endColumn == -1)
			return ranges.elements();
		for (CellRange tRange = null; startColumn <= endColumn;) {
			boolean bTile = false;
			for (int i = rng.firstRow; i <= rng.lastRow; i++)						
				if (book.isMergedCell(i, startColumn)) {
					bTile = true;
					tRange = book.mergedCells
							.getAt(i, startColumn);
					break;
				}

			if (bTile) {
				// A merged cell wider than the fill range cannot be kept whole, so the fill is
				// rejected.
				if (tRange.getColumnCount() > rng.getColumnCount())
					throw new CellSizesAreNotSameException();																	
				ranges
						.addElement(new CellRange(rng.firstRow, tRange.firstCol, rng.lastRow,
										tRange.lastCol));

				startColumn = tRange.lastCol + 1;
			} else {
				ranges.addElement(new CellRange(rng.firstRow, startColumn, rng.lastRow,
										startColumn));				

				startColumn++;
			}
		}

		return ranges.elements();
	}

	/*
	 * Splits a fill range by row, keeping merged cells together.
	 */
	private Enumeration splitByRows(CellRange rng) {
		Vector ranges = new Vector();
		int startRow = Math.max(rng.firstRow, book.findFirstRow(rng.firstCol, rng.lastCol, false));
		int endRow = Math.min(rng.lastRow, book.findLastRow(0, rng.firstCol, rng.lastCol, false));
		if (endRow == -1)
			return ranges.elements();
		for (CellRange tRange = null; startRow <= endRow;) {
			boolean bTile = false;
			for (int i = rng.firstCol; i <= rng.lastCol; i++)			
				if (book.isMergedCell(startRow, i)) {
					bTile = true;
					tRange = book.mergedCells
							.getAt(startRow, i);
					break;
				}

			if (bTile) {
				// A merged cell taller than the fill range cannot be kept whole, so the fill is
				// rejected.
				if (tRange.getRowCount() > rng.getRowCount())
					throw new CellSizesAreNotSameException();															
				ranges
						.addElement(new CellRange(tRange.firstRow, rng.firstCol, tRange.lastRow, rng.lastCol));

				startRow = tRange.lastRow + 1;
			} else {
				ranges.addElement(new CellRange(startRow, rng.firstCol, startRow,
										rng.lastCol));
				
				startRow++;
			}
		}

		return ranges.elements();
	}

	/**
	 * After the sheet turned its direction (left-to-right, right-to-left): the view places the
	 * shape mirrored from its anchor; its own drawing turns to match, flipped across and turned
	 * the other way.
	 */
	public static void adjustShape(com.tf.drawing.IShape shape) {
		shape.setFlipH(!shape.isFlipH());
		shape.setRotation(-shape.getRotation());
	}
}
