/*
 * Shows a prompt for a page number, labelled with the document's page count, and on OK moves the
 * RenderView to that page. The OK handler validates the input. On a bad number it sets
 * suppressDismiss, so the dismiss that follows the button click is swallowed and the dialog stays
 * open with an error toast. show() styles the buttons, opens the soft keyboard after a short delay
 * and keeps OK disabled until the field holds text. Pressing Enter in the field clicks OK.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.InputMethodUtil;

public final class GoToPageDialog extends AlertDialog {

  /**
   * Set by the OK handler on invalid input and consumed by the next dismiss call.
   */
  boolean suppressDismiss;
  EditText pageEdit;

  protected GoToPageDialog(final Context context, final RenderView renderView) {
    super(context);

    Resources resources = context.getResources();
    LayoutInflater inflater = LayoutInflater.from(context);
    View root = inflater.inflate(R.layout.tfp_go_to_page, null);

    TextView pageLabel = (TextView) root.findViewById(R.id.tfp_page_label);
    // The label's %1 placeholder is replaced with the total page count, for example 12.
    pageLabel.setText(AppUtils.replacePlaceholder(
            pageLabel.getText().toString(), "%1", Integer.toString(renderView.getNumPages())));

    pageEdit = (EditText) root.findViewById(R.id.tfp_page_edit);

    setTitle(R.string.tfp_menu_go_to_page);
    setView(root);
    setIcon(0);
    setButton(AlertDialog.BUTTON_POSITIVE,
            resources.getString(R.string.tfp_misc_ok),
            new DialogInterface.OnClickListener() {
              public final void onClick(DialogInterface dialog, int which) {
                boolean error = false;
                try {
                  // With 12 pages, "0", "13" and "abc" all take the error path, while a number
                  // equal to the current page only refreshes the page toast without navigating.
                  int pageNum = Integer.parseInt(pageEdit.getText().toString());
                  if (pageNum <= 0 || pageNum > renderView.getNumPages()) {
                    error = true;
                  } else if (pageNum != renderView.getPageNum()) {
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden only when the view actually moves to a different
                    // page.
                    inputManager.hideSoftInputFromWindow(pageEdit.getWindowToken(), 0);

                    renderView.gotoPage(pageNum, null, true, true);
                    renderView.updatePageToast(pageNum);
                  } else if (pageNum == renderView.getPageNum()) {
                    renderView.updatePageToast(renderView.getPageNum());
                  }
                } catch (NumberFormatException e) {
                  error = true;
                }

                if (error) {
                  // Because the flag is set before the dialog's own dismiss runs, that dismiss is
                  // skipped once and the user can correct the entry.
                  suppressDismiss = true;
                  Toast.makeText(context, R.string.tfp_err_invalid_page_num, Toast.LENGTH_LONG)
                          .show();
                }
              }
    });

    setButton(BUTTON_NEGATIVE, resources.getString(R.string.tfp_misc_cancel),
            new CancelClickListener(this));

    // 다이얼로그의 바깥쪽을 터치했을때 다이얼로그 사라짐 방지.
    setCanceledOnTouchOutside(false);

    pageEdit.setOnKeyListener(new View.OnKeyListener() {
      public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release is handled and consumed, so one Enter press clicks OK once; other
        // keys pass through to the field.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
          Button defaultButton = getButton(BUTTON_POSITIVE);
          if (defaultButton != null) {
            defaultButton.performClick();
          }
          return true;
        }
        return false;
      }
    });
  }

  public final void dismiss() {
    if (suppressDismiss) {
      // Resetting here lets exactly one dismiss be skipped per error, so the next Cancel or valid
      // OK closes the dialog.
      suppressDismiss = false;
    } else {
      super.dismiss();
    }
  }

  public final void show() {
    super.show();
    final Button button = getButton(BUTTON_POSITIVE);
    Button button2 = getButton(BUTTON_NEGATIVE);

    if (button != null) {
      button.setBackgroundResource(R.drawable.actionbar_item_bg);
    }
    if (button2 != null) {
      button2.setBackgroundResource(R.drawable.actionbar_item_bg);
    }

    showKeyboard();
    // OK starts disabled because the field is empty at first; the watcher below enables it
    // whenever the text is non-empty.
    button.setEnabled(false);

    pageEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        button.setEnabled(pageEdit.getText().length() > 0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  public final void showKeyboard() {
    if (pageEdit != null) {
      // Focus and the keyboard request are posted on the field with a 100 ms delay instead of
      // being issued inside show().
      pageEdit.postDelayed(new Runnable() {

        public void run() {
          pageEdit.requestFocus();
          InputMethodManager manager =
                  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          InputMethodUtil.showSoftInput(manager, pageEdit, 0, null);
        }
      }, 100);
    }
  }
}
