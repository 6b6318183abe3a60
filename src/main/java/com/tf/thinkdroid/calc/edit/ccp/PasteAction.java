/*
 * Pastes tab- and newline-separated text into a sheet as cells. paste reads the sheet and source
 * ranges from PasteOptions and sizes the text with getRangeFromText. It then fits that size to the
 * single source range and rejects locked targets and partly covered array formulas. Finally it
 * writes the cells with pasteText between beginEdit and endEdit, optionally recorded by a
 * TextPasteUndoEdit, and sends a cellDataCopyPasted event to the editor.
 */
package com.tf.thinkdroid.calc.edit.ccp;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.TextPasteUndoEdit;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.StringTokenizer;

public final class PasteAction {
	protected CalcEditorActivity editor;
	protected SelectionRange pasteSelection;
	protected CalcSheet sheet;
	protected CellRange[] sourceRanges;
	protected CellRange targetRange;
	/**
	 * Set only when options.enabled and every check passes; it is built before any cell is written
	 * and ended after endEdit.
	 */
	public TextPasteUndoEdit undoEdit;
	private String text;

	public PasteAction(CalcEditorActivity editor, String text) {
		this.editor = editor;
		this.text = text;
	}

	public final boolean paste(PasteOptions options) {
		try {
			this.sheet = ((CalcSheet) options.getProperty("sheet"));
			this.sourceRanges = ((CellRange[]) options
					.getProperty("ranges"));

			// Only a single source range is handled; a null or multi-range array skips the paste.
			boolean result = (this.sourceRanges != null)
					&& (this.sourceRanges.length == 1);

			if (result == true) {
				// Measured from the source's top-left cell, so targetRange has the text's row and
				// column counts, or is null for empty text or text reaching the sheet's last row
				// or column.
				this.targetRange = getRangeFromText(this.text,
						this.sourceRanges[0].firstRow,
						this.sourceRanges[0].firstCol);

				// A multi-cell source larger than the text in either direction is refused; a
				// single-cell source skips this test and takes the text's full size.
				if ((this.sourceRanges[0].isSingleCell() == false)
						&& ((this.sourceRanges[0].getRowCount() > this.targetRange
								.getRowCount()) || (this.sourceRanges[0].getColumnCount() > this.targetRange
								.getColumnCount()))) {
					result = false;
				}
			}

			if (result == true) {
				// A one-row or one-column selection is stretched to the text's
				// size along the other axis; any other multi-cell selection is kept.
				CellRange source = this.sourceRanges[0];
				CellRange applicable = this.targetRange;
				if (!source.isSingleCell()
						&& source.getRowCount() <= applicable.getRowCount()
						&& source.getColumnCount() <= applicable.getColumnCount()) {
					if (source.getRowCount() == 1
							&& source.getColumnCount() <= applicable.getColumnCount()) {
						// Example: source rows 3..3, columns 1..3 against text of 4 rows and 5
						// columns gives rows 3..6 (4 + 3 - 1) and columns 1..3.
						applicable = new CellRange(source.firstRow,
								source.firstCol, applicable.getRowCount()
										+ source.firstRow - 1, source.lastCol);
					} else if (source.getColumnCount() == 1
							&& source.getRowCount() <= applicable.getRowCount()) {
						applicable = new CellRange(source.firstRow,
								source.firstCol, source.lastRow,
								applicable.getColumnCount() + source.firstCol - 1);
					} else {
						// The source has at least two rows and two columns and fits inside the
						// text, so it bounds the paste; pasteText drops text beyond its right edge
						// and last row.
						applicable = source;
					}
				}
				this.targetRange = applicable;

				// Checked only after targetRange is final, so a stretched range is tested in full.
				if (this.sheet.protection.isProtected() && this.sheet.protection.isLocked(this.targetRange)) {
					result = false;
				}
			}

			if (result == true) {
				this.pasteSelection = new SelectionRange(this.sheet
						.getSheetIndex(), this.targetRange);

				// A formula partly overlapping the target is in the intersecting set but not the
				// contained set, so differing sizes mean such a formula exists and the paste is
				// refused.
				ArrayFormulas manager = this.sheet.getArrayFormulas()
						.subsetIntersecting(this.targetRange);
				if (manager.entries.size() != manager.subsetContainedIn(this.targetRange).entries
						.size()) {
					result = false;
				}
			}

			if (result == true) {
				if (options.enabled) {
					this.undoEdit = new TextPasteUndoEdit(this.editor,
							this.sheet, this.targetRange, this.text);
				}

				this.sheet.prepareRange(this.targetRange, this.targetRange);

				this.sheet.beginEdit(this.pasteSelection);

				// keep the active cell at the same offset as in the current selection
				SelectionRange current = this.sheet.getSelection();
				// Offsets are read before pasteText because writeCell moves the sheet selection's
				// active cell. Example: current range rows 2..4, columns 1..3 with active cell (3,
				// 3) gives offsets 1 and 2; pasted rows 10..10, columns 0..5 then get (min(10,
				// 11), min(5, 2)) = (10, 2).
				int activeRow = current.getActiveRow();
				int activeCol = current.getActiveCol();
				CellRange currentRange = current.getActiveRange();
				int rowOffset = activeRow - currentRange.firstRow;
				int colOffset = activeCol - currentRange.firstCol;
				CellRange pastedRange = this.pasteSelection.getActiveRange();
				this.pasteSelection.setActiveCell(Math.min(pastedRange.lastRow,
						rowOffset + pastedRange.firstRow), Math.min(pastedRange.lastCol,
						colOffset + pastedRange.firstCol));
				pasteText(this.text, this.targetRange);

				this.sheet.endEdit(this.pasteSelection);

				if (this.undoEdit != null) {
					this.undoEdit.end();
				}

				// Sent after endEdit and after the undo record is closed, naming the pasted
				// ranges.
				CVMutableEvent evt = CVMutableEvent.create(this.sheet,
						"cellDataCopyPasted", null, this.pasteSelection.getRanges());

				this.editor.propertyChange(evt);
			}
		} catch (Exception e) {
			// Any exception, for example from a null sheet or range, is printed and yields false;
			// edits made before it are not undone here.
			e.printStackTrace();
			return false;

		}

		return true;
	}

