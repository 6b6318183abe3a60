package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ControlListener;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The Class EditorAction.
 */
public abstract class EditorAction extends Action2 implements ControlListener {

	/** The conditions this action depends on. */
	protected ConditionController[] actions;

	/**
	 * Instantiates a new calc editor action.
	 *
	 * @param activity the activity
	 * @param actionID the action id
	 * @param aControl the action
	 */
	public EditorAction(TFActivity activity, int actionID,
			ConditionController[] aControl) {
		super(activity, actionID);

		// aControl may be null or contain null entries. Both are skipped here and in
		// updateEnableState.
		this.actions = aControl;
		registerActions();
	}

	public EditorAction(TFActivity activity, int actionID) {
		this(activity, actionID, null);
	}

	/**
	 * Gets the CalcEditorActivity.
	 *
	 * @return the CalcEditorActivity
	 */
	public final CalcEditorActivity getEditorActivity() {
		return (CalcEditorActivity) super.getActivity();
	}

	/**
	 * Fire property changed
	 */
	public final void firePropertyChange(Object source, String name, Object oldValue, Object newValue) {
		// oldValue is not passed on; the event always carries null as its old value.
		CVMutableEvent event = CVMutableEvent.create(source, name, null, newValue);
		((CalcEditorActivity) super.getActivity()).propertyChange(event);
		event.recycle();
	}

	/**
	 * perform the action
	 *
	 * @param params the parameter of the action
	 */
	@Override
	public void action(ActionParams params) {
		CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();

		CVMutableEvent start = CVMutableEvent.create(this,
				"actionStart", null, null);
		// actionStart and actionEnd are always fired as a pair. Any Exception from the action is
		// logged and swallowed, so callers never see it, but Errors still propagate after
		// actionEnd.
		activity.fireEvent(start);
		try {
			super.action(params);
		} catch (Exception e) {
			CalcLog.error("Calc editor action failed !", e);
		} finally {
			CVMutableEvent end = CVMutableEvent.create(this,
					"actionEnd", null, null);
			activity.fireEvent(end);
		}
	}

	/**
	 * Runs the save callback stored in the parameters, if any.
	 *
	 * @param params the parameter of the action
	 */
	protected static void runSaveCallback(ActionParams params) {
		Runnable savedRunnable = null;

		if (params != null) {
			Object savedRunnableObj = params
					.get("thinkdroid.action.savecallback");
			// The callback runs only when the stored object is a Runnable. A missing entry,
			// another type or null params does nothing.
			if (savedRunnableObj instanceof Runnable) {
				savedRunnable = (Runnable) savedRunnableObj;
			}
		}

		if (savedRunnable != null) {
			savedRunnable.run();
		}
	}

	/**
	 * update enable/disable state of the action
	 */
	@Override
	public void updateEnableState() {
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				// Any condition reporting disabled disables the action. No conditions, or all
				// null, means enabled.
				if (actions[i] != null && actions[i].isEnabled() == false) {
					CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
					activity.setEnableAction(this.getActionID(), false);
					return;
				}
			}
		}
		CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
		activity.setEnableAction(this.getActionID(), true);
	}

	protected final void registerActions() {
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i] == null)
					continue;
				actions[i].addListener(this);
			}
		}
	}

	/**
	 * Show editor panel.
	 */
	public final void showEditorPanel() {
		AutoFillHelper.show(getEditorActivity());
	}
	/**
	 * Draws the spreadsheet views again and brings the popup's items up to date after the
	 * action changed the sheet.
	 */
	protected final void refreshViews() {
		CalcEditorActivity activity = getEditorActivity();
		if (activity.getEditorBookViewForEdit() != null) {
			activity.getEditorBookViewForEdit().refresh();
		}
		if (activity.getEditorUiManager() != null && activity.getEditorUiManager().spopupController != null) {
			activity.getEditorUiManager().spopupController.refresh();
		}
	}
}
