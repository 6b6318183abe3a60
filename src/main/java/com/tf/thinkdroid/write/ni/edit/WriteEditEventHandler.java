package com.tf.thinkdroid.write.ni.edit;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;

import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ClipPasteListener;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import java.awt.Point;

/**
 * The editor's touch handling: a tap puts the caret (a second tap on it shows its context menu, a
 * tap on a hyperlink opens it), a long press selects the word and shows the selection's menu, a
 * drag scrolls or, from a selection handle, moves the selection (scrolling on by itself at the
 * view's edges), a fling scrolls on, and shapes are selected by dragging a box around them.
 */
public class WriteEditEventHandler extends WriteEventHandler {

	/** The editor's document view. */
	public final WriteEditorView view;

	IWriteUIManager mWriteUIManager;

	IWriteContextMenuHandler mContextMenuHandler;

	ProgressDialog progressDialog;

	final WriteEditEventHandler.SmoothScroller scroller;

	WriteEditEventHandler.WriteIntersectedShapeSelector mShapeSelector;

	/** 0 idle, 1 dragging, 2 flinging. */
	int state;

	boolean idle = true;

	float pressedX;

	float pressedY;

	MotionEvent mTempMouseEvent;

	SelectionState mSelectionState = SelectionState.NONE;

	boolean mFlingFlag;

	boolean mIsHoverFling;

	boolean mIsDirectTextSelection;

	boolean mIsAutoScroll;

	private final Bounds mBounds = new Bounds();

	/** Scrolls the document while the pen hovers at the view's edges. */
	final SamsungUtils.SPenHoverFlingListener mHoverFlingListener = new WriteEditEventHandler$2(this);

	/** Pastes a clip dropped on the document at the caret. */
	final ClipPasteListener mClipPasteListener = new WriteEditEventHandler$18(this);

	private final Rect mVisibleBounds = new Rect();

