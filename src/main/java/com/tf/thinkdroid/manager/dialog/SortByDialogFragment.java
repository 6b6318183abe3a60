package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Extends the DialogFragment and wraps the sort-by dialog in it
 */
public class SortByDialogFragment extends TFDialogFragment {

	/**
	 * Never assigned in this class, so onDismiss does nothing with the result unless another class
	 * sets it.
	 */
	private SortByCallback mCallback;

	private int mSortOrder = 0;
	private int mSortBy = 0;

	public SortByDialogFragment() {
	}

	// Retain this instance over orientation changes so that 'mCallback' is kept
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		if (getTargetFragment() instanceof SortByCallback) {
			mCallback = (SortByCallback) getTargetFragment();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Positions are 0-based radio indices; with both fields 0 the first entries are
		// preselected.
		SortByDialog d = new SortByDialog(getActivity());
		d.setSortByPosition(mSortBy);
		d.setSortOrderPosition(mSortOrder);

		return d;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
    	int sortBy, sortOrder;
   		SortByDialog d = (SortByDialog) dialog;

   		if (mCallback != null && d != null) {
   			// if user clicked Ok button
   			if (d.mOkClicked == 1) {
   				sortOrder = d.getSortOrderPosition();
   				sortBy = d.getSortByPosition();
   				mCallback.onSortBy(sortBy, sortOrder);
   			} else { // if Cancelled
   				sortOrder = d.getSortOrderPosition();
   				sortBy = d.getSortByPosition();
   			}
   		}
    	super.onDismiss(dialog);
    }
}
