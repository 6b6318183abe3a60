/*
 * Turns touch gestures into the selection, moving, resizing and rotation of shapes on a sheet, on
 * top of the ShapeTracker base class. Each change of target is wrapped in actionStart and
 * actionEnd events fired through the editor. onTargetChange sets or clears each shape's selected
 * flag by comparing the old and new ranges, and fires shapeSelectionUpdate only when
 * fireSelectionEvents is set. The gesture callbacks share hitShape, the shape under the latest
 * touch, and onDown decides through scrollEnabled whether onScroll acts at all. During a rotation,
 * onScroll builds angleText and draw paints it in a box near pressX and pressY; on entering move
 * mode, setMode computes the bounds that computeDelta clamps against.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.TrackEntry;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This tracker handles the selection and adjustment of shapes
 * in response to user touch gestures.
 */
public class ShapeSelectionTracker extends ShapeTracker implements OnTargetChangeListener {

	protected CalcEditorActivity editor;
	/**
	 * Set in onDown when the hit CVAutoShape has an OWNER_CELL property, and cleared only when
	 * setTargetShapes receives null; while it is true, onPointerUp returns false without
	 * hit-testing.
	 */
	private boolean isAutoShapeTarget;
	/**
	 * Read by onTargetChange; setTargetSilently clears it, and setTargetShapes and
	 * setTarget(float, float) set it, so it keeps its last value between calls.
	 */
	private boolean fireSelectionEvents = false;
	/**
	 * Shape under the latest down, double-tap or pointer-up point, or null; the tap handlers,
	 * getTargetMode and updateTargetMode read it.
	 */
	private IShape hitShape;
	public boolean longPressed;
	private Paint paint = ShapePaintHelper.createDefaultPaint();
	/**
	 * Anchor for the angle box in draw, with -1 meaning none; set by a long press, by scrolling
	 * while a mode is active and by setPosition, and reset in onUp.
	 */
	private float pressX = -1f;
	private float pressY = -1f;
	
	/**
	 * Union of the tracked items' bounds after rotation and flip; filled by setMode on entering
	 * MODE_MOVE and read by computeDelta.
	 */
	protected RectF bounds = new RectF();
	
	private boolean scrolling;
	
	/**
	 * Indicates scrolling is enabled or disable.
	 */
	private boolean scrollEnabled;
	private boolean doubleTapPending;
	/**
	 * Down time of the last single tap; onDoubleTapEvent compares against it to ignore a second
	 * tap that comes more than 500 ms later.
	 */
	private double downTime;
	/**
	 * True only while super.onUp runs, so refreshTrackers skips refreshing during that call.
	 */
	private boolean inUp;
	
	/**
	 * Text of angle which will be shown while user rotate the shapes
	 */
	private String angleText;
	
	/************************* CONSTRUCTORS AND CLASS INITIALIZATION *************************/
	
	/**
	 * Constructs a new ShapeSelectionTracker for the specified editor activity.
	 */
	public ShapeSelectionTracker(CalcEditorActivity act, ShapeController controller, int overlaySize) {
		super(act, controller, overlaySize);



		editor = act;
	}

	/**
	 * Set the target silently.
	 */
	public final void setTargetSilently(ShapeList targetRange) {
		// Fires the same start and end events as setTargetShapes but clears fireSelectionEvents
		// first, so onTargetChange fires no shapeSelectionUpdate for this change.
		CVMutableEvent actionStartEvent = CVMutableEvent.create(this, "actionStart", null, null);
		editor.fireEvent(actionStartEvent);
		
		fireSelectionEvents = false;
		super.setTargetShapes(targetRange);
		
		CVMutableEvent actionEndEvent = CVMutableEvent.create(this, "actionEnd", null, null);
		editor.fireEvent(actionEndEvent);
	}
	
	/**
	 * Applies the specified range as the tracker's new target range.
	 */
	@Override
	public final void setTargetShapes(ShapeList targetRange) {
		CVMutableEvent actionStartEvent = CVMutableEvent.create(this, "actionStart", null, null);
		editor.fireEvent(actionStartEvent);
		
		fireSelectionEvents = true;
		super.setTargetShapes(targetRange);
		
		// AutoShape check 
		if (targetRange == null) {
			isAutoShapeTarget = false;
		}
		
		CVMutableEvent actionEndEvent = CVMutableEvent.create(this, "actionEnd", null, null);
		editor.fireEvent(actionEndEvent);
	}