	/**
	 * Computes the range covered by tab/newline separated text, or null when
	 * the text is empty or reaches the sheet's last row or column.
	 */
	private CellRange getRangeFromText(String text, int startRow,
			short startColumn) {
		CellRange copiedRange = null;
		if ((text != null) && (text.length() != 0)) {
			// Delimiters come back as tokens, so each tab or newline counts as one step to the
			// next column or row.
			StringTokenizer st = new StringTokenizer(text, "\n\t", true);

			int currentRow = startRow;
			int currentColumn = startColumn;

			boolean lastDelimeterNewLine = false;
			int savedColumn = -1;

			String token = null;
			String cellContent = null;

			while (st.hasMoreTokens()) {
				token = st.nextToken();

				// The bound is tested before each token, against the position that the earlier
				// tokens reached.
				if ((currentRow == this.sheet.getLimits().getMaxRow())
						|| (currentColumn == this.sheet.getLimits().getMaxCol())) {
					return null;
				}

				if (token.compareTo("\t") == 0) {
					currentColumn++;
				} else if (token.compareTo("\n") == 0) {
					lastDelimeterNewLine = true;

					if (currentRow != startRow) {
						// savedColumn holds the last column of the widest line so far, so a ragged
						// block is sized by its longest line.
						currentColumn = Math.max(currentColumn, savedColumn);
					}

					currentRow++;

					savedColumn = currentColumn;
					currentColumn = startColumn;

					// Clearing cellContent lets the end check tell a trailing newline from a last
					// line that has text.
					cellContent = null;
				} else {
					cellContent = token;
				}

			}

			// A last line not ended by a newline has not yet been folded into savedColumn.
			if (!token.equals("\n")) {
				if (currentRow == startRow) {
					savedColumn = currentColumn;
				} else {
					savedColumn = Math.max(currentColumn, savedColumn);
				}
			}

			// A trailing newline adds no empty row. Example: "a\tb\nc" from (0, 0) gives (0,
			// 0)-(1, 1), while "a\n" gives (0, 0)-(0, 0).
			if ((lastDelimeterNewLine == true) && (cellContent == null)) {
				currentRow--;
			}

			if (savedColumn == -1) {
				savedColumn = currentColumn;
			}

			copiedRange = new CellRange(startRow, startColumn, currentRow, savedColumn);
		}

		return copiedRange;
	}

