/*
 * doIt is entered twice under the same action id. With no intent and no result code it finishes
 * any cell or shape editing, works out a suggested file name, and starts the save-as picker with
 * the save-as and exit flags as extras, behind a warning dialog when the book has a password. With
 * RESULT_OK and the picker's intent it takes the target path and file name from that intent and
 * exports through CalcExporter in share mode. A board save then also starts a service carrying the
 * picker's and the activity's extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.branonia.connect.ReturnPathHelper;
import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.CalcExporter;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;

/**
 * Save-as action that exports the workbook through a save-as picker; it runs twice, first with no
 * result to open the picker, then with the picker's result to write the file.
 */
public final class SavePdfAction extends com.tf.thinkdroid.calc.edit.LabeledEditorAction {
    /**
     * Extra keys put on the picker intent; saveExitAction is also read from the caller's params on
     * the first call.
     */
    private static String saveAsAction = "calc.action.save.saveas";
    private static String saveExitAction = "calc.action.save.exit";

    public SavePdfAction(TFActivity activity, int label, int icon, ConditionRegistry registry) {
        // Enabled state is driven by controllers 0, 1, 7 and 38 of the registry; the order matches
        // the array passed to the base action.
        super(activity, label, icon,
            new ConditionController[] { registry.getController(0), registry.getController(1),
                registry.getController(7), registry.getController(38) });
    }

