/*
 * Inserts an empty textbox on the current slide without starting another activity. A click builds
 * params with RESULT_OK and runs the normal action path, which reaches the base handleOkResult and
 * then createShapeRange. The box starts at half the paper width and a tenth of its height, is
 * adjusted by the paper-size and overlap helpers, and its text document is linked back to the
 * shape.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;

public final class InsertTextboxAction extends ShapeInsertAction {
	
	public InsertTextboxAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		return handleOkResult(params);
	}
	
	@Override
	public final void onClick(View v) {
		ActionParams params = new ActionParams();
		// Setting RESULT_OK makes the action treat the click as a returned OK result, so the
		// insert runs at once.
		params.put("thinkdroid.action.result_code", Integer.valueOf(Activity.RESULT_OK));
		action(params);
		
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		activity.getSpopupView().refresh();
	}

	@Override
	protected final ShapeList createShapeRange(Intent intent) {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		IShape shape = null;
		if (activity != null) {
			final Slide slide = activity.getCore().getCurrentSlide();
			
			shape = ShapeFactory.createTextbox(slide, true, true);
			Dimension paperBounds = slide.doc.getPageSetup()._paperSize;
			// The Rectangle has only a width and height at the origin; a 5760 by 4320 page gives a
			// 2880 by 432 box before the helpers adjust it.
			ShapeBounds bounds = new RectangularBounds(new Rectangle(
		    		(int)(paperBounds.width * 0.5f), (int)(paperBounds.height * 0.1f)));
	       
			bounds = ShowShapeUtils.createPaperSizeBounds(activity, shape.getShapeType(), bounds);
			bounds = ShowShapeUtils.resolveBoundsOverlap(shape.getShapeID(), slide, 
					 paperBounds, bounds);
			shape.setBounds(bounds);
			
			ShowClientTextbox clientTextbox = (ShowClientTextbox)shape.getClientTextbox();
 			// Links the textbox's text document back to its owning shape.
 			clientTextbox.textDoc.setShapeObject(shape);
		}
		
		// The range stays null when there is no activity, and the base action then reports that
		// nothing was inserted.
		ShapeList range = null;
		if (shape != null) {
			range = new ShapeRange();
			range.addShape(shape);
		}
		return range;
	}
}
