/*
 * Maps its action id to a pen index: 1 for the sign pen, 2 for the highlighter, 0 for any other
 * id. It copies the PenInfo stored at that index onto the scribble pad and refreshes the popup.
 * The chosen index is also written to a static field on the helper, so every helper instance
 * shares it.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Picks the pen, the sign pen or the highlighter in the pen popup: the scribble pad takes the
 * colour, width and line ends that pen type last had, and the popup shows them.
 */
public final class PenTypeAction extends Action2 {

	final FreeDrawActionHelper owner;

	public PenTypeAction(FreeDrawActionHelper owner, ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.owner = owner;
	}

	@Override
	protected final void doIt(ActionParams params) {
		// the pen types in the order of the helper's TYPE_ constants
		int penType;
		int id = getActionID();
		if (id == R.id.sp_act_freedraw_signpen) {
			penType = 1;
		} else if (id == R.id.sp_act_freedraw_highlighter) {
			penType = 2;
		} else {
			penType = 0;
		}
		// Expects a PenInfo at each of the indices 0 to 2; the cast is unchecked until run time.
		PenInfo penInfo = (PenInfo) owner.mPenInfos.get(penType);
		// Static, so one selection is shared by all helper instances.
		FreeDrawActionHelper.SELECTED_PEN_TYPE = penType;
		// Colour, width and cap all come from the stored settings, so switching back to a type
		// brings back what it had.
		owner.mScribblePad.setLineColor(penInfo.color);
		owner.mScribblePad.setLineWidth(penInfo.width);
		owner.mScribblePad.setLineCap(penInfo.cap);
		// Marks the chosen type in the popup; updateSPopup then refreshes the colour, width and
		// cap items.
		owner.updatePenType(owner.spopup, penType);
		owner.updateSPopup(FreeDrawActionHelper.UPDATE_COLOR + FreeDrawActionHelper.UPDATE_WIDTH
				+ FreeDrawActionHelper.UPDATE_CAP);
	}
}
