/*
 * Prints the active sheet: exports it to a PDF in the temporary folder and, when the export lists
 * that file, passes it to printRequest. drawHeaderFooter first loads a sheet's PrintInfo into the
 * shared printInfo field, which the margin and zoom getters read. It then draws each non-empty
 * section with a fresh CellTextRenderer that is given this object.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;

import java.io.File;

/**
 * The print job of the viewer: lays the active sheet out into pages, as a PDF in the temporary
 * folder, and hands them to the print request. Each page keeps the sheet's print margins, with
 * its page header and footer (CellTextRenderer) drawn in them.
 */
public class LayoutMetrics extends BlipBuilder {

	/** The paint the header and footer text and its lines are drawn with. */
	Paint paint = ShapePaintHelper.createDefaultPaint();
	/** How much the page canvas is scaled when the header and footer are drawn on it. */
	float scale = 1f;
	/** The print settings of the sheet being laid out. */
	PrintInfo printInfo = new PrintInfo();

	/**
	 * format is set to 2 for this task. PrintListener shows an indeterminate dialog for any
	 * non-zero format and never mails format 2.
	 */
	public LayoutMetrics(Workbook2 book) {
		super(book);
		format = 2;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Activity activity = (Activity) params[0];
		String pdf = new File(FileNameUtils.getTempDirPath(activity), "print" + System.currentTimeMillis() + ".pdf")
				.getAbsolutePath();
		try {
			Object result = exportPdf(activity, pdf);
			// Only a file that the export listed is printed. The list is emptied first, so later
			// readers of resultFiles, such as PrintListener's saved-to toast, see no file.
			if (resultFiles.contains(pdf)) {
				resultFiles.clear();
				printRequest.print(new File(pdf));
			}
			return result;
		} catch (Throwable e) {
			return e;
		}
	}

	/** A print margin (inches) in the page's pixels. */
	static int toPixels(double inches, boolean vertical) {
		// Inches are scaled by 1440 and rounded before conversion, so 0.75 becomes 1080.
		return UnitConverter.toPixels((int) Math.round(inches * 1440), vertical);
	}

	/**
	 * The print settings' paper codes (9 A4, 1 letter, 13 B5, 12 B4, 8 A3, 5 legal, 70 A6, 11 A5)
	 * in the order of the page size table; other papers print on the first, A4.
	 */
	private static final int[] PAPER_CODES = { 9, 1, 13, 12, -1, 8, 5, 70, 11 };

	/** The width and height (millimetres) of the paper the sheet prints on, turned in landscape. */
	static float[] getPaperSize(PrintInfo info) {
		// An unmatched paper code leaves index 0. Code 13, for example, finds index 2, and
		// landscape then swaps that size's width and height.
		int index = 0;
		for (int i = 0; i < PAPER_CODES.length; i++) {
			if (PAPER_CODES[i] == info.paperSize) {
				index = i;
			}
		}
		float[] size = PageSizeUtils.getPageSize(index);
		return info.landscape ? new float[] { size[1], size[0] } : size;
	}

	/** Where the header's text starts, from the top of the page. */
	final double getTopMargin() {
		return toPixels(printInfo.headerMargin, true);
	}

	/** Where the footer's text ends, from the bottom of the page. */
	final double getBottomMargin() {
		return toPixels(printInfo.footerMargin, true);
	}

	final double getRightMargin() {
		return toPixels(printInfo.rightMargin, false);
	}

	/**
	 * The sheet's print scale, which the header and footer fonts follow, on the page's pixels (96
	 * an inch; fonts at zoom 1 have the screen's).
	 */
	final double getZoom() {
		return printInfo.scale / 100.0 * 96 / SheetImageExporter.resolution;
	}

	/**
	 * Draws the sheet's page header (at the top) and footer (at the bottom) on a page: each of
	 * their left, center and right sections.
	 */
	final void drawHeaderFooter(Canvas canvas, SheetModel sheet, int pageNumber, int pageCount) {
		// Storing the sheet's PrintInfo here first makes getTopMargin, getBottomMargin,
		// getRightMargin and getZoom answer for this sheet while its sections are drawn.
		printInfo = sheet.getPrintInfo();
		drawSections(canvas, sheet, printInfo.header, -1, pageNumber, pageCount);
		drawSections(canvas, sheet, printInfo.footer, 1, pageNumber, pageCount);
	}

	private void drawSections(Canvas canvas, SheetModel sheet, HeaderFooter sections, int verticalAlign,
			int pageNumber, int pageCount) {
		if (sections == null) {
			return;
		}
		TextCell[][] parts = { sections.leftSection, sections.centerSection, sections.rightSection };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == null || parts[i].length == 0) {
				continue;
			}
			CellTextRenderer renderer = new CellTextRenderer(sheet, this);
			// Section index 0, 1 and 2 gives horizontal alignment -1, 0 and 1 (left, center,
			// right). verticalAlign is -1 for the header and 1 for the footer.
			renderer.horizontalAlign = i - 1;
			renderer.verticalAlign = verticalAlign;
			renderer.pageNumber = pageNumber;
			renderer.pageCount = pageCount;
			renderer.splitLines(parts[i]);
			renderer.layoutLines(canvas);
			renderer.drawLines(canvas);
		}
	}
}
