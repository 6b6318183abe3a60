package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * The find (and replace) bar of the editors: a keyword field with previous, next, option and
 * expansion buttons, a replace row shown when expanded in edit mode, and a message line. What the
 * buttons and fields do is told to the listeners the editor sets.
 */
public class FinderView extends LinearLayout {

	static final int PREV_BUTTON_ID = R.id.findview_prev_btn;
	static final int NEXT_BUTTON_ID = R.id.findview_next_btn;
	static final int OPTION_BUTTON_ID = R.id.findview_option_btn;
	static final int EXPAND_BUTTON_ID = View.generateViewId();

	static final int MODE_KEYWORD = 0;
	static final int MODE_REPLACE = 1;

	final Context context;
	final Resources resources;

	public final InputField keywordField;
	public final InputField replaceField;
	public final FinderViewButton previousButton;
	public final FinderViewButton nextButton;
	public final FinderViewButton optionButton;
	public final FinderViewButton expandButton;
	public final FinderViewButton replaceButton;
	/** closes the finder */
	public final FinderViewButton doneButton;
	/** the replace row: the replace field and its button */
	public final LinearLayout replaceView;
	public final TextView messageView;
	/** holds the option check boxes shown in the option popup */
	public final LinearLayout optionsLayout;
	/** the view the option popup is placed against */
	final View popupAnchorView;
	public PopupWindow optionPopup;
	/** set while the option popup is open by the option button (a pause closes it, a resume shows it again) */
	public boolean popupShown;

	OnPreviousListener previousListener;
	OnNextListener nextListener;
	OnKeywordChangeListener keywordListener;
	OnOptionsListener optionsListener;
	FindReplaceListener replaceListener;
	OnCloseListener closeListener;
	OnKeyboardOpenListener keyboardOpenListener;
	OnKeyboardCloseListener keyboardCloseListener;
	FocusChangeListener focusListener;

	private boolean editMode;
	private boolean expanded;
	private boolean textFinded;
	private boolean focusMode;
	private final LinearLayout findRow;

	public FinderView(Context context) {
		this(context, null);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();
		setOrientation(VERTICAL);

		FinderViewClickListener clickListener = new FinderViewClickListener(this);

		findRow = new LinearLayout(context);
		keywordField = new InputField(context, R.string.finder_view_find);
		FinderViewTextWatcher keywordWatcher = new FinderViewTextWatcher(this, MODE_KEYWORD);
		keywordField.editText.addTextChangedListener(keywordWatcher);
		keywordField.editText.setOnKeyListener(keywordWatcher);
		findRow.addView(keywordField, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		previousButton = addButton(findRow, PREV_BUTTON_ID, R.drawable.fs_finderview_btn_prev,
				R.string.finderview_previous, clickListener);
		nextButton = addButton(findRow, NEXT_BUTTON_ID, R.drawable.fs_finderview_btn_next,
				R.string.finderview_next, clickListener);
		optionButton = addButton(findRow, OPTION_BUTTON_ID, R.drawable.fs_finderview_btn_option,
				R.string.finderview_options, clickListener);
		expandButton = addButton(findRow, EXPAND_BUTTON_ID, R.drawable.fs_finderview_btn_replace,
				R.string.finder_view_replace, clickListener);
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		expandButton.setVisibility(GONE);
		doneButton = addButton(findRow, View.NO_ID, R.drawable.fs_finderview_btn_done,
				R.string.close, null);
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		addView(findRow);
		popupAnchorView = findRow;

		replaceView = new LinearLayout(context);
		replaceField = new InputField(context, R.string.finder_view_replace);
		FinderViewTextWatcher replaceWatcher = new FinderViewTextWatcher(this, MODE_REPLACE);
		replaceField.editText.addTextChangedListener(replaceWatcher);
		replaceField.editText.setOnKeyListener(replaceWatcher);
		replaceView.addView(replaceField, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		replaceButton = addButton(replaceView, R.id.findview_replace_btn,
				R.drawable.fs_finderview_btn_replace, R.string.finderview_replace, null);
		replaceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionButtonClick();
				if (replaceListener != null) {
					replaceListener.onReplace();
				}
			}
		});
		replaceButton.setEnabled(false);
		replaceView.setVisibility(GONE);
		addView(replaceView);

