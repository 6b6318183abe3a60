/*
 * An editable text box is laid over a drawing shape on the sheet so that the shape's text can be
 * edited in place. updateBounds turns the shape's cell anchor into pixel bounds through
 * computeTextBounds. It then shifts those bounds for frozen panes, trims them at the parent's
 * bottom edge and mirrors them for right-to-left sheets, and stores the size for onMeasure to
 * report. Focus, touch and visibility changes open or close the soft keyboard, and losing focus
 * commits the edit through the activity. sheetView and shape must be set before updateBounds, and
 * baseFormat and shapeDocument before buildFormat.
 */
package com.tf.thinkdroid.calc.edit.view;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tf.base.DebugLog;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

public class CalcShapeEditTextView extends TFCommonEditText implements TextWatcher, View.OnFocusChangeListener {
	
	public Paint paint;
	/**
	 * Size worked out by updateBounds and reported by onMeasure; both stay 0 until updateBounds
	 * first runs.
	 */
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Set on every text change and never cleared here.
	 */
	public boolean textChanged = false;
	public ViewportState sheetView;
	public IShape shape;
	public Workbook2 shapeDocument;
	public ClientTextBox spreadsheetDocument;
	public SheetModel shapeProperties;
	public CellFont baseFormat;

	public double zoom;
	/** The shape's rotation while its text is edited upright; given back when the edit ends. */
	public double savedRotation;

	public CalcShapeEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setSingleLine(false);
		setOnFocusChangeListener(this);
		setPadding(2, 1, 2, 1);
		
