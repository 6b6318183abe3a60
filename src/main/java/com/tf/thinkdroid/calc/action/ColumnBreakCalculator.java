/*
 * Finds where one printed page ends, starting from startRow and startColumn. Rows are added while
 * their height, scaled by the zoom ratio and the print scale factor, keeps within the paper
 * height, and columns likewise within the paper width; a manual page break ends the page early.
 * The results are left in currentRow and currentColumn, each one past the last row or column on
 * the page. Callers set both starts, call computePageBounds, read the results and then move the
 * starts on; the setters also copy each start into the sheet's pageState.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.PageBreakUtil;
import com.tf.cvcalc.doc.SheetModel;

public final class ColumnBreakCalculator {
	public ColumnBreakCalculator(PageZoom owner, int scaleIdx) {
		this.owner = owner;
		this.scaleIndex = scaleIdx;
	}

	public final void setStartRow(int row, SheetModel sheet) {
		this.startRow = row;
		sheet.pageState.firstRow = startRow;
	}

	public final void setStartColumn(int column, SheetModel sheet) {
		this.startColumn = column;
		sheet.pageState.firstColumn = startColumn;
	}

	public final void computePageBounds(SheetModel sheet) {
		currentRow = this.startRow;
		accumulatedHeight = 0;
		float tempHeight = 0;
		
		float pageHeight = (float) sheet.printInfo.pageSetup.paperSize.height;
		int lastDocumentRow = sheet.getLimits().getMaxRow();

		// Example with a paper height of 100 and rows of scaled height 40 from row 0: the sums 40,
		// 80 and 120 leave currentRow at 3, the 120 fails the test and the else branch steps back
		// to 2, so the page holds rows 0 and 1.
		do {
			if (tempHeight <= pageHeight
					&& currentRow <= lastDocumentRow + 1) {
				accumulatedHeight = tempHeight;
				int nRowHeight = sheet.getRowHeight(currentRow);
				currentRow++;
				boolean hPageBreak = PageBreakUtil.isPageBreak(sheet, currentRow, true);
				if(!hPageBreak) {
					tempHeight += nRowHeight * ((float) owner.ratios[scaleIndex] * sheet.printInfo.scaleFactors[1]);
					continue;
				}
				
				// At a manual break the page ends here; the row just counted is dropped again if
				// it would push the rounded height past the rounded paper height, but never when
				// it is the page's only row.
				if((int)(tempHeight + (float) (nRowHeight * (owner.ratios[scaleIndex] * sheet.printInfo.scaleFactors[1]) + 0.5)) > (int)(pageHeight + 0.5) && currentRow > startRow + 1) {
					currentRow--;
				}

				break;
			} else {
				// Steps back off the row that overflowed; when that row was the only one counted
				// it is kept, so a row taller than the paper still gets a page.
				currentRow--;
				if (startRow == currentRow) {
					currentRow++;
				}
				break;
			}
		} while (true);

		float tempWidth = 0;
		currentColumn = startColumn;
		accumulatedWidth = 0;
		float pageWidth = (float) sheet.printInfo.pageSetup.paperSize.width;
		short lastDocumentColumn = (short) sheet.getLimits().getMaxCol();

		while (tempWidth <= pageWidth
				&& currentColumn <= lastDocumentColumn + 1) {
				accumulatedWidth = tempWidth;

				short nColWidth = (short) sheet.getColumnModel().getWidth(currentColumn++);
				boolean vPageBreak = PageBreakUtil.isPageBreak(sheet, currentColumn, false);

				if(!vPageBreak) {
					tempWidth += nColWidth * (owner.ratios[scaleIndex] * sheet.printInfo.scaleFactors[0]);
				} else {
					if((int)(tempWidth + (float) (nColWidth * (owner.ratios[scaleIndex] * sheet.printInfo.scaleFactors[0])) + 0.5) > (int)(pageWidth + 0.5) && currentColumn > startColumn + 1) {
						currentColumn--;
					}
					
					// A manual break returns at once, skipping the step back below.
					return;
				}
		}

		// The loop leaves currentColumn one past the last column measured; it steps back unless
		// that column is the only one counted.
		if (currentColumn != startColumn + 1) {
			currentColumn--;
		}
	}

	int startRow;

	int currentRow;

	int startColumn;

	int currentColumn;
	private float accumulatedWidth;
	private float accumulatedHeight;
	final PageZoom owner;
	private int scaleIndex;
}
