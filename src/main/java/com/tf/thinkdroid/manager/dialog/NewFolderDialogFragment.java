package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.bridge.wrapper.CompatUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.manager.util.FileNameInputFilter;
import com.tf.thinkdroid.manager.util.TextLengthFilter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Asks for a new folder name and enables OK only for a valid name not in the given list of
 * existing names.
 */
public class NewFolderDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {
	String currentName = "";
	private ArrayList existingNames;
	private Button positiveButton;
	private View view;
	private EditText editText;

	private Toast toast;

	public NewFolderDialogFragment() {
		// Flag read by the base class to show the keyboard when resumed.
		mShowKeyboardOnResume = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retained so the entry view, text and current name survive recreation.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Only on API 19 a restored dialog is dropped; other versions rebuild it from the retained
		// view.
		if (savedInstanceState != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// On KitKat a restored dialog is dismissed instead of being shown again
			dismiss();
			return null;
		}
		
		Bundle params = getArguments();
		if (params != null) {
			// Existing names are compared against the lower-cased entry, so the list is expected
			// in lower case.
			existingNames = params.getStringArrayList("exist_names");
		}

		/* Creates a dialog */
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.new_folder_title);
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, this);

		/*
		 * Reuses the retained view after removing it from its previous
		 * parent so that it can be attached to this new dialog.
		 */
		if (view != null) {
			try {
				// A view can have only one parent, so it is detached from the old dialog before
				// reuse.
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				builder.setView(view);
			} catch (Exception e) {
				e.printStackTrace();
				// After this the posted revalidation below would run on a null view.
				view = null;
			}

			// Revalidates the preserved name without showing a toast
			view.post(new Runnable() {
				public final void run() {
					validateName(currentName, false);
				}
			});
		}

		// Creates a view for editting a file name in a fragment.
		if (view == null) {
			View floatingTextEntryView = LayoutInflater.from(activity).inflate(R.layout.enter_text, null);

			editText = (EditText) floatingTextEntryView.findViewById(R.id.enter_text);
			editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setHint(R.string.new_folder_hint);
			// Extra IME hint that some keyboards read; others ignore it.
			editText.setPrivateImeOptions("com.pantech.skyime.noEmoji");
			
			if (CompatUtils.isSpecialImeDevice()) {
				// Replaces the previous input type rather than combining the flags.
				editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				editText.setPrivateImeOptions("inputType=filename");
			}

			InputFilter[] filters = new InputFilter[2];
			filters[0] = new TextLengthFilter(activity);
			filters[1] = new FileNameInputFilter(activity);
			editText.setFilters(filters);

			builder.setView(floatingTextEntryView);

			// Preserves the previous value
			editText.setText(currentName);
			// Cursor goes to the end of the preserved text.
			editText.setSelection(currentName.length());

			view = floatingTextEntryView;
		}
		// Added every time the dialog is built; onDestroyView removes it so it is not registered
		// twice.
		editText.addTextChangedListener(this);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// OK starts disabled until a validation enables it; the posted revalidation restores
			// it for a reused view.
			positiveButton.setEnabled(false);
		}
	}

	@Override
	public EditText getFocusableEditText() {
		return editText;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (editText != null) {
			editText.removeTextChangedListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK gives the entered name to the fragment that opened the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE && getTargetFragment() != null) {
			Intent data = new Intent();
			data.putExtra("name", currentName);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
		dialog.dismiss();
	}

	/*
	 * @see
	 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String name = null;
		try {
			name = s != null ? s.toString() : null;
			// Surrounding spaces are dropped before validation, so "  a " is checked as "a".
			name = name != null && name.length() > 0 ? name.trim() : "";
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		validateName(name, true);
	}

	/**
	 * Validate the name
	 * 
	 * @param name
	 *            the folder name to check
	 * @param showToast
	 *            whether a problem is reported by a toast
	 */
	final void validateName(String name, boolean showToast) {

		if (name == null)
			name = "";

		boolean isValidChar = false, isDupFile = false;
		try {
			if (TextUtils.isEmpty(name)) {
				isValidChar = false;
				isDupFile = false;
			} else {
				isValidChar = FileNameUtils.isValidFileName(name);
				if (!isValidChar && showToast) {
					showToast(R.string.msg_invalid_filename);
				}

				if (isValidChar && existingNames != null) {
					// Duplicate check is case-insensitive through US lower-casing, e.g. "Docs"
					// matches "docs".
					isDupFile = existingNames.contains(name.toLowerCase(Locale.US));
					if (isDupFile && showToast) {
						showToast(R.string.msg_exist_folder_name);
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// Stored even when invalid, so the text is restored after recreation.
		currentName = name;

		if (positiveButton != null) {
			boolean enablePositiveButton = isValidChar && !isDupFile;
			positiveButton.setEnabled(enablePositiveButton);
			// A disabled OK also loses focus.
			positiveButton.setFocusable(enablePositiveButton);
		}
	}

	/**
	 * Shows a toast message by using given string resources, reusing the
	 * previous toast if there is one.
	 * 
	 * @param resource
	 *            the string resources.
	 */
	private void showToast(int resource) {
		if (toast != null) {
			toast.setText(resource);
		} else {
			toast = Toast.makeText(getActivity(), resource, Toast.LENGTH_SHORT);
			// A new toast is shown here and again below.
			toast.show();
		}
		toast.show();
	}
}
