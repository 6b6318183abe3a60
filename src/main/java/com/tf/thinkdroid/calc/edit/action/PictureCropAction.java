/*
 * Runs an interactive crop of a single selected picture. doIt overlays a CropView, built on a copy
 * of the shape, on the sheet. About 150 ms later RestoreShapeTask deselects and hides the original
 * and stores it in hiddenShape. When the view is dismissed or loses focus, finishCrop copies the
 * cropped blip and new bounds onto that original, and cancelCrop only restores it. Both post
 * EndCropTask, which removes the view about 100 ms later. The mirrored flag tells finishCrop to
 * undo doIt's right-to-left flip.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.drawing.view.crop.OnDismissListener;

/**
 * Crops a picture shape.
 *
 */
public final class PictureCropAction extends EditorAction {
	
	/**
	 * This shape is hidden while the CropView is shown.
	 */
	IShape hiddenShape;
	
	/**
	 * whether the bounds were mirrored for a right-to-left sheet.
	 */
	private boolean mirrored;
	
	/**
	 * Removes the crop view from the sheet overlay layout; finishCrop and cancelCrop post it with
	 * a 100 ms delay instead of running it directly.
	 */
	private class EndCropTask implements Runnable {

		private final CalcEditorActivity activity;

		EndCropTask(CalcEditorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run () {
			ViewGroup parentLayout = activity.getSheetOverlayerLayout();
			View cropView = activity.findViewById(R.id.calc_ui_cropview);
			// Finding the view by id and checking its type means a run after the view is gone does
			// nothing.
			if (cropView instanceof CropView) {
				/*
				 * Notify that crop mode is off
				 */
				activity.showToastMessage(activity.getResources().getString(R.string.msg_end_picutre_crop_mode));
				CropView.release();
				// The focus listener is cleared before removeView, so losing focus during removal
				// cannot call finishCrop.
				cropView.setOnFocusChangeListener(null);
				parentLayout.removeView(cropView);
				
				// Fires viewAppendSheetOverlayer with false, pairing the true event that doIt
				// fires after adding the view.
				CVMutableEvent event = CVMutableEvent.create(cropView, "viewAppendSheetOverlayer", null, false);
				activity.fireEvent(event);
			}
		}
	}
	
	/**
	 * Hides the original shape while its copy is being cropped; doIt posts this 150 ms after
	 * adding the crop view.
	 */
	private class RestoreShapeTask implements Runnable {

		private final IShape shape;
		private final CalcEditorActivity activity;

		public RestoreShapeTask(CalcEditorActivity activity, IShape shape) {
			this.activity = activity;
			this.shape = shape;
		}

		@Override
		public void run() {
			// del selection
			shape.setSelected(false);
			
			// The selection update is fired after deselecting and before hiding the shape.
			firePropertyChange(PictureCropAction.this, "shapeSelectionUpdate", null, null);
			
			shape.setHidden(true);
			// hiddenShape is assigned only here, and finishCrop and cancelCrop restore the
			// original through it.
			hiddenShape = shape;
			
			// Turns the cell selection display off only when it is currently shown.
			if (activity.getEditorBookViewForEdit().isSelectionVisible()) {
				activity.getEditorBookViewForEdit().notifySelectionVisibility(false);
			}
		}
		
	}
	
	/**
	 * Forwards a dismissal of the crop view to finishCrop on the owning action.
	 */
	private static final class DismissListener implements OnDismissListener {
		final PictureCropAction owner;
		
		DismissListener(PictureCropAction owner) {
			this.owner = owner;
		}
		
		@Override
		public final void onDismiss() {
			owner.finishCrop();
		}
	}

	/**
	 * Ends the crop (finishCrop, which takes this listener off again) when the crop view loses
	 * the focus.
	 */
	private static final class CropFocusListener implements View.OnFocusChangeListener {
		final PictureCropAction owner;

		CropFocusListener(PictureCropAction owner) {
			this.owner = owner;
		}

