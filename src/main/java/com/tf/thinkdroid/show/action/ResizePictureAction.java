/*
 * Resizes the first active shape through a size dialog. handleWithoutIntent reads the shape's
 * rectangle, scales it up for display, caps it at 800 by 600 keeping its ratio, and opens the
 * dialog. Confirming calls applyResize through ResizeConfirmListener. applyResize scales the
 * entered values back down and sets them as the shape's width and height, keeping its position, as
 * one undo edit.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.app.Dialog;

import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.DialogUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

public final class ResizePictureAction extends ShowAction {
	
	public ResizePictureAction(ShowEditorActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		
		// Needs at least one active shape; only the first one is resized.
		IShape shape = ((ShowEditorActivity)getShowActivity()).getActiveShapes().getShape(0);
		
		final ShapeBounds bounds = shape.getBounds();
		Rectangle2D rect;
		// Bounds that convert to a rectangle give the shape's box in its container; other bounds
		// fall back to the coordinate space.
		if(bounds instanceof RectConvertible) {
			rect = ((RectConvertible)bounds).getBoundsInContainer(shape);
		} else {
			rect = shape.getCoordinateSpace().space;
		}
		
		final int[] sl_size = {Math.round(ShowUtils.scaleUp((int) rect.getWidth())),
				Math.round(ShowUtils.scaleUp((int) rect.getHeight()))};

		// Oversized values are scaled along the one furthest over its limit, keeping the ratio,
		// e.g. 1600 x 900 becomes 800 x 450.
		if(sl_size[0] > 800 || sl_size[1] > 600) {
			// Cross-multiplying in long compares width/800 with height/600 without division or int
			// overflow, e.g. 1600*600 exceeds 900*800, so width is the limiting side.
			if((long) sl_size[0] * 600 > (long) sl_size[1] * 800) {
				int ori_x = sl_size[0];
				sl_size[0] = 800;
				sl_size[1] = Math.round(800f * sl_size[1] / ori_x);
			} else {
				int ori_y = sl_size[1];
				sl_size[1] = 600;
				sl_size[0] = Math.round(600f * sl_size[0] / ori_y);
			}
		}
		
		final ResizeConfirmListener dialog_listener = new ResizeConfirmListener(this, shape);
		final Dialog resize_dialog = DialogUtil.createSizeDialog(getShowActivity(),
				sl_size[0], sl_size[1], 800, 600, dialog_listener);
		resize_dialog.show();

		return super.handleWithoutIntent(params);
	}
	
	/**
	 * newSlideX and newSlideY are the width and height confirmed in the dialog, not coordinates.
	 */
	protected final void applyResize(IShape shape, int newSlideX, int newSlideY) {

		final ShowUndoManager undoManager = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
		undoManager.tableUndo.attachToCurrent();
		
		boolean notifySlideChange = false;
		if (shape != null) {
			final ShapeBounds bounds = shape.getBounds();

			Rectangle rect = new Rectangle();
			Rectangle2D cr;
			if(bounds instanceof RectConvertible) {
				cr = ((RectConvertible)bounds).getBoundsInContainer(shape);
			} else {
				cr = shape.getCoordinateSpace().space;
			}
			// Only the origin of the current rectangle is kept; the size comes entirely from the
			// scaled-down dialog values.
			rect.x = (int)cr.getX();
			rect.y = (int)cr.getY();
			rect.width = Math.round(ShowUtils.scaleDown(newSlideX));
			rect.height = Math.round(ShowUtils.scaleDown(newSlideY));
			
			shape.setBounds(new RectangularBounds(rect));
			
			notifySlideChange = true;
		}
		
		if (undoManager != null)
		{
			undoManager.tableUndo.detach();
			undoManager.tableUndo.commitEdits();
		}
		// Listeners are notified only when a shape was resized.
		if(notifySlideChange) {
			notifySlideChanged();
		}
	}
	
}
