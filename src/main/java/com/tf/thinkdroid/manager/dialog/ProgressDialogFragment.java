/*
 * Shows a single progress dialog under a fixed tag and dismisses it by looking up that same tag.
 * show puts the message into the arguments; onCreate copies the arguments into fields, and
 * onCreateDialog builds a ProgressDialog from those fields. The dialog is a spinner by default, or
 * a horizontal bar when the indeterminate argument is false. The progress and max fields are
 * written to the saved instance state and put back onto the bar when the dialog is rebuilt.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.R;

/**
 * A dialog for progress bar
 */
public class ProgressDialogFragment extends TFDialogFragment {
	/**
	 * show and dismissProgress both find the fragment by this tag, so they act on the same single
	 * instance.
	 */
	private static final String FRAG_TAG = "ProgressDialogFragment";
	
	/**
	 * -1 means no title is set.
	 */
	private int titleResId = -1;
	private String message = null;

	private boolean indeterminate = true;
	private boolean displayProgressNumber;

	/**
	 * -1 means unset. These fields are assigned only from saved state in onCreateDialog, and there
	 * they override the bar's values.
	 */
	private int progress = -1;
	private int max = -1;
	
	private DialogInterface.OnCancelListener cancelListener;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			titleResId = args.getInt("titleResId", -1);
			message = args.getString("message");
			// A missing key falls back to indeterminate and to showing the numbers. show writes
			// neither key, so dialogs opened through it are indeterminate spinners.
			indeterminate = args.getBoolean("indeteminate", true);
			displayProgressNumber = args.getBoolean("displayProgressNumber", true);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(indeterminate);

		// onSaveInstanceState always writes both keys, so a value that was never set comes back as
		// -1 and is skipped below.
		if (savedInstanceState != null) {
			max = savedInstanceState.getInt("max");
			progress = savedInstanceState.getInt("progress");
		}

		if (titleResId != -1) {
			progressDialog.setTitle(titleResId);
		}

		// The steps run in order: max from the arguments, then progress reset to 0, then the saved
		// progress and max, which override the earlier values.
		if (indeterminate == false) {
			// Sets a horizontal bar.
			Bundle args = getArguments();
			if (args != null) {
				progressDialog.setMax(args.getInt("max", 0));
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			if (displayProgressNumber == false) {
				// A null number format hides the "current/max" text under the bar.
				progressDialog.setProgressNumberFormat(null);
			}

			if (progress != -1) {
				progressDialog.setProgress(progress);
			}

			if (max != -1) {
				progressDialog.setMax(max);
			}
		}

		if (message != null) {
			progressDialog.setMessage(message);
		} else {
			// Without a message argument, the msg_processing string is shown.
			progressDialog.setMessage(getActivity().getString(R.string.msg_processing));
		}

		return progressDialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnDismissListener#onDismiss(android.content
	 * .DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.
	 * content. DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// After the framework's cancel handling, the listener that show stored is told that the
		// user cancelled, for example with the back key.
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The -1 defaults are stored unchanged when nothing has set these fields.
		outState.putInt("max", max);
		outState.putInt("progress", progress);
	}

	/**
	 * Show dialog
	 * 
	 * @param manager
	 *            the fragment manager to add the dialog to
	 * @param listener
	 *            notified when the dialog is cancelled
	 * @param message
	 *            the message to show
	 */
	public static void show(FragmentManager manager, DialogInterface.OnCancelListener listener, String message) {
		if (manager != null) {
			ProgressDialogFragment dialog = (ProgressDialogFragment) manager.findFragmentByTag(FRAG_TAG);
			// A fragment that is already added is left untouched. A fragment found under the tag
			// but not added is reused with new arguments.
			if (dialog != null) {
				if (dialog.isAdded())
					return;
			} else {
				dialog = new ProgressDialogFragment();
			}

			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putInt("titleResId", -1);

			try {
				// setArguments can throw once the fragment's state has been saved; the exception
				// is printed and show continues with the previous arguments.
				dialog.setArguments(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cancelable dialog can be closed with the back key, which reaches onCancel and then
			// the listener.
			dialog.setCancelable(true);
			dialog.cancelListener = listener;

			// The dialog is added only when it is not visible yet.
			if (dialog.isVisible() == false) {
				try {
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.add(dialog, FRAG_TAG);
					// commitAllowingStateLoss lets the dialog be added after the activity has
					// saved its state, at the risk of the add being lost on restore.
					transaction.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dismiss dialog
	 * 
	 * @param manager
	 *            the fragment manager holding the dialog
	 */
	public static void dismissProgress(FragmentManager manager) {
		if (manager != null) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) manager.findFragmentByTag(FRAG_TAG);
			// The isAdded check makes a call with no dialog showing do nothing.
			// dismissAllowingStateLoss also works after the state has been saved.
			if (progressDialog != null && progressDialog.isAdded()) {
				progressDialog.dismissAllowingStateLoss();
			}
		}
	}
}