    @Override
    protected final void doIt(com.tf.thinkdroid.common.app.ActionParams params) {
        CalcEditorActivity activity = this.getEditorActivity();

        Intent processed = this.getExtraIntent(params);
        // A code other than 0 or RESULT_OK (-1), such as RESULT_FIRST_USER, passes the check below
        // but matches neither branch, so nothing happens.
        Integer result = this.getExtraResultCode(params);

        // A result code of 0 means the picker was cancelled, so nothing happens; a null result
        // means this is the first call.
        if(result == null || result.intValue() != 0) {
            // Check Parameter of Save As
            DocumentContext dc = DocumentContext.getContext(activity.getBook());
            // The document context's flags are read up front, for both the suggested name and the
            // password warning.
            boolean isPassWord = dc.getPassword() != null;
            boolean isTransCopy = dc.isTemporary();
            boolean isReadOnly = dc.isReadOnly();

            // First call: no returned intent and no result code, so prepare and launch the picker.
            if(processed == null && result == null) {
                String baseName = "";

                // If cell editing is in progress then finish it
                if(activity.isFormulaInputFocused()) {
                    // The text as typed in the formula input is committed before saving, so the
                    // exported file holds it.
                    String formula = activity.getFormulaInput().getText().toString();
                    // Only text starting with '=' is parsed as a formula; a parse failure stops
                    // the save so an invalid formula is never committed.
                    if(formula != null && formula.length() > 0 && formula.charAt(0) == '=') {
                        try {
                            activity.getBook().getCalcEngine().getParser().parse(formula,
                                activity.getBook().getActiveSheetIndex(), true);
                        } catch(FormulaException ex) {
                            activity.showFormulaToast(activity.getResources().getString(
                                R.string.calc_msg_formula_invalid));
                            return;
                        }
                    }
                    // The committed cell input runs with tempParam, while the "keepFocus" flag is
                    // put into the caller's params instead.
                    com.tf.thinkdroid.common.app.ActionParams tempParam = new com.tf.thinkdroid.common.app.ActionParams(2);
                    params.put("keepFocus", Boolean.FALSE);
                    // Runs the input-cell action from the activity's action table, which writes
                    // the input text into the active cell.
                    activity.getAction(R.id.calc_act_input_cell_data).action(tempParam);
                }

                // If shape editing is in progress then finish it
                if(activity.isShapeEditorVisible()) {
                    // A shape still being edited is committed so its changes are part of the
                    // export.
                    activity.commitShapeEdit();
                }

                // The book's current file path, suggested as it is unless the book is read-only, a
                // transient copy, or under the temp or cache directory.
                String filename = DocumentContext.getContext(getEditorActivity().getBook()).getFilePath();
                // Read-only and transient-copy documents cannot be saved in place, so the
                // suggested name points at the default folder, or is the bare file name in
                // external storage mode.
                if(isReadOnly || isTransCopy) {
                    // Only the file name is suggested in external storage mode; otherwise it is
                    // built as base path + save subdirectory + "/" + file name.
                    if(DeviceUtil.isBranoniaAvailable(activity)){
                        baseName = dc.getFileName();
                    }else{
                        baseName = com.tf.thinkdroid.common.util.FileNameUtils.getBasePath()
                        + com.tf.thinkdroid.common.util.FileNameUtils.getSaveSubDirectory()
                        + "/" + dc.getFileName();
                    }
                } else {
                    // Files living in the temp or cache directory get a name under the default
                    // folder instead of their temporary path.
                    if(filename.startsWith(FileNameUtils.getTempDirPath()) || filename.startsWith(activity
                        .getCacheDir().getAbsolutePath())) {
                        baseName = com.tf.thinkdroid.common.util.FileNameUtils.getBasePath()
                        + com.tf.thinkdroid.common.util.FileNameUtils.getSaveSubDirectory()
                        + "/" + com.tf.common.framework.context.DocumentContext
                        .getContext(getEditorActivity().getBook()).getFileName();
                    } else {
                        // A regular file keeps its full path, so the picker is offered the file's
                        // own location.
                        baseName = filename;
                    }
                }

                // The picker gets the suggested name, the "pdf" type and the document's file name.
                Intent i = com.tf.thinkdroid.common.util.IntentUtil.createSaveAsIntent(baseName, "pdf",
                    getEditorActivity(), 1, -1, dc.getFileName());
                // Marks the intent as a save-as request; the exit flag is copied so it comes back
                // with the result.
                i.putExtra(this.saveAsAction, true);
                boolean save = false;
                // The exit flag is false when the caller did not pass it, and must be a Boolean
                // when present.
                if(params != null && params.containsKey(this.saveExitAction)) {
                    save = ((Boolean)params.get(this.saveExitAction)).booleanValue();
                }
                i.putExtra(this.saveExitAction, save);

                // A password-protected book warns first, since the password is not kept in the
                // exported file, and the picker opens only after OK.
                if(isPassWord) {
                    String msg = activity.getString(R.string.msg_lost_password);

                    // Kept in a final local so the OK listener below can use it.
                    final CalcViewerActivity viewerActivity = getEditorActivity();
                    AlertDialog alertDlg = new AlertDialog.Builder(viewerActivity).create();
                    alertDlg.setMessage(msg);

                    DialogInterface.OnClickListener buttonClickListener = null;

                    // i is never null here, so the OK listener is always set.
                    if(i != null) {
                        buttonClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Starting for result under this action's id is what brings the
                                // picker's answer back into doIt.
                                IntentUtil.startForResult(viewerActivity, i, getActionID());
                            }
                        };
                    }
                    alertDlg.setButton(AlertDialog.BUTTON_POSITIVE, viewerActivity
                        .getString(R.string.ok), buttonClickListener);
                    // Cancel has no listener, so it only closes the dialog and the picker never
                    // opens.
                    alertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, viewerActivity.getString(
                        R.string.cancel), (DialogInterface.OnClickListener)null);
                    alertDlg.show();
                } else {
                    IntentUtil.startForResult(activity, i, getActionID());
                }
            } else if(processed != null && result != null && result.intValue() == Activity.RESULT_OK) {
                String path = processed.getStringExtra("selected_dir");
                String fileName = null;

                // In external storage mode the target path comes from the return-path helper
                // rather than the "selected_dir" extra.
                if(DeviceUtil.isBranoniaAvailable(activity)) {
                    path = ReturnPathHelper.getReturnPath(processed);
                }

                // False when the picker sets no flag, in which case the file name is the same as
                // the path.
                boolean saveToBoard = processed.getBooleanExtra("is_save_to_board", false);
                // When saving to the board, the file name is the new name given in the picker;
                // otherwise the path doubles as the file name.
                if(saveToBoard) {
                    fileName = processed.getStringExtra("saveas_new_name");
                } else {
                    fileName = path;
                }

                boolean isExit = processed.getBooleanExtra(this.saveExitAction, false);
                CalcEditorActivity editor = getEditorActivity();
                CalcExporter exporter = new CalcExporter(editor);
                // Share mode is set before the export, which receives the path and the file name
                // chosen above.
                exporter.shareMode = true;
                exporter.exportToFile(path, fileName);

                // After export, a board save is handed to a service together with the picker
                // extras and the activity's own intent extras.
                if(saveToBoard) {
                    Intent broadcastIntent = new Intent();
                    // Outside debug builds the intent is limited to this app's package.
                    if(!DebugLog.isDebug()) {
                        broadcastIntent.setPackage(activity.getPackageName());
                    }
                    broadcastIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
                    // The picker's extras go in before the activity's, so a key present in both
                    // keeps the activity's value.
                    broadcastIntent.putExtras(processed);
                    broadcastIntent.putExtras(activity.getIntent());
                    // Though named a broadcast, the intent starts a service, so a service must
                    // handle the ADDTO_BOARD action.
                    activity.startService(broadcastIntent);
                }
            }
        }
    }
}
