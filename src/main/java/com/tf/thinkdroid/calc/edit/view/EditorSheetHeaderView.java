/*
 * Editor variant of the sheet header view. It applies the editor header colors, draws nothing on
 * sheets of type 2, ignores touches while the editor activity is in free-drawing mode, and does
 * nothing on a long press.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;

public class EditorSheetHeaderView extends SheetHeaderView {

	public EditorSheetHeaderView(Context context, BookView bv) {
		super(context, bv);
		Resources res = getResources ();
		
		// set color.
		setBackgroundColor(res.getColor(R.color.calc_editor_header_color_background));
        linePaint.setColor(res.getColor(R.color.calc_editor_header_color_line));
        
	}

	@Override
	protected void onDraw(Canvas canvas) {
        if (bookView.getBook().getActiveSheet().getSheetType() == 2) {
        	 // draw nothing
        } else {
        	super.onDraw(canvas);
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false reports the touch as unhandled. The context must be a
		// CalcEditorActivity, or this cast throws.
		if (((CalcEditorActivity) getContext()).freeDrawing == true) {
			return false;
			
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
