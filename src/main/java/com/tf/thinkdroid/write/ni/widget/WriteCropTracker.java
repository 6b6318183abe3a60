package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.tf.common.util.MathUtils;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.drawing.view.crop.CropTracker;
import com.tf.thinkdroid.drawing.view.crop.CropTracker.ModifyMode;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The tracker of crop
 *
 */
public class WriteCropTracker extends GestureTracker {
	private static final boolean DEBUG = false;
	private static final String TAG = "WriteCropTracker";
	/* The list of the CropTrackers in a view */
	private ArrayList mTrackerList = new ArrayList();
	/* if tracker is active or not */
	private CropTracker mActiveTracker = null;
	private float mAngle = 0.0f;
	private float mCropRotation;
	private ShapeInfo mDownShapeInfo;
	private float mLastX, mLastY;
	private int mMotionEdge;
	private Rect mForegroundBounds;
	private boolean mUndoExcepted;
	private Rect mViewBounds;
	private Bitmap mHandlerImage;
	private WriteEditorView mWriteView;
	private WriteInterface mNi;
	/* Whether the shape uses octangular resizing */
	private boolean mShapeOctangularResize = false;
	/* This bitmap for shape overlay */
	private Bitmap mCropOverlayImage = null;
	/**
	 * The WriteImageInfo for importing shape information for cropping.
	 */
	private WriteImageInfo import_info;
	/**
	 * The WriteImageInfo for exporting the result of cropping.
	 */
	private WriteImageInfo export_info;
	

	/**
	 * The constructor.
	 * @param context the Context.
	 */
	public WriteCropTracker(Context context, WriteEditorView view) {
		super(context);
		
		mWriteView = view;
		mNi = view.getWriteInterface();
		import_info = new WriteImageInfo();
		export_info = new WriteImageInfo();
		mDownShapeInfo = new ShapeInfo();
	}

	public float getDegree() {
		return mAngle;
	}

	public void setHandler(Bitmap b) {
		mHandlerImage = b;
	}
	
	/**
	 * Sets the flag of mShapeOctangularResize.
	 */
	public void setShapeOctangularResize(boolean octangular) {
		mShapeOctangularResize = octangular;
	}
	
	/**
	 * Prepares widgets for drawing.
	 */
	public void prepare() {
		if (!this.isEmpty()) {
			this.clear();
		}
		
		ShapeInfo info = (ShapeInfo)getTarget();
		if (info != null) {
			mAngle = info.mDeg;
			if(mViewBounds == null) {
				mViewBounds = new Rect(0, 0, (int) info.mW, (int) info.mH);
			} 
			
			importShapeFormat();
			buildCropTracker(); 
		}
	}
	
	/**
	 * Updates the shape information. 
	 * (ShapeInfo)target is used for crop. 
	 */
	public void updateTracker(ShapeInfo target) {
		setTarget(target);
		prepare();
	}

	/**
	 * Do the track is active or not.
	 * @return the active state.
	 */
	public boolean isActive() {
		return mActiveTracker != null;
	}
	
	/**
	 * Import the information of the shape for cropping - (ShapeInfo)target.
	 */
	private void importShapeFormat() {
		ShapeInfo info = (ShapeInfo)getTarget();
		if (info != null) {
			import_info.SetShapeInfo(info);
			import_info.importFormat();
		}
	}
	
	/**
	 * Export the information of the cropped shape - (ShapeInfo)target.
	 */
	private void exportShapeFormat() {
		ShapeInfo info = (ShapeInfo)getTarget();
		if (info != null) {
			export_info.SetShapeInfo(info);
			// tracker type 1: foreground, 0: background
			if (export_info.exportFormat(getTrackerType(1), getTrackerType(0))) {
				// import와 export비교 연산.
				export_info.equals(import_info);
			}
		}
	}

	/**
	 * Build the crop tracker.
	 * Use setup() method of CropTracker after creating CropTracker.
	 */
	private void buildCropTracker() {
		CropTracker bg = null;
		CropTracker plate = null;
		
		// The background tracker is added first and the foreground second; onDown reads them by
		// list index 0 and 1, so this order must hold.
		bg = new CropTracker(null, 0, mHandlerImage);
		updateBackground(bg);
		createCropOverlayImage(bg);
		mTrackerList.add(bg);
		plate = new CropTracker(null, 1, null);
		updateForeground(plate);

		// Kept for drawCropOverlayImage, which rotates the overlay about the centre of the
		// foreground bounds as built here, not as later resized.
		mForegroundBounds = plate.getDrawRect();

		mTrackerList.add(plate);
	}