		paint = ShapePaintHelper.createDefaultPaint();
		Paint line = ShapePaintHelper.createDefaultPaint();
		line.setAntiAlias(true);
	}
	
	public CalcShapeEditTextView(Context context){
		this(context, null);
	}

	public final void updateBounds() {
		DebugLog.log("CalcShapeEditTextView.updateBounds()");
        
		int left, top, width, height;
        
		// The context must be a CalcEditorActivity; the frozen flag picks layout mode 0 and the
		// scroll correction below, and otherwise mode 3 with no correction.
		if (((CalcEditorActivity)getContext()).getCalcView().viewModel.frozenEnabled) {
			// regularized freezed-pane mode
			Rectangle logicalTB = computeTextBounds(sheetView, shape, 0);
			
			int logicalLeft = logicalTB.x;
			int logicalTop = logicalTB.y;
			width = logicalTB.width;
			height = logicalTB.height;
			// Past the freeze line the scrolled distance is taken off; e.g. logicalLeft 500,
			// freezeX 100, horizontalScroll {0, 300} gives 500 - (300 - 100 - 0) = 300, while a
			// box at or before the freeze line keeps its logical position.
			left = (logicalLeft > sheetView.freezeX) ?
					logicalLeft - (sheetView.horizontalScroll[1]-sheetView.freezeX-sheetView.horizontalScroll[0]) + 0 : logicalLeft + 0;
			top = (logicalTop > sheetView.freezeY) ?
					logicalTop - (sheetView.verticalScroll[1]-sheetView.freezeY-sheetView.verticalScroll[0]) + 0 : logicalTop + 0;
		} else {
			// normal, simple mode
			Rectangle rect = computeTextBounds(sheetView, shape, 3);
			left = rect.x + 0;
			top = rect.y + 0;
			width = rect.width;
			height = rect.height;
		}
		
		// if cannot present completely, make it to do residing in the viewport anyway 

		int overflowHeight = top + height - ((View)getParent()).getHeight();
		// Only the bottom is clipped to the parent; e.g. top 400, height 100 and parent height 450
		// leave a height of 50, and the width is never trimmed.
		if (overflowHeight > 0) {
			height -= overflowHeight;
		}
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
		// Mirrors the box inside the sheet area; e.g. book width 800, row header 50, left 100 and
		// width 200 give 800 - 50 - 300 = 450.
		if (sheetView.sheet.isRightToLeft()) {
			BookView bookView = sheetView.bookView;
			left = bookView.getWidth() - bookView.getRowHeaderWidth() - (left + width
					+ 0);
		}
		// The parent is a FrameLayout, so the position is given as margins.
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;

		measuredWidth = width;
		measuredHeight = height;
		
		// Asks the parent to lay out again, so that onMeasure picks up the new size and the
		// margins take effect.
		getParent().requestLayout();
	}
	
	/**
	 * Computes text bounds.
	 * 
	 * @param state    sheet view state
	 * @param shape    shape
	 * @param px       layout mode passed to the viewport position lookups
	 */
	private static Rectangle computeTextBounds(ViewportState state, IShape shape, int px) {
		Rect clientRect = new Rect();
		// Assumes the shape's bounds are CellBounds2; the anchor's first and last cells and their
		// offsets fix the shape's corners.
		AnchorBounds anchor = ((CellBounds2) shape.getBounds()).anchor;
		int startCol = anchor.firstRow;
		int startRowSub = anchor.firstCol;
		int endCol = anchor.lastRow;
		int endRowSub = anchor.lastCol;
		int baseX = state.getColumnLeft(px, startRowSub);
		int baseY = state.getRowTop(px, startCol);
		
		int startColSize = state.getColumnWidth(startRowSub, false);
		int startRowSize = state.getRowHeight(startCol, false);
		
		// Column offsets are in 1/1024 of the column width; e.g. width 64 and offset 512 give
		// 64*512>>10 = 32 px into the column.
		clientRect.left = (startColSize * anchor.firstColOffset >> 10)
                        + baseX;
		// Row offsets are in 1/256 of the row height; e.g. height 20 and offset 128 give 20*128>>8
		// = 10 px down the row.
		clientRect.top  = (startRowSize * anchor.firstRowOffset >>  8)
                        + baseY;
		
		baseX = state.getColumnLeft(px, endRowSub);
		baseY = state.getRowTop(px, endCol);
		
		startColSize = state.getColumnWidth(endRowSub, false);
		startRowSize = state.getRowHeight(endCol, false);
		
		clientRect.right = baseX
                         + (startColSize * anchor.lastColOffset >> 10);
		clientRect.bottom = (startRowSize * anchor.lastRowOffset >> 8)
                          + baseY;
		
		// The shape's textbox rule shrinks the full shape rectangle to the area where its text
		// sits.
		Rectangle textRect = shape.getTextboxRect().getTextRect(shape, new Rectangle(
				clientRect.left,
				clientRect.top,
				clientRect.width(),
				clientRect.height()),
				false);
		
		return textRect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size is only what updateBounds stored.
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Fills the visible area with paint first, so that the text is drawn over a solid
		// background.
		canvas.drawRect(canvas.getClipBounds(), paint);
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Opens the keyboard again when a focused box is tapped, e.g. after the user closed it.
		if ((event.getAction() == MotionEvent.ACTION_UP) && this.isFocused()) {
			setKeyboardVisible(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setKeyboardVisible(hasFocus);
		// Losing focus ends the edit; the keyboard is hidden first, then the activity commits the
		// text.
		if (!hasFocus) {
			((CalcEditorActivity)getContext()).commitShapeEdit();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		CalcEditorActivity editorActivity = (CalcEditorActivity)this.getContext();
		// The keyboard is shown only while this view is visible and the activity also reports the
		// shape editor as shown.
		setKeyboardVisible(visibility == View.VISIBLE && editorActivity.isShapeEditorVisible());
	}

	/**
	 * Sets the software keyboard visible or invisible.
	 * @param isVisible If true, software keyboard is opened, if false, it is closed.
	 */
	private void setKeyboardVisible(boolean isVisible) {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
			Context.INPUT_METHOD_SERVICE);
		if (!isVisible) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
		else {
			InputMethodUtil.showSoftInput(imm, this, 0, null);
		}
	}
	
	/**
	 * Only a CVAutoShape that belongs to a cell (OWNER_CELL: a comment's shape) counts as not
	 * plain. Any other shape, including null, is plain.
	 */
	public static boolean isPlainShape(IShape baseShape) {
		if ((baseShape instanceof CVAutoShape) &&
				((CVAutoShape)baseShape).getObjectProperty(CVAutoShape.OWNER_CELL) != null) {
			return false;
		}
		return true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {
		Editable editableText = this.getText();
		// The underline at the edit start is dropped only when no FontFaceSpan covers the last
		// character, and only the first such span is removed.
		UnderlineSpan[] spans = editableText.getSpans(start, start+1, UnderlineSpan.class);
		FontFaceSpan[] fontSpans = editableText.getSpans(
				editableText.length()-1,
				editableText.length(),
				FontFaceSpan.class);
		// drop the underline span when no font name span is left at the end of the text
		if (spans.length > 0 && fontSpans.length == 0) {
			editableText.removeSpan(spans[0]);
		}
		// TextView calls this on each change, so textChanged flags any edit since the field was
		// last reset.
		textChanged = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Build a cell format from the given span objects.
	 * 
	 * @param spanObjects
	 */
	public CellFont buildFormat(Object[] spanObjects){
		// Works on a clone so that baseFormat is left as it was; each span only sets flags or
		// overwrites values, so bold or italic are never cleared, and for size, name or color the
		// last span in the array wins.
		CellFont format = (CellFont)this.baseFormat.clone();
		for(Object spanObject: spanObjects){
			if(spanObject instanceof StyleSpan) {
				int style = ((StyleSpan)spanObject).getStyle();
				if (style == Typeface.BOLD) {
					format.setBold(true);
				} else if (style == Typeface.ITALIC) {
					format.setItalic(true);
				} else if (style == Typeface.BOLD_ITALIC) {
					// BOLD return 1, ITALIC 2, BOLD_ITALIC 3.
					format.setBold(true);
					format.setItalic(true);
				}
			} else if(spanObject instanceof StrikethroughSpan) {
				format.setStrikeout(true);
			} else if(spanObject instanceof SuperscriptSpan) {
				format.setSuperscript(true);
			} else if(spanObject instanceof SubscriptSpan) {
				format.setSubscript(true);
			} else if(spanObject instanceof ForegroundColorSpan) {
				ForegroundColorSpan colorSpan = (ForegroundColorSpan)spanObject;
				// The span's ARGB color is mapped to an index in the workbook palette.
				format.color = shapeDocument.getPalette().getColorIndex(colorSpan.getForegroundColor());
			} else if(spanObject instanceof FontSizeSpan) {
				format.setSize(((FontSizeSpan)spanObject).size);
			} else if(spanObject instanceof FontFaceSpan) {
				format.setName(((FontFaceSpan)spanObject).fontName);
			} else if(spanObject instanceof UnderlineTypeSpan) {
				UnderlineTypeSpan effectSpan = (UnderlineTypeSpan)spanObject;
				format.setUnderline(effectSpan.underline);
				// The span's effect replaces the whole attributes value, not just the underline
				// part.
				format.attributes = effectSpan.effect;
			}
		}
		return format;
	}
}
