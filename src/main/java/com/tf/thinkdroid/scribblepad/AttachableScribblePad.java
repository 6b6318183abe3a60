/*
 * Drawing surface that turns finger drags into freehand strokes and keeps them as an ordered shape
 * list, topmost last, with a tracker view for selecting a shape. The init method must run before
 * use, since it creates the list, the gesture detector and the tracker; end tears all of them down
 * again. A drag builds the in-progress pen stroke in onScroll, onDraw paints the list and then the
 * pen, and ACTION_UP in onTouchEvent commits the pen to the list and hands it to the subclass
 * undo/redo hook. Hit testing favours the newest shapes and gives thin shapes a 30-pixel touch
 * margin.
 */
package com.tf.thinkdroid.scribblepad;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.common.widget.track.TrackerView;

import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class AttachableScribblePad extends FrameLayout implements LineStyleable, ShapeContainer {

	// 픽셀을 포인트로 환산하는 비율.
	protected final float RATIO_PX2PT = 72f / AppDisplayConfig.dpi;

	// 도형 선택 시 터치 좌표로부터 허용하는 거리
	public final int DISTANCE_LIMIT = 30;
	public final int DISTANCE_MARGIN = 1;

	// //////////////////////////////////////////////////////////////////////////
	// 프로퍼티
	// //////////////////////////////////////////////////////////////////////////
	public boolean isDrawingMode = true;
	protected boolean isUsingDetectShapeEngine = false;
	protected GestureDetector gesture;

	protected int lineColor = Color.BLACK;
	protected float lineWidth = 5;
	protected Cap lineCap = Cap.ROUND;

	// //////////////////////////////////////////////////////////////////////////
	// 멤버필드
	// //////////////////////////////////////////////////////////////////////////
	protected ScribbleShape pen;
	public ArrayList shapes;
	protected HandleTracker tracker;

	/**
	 * Passed to every committed shape's drawShape in onDraw; initPreference resets it to 1.
	 */
	protected float zoomRatio; // 줌을 반영하기 위해서.


	// //////////////////////////////////////////////////////////////////////////
	// 구현 LineStyleable
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public int getLineColor() {
		return lineColor;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	@Override
	public Cap getCap() {
		return lineCap;
	}


	@Override
	public void setLineColor(int color) {
		lineColor = color;
	}


	@Override
	public void setLineWidth(float width) {
		lineWidth = width;
	}


	@Override
	public void setLineCap(Cap cap) {
		lineCap = cap;
	}

	public AttachableScribblePad(Context context) {
		super(context);
	}

	public AttachableScribblePad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttachableScribblePad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * 설정, 도형 목록, 제스처 리스너, 자식 뷰를 초기화한다.
	 * 
	 * @param context
	 */
	public void init(Context context) {
		initPreference(context);
		initShapes();
		initGestureListeners(context);
		initChildViews(context);
	}

	public void initChildViews(Context context) { // @formatter:off
		initTrackerView (context);
	} // @formatter:on

	protected void initTrackerView(Context context) {
		TrackerView trackView = new TrackerView(context);
		trackView.setTracker(initTracker(context));
		// The tracker view becomes a child of this layout, so the removeAllViews call in end also
		// detaches it.
		addView(trackView);
	}

	/**
	 * Resets mode flags, colour and zoom, but keeps the current line width and cap.
	 */
	public void initPreference(Context context) {
		isDrawingMode = true;
		isUsingDetectShapeEngine = false;
		lineColor = Color.BLACK;
		zoomRatio = 1f;
	}


	public void initShapes() {
		shapes = new ArrayList();
	}


	protected HandleTracker initTracker(Context context) {
		tracker = new HandleTracker(context, new ScribbleTrackerAdapter(this)); // @formatter:off
		return tracker;																						 // @formatter:on
	}


	public void initGestureListeners(Context context) {
		gesture = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public final boolean onSingleTapUp(MotionEvent e) {
				Log.w("gesture", "onSingleTapUp");
				return false;
			}


			@Override
			public final void onShowPress(MotionEvent e) {

			}


			@Override
			public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				final long start = System.currentTimeMillis(); // 코드 성능 확인
				Log.d("freedraw", "freedraw onScroll start : " + (System.currentTimeMillis() - start));
				Log.w("gesture", "onScroll");
				// In freehand mode the first scroll of a drag opens a new stroke at the down
				// position e1, and every scroll then extends it to e2; pen stays non-null until
				// ACTION_UP commits it.
				if (!isUsingDetectShapeEngine) {
					if (pen == null) { // freedraw
						// 새 획의 시작이라면...
						pen = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
						pen.strokeCap = lineCap;
						pen.moveTo(e1.getX(), e1.getY());
						// Starting a stroke drops any current selection, so the selection handles
						// do not stay visible while drawing.
						tracker.resetTracker();
					}

					if (pen != null) {
						// 진행 중인 획에 선을 이어준다.
						pen.lineTo(e2.getX(), e2.getY());
						invalidate();
					}
				}
				else {
					// In shape-detection mode no stroke is built; the only effect is to drop the
					// selection.
					if (tracker.getTarget() != null) tracker.resetTracker();
				}
				Log.d("freedraw", "freedraw onScroll end : " + (System.currentTimeMillis() - start));
				return false;
			}


			@Override
			public final void onLongPress(MotionEvent e) {
				Log.w("gesture", "onLongPress");
			}


			@Override
			public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				Log.w("gesture", "onFling");
				return false;
			}


			@Override
			public final boolean onDown(MotionEvent e) {
				Log.w("gesture", "onDown");
				return false;
			}
		});

		gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public final boolean onSingleTapConfirmed(MotionEvent e) {
				Log.w("gesture", "onSingleTapConfirmed");
				return false;
			}


			@Override
			public final boolean onDoubleTapEvent(MotionEvent e) {
				Log.w("gesture", "onDoubleTapEvent");
				return false;
			}


			@Override
			public final boolean onDoubleTap(MotionEvent e) {
				Log.w("gesture", "onDoubleTap");
				// A double tap leaves the pad: end() nulls the detector, tracker and shapes, so
				// startFreeDrawMode (which re-runs init) is needed before drawing again.
				finishActionMode();
				end();
				return true;
			}
		});
	}

	public void finishActionMode() {}

	public void startFreeDrawMode() {
		init(getContext());
		setVisibility(View.VISIBLE);
	}

	public void setDrawingMode(boolean draw) {
		isDrawingMode = draw;
	}

	public boolean isDrawingMode() {
		return isDrawingMode;
	}


	// //////////////////////////////////////////////////////////////////////////
	// Override
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public void onDraw(Canvas canvas) {
		long start = System.currentTimeMillis(); // 코드 성능 확인
		Log.d("freedraw", "freedraw onDraw start : " + (System.currentTimeMillis() - start));
		// Committed shapes are drawn first and the live pen last, so the stroke being drawn always
		// appears above them.
		super.onDraw(canvas);
		canvas.save();

		// draw shapes..
		if (shapes != null && shapes.size() != 0) { // 모든 도형을 그린다.

			for (ScribbleShape shape : (ArrayList<ScribbleShape>) shapes) {
				shape.drawShape(canvas, null, zoomRatio);
			}
		}

		// 지금 그리고 있는 펜을 그리자.
		if (pen != null) {
			pen.draw(canvas);
		}

		canvas.restore();
		Log.d("freedraw", "freedraw onDraw end : " + (System.currentTimeMillis() - start));
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside drawing mode nothing is handled and false is returned, so touches pass on to
		// other views.
		if (isDrawingMode) {
			final long start = System.currentTimeMillis(); // 코드 성능 확인
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Log.d("freedraw", "freedraw ACTION_UP start : " + (System.currentTimeMillis() - start));
					Log.w("gesture", "MotionEvent.ACTION_UP");
					// ACTION_UP is handled before the detector sees the event, so the finished
					// stroke is stored, passed to the undo/redo hook, and pen cleared so the next
					// drag starts a new stroke.
					if (pen != null) {
						Log.d("freedraw", "freedraw insertShape start : " + (System.currentTimeMillis() - start));
						insertShape(pen);
						Log.d("freedraw", "freedraw insertShape end : " + (System.currentTimeMillis() - start));
						updateUndoRedoAfterAddShape(pen);
						invalidate();
						pen = null;
					}
					Log.d("freedraw", "freedraw ACTION_UP end : " + (System.currentTimeMillis() - start));
					break;
			}

			Log.d("freedraw", "freedraw default start : " + (System.currentTimeMillis() - start));
			if (gesture != null) gesture.onTouchEvent(event);
			Log.d("freedraw", "freedraw default end : " + (System.currentTimeMillis() - start));

		}
		return isDrawingMode;
	}

	/**
	 * Returns null rather than an empty array when there are no shapes, so callers must check for
	 * null.
	 */
	public ScribbleShape[] getShapes() { // @formatter:off
		int size = shapes.size();
		ScribbleShape[] result = null;
		
		if(size > 0) {
			result = new ScribbleShape[size];
			shapes.toArray(result);
		}
		return result;
	} // @formatter:on

	@Override
	public ScribbleShape findShapeByCoordination(float x, float y) { // @formatter:off
		if(shapes == null || shapes.size() == 0)
			return null;
		else {
			int shapeSize = shapes.size();
			
			if(shapeSize > 0) {
				RectF boundRect = new RectF();
				ScribbleShape shape = null;
				// 가로나 세로로 얇은 도형 중 터치 좌표에 가장 가까운 것
				PadState answer = null;
				
				// Walks from the last-inserted shape down, so the one drawn on top is tested
				// first.
				int i = shapeSize - 1;
				while(true) {
					if(i < 0) {
						shape = null;
						break;
					}
					shape = (ScribbleShape) shapes.get(i);
					shape.computeBounds(boundRect, true);
					// A shape whose bounds contain the point stops the search, though a thin-shape
					// candidate already found above it still wins after the loop.
					if(boundRect.contains(x, y)) {
						break;
					}
					// Shapes narrower than 30 pixels count as a hit when y falls in their grown
					// bounds and x is under 30 pixels from their left edge; the closest such shape
					// is kept. Example: bounds left 100, right 110 and touch x 120 give weight 20,
					// a candidate.
					if(Math.abs(boundRect.left - boundRect.right) < 30f) {
						RectF tempRect = shapeBoundByCoordination(boundRect);
						if(tempRect.contains(boundRect.left, y)) {
							float weight = Math.abs(x-boundRect.left);
							if(weight < 30f) {
								if(answer != null) {
									if(weight < answer.weight) {
										answer.index = i;
										answer.weight = weight;
									}
								} else {
									answer = new PadState(this);
									answer.index = i;
									answer.weight = weight;
								}
							}
						}
						
					} else if(Math.abs(boundRect.top - boundRect.bottom) < 30f) {
						RectF tempRect = shapeBoundByCoordination(boundRect);
						if(tempRect.contains(x, boundRect.top)) {
							float weight = Math.abs(y-boundRect.top);
							if(weight < 30f) {
								if(answer != null) {
									if(weight < answer.weight) {
										answer.index = i;
										answer.weight = weight;
									}
								} else {
									answer = new PadState(this);
									answer.index = i;
									answer.weight = weight;
								}
							}
						}
					}
					i--;
				}

				// A thin-shape candidate replaces whatever the loop stopped on; with no candidate
				// and no containing shape, shape is null.
				if(answer != null) {
					shape = (ScribbleShape) shapes.get(answer.index);
				}
				return shape;
			}
		}
		return null;
	} // @formatter:on

	/**
	 * Returns a copy, grown by DISTANCE_LIMIT on every side only when either dimension is under
	 * that limit, with left and top clamped at 0. Example: (10, 50, 15, 200) has width 5, giving
	 * (0, 20, 45, 230).
	 */
	public RectF shapeBoundByCoordination(RectF boundRect) {
		RectF rect = new RectF(boundRect.left, boundRect.top, boundRect.right, boundRect.bottom);
		if(Math.abs(boundRect.top - boundRect.bottom) < DISTANCE_LIMIT || Math.abs(boundRect.left - boundRect.right) < DISTANCE_LIMIT) {
			if((rect.left-DISTANCE_LIMIT) > 0) rect.left = rect.left-DISTANCE_LIMIT;
			else rect.left = 0;
			rect.right = rect.right + DISTANCE_LIMIT;
			if((rect.top-DISTANCE_LIMIT) > 0) rect.top = rect.top - DISTANCE_LIMIT;
			else rect.top = 0;
			rect.bottom = rect.bottom + DISTANCE_LIMIT;
		}
		return rect;
	}
	

	/** 좌표가 영역 안에 있거나, 한 축 방향으로 허용 거리 안에 있는지 확인한다. */
	public boolean shapeCheck(Rectangle bound, float cx, float cy) { // @formatter:off
		boolean result = true;
		// A zero-width or zero-height java.awt.Rectangle contains no point, so the matching
		// dimension is bumped to 1 before testing; this changes the caller's rectangle.
		if( bound.contains(cx, cy) )	result = true;
		else if( bound.width == 0 ) {
			bound.width++;					
			if ( bound.contains(bound.x, cy) ) 
				result = Math.abs(cx - bound.x) < 30 ? true : false;
			else												
				result = false;
		}
		else if( bound.height == 0) {
			bound.height++;
			if ( bound.contains(cx, bound.y) ) 
				result = Math.abs(cy - bound.y) < 30 ? true : false;
			else					
				result = false;
		}
		else
			result = false;

		return result;
	} // @formatter:on


	/**
	 * Clears the selection as well, since the removed shape may have been the tracker's target.
	 */
	public void removeShape(ScribbleShape go) {
		shapes.remove(go);
		clearTracker();
	}


	public void insertShape(ScribbleShape go) {
		shapes.add(go);
	}


	/**
	 * Leaves shapes null, so initShapes or setShapes must run before any insert or getShapes call.
	 */
	public void clearShapes() {
		shapes.clear();
		shapes = null;
	}


	public void setShapes(ArrayList go) {
		shapes = go;
	}


	public ScribbleShape getSelectedShape() { // @formatter:off
		return (ScribbleShape) tracker.getTarget();
	} // @formatter:on

	public void clearTracker() {
		tracker.setTarget(null);
	}

	public void setTarget(ScribbleShape shape) {
		tracker.setTarget(shape);
	}

	public void updateTracker(ScribbleShape shape) {
		tracker.updateTracker(shape);
	}


	public void insertPoints(ArrayList points) { // @formatter:off
		ScribbleShape pointList = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
		pointList.setPoints(points);
		insertShape(pointList);
	} // @formatter:on

	public void insertPath(Path path) { // @formatter:off
		ScribbleShape go = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
		go.setPath(path);
		insertShape(go);
	} // @formatter:on

	public void insertPath(Path path, boolean isClosed) { // @formatter:off
		ScribbleShape go = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
		go.setPath(path);
		if(isClosed)
			go.close();
		insertShape(go);
	} // @formatter:on

	public void insertPath(Path path, Paint paint) { // @formatter:off
		// Only this overload and insertLinePoints copy the current line cap; the others keep the
		// shape's own default.
		ScribbleShape go = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, 0, paint);
		go.strokeCap = lineCap;
		go.setPath(path);
		insertShape(go);
	} // @formatter:on

	public void insertPath(Path path, Paint paint, int type, float phase, RectF pathBound) { // @formatter:off
		ScribbleShape go = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, type, paint);
		go.setPath(path);
		go.phase = phase;
		go.bounds = pathBound;
		insertShape(go);
	} // @formatter:on

	/**
	 * This overload always closes the outline, whatever the type.
	 */
	public void insertPoints(ArrayList points, int type) { // @formatter:off
		ScribbleShape pointList = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, type);
		pointList.setPoints(points);
		pointList.close();
		insertShape(pointList);
	} // @formatter:on

	public void insertPoints(ArrayList points, boolean isClose) { // @formatter:off
		ScribbleShape pointList = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
		pointList.setPoints(points);
		if(isClose)
			pointList.close();
		insertShape(pointList);
	} // @formatter:on

	public void insertLinePoints(ArrayList points, boolean isPolyline) { // @formatter:off
		ScribbleShape pointList = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, 20);
		pointList.strokeCap = lineCap;
		pointList.setPolyline(points, isPolyline);
		insertShape(pointList);
	} // @formatter:on

	/**
	 * Passes the most recently inserted shape to the undo/redo hook; does nothing when the list is
	 * empty.
	 */
	public void updateTrackerLastShape() { // @formatter:off
		int size = shapes.size();
		if(size > 0) {
			ScribbleShape shape = (ScribbleShape) shapes.get(size-1);
			updateUndoRedoAfterAddShape(shape);
		}
	} // @formatter:on
	/**
	 * Called by subclasses to record a newly added shape; onTouchEvent calls it for every
	 * committed stroke.
	 */
	public abstract void updateUndoRedoAfterAddShape(ScribbleShape shape);

	/**
	 * Restores the starting state and drops the detector, tracker, pen and shapes together with
	 * the child views; later touches do nothing because gesture is null.
	 */
	public void end() {
		isDrawingMode = true;
		isUsingDetectShapeEngine = false;
		lineColor = Color.BLACK;
		gesture = null;
		tracker = null;
		pen = null;
		if (shapes != null) {
			shapes.clear();
			shapes = null;
		}
		removeAllViews();
	}
}