	public WriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteEditorView view) {
		super(writeInterface, document, activity, view);
		this.view = view;
		scroller = new WriteEditEventHandler.SmoothScroller(this, view);
		mWriteUIManager = activity.getWriteUIManager();
		mContextMenuHandler = activity.getContextMenuHandler();
		view.setOnHoverListener(new View.OnHoverListener() {
			public boolean onHover(View v, MotionEvent event) {
				return onHoverEvent(event);
			}
		});
		view.setOnDragListener(new View.OnDragListener() {
			public boolean onDrag(View v, DragEvent event) {
				if (event.getAction() == DragEvent.ACTION_DROP) {
					writeInterface.setCaretAt(document.getDocType(), document.getDocId(), event.getX(), event.getY());
					mClipPasteListener.paste(event.getClipData());
				}
				return true;
			}
		});
	}

	/** The pen hovers over the document: near an edge, the document scrolls that way. */
	boolean onHoverEvent(MotionEvent event) {
		mVisibleBounds.set(0, 0, view.getWidth(), view.getHeight());
		SamsungUtils.handleSPenHoverScrollEvent(context, null, event, mHoverFlingListener, mVisibleBounds);
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && mIsHoverFling) {
			scroller.stop();
		}
		return true;
	}

	public AbstractWriteActivity getContext() {
		return context;
	}

	/**
	 * The pages are laid out: on the first layout after the document opened, the screen takes its
	 * state from the document and the properties popup gets its tabs (WriteEditEventHandler$12).
	 */
	@Override
	public void onLayoutEnded(int totalPageCount, int state) {
		super.onLayoutEnded(totalPageCount, state);
		if (context.getOpenFlag()) {
			view.post(new WriteEditEventHandler$12(this, context));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressedX = event.getX();
			pressedY = event.getY();
			scroller.stop();
			mSelectionState = hitSelection(event);
			mIsDirectTextSelection = mSelectionState == SelectionState.ON_LEFT
					|| mSelectionState == SelectionState.ON_RIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			mTempMouseEvent = event;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsAutoScroll = false;
			if (mIsDirectTextSelection) {
				mIsDirectTextSelection = false;
				showContextMenu(event, SelectionState.ON_CENTER);
			}
			if (state == 1) {
				state = 0;
				idle = true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Where the press landed: on a selection handle, on the caret, or elsewhere. */
	private SelectionState hitSelection(MotionEvent event) {
		int docId = document.getDocId();
		if (!writeInterface.hasSelection(docId)) {
			return SelectionState.NONE;
		}
		float slop = view.getCaret().getHandlerHeight();
		if (writeInterface.modelToScreen(docId, true, mBounds) && near(event, mBounds, slop)) {
			return SelectionState.ON_LEFT;
		}
		if (writeInterface.modelToScreen(docId, false, mBounds) && near(event, mBounds, slop)) {
			return SelectionState.ON_RIGHT;
		}
		return SelectionState.NONE;
	}

	private static boolean near(MotionEvent event, Bounds b, float slop) {
		return Math.abs(event.getX() - b.left) <= slop && event.getY() >= b.top - slop
				&& event.getY() <= b.bottom + 2 * slop;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int docType = document.getDocType();
		int docId = document.getDocId();
		writeInterface.getCaretBounds(docType, docId, mBounds);
		boolean onCaret = !writeInterface.hasSelection(docId) && near(e, mBounds, view.getCaret().getHandlerHeight());
		writeInterface.setCaretAt(docType, docId, e.getX(), e.getY());
		view.getCaret().start();
		if (writeInterface.isHyperlink(docType, docId) && !isLongPressHyperlinkEnabled()) {
			HyperlinkInfo info = writeInterface.getHyperlinkInfo(docType, docId, false);
			view.post(new WriteEditEventHandler$25(this, info, context));
			return true;
		}
		if (onCaret) {
			view.post(new WriteEditEventHandler$3(this, e));
		} else {
			context.showSoftKeyboard();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int docType = document.getDocType();
		int docId = document.getDocId();
		writeInterface.setCaretAt(docType, docId, e.getX(), e.getY());
		if (writeInterface.isCaretInTable(docId)) {
			writeInterface.selectCell(docId, 0, 0, true);
			view.post(new WriteEditEventHandler$24(this, e, 0));
			return;
		}
		writeInterface.selectWord(docType, docId);
		view.getCaret().stop();
		showContextMenu(e, SelectionState.ON_CENTER);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mIsDirectTextSelection) {
			moveTextSelection(e2);
			float edge = view.getCaret().getHandlerHeight();
			if (e2.getY() < edge || e2.getY() > view.getHeight() - edge) {
				if (!mIsAutoScroll) {
					mIsAutoScroll = true;
					autoScroll(e2, e2.getY() < edge ? -edge : edge, false);
				}
			} else {
				mIsAutoScroll = false;
			}
			return true;
		}
		state = 1;
		idle = false;
		return view.scrollDocumentBy(distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mIsDirectTextSelection) {
			return false;
		}
		state = 2;
		scroller.stop();
		scroller.fling((int) (velocityX + 0.5F), (int) (velocityY + 0.5F));
		return true;
	}

	/** Stops the fling at once. */
	public void stopScroll() {
		scroller.stop();
	}

	/** The fling ended: the view is idle again and shows the caret. */
	void onFlingEnded() {
		state = 0;
		idle = true;
		mIsHoverFling = false;
		view.setContentDrawMode(0);
		if (!writeInterface.hasSelection(document.getDocId())) {
			view.getCaret().start();
		}
	}

	/** Moves the dragged end of the selection to the event's point. */
	void moveTextSelection(MotionEvent event) {
		if (event == null) {
			return;
		}
		int docType = document.getDocType();
		int docId = document.getDocId();
		if (mSelectionState == SelectionState.ON_LEFT) {
			// the start is dragged: the end stays where it is
			com.tf.ni.Range range = new com.tf.ni.Range();
			writeInterface.getRange(docId, range);
			int end = Math.max(range.mStart, range.mEnd);
			writeInterface.setCaretAt(docType, docId, event.getX(), event.getY());
			writeInterface.getRange(docId, range);
			writeInterface.setRange(docId, end, range.mStart);
		} else {
			writeInterface.extendSelectionTo(docType, docId, event.getX(), event.getY());
		}
	}

	/** Scrolls by dy while the selection is dragged at the view's edge, moving the selection on. */
	void autoScroll(MotionEvent event, float dy, boolean isCaretHandler) {
		if (!view.scrollDocumentBy(0, dy)) {
			mIsAutoScroll = false;
			return;
		}
		moveTextSelection(event);
		view.postDelayed(new WriteEditEventHandler$26(this, event, dy, isCaretHandler), 50);
	}

	void showContextMenu(MotionEvent event, SelectionState selectionState) {
		if (mContextMenuHandler != null) {
			mContextMenuHandler.showContextMenu(event, selectionState);
		}
	}

	void requestScrollbarFadeIn() {
		view.invalidate();
	}

	boolean isLongPressHyperlinkEnabled() {
		return true;
	}

	/** Shows where the opened document is. */
	void showOpenedFilePath() {
		String path = context.getDocumentSessionManager().getFilePath();
		if (path != null && mWriteUIManager != null) {
			mWriteUIManager.showToastMessage(path);
		}
	}

	public static class SmoothScroller
	  implements Runnable
	{
	  private Scroller delegatee;
	  private int lastX;
	  private int lastY;
	  final WriteEditEventHandler handler;
	  private WriteEditorView view;

	  SmoothScroller(WriteEditEventHandler handler, WriteEditorView view)
	  {
		this.handler = handler;
		this.view = view;
		delegatee = new Scroller(view.getContext());
	  }

	  public boolean isFinished()
	  {
		return delegatee.isFinished();
	  }

	  /**
	   * The fling starts from the last press point with unbounded limits; the document move decides
	   * where scrolling stops.
	   */
	  public void fling(int velocityX, int velocityY)
	  {
		lastX = ((int)handler.pressedX);
		lastY = ((int)handler.pressedY);
		delegatee.fling(lastX, lastY, velocityX, velocityY, -2147483648, 2147483647, -2147483648, 2147483647);
		view.post(this);
	  }

	  int getDuration()
	  {
		return delegatee.getDuration();
	  }

	  public void stop()
	  {
		delegatee.forceFinished(true);
	  }

	  public void run()
	  {
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  Scroller scroller = delegatee;
		  boolean scrolling = scroller.computeScrollOffset();
		  int currX = scroller.getCurrX();
		  int currY = scroller.getCurrY();
		  // The delta is last minus current because finger motion is opposite to document motion.
		  int dx = lastX - currX;
		  int dy = lastY - currY;
		  if ((dx != 0) || (dy != 0))
		  {
			// A move that fails ends the fling early even when the Scroller has time left.
			scrolling = handler.writeInterface.moveBy(handler.document, dx, dy);
			lastX = currX;
			lastY = currY;
			if (handler.mIsDirectTextSelection) {
			  switch (handler.mSelectionState)
			  {
			  case ON_LEFT: 
			  case ON_RIGHT: 
			  case ON_CENTER: 
				handler.moveTextSelection(handler.mTempMouseEvent);
				break;
			  default: 
				break;
			  }
			}
		  }
		  // Each frame stops the caret and pauses background jobs, then reposts itself until scrolling
		  // ends.
		  if (scrolling)
		  {
			handler.requestScrollbarFadeIn();
			handler.idle = false;
			view.getCaret().stop();
			handler.writeInterface.pauseBackgroundJob(handler.document);
			view.post(this);
			return;
		  }
		  handler.onFlingEnded();
		}
	  }
	}

	public static class WriteIntersectedShapeSelector
	{
	  private Point mEnd;
	  private RectF mDraggingBounds;
	  Paint mDraggingBoundsPaint;
	  ImageView mDraggingView;
	  private Point mStart;
	  boolean mOnScaling;
	  final WriteEditEventHandler handler;

	  public WriteIntersectedShapeSelector(WriteEditEventHandler handler)
	  {
		this.handler = handler;
		mStart = new Point();
		mEnd = new Point();
		mDraggingBounds = new RectF();
		mDraggingBoundsPaint = new Paint();
		AbstractWriteActivity context = handler.getContext();
		mDraggingView = new ImageView(context)
		{
		  protected void onDraw(Canvas canvas)
		  {
			// The rectangle is not drawn while scaling, so pinch zoom leaves no stale area.
			if (!mOnScaling)
			{
			  RectF draggingBounds = getDraggingBounds();
			  mDraggingBoundsPaint.setStyle(Paint.Style.FILL);
			  mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.write_dragging_area));
			  canvas.drawRect(draggingBounds, mDraggingBoundsPaint);
			  mDraggingBoundsPaint.setStyle(Paint.Style.STROKE);
			  mDraggingBoundsPaint.setStrokeWidth(2.0F);
			  mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.write_dragging_frame));
			  canvas.drawRect(draggingBounds, mDraggingBoundsPaint);
			}
		  }
		};
	  }

	  /**
	   * Builds a normalized rectangle from the drag start and end, whichever way the drag went; e.g.
	   * start (50,40) and end (10,90) gives left 10, top 40, right 50, bottom 90.
	   */
	  final RectF getDraggingBounds()
	  {
		// Reads the points through handler.mShapeSelector, not this instance, so both must be the same
		// object.
		float startX = handler.mShapeSelector.mStart.x;
		float startY = handler.mShapeSelector.mStart.y;
		// start + (end - start) is just the end coordinate.
		float left = handler.mShapeSelector.mStart.x + (handler.mShapeSelector.mEnd.x - handler.mShapeSelector.mStart.x);
		float top = handler.mShapeSelector.mStart.y + (handler.mShapeSelector.mEnd.y - handler.mShapeSelector.mStart.y);
		float right;
		if (startX > left)
		{
		  right = handler.mShapeSelector.mStart.x;
		}
		else
		{
		  right = left;
		  left = startX;
		}
		float bottom;
		if (startY > top)
		{
		  bottom = handler.mShapeSelector.mStart.y;
		}
		else
		{
		  bottom = top;
		  top = startY;
		}
		mDraggingBounds.set(left, top, right, bottom);
		return mDraggingBounds;
	  }

	  public boolean onUp(MotionEvent event)
	  {
		// A drag that ended in scaling selects nothing; it only restores the trackers and hides the
		// overlay.
		if (mOnScaling)
		{
		  handler.view.setVisibleTrackers(true);
		  mOnScaling = false;
		  // 8 is View.GONE.
		  mDraggingView.setVisibility(8);
		  handler.view.invalidate();
		  return true;
		}
		// The final point is taken from the up event so the selection matches where the finger lifted.
		mEnd.setLocation(event.getX(), event.getY());
		RectF draggingBounds = getDraggingBounds();
		// Multi-shape bounds are reset before the shapes under the rectangle are selected.
		handler.view.getMultiShapeBoundsHandler().reset();
		handler.view.setVisibleTrackers(true);
		handler.writeInterface.selectIntersectedShapes(handler.context.getDocId(), draggingBounds.left, draggingBounds.top, draggingBounds.width(), draggingBounds.height());
		mDraggingView.setVisibility(8);
		handler.view.invalidate();
		return true;
	  }

	  public boolean onDown(MotionEvent event)
	  {
		mStart.setLocation(event.getX(), event.getY());
		return true;
	  }

	  public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
	  {
		mEnd.setLocation(moveEvent.getX(), moveEvent.getY());
		// 0 is View.VISIBLE; the overlay appears on the first scroll, so a tap without dragging never
		// shows it.
		if (mDraggingView.getVisibility() != 0) {
		  mDraggingView.setVisibility(0);
		}
		mDraggingView.invalidate();
		return true;
	  }
	}
}
