/*
 * Asks for a new name for a file or folder in an edit field prefilled with the old name, enabling
 * OK only while the typed name is valid and not among the existing names. The caller supplies the
 * old name, the existing names and the type through arguments, and the result goes to the target
 * fragment's onActivityResult with both the old and the new name. Typing calls onTextChanged,
 * which normalizes the text and calls validateName; validateName stores currentName and toggles
 * the OK button captured in onStart. For a file whose extension changes, OK first opens a
 * confirmation MessageDialogFragment.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * A modal dialog to get a new name for the operation of renaming.
 */
public class RenameDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {

	/**
	 * Captured in onStart, after the AlertDialog has created its buttons. Until then it is null
	 * and validateName skips it.
	 */
	private Button positiveButton;
	/**
	 * Kept with the retained instance so that a recreated dialog reuses the same view and its
	 * text.
	 */
	private View view;
	private EditText editText;
	private String fileName;
	
	/**
	 * Compared against the candidate lower-cased with Locale.US, so a match is found only when the
	 * list holds lower-case entries.
	 */
	private ArrayList existingNames;
	// 0 denotes a folder
	private int fileType = 1;
	private Toast toast;
	
	/**
	 * Null until onCreateDialog seeds it with the original name; after that, validateName sets it
	 * to the normalized text.
	 */
	String currentName = null;

