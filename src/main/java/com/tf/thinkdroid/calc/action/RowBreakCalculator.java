/*
 * Splits the sheet into image tiles for SheetImageExporter: computeRowBreaks walks down from
 * startRow adding row heights in pixels until the owner's pageHeight is exceeded, then
 * computeColumnBreaks walks right from startColumn against pageWidth. Each call appends exactly
 * one height to rowBreaks and one width to columnBreaks, so entry i of each list describes the
 * exporter's tile i, and currentRow and currentColumn give the tile's exclusive ends. In
 * fit-to-page or share-image mode a tile instead ends at the selection's or sheet's last row and
 * column.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.util.ArrayList;

public final class RowBreakCalculator {
	public RowBreakCalculator(SheetImageExporter owner){
		this.owner = owner;
		columnBreaks = new ArrayList();
		rowBreaks = new ArrayList();
	}
	
	public final void setStartRow(int row, SheetModel sheet) {
		this.startRow = row;
		sheet.pageState.firstRow = startRow;
	}

	public final void setStartColumn(int column, SheetModel sheet) {
		this.startColumn = column;
		sheet.pageState.firstColumn = startColumn;
	}

	private int computeColumnBreaks(SheetModel sheet) {
		currentColumn = this.startColumn;
		accumulatedWidth = 0;
		int pageWidth = owner.pageWidth;
		short lastDocumentColumn = (short) sheet.getLimits().getMaxCol();

		int tempWidth = 0;

		while (tempWidth <= pageWidth
				&& currentColumn <= lastDocumentColumn + 1) {
			// fitToPage is a Boolean that stays null until the exporter receives one, so it is
			// null-checked before unboxing.
			if (owner.fitToPage != null && owner.fitToPage || owner.mode == SheetImageExporter.SHARE_IMAGE) {
				tempWidth += sheet.getColumnModel().getWidth(currentColumn);
				accumulatedWidth = tempWidth;
				// In share-image mode the sheet's last used column ends the tile; with fit-to-page
				// it is the last column of the first selection range.
				int endColumn = (owner.mode == SheetImageExporter.SHARE_IMAGE) ? sheet
						.getLastColumn() : sheet.getSelection().getRange(0).lastCol;
				if (endColumn == currentColumn) {
					currentColumn++;
					columnBreaks.add(new Integer(
							accumulatedWidth));
					return accumulatedWidth;
				} else
					currentColumn++;
			} else {
				tempWidth += sheet.getColumnModel().getWidth(currentColumn++);
				accumulatedWidth = tempWidth;
			}
		}

		columnBreaks.add(new Integer(accumulatedWidth));
		return accumulatedWidth;
	}

	public final void computeRowBreaks(SheetModel sheet) {
		currentRow = this.startRow;
		accumulatedHeight = 0;
		int pageHeight = owner.pageHeight;
		int lastDocumentRow = sheet.getLimits().getMaxRow();

		int tempHeight = 0;

		do {
			if (tempHeight <= pageHeight
					&& currentRow <= lastDocumentRow + 1) {
				if (owner.fitToPage != null && owner.fitToPage || owner.mode == SheetImageExporter.SHARE_IMAGE) {
					tempHeight += UnitConverter.toPixels(sheet.getRowHeight(currentRow), true);
					accumulatedHeight = tempHeight;
					int endRow = (owner.mode == SheetImageExporter.SHARE_IMAGE) ? sheet
							.getLastRow() : sheet.getSelection().getRange(0).lastRow;
					if (endRow == currentRow) {
						rowBreaks.add(new Integer(
								accumulatedHeight));
						currentRow++;
						break;
					} else
						currentRow++;
				} else {
					// Here accumulatedHeight is taken before the row is added, so on overflow it
					// holds the height of the rows that fit: heights 40, 40, 40 against a page of
					// 100 record 80.
					accumulatedHeight = tempHeight;
					tempHeight += UnitConverter.toPixels(sheet.getRowHeight(currentRow++), true);
				}
			} else {
				// Steps back so currentRow points at the first row left out; a single overflowing
				// row is kept so the tile is never empty.
				currentRow--;
				if (startRow == currentRow) {
					currentRow++;
				}
				rowBreaks.add(new Integer(
						accumulatedHeight));
				break;
			}
		} while (true);

		// Column widths are measured again from startColumn on every call, so all tiles in one
		// column band share the same column end.
		computeColumnBreaks(sheet);
	}

	int startRow;

	public int currentRow;

	int startColumn;

	public int currentColumn;

	private int accumulatedWidth;

	private int accumulatedHeight;
	
	final SheetImageExporter owner;
	final ArrayList columnBreaks;
	final ArrayList rowBreaks;

}
