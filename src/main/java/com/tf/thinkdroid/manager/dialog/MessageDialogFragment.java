/*
 * Shows one message dialog per activity under the tag "MessageDialogFragment", built with no title
 * and no icon attribute, plus an optional message and up to two buttons. The static show entry
 * point writes the text into an arguments bundle only when no fragment with that tag exists;
 * otherwise it reuses the existing fragment and only replaces its listeners. onCreateDialog reads
 * the bundle back into an AlertDialog. Both buttons go through the same click listener, ignore
 * rapid repeat taps, and then dismiss.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.manager.util.ManagerUtils;

public class MessageDialogFragment extends TFDialogFragment {

	/**
	 * The listeners live on the instance, not in the arguments bundle. setRetainInstance in
	 * onCreate keeps the instance, and with it these fields, when the activity is recreated.
	 */
	DialogInterface.OnClickListener clickListener;
	private DialogInterface.OnCancelListener cancelListener;

	public static final void show(Activity activity, String title, String message, String positive, String negative, DialogInterface.OnClickListener clickListener) {
		showDialog(activity, null, message, positive, negative, -1, clickListener, null);
	}

	private static void showDialog(Activity activity, String title, String message, String positive, String negative,
			int iconAttr, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
		FragmentManager fm = activity.getFragmentManager();
		MessageDialogFragment dialog = (MessageDialogFragment) fm.findFragmentByTag("MessageDialogFragment");

		// When a fragment with the tag already exists, its old arguments stay, so a second call
		// while one is showing changes only the listeners and not the text.
		boolean newFragment = (dialog == null);
		if (newFragment) {
			Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("message", message);
			params.putString("positive", positive);
			params.putString("negative", negative);
			params.putInt("iconAttr", iconAttr);
			dialog = new MessageDialogFragment();

			try {
				dialog.setArguments(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.clickListener = clickListener;
		dialog.cancelListener = cancelListener;

		// Only a new fragment is added. commitAllowingStateLoss lets this run even after the
		// activity has saved its state, though the transaction may then be lost on restore.
		if (newFragment) {
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(dialog, "MessageDialogFragment");
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle params = getArguments();

		// Without arguments, no dialog is built.
		if (params == null)
			return null;

		String title = params.getString("title");
		String message = params.getString("message");
		String positive = params.getString("positive");
		String negative = params.getString("negative");

		/* Creates a dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (title != null) {
			builder.setTitle(title);
			// The icon is applied only together with a title, and -1, the value show passes, means
			// no icon attribute.
			int iconAttr = params.getInt("iconAttr");
			if (iconAttr != -1) {
				builder.setIconAttribute(iconAttr);
			}
		}
		
		if (message != null) {
			// Sets the messages
			builder.setMessage(message);
		}

		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					// When ManagerUtils.checkMultiTap returns true, the tap is dropped: the
					// caller's listener does not run and the dialog is not dismissed.
					if (ManagerUtils.checkMultiTap()) {
						return;
					}
					
					// The caller's listener receives the button constant in which, so a single
					// listener can tell the two buttons apart.
					if (clickListener != null) {
						clickListener.onClick(dialog, which);
					}
	
					dismiss();
				}
			});
		}
		if (negative != null) {
			// The negative button uses the same handling; only the value of which differs.
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					if (ManagerUtils.checkMultiTap()) {
						return;
					}
					
					if (clickListener != null) {
						clickListener.onClick(dialog, which);
					}
	
					dismiss();
				}
			});
		}

		return builder.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The cancel listener runs after the framework's own cancel handling; show passes null
		// here, so nothing extra happens for dialogs opened that way.
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}
}