	public RenameDialogFragment() {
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
		
		// Keeps view, editText and currentName across activity recreation.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A dialog restored from saved state closes at once, so the rename has to be started
		// again.
		if (savedInstanceState != null) {
			// A restored dialog is dismissed instead of being shown again
			dismiss();
			return null;
		}

		Bundle arguments = getArguments();
		// The arguments must be present here. filetype defaults to 1, meaning a file; 0 means a
		// folder.
		fileName = arguments.getString("filename");
		existingNames = arguments.getStringArrayList("exist_names");
		fileType = arguments.getInt("filetype", 1);

		// currentName is seeded from the original name only on the first creation, so a retained
		// instance keeps what the user typed.
		if (currentName == null) {
			currentName = fileName;
		}
		
		
		/* Creates a dialog */
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.rename_title);
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, this);

		
		// A view can have only one parent, so a reused view is detached from its old dialog before
		// setView.
		if (view != null) {
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				builder.setView(view);
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
			
			// Revalidates the preserved name without showing a toast
			view.post(new Runnable() {
				public final void run() {
					validateName(currentName, false);
				}
			});
		}

		if (view == null) {
			view = LayoutInflater.from(getActivity())
					.inflate(R.layout.enter_text, null);
			editText = (EditText) view.findViewById(R.id.enter_text);
			
			editText.setHint(R.string.rename_label);
			editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setText(currentName);
			editText.setPrivateImeOptions("com.pantech.skyime.noEmoji");
			
			if (CompatUtils.isSpecialImeDevice()) {
				editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				editText.setPrivateImeOptions("inputType=filename");
			}
			
			InputFilter[] filters =new InputFilter[2];
	 		filters[0] = new TextLengthFilter(getActivity());
	 		filters[1] = new FileNameInputFilter(getActivity());
	 		editText.setFilters(filters);

			int extensionIndex;
			// Only the base name is preselected. For "report.docx", lastIndexOf(".") is 6, so
			// "report" (indices 0 to 6) is selected. A name with no dot or a leading dot, and any
			// folder, is selected whole.
			if (fileType != 0) {
				extensionIndex = editText.getText().toString().lastIndexOf(".");
				if (extensionIndex > 0) {
					editText.setSelection(0, extensionIndex);
				} else {
					editText.selectAll();
				}
			} else {
				editText.selectAll();
			}

			builder.setView(view);
		}
		// The watcher is registered on both paths so that typing reaches onTextChanged.
		editText.addTextChangedListener(this);
		
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// On first creation setText ran before the watcher was added, so OK stays disabled
			// until the text changes.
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
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean positive = (which == DialogInterface.BUTTON_POSITIVE);

		Activity activity;

		activity = getActivity();
		// The strings and the confirmation dialog need the activity, so the method returns early
		// without one.
		if (activity == null)
			return;

		// Whether a file extension is different with original file extension or
		// not. When a user enters a name.
		 boolean bFileExt = false;

		if (positive) {
			if (fileType == 0) {
				bFileExt = false;
			} else {
				// Comparing with equalsIgnoreCase means that only a case change, such as "DOCX" to
				// "docx", is not treated as a new extension. Folders skip the check.
				String oMoniker1 = FileNameUtils.getExtension(fileName);
				String oMoniker2 = FileNameUtils.getExtension(currentName);
				bFileExt = !oMoniker1.equalsIgnoreCase(oMoniker2);
			}
		}

		if (positive && bFileExt) {

			String title = null;
			String msg = activity.getString(R.string.msg_rename_confirm_extension);

			String positiveLbl = activity.getString(R.string.yes);
			String negativeLbl = activity.getString(R.string.no);

			// Only a positive answer delivers the name and dismisses this rename fragment; any
			// other answer delivers nothing.
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog,
						int which) {
					boolean positive = (which == DialogInterface.BUTTON_POSITIVE);

					if (positive) {
						deliverName();
						dismiss();
						return;
					}
				}
			};
			MessageDialogFragment.show(getActivity(), title, msg, positiveLbl, negativeLbl, clickListener);
			// Returning here skips this method's dismiss(); in this case, dismissal is left to the
			// confirmation's listener.
			return;
		}

		if (positive) {
			deliverName();
		}
		dismiss();
	}

	/**
	 * Gives the old and the new name to the fragment that opened the dialog.
	 */
	final void deliverName() {
		// Without a target fragment, the result is dropped.
		if (getTargetFragment() != null) {
			Intent data = new Intent();
			data.putExtra("filename", fileName);
			data.putExtra("name", currentName);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 * 
	 * Validate the file name
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An earlier toast is hidden while typing.
		// Text toasts have no view from API 30 on.
		if (toast != null && (toast.getView() == null || toast.getView().isShown())) {
			toast.cancel();
		}

		String name = s.toString().trim();
		
		// Text is validated only when it differs from the stored name, which relies on currentName
		// having been set in onCreateDialog.
		if (!currentName.equals(name)) {
			
			String moniker = "";
			if (name.contains(".")) {
				moniker = FileNameUtils.getExtension(name);
			}
			
			// The extension is read only when the name contains a dot. The remainder from
			// removeExtension is trimmed and rejoined with a single dot, or used alone when no
			// extension was found.
			String fName = FileNameUtils.removeExtension(name).trim();
			
			String renameName = "";
			if (moniker.equals("")) {
				renameName = fName;
			} else {
				renameName = fName + "." + moniker;
			}
			validateName(renameName, true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	final void validateName(String name, boolean showToast) {
		boolean isValidChar = false, isDupFile = false;
		
		// An empty name disables OK and shows no toast.
		if (TextUtils.isEmpty(name)) {
			isValidChar = false;
			isDupFile = false;
		} else {
			isValidChar = FileNameUtils.isValidFileName(name);
			if (!isValidChar && showToast) {
				showToast(R.string.msg_invalid_filename);
			}

			if (isValidChar && existingNames != null) {
				// The duplicate check runs only for names with valid characters, so an invalid
				// name shows only the invalid-name toast.
				isDupFile = existingNames.contains(name.toLowerCase(Locale.US));

				if (isDupFile && showToast) {
					if (fileType == 0) {
						showToast(R.string.msg_exist_folder_name);
					} else {
						showToast(R.string.msg_exist_file_name);
					}
				}
			}
		}

		// currentName is stored even for an empty or invalid name, so OK stays disabled and the
		// text is not revalidated until it changes.
		boolean enablePositiveButton = isValidChar && !isDupFile;
		currentName = name;

		if (positiveButton != null) {
			positiveButton.setEnabled(enablePositiveButton);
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
		// Reusing one toast replaces the previous message instead of stacking toasts.
		if (toast != null) {
			toast.setText(resource);
		} else {
			toast = Toast.makeText(getActivity(), resource, Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
}