		messageView = new TextView(context);
		messageView.setId(R.id.findview_message);
		messageView.setVisibility(INVISIBLE);
		addView(messageView);

		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(VERTICAL);

		OnFocusChangeListener fieldFocus = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean any = keywordField.editText.hasFocus() || replaceField.editText.hasFocus();
				if (focusListener != null) {
					focusListener.onFocusChanged(any);
				}
				if (any && keyboardOpenListener != null) {
					keyboardOpenListener.onKeyboardOpen();
				} else if (!any && keyboardCloseListener != null) {
					keyboardCloseListener.onKeyboardClose();
				}
			}
		};
		keywordField.editText.setOnFocusChangeListener(fieldFocus);
		replaceField.editText.setOnFocusChangeListener(fieldFocus);
	}

	private FinderViewButton addButton(LinearLayout row, int id, int icon, int tooltip,
			FinderViewClickListener listener) {
		FinderViewButton button = new FinderViewButton(this, context, icon,
				resources.getString(tooltip));
		button.setId(id);
		button.setOnClickListener(listener);
		row.addView(button);
		return button;
	}

	/**
	 * Any action button pressed: the last message no longer applies.
	 */
	void onActionButtonClick() {
		messageView.setVisibility(INVISIBLE);
	}

	/**
	 * Asks the next listener for the next match.
	 */
	public void findNext() {
		if (nextListener != null && !isKeywordEmpty()) {
			nextListener.onNext();
		}
	}

	void toggleExpansion() {
		setExpanded(!expanded);
	}

	/**
	 * Shows or hides the replace row; it shows only in edit mode.
	 */
	public void setExpanded(boolean expand) {
		expanded = expand && editMode;
		replaceView.setVisibility(expanded ? VISIBLE : GONE);
		if (expanded) {
			replaceField.setCloseButtonAlpha(replaceField.getText().length() > 0);
			replaceButton.setEnabled(!isKeywordEmpty());
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isReplaceMode() {
		return expanded;
	}

	/**
	 * In edit mode the finder can expand to replace; out of it, it finds only.
	 */
	public void setEditMode(boolean edit) {
		editMode = edit;
		expandButton.setVisibility(edit ? VISIBLE : GONE);
		if (!edit) {
			setExpanded(false);
		}
	}

	/**
	 * Shows the option popup under the option button, as the option button does.
	 */
	public void showPopup() {
		if (optionPopup == null) {
			createOptionPopup();
		}
		if (!optionPopup.isShowing()) {
			Rect r = DisplayUtils.getScreenRect(popupAnchorView);
			int xOff = -r.right + optionButton.getWidth();
			int yOff = resources.getDimensionPixelSize(R.dimen.fs_findview_popup_location_margin);
			optionPopup.showAsDropDown(optionButton, xOff, yOff);
		}
		popupShown = true;
	}

	void createOptionPopup() {
		optionPopup = new PopupWindow(optionsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		optionPopup.setOutsideTouchable(true);
	}

	/**
	 * Sets the label of the option check box at index, adding the box the first time.
	 */
	public void setCheckBoxText(final int index, CharSequence text) {
		CheckBox box = (CheckBox) optionsLayout.findViewWithTag(Integer.valueOf(index));
		if (box == null) {
			box = new CheckBox(context);
			box.setTag(Integer.valueOf(index));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (optionsListener != null) {
						optionsListener.onChangeChecked(index, checked);
					}
				}
			});
			optionsLayout.addView(box);
			if (optionPopup == null) {
				createOptionPopup();
			}
		}
		box.setText(text);
	}

	/**
	 * @return whether the match-case option (index 0) is checked
	 */
	public boolean isCaseSensitive() {
		CheckBox box = (CheckBox) optionsLayout.findViewWithTag(Integer.valueOf(0));
		return box != null && box.isChecked();
	}

	public boolean isKeywordEmpty() {
		return keywordField.getText().length() == 0;
	}

	public boolean isEmpty() {
		return isKeywordEmpty();
	}

	public void setFindKeywordText(CharSequence keyword) {
		keywordField.editText.setText(keyword);
	}

	public String getReplaceWith() {
		return replaceField.getText().toString();
	}

	/**
	 * Shows text on the message line; null hides it.
	 */
	public void setMessage(CharSequence message) {
		if (message == null) {
			messageView.setText(null);
			messageView.setVisibility(INVISIBLE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(VISIBLE);
		}
	}

	public void setMessageLayoutVisibility(int visibility) {
		messageView.setVisibility(visibility);
	}

	/**
	 * Records whether the last search found the keyword.
	 */
	public void setTextFinded(boolean finded) {
		textFinded = finded;
	}

	public boolean hasFindResult() {
		return textFinded;
	}

	/**
	 * Hides the finder and tells the close listener.
	 */
	public void close() {
		if (optionPopup != null && optionPopup.isShowing()) {
			optionPopup.dismiss();
		}
		popupShown = false;
		setVisibility(GONE);
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	/**
	 * In focus mode the keyword field holds the focus (the keyboard is up for it).
	 */
	public void setFocusMode(boolean focus) {
		focusMode = focus;
		if (focus) {
			keywordField.editText.requestFocus();
		} else {
			keywordField.editText.clearFocus();
			replaceField.editText.clearFocus();
		}
	}

	public boolean isFocusMode() {
		return focusMode;
	}

	/**
	 * Whether the keyboard may take the full screen (landscape extract mode) for the fields.
	 */
	public void setDisableExtractUI(boolean disable) {
		for (EditText field : new EditText[] { keywordField.editText, replaceField.editText }) {
			int options = field.getImeOptions();
			field.setImeOptions(disable ? options | EditorInfo.IME_FLAG_NO_EXTRACT_UI
					: options & ~EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
	}

	/**
	 * For right-to-left documents the previous button stands right of the next one.
	 */
	public void setPrevNextRTL(boolean rtl) {
		int prev = findRow.indexOfChild(previousButton);
		int next = findRow.indexOfChild(nextButton);
		if (rtl == (prev < next)) {
			findRow.removeView(previousButton);
			findRow.removeView(nextButton);
			int at = Math.min(prev, next);
			findRow.addView(rtl ? nextButton : previousButton, at);
			findRow.addView(rtl ? previousButton : nextButton, at + 1);
		}
	}

	public void setOnPreviousListener(OnPreviousListener l) {
		previousListener = l;
		previousButton.setEnabled(l != null && !isKeywordEmpty());
	}

	public void setOnNextListener(OnNextListener l) {
		nextListener = l;
		nextButton.setEnabled(l != null && !isKeywordEmpty());
	}

	public void setOnKeywordChangeListener(OnKeywordChangeListener l) {
		keywordListener = l;
	}

	public void setOnOptionsListener(OnOptionsListener l) {
		optionsListener = l;
	}

	public void setOnReplaceListener(FindReplaceListener l) {
		replaceListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public void setOnKeyboardOpenListener(OnKeyboardOpenListener l) {
		keyboardOpenListener = l;
	}

	public void setOnKeyboardCloseListener(OnKeyboardCloseListener l) {
		keyboardCloseListener = l;
	}

	public void setOnEditTextFocusListener(FocusChangeListener l) {
		focusListener = l;
	}

	/**
	 * One input line of the finder: its edit text and a button that clears it.
	 */
	public static final class InputField extends LinearLayout {
		public final EditText editText;
		final ImageButton closeButton;

		InputField(Context context, int hint) {
			super(context);
			editText = new EditText(context);
			editText.setHint(hint);
			editText.setSingleLine(true);
			editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			closeButton = new ImageButton(context);
			closeButton.setContentDescription(context.getString(R.string.finderview_clear));
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reset();
				}
			});
			addView(closeButton);
			setCloseButtonAlpha(false);
		}

		/** the clear button shows fully only while there is text to clear */
		void setCloseButtonAlpha(boolean hasText) {
			closeButton.setAlpha(hasText ? 1.0f : 0.4f);
			closeButton.setEnabled(hasText);
		}

		public Editable getText() {
			return editText.getText();
		}

		public void reset() {
			editText.setText("");
		}
	}
}
