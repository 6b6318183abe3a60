/*
 * Collects touch points into the current stroke and, in endStroke(), sends the stroke on by
 * recognizeType. Language strokes go to the language recognizer and gesture strokes become a
 * Gesture built from timed points. Shape strokes go to the shape wrapper or are reported directly
 * as free-hand. addPoint() also feeds the active recognizer while drawing, so recognizeType must
 * stay the same for a whole stroke. Results come back through languageCallback and the two
 * Forwarders, which read callback at call time. Every endStroke() queues resetRunnable, and
 * release() cancels it and clears the note buffers.
 */
package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.gesture.graphic.Gesture;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;
import com.tf.thinkdroid.recognize.language.LanguageRecognizer;
import com.tf.thinkdroid.recognize.language.RecognitionListener;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ink engine a scribble pad draws into: it keeps the strokes as paths (the whole drawing,
 * the current stroke, the note and gesture forms), the pen's paint and the points of the stroke
 * being drawn, and hands finished strokes to the recognizer of its type (0 language, 1 gesture,
 * 2 shape, 3 shape note, 4 shape note with gesture path; -1 none), whose results reach callback.
 * The pad's touch handling moves the paths and counters itself.
 */
public class RecognizeEngine {

	public final Context context;

	public RecognizeCallback callback;

	/**
	 * -1 until set; the codes follow the RecognizeType ordinal minus one, and every value from 2
	 * up takes the shape path.
	 */
	public int recognizeType = -1;

	public Path path = new Path();

	public Path strokePath = new Path();

	public Path notePath = new Path();

	public Path noteStrokePath = new Path();

	public Path gPath = new Path();

	/** The shape recognized last, as shown before it is inserted */
	public Path previewPath = new Path();

	public int segmentCount;

	public float lastX, lastY;

	/** The end of the last curve segment drawn */
	public float curveX, curveY;

	/** How many historical points the last move event added */
	public int historySize;

	/** Half the side of the area a touch redraws, in pixels */
	public int touchRadius;

	/** The area the last touch changed */
	public final Rect dirtyRect = new Rect();

	public float lineWidth = 5f;

	public int lineColor = Color.BLACK;

	public int lineAlpha = 255;

	public Paint.Cap lineCap = Paint.Cap.ROUND;

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Bound to the looper of the thread that builds the engine, so that thread must have one, as
	 * the UI thread does.
	 */
	public final Handler handler = new Handler();

	/** Set when the paths are to be cleared at the next stroke */
	public boolean pendingReset;

	/** Clears the paths some time after a recognized stroke, unless a new stroke starts first. */
	public final Runnable resetRunnable = new Runnable() {
		public void run() {
			// Only sets the flag; the clearing is done by whatever checks pendingReset.
			pendingReset = true;
		}
	};

	/**
	 * Each entry is a copy of one stroke's points, added by endStroke() for the language and
	 * shape-note types.
	 */
	public final List noteStrokes = new ArrayList();

	public final List notePoints = new ArrayList();

	public LanguageRecognizer languageRecognizer;

	public GestureRecognizer gestureRecognizer;

	public ShapeWrapper shapeWrapper;

	/** Hands the handwriting recognizer's text on to callback */
	public final RecognitionListener languageCallback = new RecognitionListener() {
		public void onRecognized(String best, List results) {
			if (callback != null) {
				// Passes a copy of the stroke list, so later strokes do not change what the
				// callback got; the results list is not passed on.
				callback.onRecognizePerformed(best, new ArrayList(noteStrokes));
			}
		}
	};

	/** Hands the gesture recognizer's results on to callback */
	public final RecognizeCallback gestureCallback = new Forwarder();

	/** Hands the shape recognizer's results on to callback */
	public final RecognizeCallback shapeWrapperCallback = new Forwarder();

	private boolean mFreehandOnly;

	private final ArrayList<PointF> mPoints = new ArrayList<PointF>();

	/** The points of the gesture stroke being drawn, with their times */
	private final ArrayList<TimedPoint> mGesturePoints = new ArrayList<TimedPoint>();

	public RecognizeEngine(Context context) {
		this.context = context;
		// 16 density-independent pixels, which is 48 at density 3.
		this.touchRadius = (int) (context.getResources().getDisplayMetrics().density * 16f);
		updatePaint();
	}

