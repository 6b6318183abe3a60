/*
 * A header box with a cached drawing and a resource background color, outlined with lines in the
 * header line color; a long press on it selects the whole sheet. onTouchEvent feeds every touch to
 * a GestureDetector that calls back into this view. Only onLongPress acts; the other callbacks do
 * nothing and return false. A long press changes the active sheet's selection, then fires a
 * selection event and a selection-mode event through eventNotifier, so setEventNotifier must have
 * been called before one.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

/**
 * Header view; a long press selects the whole sheet.
 */
public class SheetHeaderView extends View implements OnGestureListener {
    /**
     * the parent book view
     */
    protected BookView bookView;

    /**
     * Event notifier, set with setEventNotifier.
     */
    protected CalcEventNotifier eventNotifier;

    /**
     * paint for line separating numbers
     */
    protected Paint linePaint;

    /**
     * Created in the constructor with this view as its listener.
     */
    private GestureDetector gestureDetector;

    /**
     * Initialize a header
     *
     * @param context
     * @param bookView this view's parent. @see {@link #bookView}
     */
    public SheetHeaderView(Context context, BookView bookView) {
        super(context);

        this.bookView = bookView;

        Resources res = this.getResources();

        // cache drawing
        setDrawingCacheEnabled(true);

        // initialize for background color...
        setBackgroundColor(res.getColor(R.color.calc_header_color_background));

        linePaint = ShapePaintHelper.createDefaultPaint();
        linePaint.setColor(res.getColor(R.color.calc_header_color_line));

        this.gestureDetector = new GestureDetector(context, (OnGestureListener) this);
    }

    /** 
     * override draw
     * @param canvas 은 draw 할 canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	// In view mode 2 the default drawing is skipped, but the outline below is still drawn;
    	// SelectionView draws nothing in that mode.
    	if (bookView.getBook().getActiveSheet().getViewMode() != 2) {
        	super.onDraw(canvas);        		
    	}
        
        // w and h are the coordinates of the last pixel column and row.
        int w = this.getWidth() - 1;
        int h = this.getHeight() - 1;
        
        // Right-to-left sheets get an extra line on the left edge; left-to-right sheets have none
        // there.
        if (((CalcViewerActivity)this.getContext()).getBook().getActiveSheet().isRightToLeft()) 
        	canvas.drawLine(0, 0, 0, h, linePaint);
        	
        // The bottom line runs to w + 1, one pixel further than the top line.
        canvas.drawLine(0, h       , w + 1, h, linePaint);
        canvas.drawLine(w    , 0, w, h, linePaint);
        canvas.drawLine(0, 0       , w    , 0, linePaint);
        
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean onTouchEvent(MotionEvent evt) {
        // Always returns true so the view receives the rest of the gesture after ACTION_DOWN,
        // which the detector needs to recognise a long press.
        gestureDetector.onTouchEvent(evt);
        return true;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    /**
     * Selects the whole sheet and starts the action mode.
     */
    public void onLongPress(MotionEvent e) {
        // Acts only outside search mode, only on non-tablets or on Lollipop and later, and only
        // when selection mode is not already active.
        CalcViewerActivity activity = (CalcViewerActivity) getContext();
        if (!activity.isSearchMode()) {
            if (!DisplayUtils.isTablet(activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!activity.getBookView().selectionModeActive) {
                    SheetModel sheet = activity.getBookView().getActiveSheet();
                    SelectionRange selRange = sheet.getSelection();
                    // The selection becomes row 0, column 0 through the sheet's maximum row and
                    // column, with the active cell at the top-left.
                    int endRow = sheet.getLimits().getMaxRow();
                    int endCol = sheet.getLimits().getMaxCol();
                    selRange.setRange(new CellRange(0, 0, endRow, endCol), false);
                    selRange.setActiveCell(0, 0);
                    // Each event is recycled as soon as fireEvent returns; the second event turns
                    // selection mode on with the value true.
                    CVMutableEvent ce = CVMutableEvent.create(sheet, "selction", null, selRange);
                    eventNotifier.fireEvent(ce);
                    ce.recycle();
                    ce = CVMutableEvent.create(this, "selectionMode", null, true);
                    eventNotifier.fireEvent(ce);
                    ce.recycle();
                    // The action mode starts only after both events have been fired.
                    activity.startActionMode();
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * register for event notification
     * 
     * @param eventNotifier
     */
    public void setEventNotifier(CalcEventNotifier eventNotifier) {
        this.eventNotifier = eventNotifier;
    }
}
