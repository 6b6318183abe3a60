/*
 * Subclasses implement doIt; action() calls it and then reports an Action with the id, the type
 * and the new value, so the screen can update its controls. That report happens only if the params
 * carry an action type and the activity is an ActionListener. Clicks from views and menu items run
 * the action with empty params, while ActionFrameWorkActivity runs it with the result code and
 * intent of an activity result. The static getExtra and setExtra helpers wrap the keys below:
 * setters ignore null params, and getters return null for null params or missing keys.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

/**
 * An action of a document screen, registered under its id (ActionFrameWorkActivity.putAction).
 * Menu items, buttons and popups run it through action(ActionParams); an action that starts
 * another activity with its id as request code runs again with the result code and the intent
 * the activity answered.
 */
public abstract class Action2 implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

	/**
	 * Keys into ActionParams; the typed helpers below read and write them and cast on read, so a
	 * value put under a key by hand must have the helper's type.
	 */
	public static final String EXTRA_RESULT_CODE = "thinkdroid.action.result_code";
	public static final String EXTRA_INTENT = "thinkdroid.action.intent";
	public static final String EXTRA_SELECTED = "thinkdroid.action.selected";
	public static final String EXTRA_CLOSE_POPUP = "thinkdroid.action.closepopup";
	public static final String EXTRA_DATA = "thinkdroid.action.data";
	public static final String EXTRA_FILE_NAME = "thinkdroid.action.filename";
	public static final String EXTRA_NEW_VALUE = "thinkdroid.action.newvalue";
	public static final String EXTRA_OLD_VALUE = "thinkdroid.action.oldvalue";
	public static final String EXTRA_KEY_EVENT = "thinkdroid.action.keyevent";
	public static final String EXTRA_ACTION_TYPE = "thinkdroid.action.actiontype";

	/** the selected value of a color or style chooser's "automatic" item */
	public static final Object SELECTED_AUTOMATIC = new Object() {
		// equals is not overridden, so compare a selection with == against this object; toString
		// only gives it a readable name.
		@Override
		public String toString() {
			return "automatic";
		}
	};

	/**
	 * The screen that runs the action, and the one told about changes when it is an
	 * ActionListener.
	 */
	private final Activity activity;
	private final int actionID;

	public Action2(Activity activity, int actionID) {
		this.activity = activity;
		this.actionID = actionID;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getActionID() {
		return actionID;
	}

	/**
	 * Runs the action. When it tells what it changed (its action type, with the new value), the
	 * screen is told so it can show the change.
	 */
	public void action(ActionParams params) {
		// doIt runs first, so values it puts into params, such as the new value, are what the
		// listener receives.
		doIt(params);
		// Reported only when params is non-null, a type was set and the activity listens; the type
		// is cast to String, as setExtraActionType stores it.
		if (params != null && params.get(EXTRA_ACTION_TYPE) != null && activity instanceof ActionListener) {
			((ActionListener) activity).actionPerformed(new Action(actionID,
					(String) params.get(EXTRA_ACTION_TYPE), params.get(EXTRA_NEW_VALUE)));
		}
	}

	/**
	 * params is empty when the action runs from a click, and null when action is called with null.
	 */
	protected abstract void doIt(ActionParams params);

	/**
	 * Always true here; onPrepareMenuItem reads it, so overriding it enables or disables the menu
	 * item.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Sets the menu item's enabled state from the action's.
	 */
	public void onPrepareMenuItem(MenuItem menuItem) {
		menuItem.setEnabled(isEnabled());
	}

	@Override
	public void onClick(View view) {
		action(new ActionParams());
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		action(new ActionParams());
		// True tells the platform the click was handled.
		return true;
	}

	/**
	 * Null when the action runs from a click; ActionFrameWorkActivity sets it for activity
	 * results, so a null here tells the two paths apart.
	 */
	public static Integer getExtraResultCode(ActionParams params) {
		return (Integer) get(params, EXTRA_RESULT_CODE);
	}

	public static void setExtraResultCode(ActionParams params, int resultCode) {
		if (params != null) {
			params.put(EXTRA_RESULT_CODE, Integer.valueOf(resultCode));
		}
	}

	public static Intent getExtraIntent(ActionParams params) {
		return (Intent) get(params, EXTRA_INTENT);
	}

	public static void setExtraIntent(ActionParams params, Intent intent) {
		if (params != null) {
			params.put(EXTRA_INTENT, intent);
		}
	}

	public static Object getExtraSelected(ActionParams params) {
		return get(params, EXTRA_SELECTED);
	}

	public static void setExtraSelected(ActionParams params, Object selected) {
		if (params != null) {
			params.put(EXTRA_SELECTED, selected);
		}
	}

	public static void setExtraClosePopup(ActionParams params, boolean close) {
		if (params != null) {
			params.put(EXTRA_CLOSE_POPUP, Boolean.valueOf(close));
		}
	}

	public static Object getExtraData(ActionParams params) {
		return get(params, EXTRA_DATA);
	}

	public static void setExtraData(ActionParams params, Object data) {
		if (params != null) {
			params.put(EXTRA_DATA, data);
		}
	}

	public static String getExtraFileName(ActionParams params) {
		return (String) get(params, EXTRA_FILE_NAME);
	}

	public static void setExtraFileName(ActionParams params, String fileName) {
		if (params != null) {
			params.put(EXTRA_FILE_NAME, fileName);
		}
	}

	public static Object getExtraNewValue(ActionParams params) {
		return get(params, EXTRA_NEW_VALUE);
	}

	public static void setExtraNewValue(ActionParams params, Object value) {
		if (params != null) {
			params.put(EXTRA_NEW_VALUE, value);
		}
	}

	public static Object getExtraOldValue(ActionParams params) {
		return get(params, EXTRA_OLD_VALUE);
	}

	public static void setExtraOldValue(ActionParams params, Object value) {
		if (params != null) {
			params.put(EXTRA_OLD_VALUE, value);
		}
	}

	public static KeyEvent getExtraKeyEvent(ActionParams params) {
		return (KeyEvent) get(params, EXTRA_KEY_EVENT);
	}

	public static void setExtraKeyEvent(ActionParams params, KeyEvent event) {
		if (params != null) {
			params.put(EXTRA_KEY_EVENT, event);
		}
	}

	public static void setExtraActionType(ActionParams params, String type) {
		if (params != null) {
			params.put(EXTRA_ACTION_TYPE, type);
		}
	}

	/**
	 * Shared null-safe read behind every getter.
	 */
	private static Object get(ActionParams params, String key) {
		return params == null ? null : params.get(key);
	}
}
