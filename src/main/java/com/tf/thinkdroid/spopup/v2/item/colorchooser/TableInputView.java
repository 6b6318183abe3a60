/*
 * Lays out two numeric fields around a multiplication sign, both prefilled with 3. applyTableInput
 * parses the fields and passes {rows, columns} with the action id to the performer the activity
 * exposes.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.ActionListener;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;

/**
 * The size of a table to insert: its rows and columns, which applyTableInput hands to the
 * activity's action performer.
 */
public final class TableInputView extends LinearLayout {

	/** The size offered at first */
	static final int DEFAULT_ROWS = 3;

	static final int DEFAULT_COLUMNS = 3;

	private final int actionId;

	final EditText rows;

	final EditText columns;

	public TableInputView(Context context, int actionId) {
		super(context);
		this.actionId = actionId;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Rows come first in both the layout and the array sent to the performer.
		rows = numberField(context, DEFAULT_ROWS);
		columns = numberField(context, DEFAULT_COLUMNS);
		addView(rows);
		TextView times = new TextView(context);
		times.setText(" \u00d7 ");
		addView(times);
		addView(columns);
	}

	private static EditText numberField(Context context, int value) {
		EditText field = new EditText(context);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Sized to about three characters wide.
		field.setEms(3);
		field.setText(Integer.toString(value));
		return field;
	}

	private static int valueOf(EditText field, int fallback) {
		try {
			// An empty field, text too long for an int, or anything that is not a number throws
			// NumberFormatException and yields the fallback. Surrounding spaces are trimmed first.
			int value = Integer.parseInt(field.getText().toString().trim());
			// Zero and negative numbers also fall back. For example, "0" for rows gives 3, and " 5
			// " gives 5.
			return value > 0 ? value : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Hands the rows and columns entered (the defaults for what is not a positive number) to the
	 * action performer of the activity.
	 */
	public void applyTableInput() {
		Context context = getContext();
		// The context must be both an Activity and an ActionListener. Otherwise, or when there is
		// no performer, the input is dropped silently.
		if (context instanceof ActionListener && context instanceof Activity) {
			PopupActionHandler performer = ((ActionListener) context).getActionPerformer();
			if (performer != null) {
				performer.performTableInputAction((Activity) context, actionId,
						new int[] { valueOf(rows, DEFAULT_ROWS), valueOf(columns, DEFAULT_COLUMNS) });
			}
		}
	}
}
