/*
 * Sizes a FrameLayout that sits over the sheet's cell area. It leaves room above for the column
 * header and the formula bar, and room at the side for the row header, which is on the left or,
 * for right-to-left sheets, on the right.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;

public class CalcSheetOverlayerLayout extends FrameLayout {

	public CalcSheetOverlayerLayout(Context context) {
		super(context);
	}

	public CalcSheetOverlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalcSheetOverlayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Adjust size and position of the overlay view.
	 * @param activity
	 */
	public final void positionOverlay(CalcViewerActivity activity) {
		BookView bookView = activity.getBookView();
		int rowHeaderWidth = bookView.getRowHeaderWidth();
		int colHeaderHeight = bookView.getColumnHeaderHeight();
		// The activity passed in must be a CalcEditorActivity, since the formula bar height comes
		// from its editor UI manager.
		int formulaBarHeight = ((CalcEditorActivity)activity).getEditorUiManager().getFormulaBarHeight();
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
		if(activity.getBook().getActiveSheet().isRightToLeft()) {
			lp.leftMargin = 0;
			lp.rightMargin = rowHeaderWidth;
		} else {
			lp.leftMargin = rowHeaderWidth;
			lp.rightMargin = 0;
		}
		lp.topMargin = colHeaderHeight + formulaBarHeight;
		
		this.requestLayout();
	}
}
