package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;

import com.tf.common.imageutil.CancelFlag;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.print.PrintCanvasUtil;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.Stack;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RootView extends TFTextView implements SelectionHost {

	/**
	 * This is recorded on each loadDocument and compared against the calling thread to choose
	 * between direct and posted invalidation or relayout. It stays null until the first load, so
	 * before that every call takes the posted path.
	 */
	protected Thread uiThread = null;
    protected LayoutManager layout = null;
    
    protected float zoomFactor = 1.0f;
    
    public DefaultStyledDocument getDocument() {
        return document;
    }

    protected DefaultStyledDocument document;
    
    protected float layoutWidth;
    
    protected Selection selection;

    protected MutableAttributeSet inputAttributes = AttributeSetCache.obtain();
    
    String pendingText = null;
    
    public RootView(Context context) {
    	super(context);
    	// the layout draws the text (onDraw): the buffer that takes the input shows nothing of its own
    	setTextColor(Color.TRANSPARENT);
    	setCursorVisible(false);
    }
    
    /**
     * Vertical text flows along the view's height, so for vertical text the layout width is taken
     * from viewHeight instead of viewWidth. The layout manager is created once and then reused;
     * later loads only update it with the new root element.
     */
    public final void loadDocument(DefaultStyledDocument doc, float viewWidth, float viewHeight, float zoom) {
        uiThread = Thread.currentThread();
    	if(doc.getShapeObject().getTextFormat().isVertical()) { // vertical text
    	    layoutWidth = ShowUtils.scaleDown(viewHeight);
    	} else {
    	    layoutWidth = ShowUtils.scaleDown(viewWidth);
    	}
    	zoomFactor = zoom;
    	document = doc;
        if (layout == null) {
            layout = new LayoutManager(document, this);
        } else {
            layout.update(null, document.getDefaultRootElement());
        }
        // Both factories share one SpanContext, so spannable and editable text built by this view
        // see the same view and document.
        SpanContext spanContext = new SpanContext(this, doc);
        Spannable.Factory spanFactory = SpannableFactory.create(spanContext);
        Editable.Factory editFactory = EditableFactory.create(spanContext);
        setSpannableFactory(spanFactory);
        setEditableFactory(editFactory);        
        Editable editorText = getEditable();
        
        if(isTextEditable()) {
            if(editorText != null) {
                int inputType = baseInputType
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                setInputType(inputType);
            }
        }
        // A plain RootView stays disabled and ignores long clicks. Subclasses that allow editing
        // enable it again after this call.
        setLongClickable(false);
        setEnabled(false);
    }
    
    public void setComposing(boolean composing) {
        this.composing = composing;
    }
    
    public final float getLayoutWidth() {
    	return layoutWidth;
    }
    
    /**
     * 레이아웃을 다시 계산하고 컴포넌트 크기를 재설정한다.
     * UI스레드 외에서 호출되더라도 문제없이 작동하도록 했다.
     */
    public final void postLayout() {
        // Compares against the thread captured in loadDocument. Any other thread posts the request
        // to the view's queue instead of touching the view directly.
        if (uiThread == Thread.currentThread()) {
            requestLayout();
        } else {
            post(new Runnable() {
                public void run() {
                    requestLayout();
                }
            });
        }
    }
    
    /**
     * 컴포넌트를 화면 전체 영역에 대해서 다시 그리도록 요청한다.
     * UI스레드 외에서 호출되더라도 문제없이 작동하도록 했다.
     */
    public final void invalidateView() {
        if (uiThread == Thread.currentThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
    
    /**
     * 레이아웃 영역, 즉 글상자의 내부 영역중 뷰의 특정 사각형 영역을 다시 그리도록 요청한다.
     * UI스레드 외에서 호출되더라도 문제없이 작동하도록 했다.
     * @param x 
     * @param y 
     * @param width
     * @param height
     */
    public final void invalidateRect(int x, int y, int width, int height) {
        if (uiThread == Thread.currentThread()) {
            // Android invalidate takes left, top, right and bottom, so the width and height are
            // turned into edges here. For example, x=10 and width=5 give right=15.
            invalidate(x, y, x + width, y + height);
        } else {
            postInvalidate(x, y, x + width, y + height);
        }
    }
    
    public boolean composing = false;

    /** whether text edited in the view can be undone (EditableRootView's modified flags are set) */
    public boolean hasUndoableEdit = false;
    
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected Rectangle2D.Float textViewBounds = new Rectangle2D.Float();
    protected Rectangle2D.Float shapeViewBounds = new Rectangle2D.Float();
    protected boolean rightHandler = true;
    
    // 레이아웃 폭을 적용하고 텍스트 영역의 bounds를 계산한다.
    public void updateLayout() {
        layout.setWidth(layoutWidth);
        float zoom = zoomFactor;
        float textHeight = 0;
        float textWidth = 0;
        float left = 0;
        float top = 0;
        for (int i = 0; i < layout.getBoxCount(); i++) {
            TextBox element = layout.getBox(i);
            for (int j = 0; j < element.getChildCount(); j++) {
                TextSegment segment = (TextSegment) element.getChild(j);
                float segmentWidth = ShowUtils.scaleUp(segment.width);
                float segmentLeft = segment.measureWidth(0, segmentWidth);
                segmentLeft *= zoom;
                // Seeds left and top from the very first segment, so the Math.min below has a real
                // starting value. Without this seed it would start from 0.
                if (i == 0 && j == 0) {
                    top = ShowUtils.scaleUp(segment.ascent * zoom);
                    left = segmentLeft;
                }
                left = Math.min(segmentLeft, left);
                textWidth = Math.max(ShowUtils.scaleUp(segment.lineWidth), textWidth);
                textHeight += ShowUtils.scaleUp(segment.getHeight());
            }
        }
        textViewBounds.x = left + offsetX;
        textViewBounds.y = top + offsetY;
        textViewBounds.width = textWidth * zoom;
        textViewBounds.height = textHeight * zoom;
    }
    
    private Rectangle2D.Float drawBounds = new Rectangle2D.Float();
    private CanvasPainter canvasPainter = new CanvasPainter();
    private Rect clipRect = new Rect();
    protected CancelFlag cancelInfo;
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        if (layout != null) {
            // 레이아웃을 그린다.
            // canvas에 저장되어 있는 clip영역을 그려야 할 영역으로 설정한다. 
    	    
            canvas.getClipBounds(clipRect);
            drawBounds.x = clipRect.left;
            drawBounds.y = clipRect.top;
            drawBounds.width = (clipRect.right - clipRect.left);
            drawBounds.height = (clipRect.bottom - clipRect.top);
    	    
            CanvasPainter painter = canvasPainter;
            painter.canvas = canvas;
            painter.printState = PrintCanvasUtil.getPrintState(canvas);
            painter.enabled = true;
            painter.cancelInfo = cancelInfo;
            
            // Only the canvas clip rectangle is passed as the area to draw. The painter object is
            // reused across frames, so each of its fields is reset here on every call.
            layout.draw(canvasPainter, drawBounds, offsetX, offsetY); 
        }
    }

    /**
     * 주어진 문자열 offset의 문자 영역을 구한다.
     * @param offset 
     * @param bias 
     * @param state
     * 
     * @return 문자 영역, 레이아웃이 없으면 null
     */
    public final Rectangle2D.Float getCharBounds(int offset, BiasType bias, int state) {
    	// go through datamodel/view mapping to figure out the bounds.
        if (layout == null) {
            return null;
        }
        // The layout reports bounds relative to its own origin. Adding the view offsets moves them
        // into view coordinates, which is the reverse of the conversion done in hitTest.
        Rectangle2D.Float retval = layout.findCharBounds(0, 0, offset, bias, state);
        if (retval != null) {
            retval.setRect(retval.x + offsetX, retval.y + offsetY, retval.width, retval.height);
        }
        return retval;
    }
    
    /**
     * 문서의 히트 테스트를 한다.
     * @param x 가상 좌표계 상의 X 좌표
     * @param y 가상 좌표계 상의 Y 좌표
     * @return 해당 x, y 위치의 문서 위치들에 대한 SelectionRange, 찾을 수 없다면 null.
     */
    public final SelectionRange hitTest(float x, float y) {
    	return hitTest(x, y, false);
    }
    
    /**
     * 문서의 히트 테스트를 한다. (정밀 모드 지원)
     * @param x 가상 좌표계 상의 X 좌표
     * @param y 가상 좌표계 상의 Y 좌표
     * @param preciseHitTest whether using approximation in hit testing or not.
     * @return 해당 x, y 위치의 문서 위치들에 대한 SelectionRange, 찾을 수 없다면 null.
     */
    public final SelectionRange hitTest(float x, float y, boolean preciseHitTest) {
        // Removes the view offset first and then scales down into layout units. This is the
        // inverse of getCharBounds.
        float dx =  ShowUtils.scaleDown(x - offsetX);
        float dy =  ShowUtils.scaleDown(y - offsetY);
    	SelectionRange range = null;
        if (layout != null) {
            range = layout.hitTest(0, 0, dx, dy, preciseHitTest);
        }
        return range;
    }
    
    /**
     * 주어진 문자열 offset의 텍스트 영역을 구한다.
     * @param position
     * @return 찾은 SelectionRange. 없는 경우 null을 반환한다.
     */
    public final SelectionRange findPosition(int position, SelectionRange range1, SelectionRange range2) {
        // go through datamodel/view mapping to figure out the bounds.
        SelectionRange range = null;
        if (layout != null) {
            range = layout.findPosition(position, range1, range2);
        }
        return range;
    }
    
    /**
     * 줌 배수를 반환한다.
     */
    public final float getZoomFactor() {
    	return zoomFactor;
    }
        
    /**
     * 적용할 줌 배수를 지정한다.
     * 
     * @param zoom
     */
    public void setZoomFactor(float zoom) {
    	// Triggers a relayout only when the value actually changes, so repeating the same zoom
    	// costs nothing.
    	if (zoomFactor != zoom) {
    		zoomFactor = zoom;
    		postLayout();
    	}
    }

	@Override
	public boolean hasSelection() {
		return selection != null;
	}
	
	public final Selection getSelection() {
		// The selection is created lazily, and this view registers as its listener. After this
		// first call, hasSelection reports true.
		if (selection == null) {
			selection = new Selection();
			selection.addListener(this);
		}
		
		return selection;
	}

	@Override
	public void onSelectionChanged(Selection selection) {
		updateSelectionSpans();
		invalidateView();
	}

	public void onRangeChanged(SelectionRange range) {
		
	}
	
	public void release() {
	}

	public float getLeftBound() {
		return ShowUtils.scaleUp(layout.getLeft());
	}

	public float getTopBound() {
		return ShowUtils.scaleUp(layout.getTop());
	}
	
	public float getRightBound() {
		return ShowUtils.scaleUp(layout.getRight());
	}

	public float getBottomBound() {
		return ShowUtils.scaleUp(layout.getBottom());
	}

	/**
	 * The laid-out text's width in view pixels at the zoom, from the view's left (the room left of
	 * the text, offsetX, included).
	 */
	@Override
	protected int getSuggestedMinimumWidth() {
		return layout == null ? super.getSuggestedMinimumWidth() : (int) Math.ceil(offsetX + getRightBound() * zoomFactor);
	}

	/** The laid-out text's height in view pixels at the zoom, from the view's top (offsetY included). */
	@Override
	protected int getSuggestedMinimumHeight() {
		return layout == null ? super.getSuggestedMinimumHeight() : (int) Math.ceil(offsetY + getBottomBound() * zoomFactor);
	}

	/**
	 * The view takes its laid-out text's size (getSuggestedMinimumWidth/Height), kept as the text
	 * grows (postLayout): the layout draws the text, the buffer only takes the input.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
	
	/**
	 * Rebuilds the input attributes only when the caret is marked visible and its attributes are
	 * missing or differ from the current ones. Hiding the selection afterwards makes the next call
	 * skip this work until the flag is set again.
	 */
	public final void updateInputAttributes() {
		if (getSelection().isVisible()) {
			SimpleAttributeSet caretAttrs = getSelection().getAttributes();
			
			if (caretAttrs == null || !inputAttributes.equals(caretAttrs)) {
				// Clears the set by removing its own contents, so the same instance keeps its
				// identity for anyone holding a reference.
				inputAttributes.removeAttributes(inputAttributes);
				
				final AttributeHelper helper = TextPropertyHelper.getCurrentElement(this);
				inputAttributes.addAttributes(helper.getAttributes());
				inputAttributes.removeAttribute(22);
				inputAttributes.removeAttribute(23);
				inputAttributes.removeAttribute(com.tf.show.doc.text.TextAttributes.EA_LANG_ID);
				inputAttributes.removeAttribute(com.tf.show.doc.text.TextAttributes.LANG_ID);
				
				getSelection().setVisible(false);
			}
		}
	}
	
	public final MutableAttributeSet getInputAttributes() {
		updateInputAttributes();
		return inputAttributes;
	}
	
	public void setInputAttributes(MutableAttributeSet inputAttributes) {
		this.inputAttributes = inputAttributes;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return false;
	}
	
	public void setCancelInfo(CancelFlag cancelInfo) {
		this.cancelInfo = cancelInfo;
	}
	
	/**
	 * Handle the drawing of the 'selection' in the document by making
	 * sure that there are spans covering the entire range.
	 */
	public final void updateSelectionSpans() {
		SelectionRange range = selection.getRange();
		Stack<SelectionRange> ranges = new Stack<SelectionRange>();
		
		int start = range.getStart();
		int end = range.getEnd();
		
		// mark and dot can lie in either order. The states are therefore attached to whichever end
		// actually is the start and whichever is the end.
		int startState;
		if (range.mark == start) startState = range.markState;
		else startState = range.dotState;
		int endState;
		if (range.dot == end) endState = range.dotState;
		else endState = range.markState;

		for(int i = 0; i < layout.getBoxCount(); i++) {
			TextBox box = layout.getBox(i);
			for(int j = 0; j < box.getChildCount(); j++) {
				TextSegment segment = (TextSegment) box.getChild(j);
				for(int k = 0; k < segment.spans.size(); k++) {
					SpanRange spanRange = segment.getSpan(k);
					
					// Span offsets are relative to their box, so the box start offset turns them
					// into document offsets.
					int spanStart = box.getStartOffset() + spanRange.start;
					int spanEnd = box.getStartOffset() + spanRange.end;
					
					// The selection lies entirely inside one span.
					if (spanStart <= start && spanEnd > end) {
						ranges.add(new SelectionRange(start, BiasType.FORWARD, end, BiasType.BACKWARD, startState, endState));
					} else {
						if (spanStart >= start && spanEnd <= end) {
							if (spanStart == start && spanEnd == end) {
								ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, startState, endState));
							} else if(spanStart == start) {
								if (startState == 2) {
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanStart, BiasType.BACKWARD, 1, 1));
								} else if (startState == 1){
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 1, 2));
								} else {
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
								}
							} else if(spanEnd == end) {
								if (endState == 2) {
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 1, 2));
								} else if (endState == 1){
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
									ranges.add(new SelectionRange(spanEnd, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 1, 1));
								} else {
									ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
								}
							} else {
								ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
							}
						} else {
							// The span only partly overlaps the selection, crossing its start or
							// its end. A span that does not overlap at all adds nothing.
							if (spanEnd > start && spanStart < start){ 
								ranges.add(new SelectionRange(start, BiasType.FORWARD, spanEnd, BiasType.BACKWARD, 0, 2));
							} else if (spanStart < end && spanEnd > end) {
								ranges.add(new SelectionRange(spanStart, BiasType.FORWARD, end, BiasType.BACKWARD, 0, 0));
							}
						}
					}
				}
			}
		}
		
		selection.setRanges(ranges);
	}

	/**
	 * layout의 resize를 위한 서비스
	 */
	public void setSize(float viewWidth, float viewHeight) {
		if (document.getShapeObject().getTextFormat().isVertical()) { // vertical text
			layoutWidth = ShowUtils.scaleDown(viewHeight);
		} else {
			layoutWidth = ShowUtils.scaleDown(viewWidth);
		}
	}

    /**
     * Call relayout on all children.
     */
    public void resetElements() {
        // Clears the layout, then relayouts and reflows each of its boxes one by one.
        final LayoutManager layout = this.layout;
        layout.clear();
        
        for (int i = 0; i < layout.getBoxCount(); i++) {
            LayoutElement element = (LayoutElement) layout.getBox(i);
            element.relayout();
            LayoutManager.reflow(element);
        }
    }
	
	public boolean isSelectionEnabled() {
		return false;
	}

    public void setShapeViewBounds(Rectangle2D.Float shapeViewBounds) {
        this.shapeViewBounds = shapeViewBounds;
    }

	public final Rectangle2D.Float getTextViewBounds() {
		return textViewBounds;
	}
	
	/**
	 * Shape View 의 bounds 를 리턴한다
	 */
	public final Rectangle2D.Float getShapeViewBounds() {
		return shapeViewBounds;
	}

    public void setTextViewBoundsHeight(float textViewHeight) {
        // The height is given in layout units and converted the same way updateLayout does: scaled
        // up, then multiplied by zoom.
        textViewBounds.height = zoomFactor * ShowUtils.scaleUp(textViewHeight);

    }

    public final boolean isRightHandler() {
        return rightHandler;
    }

    public void setRightHandler(boolean rightHandler) {
        this.rightHandler = rightHandler;
    }
}
