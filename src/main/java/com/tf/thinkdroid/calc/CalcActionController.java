/*
 * Base class for actions whose enabled state depends on the activity's load state and on a set of
 * condition controls. The constructor registers the action as a ControlListener on each non-null
 * control. updateEnableState combines the controls' states and pushes the result to the activity
 * under this action's ID, while isEnabled, used for menu items, looks only at whether the
 * CalcViewerActivity has finished loading.
 */
package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ControlListener;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.TFActivity;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class CalcActionController extends Action2 implements ControlListener {
	protected ConditionController[] controls;

	public CalcActionController(TFActivity activity, int actionId, ConditionController[] controls) {
		super(activity, actionId);
		this.controls = controls;

		// A null array means the action has no controls; null entries are skipped here and in
		// updateEnableState.
		if (this.controls != null) {
			int size = this.controls.length;

			for (int i = 0; i < size; i++) {
				if (this.controls[i] != null) {
					this.controls[i].addListener(this);
				}
			}
		}
	}

	public CalcActionController(TFActivity activity, int actionId) {
		this(activity, actionId, null);
	}

	/**
	 * Subclasses must be built with a CalcViewerActivity, or this cast throws ClassCastException.
	 */
	public final CalcViewerActivity getCalcActivity() {
		return (CalcViewerActivity) super.getActivity();
	}

	@Override
	public void onPrepareMenuItem(MenuItem menuItem) {
		menuItem.setEnabled(isEnabled());
	}

	@Override
	public boolean isEnabled() {
		// A missing activity or an unfinished load disables the action, whatever the controls
		// report.
		CalcViewerActivity activity = (CalcViewerActivity) super.getActivity();

		if (activity == null || !activity.isLoadComplete()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The action is enabled only when every control that is not null reports isEnabled, and a
	 * null array counts as enabled.
	 */
	@Override
	public final void updateEnableState() {
		boolean controlEnabled = true;

		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] != null && !controls[i].isEnabled()) {
					controlEnabled = false;
					break;
				}
			}
		}

		// Both outcomes are sent to the activity, so an action disabled earlier is re-enabled once
		// all its controls report enabled again.
		if (controlEnabled) {
			((CalcViewerActivity) super.getActivity()).setEnableAction(getActionID(), true);
		} else {
			((CalcViewerActivity) super.getActivity()).setEnableAction(getActionID(), false);
		}
	}

}
