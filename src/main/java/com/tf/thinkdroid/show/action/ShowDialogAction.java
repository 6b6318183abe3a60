package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

import com.tf.drawing.IShape;

/**
 * The action which performs its action after it shows a dialog first.
 */
public abstract class ShowDialogAction extends ShowAction {
    
    protected AlertDialog dialog;
    ActionParams extras;
    private Runnable pendingRunnable = null;

    /**
     * Constructs a ShowDialogAction
     * 
     * @param activity a ShowEditorActivity
     * @param actionId an id of action
     */
    protected ShowDialogAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected boolean handleWithoutIntent(ActionParams extras) {

        // A selection already present in the extras means the dialog step is skipped and the
        // action finishes with it directly.
        Object selected = (extras == null) ? null : extras.get("thinkdroid.action.selected");

        if (selected != null) {
            finishWithResult(selected);
        } else {

            List list = collectShapes();
            Object selection = buildSelection(list);
            selection = resolveSelection(selection);

            showDialog((ShowEditorActivity) getShowActivity(), selection);
        }

        // Always false; the result is handled later, through the posted runnable in
        // finishWithResult.
        return false;
    }

    @Override
    protected final boolean handleOkResult(ActionParams extras) {

        // This reads "thinkdroid.action.selected", the key that finishWithResult wrote, so both
        // methods must keep the same key.
        Object selection = extras.get("thinkdroid.action.selected");
        selection = resolveItem(selection);

        return performAction(collectShapes(), selection, extras);
    }

    protected Object buildSelection(List<IShape> shapes) {
        return null;
    }
    
    protected Object resolveSelection(Object selection) {
        return null;
    }
    
    /**
     * Show a dialog that asks users to select properties for the action
     * 
     * @param context a context to show a dialog
     * @param selection a selection list to embed to the dialog
     */
    protected void showDialog(Context context, Object selection) {
        
        // A second call while the dialog is still showing does nothing, so only one dialog is open
        // at a time.
        if (dialog == null || !dialog.isShowing()) {
            dialog = createDialog(context, selection);
            if (dialog != null) {
                dialog.show();
                
            }
        }
    }
    
    private AlertDialog createDialog(Context context, Object selection) {
        
        AlertDialog dialog = newDialog(context, selection);
        
        Resources resources = context.getResources();
        CharSequence title;
        // If the subclass's title resource is missing, the application title is used instead.
        try {
            title = resources.getText(getTitleResId());
        } catch (Resources.NotFoundException e) {
            title = resources.getText(R.string.show_title_app);
        }
        dialog.setTitle(title);
        try {
            // Resource id 0 never names a resource, so this call throws and the dialog ends up
            // with no message.
            dialog.setMessage(resources.getText(0));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        
        DialogInterface.OnClickListener positiveListener = createPositiveListener();
        // A subclass that returns null from createPositiveListener gets a dialog with no OK
        // button.
        if (positiveListener != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.ok), positiveListener);
        }
        
        // A null listener means Cancel only dismisses the dialog and never calls finishWithResult.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        
        View view = createDialogView(context, selection, dialog);
        if (view != null) {
            dialog.setView(view);
        }
        
        return dialog;
    }
    
    protected AlertDialog newDialog(Context context, Object selection) {
        return new AlertDialog.Builder(context).create();
    }
    
    protected View createDialogView(Context context, Object selection, AlertDialog dialog) {
        return null;
    }
    
    protected int getTitleResId() {
        return R.string.show_title_app;
    }
    
    /**
     * The sub classes can override this method if they want to perform their action 
     * only when positive button is clicked.
     */
    protected DialogInterface.OnClickListener createPositiveListener() {
        
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This reads the field, not the listener's parameter, so getDialogResult sees the
                // AlertDialog that showDialog created.
                finishWithResult(getDialogResult(ShowDialogAction.this.dialog));
            }
        };
    }
    
    protected Object getDialogResult(AlertDialog dialog) {
        return null;
    }

    /**
     * Collects the shapes this action works on.
     * 
     * @return the collected shapes
     */
    protected abstract List collectShapes();

    /**
     * Let the sub class determine which items in the list were selected.
     * 
     * @return the items from the given list that were selected
     */
    protected abstract Object resolveItem(Object selection);

    /**
     * Perform the action with given shapes and a list of selected items.
     * 
     * @param list the collected shapes
     * @param selected the selected items
     * @return true if this method changes shapes
     */
    protected abstract boolean performAction(List<IShape> list, Object selected,
            ActionParams extras);
    
    /**
     * Complete this action with result data.
     * 
     * @param selection the selected items
     */
    protected void finishWithResult(Object selection) {
        
        // The extras object is created once and reused, so keys from an earlier run are still
        // there unless they are overwritten.
        if (extras == null) {
            extras = new ActionParams();
        }
        extras.put("thinkdroid.action.result_code", Integer.valueOf(Activity.RESULT_OK));
        extras.put("thinkdroid.action.selected", selection);

        onPrepareResult(extras);

        // pendingRunnable is never assigned in this class, so the default runnable, which calls
        // handleResult, is the one posted.
        Runnable runnable = pendingRunnable;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Posting to the activity handler runs handleResult after the current click or
                    // dialog callback has returned.
                    action(extras);
                }
            };
        }

        ((ShowEditorActivity) getShowActivity()).getHandler().post(runnable);
    }
    
    /**
     * Let the sub class add extra data for performing its action.
     * @param extras the result data
     */
    protected void onPrepareResult(ActionParams extras) {
        // default implementation
    }
}
