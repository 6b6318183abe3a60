package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsHandlerFactory;
import com.tf.thinkdroid.write.ni.edit.WriteEditEventHandler;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.lang.reflect.Field;

public class WriteEditorView extends WriteView {

	public static final String KEY_MULTI_SELECTION_BY_MENU = "KEY_MULTI_SELECTION_BY_MENU";
	public static final String KEY_MULTI_SELECTION_BY_DRAG = "KEY_MULTI_SELECTION_BY_DRAG";
	public static final Boolean VALUE_MULTI_SELECTION_BY_MENU = true;
	public static final Boolean VALUE_MULTI_SELECTION_BY_DRAG = true;
	
	/** Edit 가능여부 */
	private boolean mEnabledEdit = true;

	/** Multi Shape Tracker */
	private WriteMultiShapeBoundsHandler mMultiShapeBoundsTracker;
	/** Crop Tracker */
	private WriteCropTracker mCropTracker;
	/** ScribblePad를 위한 Render. */
	private WriteScribblePadRenderer mScribblePadRenderer;
	/** WriteMultiShapeBoundsHandlerFactory **/
	private IWriteMultiShapeBoundsHandlerFactory mWriteMultiShapeBoundsHandlerFactory;
	/** Table Tracker를 그리기 위해 */
	private WriteTableTrackerRenderer mWriteTableTrackerRenderer;
	/** InputConnection */
	private WriteInputConnection mInConn;
	
	private static final boolean DEBUG = false;
	private static final String TAG = "WriteEditorView";
	/** SelectionHandler를 표시할지 결정하는 옵션 */
	private boolean mShowSelectionHandler = true;
	/** Last drag position reported with valid coordinates */
	private float mDragX, mDragY;

