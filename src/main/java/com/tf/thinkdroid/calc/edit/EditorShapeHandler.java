/*
 * Converts drawing shapes on an editable sheet between cell-anchored model bounds and view-pixel
 * rectangles, and writes interactive moves, resizes and rotations back to the model. Hit testing
 * goes through the sheet view but ignores host controls that hold an auto-filter item. Each model
 * edit is wrapped by attaching the drawing undo helper, changing the shape, detaching, committing,
 * and then refreshing undo/redo state through AutoFillHelper. Group edits also fire "actionStart"
 * and "actionEnd" events around that work.
 */
package com.tf.thinkdroid.calc.edit;

import java.awt.Rectangle;
import android.graphics.RectF;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.ShapeSelectionTracker;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetShapeHandler;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackEntry;

import java.util.ArrayList;

public class EditorShapeHandler extends SheetShapeHandler {

	/**
	 * Filled lazily from the sheet view's tracker on the first group resize and reused afterwards.
	 */
	private ShapeSelectionTracker			sheetViewport;

	/**
	 * Reused by computeViewBounds for every call, which is why that method returns a copy instead
	 * of this object.
	 */
	protected RectF scratchRect = new RectF();

	protected EditorSheetView sheetView;

	/**
	 * Null until setLayout is called; computeViewBounds then falls back to the book view's
	 * viewModel.
	 */
	protected ViewportState layout;

    /**
     * The Object-typed overrides cast to IShape and forward to the typed methods, so a non-IShape
     * argument throws ClassCastException.
     */
    @Override
    public Object findShapeAt(float x, float y) {
        return pickShape(x, y);
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        return computeViewBounds((IShape)shape);
    }

