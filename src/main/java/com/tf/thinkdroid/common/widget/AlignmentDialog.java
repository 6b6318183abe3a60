package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tf.thinkdroid.R;

/**
 * A dialog offering the horizontal text alignments (left, centre, right, justified) as single
 * choices. The one chosen is kept in selectedValue as an alignment bit: 1 left, 2 centre, 4 right,
 * 8 justified.
 */
public class AlignmentDialog extends AlertDialog {

	private static final int[] LABELS = { R.string.align_left, R.string.align_center, R.string.align_right,
			R.string.align_justified };

	/** the alignment bit chosen, or null while none is */
	public Integer selectedValue;

	protected AlignmentDialog(Context context) {
		super(context);
	}

	/**
	 * The dialog of the horizontal alignments (kind 1) with the alignment at the index (0 left ...
	 * 3 justified) chosen first, none when current is null.
	 */
	public static AlignmentDialog create(Context context, int kind, Integer current) {
		final AlignmentDialog dialog = new AlignmentDialog(context);
		RadioGroup group = new RadioGroup(context);
		for (int i = 0; i < LABELS.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(i + 1);
			button.setText(LABELS[i]);
			group.addView(button);
		}
		if (current != null && current.intValue() >= 0 && current.intValue() < LABELS.length) {
			group.check(current.intValue() + 1);
			dialog.selectedValue = Integer.valueOf(1 << current.intValue());
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				dialog.selectedValue = checkedId > 0 ? Integer.valueOf(1 << (checkedId - 1)) : null;
			}
		});
		dialog.setView(group);
		return dialog;
	}
}
