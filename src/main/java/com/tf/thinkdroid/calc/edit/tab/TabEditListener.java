/*
 * Handles editing of a sheet tab's title: the done button, the Enter key and focus changes either
 * commit the typed name or end editing. A commit trims the text and accepts it only when it is 1
 * to 31 characters with no character rejected by EditorTabWidget.isInvalidNameChar; otherwise a
 * dialog reports the invalid name. Text, selection and context come from owner, while renaming,
 * ending the edit and hiding the keyboard go to tabs.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;

import com.tf.thinkdroid.R;

final class TabEditListener implements DialogInterface.OnMultiChoiceClickListener,
								OnClickListener, OnFocusChangeListener, OnKeyListener
								,OnLongClickListener {
	/**
	 * owner supplies titleField, selectedTab and the dialog context; tabs receives renameTab,
	 * finishTitleEdit, invalidate and hideKeyboard calls.
	 */
	final EditorTabWidget tabs;
	final EditorTabWidget owner;
	
	TabEditListener(EditorTabWidget owner, EditorTabWidget tabs) {
		this.owner = owner;
		this.tabs = tabs;
	}

	/**
	 * Multi-choice dialog clicks are accepted and ignored.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
	}
	
	@Override
    public final void onClick(View v) {
		// The checks are independent: the done button commits, the clear button empties and
		// refocuses the field, and every id except the clear button also calls getMaxFirstIndex,
		// whose result is discarded.
		final int id = v.getId();
		if (id == R.id.calc_btn_edit_done) {
		    commitSheetName();
		}

		if (id == R.id.calc_field_title_clear_done) {
		    owner.titleField.setText("");
		    owner.titleField.requestFocus();
		}

		if (id != R.id.calc_field_title_clear_done) {
		    tabs.getMaxFirstIndex();
		}
	}
	
	private void commitSheetName() {
	    final String name = owner.titleField.getText().toString().trim();

        // Check whether a character is invalidate or not.
        boolean has = false;

        for (int i = 0; i < name.length(); i++) {
            // Positions are 1-based, e.g. for "Q1" the checks are (1, 'Q') and (2, '1'); the loop
            // keeps going after a hit, but one hit is enough to reject the name.
            if (EditorTabWidget.isInvalidNameChar(i + 1, name.charAt(i))) {
                has = true;
            }
        }

        // A name that trims to nothing, e.g. only spaces, is rejected, as is one longer than 31
        // characters.
        if (has == false && name.length() > 0 && name.length() <= 31) {
            tabs.renameTab(name);
            tabs.finishTitleEdit();
            tabs.invalidate();
        } else {
            final AlertDialog.Builder builder =
                new AlertDialog.Builder(owner.getContext());
            builder.setTitle(R.string.tfcalc);
            builder.setMessage(R.string.calc_msg_invalid_sheet_name);
            builder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK the trimmed text is passed to applyTabName, and only while a tab
                        // is still selected.
                        if (owner.selectedTab != null) {
                            EditorTabWidget.applyTabName(owner, name);
                        }
                    }
                });
            builder.create().show();
        }
	}

	@Override
    public final boolean onLongClick(View v) {
		// Returning true consumes the long click, so no further long-click handling runs.
		tabs.getMaxFirstIndex();
		return true;
	}
	
	@Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;

        // Only key-down is acted on; the matching key-up returns false, as do all other keys.
        if (keyCode == KeyEvent.KEYCODE_ENTER
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            commitSheetName();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            tabs.finishTitleEdit();
            tabs.hideKeyboard();
        } else {
            handled = false;
        }

        return handled;
	}
	
	@Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus ends the edit through finishTitleEdit rather than commitSheetName, so no
        // name check runs on that path.
        if (hasFocus) {
            tabs.activity.refreshActionbar();
        } else {
            tabs.finishTitleEdit();
            tabs.hideKeyboard();
        }
    }
}
