/*
 * Shows a progress view without a title that keys cannot close, while an InitializeFontTask
 * started at fragment creation initializes fonts. The host activity sets hostActivity and callback
 * after showing it. The task reads both when it finishes, to report the result and dismiss the
 * dialog.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.R;

public class InitializeFontProgressDialog extends DialogFragment {

  private InitializeFontTask initTask;
  /** font storage path */
  private String fontStoragePath = null;

  /** Activity Instance */
  Activity hostActivity;
  /** Callback Instance */
  FontInitCallback callback;

  /**
   * Default Constructor
   */
  public InitializeFontProgressDialog() {
  }

  /**
   * Constructor with font storage path
   *
   * @param fontstoragePath
   *            font storage path
   */
  public InitializeFontProgressDialog(String fontstoragePath) {
    fontStoragePath = fontstoragePath;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Because the task starts in onCreate, each fragment instance starts its own task, including
    // one re-created by the fragment manager.
    initTask = new InitializeFontTask(this);
    initTask.execute();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.app.Fragment#onCreateView(android.view.LayoutInflater,
   * android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getDialog().requestWindowFeature(STYLE_NO_TITLE);
    View view = inflater.inflate(R.layout.progress_dialog, null, true);
    // Returning true consumes every key, Back included, so the user cannot close the dialog; only
    // the task dismisses it.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
      }
    });
    return view;
  }

}
