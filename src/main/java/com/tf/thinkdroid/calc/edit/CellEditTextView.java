/*
 * Positions and focuses the in-cell editor. updateLayout reads the active cell, or the merged
 * range holding it, from the active sheet's selection, and gets its bounds from the book view's
 * viewModel. It mirrors those bounds across the parent's width on a right-to-left sheet and stores
 * them as FrameLayout margins and size. captureState reads those values back, so its result
 * reflects the last updateLayout.
 */
package com.tf.thinkdroid.calc.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.util.InputMethodUtil;

/**
 * The editor typed into over the active cell: an input box (as the formula bar's) that the sheet
 * overlay layer places on the active cell (its merged range when it has one).
 */
public class CellEditTextView extends CalcEditText {

	/** The bounds the editor was last placed at (captureState), in the overlay layer. */
	public Rect lastState;

	public CellEditTextView(Context context) {
		super(context);
	}

	public CellEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Places the editor on the active cell of the sheet shown: the cell's bounds in the cells
	 * area, which the overlay layer covers (mirrored on a right-to-left sheet).
	 */
	public final void updateLayout(CalcViewerActivity activity) {
		BookView bookView = activity.getBookView();
		SheetModel sheet = bookView == null ? null : bookView.getActiveSheet();
		// Without an active sheet or a view model, the editor is left where it was.
		if (sheet == null || bookView.viewModel == null) {
			return;
		}
		SelectionRange selection = sheet.getSelection();
		int row = selection.getActiveRow();
		int col = selection.getActiveCol();
		// A merged active cell is edited over the merge's whole range.
		CellRange cell = sheet.mergedCells.getAt(row, col);
		if (cell == null) {
			cell = new CellRange(row, col, row, col);
		}
		Rect bounds = new Rect();
		bookView.viewModel.getRangeBounds(cell, bounds);
		// Example: with a parent width of 1000, bounds spanning 100 to 250 across become 750 to
		// 900.
		if (sheet.isRightToLeft() && getParent() instanceof ViewGroup) {
			int width = ((ViewGroup) getParent()).getWidth();
			bounds.set(width - bounds.right, bounds.top, width - bounds.left, bounds.bottom);
		}

		ViewGroup.LayoutParams params = getLayoutParams();
		// Existing FrameLayout params are updated in place; params of any other kind are replaced
		// so that the margins can be set.
		FrameLayout.LayoutParams lp = params instanceof FrameLayout.LayoutParams
				? (FrameLayout.LayoutParams) params
				: new FrameLayout.LayoutParams(bounds.width(), bounds.height());
		lp.leftMargin = bounds.left;
		lp.topMargin = bounds.top;
		lp.width = bounds.width();
		lp.height = bounds.height();
		setLayoutParams(lp);
	}

	/** The bounds the editor is placed at (the margins and size updateLayout gave it). */
	public final Rect captureState() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Layout params of any other kind give an empty Rect.
		if (!(params instanceof FrameLayout.LayoutParams)) {
			return new Rect();
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
		return new Rect(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
	}

	/** Takes the input focus and opens the soft keyboard on the editor. */
	public final void requestInputFocus(Activity activity) {
		requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an input method service the editor still takes focus, but no keyboard is asked
		// for.
		if (imm != null) {
			InputMethodUtil.showSoftInput(imm, this, 0, null);
		}
	}
}
