/*
 * Applies a color picked in the pen popup to the owner's drawing surface, forcing alpha 127 while
 * the highlighter button is selected. It then has the owner sync the popup, its depth content and
 * the stored PenInfo, and marks the color item with the applied color.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Color;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

public final class LineColorAction extends Action2 {
	final FreeDrawActionHelper owner;

	public LineColorAction(FreeDrawActionHelper owner,
			ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.owner = owner;
	}

	@Override
	protected final void doIt(ActionParams params) {
		// The extra must be an Integer; a null extra throws NullPointerException when it is
		// unboxed.
		int color = (Integer) getExtraSelected(params);
		TabbedPopup tabbedPopup = owner.spopup;
		// For example, opaque red 0xFFFF0000 becomes 0x7FFF0000 with the highlighter; the other
		// pen types keep the picked alpha.
		if (tabbedPopup.getItemByActionId(R.id.sp_act_freedraw_highlighter).isSelected()) {
			final int ALPHA = 127;
			color = Color.argb(ALPHA, Color.red(color),
					Color.green(color), Color.blue(color));
		}
		owner.mScribblePad.setLineColor(color);
		owner.updateSPopup(FreeDrawActionHelper.UPDATE_COLOR);
		SPopupManager sPopupManager = (SPopupManager)((SPopupManagerV2Provider) getActivity()).getSPopupManagerV2();

		int actionId = R.id.sp_act_freedraw_line_color;
		SPopupItem item = sPopupManager.getPopupItem(actionId);
		if (item != null) {
			item.setSelected(Integer.valueOf(color));
		}
	}
}