	/**
	 * Sets the target at the given location. Will fire actionStart and ActionEnd
	 * around.
	 */
	@Override
	public void setTarget(float x, float y) {
		CVMutableEvent actionStartEvent = CVMutableEvent.create(this, "actionStart", null, null);
		editor.fireEvent(actionStartEvent);
		
		fireSelectionEvents = true;
		super.setTarget(x, y);
		
		CVMutableEvent actionEndEvent = CVMutableEvent.create(this, "actionEnd", null, null);
		editor.fireEvent(actionEndEvent);
	}
	
	@Override
	public int getTargetMode(MotionEvent event) {
		int mode = super.getTargetMode(event);
		
		if (focusedShape == null && mode == MODE_MOVE && hitShape == null) {
			// Nothing is focused and no shape was hit, so the user is doing a tap, double-tap or a long-tap event
			mode = MODE_NONE;
		}
		
		return mode;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		// hitShape is read again on each part of the double tap, including move and up, so later
		// callbacks see the latest shape.
		doubleTapPending = true;
		
		hitShape = (IShape) host.findShapeAt(event.getX(), event.getY()); 
		
		if (hitShape == null) {
			// Empty space clears the selection only on the up part of the double tap, so the down
			// and move parts leave it unchanged.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setTargetShapes(null);
				setMode(MODE_NONE, event);
			}

			return super.onDoubleTapEvent(event);
		} else {
			// Example: with downTime 1000 and an event time of 1600, the gap is 600 > 500, so
			// false is returned and no text edit starts; any move during the second tap also
			// returns false.
			if ((event.getEventTime() - downTime > 500) || event.getAction() == MotionEvent.ACTION_MOVE) {
				return false;
			}
			
			// Only shape types that can hold text start the edit-text action; other shapes just
			// pass the event on to the base class.
			if (ShapeUtil.canHaveText(hitShape.getShapeType())) {
				// Start editing the text of the tapped shape
				editor.getAction(R.id.calc_act_edit_shape_text).action(null);
			}
			
			return super.onDoubleTapEvent(event);
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		doubleTapPending = false;
		if (hitShape != null) {
			
			// In drag mode, a tap on a cell-owned auto shape (OWNER_CELL set) that is not already
			// selected is consumed and shows no menu.
			if (dragMode) {
				ShapeRange shapeRange = (ShapeRange) getTarget();
				boolean preSelectedAutoShape = (shapeRange != null) ? shapeRange.containsShape(hitShape) : false;
				
				if (!preSelectedAutoShape) {
					if (hitShape instanceof CVAutoShape) {
						Object periphery = ((CVAutoShape) hitShape).getObjectProperty(CVAutoShape.OWNER_CELL);
						if (periphery != null) {
							return true;
						}
					}
				}
			}
			
			// Show the context menu
			showContextMenu(event);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPointerUp(MotionEvent event) {
		// Unless the target is a cell-owned auto shape, the base class handles the release only
		// when the lifted pointer is over a CVAutoShape without OWNER_CELL; every other case,
		// including no shape at all, returns false.
		if (!isAutoShapeTarget) {
			// getActionIndex picks the pointer that was lifted, so the hit test uses that
			// pointer's coordinates rather than the first pointer's.
			int index = event.getActionIndex();
			hitShape = (IShape) host.findShapeAt(event.getX(index), event.getY(index));
			if (hitShape instanceof CVAutoShape) {
				Object periphery = ((CVAutoShape) hitShape).getObjectProperty(CVAutoShape.OWNER_CELL);
				if (periphery == null) {
					return super.onPointerUp(event);
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean onPointerDown(MotionEvent event) {
		// A second finger going down hides the angle box: angleText is cleared and
		// shapeSelectionAdjusting is fired so listeners can redraw without it.
		if (angleText != null) {
			angleText = null;
			CVMutableEvent rotateEvent = CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null);
			editor.fireEvent(rotateEvent);
		}
		
		return super.onPointerDown(event);
	}

	@Override
	public boolean onUp(MotionEvent event) {
		// Long-press and anchor state are cleared first, so draw cannot use a stale position after
		// the release.
		longPressed = false;
		pressX = -1f;
		pressY = -1f;
		
		// Consider that shape adjust is ended.
		
		scrolling = false;
		if (angleText != null) {
			angleText = null;
			CVMutableEvent rotateEvent = CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null);
			editor.fireEvent(rotateEvent);
		}
		
		// When the mode value is 8, the release resets the mode to MODE_NONE and shows the context
		// menu instead of letting the base class finish the gesture.
		if (getMode() == 8) {
			setMode(MODE_NONE, event);
			return showContextMenu(event);
		} else { 
			// keep the trackers from being refreshed while the base class handles the release
			inUp = true;
			boolean result = super.onUp(event);
			inUp = false;
			return result;
		}
	}
	
	@Override
	public void refreshTrackers(ShapeList range) {
		// While onUp is delegating to the base class, a refresh requested in that time is dropped,
		// not put off until later.
		if (!inUp) {
			super.refreshTrackers(range);
		}
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		doubleTapPending = false;
		
		// Stored for the 500 ms check in onDoubleTapEvent.
		downTime = event.getDownTime();
		
		// A tap on empty space clears any existing selection and resets the mode, then returns
		// false.
		if (hitShape == null) {
			if (getTarget() != null) {
				setTargetShapes(null);
				setMode(MODE_NONE, event);
			}
			return false;
		} else {
			// In drag mode the tap position is hit-tested again through setTarget(x, y); the
			// exception is a cell-owned auto shape that is not yet selected, which is consumed and
			// the selection is left as it is.
			if (dragMode) {
				ShapeRange shapeRange = (ShapeRange) getTarget();
				boolean preSelectedAutoShape = (shapeRange != null) ? shapeRange.containsShape(hitShape) : false;
				
				if (!preSelectedAutoShape) {
					if (hitShape instanceof CVAutoShape) {
						Object periphery = ((CVAutoShape) hitShape).getObjectProperty(CVAutoShape.OWNER_CELL);
						if (periphery != null) {
							return true;
						}
					}
				}
				
				setTarget(event.getX(), event.getY());
			}
			
			else {
				// Outside drag mode the tapped shape becomes the only selected shape and replaces
				// any multiple selection.
				ShapeList workingTargetRange = new ShapeRange();
				workingTargetRange.addShape(hitShape);
				setTargetShapes(workingTargetRange);
			}
			return true;
		}
	}
	
	/**
	 * Displays the context menu appropriate for the current state of the
	 * tracker.
	 * 
	 * @returns true if a menu was shown, and false if no menu was shown and
	 *          no content was displayed.
	 */
	@Override
	public boolean showContextMenu(MotionEvent event) {
		// No menu is built here. The press point goes to the UI manager through
		// notifyPressedPosition: always in drag mode, and otherwise only when the selection is not
		// empty. true means the point was forwarded.
		boolean result = false;
		ShapeRange targets = (ShapeRange) getTarget();
		
		if (dragMode) {
			notifyPressedPosition(event.getX(), event.getY());
			result = true;
		} else if ((targets != null) && (targets.getShapeCount() > 0)) {
			notifyPressedPosition(event.getX(), event.getY());
			result = true;
		}
		return result;
	}
	
	public final void notifyPressedPosition(float x, float y) {
		// The coordinates are cut to integers, so 120.9 becomes 120, and they are sent as pressedX
		// and pressedY with task command 1.
		final int pressedX = (int)x;
		final int pressedY = (int)y;
		
		ActionParams params = new ActionParams();
		params.put("pressedX", Integer.valueOf(pressedX)); 
		params.put("pressedY", Integer.valueOf(pressedY));
		
		editor.getEditorUiManager().forwardTaskCommand(1, params);
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		// longPressed is set before the base class runs. The anchor is taken, and the angle box
		// cleared, only if the base class leaves a mode other than MODE_NONE.
		longPressed = true;		
		super.onLongPress(event);
		
		if (mode != MODE_NONE) {
			pressX = event.getX();
			pressY = event.getY();
			angleText = null;
		}
	}
	
	/**
	 * Set the tracker mode to specified mode. Will calculate the 'bounds' so shape will not go out of the screen.
	 */
	@Override
	public void setMode(int mode, MotionEvent event) {
		super.setMode(mode, event);
		
		// On entering move mode, bounds becomes the union of every tracked item after its rotation
		// and flip, so computeDelta can clamp the whole group.
		if (mode == MODE_MOVE) {
			// Starts from an empty rect; RectF.union copies the first non-empty rect into an empty
			// one, so the origin does not stretch the result, and empty item rects are skipped.
			bounds.set(0f, 0f, 0f, 0f);
			Iterator<TrackEntry> items = startInfos.iterator();
			while (items.hasNext()) {
				TrackEntry item = items.next();
				RectF itemBounds = item.bounds;
				Matrix matrix = computeItemMatrix(item);
				// With a null matrix the raw bounds are used; otherwise a copy is mapped, so the
				// item's own bounds stay unchanged, and mapRect gives the axis-aligned box around
				// the transformed rect.
				if (matrix == null) {
					bounds.union(itemBounds);
				} else {
					RectF temp = new RectF(itemBounds.left, itemBounds.top, itemBounds.right, itemBounds.bottom);
					matrix.mapRect(temp);
					bounds.union(temp);
				}
			}
		}
	}
	
	/** Make sure the target mode. */
	public final int updateTargetMode(MotionEvent event) {
		// Hit-tests only when no shape is known yet, so a shape found by an earlier down event is
		// kept even if the finger has moved.
		if (hitShape == null) {
			hitShape = (IShape) host.findShapeAt(event.getX(), event.getY());
		}
		
		return getTargetMode(event);
	}
	
	/**
	 * Returns <code>true</code> if tracker is in the shape resize mode, <code>false</code> otherwise.
	 */
	public final boolean isResizeMode() {
		// Only the four corner resize modes count.
		return mode == MODE_RESIZE_NW || mode == MODE_RESIZE_SW || mode == MODE_RESIZE_NE || mode == MODE_RESIZE_SE;
	}
	
	/** Overriden method from {@link ShapeTracker} */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Ignored unless onDown enabled scrolling, which happens when the down touched an already
		// selected shape or a rotate or corner-resize mode was chosen.
		if (scrollEnabled) {
			scrolling = true;
			
			boolean scrolled = super.onScroll(e1, e2, distanceX, distanceY);
			
			// The anchor follows the finger only while a mode is active; this is where draw places
			// the angle box.
			if (getMode() != MODE_NONE) {
				pressX = e2.getX();
				pressY = e2.getY();
			}
			
			// drag
			if (scrolled) {
				// The angle text is built only when the object-information preference is on and
				// the mode is MODE_ROTATE.
				if (CalcPreferences.isShowObjectInformation(editor)) {
					switch (mode) {
					case MODE_ROTATE:
						// rotation
						
						IShape shape = null;
						ShapeList workTarget = (ShapeList) getTarget();
						
						if(workTarget != null && workTarget.getShapeCount() > 0) {
							shape = workTarget.getShape(0);
						}
						
						if(shape != null) {
							int index = 0;
							// With several shapes selected, the angle comes from activeIndex, or
							// from the index of hitShape when activeIndex is -1; a single
							// selection uses index 0.
							if (((ShapeList) getTarget()).getShapeCount() > 1) {
								if (activeIndex != -1) {
									index = activeIndex;
									shape = ((ShapeList) getTarget()).getShape(activeIndex); 
								} else {
									index = ((ShapeList) getTarget()).indexOfShape(hitShape);
									shape = hitShape;
								}
							}
							
							// The two-digit format is replaced by a one-digit format before use,
							// and text-like shapes get no angle text. Example: a rotation of 30
							// gives "30.0°" in a locale that uses a dot.
							NumberFormat numberFormat = NumberFormat.getInstance();
							numberFormat.setMinimumFractionDigits(2);
							numberFormat.setMaximumFractionDigits(2);
							if (!ShapeUtil.isTextLikeType(shape.getShapeType())) {
								float rotateAngle = ((TrackEntry)trackerInfos.get(index)).rotation;
								
								numberFormat.setMinimumFractionDigits(1);
								numberFormat.setMaximumFractionDigits(1);
								angleText = numberFormat.format(rotateAngle) + '\u00B0';
							}
						} else {
							return false;
						}
						break;
					}					
				}
				
				// Fired after every successful scroll step, whatever the mode, so listeners can
				// update while the drag goes on.
				CVMutableEvent customProperties = CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null);
				editor.fireEvent(customProperties);
			}
			return scrolled;
		}
		return false;
	}
	
	/**
	 * Return a view matrix for the given item. Returns null if the item is not
	 * transformed and can be drawn as drawn.
	 */
	public static Matrix computeItemMatrix(TrackEntry item) {

		RectF bounds = item.bounds;
		boolean flipV = item.flipV;
		boolean flipH = item.flipH;
		
		// Passes the item's origin, size, rotation and both flip flags to SelectionUtils to build
		// the matrix.
		return SelectionUtils.createItemMatrix(null, bounds.left, bounds.top, bounds.width(), bounds.height(), item.rotation, flipV, flipH);
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		boolean retVal = true;
		
		// The shape editor is visible, so commit the changes.
		if (this.editor.isShapeEditorVisible()) {
			this.editor.commitShapeEdit();
		}
		
		// Every new touch hides the shape popup and clears the angle box.
		this.editor.getEditorUiManager().spopupController.hide();
		
		angleText = null;

		float x = event.getX();
		float y = event.getY();
		
		boolean isNewSelection = false;
		
		hitShape = (IShape) host.findShapeAt(x, y);
		
		// Get the current selection and check whether the hit shape is already in it
		ShapeList workTarget = (ShapeList) getTarget();
		// Shapes are matched by shape ID, not by reference; isNewSelection becomes true when the
		// ID of the hit shape is already in the current target.
		if (hitShape != null) {
			if (workTarget != null) {
				for (int i=0, cnt=workTarget.getShapeCount(); i<cnt; i++) {
					if (workTarget.getShape(i).getShapeID() == hitShape.getShapeID()) {
						isNewSelection = true;
						break;
					}
				}
			}
			
			// isAutoShapeTarget changes only when a CVAutoShape is hit; hitting another shape
			// type, or nothing, keeps the old value.
			if (hitShape instanceof CVAutoShape) {
				this.isAutoShapeTarget = ((CVAutoShape) hitShape).getObjectProperty(CVAutoShape.OWNER_CELL) != null;
			}
		}
		
		// The mode is chosen only after the hit test, because getTargetMode reads hitShape.
		setMode(getTargetMode(event), event);
		
		// Scrolling is enabled for a rotate or corner-resize mode, or for a shape that is already
		// selected; otherwise it is disabled and onDown returns false.
		if (hitShape == null) {
			if (mode == MODE_ROTATE || mode == MODE_RESIZE_NE || mode == MODE_RESIZE_NW || mode == MODE_RESIZE_SE || mode == MODE_RESIZE_SW) {
				this.scrollEnabled = true;
			} else {
				this.scrollEnabled = false;
				retVal = false;
			}

		} else if (isNewSelection) {
			this.scrollEnabled = true;
		}else if (mode == MODE_ROTATE || mode == MODE_RESIZE_NE || mode == MODE_RESIZE_NW || mode == MODE_RESIZE_SE || mode == MODE_RESIZE_SW) {
			
			this.scrollEnabled = true;
		} else {
			this.scrollEnabled = false;
			retVal = false;
		}
		
		return retVal;
	}
	
	@Override
	public void computeDelta(MotionEvent e1, MotionEvent e2) {
		super.computeDelta(e1, e2);
		// After the base class computes the delta, a move is clamped so the group's bounds cannot
		// go past the left edge (or the right edge in a right-to-left book) or the top edge,
		// beyond the current scroll offsets.
		if (mode == MODE_MOVE) {
			SheetView view = editor.getEditorBookViewForEdit().getActivePane();
			ViewportState workVpStatus = editor.getEditorBookViewForEdit().viewModel;
			
			// Index 1 of each scroll array is taken as the offset dx or dy used in the clamps
			// below.
			int dx = workVpStatus.horizontalScroll[1];
			int dy = workVpStatus.verticalScroll[1];
			int mx = view.getWidth();
			// keep the moved shapes from leaving the visible sheet area
			if (view.getBook().isRightToLeft()) {
				float left = bounds.right + deltaX;
				if (left > mx && dx - (left - mx) < 0) {
					deltaX = mx - bounds.right + dx;
				}
			} else {
				float left = bounds.left + deltaX;
				// Example: with bounds.left 50, deltaX -100 and dx 20, left is -50 and -50 + 20 is
				// still below 0, so deltaX becomes -70 and the left edge stops at -20, which is
				// -dx.
				if (left < 0 && left + dx < 0) {
					deltaX = -bounds.left - dx;
				}
			}
			// The top edge is clamped the same way, so the group's top stops at -dy.
			float top = bounds.top + deltaY;
			if (top < 0 && top + dy < 0) {
				deltaY = -bounds.top - dy;
			}
		}
	}
	
	/**
	 * Over ride draw 
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if ((angleText != null) && (angleText != null)) {
			Resources r = context.getResources();
			
			// density scales the margins and the box height; the font is 13 sp, or 15 sp from
			// Honeycomb on, converted to pixels.
			float density = editor.getResources().getDisplayMetrics().density;
			float fontSize = 13f;
			if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
				fontSize = 15f;
			}
			fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, r.getDisplayMetrics());

		    paint.reset();
		    paint.setTextSize(fontSize);
			paint.setAntiAlias(true);
			
			// The 12 dp of extra width pads the text by 6 dp on each side.
			float boxWidth = paint.measureText(angleText) + 12 * density; // 6 is left and right margin 
			float boxHeight = 20 * density;
			
			float y;
			// center on x, screen
			float x = Math.max(0, pressX - boxWidth/2);
			
			// The usable width is the pane width minus the row header width.
			int sheetWidth = editor.getEditorBookViewForEdit().getActivePane().getWidth() - editor.getEditorBookViewForEdit().getRowHeaderWidth();
			
			List<String> stringList = new ArrayList<String>();
			
			// If the box would pass that width, the text is split at spaces into lines that fit
			// it, counting the 12 dp padding. A line ends before the word that overflows, and the
			// last word flushes the remaining words.
			if ((x + boxWidth) > sheetWidth) {
				char token = ' ';
				String[] parsed = angleText.split(String.valueOf(token));
				float length = 6 * density * 2;
				int current = 0;
				int previous = 0;
				for(int i=0; i<parsed.length; i++) {
					length += paint.measureText(parsed[i]);
					if(length > sheetWidth) {
						current = i;
						StringBuilder strBuf = new StringBuilder();
						for(int j = previous; j < current; j++) {
							strBuf.append(parsed[j]);
							strBuf.append(' ');
						}
						if (strBuf.length() != 0) {
							strBuf.deleteCharAt(strBuf.length()-1);
							stringList.add(strBuf.toString());
						}
						// The word that overflowed starts the next line, so a single word wider
						// than the sheet still gets a line of its own.
						length = 6 * density * 2 + paint.measureText(parsed[i]);
						previous = current;
					}
					
					if(i == parsed.length-1) {
						int k = previous;
						StringBuilder strBuf = new StringBuilder();
						while(k <= i) {
							strBuf.append(parsed[k]);
							strBuf.append(' ');
							k++;
						}
						if (strBuf.length() != 0) {
							strBuf.deleteCharAt(strBuf.length()-1);
							stringList.add(strBuf.toString());
						}
					}
				}
				
				// The box width becomes the widest line plus padding and x is centered again; if
				// the box still overflows, it is aligned to the sheet's right edge and shifted by
				// the row header width.
				boxWidth = 0.0f;
				for(String str: stringList) {
					float compWidth = paint.measureText(str) + 6 * density * 2;
					boxWidth = compWidth > boxWidth ? compWidth : boxWidth;
				}
				
				x = Math.max(0, pressX - boxWidth/2);
				if (x + boxWidth > sheetWidth) { // Out of boundary
					x = sheetWidth - boxWidth + editor.getEditorBookViewForEdit().getRowHeaderWidth();
				}
			} else {
				stringList.add(angleText);
			}
			
			// The box sits 80 px above the press point, raised one box height per line, and never
			// above 0. Example: pressY 300 with density 2 and one line gives a box height of 40
			// and y = 300 - 80 - 40 = 180.
			y = Math.max(0, pressY + (-80) - (boxHeight * stringList.size())); // place the box above the pressed point
			
			int boardHeight = editor.getEditorBookViewForEdit().getActivePane().getHeight();
		
			// Move the popup if following event occurred 
			// - Out of boundary
			if (y + boxHeight > boardHeight) {
				y = boardHeight - boxHeight;
			}
			
			float totalHeight = boxHeight * stringList.size();
			
			paint.reset();
			
			// draw a box with a shadow
			
			paint.setColor(0x26000000);
			paint.setStyle(Paint.Style.FILL);
			// A translucent black rect, offset by 2 dp and blurred by 15 px, is drawn as the
			// shadow before the filled box and its border.
			paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
			
			canvas.drawRect(x  + 2 * density, y + 2 * density, (x + boxWidth) + 2 * density, (y + totalHeight) + 2 * density, paint);
			
			// box
			paint.reset();
			paint.setColor(0xFFF2EFE4);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + boxWidth, y + totalHeight, paint);
			
			// box border
			paint.reset();
			paint.setColor(0xFFB3AD9B);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1 * density);
			canvas.drawRect(x,  y, x + boxWidth, y + totalHeight, paint);
		
			// text
			paint.reset();
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontSize);
			paint.setAntiAlias(true);
			
			for(String str : stringList) {
				// Y: centered
				float yText = y + boxHeight/2 - ((paint.ascent() + paint.descent()) / 2);
				// X: left margin
				canvas.drawText(str, x + 6 * density, yText, paint);
				y += boxHeight;
			}
		}
	}
	
	/**
	 * Sets where the last press was (the size and angle box is drawn by it); -1, -1 for none.
	 */
	public final void setPosition(float x, float y) {
		pressX = x;
		pressY = y;
	}

	/**
	 * Resets the mode and finishes tracking at the last pressed position.
	 */
	public final void resetTracking() {
		// The mode is reset before onUp runs, so onUp sees MODE_NONE. The synthetic up event
		// carries the last anchor as its position, and onUp then resets the anchor to -1.
		setMode(MODE_NONE, null);
		onUp(MotionEvent.obtain(-1, -1, -1, pressX, pressY, -1));
	}
	
	/**
	 * Returns currently tracked target items
	 */
	public final ArrayList getTrackItems() {
		// Returns the base class's list field itself, so callers see later changes made to it.
		return trackerInfos;
	}

	@Override
	public void onTargetChange(Object oldTarget, Object newTarget) {
		ShapeList oldRange = (ShapeList)oldTarget;
		ShapeList newRange = (ShapeList)newTarget;
		
		if (oldRange != null) {
			oldRange = oldRange.subRange(0, oldRange.getShapeCount());
		}
		
		if (newRange != null) {
			newRange = newRange.subRange(0, newRange.getShapeCount());
		}
		
		// start selection sets..
		if (newRange != null && newRange.getShapeCount() != 0) {
			if (oldRange == null) {
				SelectionUtils.setShapesSelected(newRange, true);
			} else {
				int oldLength = oldRange.getShapeCount();
				int newLength = newRange.getShapeCount();
				
				if (oldLength > newLength) {
					
					// remove selection in shape
					for (int i = 0; i < oldLength; i++) {
						IShape shape = oldRange.getShape(i);
						int idx = newRange.indexOfShape(shape);
						
						if (idx == -1) {
							shape.setSelected(false);
						}
					}
					for (int i = 0; i < newLength; i++) {
						IShape shape = newRange.getShape(i);
						int idx = oldRange.indexOfShape(shape);
						
						if (idx == -1) {
							shape.setSelected(true);
						}
					}
				} else if (newLength > oldLength) {
					// add selection in range shape
					for (int i = 0; i < newLength; i++) {
						IShape shape = newRange.getShape(i);
						int idx = oldRange.indexOfShape(shape);
						
						if (idx == -1) {
							shape.setSelected(true);
						}
					}
				} else {
					if (newLength == 1 && oldLength == 1 && (newRange.getShape(0).getShapeID() != oldRange.getShape(0).getShapeID())) {
						// add selection in range shape and remove selection in range shape.
						newRange.getShape(0).setSelected(true);
						oldRange.getShape(0).setSelected(false);
					}
				}
			}
		} else {

			// A null or empty new range first commits any open shape editor, then clears the flags
			// of the old range.
			if (this.editor.isShapeEditorVisible()) {
				this.editor.commitShapeEdit();				
			}

			SelectionUtils.setShapesSelected(oldRange, false);
		}
		
		if (fireSelectionEvents) {
			// The update event is recycled right after it is fired.
			CVMutableEvent event = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
			editor.fireEvent(event);
			event.recycle();
		}
	}

	@Override
	public void setTarget(Object targetRange) {
		// The Object overloads cast to ShapeList, so any other argument type throws
		// ClassCastException; setTarget goes through setTargetShapes and so fires the action
		// events and selection updates.
		this.setTargetShapes((ShapeList)targetRange);
	}
	
	@Override
	public void updateTracker(Object param) {
		// Goes through the refreshTrackers override, so it is also skipped while onUp is
		// delegating.
		this.refreshTrackers((ShapeList)param);
	}
}