	/**
	 * Update the CropTrackers.
	 */
	private void updateCropTracker() {
		updateBackground(getTrackerType(0));
		updateForeground(getTrackerType(1));
	}
	/**
	 * Update the background CropTracker.
	 * @param tracker
	 */
	private void updateBackground(CropTracker tracker) {
		tracker.setup(mViewBounds, new RectF(import_info.shape_bg_rect), true, mAngle);
		tracker.setCenter(import_info.shape_rect.centerX(), import_info.shape_rect.centerY());
	}
	/** 
	 * Update the foreground CropTracker.
	 * @param tracker
	 */
	private void updateForeground(CropTracker tracker) {
		tracker.octangularResize = mShapeOctangularResize;
		tracker.setup(mViewBounds, new RectF(import_info.shape_rect), false, mAngle);
	}
	/**
	 * Returns a CropTracker according to mode.
	 * @param m
	 * @return
	 */
	private CropTracker getTrackerType(int m) {
		CropTracker tracker = null;
		Iterator ite = mTrackerList.iterator();
		while (ite.hasNext()) {
			CropTracker t = (CropTracker) ite.next();
			if (t.type == m) {
				tracker = t;
				break;
			}
		}
		return tracker;
	}
	/**
	 * Deletes all CropTracker.
	 */
	private void clear() {
		if (mTrackerList != null) {
			mTrackerList.clear();
			if(mCropOverlayImage != null) {
				mCropOverlayImage.recycle();
			}
			mCropOverlayImage = null;
		}
	}

