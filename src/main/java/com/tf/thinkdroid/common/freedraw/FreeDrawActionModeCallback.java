/*
 * Drives the free-draw action mode. Creation hands the menu to FreeDrawActionHelper, preparing
 * restyles the platform close button after a short delay, and clicks dispatch each menu id to a
 * helper action. Destruction ends drawing unless the helper's configurationChangeUI flag marks a
 * UI rebuild.
 */
package com.tf.thinkdroid.common.freedraw;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.ActionbarHost;
import android.text.InputType;

final class FreeDrawActionModeCallback implements ActionMode.Callback {

  private final FreeDrawActionHelper helper;

  FreeDrawActionModeCallback(FreeDrawActionHelper helper) {
    this.helper = helper;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    helper.initializeActionMode(mode, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    
    // The close button is looked up only after a 100 ms background sleep; onPostExecute then runs
    // on the UI thread.
    new AsyncTask() {

      protected Object doInBackground(Object... params) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        return null;
      }
      
      protected void onPostExecute(Object result) {
        if (helper.getActivity() != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
          // getIdentifier returns 0 when the platform has no such id; the null check below guards
          // against a missing view.
          int actionModeDoneResId = android.content.res.Resources.getSystem().getIdentifier(
              "action_mode_close_button",
              "id",
              "android");
          LinearLayout layout = (LinearLayout) helper.getActivity().findViewById(actionModeDoneResId);
          // The second child of the close-button layout is taken as its label and given color
          // 0xFF5F6A72, 18 sp text and the done string.
          if (layout != null && layout.getChildCount() > 1 && layout.getChildAt(1) != null) {
            TextView textView = (TextView) layout.getChildAt(1);
            textView.setTextColor(0xFF5F6A72);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            textView.setInputType(InputType.TYPE_NULL);
            textView.setText(helper.getActivity().getResources().getString(R.string.label_done));
            // The orientation comes from the system resources rather than the activity's; the
            // label is hidden in portrait and shown otherwise.
            Configuration config = helper.getActivity().getResources().getSystem().getConfiguration();
            if (Configuration.ORIENTATION_PORTRAIT == config.orientation)
              textView.setVisibility(View.GONE);
            else
              textView.setVisibility(View.VISIBLE);            
          }
        }
      }

    }.execute();  
    
    // False tells the framework that this call did not update the menu.
    return false;

  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    boolean consumed = true;
    if (item.getItemId() == R.id.freedrawpen) {
      helper.penAction();
    } else if (item.getItemId() == R.id.freedrawmove) {
      helper.moveAction();
    } else if (item.getItemId() == R.id.freedraweraser) {
      helper.eraserAction();
    } else if (item.getItemId() == R.id.freedrawpopup) {
      helper.popupAction();
    } else if (item.getItemId() == R.id.freedraweraserall) {

      // Erase-all shows a spinner that cannot be cancelled and runs the pre-action on the UI
      // thread. doInBackground only posts the work to the activity's handler with a 1000 ms delay,
      // and there the erase, the dismissal and the post-action run in that order. onPostExecute
      // runs as soon as the post is made, before any erasing.
      new AsyncTask() {

        ProgressDialog progressDialog;

        protected void onPreExecute() {
          // The activity must be an ActionFrameWorkActivity here and an ActionbarHost below, or
          // the casts throw.
          ActionFrameWorkActivity context = (ActionFrameWorkActivity) helper.getActivity();

          progressDialog = new ProgressDialog(context);
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setMessage(context.getResources().getString(R.string.msg_processing));
          progressDialog.setCanceledOnTouchOutside(false);
          progressDialog.setCancelable(false);
          progressDialog.show();
          
          helper.eraserAllPreExecuteAction();
        }

        protected Object doInBackground(Object... params) {
          ((ActionbarHost) helper.getActivity()).getHandler().postDelayed(new Runnable() {

            public void run() {
              helper.eraserAllAction();
              progressDialog.dismiss();
              helper.eraserAllPostExecuteAction();
            }
          }, 1000);

          return null;
        }

        protected void onPostExecute(Object result) {
        }

      }.execute();

    } else if (item.getItemId() == R.id.freedrawdetectshape) {
      // With no shape detector the click still counts as consumed.
      if(helper.detectShape != null) {
        helper.detectShapeAction();
      }
    } else if (item.getItemId() == R.id.freedrawprevious) {
      helper.prevAction();
    } else if (item.getItemId() == R.id.freedrawnext) {
      helper.nextAction();
    } else {
      consumed = false;
    }

    return consumed;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // A destroy caused by a UI rebuild keeps mActionMode and the helper's drawing state. The flag
    // is cleared after every destroy, so it covers only one.
    if (!helper.configurationChangeUI) {
      helper.mActionMode = null;
      helper.endAction();
      helper.closeSpopup();
    }
    helper.configurationChangeUI = false;
  }

}
