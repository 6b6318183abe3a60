package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

/**
 * Changes the pen's width from the popup: one step thinner or thicker along the thickness list
 * (past its end a point at a time), or to the width picked; always 0.25 to 32 points.
 */
public final class LineThicknessAction extends Action2 {

	final FreeDrawActionHelper owner;

	public LineThicknessAction(FreeDrawActionHelper owner, ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.owner = owner;
	}

	@Override
	protected final void doIt(ActionParams params) {
		float width = owner.mScribblePad.getLineWidth();
		String[] steps = NumberGalleryItem.LINE_THICKNESS;
		if (getActionID() == R.id.sp_act_freedraw_line_thickness_decrease) {
			float next = 0.25f;
			for (int i = 0; i < steps.length; i++) {
				float step = Float.parseFloat(steps[i]);
				if (step < width) {
					next = step;
				}
			}
			width = Math.min(width, next);
		} else if (getActionID() == R.id.sp_act_freedraw_line_thickness_increase) {
			// past the list, a point at a time
			float next = width + 1f;
			for (int i = steps.length - 1; i >= 0; i--) {
				float step = Float.parseFloat(steps[i]);
				if (step > width) {
					next = step;
				}
			}
			width = next;
		} else {
			Object picked = getExtraSelected(params);
			if (picked != null) {
				width = Float.parseFloat(picked.toString());
			}
		}
		width = Math.max(0.25f, Math.min(32f, width));
		owner.mScribblePad.setLineWidth(width);
		owner.updateSPopup(FreeDrawActionHelper.UPDATE_WIDTH);
	}
}
