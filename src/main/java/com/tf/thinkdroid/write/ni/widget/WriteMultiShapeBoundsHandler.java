package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.awt.AwtUtils;
import com.tf.common.util.MathUtils;
import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * WriteEditor has multi {@link WriteShapeBoundsTracker} to handles multi shape
 * selection. this class provide it.
 * */
public class WriteMultiShapeBoundsHandler implements
	IWriteMultiShapeBoundsAdapter {

    private static final boolean DEBUG = false;
    private static final String TAG = "WriteMultiShapeBoundsHandler";

    /**
     * {@link WriteShapeBoundsTracker} is valid in the view.
     * */
    private ArrayList trackers;
    /**
     * Current active tracker.
     * */
    private int activeIndex;
    /**
     * A shape which is not selected yet. but user try to select or to move it.
     * */
    private ShapeInfo candidate;
    private boolean mVisible;

    protected WriteEditorView mWriteView;
    protected WriteInterface mNi;
    protected Context mContext;

    private ShapeInfo mToSpInfo;
    private ShapeInfo mFromSpInfo;

    private int mMode;
    private boolean mInProgress;
    // 0: down, 1: moving, 2: up
    private int mEventState = 2;

    // for batch
    private Position mBeforeDocOffset;
    private Position mAfterDocOffset;

    // for multi selection
    private Paint mGuidePaint = new Paint();
    private boolean mShowMultiSelectionGuideMessage = false;
    private float mMessageX;
    private float mMessageY;
    private boolean undoExcepted;
    private boolean updateCache;
    private boolean inlinePositionMoved;
    
    /**
     * It shows current scrolled stuffs for moving  is batch mode enabled or not.
     * */
    private boolean mBatchMode;
    /**
     * It shows current onMultSelection mode or not.<br>
     * <code>onMultSelection</code> mode prevents the trackers from being updated in {@link #updateTracker()}
     * */
    private boolean mOnMultiSelection;
    /**
     * share showTooltip option its tracker.
     * */
    private boolean showTooltip;
    /**
     * Listener handed to every created tracker.
     * */
    protected OnTargetChangeListener onTargetChangeListener;
    public WriteMultiShapeBoundsHandler(AbstractWriteActivity context) {
	this.mContext = context;
	mWriteView = (WriteEditorView) context.getWriteView();
	mNi = context.getWriteInterface();
	
	trackers = new ArrayList();

	mToSpInfo = new ShapeInfo();
	mVisible = true;

	mBeforeDocOffset = new Position();
	mAfterDocOffset = new Position();
    }
    
    public boolean isMoving(){
	return mEventState == 1;
    }

    /**
     * Creates the shape bounds tracker, and initialize it.
     * 
     * @return the shape bounds tracker object
     */
    protected WriteShapeBoundsTracker createShapeBoundsTracker() {
	AwtUtils.getScreenDpi();
	final int AZER_SIZE = (int) mContext.getResources().getDimension(R.dimen.object_control_handler_size);

	WriteShapeBoundsTracker st = new WriteShapeBoundsTracker(mContext, mWriteView, this, AZER_SIZE);
	st.mOnTargetChangeListener = onTargetChangeListener;
	return st;
    }

    // Handling of View

    /**
     * Add the shape bounds tracker.
     * 
     * @param sb
     *            new sb to add
     */
    public void addShapeBoundsTracker(WriteShapeBoundsTracker sb) {
	trackers.add(sb);
    }

    /**
     * Reset all trackers.
     * */
    public void reset() {
	trackers.clear();
    }

    /**
     * onLongPress shows the multi selection guide message, if user presses
     * inside a selected shape.
     * */
    public boolean onLongPress(MotionEvent ev) {
	if (trackers.isEmpty()) {
	    return false;
	}

	// Multi-selection is not offered while the active shape is inline.
	final ShapeInfo ACTIVE = getActiveTarget();
	if (ACTIVE == null) {
	    return false;
	}
	final boolean INLINE_SHAPE = ACTIVE.isInline();
	if (INLINE_SHAPE) {
	    return false;
	}

	RectF rc = new RectF();
	for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
	    WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator.next();
	    // Every tracker is sent the long press, up to and including the first one whose shape
	    // contains the point; that one turns on the guide message.
	    tracker.onLongPress(ev);

	    ShapeInfo target = (ShapeInfo) tracker.getTarget();
	    rc.set(target.mX, target.mY, target.mX + target.mW, target.mY + target.mH);
	    if (rc.contains(ev.getX(), ev.getY())) {
		mShowMultiSelectionGuideMessage = true;
		mMessageX = ev.getX();
		mMessageY = ev.getY();
		mWriteView.invalidate();
		return true;
	    }
	}
	return false;
    }

    /**
     * {@link MotionEvent#ACTION_DOWN} report is performed by this.
     * */
    public int onDown(MotionEvent e) {
	final float X = e.getX();
	final float Y = e.getY();

	mBeforeDocOffset.x = 0;
	mBeforeDocOffset.y = 0;
	mAfterDocOffset.x = 0;
	mAfterDocOffset.y = 0;

	mEventState = 0;
	mMode = 0;
	WriteShapeBoundsTracker target = null;
	int trackerIndex = 0;
	// The first tracker that accepts the down event becomes the active one. Its index is counted
	// here because the loop stops at the match.
	for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
	    WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator.next();
	    
	    if (tracker.onDown(e)) {
		mMode = tracker.getTargetMode(e);
		target = tracker;
		break;
	    }
	    trackerIndex++;
	}

	if (target != null) {
	    // active one found
	    activeIndex = trackerIndex;
	    for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
		WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator
			.next();
		// Every non-active tracker is told to follow the active one for this gesture.
		if (tracker != target) {
		    tracker.start(target);
		}
	    }
	} else {
	    // active not found
	    activeIndex = -1;

	    // instead, find candidate
	    candidate = findShapeAt(X, Y);
	}

	return mMode;
    }

    private boolean undoSignificant;

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	boolean reported = false;
	
	// Only the active tracker (index from onDown) runs the gesture; when it reports a change,
	// every other tracker copies it through operate(). Does nothing when onDown hit no tracker
	// (activeIndex -1).
	if (!trackers.isEmpty() && activeIndex >= 0) {
	    // when scroll is just start, another behavior is needed.
	    if (mEventState == 0) {
		mEventState = 1;

		// Batch mode is fixed once, on the first scroll of a gesture. In batch mode the document
		// offset is read only here and again in onUp; otherwise it is re-read on every scroll so
		// before and after offsets stay equal.
		mBatchMode = isMultSelected() || isInlineShape();

		final float ZOOM = mNi.getZoom(mWriteView.getDocument());
		// Set document Offset
		mNi.getPosition(mWriteView.getDocument(), mBeforeDocOffset);
		// Converts the pixel offset to logical units at 100% zoom, the same units
		// onBoundsChangedInternal uses for shape bounds. Example: at zoom 2.0 a logical 400
		// becomes 200.
		mBeforeDocOffset.x = MathUtils.pixelToLogical(mBeforeDocOffset.x) / ZOOM;
		mBeforeDocOffset.y = MathUtils.pixelToLogical(mBeforeDocOffset.y) / ZOOM;

		mAfterDocOffset.x = mBeforeDocOffset.x;
		mAfterDocOffset.y = mBeforeDocOffset.y;
	    } else if (!mBatchMode) {
		final float ZOOM = mNi.getZoom(mWriteView.getDocument());
		// Set document Offset
		mNi.getPosition(mWriteView.getDocument(), mBeforeDocOffset);
		mBeforeDocOffset.x = MathUtils.pixelToLogical(mBeforeDocOffset.x) / ZOOM;
		mBeforeDocOffset.y = MathUtils.pixelToLogical(mBeforeDocOffset.y) / ZOOM;

		mAfterDocOffset.x = mBeforeDocOffset.x;
		mAfterDocOffset.y = mBeforeDocOffset.y;
	    }
	    
	    // undoSignificant is true only while the primary tracker handles the event, so only its
	    // change is recorded as significant for undo. The others, run from operate(), see false.
	    undoSignificant = true;
	    // delegate to primary
	    WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) trackers
		    .get(activeIndex);
	    reported = tracker.onScroll(e1, e2, distanceX, distanceY);
	    tracker.setShowTooltip(showTooltip);
	    
	    undoSignificant = false;
	    if (reported) {
		// apply the primary's operation to the others.
		for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
		    WriteShapeBoundsTracker otherTracker = (WriteShapeBoundsTracker) iterator.next();
		    if (otherTracker != tracker) {
			otherTracker.operate(tracker);
		    }
		}
	    }	    
	}

	return reported;
    }

    public boolean onUp(MotionEvent e) {
	boolean result = false;

	if (countTargets() > 0 && activeIndex >= 0) {
	    // delegate to primary
	    WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) trackers.get(activeIndex);
	    tracker.setShowTooltip(false);
	    
	    if (mEventState == 1) {
		if(mBatchMode){
		    // Set document Offset
		    mNi.getPosition(mWriteView.getDocument(), mAfterDocOffset);
		    final float ZOOM = mNi.getZoom(mWriteView.getDocument());
		    mAfterDocOffset.x = MathUtils.pixelToLogical(mAfterDocOffset.x) / ZOOM;
		    mAfterDocOffset.y = MathUtils.pixelToLogical(mAfterDocOffset.y) / ZOOM;
		}
		mEventState = 2;
		mInProgress = true;

		undoSignificant = true;
		// With several shapes selected, the others are ended only after the primary's onUp
		// succeeds. All but the first other tracker end with null; the first ends with the
		// primary, and only after mInProgress is cleared.
		if (isMultSelected()) {
		    result = tracker.onUp(e);
		    undoSignificant = false;
		    // end the other trackers; the first of them ends with the primary.
		    if (result) {
			WriteShapeBoundsTracker firstOtherTracker = null;
			final int LAST = trackers.size();
			for (int i = 0; i < LAST; i++) {
			    WriteShapeBoundsTracker otherTracker = (WriteShapeBoundsTracker) trackers.get(i);
			    if (tracker != otherTracker) {
				if (firstOtherTracker != null) {
				    otherTracker.end(null);
				} else {
				    firstOtherTracker = otherTracker;
				}
			    }
			}
			mInProgress = false;
			if (firstOtherTracker != null) {
			    firstOtherTracker.end(tracker);
			}
		    } else {
			mInProgress = false;
		    }
		} else {
		    mInProgress = false;
		    result = tracker.onUp(e);
		}
		
		// Once a drag has ended, composing text is cleared and the input method restarted, so the
		// IME state matches the document after the shapes moved.
		WriteEditorView view = mWriteView;
		view.getInputConnection().clearComposingText();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).restartInput(view);
	    }
	}
	
	// Cleared on every up, so the next gesture takes a new "from" snapshot in onBoundsChanged or
	// onRotationChanged.
	mFromSpInfo = null;
	mShowMultiSelectionGuideMessage = false;
	return result;
    }

    /**
     * Draws the trackers visuals.
     * */
    public void draw(Canvas c) {
	if (mVisible) {
	    for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
		WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator.next();
		tracker.draw(c);
	    }
	    if (mShowMultiSelectionGuideMessage) {
		// With drag and drop enabled, the guide message is not drawn even when asked for.
		if ((((AbstractWriteActivity) mContext).isDragNDropEnabled())) {
		    // draw nothing
		} else {
		    drawGuideText(c, mContext.getString(R.string.msg_multi_shape_select_information));
		}
	    }
	}
    }

    // Handling of Target

    /***
     * Sets the shape bounds tracker's target. this method can change the tracker
     * count, only the first tracker is kept.
     * 
     * @param x
     *            if exists a target, it will be selected or nothing happen.
     * @param y
     */
    public void setTarget(float x, float y) {
	// The tracker count is forced to exactly one: one is created when empty, and all but index 0
	// are removed.
	int oriSize = trackers.size();
	if (oriSize <= 0) {
	    addShapeBoundsTracker(createShapeBoundsTracker());
	} else if (oriSize > 1) {
	    int n = oriSize - 1;
	    for (int i = n; i > 0; i--) {
		trackers.remove(i);
	    }
	}

	((WriteShapeBoundsTracker) trackers.get(0)).setTarget(x, y);
    }

    /**
     * if there are more trackers and current active target, it exists.
     * 
     * @return
     */
    public boolean exists() {
	for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
	    WriteShapeBoundsTracker each = (WriteShapeBoundsTracker) iterator.next();
	    if (each.getTarget() != null) {
		return true;
	    }
	}

	return false;
    }

    /**
     * ShapeInfo list for comparison .
     * 
     * @return return null if there are no targets.
     */
    public List getTargets() {
	List<ShapeInfo> result = null;

	if (!(trackers.size() <= 0)) {
	    for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
		WriteShapeBoundsTracker each = (WriteShapeBoundsTracker) iterator.next();
		ShapeInfo target = (ShapeInfo) each.getTarget();
		if (target != null) {
		    if (result == null) {
			result = new ArrayList<ShapeInfo>();
		    }
		    result.add(target);
		}
	    }
	}

	return result;
    }

    /**
     * Set new {@link ShapeInfo} to the active
     * {@link WriteShapeBoundsTracker} target.
     * 
     * if shape is null, clear all trackers. Otherwise clear all trackers
     * and add new tracker to show it.
     * 
     * @param shape
     *            new target said
     */
    public void setTarget(final ShapeInfo shape) {
	if (shape == null) {
	    trackers.clear();
	    activeIndex = -1;
	} else {
	    // One tracker is kept per shape, and the new shape becomes active at index 0.
	    if (trackers.size() > 0) {
		trackers.clear();
	    }
	    // this class has only one target shape for now, always use the first
	    // shape.
	    addTarget(shape);
	    activeIndex = 0;
	}
    }

    /**
     * Creates a new tracker for the given shape and adds it.
     * */
    public WriteShapeBoundsTracker addTarget(ShapeInfo shape) {
	WriteShapeBoundsTracker tracker = createShapeBoundsTracker();
	addShapeBoundsTracker(tracker);
	tracker.setTarget(shape);
	return tracker;
    }

    /**
     * Set new {@link ShapeInfo} list to the active
     * {@link WriteShapeBoundsTracker}targets.
     * 
     * if the list is null or empty, clear all trackers. Otherwise adjust the
     * tracker count to the list and set each shape to its tracker.
     * 
     * @param _shapes
     *            new target container said
     */
    public void setTargets(List _shapes) {
	if (_shapes != null && _shapes.size() > 0) {

	    // a.adjust the size of shape bounds tracker.
	    // b.set targets..
	    if (trackers.size() > _shapes.size()) {
		// Extra trackers are removed from the front, so after this the trackers line up one to one
		// with the shapes by index.
		int len = trackers.size() - _shapes.size();
		for (int i = 0; i < len; i++) {
		    trackers.remove(0);
		}
		if (activeIndex >= trackers.size()) {
		    activeIndex = trackers.size() - 1;
		}
	    } else if (trackers.size() < _shapes.size()) {
		int len = _shapes.size() - trackers.size();
		for (int i = 0; i < len; i++) {
		    addShapeBoundsTracker(createShapeBoundsTracker());
		}
	    }

	    int __sl = _shapes.size();
	    for (int i = 0; i < __sl; i++) {
		((WriteShapeBoundsTracker) trackers.get(i)).setTarget((ShapeInfo) _shapes.get(i));
	    }
	} else {
	    trackers.clear();
	}
    }

    public OnTargetChangeListener getOnTargetChangeListener() {
        return onTargetChangeListener;
    }

    public void setOnTargetChangeListener(
    	OnTargetChangeListener onTargetChangeListener) {
        this.onTargetChangeListener = onTargetChangeListener;
    }

    public ShapeInfo getCandidate() {
        return candidate;
    }

    public void setCandidate(ShapeInfo candidate) {
        this.candidate = candidate;
    }

    /**
     * Provide current active target for caller to compare this object and
     * caller's selection.
     * 
     * @return {@link ShapeInfo} itself.<br>
     *         In case, no target exists ,return <code>null</code>
     */
    public ShapeInfo getActiveTarget() {
	if (!exists()) {
	    return null;
	}
	// A negative activeIndex is moved to 0 here, so these getters change state when no gesture
	// picked a tracker.
	if (activeIndex < 0) {
	    activeIndex = 0;
	}
	return (ShapeInfo) ((WriteShapeBoundsTracker) trackers.get(activeIndex)).getTarget();
    }

    /**
     * get current active tracker.
     * 
     * @return {@link WriteShapeBoundsTracker} or null.
     */
    public WriteShapeBoundsTracker getActiveShapeBoundsTracker() {
	if (!exists()) {
	    return null;
	}
	if (activeIndex < 0) {
	    activeIndex = 0;
	}
	return (WriteShapeBoundsTracker) trackers.get(activeIndex);
    }

    /**
     * Find existing one in the ShapeBoundsTrackers which is intersect to this
     * point
     * 
     * @param x
     * @param y
     * @return {@link ShapeInfo} selected, or null
     */
    public ShapeInfo findTarget(float x, float y) {
	if (!exists()) {
	    return null;
	}
	for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
	    WriteShapeBoundsTracker each = (WriteShapeBoundsTracker) iterator.next();
	    if (each.getTrackerBounds().intersects(x, y, x, y)) {
		return (ShapeInfo) each.getTarget();
	    }
	}
	return null;
    }

    /**
     * check if these shape are same shape
     * 
     * @param thisTargetShapes
     * @param anotherId
     *            check id
     * @return true if same shape or false
     */
    public static boolean equals(List thisTargetShapes, int anotherId) {

	if (thisTargetShapes == null || thisTargetShapes.size() != 1) {
	    return false;
	}
	return ((ShapeInfo) thisTargetShapes.get(0)).mId == anotherId;
    }

    /**
     * check if these shape are same shape
     * 
     * @param thisTargetShapes
     * @param anotherId
     *            check id
     * @param anotherParentId
     *            check parentId
     * @return true if same shape or false
     */
    public static boolean equals(List thisTargetShapes, int anotherId,
	    int anotherParentId) {
	if (thisTargetShapes == null || thisTargetShapes.size() != 1) {
	    return false;
	}
	return ((ShapeInfo) thisTargetShapes.get(0)).mId == anotherId
		&& ((ShapeInfo) thisTargetShapes.get(0)).mContainerId == anotherParentId;
    }

    /**
     * check if these lists have the same member
     * 
     * @param list1
     * @param list2
     * @return true if these two lists are same
     */
    public static boolean equals(List list1, List list2) {
	if (list1 == null && list2 == null) {
	    return true;
	} else if (list1 != null && list2 == null) {
	    return false;
	} else if (list1 == null && list2 != null) {
	    return false;
	}
	if (list1.size() != list2.size()) {
	    return false;
	}

	int len = list1.size();
	for (int i = 0; i < len; i++) {
	    ShapeInfo ss1 = (ShapeInfo) list1.get(i);
	    ShapeInfo ss2 = (ShapeInfo) list2.get(i);
	    if (ss1.mId != ss2.mId || ss1.mContainerId != ss2.mContainerId) {
		return false;
	    }
	}
	return true;
    }

    @Override
    public ShapeInfo findShapeAt(float wx, float wy) {
	for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
	    WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator
		    .next();
	    if (tracker.getTarget() == null) {
		continue;
	    }

	    if (tracker.isLineShape()) {
		// Lines are hard to hit, so a 20 px box in each direction around the touch is tested
		// against their tracker bounds instead of the point alone.
		if (tracker.getTrackerBounds().intersects(wx - 20, wy - 20,
			wx + 20, wy + 20)) {
		    return (ShapeInfo) tracker.getTarget();
		}
	    } else if (tracker.contains(wx, wy)) {
		return (ShapeInfo) tracker.getTarget();
	    }
	}

	int sodocId = mWriteView.getDocument().getDocId();
	ShapeInfo shape = new ShapeInfo();
	mNi.checkShape(sodocId, wx, wy, shape);
	// A non-rotated shape with a text box is read again through getSelectedShapeInfo. An id of -1
	// from checkShape means no shape is there, and null is returned.
	if (shape.mId != -1 && shape.mHasTextbox && shape.mDeg == 0) {
	    // If it includes TextBox, get selectedShapeInfo once again.
	    mNi.getSelectedShapeInfo(sodocId, shape);
	} else if (shape.mId == -1) {
	    shape = null;
	}
	return shape;
    }

    public RectF getShapeBounds(ShapeInfo shape) {
	RectF rc = new RectF(shape.mX, shape.mY, shape.mX + shape.mW, shape.mY
		+ shape.mH);
	return rc;
    }
    @Override
    public RectF getShapeBounds(Object shape) {
	return getShapeBounds((ShapeInfo)shape);
    }

    public float getShapeRotation(ShapeInfo shape) {
	/* flips are compensated only for shapes which are not text-like */
	float deg = 0.0f;
	if (ShapeUtil.isTextLikeType(shape.mType)) {
	    deg = shape.mDeg;
	} else {
	    deg = shape.mDeg;
	    // Flipping both ways displays as a 180 degree turn; flipping only vertically subtracts
	    // 180. The result is normalized again. Text-like shapes keep their stored angle as it is.
	    if (shape.mFlipH && shape.mFlipV) {
		deg += 180.0f;
	    } else if (shape.mFlipV) {
		deg -= 180.0f;
	    }

	    deg = (float) WriteUtils.normalizeAngle(deg);
	}
	return deg;
    }
    @Override
    public float getShapeRotation(Object shape) {
	return getShapeRotation((ShapeInfo)shape);
    }

    /**
     * Indicates, whether the given shape can be rotated through its rotation
     * control handler.
     * 
     * @param shape
     *            The shape to check.
     * @return {@code true} if shape can be rotated and its rotation control
     *         handler can be displayed, {@code false} otherwise.
     */
    public boolean isRotatationChangeable(ShapeInfo shape) {
	return !shape.mIsEmbeddedObject && shape.mRotateOK;
    }
    @Override
    public boolean isRotatationChangeable(Object shape) {
	return isRotatationChangeable((ShapeInfo)shape);
    }

    public void onBoundsChanged(ShapeInfo shape, RectF fromBounds, RectF toBounds) {
	if (shape != null) {
	    onBoundsChanged(shape, fromBounds, toBounds, false, false, false, false);
	}
    }
    @Override
    public void onBoundsChanged(Object shape, RectF fromBounds,
	    RectF toBounds) {
	onBoundsChanged((ShapeInfo)shape, fromBounds, toBounds);
    }
    @Override
    public void onBoundsChanged(ShapeInfo shape, RectF fromBounds,
	    RectF toBounds, boolean fromH, boolean fromV, boolean toH,
	    boolean toV) {

	if (shape != null) {
            // The "from" state is taken once per shape per gesture, on the first report, so one
            // undo step covers the whole drag. It is reset in onUp or when the shape id changes.
            if (mFromSpInfo == null || mFromSpInfo.mId != shape.mId) {
        	mFromSpInfo = new ShapeInfo(shape);
        	mFromSpInfo.mFlipH = fromH;
        	mFromSpInfo.mFlipV = fromV;
        	mFromSpInfo.mX = fromBounds.left;
        	mFromSpInfo.mY = fromBounds.top;
        	mFromSpInfo.mW = fromBounds.width();
        	mFromSpInfo.mH = fromBounds.height();
            }
            mToSpInfo.set(shape);
            mToSpInfo.mX = toBounds.left;
            mToSpInfo.mY = toBounds.top;
            mToSpInfo.mW = toBounds.width();
            mToSpInfo.mH = toBounds.height();
            mToSpInfo.mFlipH = toH;
            mToSpInfo.mFlipV = toV;

            onBoundsChangedInternal(shape);
        }
    }

    private void onBoundsChangedInternal(final ShapeInfo shape) {

        final float ZOOM = mNi.getZoom(mWriteView.getDocument());
        // Tracker bounds are in view pixels. They become logical document coordinates by dividing
        // by zoom and adding the scroll offset for the matching moment: before for "from", after
        // for "to".
        mFromSpInfo.mX = (MathUtils.pixelToLogical(mFromSpInfo.mX) / ZOOM) + mBeforeDocOffset.x;
        mFromSpInfo.mY = (MathUtils.pixelToLogical(mFromSpInfo.mY) / ZOOM) + mBeforeDocOffset.y;
        mFromSpInfo.mW = MathUtils.pixelToLogical(mFromSpInfo.mW) / ZOOM;
        mFromSpInfo.mH = MathUtils.pixelToLogical(mFromSpInfo.mH) / ZOOM;
        mToSpInfo.mX = (MathUtils.pixelToLogical(mToSpInfo.mX) / ZOOM) + mAfterDocOffset.x;
        mToSpInfo.mY = (MathUtils.pixelToLogical(mToSpInfo.mY) / ZOOM) + mAfterDocOffset.y;
        mToSpInfo.mW = MathUtils.pixelToLogical(mToSpInfo.mW) / ZOOM;
        mToSpInfo.mH = MathUtils.pixelToLogical(mToSpInfo.mH) / ZOOM;

        // Inline shapes that were moved change their anchor position in the text rather than their
        // bounds.
        if (shape.isInline() && inlinePositionMoved) {
            mNi.changeShapeInlinePosition(mWriteView.getDocument().getDocId(), mEventState, mFromSpInfo, mToSpInfo);
        } else if (mNi.changeShapeBounds(mWriteView.getDocument().getDocId(), mEventState, mFromSpInfo, mToSpInfo, undoExcepted, updateCache, undoSignificant)) {
            mNi.moveToDotOrMark(mWriteView.getDocument().getDocId(), true);
        }
        mNi.updateSelectedShapeInfo(mWriteView.getDocument().getDocId(), mFromSpInfo);
    }
    @Override
    public int countTargets() {
	return trackers.size();
    }

    public void onRotationChanged(ShapeInfo shape, float fromRadian, float toRadian) {
	if (isRotatationChangeable(shape)) {
	    /* Transform. */
	    if (shape.mFlipH && shape.mFlipV) {
		toRadian -= 180.0f;
	    } else if (shape.mFlipV) {
		toRadian += 180.0f;
	    }
	    float deg = (float) WriteUtils.normalizeAngle(toRadian);

	    // As in onBoundsChanged, the starting rotation is recorded only once per shape per
	    // gesture.
	    if (mFromSpInfo == null || mFromSpInfo.mId != shape.mId) {
		mFromSpInfo = new ShapeInfo(shape);
		mFromSpInfo.mDeg = fromRadian;
	    }
	    mToSpInfo.set(shape);

	    mToSpInfo.mDeg = deg;
	    
	    // report to the model only if the rotation changed or the gesture ended
	    if (mFromSpInfo.mDeg != mToSpInfo.mDeg
		    || mEventState == 2) {
		if (mNi.changeShapeRotation(mWriteView.getDocument().getDocId(), mEventState, mFromSpInfo, mToSpInfo, undoExcepted, updateCache, undoSignificant)) {
		    mNi.updateSelectedShapeInfo(mWriteView.getDocument().getDocId(), mFromSpInfo);
		}
	    }
	}
    }
    @Override
    public void onRotationChanged(Object shape, float fromDeg, float toDeg) {
	onRotationChanged((ShapeInfo)shape, fromDeg, toDeg);
    }
    @Override
    public void setUndoExcepted(boolean isUndoExcepted) {
	this.undoExcepted = isUndoExcepted;
    }
    @Override
    public void setUpdateCache(boolean updateCache) {
	this.updateCache = updateCache;
    }
    @Override
    public void setInlinePositionMoved(boolean isInlinePositionMoved) {
	this.inlinePositionMoved = isInlinePositionMoved;
    }

    public boolean isShowTooltip() {
	return showTooltip;
    }

    public void setShowTooltip(boolean showTooltip) {
	this.showTooltip = showTooltip;
    }

    
    public void onZoomChanged() {
        for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
            WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator
        	    .next();
            tracker.onZoomChanged();
        }
    }

    public void updateTracker() {

        if (trackers.isEmpty()) {
            return;
        }

        final int DOCID = mWriteView.getDocument().getDocId();
        // update values
        for (int i = 0; i < trackers.size(); i++) {

            WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) trackers
        	    .get(i);
            if (tracker.getTarget() == null) {
                continue;
            }

            mNi.updateSelectedShapeInfo(DOCID, (ShapeInfo) tracker
        	    .getTarget());

            // if the shape has deleted, delete its tracker and adjust tracker
            // index and its size
            if (((ShapeInfo) tracker.getTarget()).mId == -1) {
        	if (i <= activeIndex) {
        	    activeIndex = Math.max(0, activeIndex - 1);
        	}
        	trackers.remove(i);
        	i--;
            } else if (!mOnMultiSelection) {
        	tracker.updateTracker(tracker.getTarget());
            }
        }
    }
    /**
     * check if trackers are in a consistent state with editor's selection
     */
    public boolean isConsistent() {
        if (!exists()) {
            return false;
        }
        final int DOCID = mWriteView.getDocument().getDocId();

        for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
            WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator
        	    .next();
            // This reads every tracker's target without a null check, so each must have one when
            // this runs.
            if (!mNi.isShapeSelected(DOCID, ((ShapeInfo) tracker
        	    .getTarget()).mId, ((ShapeInfo) tracker
        	    .getTarget()).mParentId)) {
        	return false;
            }
        }
        return true;
    }

    @Override
    public boolean isMultSelected() {
	return trackers.size() > 1;
    }

    public boolean isInlineShape() {
        if (trackers.size() <= 0) {
            return false;
        }

        for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
            WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator.next();
            if (tracker.getTarget() != null && ((ShapeInfo) tracker.getTarget()).isInline()) {
        	return true;
            }
        }

        return false;
    }

    public boolean contains(int id) {
        if (trackers.size() <= 0) {
            return false;
        }

        for (Iterator iterator = trackers.iterator(); iterator.hasNext();) {
            WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker) iterator
        	    .next();
            if (tracker.getTarget() != null && ((ShapeInfo) tracker.getTarget()).mId == id) {
        	return true;
            }
        }

        return false;
    }

    public int getTopZorder() {
	int zOrder = 0;
	int MAX = trackers.size();
	for (int i = 0; i < MAX; i++) {
	    // Assumes every tracker has a target. Returns 0 when there are none.
	    ShapeInfo info = ((ShapeInfo) ((WriteShapeBoundsTracker) trackers.get(i)).getTarget());
	    zOrder = Math.max(zOrder, info.mZOrder);
	}
	return zOrder;
    }

    public boolean inProgress() {
	return mInProgress;
    }

    /**
     * set Hidden with it's drawing visual
     * */
    public void setVisible(boolean isVisible) {
	this.mVisible = isVisible;
    }

    public boolean isVisible() {
	return mVisible;
    }

    public void startMultiSelection() {
	mOnMultiSelection = true;
    }

    public void endMultiSelection() {
	mOnMultiSelection = false;
    }
    public boolean isOnMultiSelection() {
        return mOnMultiSelection;
    }


    private void drawGuideText(Canvas canvas, String msg) {
	Resources r = mContext.getResources();
	float density = r.getDisplayMetrics().density;

	float textSize = 0;

	// honeycomb is 3.0, larger text from then on.
	if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
	    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, r.getDisplayMetrics());
	} else {
	    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, r.getDisplayMetrics());
	}

	mGuidePaint.reset();
	mGuidePaint.setTextSize(textSize);
	mGuidePaint.setAntiAlias(true);
	float dy = -80f * density;
	float padding = 6f * density;
	float msgWidth = mGuidePaint.measureText(msg) + (2 * padding);
	float lineHeight = 20f * density;
	// The box is centered on the touch, kept at x ≥ 0, and moved about 80dp above it.
	float sx = Math.max(0, mMessageX - (msgWidth / 2f));

	Rect vb = WriteUtils.getVisibleBounds(mWriteView);
	float allowedWidth = vb.width() * 0.95f;

	ArrayList<String> lines = new ArrayList<String>();

	// When the message would pass 95% of the visible width, it is wrapped at spaces. The space
	// tokens are kept so that trailing spaces can be cut from each line.
	if (sx + msgWidth > allowedWidth) {
	    StringTokenizer st = new StringTokenizer(msg, " ", true);
	    msgWidth = padding * 2f;
	    StringBuilder sb = new StringBuilder();
	    while (st.hasMoreTokens()) {
		String token = st.nextToken();
		msgWidth += mGuidePaint.measureText(token);
		if (msgWidth > allowedWidth) {
		    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
			sb.deleteCharAt(sb.length() - 1);
		    }
		    if (sb.length() > 0) {
			lines.add(sb.toString());
		    }
		    msgWidth = (padding * 2f) + mGuidePaint.measureText(token);
		    sb = new StringBuilder();
		    sb.append(token);
		} else {
		    sb.append(token);
		}

		if (!st.hasMoreTokens() && sb.length() > 0) {
		    if (sb.charAt(sb.length() - 1) == ' ') {
			sb.deleteCharAt(sb.length() - 1);
		    }
		    if (sb.length() > 0) {
			lines.add(sb.toString());
		    }
		}
	    }

	    msgWidth = 0;
	    for (int i = 0; i < lines.size(); i++) {
		msgWidth = Math.max(mGuidePaint.measureText(lines.get(i)) + (2 * padding), msgWidth);
	    }

	    float cx = Math.max(0f, mMessageX - (msgWidth / 2f));
	    // A wrapped box that still overflows is pushed against the right edge of the visible
	    // bounds.
	    if (cx + msgWidth > allowedWidth) {
		sx = Math.max(0f, vb.width() - msgWidth);
	    } else {
		sx = cx;
	    }
	} else {
	    lines.add(msg);
	}

	// The box sits above the touch point by its full height, and is clamped to the top edge and,
	// by its first line, to the bottom.
	float sy = Math.max(0, mMessageY + dy - (lines.size() * lineHeight));
	int h = vb.height();
	if (sy + lineHeight > h) {
	    sy = h - lineHeight;
	}

	float msgHeight = lineHeight * lines.size();
	
	// drawing back shadow
	mGuidePaint.reset();
	mGuidePaint.setColor(0x26000000);
	mGuidePaint.setStyle(Paint.Style.FILL);
	mGuidePaint.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));	
	// The shadow is the same rectangle offset by 2dp and blurred, drawn before the fill so the
	// fill covers it.
	canvas.drawRect(sx+(2*density), sy+(2*density), sx + msgWidth+(2*density), sy + msgHeight+(2*density), mGuidePaint);
	
	// draw back
	mGuidePaint.reset();
	mGuidePaint.setColor(0xfff2efe4);
	mGuidePaint.setStyle(Paint.Style.FILL);
	canvas.drawRect(sx, sy, sx + msgWidth, sy + msgHeight, mGuidePaint);

	// draw border
	mGuidePaint.reset();
	mGuidePaint.setColor(0xffb3ad9b);
	mGuidePaint.setStyle(Paint.Style.STROKE);
	mGuidePaint.setStrokeWidth(1f * density);
	canvas.drawRect(sx, sy, sx + msgWidth, sy + msgHeight, mGuidePaint);

	// draw text
	mGuidePaint.reset();
	mGuidePaint.setColor(0xff000000);
	mGuidePaint.setTextSize(textSize);
	mGuidePaint.setAntiAlias(true);
	for (int i = 0; i < lines.size(); i++) {
	    // Each line is centered vertically in its 20dp row: the baseline is the row center minus
	    // half of (ascent + descent).
	    canvas.drawText(lines.get(i), sx + padding, (sy + (lineHeight / 2f))
		    - ((mGuidePaint.ascent() + mGuidePaint.descent()) / 2f), mGuidePaint);
	    sy += lineHeight;
	}
    }

}