		@Override
		public final void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				owner.finishCrop();
			}
		}
	}

	/**
	 * Constructs a PictureCropAction.
	 * 
	 * @param editor  the EditorActivity's instance.
	 * @param id      the action's ID.
	 */
	public PictureCropAction(CalcEditorActivity editor, int id) {
		super(editor, id);
	}

	/**
	 * Created on the first crop and reused for later crops by the same action.
	 */
	private OnDismissListener dismissListener = null;
	
	@Override
	protected final void doIt(ActionParams params) {
		// app
		CalcEditorActivity activity = getEditorActivity();
		
		// Reset on every run so that a flip from an earlier right-to-left crop is not undone on a
		// left-to-right one.
		mirrored = false;
		
		// view
		EditorBookView bookView = activity.getEditorBookViewForEdit();

		ShapeList sl = activity.getSelectedShapes();
		// Crops only when exactly one shape is selected; with none or several, doIt does nothing.
		if (sl.getShapeCount() == 1) {
			IShape orgShape = sl.getShape(0);
			// The crop view edits a copy; the original stays in the sheet and receives the result
			// only in finishCrop.
			IShape shape = orgShape.copy();
			// A null copy, or one not marked selected, ends the action before any view is created.
			if (shape == null || !shape.isSelected()) {
				return;
			}
			
			// the crop view
			CropView cropView = new CropView(activity);
			
			// view, viewport state.
			SheetView sheetView = bookView.getActivePane();
			ViewportState viewModel = bookView.viewModel;

			// For right-to-left books the copy's bounds are mirrored about the book view's width.
			// With width 1000, a shape spanning 100 to 300 becomes 700 to 900, and is shifted up
			// by the column header height.
			if (sheetView.getBook().isRightToLeft()) {
				// mirror coordinates.
				sheetView = bookView.getActivePane();
				int viewWidth = bookView.getWidth();

				RectF bounds = bookView.cellToRectFOffset((CellBounds2) shape.getBounds());
				if (sheetView.getBook().isRightToLeft()) {
					float left = bounds.left;
					bounds.left = viewWidth - bounds.right;
					bounds.right = viewWidth - left;			
				}
				
				bounds.offset(0, -bookView.getColumnHeaderHeight());
				CellBounds2 shapeBounds = bookView.rectFToCellScroll(bounds);
				
				// Only the copy receives the mirrored bounds; the original keeps its own.
				shape.setBounds(shapeBounds);
				
				mirrored = true;
			}
			
			/*
			 * set target shape.
			 */
			cropView.setTarget(shape);
			
			/*
			 * set handler image
			 */
			cropView.setHandler(BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_handler_resize));
			
			/*
			 * 종료 리스너.
			 */
			if (dismissListener == null) dismissListener = new DismissListener(this);
			
			// The crop view takes the viewport's scroll and scale; finishCrop sets the scroll back
			// to 0,0 before reading the result.
			cropView.setScroll(viewModel.getScrollX(), viewModel.getScrollY());
			
			cropView.setOnDissmissListener(dismissListener);
			cropView.setShapeOctangularResize(true);
			/*
			 * Notify that crop mode is on.
			 */
			activity.showToastMessage(activity.getResources().getString(R.string.msg_start_picutre_crop_mode));
			
			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			cropView.setScale(viewModel.scale);
			
			// set id so the crop view can be found later.
			cropView.setId(R.id.calc_ui_cropview);
			
			// A new focus listener is set for each crop; finishCrop and EndCropTask both clear it
			// again.
			cropView.setOnFocusChangeListener(new CropFocusListener(this));
			
			/*
			 * Add the crop view to parent layout.
			 * and hide the target shape.
			 */
			ViewGroup parentLayout = activity.getSheetOverlayerLayout();
			parentLayout.addView(cropView, layoutParam);
			// set focus
			cropView.setFocusable(true);
			cropView.setFocusableInTouchMode(true);
			// request focus
			parentLayout.requestFocus();
			// Focus has to end up on the crop view, because CropFocusListener finishes the crop
			// when that focus is lost.
			cropView.requestFocus();
			
			RestoreShapeTask restoreShapeTask = new RestoreShapeTask(activity, orgShape); // hide, loss the selection.
			// Hiding the original is deferred 150 ms on the activity handler; until then
			// hiddenShape is not set by this crop.
			activity.getHandler().postDelayed(restoreShapeTask, 150);
			
			CVMutableEvent event = CVMutableEvent.create(cropView, "viewAppendSheetOverlayer", null, true);
			activity.fireEvent(event);
		}

	}

	/**
	 * Writes the crop result onto the hidden original and leaves crop mode. It returns at once if
	 * the activity or the crop view, looked up by id, is missing.
	 */
	public final void finishCrop() {
		CalcEditorActivity activity = getEditorActivity();
		if (activity == null) return;
		
		View cropView = activity.findViewById(R.id.calc_ui_cropview);
		if (cropView == null) return;
		
		// Clearing the listener first stops a later focus loss from calling finishCrop a second
		// time.
		cropView.setOnFocusChangeListener(null);
		
		IShape shape = null;
		if (cropView instanceof CropView) {
			CropView cv = (CropView) cropView;
			// The scroll is zeroed before the cropped shape is read, so its bounds are taken
			// without the viewport scroll.
			cv.setScroll(0, 0);
			shape = cv.getCroppedShape();
		}
		
		// With no cropped shape or no hidden original, nothing is written back, but the selection
		// update and view removal below still run.
		if (shape != null && hiddenShape != null){
			hiddenShape.setHidden(false);
			hiddenShape.setSelected(true);
			
			RectangularBounds bounds = (RectangularBounds) shape.getBounds();
			// Bounds of exactly 0, 0, 21600, 21600 skip the write-back; any other bounds are
			// converted and applied to the original.
			if (bounds != null
					&& (bounds.getX() != 0 || bounds.getY() != 0
							|| bounds.getWidth() != 21600 || bounds.getHeight() != 21600)) {
				int pageStartX = UnitConverter.toRoundedInt(bounds.getX());
				int pageStartY = UnitConverter.toRoundedInt(bounds.getY());
				
				int twip_width = UnitConverter.toRoundedInt(bounds.getWidth());
				int twip_height = UnitConverter.toRoundedInt(bounds.getHeight());
				
				// view, viewport state.
				BookView bookView = activity.getEditorBookViewForEdit();
				// Returning here skips the selection update and EndCropTask, leaving the crop view
				// in place.
				if (bookView == null) return;
				
				RectF bound = new RectF(pageStartX, pageStartY, pageStartX + twip_width, pageStartY + twip_height);
				 
				float scale = activity.getEditorBookViewForEdit().viewModel.scale;
			
				// Scales the rounded values by the viewport scale; e.g. a width of 200 at scale
				// 1.5 becomes 300.
				bound.set(scale * bound.left, 
								scale * bound.top,
								scale * bound.right,
								scale * bound.bottom);
				// Flips back the mirroring done in doIt, using the view width minus the row header
				// width. With that width at 900, 600 to 800 becomes 100 to 300.
				if (mirrored) {
					// view, viewport state.
					SheetView sheetView = bookView.getActivePane();
					int viewWidth = bookView.getWidth() - bookView.getRowHeaderWidth();
					
					if (sheetView.getBook().isRightToLeft()) {
						float left = bound.left;
						bound.left = viewWidth - bound.right;
						bound.right = viewWidth - left;			
					}
					
				}
				
				// Converts the scaled, possibly mirrored rectangle back to cell bounds for the
				// original shape.
				CellBounds2 shapeBound = bookView.rectFToCellScroll(bound);
				
				/*
				 * Set the result crop information.
				 * Use ratio bounds  
				 */ 
				BlipFormat blip = shape.getBlipFormat();
				// The new ratio bounds are taken from the cropped copy's blip format.
				RatioBounds ratioBound = blip.getRatioBounds();

				DrawingUndoManager manager = activity.getDrawingUndoManager();
				// The blip and bounds changes to the original are made between attachToCurrent and
				// detach, then committed to the drawing undo manager.
				manager.attachToCurrent();
				// The original takes a copy of the cropped copy's blip: its image and settings with
				// the new ratio bounds.
				blip = (BlipFormat) blip.clone();
				blip.setRatioBounds(ratioBound);
				hiddenShape.setBlipFormat(blip);
				hiddenShape.setBounds(shapeBound);
				manager.detach();
				manager.commitEdits();
				
				showEditorPanel();
			}
		}
		
		// Reached whether or not a crop was applied, as long as the early returns were not taken.
		firePropertyChange(this, "shapeSelectionUpdate", null,null);
		
		EndCropTask endCropTask = new EndCropTask(activity);
		activity.getHandler().postDelayed(endCropTask, 100);
	}

	/**
	 * Leaves crop mode without changing the picture: the hidden original is shown and selected
	 * again and the crop view is removed, as {@link #finishCrop()} does after applying a crop.
	 */
	public final void cancelCrop() {
		// Unlike finishCrop, this does not need the crop view to exist before restoring the shape.
		CalcEditorActivity activity = getEditorActivity();
		if (activity == null) return;

		// If no shape has been hidden, only the selection update and view removal happen.
		if (hiddenShape != null) {
			hiddenShape.setHidden(false);
			hiddenShape.setSelected(true);
		}

		firePropertyChange(this, "shapeSelectionUpdate", null, null);

		activity.getHandler().postDelayed(new EndCropTask(activity), 100);
	}
}
