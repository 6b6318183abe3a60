package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tf.thinkdroid.R;

/**
 * Sort By dialog.
 */
public final class SortByDialog extends AlertDialog {

	private RadioGroup mSortByGroup;
	private RadioGroup mSortOrderGroup;
	// whether the OK button in the dialog clicked
	// 1: OK clicked, 0: Cancel clicked
	int mOkClicked = 0;

	private int mSortByPosition = 0;
	private int mSortOrderPosition = 0;
	
	public SortByDialog(Context context) {
		// Forced light theme regardless of the host activity theme.
		super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light));
		
		View view = View.inflate(context, R.layout.sortby_dialog, null);
        setView(view);
        setInverseBackgroundForced(true);

		mSortByGroup = (RadioGroup) view.findViewById(R.id.sort_by_group);
		mSortOrderGroup = (RadioGroup) view.findViewById(R.id.sort_order_group);

		setButton(DialogInterface.BUTTON_POSITIVE, this.getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public final void onClick(DialogInterface dialog, final int which) {
				mOkClicked = 1;
				dismiss();
			}
		});
		
		setButton(DialogInterface.BUTTON_NEGATIVE, this.getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public final void onClick(DialogInterface dialog, final int which) {
				mOkClicked = 0;
				dismiss();
			}
		});

		// Only the two buttons close it, so mOkClicked always reflects the button pressed or stays
		// 0 on back.
		setCanceledOnTouchOutside(false);
	}
	
	// returns 0-based index in the sortby group
	int getSortByPosition() {
		int checkedId = mSortByGroup.getCheckedRadioButtonId();
		View rb = mSortByGroup.findViewById(checkedId);
		// indexOfChild assumes the radio buttons are direct children of the group; with nothing
		// checked the result is -1.
		mSortByPosition = mSortByGroup.indexOfChild(rb);
		return mSortByPosition;
	}

	// returns 0-based index in the sortorder group
	int getSortOrderPosition() {
		int checkedId = mSortOrderGroup.getCheckedRadioButtonId();
		View rb = mSortOrderGroup.findViewById(checkedId);
		mSortOrderPosition = mSortOrderGroup.indexOfChild(rb);
		return mSortOrderPosition;
	}
	
	// select the indexed item in the sortby group
	void setSortByPosition(int position) {
		mSortByPosition = position;
		((RadioButton) mSortByGroup.getChildAt(position)).setChecked(true);
	}

	// select the indexed item in the sortorder group
	void setSortOrderPosition(int position) {
		mSortOrderPosition = position;
		((RadioButton) mSortOrderGroup.getChildAt(position)).setChecked(true);
	}

	// restore state for sort by & order from saved instance
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Missing keys read as 0, selecting the first entry.
		mSortByPosition = savedInstanceState.getInt("state_sortby_position");
		mSortOrderPosition = savedInstanceState.getInt("state_sortorder_position");
		// restore sort by & order position value
		setSortByPosition(mSortByPosition);
		setSortOrderPosition(mSortOrderPosition);
	}

	// save state for sort by & order
	@Override
	public final Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		// Reads the live radio selection, not the cached fields, so an unsaved change is kept.
		bundle.putInt("state_sortby_position", getSortByPosition());
		bundle.putInt("state_sortorder_position", getSortOrderPosition());
		return bundle;
	}
}
