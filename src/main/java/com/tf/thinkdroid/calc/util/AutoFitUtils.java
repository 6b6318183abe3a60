package com.tf.thinkdroid.calc.util;

import java.awt.Rectangle;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Small helpers the sheet views, tasks and actions share: where a search or fill starts, the
 * text of cells, merged ranges, number texts for the screen, and the progress dialog of the
 * long tasks (autofit, paste, undo).
 */
public final class AutoFitUtils {

	private AutoFitUtils() {
	}

	/**
	 * The row of the sheet's active cell, where a search goes on from.
	 */
	public static int getStartRow(SpreadsheetSheet sheet) {
		return sheet.getSelection().getActiveRow();
	}

	/**
	 * The column of the sheet's active cell.
	 */
	public static int getStartCol(SpreadsheetSheet sheet) {
		return sheet.getSelection().getActiveCol();
	}

	/**
	 * Which of the selection's ranges holds the active cell.
	 */
	public static int getActiveRangeIndex(SpreadsheetSheet sheet) {
		return sheet.getSelection().activeRangeIndex;
	}

	/**
	 * True when the sheet's selection is one cell.
	 */
	public static boolean isSingleCell(SpreadsheetSheet sheet) {
		return sheet.getSelection().isSingleCell();
	}

	/**
	 * The index of the book's active sheet.
	 */
	public static int getSheetIndex(Workbook2 book) {
		return book.getActiveSheetIndex();
	}

	public static String getSheetName(SpreadsheetSheet sheet) {
		return sheet.getName();
	}

	/**
	 * The text a hyperlink's target is edited as: its place in the book (a reference), else its
	 * address, else its file's path (the order the link is opened in); empty when it has none.
	 */
	public static String getAddressText(com.tf.cvcalc.doc.CVHyperlink link) {
		if (link.getLocation() != null && link.getLocation().length() > 0) {
			return link.getLocation();
		}
		if (link.getAddress() != null && link.getAddress().length() > 0) {
			return link.getAddress();
		}
		return link.getFilePath() != null ? link.getFilePath() : "";
	}

	/**
	 * The text the formula bar shows for the cell: a formula as its text (with its '='), else what
	 * the cell shows, empty for an empty cell.
	 */
	public static String getCellText(SpreadsheetSheet sheet, int row, int col) {
		String formula = sheet.getCellFormula(row, col);
		return formula != null ? formula : sheet.getCellText(row, col);
	}

	/**
	 * The last column holding a cell in rows 0 to the given row; 0 when they are empty.
	 */
	public static int getLastColumn(SpreadsheetSheet sheet, int lastRow) {
		int last = 0;
		for (RowInfo info : sheet.rows()) {
			if (info.getRow() > lastRow) {
				break;
			}
			last = Math.max(last, info.getLastCol());
		}
		return last;
	}

	/**
	 * True when the cell's text wraps: a cell whose format wraps text.
	 */
	public static boolean isWrapText(CVCell cell, CellFormat format) {
		return cell != null && format != null && format.isWrapText();
	}

	/**
	 * Grows the range until it holds every merged range, of those from start to end, that it
	 * touches; a grown range can touch further merged ranges, so it looks again until none is
	 * added.
	 */
	public static void expandToMergedRanges(CellRange range, CellRange[] mergedRanges, int start, int end) {
		boolean grown = true;
		while (grown) {
			grown = false;
			for (int i = start; i < end; i++) {
				CellRange merged = mergedRanges[i];
				if (merged != null && range.overlaps(merged) && !range.contains(merged)) {
					range.include(merged);
					grown = true;
				}
			}
		}
	}

	/**
	 * The number in the digits of the user's locale, without grouping (sheet numbers, page
	 * numbers).
	 */
	public static String formatNumber(int number) {
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.getDefault());
		format.setGroupingUsed(false);
		return format.format(number);
	}

	/**
	 * The value rounded half up to the given decimals, as plain digits with a dot, so that it
	 * parses back with Double.parseDouble.
	 */
	public static String formatDecimal(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The view's bounds on the screen, written into rect, or into a new one when rect is null.
	 */
	public static Rect getGlobalRect(View view, Rect rect) {
		if (rect == null) {
			rect = new Rect();
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return rect;
	}

	/**
	 * The progress dialog of a long task: the one given, when there is one, else a new
	 * "processing" dialog that the user can't cancel.
	 */
	public static ProgressDialog createProgressDialog(Activity activity, ProgressDialog dialog) {
		if (dialog != null) {
			return dialog;
		}
		ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.msg_processing));
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		return progress;
	}

	/** a new comment box's size in pixels at zoom 1 (about two default columns by four rows) */
	private static final int COMMENT_WIDTH = 144;
	private static final int COMMENT_HEIGHT = 80;

	/**
	 * The bounds of a new comment's box: from the anchor's first corner, of the comment size at
	 * the view's zoom, as a cell anchor on the view's sheet.
	 */
	public static com.tf.cvcalc.doc.CellBounds2 toShapeBounds(com.tf.thinkdroid.calc.view.BookView view,
			com.tf.cvcalc.doc.AnchorBounds anchor) {
		Rectangle start = view.cellToRect(new com.tf.cvcalc.doc.CellBounds2(anchor));
		float zoom = view.getActiveSheet().getZoom();
		return view.rectToCell(new Rectangle(start.x, start.y, Math.round(COMMENT_WIDTH * zoom),
				Math.round(COMMENT_HEIGHT * zoom)));
	}
}
