/*
 * Extends the base touch handling for editing. onTouchEvent records the press point, and whether
 * it landed on a selection end, before the base detectors run. A drag from a selection end moves
 * that end and, inside the top or bottom band, starts a repeating autoscroll; any other drag
 * scrolls the document. Flings run through SmoothScroller, which reposts itself each frame and
 * calls onFlingEnded at the end, while state and idle track dragging and flinging. Most UI work is
 * posted as small Runnable tasks that first check that the activity is still alive, and the
 * constructor installs the pen hover and drag-and-drop listeners on the view.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;

import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ClipPasteListener;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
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

	/**
	 * Taken from the activity once, at construction.
	 */
	IWriteUIManager mWriteUIManager;

	IWriteContextMenuHandler mContextMenuHandler;

	/**
	 * Set by ShowSaveProgressTask when it shows the save dialog.
	 */
	ProgressDialog progressDialog;

	/**
	 * Drives flings; its run loop moves the document and reports back through onFlingEnded.
	 */
	final WriteEditEventHandler.SmoothScroller scroller;

	WriteEditEventHandler.WriteIntersectedShapeSelector mShapeSelector;

	/** 0 idle, 1 dragging, 2 flinging. */
	int state;

	/**
	 * False from the first scroll or fling frame until the drag or fling ends.
	 */
	boolean idle = true;

	/**
	 * The press point of the last ACTION_DOWN, which is also where a fling starts.
	 */
	float pressedX;

	float pressedY;

	/**
	 * The latest move event, kept so that fling frames can move the selection to where the finger
	 * last was.
	 */
	MotionEvent mTempMouseEvent;

	SelectionState mSelectionState = SelectionState.NONE;

	/**
	 * Toggled by each hover fling; see HoverFlingListener.
	 */
	boolean mFlingFlag;

	/**
	 * True from a hover fling until the fling ends; a hover exit stops the scroller only while it
	 * is set.
	 */
	boolean mIsHoverFling;

	/**
	 * Set on a press that lands on a selection end; while it is set, drags move that end instead
	 * of scrolling, flings are ignored, and the lift shows the selection's menu.
	 */
	boolean mIsDirectTextSelection;

	/**
	 * True while an autoscroll chain runs; clearing it makes the next posted step do nothing.
	 */
	boolean mIsAutoScroll;

	/**
	 * Scratch bounds reused for caret and selection-end queries.
	 */
	private final Bounds mBounds = new Bounds();

	/** Scrolls the document while the pen hovers at the view's edges. */
	final SamsungUtils.SPenHoverFlingListener mHoverFlingListener = new HoverFlingListener(this);

	/** Pastes a clip dropped on the document at the caret. */
	final ClipPasteListener mClipPasteListener = new PasteListener(this);

	/**
	 * Reused on every hover event to describe the view's own area.
	 */
	private final Rect mVisibleBounds = new Rect();

	public WriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteEditorView view) {
		super(writeInterface, document, activity, view);
		this.view = view;
		// The scroller keeps this handler to read the press point and the engine, and keeps the
		// view to post its frames.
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
					// A drop first moves the caret to the drop point, so the paste lands there;
					// returning true accepts every drag event.
					writeInterface.setCaretAt(document.getDocType(), document.getDocId(), event.getX(), event.getY());
					mClipPasteListener.paste(event.getClipData());
				}
				return true;
			}
		});
	}

	/** The pen hovers over the document: near an edge, the document scrolls that way. */
	boolean onHoverEvent(MotionEvent event) {
		// The whole view, from 0,0 to its size, is the area whose edges trigger hover scrolling.
		mVisibleBounds.set(0, 0, view.getWidth(), view.getHeight());
		SamsungUtils.handleSPenHoverScrollEvent(context, null, event, mHoverFlingListener, mVisibleBounds);
		// Leaving hover stops only a fling that hover started; other flings go on.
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
	 * state from the document and the properties popup gets its tabs (FilterEndedTask).
	 */
	@Override
	public void onLayoutEnded(int totalPageCount, int state) {
		super.onLayoutEnded(totalPageCount, state);
		// Runs only while the open flag is set, which FilterEndedTask clears, so later layouts
		// skip this work.
		if (context.getOpenFlag()) {
			view.post(new FilterEndedTask(this, context));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press stops any fling and records where a drag or fling would start.
			pressedX = event.getX();
			pressedY = event.getY();
			scroller.stop();
			// Decided once per press; the rest of the gesture uses this state.
			mSelectionState = hitSelection(event);
			mIsDirectTextSelection = mSelectionState == SelectionState.ON_LEFT
					|| mSelectionState == SelectionState.ON_RIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			mTempMouseEvent = event;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting ends autoscroll, so a step already posted does nothing.
			mIsAutoScroll = false;
			// After a selection end has been dragged, the selection's menu is shown again.
			if (mIsDirectTextSelection) {
				mIsDirectTextSelection = false;
				showContextMenu(event, SelectionState.ON_CENTER);
			}
			// Only a drag is reset here; a fling (state 2) ends in onFlingEnded instead.
			if (state == 1) {
				state = 0;
				idle = true;
			}
			break;
		default:
			break;
		}
		// The base handler then feeds the same event to the scale and gesture detectors.
		return super.onTouchEvent(event);
	}

	/** Where the press landed: on a selection handle, on the caret, or elsewhere. */
	private SelectionState hitSelection(MotionEvent event) {
		int docId = document.getDocId();
		// With no selection no end can be hit, so the press counts as NONE even when it is on the
		// caret.
		if (!writeInterface.hasSelection(docId)) {
			return SelectionState.NONE;
		}
		// The handle size is used as the slop, so the hit area grows with screen density.
		float slop = view.getCaret().getHandlerHeight();
		// true asks for the selection's start and false for its end; the start is tested first, so
		// when the press is near both, ON_LEFT wins.
		if (writeInterface.modelToScreen(docId, true, mBounds) && near(event, mBounds, slop)) {
			return SelectionState.ON_LEFT;
		}
		if (writeInterface.modelToScreen(docId, false, mBounds) && near(event, mBounds, slop)) {
			return SelectionState.ON_RIGHT;
		}
		return SelectionState.NONE;
	}

	/**
	 * Within slop of the left edge across, and from one slop above the top to two slops below the
	 * bottom, which covers the handle drawn underneath; e.g. left 100, top 200, bottom 240 and
	 * slop 48 give x 52 to 148 and y 152 to 336.
	 */
	private static boolean near(MotionEvent event, Bounds b, float slop) {
		return Math.abs(event.getX() - b.left) <= slop && event.getY() >= b.top - slop
				&& event.getY() <= b.bottom + 2 * slop;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int docType = document.getDocType();
		int docId = document.getDocId();
		// The caret bounds are read before the caret moves, so onCaret tells whether the tap hit
		// the old caret.
		writeInterface.getCaretBounds(docType, docId, mBounds);
		// While there is a selection, a tap never counts as on the caret.
		boolean onCaret = !writeInterface.hasSelection(docId) && near(e, mBounds, view.getCaret().getHandlerHeight());
		writeInterface.setCaretAt(docType, docId, e.getX(), e.getY());
		view.getCaret().start();
		// isLongPressHyperlinkEnabled returns true here, so a tap does not open a link; only an
		// override that returns false makes a tap open it.
		if (writeInterface.isHyperlink(docType, docId) && !isLongPressHyperlinkEnabled()) {
			HyperlinkInfo info = writeInterface.getHyperlinkInfo(docType, docId, false);
			view.post(new OpenHyperlinkTask(this, info, context));
			return true;
		}
		// A second tap on the caret posts the caret's menu; any other tap brings up the keyboard.
		if (onCaret) {
			view.post(new CaretMenuTask(this, e));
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
		// Inside a table, selectCell is called and the table menu is posted with handler type 0,
		// and no word is selected.
		if (writeInterface.isCaretInTable(docId)) {
			writeInterface.selectCell(docId, 0, 0, true);
			view.post(new TableMenuTask(this, e, 0));
			return;
		}
		writeInterface.selectWord(docType, docId);
		// The caret is hidden while a word is selected.
		view.getCaret().stop();
		showContextMenu(e, SelectionState.ON_CENTER);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mIsDirectTextSelection) {
			// Each move moves the dragged end. Entering the band within one handle size of the top
			// or bottom edge starts autoscroll once, not on every move.
			moveTextSelection(e2);
			float edge = view.getCaret().getHandlerHeight();
			if (e2.getY() < edge || e2.getY() > view.getHeight() - edge) {
				if (!mIsAutoScroll) {
					mIsAutoScroll = true;
					// Near the top the step is negative and scrolls up, near the bottom it scrolls
					// down; e.g. a handle size of 48 gives dy of -48 or 48.
					autoScroll(e2, e2.getY() < edge ? -edge : edge, false);
				}
			} else {
				// Leaving the band clears the flag, so the posted chain stops.
				mIsAutoScroll = false;
			}
			return true;
		}
		// A plain drag marks dragging (state 1) and scrolls by the detector's distances.
		state = 1;
		idle = false;
		return view.scrollDocumentBy(distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mIsDirectTextSelection) {
			// Returning false leaves a fling made while dragging a selection end unused.
			return false;
		}
		state = 2;
		scroller.stop();
		// Adding 0.5 before the cast rounds positive speeds to the nearest int, e.g. 1200.6
		// becomes 1201.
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
		// Sets the content draw mode back to 0, which a hover fling had set to 2.
		view.setContentDrawMode(0);
		// While there is a selection, the caret stays hidden.
		if (!writeInterface.hasSelection(document.getDocId())) {
			view.getCaret().start();
		}
	}

	/** Moves the dragged end of the selection to the event's point. */
	void moveTextSelection(MotionEvent event) {
		// mTempMouseEvent is null before any move event, and fling frames pass it in.
		if (event == null) {
			return;
		}
		int docType = document.getDocType();
		int docId = document.getDocId();
		if (mSelectionState == SelectionState.ON_LEFT) {
			// the start is dragged: the end stays where it is
			com.tf.ni.Range range = new com.tf.ni.Range();
			writeInterface.getRange(docId, range);
			// Taking the larger of start and end gives the end that stays put, whichever way round
			// the range is stored.
			int end = Math.max(range.mStart, range.mEnd);
			writeInterface.setCaretAt(docType, docId, event.getX(), event.getY());
			writeInterface.getRange(docId, range);
			// E.g. a stored range of 10 to 30 and a new caret at 4 give setRange(docId, 30, 4).
			writeInterface.setRange(docId, end, range.mStart);
		} else {
			// For any other state the engine extends the selection to the point.
			writeInterface.extendSelectionTo(docType, docId, event.getX(), event.getY());
		}
	}

	/** Scrolls by dy while the selection is dragged at the view's edge, moving the selection on. */
	void autoScroll(MotionEvent event, float dy, boolean isCaretHandler) {
		// When the document cannot scroll further, the chain stops and the flag is cleared.
		if (!view.scrollDocumentBy(0, dy)) {
			mIsAutoScroll = false;
			return;
		}
		moveTextSelection(event);
		// Another step is posted every 50 ms while mIsAutoScroll holds; it carries the event that
		// started the chain, so the selection follows that fixed point as the page moves under it.
		view.postDelayed(new AutoScrollTask(this, event, dy, isCaretHandler), 50);
	}

	void showContextMenu(MotionEvent event, SelectionState selectionState) {
		if (mContextMenuHandler != null) {
			mContextMenuHandler.showContextMenu(event, selectionState);
		}
	}

	/**
	 * It only invalidates the view, and fling frames call it once per frame.
	 */
	void requestScrollbarFadeIn() {
		view.invalidate();
	}

	/**
	 * Always true in this class; subclasses can override it to change what a tap on a link does.
	 */
	boolean isLongPressHyperlinkEnabled() {
		return true;
	}

	/** Shows where the opened document is. */
	void showOpenedFilePath() {
		String path = context.getDocumentSessionManager().getFilePath();
		// A toast is shown only when there is both a path and a UI manager.
		if (path != null && mWriteUIManager != null) {
			mWriteUIManager.showToastMessage(path);
		}
	}

	/**
	 * Runs a Scroller fling and applies it to the document frame by frame on the view's queue.
	 * Each run reads the scroller's new position, moves the document by the change, and reposts
	 * itself while both the scroller and the move keep going.
	 */
	public static class SmoothScroller
	  implements Runnable
	{
	  private Scroller delegatee;
	  /**
	   * The scroller position at the previous frame, from which each frame's delta is taken.
	   */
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
		delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		// The first frame runs from the view's queue, not straight away.
		view.post(this);
	  }

	  int getDuration()
	  {
		return delegatee.getDuration();
	  }

	  public void stop()
	  {
		// After forceFinished the next frame sees no movement and no scrolling, so it calls
		// onFlingEnded.
		delegatee.forceFinished(true);
	  }

	  public void run()
	  {
		// When the activity is gone the whole frame is skipped, which ends the repost chain
		// without calling onFlingEnded.
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  Scroller scroller = delegatee;
		  boolean scrolling = scroller.computeScrollOffset();
		  int currX = scroller.getCurrX();
		  int currY = scroller.getCurrY();
		  // The delta is last minus current because finger motion is opposite to document motion.
		  int dx = lastX - currX;
		  // E.g. a last y of 300 and a current y of 260 give a dy of 40 for moveBy.
		  int dy = lastY - currY;
		  if ((dx != 0) || (dy != 0))
		  {
			// A move that fails ends the fling early even when the Scroller has time left.
			scrolling = handler.writeInterface.moveBy(handler.document, dx, dy);
			lastX = currX;
			lastY = currY;
			// While a selection end is being dragged, that end follows the last move event as the
			// page moves.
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
		  // Reached when the scroller has finished or the move failed.
		  handler.onFlingEnded();
		}
	  }
	}

	/**
	 * Rubber-band shape selection: onDown stores the start point, onScroll stores the end and
	 * shows an overlay that draws the box, and onUp selects the shapes that the box touches.
	 */
	public static class WriteIntersectedShapeSelector
	{
	  private Point mEnd;
	  private RectF mDraggingBounds;
	  Paint mDraggingBoundsPaint;
	  /**
	   * The overlay view whose onDraw paints the box; onUp hides it with GONE after each drag.
	   */
	  ImageView mDraggingView;
	  private Point mStart;
	  /**
	   * While true, the overlay draws nothing and onUp only restores the trackers.
	   */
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
			  // The box is filled in the area colour first, then outlined 2 px wide in the frame
			  // colour on top.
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
		  mDraggingView.setVisibility(View.GONE);
		  handler.view.invalidate();
		  return true;
		}
		// The final point is taken from the up event so the selection matches where the finger lifted.
		mEnd.setLocation(event.getX(), event.getY());
		RectF draggingBounds = getDraggingBounds();
		// Multi-shape bounds are reset before the shapes under the rectangle are selected.
		handler.view.getMultiShapeBoundsHandler().reset();
		handler.view.setVisibleTrackers(true);
		// The engine gets left, top, width and height; e.g. a box from 10,40 to 50,90 is passed as
		// 10, 40, 40, 50.
		handler.writeInterface.selectIntersectedShapes(handler.context.getDocId(), draggingBounds.left, draggingBounds.top, draggingBounds.width(), draggingBounds.height());
		mDraggingView.setVisibility(View.GONE);
		handler.view.invalidate();
		return true;
	  }

	  public boolean onDown(MotionEvent event)
	  {
		// Only the start is set here; mEnd keeps the last drag's point until onScroll or onUp sets
		// it.
		mStart.setLocation(event.getX(), event.getY());
		return true;
	  }

	  public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
	  {
		mEnd.setLocation(moveEvent.getX(), moveEvent.getY());
		// 0 is View.VISIBLE; the overlay appears on the first scroll, so a tap without dragging never
		// shows it.
		if (mDraggingView.getVisibility() != View.VISIBLE) {
		  mDraggingView.setVisibility(View.VISIBLE);
		}
		mDraggingView.invalidate();
		return true;
	  }
	}

	/**
	 * One delayed autoscroll step, carrying the event that started the chain, the step size and
	 * the handle flag.
	 */
	static class AutoScrollTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final MotionEvent event;
	  final float dy;
	  final boolean isCaretHandler;

	  AutoScrollTask(WriteEditEventHandler handler, MotionEvent event, float dy, boolean isCaretHandler)
	  {
		this.handler = handler;
		this.event = event;
		this.dy = dy;
		this.isCaretHandler = isCaretHandler;
	  }

	  public void run()
	  {
		// Rechecks the flag when it runs, so autoscroll that stopped after posting does nothing.
		if (handler.mIsAutoScroll) {
		  handler.autoScroll(event, dy, isCaretHandler);
		}
	  }
	}

	/**
	 * Posted after a tap on the caret, so the menu opens after the tap's own work is done.
	 */
	static class CaretMenuTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final MotionEvent event;

	  CaretMenuTask(WriteEditEventHandler handler, MotionEvent event)
	  {
		this.handler = handler;
		this.event = event;
	  }

	  public void run()
	  {
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  // The caret context menu is shown first; the hyperlink hint toast then appears only when
		  // long press on links is enabled and the caret is on one.
		  handler.showContextMenu(event, SelectionState.ON_CARET);
		  if ((handler.isLongPressHyperlinkEnabled()) && (handler.writeInterface.isHyperlink(handler.context.getDocType(), handler.context.getDocId())))
		  {
			Resources resources = handler.context.getResources();
			handler.mWriteUIManager.showToastMessage(resources.getString(R.string.write_hyperlink_go_message));
		  }
		  return;
		}
	  }
	}

	/**
	 * The post-open work that onLayoutEnded posts while the open flag is set.
	 */
	static class FilterEndedTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final AbstractWriteActivity activity;

	  FilterEndedTask(WriteEditEventHandler handler, AbstractWriteActivity activity)
	  {
		this.handler = handler;
		this.activity = activity;
	  }

	  public void run()
	  {
		// Runs only while the activity is alive.
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  // The activity's post-filter step and the redraw run even if the flag was cleared after
		  // posting; only the popup reset depends on the flag.
		  activity.onPostFilterEnded();
		  handler.view.invalidate();
		  // The open flag is set after the initial layout; this block runs once per open and then
		  // clears the flag.
		  if (handler.context.getOpenFlag())
		  {
			if (handler.mWriteUIManager != null)
			{
			  // The cast requires the UI manager to be a WriteEditorUIManager.
			  WriteEditorSPopupHandler sPopupHandler = ((WriteEditorUIManager)handler.mWriteUIManager).getSPopupHandler();
			  if (sPopupHandler != null)
			  {
				ObjectPropertiesSPopup objectPropertiesSopUp = sPopupHandler.getObjectPropertiesSopUp();
				if (objectPropertiesSopUp != null)
				{
				  ObjectPropertiesTab objectPropertiesTab = objectPropertiesSopUp.getObjectPropertiesTab();
				  if (objectPropertiesTab != null)
				  {
					// The font list is rebuilt before the properties tab is reinitialized, so the tab
					// reads the fresh list.
					WriteEditorUtil.resetFontList();
					WriteEditorUtil.initAndroidFontList(activity);
					objectPropertiesTab.initObjectPropertiesTab();
				  }
				}
			  }
			}
			// Clearing the flag here means later layout ends post nothing.
			handler.context.setOpenFlag(false);
		  }
		  // Runs whether or not the open flag was set.
		  handler.showOpenedFilePath();
		  return;
		}
	  }
	}

	/**
	 * Receives the pen hover scroll callbacks: onFling starts a scroller fling, and isMoreScroll
	 * probes whether the document can still move.
	 */
	static class HoverFlingListener
	  implements SPenHoverFlingListener
	{
	  final WriteEditEventHandler handler;

	  HoverFlingListener(WriteEditEventHandler handler)
	  {
		this.handler = handler;
	  }

	  public void onFling(float velocityX, float velocityY)
	  {
		handler.mIsHoverFling = true;
		// Hover flings alternate: the first starts a scroll, the next only clears the flag, so every
		// second call is ignored.
		if (!handler.mFlingFlag)
		{
		  handler.mFlingFlag = true;
		  handler.state = 2;
		  handler.scroller.stop();
		  // Adding 0.5 before the int cast rounds positive velocities to nearest; negative values
		  // truncate toward zero.
		  handler.scroller.fling((int)(0.5F + velocityX), (int)(velocityY + 0.5F));
		  // Draw mode 2 stays in place until onFlingEnded sets it back to 0.
		  handler.view.setContentDrawMode(2);
		  return;
		}
		handler.mFlingFlag = false;
	  }

	  /**
	   * The deltas are reduced to a unit step of opposite sign, e.g. dx 7.3 becomes -1.
	   */
	  public boolean isMoreScroll(float dx, float dy)
	  {
		if (dx > 0.0F) {
		  dx = -1.0F;
		} else if (dx < 0.0F) {
		  dx = 1.0F;
		}
		if (dy > 0.0F) {
		  dy = -1.0F;
		} else if (dy < 0.0F) {
		  dy = 1.0F;
		}
		if ((handler.document != null) && (handler.writeInterface != null))
		{
		  // Probe one step and move back if the document could scroll.
		  boolean moved = handler.writeInterface.moveBy(handler.document, dx, dy);
		  if (moved) {
			handler.writeInterface.moveBy(handler.document, -dx, -dy);
		  }
		  return moved;
		}
		// With no document or interface, reports that more scrolling is possible.
		return true;
	  }
	}

	/**
	 * Lays out the whole document from page 0, then raises the open flag that onLayoutEnded checks
	 * before posting FilterEndedTask.
	 */
	static class InitialLayoutTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final AbstractWriteActivity activity;

	  InitialLayoutTask(WriteEditEventHandler handler, AbstractWriteActivity activity)
	  {
		this.handler = handler;
		this.activity = activity;
	  }

	  public void run()
	  {
		// The open flag is set only after layout, so the post-open step sees a laid-out document.
		handler.writeInterface.layout(activity, true, 0);
		handler.context.setOpenFlag(true);
	  }
	}

	/**
	 * Visits a link of a given document, opens its target in a viewing app, and then marks the
	 * activity hidden.
	 */
	static class OpenDocumentHyperlinkTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final int docType;
	  final int docId;
	  final HyperlinkInfo hyperlinkInfo;
	  final AbstractWriteActivity writeActivity;

	  OpenDocumentHyperlinkTask(WriteEditEventHandler handler, int docType, int docId, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity writeActivity)
	  {
		this.handler = handler;
		this.docType = docType;
		this.docId = docId;
		this.hyperlinkInfo = hyperlinkInfo;
		this.writeActivity = writeActivity;
	  }

	  public void run()
	  {
		// Uses the docType and docId captured when the runnable was made, not the handler's current
		// document.
		handler.writeInterface.visitHyperlink(docType, docId);
		// The action string here is that of Intent.ACTION_VIEW.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
		IntentUtil.startActivity(writeActivity, intent);
		// Marks the activity as hidden because the viewer intent moves it to the background.
		handler.context.SetActivityHided(true);
	  }
	}

	/**
	 * Posted from onSingleTapUp with the link info read at tap time.
	 */
	static class OpenHyperlinkTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final HyperlinkInfo hyperlinkInfo;
	  final AbstractWriteActivity writeActivity;

	  OpenHyperlinkTask(WriteEditEventHandler handler, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity writeActivity)
	  {
		this.handler = handler;
		this.hyperlinkInfo = hyperlinkInfo;
		this.writeActivity = writeActivity;
	  }

	  public void run()
	  {
		// The link is marked visited before the browser intent is sent.
		handler.writeInterface.visitHyperlink(handler.document.getDocType(), handler.document.getDocId());
		Intent intent = new Intent("android.intent.action.VIEW");
		// The hyperlink data is converted to a URL string first, since Uri.parse takes it as given.
		intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
		// Goes through IntentUtil rather than startActivity directly.
		IntentUtil.startActivity(writeActivity, intent);
	  }
	}

	/**
	 * Receives the clips dropped on the view through the drag listener and hands each one to a
	 * PasteTask.
	 */
	static class PasteListener
	  implements ClipPasteListener
	{
	  final WriteEditEventHandler handler;

	  PasteListener(WriteEditEventHandler handler)
	  {
		this.handler = handler;
	  }

	  public void paste(ClipData data)
	  {
		// A null clip is ignored; otherwise the paste is posted to the context's handler instead of
		// running in the callback.
		if (data != null) {
		  handler.context.getHandler().post(new PasteTask(this, data));
		}
	  }

		/** Pastes the clip at the caret, as the paste action does with a clip from another app. */
		static class PasteTask
		  implements Runnable
		{
		  final PasteListener listener;
		  final ClipData data;

		  PasteTask(PasteListener listener, ClipData data)
		  {
			this.listener = listener;
			this.data = data;
		  }

		  public void run()
		  {
			WriteEditEventHandler handler = listener.handler;
			if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
			{
			  // The clip is pasted at the caret, which the drop has already moved to the drop
			  // point.
			  WriteClipboardUtils.pasteFromClipboard(handler.context, data);
			  handler.view.invalidate();
			}
		  }
		}
	}

	/**
	 * Hides the editor view and puts the action bar into its progress state, with the bar kept
	 * shown.
	 */
	static class ShowProgressIndicatorTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final AbstractWriteActivity writeActivity;

	  ShowProgressIndicatorTask(WriteEditEventHandler handler, AbstractWriteActivity writeActivity)
	  {
		this.handler = handler;
		this.writeActivity = writeActivity;
	  }

	  public void run()
	  {
		// Skipped once the activity is finishing or destroyed, so no view work runs on a dead window.
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  // 4 is View.INVISIBLE: the editor view keeps its layout space while the action bar shows
		  // progress.
		  handler.view.setVisibility(View.INVISIBLE);
		  IActionbarManager actionbarManager = writeActivity.getActionbarManager();
		  if (actionbarManager != null) {
			actionbarManager.hideActionbarItems();
		  }
		  writeActivity.setActionBarProgressIndicator(true);
		  writeActivity.fullScreener.setAlwaysShowActionBar(true);
		  return;
		}
	  }
	}

	// Shows a non-cancelable progress dialog while the document is being saved.
	static class ShowSaveProgressTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final AbstractWriteActivity activity;
	  final String msg;

	  ShowSaveProgressTask(WriteEditEventHandler handler, AbstractWriteActivity activity, String msg)
	  {
		this.handler = handler;
		this.activity = activity;
		this.msg = msg;
	  }

	  public void run()
	  {
		// Runs only while the activity is alive; showing a dialog on a finishing or destroyed activity
		// would fail.
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  // The dialog is stored in progressDialog, replacing any earlier reference.
		  handler.progressDialog = new ProgressDialog(activity)
		  {
			// Back is swallowed with a toast instead of dismissing, so the save dialog stays up even
			// though it is marked cancelable.
			public void onBackPressed()
			{
			  handler.mWriteUIManager.showToastMessage(activity.getString(R.string.msg_cannot_cancel_save));
			}
		  };
		  handler.progressDialog.setCanceledOnTouchOutside(false);
		  handler.progressDialog.setIndeterminate(true);
		  // setProgressStyle(0) selects ProgressDialog.STYLE_SPINNER.
		  handler.progressDialog.setProgressStyle(0);
		  handler.progressDialog.setCancelable(true);
		  // Online saves use a generic message; local saves name the target through msg.
		  if (activity.getDocumentSessionManager().isSaveOnline()) {
			handler.progressDialog.setMessage(activity.getResources().getString(R.string.msg_saving_general));
		  } else {
			// msg fills the string's format argument.
			handler.progressDialog.setMessage(activity.getResources().getString(R.string.msg_saving, new Object[] { msg }));
		  }
		  handler.progressDialog.setTitle(R.string.tfwrite);
		  try
		  {
			handler.progressDialog.show();
			return;
		  }
		  catch (Exception e)
		  {
			// show() can still throw if the window went away after the liveness check; the failure is
			// only logged.
			Log.i("WriteEditEventHandler", "", e);
			return;
		  }
		}
	  }
	}

	/**
	 * Shows the context menu of the table or of the cell after a long press in a table, with the
	 * hyperlink item left out.
	 */
	static class TableMenuTask
	  implements Runnable
	{
	  final WriteEditEventHandler handler;
	  final MotionEvent event;
	  final int tableHandlerType;

	  TableMenuTask(WriteEditEventHandler handler, MotionEvent event, int tableHandlerType)
	  {
		this.handler = handler;
		this.event = event;
		this.tableHandlerType = tableHandlerType;
	  }

	  public void run()
	  {
		// Skipped once the activity is finishing or destroyed.
		if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
		{
		  int docId = handler.context.getDocId();
		  handler.mContextMenuHandler.setExceptHyperlinkMenuItem(true);
		  // Selection type 2 gets the table menu; otherwise the cell menu, where handler type 0 is
		  // mapped to 13.
		  if (2 == handler.writeInterface.getSelectionType(docId)) {
			handler.mContextMenuHandler.showContextMenuOnTable(event);
		  } else {
			handler.mContextMenuHandler.showContextMenuOnCell(event, tableHandlerType == 0 ? 13 : tableHandlerType);
		  }
		  return;
		}
	  }
	}
}