	/** Takes lineWidth, lineColor, lineAlpha and lineCap into the paint. */
	public void updatePaint() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		// setAlpha comes after setColor so that lineAlpha overrides the colour's own alpha byte;
		// the paint changes only when updatePaint() runs again.
		paint.setAlpha(lineAlpha);
		paint.setStrokeCap(lineCap);
	}

	/** When on, strokes are kept as drawn: no shape is recognized. */
	public void setFreehandOnly(boolean freehandOnly) {
		mFreehandOnly = freehandOnly;
	}

	public void addPoint(float x, float y, long time) {
		mPoints.add(new PointF(x, y));
		// In gesture mode each point also keeps its time, which endStroke() reads for the
		// gesture's start and end.
		if (recognizeType == 1) {
			mGesturePoints.add(new TimedPoint(x, y, time));
		}
		if (recognizeType == 0 && languageRecognizer != null) {
			languageRecognizer.addPoint(new PointF(x, y));
		} else if ((recognizeType >= 2) && shapeWrapper != null) {
			shapeWrapper.addPoint(x, y);
		}
		if (recognizeType == 3 || recognizeType == 4) {
			notePoints.add(new PointF(x, y));
		}
	}

	/** Forgets the points of the stroke being drawn. */
	public void resetPoints() {
		// noteStrokes and notePoints span strokes and are left alone here.
		mPoints.clear();
		mGesturePoints.clear();
	}

	/**
	 * The stroke is finished: a language stroke goes to the handwriting recognizer, a gesture
	 * stroke to the gesture recognizer, a shape stroke to the shape recognizer, or, free-hand
	 * only, it is reported as drawn (S_UNKNOWN with all its points).
	 */
	public void endStroke() {
		if (recognizeType == 0 && languageRecognizer != null) {
			languageRecognizer.endStroke();
			// mPoints is reused for the next stroke, so a copy is stored.
			noteStrokes.add(new ArrayList(mPoints));
		} else if (recognizeType == 1 && gestureRecognizer != null && !mGesturePoints.isEmpty()) {
			// The condition above skips an empty stroke, because the first and last timestamps are
			// read next; the times are cut to int for Gesture.
			ArrayList strokes = new ArrayList();
			strokes.add(new Stroke(new ArrayList(mGesturePoints)));
			Gesture gesture = new Gesture(strokes, (int) mGesturePoints.get(0).timestamp,
					(int) mGesturePoints.get(mGesturePoints.size() - 1).timestamp);
			gestureRecognizer.feed(gesture);
			gestureRecognizer.recognize(gesture);
		} else if (recognizeType >= 2) {
			// Plain shape mode (2) keeps no note strokes; types 3 and 4 do.
			if (recognizeType != 2) {
				noteStrokes.add(new ArrayList(mPoints));
			}
			// This branch also runs when there is no wrapper, so shape types still get a result; a
			// wrapper that is present has already been fed every point.
			if (mFreehandOnly || shapeWrapper == null) {
				if (callback != null && !mPoints.isEmpty()) {
					RectF bounds = new RectF();
					// The bounds come from path, the drawn outline that the touch handling keeps,
					// not from mPoints.
					path.computeBounds(bounds, true);
					// One copy is both the point list and the count; checkPoints gets its own
					// copy, so the receiver may change either.
					ArrayList points = new ArrayList(mPoints);
					// Rotation 0 and a new Path copy, so the receiver never holds the live path.
					callback.onShapePerformed(Constants._ShapeType.S_UNKNOWN.name(), points,
							Constants._ShapeType.S_UNKNOWN, new PointF(bounds.centerX(), bounds.centerY()),
							bounds.width(), bounds.height(), bounds, 0f, new Path(path), points.size(),
							new ArrayList(mPoints));
				}
			} else {
				shapeWrapper.endStroke();
			}
		}
		// Queued after every stroke type; an earlier reset still pending is not removed here, so
		// several can be queued at once.
		handler.postDelayed(resetRunnable, 1000L);
	}

	/** Lets go of the recognizers' work and the queued reset. */
	public void release() {
		// Cancels any queued reset, so pendingReset is not set after release.
		handler.removeCallbacks(resetRunnable);
		if (languageRecognizer != null) {
			languageRecognizer.reset();
		}
		noteStrokes.clear();
		notePoints.clear();
	}

	/** Passes a recognizer's results on to callback, whatever it is at the time. */
	private final class Forwarder implements RecognizeCallback {

		public void onRecognizePerformed(String subtype, List strokes) {
			if (callback != null) {
				callback.onRecognizePerformed(subtype, strokes);
			}
		}

		public void onGesturePerformed(String subtype, List action, Constants.GestureType gestureType,
				PointF start, PointF end, int keyPressed, ArrayList touchedPoints) {
			if (callback != null) {
				callback.onGesturePerformed(subtype, action, gestureType, start, end, keyPressed, touchedPoints);
			}
		}

		public void onShapePerformed(String subtype, List points, Constants._ShapeType shapeType,
				PointF center, float width, float height, RectF clippingRect, float rotation, Path path,
				int shapeCount, ArrayList checkPoints) {
			// A recognized shape's outline is copied into previewPath; a free-hand result leaves
			// the earlier preview in place.
			if (shapeType != Constants._ShapeType.S_UNKNOWN) {
				previewPath.set(path);
			}
			if (callback != null) {
				callback.onShapePerformed(subtype, points, shapeType, center, width, height, clippingRect,
						rotation, path, shapeCount, checkPoints);
			}
		}
	}
}
