/*
 * Takes pen strokes over a scribble pad, draws them as they are made and feeds their timed points
 * into a RecognizeEngine, which reports results to the callback set with setRecognizeListener.
 * onTouchEvent routes each event in turn to the touch listener, the double-tap detector and a
 * multi-finger check, and only then to stroke drawing, so an earlier stage can cancel a stroke.
 * Points go into the view's trace and into the engine's own path together. The paint and the
 * outline path belong to the engine: the view only draws them.
 */
package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;
import com.tf.thinkdroid.scribblepad.TraceablePath;

/**
 * A see-through view over a scribble pad that takes the pen's strokes: it draws each stroke as it
 * goes (trace) and hands it to a RecognizeEngine of the type set, whose results reach the
 * recognize listener; the shape recognized last is drawn too while the outline is on.
 * The touch listener sees each touch first; a double tap goes to the double-tap listener; a move
 * of two fingers goes to the touch listener's onScroll and is not drawn.
 */
public class RecognizeView extends View {

	/**
	 * lineWidth, lineColor, lineAlpha and lineCap reach the engine only when updatePaint is
	 * called; setting a field alone changes nothing drawn.
	 */
	public float lineWidth = 5f;

	public int lineColor = Color.BLACK;

	public int lineAlpha = 255;

	public Paint.Cap lineCap = Paint.Cap.ROUND;

	/** The stroke being drawn, as drawn */
	public final TraceablePath trace = new TraceablePath();

	/**
	 * Owns the paint, the outline path, the recorded points and the shape wrapper that this view
	 * draws and feeds.
	 */
	private final RecognizeEngine engine;

	/** The pen's paint, which shapes made from strokes are drawn with too */
	public final Paint paint;

	/** The outline of the shape recognized last */
	private final Path shapePath;

	private RecognizeTouchListener touchListener;

	private RecognizeDoubleTapListener doubleTapListener;

	private boolean enableOutline = true;

	/**
	 * True from ACTION_DOWN until the stroke ends, is cancelled or a second finger arrives; moves
	 * and ups while it is false add no points.
	 */
	private boolean drawing;

	private final GestureDetector detector;

	public RecognizeView(Context context) {
		super(context);
		engine = new RecognizeEngine(context);
		// The shape wrapper reports through the engine's shapeWrapperCallback, so its results pass
		// through the engine before reaching the recognize listener.
		engine.shapeWrapper = new ShapeWrapper(context);
		engine.shapeWrapper.setShapeWrapperCallback(engine.shapeWrapperCallback);
		// paint and shapePath are the engine's own objects, not copies, so whatever the engine
		// writes into previewPath is what onDraw shows as the outline.
		paint = engine.paint;
		shapePath = engine.previewPath;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// With no double-tap listener, a double tap is not consumed and the touch goes on
				// to stroke drawing.
				return doubleTapListener != null && doubleTapListener.onDoubleTap(e);
			}
		});
		// Pushes the default width, color, alpha and cap into the engine's paint before anything
		// is drawn.
		updatePaint();
	}

	/** Forgets the stroke drawn and the outline recognized from it, and draws again. */
	public void clearStroke() {
		trace.reset();
		shapePath.reset();
		invalidate();
	}

	public void setRecognizeListener(RecognizeCallback callback) {
		engine.callback = callback;
	}

	public void setRecognizeTouchListener(RecognizeTouchListener listener) {
		touchListener = listener;
	}

	public void setRecognizeDoubleTapListener(RecognizeDoubleTapListener listener) {
		doubleTapListener = listener;
	}

	/** What strokes are recognized as; gestures go to a gesture recognizer made the first time. */
	public void setRecognizeViewType(Constants.RecognizeType type) {
		// The engine takes the type's ordinal less one, so the enum's order decides which
		// recognizer runs.
		engine.recognizeType = type.ordinal() - 1;
		// The gesture recognizer is made only once, on the first switch to gestures, and kept for
		// later switches.
		if (type == Constants.RecognizeType.RECOG_GESTURE && engine.gestureRecognizer == null) {
			engine.gestureRecognizer = new GestureRecognizer(getContext());
			engine.gestureRecognizer.callback = engine.gestureCallback;
		}
	}

	/** When on, strokes are reported as drawn: no shape is recognized. */
	public void setDisableRecognize(boolean disable) {
		engine.setFreehandOnly(disable);
	}

	/** Whether the shape recognized last is drawn. */
	public void setEnableOutline(boolean enable) {
		enableOutline = enable;
		invalidate();
	}

	/** Takes lineWidth, lineColor, lineAlpha and lineCap into the paint. */
	public void updatePaint() {
		engine.lineWidth = lineWidth;
		engine.lineColor = lineColor;
		engine.lineAlpha = lineAlpha;
		engine.lineCap = lineCap;
		engine.updatePaint();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A listener that returns true takes the whole event: no double-tap check, stroke point or
		// redraw follows.
		if (touchListener != null && touchListener.onTouch(event)) {
			return true;
		}
		// When the detector reports the event handled, as when the double-tap listener takes a
		// double tap, the stroke in progress is dropped without being recognized.
		if (detector.onTouchEvent(event)) {
			drawing = false;
			trace.reset();
			invalidate();
			return true;
		}
		// A second finger turns the stroke into a scroll: the partial trace is dropped and
		// engine.endStroke is never called, so nothing is recognized from it.
		if (event.getPointerCount() > 1) {
			if (drawing) {
				drawing = false;
				trace.reset();
				invalidate();
			}
			if (touchListener != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				touchListener.onScroll(event);
			}
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trace.reset();
			trace.moveTo(x, y);
			// The engine's path is restarted together with the trace, so the two always hold the
			// same stroke.
			engine.path.reset();
			engine.path.moveTo(x, y);
			engine.resetPoints();
			// Removes any engine.resetRunnable still queued on the engine's handler before the new
			// stroke's first point is added.
			engine.handler.removeCallbacks(engine.resetRunnable);
			engine.shapeWrapper.startStroke();
			engine.addPoint(x, y, event.getEventTime());
			drawing = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				// A move event can batch several earlier samples; replaying them in order keeps
				// the drawn line and the timed points at full resolution.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
				}
				addPoint(x, y, event.getEventTime());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				addPoint(x, y, event.getEventTime());
				drawing = false;
				// Recognition runs only for a stroke that began with this view's own ACTION_DOWN.
				engine.endStroke();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled stroke is erased without being recognized.
			drawing = false;
			trace.reset();
			break;
		default:
			break;
		}
		// Every event that gets here redraws, so the trace follows the finger.
		invalidate();
		return true;
	}

	/**
	 * Extends the trace and the engine's path together and records the timed point.
	 */
	private void addPoint(float x, float y, long time) {
		trace.lineTo(x, y);
		engine.path.lineTo(x, y);
		engine.addPoint(x, y, time);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(trace, paint);
		// The outline is drawn with the pen's paint, only while enabled and only once the engine
		// has put a shape into the path.
		if (enableOutline && !shapePath.isEmpty()) {
			canvas.drawPath(shapePath, paint);
		}
	}
}
