/*
 * Draws the editor's selection overlay on a sheet: a cross-hatched fill over the selected range,
 * its border, a dashed copy-area marquee, a dashed formula-reference border, and round drag
 * handles. drawSelection is the entry point. It reads protection and view state from the
 * EditorBookView, fills the selection and any auto-fill extension through drawFill, and then draws
 * the borders. It finishes by calling drawSelectionHandles, which picks a handle style for each
 * case and draws it through drawHandle. setCopyArea and setFormulaArea record the areas
 * beforehand, and their flags decide whether those borders appear. On right-to-left sheets the
 * rectangles are mirrored before drawing.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRangeBase;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

public class EditorSelectionView extends SelectionView {

	/**
	 * The editor book view given to the constructor, kept with its editor type so formula mode,
	 * drag flags and the auto-fill source can be read without casting.
	 */
	private final EditorBookView bookView2;
	
	/**
	 * 현재 복사된 영역 
	 */
	private SheetModel copySheetDoc;
	/**
	 * Bounds of the copied range; setCopyArea overwrites this object in place rather than
	 * replacing it.
	 */
	private CellRange copyArea;
	/**
	 * Scratch rectangle reused on each draw for the copy range's on-screen bounds.
	 */
	private Rect copyRect;
	/**
	 * True only while the last setCopyArea call received a non-null range; it gates the copy
	 * border.
	 */
	private boolean hasCopyArea;
	
	private Paint copyBorderPaint;
	private Paint formulaBorderPaint;
	
	/**
	 * Display density, used to scale dash lengths, the formula stroke width and the inset of the
	 * copy border.
	 */
	private float density;
	
	/**
	 * Formula reference area, updated in place by setFormulaArea; its sheet index is compared with
	 * the active sheet before it is drawn.
	 */
	CellPosition formulaArea;
	/**
	 * Set by setFormulaArea; when true, the formula area's row and column flags also decide the
	 * handle layout.
	 */
	private boolean hasFormulaArea;
	private Rect formulaRect;
	
	public EditorSelectionView(EditorBookView pv, Context context) {
		super(pv, context);
		
		this.bookView2 = pv;
		density = context.getResources().getDisplayMetrics().density;
		
		// Dash pattern of 4 dp on and 2 dp off, shared by the formula and copy borders; at density
		// 2 this is 8 px on and 4 px off.
		float dashKit[] = {4 * density, 2 * density};
		
		
		/*
		 * fill paint
		 */
		Resources res = getResources();
		// Temporary paint used only to draw the hatch tile below; it is not kept afterwards.
		Paint mMarchingAntLinePaint = PaintUtils.createPaint();
        mMarchingAntLinePaint.setStyle(Paint.Style.STROKE);
        mMarchingAntLinePaint.setColor(res.getColor(R.color.calc_editor_selection_box));
        mMarchingAntLinePaint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
        
        // Builds a 10 by 10 tile with both diagonals drawn, so repeating it as a shader covers the
        // selection with a cross-hatch.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawLine(0, 0, c.getWidth() - 1, c.getHeight() - 1, mMarchingAntLinePaint);
		c.drawLine(c.getWidth() - 1, 0, 0, c.getHeight() - 1, mMarchingAntLinePaint);
        
        // Tiling in both directions keeps the hatch continuous over a rectangle of any size drawn
        // with fillPaint.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        fillPaint.setShader(shader);
        strokePaint.setColor(res.getColor(R.color.calc_editor_selection_handle));
        fillHandlePaint.setColor(res.getColor(R.color.calc_editor_selection_handle));
        formulaHandlePaint.setColor(res.getColor(R.color.calc_editor_selection_formula_handle));
        
        // 수식 영역 paint 생성.
        formulaBorderPaint = PaintUtils.createPaint();
        formulaBorderPaint.setStyle(Paint.Style.STROKE);
        formulaBorderPaint.setStrokeWidth(2 * density);
        formulaBorderPaint.setColor(res.getColor(R.color.calc_editor_selection_formula_handle));
        formulaBorderPaint.setPathEffect(new DashPathEffect(dashKit, 0));
        
        // 복사 영역 paint 생성.
        copyBorderPaint = PaintUtils.createPaint();
        copyBorderPaint.setStyle(Paint.Style.STROKE);
        // The copy border uses a fixed 3 px stroke, while the formula border's width is scaled by
        // density.
        copyBorderPaint.setStrokeWidth(3);
        copyBorderPaint.setColor(0xFF8957A1);
        copyBorderPaint.setPathEffect(new DashPathEffect(dashKit, 0));
        
        // These holders are created once and then updated in place by the setters and the draw
        // pass.
        copyArea = new CellRange();
        copyRect = new Rect();
        
        formulaArea = new CellPosition();
        formulaRect = new Rect();
	}

	/**
	 * A null area only clears the flag and leaves the old bounds in formulaArea. A non-null area
	 * has its bounds and sheet copied into the held object through setBounds and setSheetName.
	 */
	protected final void setFormulaArea(CellPosition area) {
		if (area == null) {
			hasFormulaArea = false;
		} else {
			this.hasFormulaArea = true;
			formulaArea.setBounds((CellRangeBase) area);
			formulaArea.setSheetName(area.getSheet());
		}
	}
	
	/**
	 * The sheet is recorded even when area is null. drawSelection draws the copy border only when
	 * the flag is set and this sheet is the book view's current sheet.
	 */
	public void setCopyArea(CellRange area, SheetModel sheet) {
		if (area == null) {
			this.hasCopyArea = false;
			this.copySheetDoc = sheet;
			
		} else {
			this.hasCopyArea = true;
			this.copySheetDoc = sheet;
			
			copyArea.setBounds((CellRangeBase) area);
		}
	}
	
	/**
	 * Returns true only if rect is non-empty. On right-to-left sheets the caller's Rect is
	 * mirrored in place before drawing, and right and bottom are drawn one pixel further out.
	 */
	@Override
	public final boolean drawFill(Canvas canvas, Rect rect, boolean needClip) {
		boolean clipped = false;
		if (!rect.isEmpty()) {
			if (bookView.getActiveSheet().isRightToLeft()) {
				// Mirrors horizontally within the view width minus the row header. With width
				// 1000, header 50, left 100 and right 300, the new left is 950 - 300 = 650 and the
				// new right is 950 - 100 = 850.
				int temp = rect.left;
				rect.left = bookView.getWidth() - bookView.getRowHeaderWidth()
						- (rect.right + 0);
				rect.right = bookView.getWidth() - bookView.getRowHeaderWidth()
						- (temp + 0);
			}
			
			// needClip marks the auto-fill extension, which is drawn at 40 percent of the current
			// alpha (255 becomes 102). The alpha is then restored so the next fill draws at full
			// strength.
			if (needClip) {
				int fillPaintAlpha = fillPaint.getAlpha();
				fillPaint.setAlpha((int)(fillPaintAlpha * 0.4));
				canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1, fillPaint);
				fillPaint.setAlpha(fillPaintAlpha);
			} else {
				canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1, fillPaint);
			}
			clipped = true;
		}
		return clipped;
	}

	/**
	 * Returns true only when the copy border or the formula border was drawn; the selection fill
	 * and border do not affect the result.
	 */
	@Override
	public final boolean drawSelection(Canvas canvas, Rect rect, boolean nClip_chart_fill) {
		
		EditorBookView bp = this.bookView2;
		boolean clipped = false;
		
		// check the protection
		SheetModel sheet = bp.getCalcDocument().getActiveSheet();
        // On a protected sheet, drawing stops with false when permission 16384 is not allowed, or
        // when 1024 is not allowed and the active cell's format is hidden-locked.
        SheetProtection protection = sheet.protection;
        if (protection != null && protection.isProtected()) {
            if (!protection.isAllowed(16384)) {
                return false;
            }
            if (!protection.isAllowed(1024)) {
                SelectionRange range = sheet.getSelection();
                if (sheet.getCellFormat(range.getActiveRow(), range.getActiveCol()).isHiddenLocked()) {
                    return false;
                }
            }
        }
		
		// Sheets of type 2 get no selection overlay; the header view also skips drawing for this
		// type.
		if (sheet.getSheetType() == 2) {
			return false;
		}
        
	    // Snapshot of the selection rect taken before any mirroring; drawSelectionHandles compares
	    // its right and bottom with the pane size.
	    lastRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
	    
	    // When non-null, its bounds are the target range of the auto-fill extension drawn below.
	    SelectionRange autoFillingBounds = ((EditorSheetView) bp.getActivePane()).autoFillSource;
	    // An entire-column selection gets handles on its left and right edges and an entire-row
	    // selection on its top and bottom; when both are true, no handles are drawn.
	    boolean leftHandle2Draw = bp.getWorkbook().getSelection().getRange(0).isEntireColumn(bp.getCalcDocument());
	    boolean rightHandle2Draw = bp.getWorkbook().getSelection().getRange(0).isEntireRow(bp.getCalcDocument());
	    
		// draw Fill
	    if (!rect.isEmpty() && bp.isSelectionVisible() && (!bp.formulaSelectionMode || bp.formulaEditState.sheetIndex == bp.getCalcDocument().getActiveSheetIndex())) {
	    	// Reached only when the selection is visible and, in formula selection mode, the
	    	// formula being edited belongs to the active sheet. The fill bounds come from the
	    	// selected range and reuse rangeRect, shifted one pixel up and left.
	    	Rect clipRect = rangeRect;
	    	bp.viewModel.getRangeBounds(range, clipRect);
	    	clipRect.offset(-1, -1);			
	    	int saveCount = -1;
	    	
	    	if (!clipRect.isEmpty()) {
		    	// The canvas is saved only when something is filled, and restoreToCount below runs
		    	// only if saveCount was set.
		    	saveCount = canvas.save();
		    	
		    	drawFill(canvas, clipRect, false);
	    	}
	    	
	    	// The border rect is mirrored separately here, because drawFill mirrored only
	    	// clipRect.
	    	if (bookView.getActiveSheet().isRightToLeft()) {
	    		
				int temp = rect.left;
				rect.left = bookView.getWidth() - bookView.getRowHeaderWidth()
				- (rect.right + 0);
				rect.right = bookView.getWidth() - bookView.getRowHeaderWidth()
				- (temp + 0);
			}
	    	
	    	// 자동채우기 영역 선택시 확장 영역 채우기 draw 
	    	boolean autoFilling = autoFillingBounds != null;
			if (autoFilling) {
				CellRange selection = range;
				CellRange autoFillBounds = autoFillingBounds
						.getBounds();

				// The extension is drawn only when the auto-fill target reaches past the
				// selection's last row or last column and is smaller on neither. For example, a
				// selection ending at row 5, column 2 with a target ending at row 9, column 2
				// qualifies.
				int selectionBottom = selection.lastRow;
				short selectionLeft = selection.lastCol;
				int autoFillBoundsBottom = autoFillBounds.lastRow;
				short autoFillBoundsLeft = autoFillBounds.lastCol;

				// fill the auto-fill extension area
				if ((selectionBottom != autoFillBoundsBottom
						|| selectionLeft != autoFillBoundsLeft)
						&& selectionBottom <= autoFillBoundsBottom
						&& selectionLeft <= autoFillBoundsLeft) {
					// Starts at the selection's first row and column and moves past the selection
					// on each axis that grows, so only the new cells are hatched. In the example,
					// row 5 < 9 moves the start row to 6, while the column start stays at
					// selection.firstCol.
					int left2Draw = selection.firstRow;
					int top2Draw = selection.firstCol;
					if (selectionBottom < autoFillBoundsBottom) {
						left2Draw = selectionBottom + 1;
					}
					if (selectionLeft < autoFillBoundsLeft) {
						top2Draw = selectionLeft + 1;
					}

					// This local range shadows the field range only within this block.
					CellRange range = new CellRange();
					range.setBounds(left2Draw, top2Draw, autoFillBounds.lastRow, autoFillBounds.lastCol);
					Rect rect_range = new Rect();
					bp.viewModel.getRangeBounds(range, rect_range);

					drawFill(canvas, rect_range, true);
				}
			}
			
			if (saveCount >= 0) {
				canvas.restoreToCount(saveCount);
			}
			
			// draw border
			bp.getWorkbook().isRightToLeft();
			canvas.drawRect(rect, strokePaint);
	    }
	    
	    // The marquee is drawn only when the copy was recorded for the sheet shown now, compared
	    // by reference against bp.sheet.
	    if (hasCopyArea && 
	    		copySheetDoc == bp.sheet) {
	    	Rect clipRect = copyRect;
	    	bp.viewModel.getRangeBounds(copyArea, clipRect);
	    	clipRect.offset(-1, -1);
			if (!clipRect.isEmpty()) {
				// draw border
				clipped = true;
				// Each side is inset by density pixels and truncated to int, so the dashed stroke
				// lies inside the copied cells. At density 1.5, a left of 100 becomes 101 and a
				// right of 300 becomes 298.
				clipRect.left += density;
				clipRect.top += density;
				clipRect.right -= density;
				clipRect.bottom -= density;
				
				if (bp.getWorkbook().isRightToLeft()) {
					clipRect = mirrorRect(clipRect);
				}
				
				canvas.drawRect(clipRect, copyBorderPaint);
			}
	    }

		// clipRect starts as formulaRect so it is always a valid rect; the formula handles use it
		// only when drawFormulaHandle is true.
		boolean drawFormulaHandle = false;
		Rect clipRect = formulaRect;
		if (hasFormulaArea) {
			boolean leftHandle2DrawFormula = formulaArea.isEntireColumn(bp.getCalcDocument());
			boolean rightHandle2DrawFormula = formulaArea.isEntireRow(bp.getCalcDocument());
			// The formula area's sheet value is compared as an index with the active sheet index.
			if (formulaArea.getSheet() == bp
					.getCalcDocument().getActiveSheetIndex()) {
				clipRect = formulaRect;
				bp.viewModel.getRangeBounds(formulaArea, clipRect);
				clipRect.offset(-1, -1);
				if (!clipRect.isEmpty()) {
					if (bp.getWorkbook().isRightToLeft()) {
						clipRect = mirrorRect(clipRect);
					}
					canvas.drawRect(clipRect, formulaBorderPaint);
					clipped = true;
					drawFormulaHandle = true;
				}
			}
			// When a formula area exists, its entire-row and entire-column flags replace the
			// selection's flags, so both handle passes below use its layout even when its border
			// was not drawn.
			leftHandle2Draw = leftHandle2DrawFormula;
			rightHandle2Draw = rightHandle2DrawFormula;
		}
	    
    	// draw handles
		if (!rect.isEmpty() && bp.isSelectionVisible() && (!bp.formulaSelectionMode || bp.formulaEditState.sheetIndex == bp.getCalcDocument().getActiveSheetIndex())) {
    		// Selection handles use the same visibility test as the fill. The formula handles
    		// follow with needFormulaHandle true, which gives them the formula colors.
    		drawSelectionHandles(canvas, rect, leftHandle2Draw, rightHandle2Draw, false);
    	}
    	
		if (drawFormulaHandle) {
			drawSelectionHandles(canvas, clipRect, leftHandle2Draw, rightHandle2Draw, true);
		}
    	
	    return clipped;
	
	}
	
	/**
	 * An entire-column selection (drawLeft) gets handles at mid-height on its right and left
	 * edges, and an entire-row selection (drawRight) at mid-width on its top and bottom. Any other
	 * selection gets one corner handle, at bottom-right or, in right-to-left books, at
	 * bottom-left.
	 */
	private void drawSelectionHandles(Canvas canvas, Rect rect,
			boolean drawLeft, boolean drawRight, boolean needFormulaHandle) {
		
		// On unfrozen sheets, when the last snapshot ended on the pane's last pixel column or row,
		// the caller's rect is grown 8 px to the right or downward, and this change persists in
		// the caller's object.
		if (bookView2.getCalcDocument().getActiveSheet().isFrozen()) {
			
		} else if (lastRect.right == bookView2.getPaneWidth(bookView2.
				getActivePane().getIndex()) - 1) {
			rect.right += 8;
		} else if (lastRect.bottom == bookView2.getPaneHeight(bookView2.
				getActivePane().getIndex()) - 1) {
			rect.bottom += 8;
		}
		
		ViewportState viewport = bookView2.viewModel;
		
		// draw handles
		if (drawLeft && drawRight) {
			return;
		}

		if (drawLeft) {
			// Large SELECTED handles are used while a scroll is pending or a drag is in progress,
			// and small NORMAL handles otherwise.
			if ((!bookView2.hasPendingScroll && !bookView2.dragging)) {
				SelectionType type = SelectionType.NORMAL;
				if (needFormulaHandle) {
					type = SelectionType.FORMULA_NORMAL;
				}
				
				// The vertical position is half of rect.bottom, so a bottom of 800 places both
				// handles at y 400.
				drawHandle(canvas, rect.right, rect.bottom / 2.0f, type);
				// The left handle is skipped when its large radius would cross the left edge,
				// unless the first column is in view.
				if (rect.left - largeHandleRadius > 0 || viewport.getLeftColumn() == 0) {
					drawHandle(canvas, rect.left, rect.bottom / 2.0f, type);
				}
			} else {
				SelectionType type = SelectionType.SELECTED;
				if (needFormulaHandle) {
					type = SelectionType.FORMULA_SELECTED;
				}
				
				drawHandle(canvas, rect.right, rect.bottom / 2.0f, type);
				if (rect.left - largeHandleRadius > 0 || viewport.getLeftColumn() == 0) {
					drawHandle(canvas, rect.left, rect.bottom / 2.0f, type);
				}
			}
		} else if (drawRight) {
			// Here the enlarged style depends on the top and bottom handle drag flags rather than
			// on scroll state.
			if ((!bookView2.topHandleDragging && !bookView2.bottomHandleDragging)) {
				SelectionType type = SelectionType.NORMAL;
				if (needFormulaHandle) {
					type = SelectionType.FORMULA_NORMAL;
				}
				
				if (rect.top - largeHandleRadius > 0 || viewport.getTopRow() == 0) {
					drawHandle(canvas, rect.right / 2.0f, rect.top, type);
				}
				drawHandle(canvas, rect.right / 2.0f, rect.bottom, type);
			} else {
				SelectionType type = SelectionType.SELECTED;
				if (needFormulaHandle) {
					type = SelectionType.FORMULA_SELECTED;
				}
				
				if (rect.top - largeHandleRadius > 0 || viewport.getTopRow() == 0) {
					drawHandle(canvas, rect.right / 2.0f, rect.top, type);
				}
				drawHandle(canvas, rect.right / 2.0f, rect.bottom, type);
			}
		} else if (bookView2.selectionMode) {
			SelectionType type = SelectionType.SELECTED;
			if (needFormulaHandle) {
				type = SelectionType.FORMULA_SELECTED;
				
			} else if (bookView2.autoFillMode) {
				type = SelectionType.AUTO_FILL_INDICATOR;
				
			} else if (hasFormulaArea) {
				type = SelectionType.NORMAL;
			}
			
			// Right-to-left books put the corner handle at bottom-left, to match the mirrored
			// rect.
			if (bookView2.getWorkbook().isRightToLeft()) {
				drawHandle(canvas, rect.left, rect.bottom, type);
			} else {
				drawHandle(canvas, rect.right, rect.bottom, type);
			}
		} else {
			// Outside selection mode the handle is NORMAL, unless it is a formula handle or
			// auto-fill mode shows the indicator.
			SelectionType type = SelectionType.NORMAL;
			if (needFormulaHandle) {
				type = SelectionType.FORMULA_NORMAL;
				
			} else if (bookView2.autoFillMode) {
				type = SelectionType.AUTO_FILL_INDICATOR;
			}
			
			if (bookView2.getWorkbook().isRightToLeft()) {
				drawHandle(canvas, rect.left, rect.bottom, type);
			} else {
				drawHandle(canvas, rect.right, rect.bottom, type);
			}
		}
	}
	
	/**
	 * Draws one handle centred at (left, top). NORMAL is a small filled circle and SELECTED a
	 * large circle with an inner circle, the FORMULA types are the same shapes in the formula
	 * color, and AUTO_FILL_INDICATOR is a small circle with a plus sign. Any other type draws
	 * nothing.
	 */
	private void drawHandle(Canvas canvas, float left, float top,
			SelectionType selectionType) {
		if (selectionType == SelectionType.NORMAL) {
			canvas.drawCircle(left, top, handleRadius, fillHandlePaint);
			
		} else if (selectionType == SelectionType.SELECTED) {
			canvas.drawCircle(left, top, largeHandleRadius, fillHandlePaint);
			canvas.drawCircle(left, top, innerHandleRadius, innerHandlePaint);
			
		} else if (selectionType == SelectionType.FORMULA_NORMAL) {
			canvas.drawCircle(left, top, handleRadius, formulaHandlePaint);
			
		} else if (selectionType == SelectionType.FORMULA_SELECTED) {
			canvas.drawCircle(left, top, largeHandleRadius, formulaHandlePaint);
			canvas.drawCircle(left, top, innerHandleRadius, innerHandlePaint);
			
		} else if (selectionType == SelectionType.AUTO_FILL_INDICATOR) {
			// normal handle
			canvas.drawCircle(left, top, handleRadius, fillHandlePaint);
			
			// plus shape inside handle
			float size = DisplayUtils.dpToPx(2);
			// The plus is two bars centred on the handle: a vertical one size wide and length
			// tall, and a horizontal one with the dimensions swapped.
			float length = DisplayUtils.dpToPx(8);
			canvas.drawRect(left - size / 2.0f, top - length / 2.0f, left + size / 2.0f, top + length / 2.0f, innerHandlePaint);
			canvas.drawRect(left - length / 2.0f, top - size / 2.0f, left + length / 2.0f, top + size / 2.0f, innerHandlePaint);
		}
	}
	
}
