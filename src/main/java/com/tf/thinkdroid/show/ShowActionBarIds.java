/*
 * Supplies the shared action bar visibility helper with the ids of this editor's save, save-as and
 * PDF export items. It also supplies three fixed id groups: read-only invisible, share, and
 * copy-paste.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionbarVisibilityHelper;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class ShowActionBarIds extends ActionbarVisibilityHelper 
{
	public ShowActionBarIds(IActionbarManager manager) 
	{
		super(manager);
	}
	
	@Override
	public int getSaveID() { return R.id.show_action_save; }

	@Override
	public int getSaveAsID() { return R.id.show_action_save_as; }

	@Override
	public int getPdfExportID() { return R.id.show_action_save_as_pdf; }

	/**
	 * Each of these methods builds a new array per call, so a caller changing one does not affect
	 * later calls.
	 */
	@Override
	public int[] getReadOnlyInvisibleList()
	{
		return new int[] {
			R.id.show_action_switch_flow_or_edit_mode, R.id.show_action_send,
			R.id.show_action_save, R.id.show_action_save_as, R.id.show_action_save_as_pdf
		};
	}
	
	@Override
	public int[] getShareList()
	{
		return new int[] {
			R.id.show_action_send, R.id.show_action_share, R.id.show_action_share_slide, R.id.show_action_text_share
		};
	}
	
	@Override
	public int[] getCopyPastList()
	{
		return new int[] {
			R.id.show_action_cut, R.id.show_action_duplicate_shape,
			R.id.show_action_duplicate_slide, R.id.show_action_cut_slide,
			R.id.show_action_copy, R.id.show_action_copy_comment, R.id.show_action_copy_slide, R.id.show_action_paste
		};
	}
}