	/**
	 * Returns the result of that do mTrackerList include CropTracker.
	 * @return
	 */
	private boolean isEmpty() {
		if (mTrackerList == null || mTrackerList.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Draws CropTrackers in CropView and overlay image.
	 */
	@Override
	public void draw(Canvas canvas) {

		CropTracker tracker;
		if (isVisible()) {
			for (Iterator i = mTrackerList.iterator(); i.hasNext();) {
				tracker = (CropTracker) i.next();
				drawCropOverlayImage(tracker, canvas);
				tracker.draw(canvas);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	/* Handlers for gesture listening. */
	
	@Override
	public boolean onDown(MotionEvent e) {
		CropTracker track;
		// hit result 0: none, 9: center
		int edge = 0;
		float x = e.getX();
		float y = e.getY();
		CropTracker background = ((CropTracker) mTrackerList.get(0));
		CropTracker foreground = ((CropTracker) mTrackerList.get(1));
		int foreHit = foreground.hitTest(x, y);
		// A foreground hit other than 9 resizes the crop frame. A hit of 9 (inside the frame) goes
		// to the background, so dragging inside the frame moves or resizes the picture behind it.
		if (foreHit != 0) {
			if (foreHit != 9) { 
				track = foreground;
			} else {
				// foreground tracker CENTER 영역 선택. 
				track = background;
				int bgHit = track.hitTest(x, y);
				// When the background misses, the edge stays 9 while the background is still the
				// active tracker, so the touch becomes a move of the background.
				if (bgHit != 0)
					foreHit = bgHit;
			}
		} else {
			int bgHit = background.hitTest(x, y);
			if (bgHit != 0)
				track = background;
			else
				track = null;
			// On a miss of both trackers the edge is 0, so the track left as null is never
			// dereferenced below.
			foreHit = bgHit;
		}
		edge = foreHit;

		if (edge != 0) {
			mActiveTracker = track;
			mMotionEdge = edge;
			setLastPosition(x, y);
			track.setModifyMode(edge == 9 ? ModifyMode.Move : ModifyMode.Grow);
			// Resets once per gesture, so only the first source-rectangle change in a drag is sent
			// with this flag false.
			mUndoExcepted = false;
			
			// Writes the current tracker geometry into the target before it is snapshotted, so
			// mDownShapeInfo holds the bounds at touch-down.
			exportShapeFormat();
			mDownShapeInfo.set((ShapeInfo)getTarget());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onUp(MotionEvent e) {
		ShapeInfo newInfo = (ShapeInfo) getTarget();
		if (mActiveTracker == null || newInfo == null) {
			return false;
		}
		
		exportShapeFormat();
		
		// Only a foreground (crop frame) drag changes the shape bounds in the document; background
		// drags were already applied during scrolling.
		if(mActiveTracker.type == 1) {
			Position docPos = mNi.getPosition(mWriteView.getDocument());
			float docZoom = mNi.getZoom(mWriteView.getDocument());
			// The view offset is converted to document units and divided by the zoom, giving the
			// document position of the view origin.
			docPos.x = MathUtils.pixelToLogical(docPos.x) / docZoom;
			docPos.y = MathUtils.pixelToLogical(docPos.y) / docZoom;
			
			ShapeInfo oldInfo = new ShapeInfo(mDownShapeInfo);
			// View coordinates are divided by the zoom and shifted by the document offset. At zoom
			// 2 a view x of 100 maps to convertToDocUnit(50) plus docPos.x.
			oldInfo.mX = MathUtils.pixelToLogical(oldInfo.mX / docZoom) + docPos.x;
			oldInfo.mY = MathUtils.pixelToLogical(oldInfo.mY / docZoom) + docPos.y;
			oldInfo.mW = MathUtils.pixelToLogical(oldInfo.mW / docZoom);
			oldInfo.mH = MathUtils.pixelToLogical(oldInfo.mH / docZoom);
			
			// Copied so that converting to document units does not overwrite the view-space target
			// the trackers still use.
			newInfo = new ShapeInfo(newInfo);
			newInfo.mX = MathUtils.pixelToLogical(newInfo.mX / docZoom) + docPos.x;
			newInfo.mY = MathUtils.pixelToLogical(newInfo.mY / docZoom) + docPos.y;
			newInfo.mW = MathUtils.pixelToLogical(newInfo.mW / docZoom);
			newInfo.mH = MathUtils.pixelToLogical(newInfo.mH / docZoom);

			mNi.changeShapeBounds(mWriteView.getDocument().getDocId(), 2,
					oldInfo, newInfo, false, true, true);
			
			Log.d(TAG, "onUp - changeShapeBounds");
		}
		
		mActiveTracker.setModifyMode(ModifyMode.None);
		mActiveTracker = null;

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX,
			float distanceY) {

		float x = e2.getX();
		float y = e2.getY();
		boolean showUndo = false;

		// A centre drag on the foreground is ignored; the frame is only resized by its edges, and
		// a move inside it goes to the background.
		if (mActiveTracker != null && !(mMotionEdge == 9 && mActiveTracker.type == 1)) {
			mActiveTracker.resize(mMotionEdge, mLastX, mLastY, x, y);
			setLastPosition(x, y);
			exportShapeFormat();
			
			ShapeInfo info = (ShapeInfo) getTarget();
			
			// Only background drags push the new crop fractions live. The undo flag lets later
			// changes in the same drag join the first undo step.
			if (info != null && mActiveTracker.type == 0) {
				showUndo = mNi.changeImageSourceRectangle(mWriteView.getDocument().getDocType(), 
						mWriteView.getDocument().getDocId(), 
						info.mCropTop, 
						info.mCropLeft,
						info.mCropBottom,
						info.mCropRight,
						mUndoExcepted);
			}
		}

		if (showUndo) {
			mUndoExcepted = true;
		}

		mWriteView.invalidate();

		return showUndo;
	}

	/**
	 * Keep the position of the event.
	 * @param x the x position of the event.
	 * @param y the y position of the event.
	 */
	private void setLastPosition(float x, float y) {
		mLastX = x;
		mLastY = y;
	}
	
	public void setVisible(boolean visible) {
		this.setVisible(visible, true);
	}
	
	/**
	 * Create the image for the overlay of crop.
	 * @param tracker the tracker for creating the overlay for.
	 */
	private void createCropOverlayImage(CropTracker tracker) {
		// The overlay is built once and kept across prepare calls until clear recycles it.
		if(mCropOverlayImage == null) {
			if(tracker.hasOverlay()) {
				ShapeInfo info = new ShapeInfo();
				mNi.getSelectedShapeInfo(mWriteView.getDocument().getDocId(), info);

				mCropRotation = info.mDeg; 
				Rect rect = tracker.bounds;
				float w = rect.right - rect.left;
				float h = rect.bottom - rect.top;
				
				// Fails if the tracker bounds are zero or negative in width or height, since
				// Bitmap.createBitmap rejects such sizes.
				mCropOverlayImage = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);
				
				// If the shape cannot be drawn, the bitmap is released and no overlay is shown.
				if(!mNi.drawOverlayShape(mWriteView.getDocument().getDocId(), mCropOverlayImage, info.mId, w, h)) {
					mCropOverlayImage.recycle();
					mCropOverlayImage = null;
				}
			}
		}
	}
	
	/**
	 * To draw the overlay of crop.
	 * @param tracker the tracker of the overlay to draw.
	 * @param canvas the canvas to be used to draw the overlay.
	 */
	private void drawCropOverlayImage(CropTracker tracker, Canvas canvas) {
		if(mCropOverlayImage != null) {
			if(tracker.hasOverlay()) {
				Paint paint = new Paint();
				Rect r = tracker.getDrawRect();
				canvas.save();
				
				if (mCropRotation != 0.0f) {
					float cx = mForegroundBounds.centerX();
					float cy = mForegroundBounds.centerY();
					canvas.rotate(mCropRotation, cx, cy);
				}
				
				// Partly transparent, so the image under the overlay stays visible.
				paint.setAlpha(0x90);
				canvas.drawBitmap(mCropOverlayImage, null, r, paint);
				canvas.restore();
			}
		}
	}

}
