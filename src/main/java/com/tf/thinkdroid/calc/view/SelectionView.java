/*
 * Draws the sheet selection over the book view: a crosshatch fill over the merged area or single
 * cell around the active cell, a thick border around the active range, and round drag handles on
 * its edges. The setRange methods copy bounds into the view's own range and innerRange objects and
 * do not redraw. onDraw asks the viewport for the pixel rectangle of range and passes it to
 * drawSelection, which uses drawFill and mirrorRect. lastRect keeps the bounds of the last
 * selection that got past the protection and view-mode checks.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeBase;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SelectionView extends View {
    /**
     * BookView is the views parent.
     */
    protected final BookView bookView;

    /**
     * Fill for the normal handles, and the outer disc of the enlarged handles drawn during a drag.
     */
    protected Paint fillHandlePaint = null;
    protected Paint formulaHandlePaint = null;
    /**
     * Smaller disc drawn over an enlarged handle during a drag, so that handle shows as a ring.
     */
    protected Paint innerHandlePaint = null;
    
    /**
     * Last rectangle of the selection
     */
    protected Rect lastRect = new Rect();
    
    /**
     * Handle radii are in pixels, scaled by display density in the constructor: at density 2 they
     * are 16, 14 and 12.
     */
    protected float largeHandleRadius;
    protected float handleRadius;
    protected float innerHandleRadius;

    /**
     * Crosshatch fill: its shader tiles the 10x10 bitmap built in the constructor.
     */
    protected Paint fillPaint;
    protected Paint strokePaint;
    /**
     * Active range in cell coordinates; setRange copies bounds into this object rather than
     * keeping the caller's range.
     */
    protected CellRange range;
    /**
     * Pixel bounds of range, refilled by onDraw on every draw so no Rect is allocated per frame.
     */
    protected Rect rangeRect;
    
    /** Merged range around the active cell, or the active cell itself. */
    protected CellRange innerRange;
    /**
     * Pixel bounds of innerRange, refilled by drawSelection on each call.
     */
    protected Rect innerRangeRect;

    /**
     * Initialize a SelectionView.
     *
     * @param bookView The view's parent. @see #bookView
     * @param context
     */
    public SelectionView(BookView bookView, Context context) {
        super(context);
        
        this.bookView = bookView;
        
        Resources res = this.getResources();
        
        // calculate strokes and lines
        // Strokes must be dense independent
        Paint diagonalPaint = ShapePaintHelper.createDefaultPaint();
        diagonalPaint.setStyle(Paint.Style.STROKE);
        diagonalPaint.setColor(res.getColor(R.color.calc_selection_box));
        // Line width is 1 dp, so at density 1.5 the hatch lines are 1.5 px wide.
        diagonalPaint.setStrokeWidth(1f * context.getResources().getDisplayMetrics().density);
        Bitmap diagonalBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(diagonalBitmap);
        // The two corner-to-corner diagonals form an X in each 10x10 tile; tiled with REPEAT, the
        // tiles join into a crosshatch.
        canvas.drawLine(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, diagonalPaint);
        canvas.drawLine(canvas.getWidth() - 1, 0, 0, canvas.getHeight() - 1, diagonalPaint);
        BitmapShader diagonalShader = new BitmapShader(diagonalBitmap , Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        
        // initialize variable for drawRect to use
        fillPaint = ShapePaintHelper.createDefaultPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(diagonalShader);
        
        strokePaint = ShapePaintHelper.createDefaultPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(res.getColor(R.color.calc_selection_handle));
        strokePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        
        // These objects are created once and mutated afterwards, so the objects returned by
        // getRange and getInnerRange reflect later setRange calls.
        range = new CellRange();
        rangeRect = new Rect();
        innerRange = new CellRange();
        innerRangeRect = new Rect();
        
        // selection type - round
        DisplayMetrics metrics = new DisplayMetrics();
        // The context is cast to Activity here, so creating this view with any other context
        // throws ClassCastException.
        WindowManager windowManager = ((Activity)context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        handleRadius = 7f * metrics.density;
        largeHandleRadius = 8f * metrics.density;
        innerHandleRadius = 6f * metrics.density;
        
        // setting fillHandlePaint paint & color
        fillHandlePaint = ShapePaintHelper.createDefaultPaint();
        fillHandlePaint.setStyle(Paint.Style.FILL);
        fillHandlePaint.setColor(res.getColor(R.color.calc_selection_handle));
        fillHandlePaint.setAntiAlias(true);
        
        // setting formulaHandlePaint paint & color
        formulaHandlePaint = ShapePaintHelper.createDefaultPaint();
        formulaHandlePaint.setStyle(Paint.Style.FILL);
        formulaHandlePaint.setColor(res.getColor(R.color.calc_selection_formula_handle));
        formulaHandlePaint.setAntiAlias(true);
        
        // setting innerHandlePaint paint & color
        innerHandlePaint = ShapePaintHelper.createDefaultPaint();
        innerHandlePaint.setStyle(Paint.Style.FILL);
        innerHandlePaint.setColor(res.getColor(R.color.calc_inner_selection_handle));
        innerHandlePaint.setAntiAlias(true);
    }
    
    /** Merged range around the active cell, or the active cell itself. */
    public final CellRange getInnerRange() {
        return innerRange;
    }
    
    /** set range with selection range */
    public void setRange(CellRange r) {
        // A null range sets the bounds to row 0, column 0 through row 0, column 0 instead of
        // keeping the previous selection.
        if (r == null) {
            this.range.setBounds(0, 0, 0, 0);
        } else {
            this.range.setBounds(r.firstRow, r.firstCol, r.lastRow, r.lastCol);
        }
    }
    
    /** get range. */
    public final CellRange getRange() {
        return this.range;
    }
    
    /**
     * Sets range from the selection's active range, then sets innerRange to the merged area
     * containing the active cell, or to that one cell when it is not merged. If the book view,
     * workbook or active sheet is null, innerRange keeps its previous bounds.
     */
    public void setRange(SelectionRange selection) {
        setRange(selection.getActiveRange());

        // innerRange means merged cell in selection.
        Workbook2 book = (bookView == null) ? null : bookView.workbook;
        SpreadsheetSheet sheet = (book == null) ? null : book.getActiveSheet();
        
        if (bookView == null || book == null || sheet == null) {
            return ;
        }
        
        MergedCells mcc = sheet.mergedCells;
        // One-cell range at the active cell: the key for the merged-cell lookup and the fallback
        // for innerRange.
        CellRange mergedCell = new CellRange(selection.getActiveRow(), selection.getActiveCol(), selection.getActiveRow(), selection.getActiveCol());
        
        CellRange range3 = null;
        try {
            // null if not exist.
            range3 = mcc.getAt(mergedCell.firstRow, mergedCell.firstCol);
            
        } catch (NullPointerException e) {
            // ignore
        }
        
        innerRange.setBounds((range3 == null) ? (CellRangeBase) mergedCell : (CellRangeBase) range3);
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        Rect rect = this.rangeRect;
        this.bookView.viewModel.getRangeBounds(this.range, rect);

        // Moves the rectangle one pixel left and up; drawSelection shifts innerRangeRect the same
        // way.
        rect.offset(-1, -1);
        
        // The full-column and full-row tests read the first range of the active sheet's selection,
        // not this.range. A full-column selection is stretched down to the combined height of
        // panes 3 and 1, and a full-row selection out to the combined width of panes 3 and 2.
        if (bookView.getActiveSheet().getSelection().getRange(0).isEntireColumn(bookView.workbook)){
            rect.bottom = bookView.getPaneHeight(3) + bookView.getPaneHeight(1);
        }
        
        if (bookView.getActiveSheet().getSelection().getRange(0).isEntireRow(bookView.workbook)) {
            rect.right= bookView.getPaneWidth(3) + bookView.getPaneWidth(2);
        }
        drawSelection(canvas, rect, false);
    }
    
    /**
     * Draw the fill.
     *
     * @param canvas The canvas onto which the things will be drawn.
     * @param bounds The rectangle to fill.
     * @return Whether anything was drawn at all
     */
    public boolean drawFill(Canvas canvas, Rect bounds, boolean printing) {
        // Draw selection and fill
        boolean filled = false;
        // Empty bounds draw nothing and return false.
        if (!bounds.isEmpty()) {
            if (bookView.getActiveSheet().isRightToLeft()) {
                // mirrorRect changes the passed Rect in place, so the caller's rectangle ends up
                // mirrored as well.
                bounds = mirrorRect(bounds);
            }
            // One pixel is added to the right and bottom edges of the drawn fill.
            canvas.drawRect(bounds.left, bounds.top, bounds.right + 1, bounds.bottom + 1, fillPaint);
            filled = true;
        }
        return filled;
    }
    
    /**
     * Draw the selection.
     *
     * @param canvas The canvas onto which the things will be drawn.
     * @param bounds The rectangle to fill.
     * @return Whether anything was filled
     */
    public boolean drawSelection(Canvas canvas, Rect bounds, boolean printing) {
        SheetModel sheetModel = bookView.getBook().getActiveSheet();
        // protect
        {
            // On a protected sheet nothing is drawn and false is returned if flag 16384 is not
            // allowed, or if flag 1024 is not allowed and the active cell's format reports
            // isHiddenLocked.
            SheetProtection sp = sheetModel.protection;
            if (sp != null && sp.isProtected()) {
                if (!sp.isAllowed(16384)) { 
                    // selection not allowed
                    return false;
                } else {
                    if (!sp.isAllowed(1024)) {
                        SelectionRange selection = sheetModel.getSelection();
                        if (bookView.getBook().getCellFormat(sheetModel.getCell(selection.getActiveRow(), selection.getActiveCol()).getXfIndex()).isHiddenLocked()) {
                            // the active cell is locked
                            return false;
                        }
                    }
                }
            }
        }
        
        // In view mode 2 the selection is not drawn; SheetHeaderView skips its background in the
        // same mode.
        if (sheetModel.getViewMode() == 2) {
            return false;
        }
        
        boolean filled = false;
        
        // lastRect takes a copy of bounds before mirroring or handle padding; the handle-padding
        // test below reads this copy.
        this.lastRect.set(bounds);

        CalcViewerActivity activity = (CalcViewerActivity) getContext();
        
        // With the out-of-memory view mode or handles disabled, only the fill is drawn and its
        // result is returned; in the other branch filled stays false.
        if (activity.isOutOfMemoryViewMode() || !bookView.isHandleEnabled()) {
            filled = drawFill(canvas, bounds, false);
        } else {
            // isTop marks a full-column selection and isLeft a full-row one; both are true when
            // the whole sheet is selected.
            boolean isTop = bookView.getActiveSheet().getSelection().getRange(0).isEntireColumn(bookView.workbook);
            boolean isLeft = bookView.getActiveSheet().getSelection().getRange(0).isEntireRow(bookView.workbook);
            
            if (!bounds.isEmpty()) {
                Rect innerRectRect = innerRangeRect;
                bookView.viewModel.getRangeBounds(this.innerRange, innerRectRect);
                // draw innerrange filling.
                innerRectRect.offset(-1, -1);
                
                // save canvas for drawing fill and selection differently.
                int saveCount = -1;
                // saveCount stays -1 when innerRange has no visible area, so the restore below is
                // skipped.
                if (!innerRectRect.isEmpty()) {
                    saveCount = canvas.save();
                    drawFill(canvas, innerRectRect, false);
                }
                
                // draw Selection rectangle.
                if (bookView.getActiveSheet().isRightToLeft())
                    bounds = mirrorRect(bounds);
                if (saveCount >= 0)
                    canvas.restoreToCount(saveCount);

                bookView.getActiveSheet().isRightToLeft();
                // The border is drawn after the inner fill so it lies on top of it.
                canvas.drawRect(bounds, strokePaint);
            }
    
            if (!bounds.isEmpty()) {
                // Draw selection handle
                Rect rect = bounds;
                // rect is the same object as bounds. Unless the sheet is frozen, a right edge on
                // the active pane's last pixel column widens it by 8 px (pane width 800, right
                // 799, becomes 807); otherwise a bottom edge on the last pixel row lowers it by 8
                // px. Only one of the two is applied.
                if (!bookView.getBook().getActiveSheet().isFrozen() && lastRect.right == bookView.getPaneWidth(bookView.getActivePane().getIndex()) - 1) {
                    rect.right += 8;
                } else if (!bookView.getBook().getActiveSheet().isFrozen() && lastRect.bottom == bookView.getPaneHeight(bookView.getActivePane().getIndex()) - 1) {
                    rect.bottom += 8;
                }
                
                ViewportState viewport = bookView.viewModel;
                
                // Whole-sheet selection: no handles are drawn.
                if (isLeft && isTop) {
                    // no handles
                } else if (isTop) {
                    // handles at the left and right edges
                    if (bookView.dragging || bookView.hasPendingScroll) {
                        // Full-column selection: handles sit at half of rect.bottom on the right
                        // and left edges (integer division, so bottom 601 gives y 300). During a
                        // drag or pending scroll, enlarged ring handles are drawn.
                        canvas.drawCircle(rect.right, rect.bottom / 2, largeHandleRadius, fillHandlePaint);
                        canvas.drawCircle(rect.right, rect.bottom / 2, innerHandleRadius, innerHandlePaint);
                        
                        // The left handle is drawn only if its circle starts right of x 0 or the
                        // view starts at column 0: with radius 16 and left 10 it is skipped unless
                        // column 0 is showing.
                        if (rect.left - largeHandleRadius > 0 || viewport.getLeftColumn() == 0) {
                            canvas.drawCircle(rect.left, rect.bottom / 2, largeHandleRadius, fillHandlePaint);
                            canvas.drawCircle(rect.left, rect.bottom / 2, innerHandleRadius, innerHandlePaint);
                        }
                    } else {
                        canvas.drawCircle(rect.right, rect.bottom / 2, handleRadius, fillHandlePaint);
                        
                        if (rect.left - handleRadius > 0 || viewport.getLeftColumn() == 0) {
                            canvas.drawCircle(rect.left, rect.bottom / 2, handleRadius, fillHandlePaint);
                        }
                    }
                } else if (isLeft) {
                    // handles at the top and bottom edges
                    if (bookView.topHandleDragging || bookView.bottomHandleDragging) {
                        // Full-row selection: the same rules apply vertically, with handles at
                        // half of rect.right on the top and bottom edges and the top handle kept
                        // only if it fits below y 0 or row 0 is showing.
                        if (rect.top - largeHandleRadius > 0 || viewport.getTopRow() == 0) {
                            canvas.drawCircle(rect.right / 2, rect.top, largeHandleRadius, fillHandlePaint);
                            canvas.drawCircle(rect.right / 2, rect.top, innerHandleRadius, innerHandlePaint);
                        }
                        
                        canvas.drawCircle(rect.right / 2, rect.bottom, largeHandleRadius, fillHandlePaint);
                        canvas.drawCircle(rect.right / 2, rect.bottom, innerHandleRadius, innerHandlePaint);
                    } else {
                        if (rect.top - handleRadius > 0 || viewport.getTopRow() == 0) {
                            canvas.drawCircle(rect.right / 2, rect.top, handleRadius, fillHandlePaint);
                        }
                        
                        canvas.drawCircle(rect.right / 2, rect.bottom, handleRadius, fillHandlePaint);
                    }
                } else {
                    // Both branches draw one handle at the bottom corner: bottom-left on
                    // right-to-left sheets, where bounds has been mirrored, otherwise
                    // bottom-right.
                    if (bookView.selectionMode) {
                        if (bookView.getActiveSheet().isRightToLeft())
                            canvas.drawCircle(rect.left, rect.bottom, this.handleRadius, fillHandlePaint);
                        else
                            canvas.drawCircle(rect.right, rect.bottom, this.handleRadius, fillHandlePaint);
                    } else {
                        // Draw one handle at the bottom corner
                        if (bookView.getActiveSheet().isRightToLeft()) {
                            canvas.drawCircle(rect.left, rect.bottom, this.handleRadius, fillHandlePaint);
                            
                        } else {
                            canvas.drawCircle(rect.right, rect.bottom, this.handleRadius, fillHandlePaint);
                        }
                    }
                }
            }
        }
        
        return filled;
    }

    /**
     * Get mirror rectangle
     *
     * @param rc
     */
    protected final Rect mirrorRect(Rect rc) {
        // Mirrors the horizontal edges inside the book view's width minus the row header width:
        // new left = W - header - right. For width 1000, header 40 and edges 100 to 300, the
        // result is 660 to 860. The same Rect is changed and returned.
        int l = rc.left;
        int r = rc.right;
        rc.left = bookView.getWidth() - bookView.getRowHeaderWidth() - (r + 0);
        rc.right = bookView.getWidth() - bookView.getRowHeaderWidth() - (l + 0);
        return rc;
    }
}
