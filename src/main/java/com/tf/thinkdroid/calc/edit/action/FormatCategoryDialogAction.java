/*
 * Offers the ten number-format categories as a list dialog and forwards a pick to the matching
 * number-format action. doIt builds the dialog once and caches it in the dialog field. onClick
 * maps the clicked row to an action id and runs it through the editor activity's doAction with
 * null parameters, so the order of the label array must match the order of the switch cases.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The action doubles as the dialog's item listener, so each row click calls back into onClick on
 * this same instance.
 */
public final class FormatCategoryDialogAction extends LabeledEditorAction implements DialogInterface.OnClickListener {

    /** Cached format category dialog */
    protected Dialog dialog;
    
    /**
     * Enablement is handed to the controller that condReg registers under 20, which is passed as
     * the only entry of the condition array.
     */
    public FormatCategoryDialogAction(TFActivity activity, int actionId, int labelId, ConditionRegistry condReg) {
        super(activity, actionId, labelId, new ConditionController[] {
                condReg.getController(20)
                });
    }
    
    @Override
    protected final void doIt(ActionParams params) {
        // The dialog is built only on the first call and reused afterwards, so its labels are read
        // from resources only once.
        if (dialog == null) {
            Resources res = getEditorActivity().getResources();
    
            // The position of each label is the which value onClick receives, so reordering this
            // array requires reordering the switch cases to match.
            final String[] stringDatas = {
                res.getString(R.string.calc_fmt_general),   // FmtGeneral
                res.getString(R.string.calc_fmt_number),    // FmtNumber
                res.getString(R.string.calc_fmt_currency),  // FmtCurrency
                res.getString(R.string.calc_fmt_accounting),// FmtAccounting
                res.getString(R.string.calc_fmt_date),      // FmtDate
                res.getString(R.string.calc_fmt_time),      // FmtTime
                res.getString(R.string.calc_fmt_percentage),// FmtPercentage
                res.getString(R.string.calc_fmt_fraction),  // FmtFraction
                res.getString(R.string.calc_fmt_scientific),// FmtScientific
                res.getString(R.string.calc_fmt_text)       // FmtText
            };

            AlertDialog.Builder b = new AlertDialog.Builder(getEditorActivity());
            // setItems with this listener makes every row click go to onClick.
            b.setTitle(getLabel());
            b.setItems(stringDatas, this);
            dialog = b.create();
        }
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before dispatching, including for an out-of-range which value.
        dialog.dismiss();
        
        int formatWhichActionId;
        switch (which) {
            case 0: formatWhichActionId = R.id.calc_act_num_general; break;
            case 1: formatWhichActionId = R.id.calc_act_num_number; break;
            case 2: formatWhichActionId = R.id.calc_act_num_currency; break;
            case 3: formatWhichActionId = R.id.calc_act_num_accounting; break;
            case 4: formatWhichActionId = R.id.calc_act_num_date; break;
            case 5: formatWhichActionId = R.id.calc_act_num_time; break;
            case 6: formatWhichActionId = R.id.calc_act_num_percentage; break;
            case 7: formatWhichActionId = R.id.calc_act_num_fraction; break;
            case 8: formatWhichActionId = R.id.calc_act_num_scientific; break;
            case 9: formatWhichActionId = R.id.calc_act_num_text; break;
            // A which value outside 0 to 9 runs no action.
            default: return;
        }
        
        // The chosen format action receives null parameters.
        getEditorActivity().doAction(formatWhichActionId, null);
    }

}