	/**
	 * Writes tab/newline separated text into the range; cells without content
	 * are cleared while keeping their style.
	 */
	private void pasteText(String text, CellRange range) {
		short cellStyle;

		// Cells fill left to right, top to bottom from the range's first cell; each value is
		// written when the delimiter after it is read.
		int row = range.firstRow;
		int column = range.firstCol;
		int maxRow = range.lastRow;
		short maxColumn = range.lastCol;

		if ((text != null) && (text.length() != 0)) {
			StringTokenizer st = new StringTokenizer(text, "\n\t", true);

			boolean lastDelimeter = false;
			String cellContent = null;
			String lastToken = null;
			String token = null;

			boolean out = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();

				countQuotes(token, '"');

				if (token.compareTo("\t") == 0) {
					if ((row <= maxRow) && (column <= maxColumn)) {
						cellStyle = this.sheet.getCellStyleIndex(row, column);
						// A tab right after another delimiter marks an empty cell: it is cleared
						// and its style index put back, so formatting survives.
						if (lastDelimeter || cellContent == null) {
							this.sheet.setCell(row, column, (CVCell) null);
							this.sheet.setCell(row, column, cellStyle);
						} else {
							if (cellContent != null) {
								try {
									// A value that fails to write leaves the cell cleared with its
									// style, and the paste goes on.
									writeCell(row, column, cellContent);
								} catch (Exception e) {
									this.sheet.setCell(row, column, (CVCell) null);
									this.sheet.setCell(row, column, cellStyle);
								}

							}

							cellContent = null;
						}

					}
					lastDelimeter = true;

					column = column + 1;
					if (column <= maxColumn) {
						continue;
					}
					// The line is wider than the range, so its remaining tokens up to and
					// including the next newline are dropped.
					do {
						if (!st.hasMoreTokens())
							break;
						lastToken = st.nextToken();
					} while (lastToken.compareTo("\n") != 0);

					row = row + 1;

					column = range.firstCol;
					if (row <= maxRow) {
						continue;
					}

					// Past the last row, the rest of the text is ignored and the trailing clean-up
					// below is skipped.
					out = true;
					lastDelimeter = true;
					break;
				} else if (token.compareTo("\n") == 0) {
					if ((row <= maxRow) && (column <= maxColumn)) {
						cellStyle = this.sheet.getCellStyleIndex(row, column);
						if (lastDelimeter) {
							this.sheet.setCell(row, column, (CVCell) null);
							this.sheet.setCell(row, column, cellStyle);
						} else {
							try {
								if (cellContent != null)
									writeCell(row, column, cellContent);
								else {
									// Reached when the text starts with a newline: the first cell
									// gets a null value, then its style index back.
									writeCell(row, column, null);
									this.sheet.setCell(row, column, cellStyle);
								}
							} catch (Exception e) {
								this.sheet.setCell(row, column, (CVCell) null);
								this.sheet.setCell(row, column, cellStyle);
							}

							cellContent = null;
						}

					}
					lastDelimeter = true;

					column = column + 1;
					if (column <= maxColumn) {
						// A line shorter than the range blanks the rest of that row, keeping
						// styles. Example: columns 0..2 and line "x" write column 0 and clear 1
						// and 2.
						for (int i = column; i <= maxColumn; i++) {
							cellStyle = this.sheet.getCellStyleIndex(row, i);

							this.sheet.setCell(row, i, (CVCell) null);
							this.sheet.setCell(row, i, cellStyle);
						}
					}

					row = row + 1;

					column = range.firstCol;
					if (row <= maxRow) {
						continue;
					}

					out = true;
					lastDelimeter = true;
					break;
				} else {
					lastDelimeter = false;
					cellContent = token;
				}

			}

			// Only text that ran out inside the range still has an unterminated last line to
			// handle.
			if (out == false) {
				if ((lastDelimeter) && (cellContent == null)) {
					// Text ending in a delimiter: blank from the current column to the row's end.
					for (int i = column; i <= maxColumn; i++) {
						cellStyle = this.sheet.getCellStyleIndex(row, i);

						this.sheet.setCell(row, i, (CVCell) null);
						this.sheet.setCell(row, i, cellStyle);
					}
				} else if ((!lastDelimeter) && (cellContent != null)) {
					try {
						writeCell(row, column, cellContent);
					} catch (Exception e) {
						// The text is stored as an object value with the cell's current style
						// index.
						this.sheet.setCell(row, column, (Object) cellContent,
								this.sheet.getCellStyleIndex(row, column));
					}

					// Columns right of the last value are blanked with their styles kept.
					for (int i = column + 1; i <= maxColumn; i++) {
						cellStyle = this.sheet.getCellStyleIndex(row, i);

						this.sheet.setCell(row, i, (CVCell) null);
						this.sheet.setCell(row, i, cellStyle);
					}
				}
			}
		}
	}

	/**
	 * Moves the sheet selection's active cell to the target, then sets the value through
	 * setCellValue on a one-cell RangeGroup; paste reads its active-cell offsets before pasteText
	 * for this reason.
	 */
	private void writeCell(int row, int column, String text) {
		this.sheet.getSelection().setActiveCell(row, column);
		this.sheet.setCellValue(new RangeGroup(this.sheet.getSheetIndex(), new CellRange(row, column, row, column)), row, column, text, false, null);
	}

	private static int countQuotes(String token, char c) {
		int count = 0;
		if (token != null) {
			char[] charSequence = new char[token.length()];
			token.getChars(0, token.length() - 1, charSequence, 0);
			for (int i = 0; i < charSequence.length; i++) {
				if (charSequence[i] == '"') {
					count++;
				}
			}
		}

		return count;
	}

}