	public WriteEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WriteEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WriteEditorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setClickable(true);
		setEnabled(true);
		setCaretHandlerVisible(true);
		mScribblePadRenderer = new WriteScribblePadRenderer(this);
	}

	@Override
	public void setContentDrawMode(int mode) {
		if(mode == mContentDrawMode) return;
		
		// Mode 6 draws directly from the active bitmap. Switching to it is refused, leaving the
		// mode unchanged, if any document bitmap is missing, because drawContent would otherwise
		// draw a null bitmap.
		if(mode == 6){
			Bitmap[] activeDoc = mWriteBitmapInfo.getBitmaps();
			if(null == activeDoc) return;
			int count = activeDoc.length;
			for (int i = 0; i < count; ++i) {
				if (activeDoc[i] == null) {
					return;
				}
			}
		}
		super.setContentDrawMode(mode);
	}
	
	/** Stops the document's fling, if the editor's touch handler is flinging it. */
	public void stopScroll() {
		WriteEventController controller = ((AbstractWriteActivity) getContext()).getEventController();
		if (controller != null && controller.getActiveEventHandler() instanceof WriteEditEventHandler) {
			((WriteEditEventHandler) controller.getActiveEventHandler()).stopScroll();
		}
	}

	@Override
	public void setRecognizeHandler(IRecognizeHandler handler) {
		mScribblePadRenderer.setRecognizeHandler(handler);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if(getContentDrawMode() == 6){
			canvas.drawBitmap(getActiveBitmap(), 0, 0, null);
			if (mScribblePadRenderer != null) {
				mScribblePadRenderer.draw(canvas);
			}
		} else {
			super.drawContent(canvas);
		}
	}
	
	/**
	 * Multi Shape Bounds Tracker의 Factory를 설정한다. 비워두면, 기본 동작만 수행한다.
	 * 
	 * @param factory
	 */
	public void setWriteMultiShapeBoundsHandlerFactory(
			IWriteMultiShapeBoundsHandlerFactory factory) {
		mWriteMultiShapeBoundsHandlerFactory = factory;
	}
	
	/**
	 * Edit에 관련된 Bound Tracker나 Selection 동작을 원래 상태로 초기화.
	 */
	public void initializeEditorHandlers(){
		// The trackers and mInConn are only created after setWriteInterface and setInputConnection
		// are called. Calling this method earlier throws.
		mMultiShapeBoundsTracker.reset();
		mCropTracker.resetTracker();
		setOption(KEY_MULTI_SELECTION_BY_DRAG, false);
		setOption(KEY_MULTI_SELECTION_BY_MENU, false);
		
		getCaret().stop();
		
		mInConn.getEditable().clearSpans();
		mInConn.setSelection(0, 0);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The IME is restarted so it picks up the cleared editable and the caret reset to 0.
        imm.restartInput(this); // InputConnection 초기화
	}
	
	/**
	 * Tracker들의 표시 여부를 설정한다.
	 * 
	 * @param visible
	 */
	public void setVisibleTrackers(boolean visible) {
		mMultiShapeBoundsTracker.setVisible(visible);
		mCropTracker.setVisible(visible);
	}

	public void setInputConnection(InputConnection conn) {
		mInConn = (WriteInputConnection)conn;
	}
	
	public WriteInputConnection getInputConnection(){
		return mInConn;
	}
	
	@Override
	public void setWriteInterface(WriteInterface id) {
		super.setWriteInterface(id);
		// The trackers are rebuilt on every call. An installed factory therefore only takes effect
		// if it is set before this method is called.
		initTrackerView();
	}

	@Override
	public void onZoomChanged(){
		super.onZoomChanged();
		
		// Posting the task delays follow-up work until the superclass has finished its zoom
		// handling in this frame.
		post(new ZoomChangedTask(this));
	}
	
	/** Multi Shape Tracker를 반환한다. */
	public WriteMultiShapeBoundsHandler getMultiShapeBoundsHandler() {
		return mMultiShapeBoundsTracker;
	}

	/** Crop Tracker를 반환한다. */
	public WriteCropTracker getCropTracker() {
		return mCropTracker;
	}

	/**
	 * Edit 가능 여부를 반한한다.
	 * 
	 * @return boolean
	 */
	public boolean isEnabledEdit() {
		return mEnabledEdit;
	}

	/**
	 * Edit 가능 여부를 설정한다.
	 * 
	 * @param mEnabledEdit
	 *            Edit 가능 여부
	 */
	public void setEnabledEdit(boolean mEnabledEdit) {
		this.mEnabledEdit = mEnabledEdit;
	}

	/**
	 * Multi Shape Tracker, Crop Tracker, Table Tracker Renderer를 초기화한다.
	 */
	private void initTrackerView() {
		
		if (mWriteMultiShapeBoundsHandlerFactory == null) {
			mMultiShapeBoundsTracker = new WriteMultiShapeBoundsHandler((AbstractWriteActivity)getContext());
		} else {
			mMultiShapeBoundsTracker = mWriteMultiShapeBoundsHandlerFactory.create((AbstractWriteActivity)getContext());
		}
		
		mCropTracker = new WriteCropTracker(getContext(), this);
		mWriteTableTrackerRenderer = new WriteTableTrackerRenderer((AbstractWriteActivity)getContext());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The activity can suspend all drawing of this view, including trackers and the caret.
		if(((AbstractWriteActivity)getContext()).isStopDrawingView()) return;  
		
		drawContent(canvas);

		// In mode 6 only the bitmap and the scribble pad are shown. Selection, trackers and
		// handlers are skipped.
		if(getContentDrawMode() == 6){
			return;
		}
		
		// AutofindArea/Underline이 켜져있는 경우 그림
		if (mDrawFindArea && findRenderer != null) {
			findRenderer.draw(canvas);
		}
		
		// Under Line
		if (mDrawUnderLine && mUnderlineRenderer != null) {
			mUnderlineRenderer.draw(canvas);
		}
		
		if (selectionRenderer != null) {
			selectionRenderer.draw(canvas);
		}

		// View 모드가 아닐 경우 Table Tracker를 그림
		if (!mIsViewMode && mWriteTableTrackerRenderer != null) {
			mWriteTableTrackerRenderer.Draw(canvas);
		}

		// Crop Tracker 또는 Multi Shape Tracker를 그림
		if (mCropTracker != null && mCropTracker.getTarget() != null) {
			mCropTracker.draw(canvas);
		} else {
			if (mMultiShapeBoundsTracker != null && mMultiShapeBoundsTracker.exists()) {
				mMultiShapeBoundsTracker.draw(canvas);
			}
		}

		// 캐럿 및 핸들러 그림
		if (hasFocus() && mEnabledEdit && !isFreedrawMode() && !mInConn.isComposing()) {
			if (mShowSelectionHandler) {
				getSelectionHandler().draw(canvas);
			}
			if (isCaretHandlerVisible()) {
				getCaret().drawHandler(canvas);
			}
		}
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		int action = event.getAction();
		if (action == DragEvent.ACTION_DRAG_STARTED || action == DragEvent.ACTION_DRAG_LOCATION
				|| action == DragEvent.ACTION_DROP) {
			// Coordinates are only valid for these actions, so the latest position is kept.
			mDragX = event.getX();
			mDragY = event.getY();
			return action == DragEvent.ACTION_DRAG_STARTED;
		}
		if (action == DragEvent.ACTION_DRAG_ENDED) {
			// Ending a drag is turned into a synthetic ACTION_UP at the last drag point, so the
			// multi-shape handler finishes the move as if the touch had been released.
			MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System
					.currentTimeMillis(), MotionEvent.ACTION_UP, mDragX, mDragY, 0);
			getMultiShapeBoundsHandler().onUp(motionEvent);
			return true;
		}
		return false;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (onCheckIsTextEditor() && isEnabled()) {
			// The input type is passed as a raw combination of InputType flags.
			outAttrs.inputType = 180225;
			outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_ENTER_ACTION;
			outAttrs.privateImeOptions = "disableEmoticonInput=true";
			// IME_FLAG_NO_FULLSCREEN 값은 리플렉션으로 조회해서 추가한다.
			try {
				// The flag is looked up by reflection so this code still runs on platform levels
				// that lack it. If the lookup fails, only a warning is logged and the other
				// options stay.
				Field field = EditorInfo.class.getField("IME_FLAG_NO_FULLSCREEN");
		        int value = field.getInt(null);
		        
		        outAttrs.imeOptions |= value;
			} catch (Exception e) {
				Log.w(TAG, e);
			}
			
			// The same connection instance is returned every time. It may be null if
			// setInputConnection was never called.
			return mInConn;
		}
		
		return null;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		// Layout callbacks are expected only on the UI thread.
		assert(Looper.getMainLooper().getThread() == Thread.currentThread());
		
		super.onSizeChanged(w, h, oldw, oldh);
		postInvalidate();

		// This work is posted so it runs after layout has applied the new size.
		post(new SizeChangedTask(this));
	}
	
	/**
	 * SelectionHandler를 표시할지 결정한다.
	 *
	 * @param show				표시할지에 대한 여부
	 */
	public void setVisibleSelectionHandler(boolean show) {
		if(mShowSelectionHandler != show) {
			mShowSelectionHandler = show;
		}
	}

}
