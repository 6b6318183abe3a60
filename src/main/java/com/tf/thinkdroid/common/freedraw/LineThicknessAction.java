/*
 * Action bound to one of three popup ids: decrease, increase, or a pick from the list. doIt reads
 * the scribble pad's current width and works out the new one. It then writes the width back to the
 * pad and asks the owning helper to refresh the width and cap parts of the popup.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

/**
 * Sets the pen's width from the popup: the width picked in the list, or the next smaller or larger
 * one of the line thicknesses for the decrease and increase buttons.
 */
public final class LineThicknessAction extends Action2 {

	/**
	 * The helper whose scribble pad and popup this action changes.
	 */
	final FreeDrawActionHelper owner;

	public LineThicknessAction(FreeDrawActionHelper owner, ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.owner = owner;
	}

	@Override
	protected final void doIt(ActionParams params) {
		// The current width is the starting point for both step buttons.
		float width = owner.mScribblePad.getLineWidth();
		int id = getActionID();
		if (id == R.id.sp_act_freedraw_line_thickness_decrease) {
			width = step(width, false);
		} else if (id == R.id.sp_act_freedraw_line_thickness_increase) {
			width = step(width, true);
		} else {
			// Any id other than the two step buttons is treated as a pick from the list.
			Object selected = getExtraSelected(params);
			// The picked value may come as a Number or as text; text that is not a number throws
			// NumberFormatException.
			width = selected instanceof Number ? ((Number) selected).floatValue() : Float.parseFloat(String.valueOf(selected));
		}
		owner.mScribblePad.setLineWidth(width);
		owner.updateSPopup(FreeDrawActionHelper.UPDATE_WIDTH + FreeDrawActionHelper.UPDATE_CAP);
	}

	/** The next line thickness below or above the width; the width itself when there is none. */
	private static float step(float width, boolean up) {
		// The nearest-value search assumes the list is in ascending order: up scans from the
		// start, down scans from the end. For a list of 1, 2, 4 and a width of 3, up gives 4 and
		// down gives 2. Stepping up from 4 finds nothing larger, so 4 is returned unchanged.
		String[] values = NumberGalleryItem.LINE_THICKNESS;
		if (up) {
			for (int i = 0; i < values.length; i++) {
				float value = Float.parseFloat(values[i]);
				if (value > width) {
					return value;
				}
			}
		} else {
			for (int i = values.length - 1; i >= 0; i--) {
				float value = Float.parseFloat(values[i]);
				if (value < width) {
					return value;
				}
			}
		}
		// Already at the smallest or largest thickness, or the list is empty.
		return width;
	}
}
