/*
 * Toggles a picture crop mode for the single active shape. Starting it hides the shape and hands a
 * copy to a CropView laid over the slide. It keeps the slide, the selection and the hidden flag in
 * fields. Ending it, from a second run of this action or from the CropView's dismiss listener,
 * copies the cropped copy's blip and bounds back onto the original as one undo edit, restores
 * visibility and selection, and removes the view. endCrop reads the fields set at start, so a
 * start must have run first.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.drawing.view.crop.OnDismissListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.ArrayList;
import com.tf.thinkdroid.show.ShowViewController;

public final class CropPictureAction extends ShowAction {
	/**
	 * Created on the first start and reused for later crop sessions of this action.
	 */
	private OnDismissListener cropListener = null;
	private IShape targetShape;
	/**
	 * Hidden flag of the target before cropping, restored on end whether or not a cropped result
	 * exists.
	 */
	private boolean wasHidden = false;
	private Slide originalSlide = null;
	/**
	 * Selected shape ids at start, reselected on end only when the current slide is still the
	 * original one.
	 */
	private ArrayList originalShapes;
	
	public CropPictureAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final void doIt(ActionParams params) {
		final ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();	
		final boolean isCropMode = activity.getModeHandler().isCropMode();
		// A second run while cropping ends the session instead of starting another one.
		if(isCropMode) {
			endCrop();
			
		} else {
			/*
			 * if not in crop mode, start crop mode.
			 */
			activity.getSpopupView().dismissMenu();			
			final ShowEditorActivity editActivity = ((ShowEditorActivity)getShowActivity());
			final ShapeList _shapes = editActivity.getActiveShapes();
			int shapeCount = _shapes.getShapeCount();
			// Crop only starts with exactly one active shape; with zero or several shapes the
			// action does nothing.
			if (shapeCount == 1) {
				
				final SlideController controller = editActivity.getCore();
				targetShape = _shapes.getShape(0);
				IShape newShape = null;

				wasHidden = targetShape.isHidden();
				// The original is hidden so that the crop view's copy is what the user sees and
				// edits; the original itself is only changed in endCrop.
				targetShape.setHidden(true);
				newShape = targetShape.copy();
				
				originalSlide = editActivity.getActiveSlide();
				originalShapes = controller.getSelectedShapeIds();
				
				if(newShape != null) {
					if(newShape.isSelected()) {
						final CropView cropView = new CropView(editActivity);
						cropView.setTarget(newShape);
						cropView.setHandler(BitmapFactory.decodeResource(editActivity
								.getResources(), R.drawable.btn_handler_resize));
						if (this.cropListener == null) {
							this.cropListener = new CropDismissListener(this);
						}
						cropView.setOnDissmissListener(this.cropListener);
						cropView.setShapeOctangularResize(true);

						// Without the screen container the view is never attached, and the mode
						// does not switch to crop.
						final ViewGroup ui = (ViewGroup)editActivity.findViewById(R.id.show_ui_screen);
						if(ui != null) {
							editActivity.showToastMessage(editActivity.getResources()
										.getString(R.string.msg_start_picutre_crop_mode));

							final SlideView slideView = editActivity.getActiveSlideView();
							final ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							cropView.setScale(slideView.scale);
							// The id lets endCrop find the view again through findViewById.
							cropView.setId(R.id.show_ui_cropview);
							ui.addView(cropView, params2);
							editActivity.getModeHandler().setMode(ShowViewController.MODE_CROP);
						}
						// Clearing the selection here is undone in endCrop from the ids saved
						// above.
						controller.setSelectedShapes((ArrayList)null);
						controller.getDocumentHolder().refreshSlide(originalSlide, -1);
					}
				}
			}
		}
	}

	/**
	 * Reached from doIt on a second run and from CropDismissListener when the view is dismissed.
	 */
	final void endCrop() {
		final ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		final View cropView = activity.findViewById(R.id.show_ui_cropview);
		IShape shape = null;
		// Only a CropView found by its id can give a cropped shape; otherwise the original is just
		// unhidden and redrawn.
		if(cropView instanceof CropView) {
			shape = ((CropView)cropView).getCroppedShape();
		}
		
		if(shape != null) {
			final SlideController control = activity.getCore();
			// The selection is restored only if the user is still on the slide where cropping
			// began.
			if (originalSlide.equals(control.getCurrentSlide())) {
				control.setSelectedShapes(originalShapes, true);
			}
			targetShape.setHidden(wasHidden);
			
			/*
			 * end of the crop mode, apply the change of crop/scale values in the ratio bounds
			 * to the actual shape changes.
			 */
			DrawingUndoManager tableUndo = activity.getUndoSupport().tableUndo;
			// Attaching before the blip and bounds changes and detaching after them lets
			// commitEdits record both as one undoable edit.
			tableUndo.attachToCurrent();
			
			RatioBounds ratioBounds = shape.getBlipFormat().getRatioBounds();
			// The original takes a copy of the cropped copy's blip: its image and settings with the
			// new ratio bounds.
			BlipFormat bf = (BlipFormat) shape.getBlipFormat().clone();
			bf.setRatioBounds(ratioBounds);
			targetShape.setBlipFormat(bf);
			// The original also takes the copy's bounds, so a move or resize made during cropping
			// carries over.
			targetShape.setBounds(shape.getBounds());			
			
			tableUndo.detach();			
			tableUndo.commitEdits();
			
			control.getDocumentHolder().refreshSlide(originalSlide, -1);			
			originalSlide = null;
		} else {
			targetShape.setHidden(wasHidden);
			activity.getCore().getDocumentHolder().refreshSlide(originalSlide, -1);
		}

		final ViewGroup ui = (ViewGroup)activity.findViewById(R.id.show_ui_screen);
		// The toast, release and view removal run only when a crop view was on screen; the mode is
		// reset to normal in every case.
		if(cropView instanceof CropView) {
			activity.showToastMessage(activity.getResources()
							.getString(R.string.msg_end_picutre_crop_mode));
			CropView.release();
			ui.removeView(cropView);
			((ShowEditorStateController)activity.getModeHandler()).refreshEditState();
		}
		activity.getModeHandler().setMode(ShowViewController.MODE_NORMAL);
	}

}
