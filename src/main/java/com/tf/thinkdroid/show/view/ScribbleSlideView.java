/*
 * A free-drawing pad for the presentation editor, with a RecognizeView overlay added to the slide
 * frame that reports recognized strokes through onShapePerformed. That method shifts each result
 * by the screen scroller's offsets and passes it to the pad's insert methods. insertShape stores
 * each stroke per slide id in scribbleDoc and turns it into a document shape under a compound undo
 * edit; a tap in erase mode deletes a stroke through the activity. init must run first, since it
 * creates scribbleDoc, the gesture detector and the recognize view that the line-style setters,
 * touch handling and end all use.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.AutoShape;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.view.TouchGestureDetector;
import com.tf.thinkdroid.common.view.TouchGestureListener;
import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.RecognizeCallback;
import com.tf.thinkdroid.recognize.RecognizeTouchListener;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleWriter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.tf.thinkdroid.show.ShowViewController;

public class ScribbleSlideView extends AttachableScribblePad implements RecognizeCallback, RecognizeTouchListener {

	protected RecognizeView recognizeView;

	protected LinearLayout buttonsLayout;

	/**
	 * Holds strokes by slide id in slideShapes, every stroke in insertion order in allShapes, and
	 * the document shape made from each stroke in shapeMap; startFreeDrawMode replaces it and end
	 * nulls both lists.
	 */
	public ScribbleDoc scribbleDoc;

	public ShowActivity activity;

	private TouchGestureDetector gestureDetector;
	private int oldWidth = 0;
	private int oldHeight = 0;

	/**
	 * When true, a single tap deletes the stroke under the finger; toggleEraseMode also turns
	 * drawing mode off when it sets this.
	 */
	public boolean eraseMode = false;

	/**
	 * Non-null only during an erase tap, where getSelectedShape exposes it while
	 * activity.deleteShapeInFreeDraw runs; it is cleared right after.
	 */
	ScribbleShape selectedShape = null;

	/**
	 * Sizes and places recognizeView to match the first child of the screen scroller. onLayout
	 * posts it so it runs after the current layout pass, when the frame's bounds are final;
	 * setDrawingMode posts the same steps inline.
	 */
	private Runnable updateRunnable = new Runnable() {
		@Override
		public final void run() {
			if (recognizeView != null) {
				ShowScrollView mainScroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);
				FrameLayout slideframe  = (FrameLayout) mainScroller.getChildAt(0);

				FrameLayout.LayoutParams recparam = (FrameLayout.LayoutParams) recognizeView.getLayoutParams();
				recparam.width = slideframe.getWidth();
				recparam.height  = slideframe.getHeight();
				
				recparam.leftMargin = slideframe.getLeft();
				recparam.rightMargin = slideframe.getRight();
				recparam.bottomMargin = slideframe.getBottom();
				recparam.topMargin = slideframe.getTop();

				recognizeView.layout(slideframe.getLeft(), slideframe.getTop(), slideframe.getRight(), slideframe.getBottom());
			}
		}
	};

	public ScribbleSlideView(Context c) {
		super(c);
	}

	public ScribbleSlideView(Context c, AttributeSet as) {
		super(c, as);
	}

	public ScribbleSlideView(Context c, AttributeSet as, int defStyle) {
		super(c, as, defStyle);
	}

	// {{ method structure
	// --------------------------------------------------------------------------------------------
	@Override
	public void init(Context c) {
		scribbleDoc = new ScribbleDoc(this);

		// Preferences are loaded before initChildViews because initRecognizeView copies lineWidth,
		// lineCap and lineColor into the recognize view.
		initPreference(c);
		initShapes();
		initGestureListeners(c);
		initChildViews(c);
	}

	@Override
	public void initGestureListeners(Context c) {
		gestureDetector = new TouchGestureDetector(c, new TouchGestureListener() {

			@Override
			public final boolean onSingleTapUp(MotionEvent e) {
				boolean ret = false;
				// A tap outside erase mode, or one that hits no stroke, returns false. A hit
				// deletes the stroke inside a compound edit that is ended and flushed, so the
				// deletion undoes as one step.
				if (eraseMode) {
					selectedShape = findShapeByCoordination(e.getX(), e.getY());
					if (selectedShape != null) {
						ret = true;

						ShowUndoManager manager = activity.getUndoSupport();
						manager.beginCompoundEdit();

						activity.deleteShapeInFreeDraw(false);

						manager.endCompoundEdit();
						manager.flushCompoundEdit();

						selectedShape = null;
					}
				}
				return ret;
			}

			@Override
			public final void onShowPress(MotionEvent e) {
			}

			@Override
			public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public final void onLongPress(MotionEvent e) {
			}

			@Override
			public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// While drawing, fling, scale and double-tap return false here instead of reaching
				// the activity's input handler, so strokes don't scroll or zoom the slide.
				return (isDrawingMode ? false : activity.getInputHandler().onFling(e1, e2, velocityX, velocityY));
			}

			@Override
			public final boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public final void onScaleEnd(ScaleGestureDetector detector) {
				if (!isDrawingMode) {
					activity.getInputHandler().onScaleEnd(detector);
				}
			}

			@Override
			public final boolean onScaleBegin(ScaleGestureDetector detector) {
				return (isDrawingMode ? false : activity.getInputHandler().onScaleBegin(detector));
			}

			@Override
			public final boolean onScale(ScaleGestureDetector detector) {
				return (isDrawingMode ? false : activity.getInputHandler().onScale(detector));
			}
		});
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public final boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public final boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public final boolean onDoubleTap(MotionEvent e) {
				return (isDrawingMode ? false : activity.getInputHandler().onDoubleTap(e));
			}
		});
	}

	@Override
	public void initChildViews(Context c) {
		initRecognizeView(c);
	}

	@Override
	public void initPreference(Context c) {
		// Drawing starts on with a black 5-pixel line at zoom 1, and shape detection follows the
		// stored preference.
		this.isDrawingMode = true;
		this.isUsingDetectShapeEngine = ShowPreferences.getShowDetectShapes(c);
		this.lineColor = Color.BLACK;
		this.lineWidth = 5f;
		this.zoomRatio = 1.0f;
	}


	private void initRecognizeView(Context c) {
		recognizeView = new RecognizeView(c);
		FrameLayout.LayoutParams recognizeLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The context must be a ShowActivity, since the cast here fails otherwise; the overlay is
		// added to the slide frame at full parent size.
		activity = (ShowActivity) getContext();
		FrameLayout slideScreen = (FrameLayout) activity.findViewById(R.id.show_ui_slide);
		slideScreen.addView(recognizeView, recognizeLayout);

		recognizeView.setEnableOutline(false);
		recognizeView.setRecognizeListener(this);
		recognizeView.setRecognizeTouchListener(this);
		recognizeView.setRecognizeViewType(Constants.RecognizeType.RECOG_SHAPE);
		recognizeView.lineWidth = lineWidth;
		recognizeView.lineCap = lineCap;
		recognizeView.lineColor = lineColor;

		recognizeView.updatePaint();
		// With shape detection switched off, the recognize view is told not to recognize, so
		// strokes are not classified.
		recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);

	}

	// --------------------------------------------------------------------------------------------
	// }} method structure

	// {{ the main methods
	// --------------------------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas) {
		SlideView slideView = activity.getActiveSlideView();
		// Nothing is drawn while there is no active slide view, or while that view is animating.
		if (slideView != null) {
			Animation anime = slideView.getAnimation();
			// 애니메이션의 경우에는 애니메이션 종료후에 draw되도록 한다.
			if (anime == null) {
				super.onDraw(canvas);
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	// }}

	// {{ override methods
	// --------------------------------------------------------------------------------------------
	@Override
	public void setLineColor(int color) {
		super.setLineColor(color);
		recognizeView.lineColor = color;
		// The alpha is copied separately from the color, so a translucent color keeps its
		// transparency in the overlay's paint.
		recognizeView.lineAlpha = Color.alpha(color);
		recognizeView.updatePaint();
	}

	@Override
	public void setLineWidth(float width) {
		super.setLineWidth(width);
		recognizeView.lineWidth = width;
		recognizeView.updatePaint();
	}

	@Override
	public void setLineCap(Paint.Cap lineCap) {
		super.setLineCap(lineCap);
		recognizeView.lineCap = lineCap;
		recognizeView.updatePaint();
	}

	// --------------------------------------------------------------------------------------------
	// }}

	// {{ the public methods
	// --------------------------------------------------------------------------------------------
	@Override
	public void startFreeDrawMode() {
		super.startFreeDrawMode();
		// Each session gets a new ScribbleDoc, so strokes from an earlier session are not carried
		// over; the recognize view is built only if it is missing.
		scribbleDoc = new ScribbleDoc(this);
		if (recognizeView == null) {
			initRecognizeView(activity);
		}

		// The note handler is hidden only outside tablet mode, and end shows it again under the
		// same test.
		if(!activity.isTabletMode()){
			View notehandler = activity.findViewById(R.id.show_ui_note_handler);
			if (notehandler != null) {
				notehandler.setVisibility(View.GONE);
			}
		}
		activity.startFreeDrawMode();
	}


	@Override
	public void end() {
		eraseMode = false;
		activity.getModeHandler().setMode(ShowViewController.MODE_NORMAL);
		// For each stroke, the loop finds the slide id whose list holds it (-1 if none) and
		// refreshes that slide's thumbnail only when the id differs from the previous stroke's.
		// For example, strokes on slides 4, 4, 7, 4 refresh 4, 7, 4.
		int prev_slidenum = -1;

		int length = scribbleDoc == null ? 0 : scribbleDoc.allShapes.size();
		for (int i = 0; i < length; i++) {
			ScribbleShape shape = scribbleDoc.allShapes.get(i);

			if (shape != null) {
				// find the slide whose shape list holds this shape
				int slidenum = -1;
				Iterator slideIds = scribbleDoc.slideShapes.keySet().iterator();
				search:
				while (slideIds.hasNext()) {
					Integer slideId = (Integer) slideIds.next();
					Iterator slideShapes = ((ArrayList) scribbleDoc.slideShapes.get(slideId)).iterator();
					while (slideShapes.hasNext()) {
						if (((ScribbleShape) slideShapes.next()).equals(shape)) {
							slidenum = slideId;
							break search;
						}
					}
				}

				if (prev_slidenum != slidenum) {
					prev_slidenum = slidenum;
					activity.getViewProvider().refreshSlideThumbnail(slidenum);
				}
			}
		}

		// The lists are cleared and then nulled, so onSizeChanged skips scaling afterward, and
		// inserting again needs the new ScribbleDoc that startFreeDrawMode creates.
		if (scribbleDoc != null) {
			if (scribbleDoc.slideShapes != null) {
				scribbleDoc.slideShapes.clear();
				scribbleDoc.slideShapes = null;
			}
			if (scribbleDoc.allShapes != null) {
				scribbleDoc.allShapes.clear();
				scribbleDoc.allShapes = null;
			}
		}

		if (shapes != null) {
			shapes.clear();
		}

		// recognizeView is dereferenced without a null check, so end requires the overlay to have
		// been built.
		recognizeView.setVisibility(View.GONE);

		if(!activity.isTabletMode()){
			View notehandler = activity.findViewById(R.id.show_ui_note_handler);
			if (notehandler != null) {
				notehandler.setVisibility(View.VISIBLE);
			}
		}		

		activity.endFreeDrawMode();
	}

	/**
	 * Serialises the stroke with ScribbleWriter into a string, builds a document shape from it
	 * inside group, and wraps the building in a compound edit so it undoes as one step. If writing
	 * throws IOException, the trace is printed and whatever shapeGroup holds is returned.
	 */
	private IShape createShape(Cluster group, ScribbleShape scribbleShape, float orgZoom) {
		IShape shapeGroup = null;
		try {
			ShowUndoManager manager = activity.getUndoSupport();
			manager.beginCompoundEdit();

			int type = scribbleShape.arrowType;

			StringBuilder sb = new StringBuilder(1024);
			// scale comes from the inverse of the view zoom through ShowUtils.scaleDown and is
			// used both to write the stroke and to size ellipse bounds; the point conversion uses
			// RATIO_PX2PT / orgZoom.
			float invertedZoomRatio = 1 / orgZoom;
			float scale = ShowUtils.scaleDown(invertedZoomRatio);

			ScribbleWriter.writeShape(sb, scribbleShape, getWidth(), getHeight(), scale);

			boolean hasLineEnds = scribbleShape.hasLineEnds;
			// Maps the pad's cap to the line format's cap style: ROUND gives 0, SQUARE gives 1,
			// and any other cap gives 2.
			int cap = (lineCap == Paint.Cap.ROUND ? 0 : (lineCap == Paint.Cap.SQUARE ? 1 : 2));

			LineFormat lineFormat = new LineFormat();
			lineFormat.setIntProperty(LineFormat.capStyleKey, cap);

			// Strokes that are not type 20 and have no line ends take this branch; every other
			// stroke is built as type 20 below.
			if (type != 20 && !hasLineEnds) {
				if (type == 3) {
					RectF sScribbleBound = scribbleShape.bounds;
					RectangularBounds bounds = null;
					if (sScribbleBound != null) {
						Rectangle sOneBound = new Rectangle();

						// Bounds are scaled, then truncated toward zero; a left edge of 100.7 at
						// scale 0.5 becomes 50.
						sOneBound.x = (int) (sScribbleBound.left * scale);
						sOneBound.y = (int) (sScribbleBound.top * scale);
						sOneBound.width = (int) (sScribbleBound.width() * scale);
						sOneBound.height = (int) (sScribbleBound.height() * scale);

						bounds = new RectangularBounds(sOneBound);
					}
					float zoom = RATIO_PX2PT / orgZoom;

					shapeGroup = ShapeUtils.createShapeGroup(group, sb.toString(), bounds, zoom, type);
					((AutoShape) shapeGroup).setPath(ShapePath.ellipse);
					shapeGroup.setRotation(scribbleShape.phase);
				} else {
					float zoom = RATIO_PX2PT / orgZoom;
					shapeGroup = ShapeUtils.createShapeGroup(group, sb.toString(), null, zoom, type);
					shapeGroup.setContainer(group);
				}
			} else {
				// straight lines and arrows are always created as type 20
				float zoom = RATIO_PX2PT / orgZoom;
				shapeGroup = ShapeUtils.createShapeGroup(group, sb.toString(), null, zoom, 20);

				// A mirrored line is flipped horizontally, rotated by -180 and given the line
				// path.
				if (scribbleShape.mirrored) {
					shapeGroup.setFlipH(true);
					shapeGroup.setRotation(-180);
					((AutoShape) shapeGroup).setPath(ShapePath.line);
				}

				// Type 5 gets its arrowhead at the start of the line; every other type with line
				// ends gets it at the end.
				if (hasLineEnds) {
					if (type == 5) {
						lineFormat.setBeginArrowType(1);
					} else {
						lineFormat.setEndArrowType(1);
					}
				}

				// The fill format is removed on this branch, so lines and arrows carry no fill.
				shapeGroup.remove(IShape.FILL_FORMAT);
			}

			shapeGroup.setLineFormat(lineFormat);

			manager.endCompoundEdit();
			manager.flushCompoundEdit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shapeGroup;
	}

	@Override
	public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
		int slideID = activity.getActiveSlide().slideId;

		activity.updateUIInFreeDraw(slideID);
	}

	@Override
	public void insertShape(ScribbleShape sbShape) {
		// Takes the current slide's id and navigates to that slide's index if core.currentSlide
		// differs. The stroke is then recorded in both the per-slide and the full list.
		int slideID = activity.getCore().getCurrentSlide().slideId;

		sbShape.strokeWidth = lineWidth;
		SlideController core = activity.getCore();
		ShowDoc showDoc = core.getDocumentHolder().session.document;

		int currentSlideIdx = showDoc.getSlideIndex(showDoc.getSlideById(slideID));
		if(core.currentSlide != currentSlideIdx) {
			core.goToSlide(currentSlideIdx);
		}

		scribbleDoc.getSlideShapes(slideID).add(sbShape);
		scribbleDoc.allShapes.add(sbShape);

		if(activity.getCore().getCurrentSlide().slideId == slideID){
			// The pad's visible strokes are swapped for this slide's list only when the current
			// slide still has the id the stroke was recorded under.
			setShapes(scribbleDoc.getSlideShapes(slideID));
		}

		activity.updateUIInFreeDraw(slideID);
		core  = activity.getCore();
		showDoc = core.getDocumentHolder().session.document;

        float zoom = activity.getViewHandler().getZoom();
		// The shape is built at the view's current zoom. shapeMap links it to the stroke so
		// removeShape can find the document shape from the stroke.
		IShape shape = createShape(showDoc.getSlideById(slideID), sbShape, zoom);
		if (shape != null) {
			shape.setOuterShadowFormat(null);
			scribbleDoc.shapeMap.put(sbShape, shape);

			activity.getCore().getDocumentHolder().addShape(shape, 4);
		}
	}


	@Override
	public void removeShape(ScribbleShape sbShape) {
		shapes.remove(sbShape);

		// Works on the active slide rather than the current one, and navigates to it first when
		// the controller's current index differs.
		Slide slide = activity.getActiveSlide();
		int thisIsReallySlideID = slide.slideId;
		SlideController core = activity.getCore();
		ShowDoc showDoc = core.getDocumentHolder().session.document;

		int slideIndex = showDoc.getSlideIndex(showDoc.getSlideById(thisIsReallySlideID));

		boolean isNeedRedo = (core.currentSlide != slideIndex);

		if (isNeedRedo) {
			core.goToSlide(slideIndex);
		}


		// The document shape is removed only when shapeMap holds one for this stroke; the stroke
		// is then dropped from the slide's list and the full list.
		IShape shape = scribbleDoc.shapeMap.get(sbShape);
		if (shape != null) {
			slide.removeShape(shape);
		}

		ArrayList<ScribbleShape> arShapes = scribbleDoc.getSlideShapes(thisIsReallySlideID);

		if (arShapes != null) {
			arShapes.remove(sbShape);
		}

		scribbleDoc.allShapes.remove(sbShape);
	}

	// --------------------------------------------------------------------------------------------
	// }}

	// {{ the event handling methods (override methods)
	// --------------------------------------------------------------------------------------------
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Posting defers the overlay relayout until this layout pass ends.
		getHandler().post(updateRunnable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// oldWidth and oldHeight start at 0 and are updated on every call, so the first size
		// change after construction only records the size.
		int oW = oldWidth;
		int oH = oldHeight;

		// A 1x1 size is skipped. An old size of 0 is skipped too, since the division would give an
		// infinite or NaN scale. For example, going from 400x300 to 800x600 doubles every stroke.
		if (w != 1 && h != 1 && oW != 0 && oH != 0 && scribbleDoc.allShapes != null) {
			// scale the existing strokes from the old view size to the new one
			ScribbleDoc doc = scribbleDoc;
			RectF oldRect = new RectF(0, 0, oW, oH);
			RectF newRect = new RectF(0, 0, w, h);
			float dx = newRect.left - oldRect.left;
			float dy = newRect.top - oldRect.top;
			float scaleX = newRect.width() / oldRect.width();
			float scaleY = newRect.height() / oldRect.height();
			Matrix matrix = new Matrix();
			// With both rectangles anchored at the origin, the two translations are zero, so the
			// matrix is a pure scale by w / oW and h / oH.
			matrix.postTranslate(-oldRect.left, -oldRect.top);
			matrix.postScale(scaleX, scaleY);
			matrix.postTranslate(oldRect.left + dx, oldRect.top + dy);
			for (ScribbleShape shape : doc.allShapes) {
				shape.transform(matrix);
			}
		}

		// Update old one.
		oldWidth = w;
		oldHeight = h;

		if(recognizeView != null) {
			recognizeView.lineWidth = lineWidth;
			recognizeView.updatePaint();
		}
	}

	/**
	 * Seeds the size that the next onSizeChanged scales from; passing 0 for either dimension skips
	 * the scaling on that call.
	 */
	public void setOldScribbleViewSize(int width, int height) {
		oldWidth = width;
		oldHeight = height;
	}

	// --------------------------------------------------------------------------------------------
	// }}

	// {{ RecognizeCallback
	// --------------------------------------------------------------------------------------------

	@Override
	public void onGesturePerformed(String name, List action, Constants.GestureType gestureType, PointF sPointF, PointF ePointF, int keyPressed, ArrayList recognizedPt) {
	}


	/**
	 * Handwritten text isn't taken: the slide's pad keeps strokes and shapes (as the word
	 * processor's pad does).
	 */
	@Override
	public void onRecognizePerformed(String subtype, List strokes) {
	}

	@Override
	public void onShapePerformed(String name, List points, Constants._ShapeType shapeType, PointF centerPoint,
								 float shapeWidth, float shapeHeight, RectF orgRectf, float rotation, Path orgPath, int shapeCount, ArrayList orgPt) {

		float width = 0;
		float height = 0;
		// The scroller's scroll offsets are stored in width and height and added to every result
		// below; a point at y 40 with scrollY 250 ends at y 290.
		ShowScrollView  mainScroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);

		if(mainScroller != null) {
			width = mainScroller.getScrollX();
			height = mainScroller.getScrollY();
		}


		// recPath is the recognize view's own trace object, so transforming it changes the
		// overlay's trace; it is reset at the end of this method.
		Path recPath = recognizeView.trace;
		// An unrecognized stroke is inserted as the raw traced path. An ellipse is inserted from
		// its own path and bounding rectangle with type 3 and its rotation. Other shapes pass
		// their shifted points, with line and arrow taking the line inserts.
		if (shapeType == Constants._ShapeType.S_UNKNOWN) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(width, height);
			recPath.transform(matrix);
			insertPath(recPath, recognizeView.paint);
		} else if (shapeType == Constants._ShapeType.S_ELLIPSE) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(width, height);
			orgPath.transform(matrix);
			RectF newRect = new RectF(orgRectf);
			newRect.left += width;
			newRect.right += width;
			newRect.top += height;
			newRect.bottom += height;
			insertPath(orgPath, recognizeView.paint, 3, rotation, newRect);
		} else {
			ArrayList<PointF> newPt = new ArrayList<PointF>();
			for(int i=0; i<orgPt.size(); i++){
				PointF tmp = (PointF) orgPt.get(i);
				newPt.add(new PointF(tmp.x+width, tmp.y+height));
			}
			if (shapeType == Constants._ShapeType.S_ARROW) {
				insertLinePoints(newPt, true);
			} else if (shapeType == Constants._ShapeType.S_LINE) {
				insertLinePoints(newPt, false);
			} else if (shapeType == Constants._ShapeType.S_CIRCLE) {
				insertPoints(newPt, 3);
			} else if (shapeType == Constants._ShapeType.S_RECTANGLE) {
				insertPoints(newPt, 1);
			} else if (shapeType == Constants._ShapeType.S_TRIANGLE) {
				insertPoints(newPt, true);
			} else {
				insertPoints(newPt);
			}
		}

		int size = shapes.size();
		// The activity's UI is updated and the pad redrawn only when the pad holds at least one
		// stroke after insertion.
		if (size > 0) {
			updateUndoRedoAfterAddShape((ScribbleShape) shapes.get(size - 1));
			invalidate();
		}

		recPath.reset();
		recognizeView.invalidate();
	}

	// --------------------------------------------------------------------------------------------
	// }}

	// {{ event handling methods & others
	// --------------------------------------------------------------------------------------------
	// Re-reads the shape detection preference and applies it to the recognize view.
	public final void updateDetectMode() {
		boolean toggledDetectMode = ShowPreferences.getShowDetectShapes(getContext());

		// The recognize view is reconfigured only when the stored preference differs from the
		// cached flag.
		if (toggledDetectMode != isUsingDetectShapeEngine) {
			isUsingDetectShapeEngine = toggledDetectMode;
			recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
		}
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		// Every touch on the pad goes to the gesture detector, whose result is returned as is.
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * @return selectedShape(can be null or recently selected shape)
	 */
	@Override
	public ScribbleShape getSelectedShape(){
		return selectedShape;
	}

	public void setToggleDetectMode(boolean preference) {
		ShowPreferences.setShowDetectShapes(getContext(), preference);

		updateDetectMode();
	}

	// --------------------------------------------------------------------------------------------
	// }} event handling methods & others

	@Override
	public void setDrawingMode(boolean isDrawingMode) {
		super.setDrawingMode(isDrawingMode);
		if (recognizeView != null) {
			// The overlay's visibility follows drawing mode. Turning drawing on also posts the
			// same overlay relayout that updateRunnable performs, on the activity's handler.
			recognizeView.setVisibility(isDrawingMode ? View.VISIBLE : View.GONE);

			if(isDrawingMode){
				activity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (recognizeView != null) {
							ShowScrollView mainScroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);
							FrameLayout slideframe  = (FrameLayout) mainScroller.getChildAt(0);

							FrameLayout.LayoutParams recparam = (FrameLayout.LayoutParams) recognizeView.getLayoutParams();
							recparam.width = slideframe.getWidth();
							recparam.height  = slideframe.getHeight();

							recparam.leftMargin = slideframe.getLeft();
							recparam.rightMargin = slideframe.getRight();
							recparam.bottomMargin = slideframe.getBottom();
							recparam.topMargin = slideframe.getTop();


							recognizeView.layout(slideframe.getLeft(), slideframe.getTop(), slideframe.getRight(), slideframe.getBottom());
						}
					}
				});
			}
		}
	}

	public final boolean toggleEraseMode() {
		eraseMode = !eraseMode;

		// Turning erase on also turns drawing off; turning it off leaves drawing mode as it is.
		if (eraseMode) {
			setDrawingMode(false);
		}

		return eraseMode;
	}



	public void setScribbleDoc(ScribbleDoc doc) {
		scribbleDoc = doc;
	}

	public void setButtonsLinearLayout(LinearLayout buttonLayout) {
		buttonsLayout = buttonLayout;
	}

	@Override
	public boolean onScroll(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(MotionEvent e) {

		// Outside drawing mode every touch returns true. In drawing mode the paint is refreshed on
		// each touch, and a null buttonsLayout makes the result false.
		boolean result = true;

		if (isDrawingMode) {
			recognizeView.updatePaint();
			// in drawing mode a touch counts only inside the buttons layout
			if (buttonsLayout == null ||
					!(buttonsLayout.getLeft() <= e.getX() &&
							e.getX() <= buttonsLayout.getRight() &&
							buttonsLayout.getTop() <= e.getY() &&
							e.getY() <= buttonsLayout.getBottom())) {
				result = false;

			}
		}
		return result;
	}
}
