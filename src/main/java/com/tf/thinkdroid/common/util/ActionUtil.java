/*
 * Static conversions between popup item text, font names and action parameters, all of which trim
 * surrounding spaces.
 */
package com.tf.thinkdroid.common.util;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Turns what popup items show into what their actions take, and back.
 */
public final class ActionUtil {

	private ActionUtil() {
	}

	/**
	 * The parameters of an action run with the value the user picked, as its selected extra.
	 */
	public static ActionParams toActionValue(String value) {
		ActionParams params = new ActionParams(1);
		Action2.setExtraSelected(params, value);
		return params;
	}

	/**
	 * The text of a list entry for a value an action reports: the value itself, without the
	 * spaces around it.
	 */
	public static String toItemText(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * A font name as a font action takes it: without the spaces around it.
	 */
	public static String encodeName(String name) {
		// Unlike decodeName, this keeps null as null: encodeName(null) is null but
		// decodeName(null) is "", and both turn " Arial " into "Arial".
		return name == null ? null : name.trim();
	}

	/**
	 * A font name that an action reports, as the pickers list it.
	 */
	public static String decodeName(String name) {
		return name == null ? "" : name.trim();
	}

	/**
	 * The name shown for a font.
	 */
	public static String getDisplayName(String name) {
		return decodeName(name);
	}

	public static boolean isEmpty(String text) {
		// Only null and "" count as empty; " " does not, since nothing is trimmed here.
		return text == null || text.length() == 0;
	}
}
