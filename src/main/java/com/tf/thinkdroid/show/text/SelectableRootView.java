/*
 * Adds touch-driven selection and editing to the root text view: loadDocument sets up the shared
 * document and layout, re-enables the view and reserves room on the left for the selection handle.
 * onDraw paints the laid-out text and then a right, left or middle handle at the character bounds
 * of the selection end or caret. Touches go first to the base view, then to a lazily built
 * GestureDetector, and events it does not consume go to the TouchGestureBase. onLayout and
 * onRangeChanged ask the parent scroller to keep the caret or selection visible. After release,
 * drawing stops and the gesture objects are dropped.
 */
package com.tf.thinkdroid.show.text;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ShowScrollView;

/**
 * Editing 이 가능한 rootView
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SelectableRootView extends RootView {
	/**
	 * Set by loadDocument by casting the view's Context, so the view must be created with a
	 * ShowActivity.
	 */
	protected ShowActivity activity = null; 
    protected GestureDetector gestureDetector;
    protected TouchGestureBase touchHandler;
    protected InlineTextEditor2 viewListener;
    /**
     * Once release sets this, onDraw paints nothing.
     */
    protected boolean released = false;
    /**
     * These two values are filled only once each, by the first updateLayout that still finds them
     * zero.
     */
    protected float maxScrollY = 0;
    protected float maxScrollX = 0;

	public SelectableRootView(Context context) {
		super(context);
	}
    
    /**
     * The base call runs first because it sets document and layout and disables the view;
     * setEnabled(true) then undoes that. offsetX becomes the left handle's width, so the handle
     * drawn left of the first character stays inside the view, and the minimum width and height
     * include that margin.
     */
    public void loadDocument(DefaultStyledDocument doc, float viewWidth, float viewHeight, float zoom, InlineTextEditor2 viewListener) {
        super.loadDocument(doc, viewWidth, viewHeight, zoom);
        this.activity = (ShowActivity) getContext();
        this.viewListener = viewListener;
        offsetX = ActivityHelper.getLeftHandlerWidth();
        setEnabled(true);
        setClickable(true);
    }
    
	@Override
	public void updateLayout() {
		// When a layout already exists, a new LayoutManager replaces it, so the base pass measures
		// every box from scratch instead of reusing earlier boxes.
		if (layout != null) {
			layout = null;
			layout = new LayoutManager(document, this);
		}
		super.updateLayout();
		
		if (maxScrollX == 0) {
			maxScrollX = layout.getBottom();
		}
		
		if (maxScrollY == 0) {
			maxScrollY = layout.getRight();
		}
		
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The buffer type passed in is ignored, so the text is always held in the editable made by
		// the factory that loadDocument installs.
		super.setText(text, BufferType.EDITABLE);
	}
	
    @Override
    public void onDraw(Canvas canvas) {
    	if (!released) {
    		super.onDraw(canvas);
	        SelectionRange range = getSelection().getRange();
	        if(range != null) {
	        	if(range.hasLength()) {
	        		// A selection with length ends composing that is still marked as in progress.
	        		if (composing && getComposingState() != null) {
	        			setComposing(false);
	        		}
					// 오른쪽 핸들러를 그릴 때 
	        		if (rightHandler) {	        		
	        			// The right handle goes under the larger end, with the bias and state
	        			// taken from that same end; for mark 10 and dot 4, it uses position 10
	        			// with markBias and markState.
	        			int max = Math.max(range.mark, range.dot);
	        			BiasType bias = (max == range.mark) ? range.markBias : range.dotBias;
	        			int biasState = (max == range.mark) ? range.markState : range.dotState;
	        			Rectangle2D.Float rcp = getCharBounds(max, bias, biasState);
	        			if(rcp != null) {
	        				float x = rcp.x;
	                        float y = rcp.y;
	                        float h = rcp.height;
	                        canvas.save();
							// The handle's top sits at the character's bottom (y + h), and it is
							// moved left by the handler offset.
							canvas.translate(x - ActivityHelper.getHandlerOffset(), y + h);
	                        ActivityHelper.getRightHandle().draw(canvas);
	                        canvas.restore();
	        			}
	        		} else {
	        		// 왼쪽 핸들러를 그릴 때
		        		int min = Math.min(range.mark, range.dot);	        		
						BiasType bias = (min == range.mark) ? range.markBias : range.dotBias;
		        		int biasState = (min == range.mark) ? range.markState : range.dotState;
		        		Rectangle2D.Float lcp = getCharBounds(min, bias, biasState); 
	                    if (lcp != null) {
	                    	float x = lcp.x;
	                        float y = lcp.y;
	                        float h = lcp.height;
	                        canvas.save();
	                        // The left handle is moved left by its full width and back right by
	                        // the offset, so it hangs to the left of the first selected character.
	                        canvas.translate(x - ActivityHelper.getLeftHandlerWidth() + ActivityHelper.getHandlerOffset() , y + h);
	                        ActivityHelper.getLeftHandle().draw(canvas);
	                        canvas.restore();
	                    }
	        		}
	        	}else{
	        		// when cursor
	        		BiasType bias = range.dotBias;
	        		int biasState = range.dotState; 
	        		Rectangle2D.Float rcp = getCharBounds(range.dot, bias, biasState);
	        		if(rcp != null) {
	        			float x = rcp.x;
	                    float y = rcp.y;
	                    float h = rcp.height;
	                    canvas.save();
	                    // The caret handle is centred horizontally on the caret's x position.
	                    canvas.translate(x - ActivityHelper.getMiddleHandlerWidth() / 2f, y + h);
	                    ActivityHelper.getMiddleHandle().draw(canvas);
	                    canvas.restore();
	        		}
	        	}
	        }
    	}
    }

    private float previousWidth = 0;
    private Rect selectionRect = new Rect();
    
    
    // 텍스트 영역 크기가 바뀌면 커서가 화면에 보이도록 스크롤한다.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        IShape shape = this.document.getShapeObject();
        boolean vertical = shape.getTextFormat().isVertical();
        boolean isShape = false;
        
        if(shape instanceof ShowTableShape) {
            isShape = false;
        } else {
            isShape = vertical;
        }
        
        // The text height is tracked between layouts. For vertical text outside a table, every
        // layout after the first counts as a change; otherwise only a height change counts, for
        // example 120 changing to 140.
        float currentWidth = textViewBounds.height;
        
        if (isShape) {
            changed = (previousWidth != 0);
        } else {
            changed = (previousWidth != 0 && previousWidth != currentWidth);
        }
        
        if (changed) {
            Selection sel = getSelection();
            if(sel != null) {
                SelectionRange range = sel.getRange();
                if(range != null && !range.hasLength()) { 
                    Rectangle2D.Float cp = getCharBounds(range.dot, range.dotBias, range.dotState);
                    if (cp != null) {
                        // The rectangle reaches 20 px below the caret, so the space under the line
                        // is scrolled into view as well.
                        selectionRect.set((int)cp.x, (int)cp.y, (int)(cp.x + cp.width), (int)(cp.height + cp.y + 20f));
                        requestRectangleOnScreen(selectionRect, true);
                    }
                }
            }
            // Each table shape among the active shapes invalidates the current slide again, so two
            // tables cause two invalidations.
            ShapeList list = activity.getActiveShapes();
            for(int i=0;i<list.getShapeCount();i++) {
                if(list.getShape(i) instanceof ShowTableShape) {
                    int level = activity.getCore().currentSlide;
                    activity.getViewProvider().invalidateSlide(level);
                }
            }
        }
        previousWidth = currentWidth;
    }
        
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base view always sees the event first; the event counts as handled unless the last
		// branch below decides otherwise.
		boolean handled = true;
		super.onTouchEvent(event);
		
		if (gestureDetector == null) {
			// Built on the first touch and rebuilt after release has cleared it, so the detector
			// and touchHandler always exist together.
			createGestureDetector();
		}
		
		if (!gestureDetector.onTouchEvent(event)) {
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				handled = touchHandler.onTouchMove(event);
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				if (touchHandler != null)
					handled = touchHandler.onTouchUp(event);
				
				if (activity != null)
					activity.updateTouchSpanItemState();

				// The base class returns false from onCheckIsTextEditor, so the soft keyboard only
				// opens for a caret in subclasses that return true.
				if (onCheckIsTextEditor() && isEnabled() && isFocused()) {
		            Selection sel = getSelection();
		            SelectionRange range = sel.getRange();
		            if (range != null && !range.hasLength()) {
		                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		                InputMethodUtil.showSoftInput(imm, this, 0, null);
		            }
		        }
			} else {
				float x = event.getX();
				float y = event.getY();
				// Events other than move and up that fall outside both the shape bounds and the
				// text bounds are reported as unhandled, so the parent can take them.
				if (!shapeViewBounds.contains(x, y) && !textViewBounds.contains(x, y)) {
					handled = false;	
				}
			}
		}
		
		return handled;
	}
	
	protected void createGestureDetector() {
		touchHandler = new TouchGestureBase(this);
		gestureDetector = new GestureDetector(getContext(), touchHandler);
	}
	
	@Override
	public void onSelectionChanged(Selection selection) {
		// While the touch handler is in a non-zero mode, only the spans and the redraw are
		// updated; otherwise the input attributes are also refreshed from the caret position.
		if (touchHandler != null && touchHandler.getMode() != 0) {
			updateSelectionSpans();
			invalidateView();
		} else {
			super.onSelectionChanged(selection);
			updateInputAttributes();
		}
	}
	
	public int getExtraOffset() {
		return 0;
	}
	

	@Override
	public void release() {
		// The flag is set before anything else, so draws that are still queued paint nothing.
		released = true;
		super.release();
		gestureDetector = null;
		touchHandler = null;
	}
	
	public void setModifiedFlag(byte modifiedFlag) {
	}
	
	@Override
	public final void onRangeChanged(final SelectionRange range) {
		// This is posted to the UI thread because it uses the scroller and view geometry.
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				if(range != null) {
					ShowScrollView sv = getScroller();
					if(sv != null) {
						Rectangle2D.Float rcp = getCharBounds(range.mark, range.markBias, range.markState);
						Rectangle irectp = null, irectq = null;
						if(rcp != null)
							irectp = rcp.getBounds();
						if(irectp != null) {
							
							// The dirty rectangle is the union of the mark and dot character
							// rectangles.
							Rect dirty = new Rect(irectp.x, irectp.y, irectp.x + irectp.width, irectp.y + irectp.height);
							rcp = getCharBounds(range.dot, range.dotBias, range.dotState);
							if(rcp != null)
								irectq = rcp.getBounds();
							if(irectq != null) {
							
								dirty.union(irectq.x, irectq.y, irectq.x + irectq.width, irectq.height + irectq.y);
								// The visible area is inset 50 px on the left and top, and 100 px
								// on the right and bottom beyond the padding and scrollbar. For
								// scrollX 0, width 800, no padding and a 10 px scrollbar, its
								// right edge is 690.
								Rect clipRect = new Rect(sv.getScrollX() + 50, sv.getScrollY() + 50, sv.getScrollX() + sv.getWidth() - sv.getPaddingRight() - sv.getVerticalScrollbarWidth() - 100, sv.getScrollY() + sv.getHeight() -  sv.getPaddingBottom() - 100);
								int adjustment = Math.round(activity.getResources().getDimension(R.dimen.show_edit_text_visibility_adjustment));
								// Because this is false, the adjustment always stays the dimension
								// resource value.
								boolean adjustByCenter = false;
								if (adjustByCenter) {
									adjustment = sv.getWidth() / 2;
								}
								// A target beyond either horizontal edge is pushed further in the
								// same direction by the adjustment, so the scroll overshoots and
								// leaves room past the text.
								if (dirty.left >= clipRect.right) {
									dirty.left += adjustment;
									dirty.right += adjustment;
								} else if (dirty.left <= clipRect.left) {
									dirty.left -= adjustment;
									dirty.right -= adjustment;
								}
								requestRectangleOnScreen(dirty, true);
							}
						}
					}
				}
			}
		});

	}
	
	/** Drops the highlighted (found) text: the selection shrinks to a caret at its start. */
	public final void clearHighlight() {
		if (hasSelection()) {
			SelectionRange range = getSelection().getRange();
			if (range != null) {
				int start = range.getStart();
				// The selection collapses to its start position, with default biases and zero
				// states.
				getSelection().setRange(new SelectionRange(start, BiasType.DEFAULT, start, BiasType.DEFAULT, 0, 0));
			}
		}
	}

	/** Scroll Y that brings the line of the selection's caret to the top of the scroller; 0 without one. */
	public final int getTargetScrollY() {
		if (hasSelection() && getSelection().getRange() != null) {
			SelectionRange range = getSelection().getRange();
			Rectangle2D.Float bounds = getCharBounds(range.dot, range.dotBias, range.dotState);
			if (bounds != null) {
				// The view's top within its parent is added. Negative results become 0; for
				// example, a top of 30 and bounds.y of -50 give -20, which becomes 0.
				return Math.max(0, Math.round(getTop() + bounds.y));
			}
		}
		return 0;
	}

	public final ShowScrollView getScroller() {
		// Looked up by id in the activity on each call; onRangeChanged copes with a null result.
		return (ShowScrollView)activity.findViewById(R.id.show_ui_screen_scroller);
	}
}
