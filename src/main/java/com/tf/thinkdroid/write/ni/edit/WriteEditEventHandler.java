package com.tf.thinkdroid.write.ni.edit;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.ClipPasteListener;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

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

	final WriteEditEventHandler$SmoothScroller scroller;

	WriteEditEventHandler$WriteIntersectedShapeSelector mShapeSelector;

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
		scroller = new WriteEditEventHandler$SmoothScroller(this, view);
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
}