    @Override
    public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
        applyBoundsChange((IShape)shape, oldBounds, newBounds);
    }

    @Override
    public void onRotationChanged(Object shape, float oldAngle, float newAngle) {
        applyRotationChange((IShape)shape, oldAngle, newAngle);
    }

	public EditorShapeHandler(EditorSheetView view) {
	    super(view);
	    this.sheetView = view;
	}

	@Override
	public final void setLayout(ViewportState layout1) {
		layout = layout1;
	}

	/**
	 * Locates the shape at the given view position, skipping auto-filter
	 * controls.
	 */
	@Override
	public IShape pickShape(float x, float y) {
		// View coordinates are truncated to int before the hit test.
		IShape shape = sheetView.findShapeAt((int) x, (int) y);
		if (shape instanceof CVHostControlShape) {
			// For CVHostControlShape, check whether it holds an auto-filter item.
			Object sc = ((CVHostControlShape) shape).getHostControl();
			if (sc != null && sc instanceof AutoFilterItem) {
				// Auto-filter items cannot be picked.
				shape = null;
			}
		}
		return shape;
	}

	/**
	 * Computes the coordinates of the shape's outlining rect in view
	 * coordinates.
	 */
	@Override
	public RectF computeViewBounds(IShape shape) {
		RectF r = scratchRect;
		// without a layout handed in, the book view's viewport (made anew for each sheet) places
		// the pane's shapes
		ViewportState layout = this.layout != null ? this.layout : sheetView.getBookView().viewModel;
		// Requires CellBounds2 bounds; the anchor gives the first and last cell plus sub-cell
		// offsets.
		AnchorBounds a = ((CellBounds2) shape.getBounds()).anchor;
		int tab = sheetView.getIndex();
		int r1 = a.firstRow;
		int c1 = a.firstCol;
		int r2 = a.lastRow;
		int c2 = a.lastCol;
		int left = layout.getColumnLeft(tab, c1);
		int top = layout.getRowTop(tab, r1);
		int width = layout.getColumnWidth(c1, false);
		int height = layout.getRowHeight(r1, false);
		// Column offsets are in 1/1024 of the cell width and row offsets in 1/256 of the row
		// height, e.g. firstColOffset 512 in an 80-pixel column gives left = columnLeft + 40.
		r.left = left + (a.firstColOffset * width / 1024.0F);
		r.top = top + (a.firstRowOffset * height / 256.0F);
		left = layout.getColumnLeft(tab, c2);
		top = layout.getRowTop(tab, r2);
		width = layout.getColumnWidth(c2, false);
		height = layout.getRowHeight(r2, false);
		r.right = left + (a.lastColOffset * width / 1024.0F);
		r.bottom = top + (a.lastRowOffset * height / 256.0F);

        // On right-to-left books the horizontal span is mirrored across the view width, e.g. width
        // 500 with left 100 and right 150 gives left 350 and right 400; both edges are truncated
        // to int first.
        if(sheetView.getBook().isRightToLeft()) {
            float old_l = r.left;
            int right = (int)r.right;

            r.left = sheetView.getWidth() - (right + 0);
            r.right = sheetView.getWidth() - ((int)old_l + 0);
        }

		// Copying keeps callers from holding the shared scratchRect.
		return new RectF(r);
	}

	/**
     * Applies the scaling/translation to the shape and updates the shape's
     * bounds.
     */
	@Override
	public final void applyBoundsChange(IShape shape, RectF oldRect,
			RectF newRect) {
		CalcEditorActivity act = (CalcEditorActivity) sheetView.getContext();
		BookView view = sheetView.getBookView();
		
		// The move is the shift of the top-left corner and the resize is the change in width and
		// height, both measured in view pixels.
		float dl = (newRect.left - oldRect.left);
		float dt = (newRect.top - oldRect.top);
		
		float ow = oldRect.right - oldRect.left;
		float oh = oldRect.bottom - oldRect.top;
		
		float nw = newRect.right - newRect.left;
		float nh = newRect.bottom - newRect.top;
		
		float dw = (nw - ow);
		float dh = (nh - oh);
		
		// Deltas are added to the shape's current model rectangle rather than taken from newRect
		// directly; Rectangle fields are int, so each compound add truncates the float, e.g. x 100
		// plus 10.7 gives 110.
		Rectangle oldRect2 = view.cellToRect((CellBounds2) shape.getBounds());
		oldRect2.x += dl;
		oldRect2.y += dt;
		oldRect2.width += dw;
		oldRect2.height += dh;
		
		CellBounds2 newBounds = view.rectToCell(oldRect2);
		
		// Attaching before setBounds lets the undo helper record the change; detach and commit
		// close it as one undoable edit.
		DrawingUndoHelper undoHandler = (DrawingUndoHelper) act.getDrawingUndoManager();
		undoHandler.attachToCurrent();
		shape.setBounds(newBounds);
		undoHandler.detach(false);
		undoHandler.commitEdits();
		AutoFillHelper.updateUndoRedo(act);
	}

	/**
     * Applies the rotation angle to the shape's models.
     */
	@Override
	public final void applyRotationChange(IShape shape, float oldAngle,
			float newAngle) {
		CalcEditorActivity act = (CalcEditorActivity) sheetView.getContext();
		DrawingUndoHelper undoHandler = (DrawingUndoHelper) act.getDrawingUndoManager();
		undoHandler.attachToCurrent();
		// The base class updates the model; this override only adds the undo bracket around it.
		super.applyRotationChange(shape, oldAngle, newAngle);
		undoHandler.detach(false);
		undoHandler.commitEdits();
		AutoFillHelper.updateUndoRedo(act);
	}

	/**
     * Applies the group resize to all grouped shapes' models.
     */
	@Override
	public void applyGroupBounds(ShapeList shapes,
			ArrayList originalEntries, ArrayList newEntries) {

		CalcEditorActivity act = (CalcEditorActivity) sheetView.getContext();
		BookView view = sheetView.getBookView();

		int count = shapes.getShapeCount();

		int originalCount = originalEntries.size();
		int newCount = newEntries.size();

		// Mismatched list sizes abort before any event is fired, so no "actionStart" is left
		// without its "actionEnd".
		if (count != originalCount || count != newCount) {
			return;
		}

		act.fireEvent(CVMutableEvent.create(this, 
				"actionStart", null,  null));
		int activePaneWidth = view.getActivePane().getWidth();

		DrawingUndoHelper undoHandler = (DrawingUndoHelper) act.getDrawingUndoManager();
		undoHandler.attachToCurrent();

		boolean shouldScroll = false;

		if (sheetViewport == null) {
			sheetViewport = (ShapeSelectionTracker) sheetView.getTracker();
		}
		// Edge clamping below applies only in resize mode; plain moves pass the new rectangle
		// through.
		boolean scale = sheetViewport.isResizeMode();

		float viewOffsetX = view.viewModel.horizontalScroll[1];
		float viewOffsetY = view.viewModel.verticalScroll[1];

		for (int i = 0; i < count; i++) {
			IShape shape = shapes.getShape(i);

			RectF newRect = ((TrackEntry) newEntries.get(i)).bounds;
			RectF oldRect = ((TrackEntry) originalEntries.get(i)).bounds;

			RectF bounds = new RectF();

			// Mirror the horizontal position for right-to-left sheets.
			if (sheetView.getBook().isRightToLeft()) {
				// In resize mode, a right-to-left right edge past the pane width after the scroll
				// offset pins left to the scrolled origin and requests a scroll; otherwise left is
				// mirrored, e.g. pane 400 and right 350 give left 50.
				if (scale && newRect.right - viewOffsetX > activePaneWidth) {
					shouldScroll = true;
					bounds.left = -viewOffsetX;
				} else {
					bounds.left = activePaneWidth - newRect.right;
				}
				bounds.right = activePaneWidth - newRect.left;
			} else {
				// Left-to-right counterpart: a left edge that lands before the scrolled origin is
				// pinned there and a scroll is requested.
				if (scale && newRect.left + viewOffsetX < 0) {
					shouldScroll = true;
					bounds.left = -viewOffsetX;
				} else {
					bounds.left = newRect.left;
				}
				bounds.right = newRect.right;
			}

			if (scale && newRect.top + viewOffsetY < 0) {
				shouldScroll = true;
				bounds.top = -viewOffsetY;
			} else {
				bounds.top = newRect.top;
			}
			bounds.bottom = newRect.bottom;
			// rectFToCellScroll turns the adjusted view rectangle into cell anchors.
			shape.setBounds(view.rectFToCellScroll(bounds));

			// Flip the shape when an edge was dragged onto the opposite one.
			if (ShapeUtil.isTextLikeType(shape.getShapeType())) {
				CVAutoShape autoShape = (CVAutoShape) shape;
				// An edge that ends exactly on the old opposite edge means the shape was dragged
				// through itself, so the flip flag toggles; the comparison is exact float
				// equality.
				if(newRect.left == oldRect.right || newRect.right == oldRect.left) {
					// Flipped horizontally
					autoShape.setFlipH(!autoShape.isFlipH());
				}
				if(newRect.top == oldRect.bottom || newRect.bottom == oldRect.top) {
					// Flipped vertically
					autoShape.setFlipV(!autoShape.isFlipV());
				}
			}
		}
		undoHandler.detach(false);
		undoHandler.commitEdits();
		AutoFillHelper.updateUndoRedo(act);

		// The extra "shapeBounds" event is fired only when some edge was clamped above.
		if (shouldScroll) {
			act.fireEvent(CVMutableEvent.create(this, "shapeBounds", null, null));
		}
		act.fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
	}

	@Override
	public final void applyGroupRotation(ShapeList shapes, ArrayList originalEntries, ArrayList newEntries) {
	    CalcEditorActivity act = (CalcEditorActivity) sheetView.getContext();
        act.fireEvent(CVMutableEvent.create(this, 
                "actionStart", null,  null));
        DrawingUndoHelper undoHandler = (DrawingUndoHelper) act.getDrawingUndoManager();

        undoHandler.attachToCurrent();
        // Unlike applyGroupBounds there is no size check, so both entry lists must hold at least
        // as many entries as there are shapes.
        int size = shapes.getShapeCount();

        for (int i = 0; i < size; i++) {
            IShape shape = shapes.getShape(i);

            float newAngle = ((TrackEntry)newEntries.get(i)).rotation;
            float oldAngle = ((TrackEntry)originalEntries.get(i)).rotation;
    
            // The base method is called directly so that the whole group shares one undo bracket
            // instead of committing once per shape.
            super.applyRotationChange(shape, oldAngle, newAngle);
        }
        
        undoHandler.detach(false);
        undoHandler.commitEdits();
        AutoFillHelper.updateUndoRedo(act);
        act.fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
    }
}
