package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Picks a pen type from the popup (pen, sign pen or highlighter): the scribble pad takes that
 * type's colour, width and cap, and the popup shows them.
 */
public final class PenAction extends Action2 {

	final FreeDrawActionHelper owner;

	public PenAction(FreeDrawActionHelper owner, ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.owner = owner;
	}

	@Override
	protected final void doIt(ActionParams params) {
		int type = getActionID() == R.id.sp_act_freedraw_signpen ? 1
				: getActionID() == R.id.sp_act_freedraw_highlighter ? 2 : 0;
		PenInfo penInfo = (PenInfo) owner.mPenInfos.get(type);
		if (penInfo != null && owner.mScribblePad != null) {
			owner.mScribblePad.setLineColor(penInfo.color);
			owner.mScribblePad.setLineWidth(penInfo.width);
			owner.mScribblePad.setLineCap(penInfo.cap);
		}
		if (owner.spopup != null) {
			owner.updatePenType(owner.spopup, type);
			owner.updateSPopup(FreeDrawActionHelper.UPDATE_COLOR + FreeDrawActionHelper.UPDATE_WIDTH
					+ FreeDrawActionHelper.UPDATE_CAP);
		}
	}
}
