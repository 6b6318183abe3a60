/*
 * Drives sheet protection as a three-step cycle kept in the step field. Step 0 deselects any
 * shapes and opens the protection choices popup. Step 1 writes the caller-supplied protectionData
 * into the active sheet's protection and moves to step 2. Step 2 either asks for the password in a
 * dialog or clears protection at once, and clearing returns to step 0. Passwords are compared as
 * the decimal string of PasswordHasher.hash, which is also how they are stored.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.util.PasswordHasher;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.InputMethodUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public final class SheetProtectAction extends com.tf.thinkdroid.calc.edit.EditorAction {
    /**
     * Set by PasswordDialogView each time a dialog is built; read by the OK and show listeners.
     */
    EditText passwordField;
    /**
     * Public and set from the constructor, so callers can enter the cycle at any step; values
     * other than 0, 1 and 2 do nothing except the auto-filter update.
     */
    public int step = 0;
    /**
     * Must be set before a step-1 run; only its options mask and password are read.
     */
    public SheetProtectionData protectionData;

    public SheetProtectAction(TFActivity activity, int id, int initialStep) {
        super(activity, id);

        this.step = initialStep;
    }

    /**
     * Dispatches on step; the auto-filter action is updated after every branch.
     */
    @Override
    @SuppressFBWarnings(value="NP_NULL_ON_SOME_PATH")
    protected final void doIt(com.tf.thinkdroid.common.app.ActionParams actionParam) {
        CalcEditorActivity activity = this.getEditorActivity();

        // Deselect the selected shapes
        if(this.step == 0) {
            ShapeList shapes = activity.getSelectedShapes();
            if(shapes != null && shapes.getShapeCount() > 0) {
                SelectionUtils.setShapesSelected(shapes, false);
                // Redraws the selection and tells listeners before the popup opens, so they see no
                // selected shapes.
                activity.getEditorBookViewForEdit().invalidateSelection(true);

                // Notify the shape selection update.
                firePropertyChange(this, "shapeSelectionUpdate", null, null);
            }
            // then the protection choices open
            activity.getEditorUiManager().spopupController.showProtection();
        } else if(this.step == 1) {
            // Apply dialog data to model.
            SheetProtectionData spd = this.protectionData;

            int moduleMask = spd.options;
            SheetProtection protection = getEditorActivity().getBook().getActiveSheet().protection;

            // password check
            String password = spd.password;
            // A null or empty password clears the has-password flag, and the empty string is
            // hashed in its place.
            boolean _isPassword = true;
            if(password == null || password.equals("")) _isPassword = false;
            password = !_isPassword ? "" : password;

            protection.options = moduleMask;
            protection.setProtected(true);
            // The hash is stored as a decimal string, the same form the OK listener builds from
            // the entered text.
            protection.setPassword(Integer.toString(PasswordHasher.hash(password)), _isPassword);

            // Bit 10 is 0x400 and bit 14 is 0x4000; options 0x4400 sets both flags and gives
            // enableSelection 0.
            boolean isAllowObject = (moduleMask & 1 << 10) == 1 << 10;
            boolean isAllowScenario = (moduleMask & 1 << 14) == 1 << 14;

            if(isAllowObject && isAllowScenario) {
                protection.enableSelection = 0;
            } else if(!isAllowObject && isAllowScenario) {
                SheetView sv = getEditorActivity().getEditorBookViewForEdit().getActivePane();
                SelectionRange activeCell = sv.getBook().getSelection();
                int row = activeCell.getActiveRow();
                int cell = activeCell.getActiveCol();
                // If the range at the active cell is missing or locked, the same value as the
                // final else branch is used.
                CellRange mergedRange = protection.getRangeAt(row, cell);
                if(mergedRange == null || protection.isLocked(mergedRange)) {
                    protection.enableSelection = 0xffffefd2;
                } else {
                    // An active cell inside an unlocked range is moved to that range's top-left
                    // before selection mode 1 is set.
                    if(mergedRange.firstRow != row || mergedRange.firstCol != cell) {
                        getEditorActivity().getBook().getActiveSheet().setActiveCell(mergedRange.firstRow, mergedRange.firstCol);
                    }
                    protection.enableSelection = 1;
                }
            } else {
                protection.enableSelection = 0xffffefd2;
            }

            // When the protection does not allow option 1, any selected shapes are deselected and
            // listeners are told.
            if(!protection.isAllowed(1)) {
                ShapeList shapes = getEditorActivity().getSelectedShapes();
                if(shapes != null) {
                    SelectionUtils.setShapesSelected(shapes, false);

                    // Notify the shape selection update.
                    firePropertyChange(this, "shapeSelectionUpdate", null, null);
                }
            }
            CalcEditorActivity activity1 = getEditorActivity();

            activity1.bookUndoState.reset();

            // The next run takes the unprotect branch.
            this.step = 2;

            // Update protection Label
            updateProtectionLabel();

            activity1.getEditorUiManager().spopupController.refresh();
        } else if(this.step == 2 && activity != null) { 
            // Ask deprotectSheet
            com.tf.thinkdroid.calc.edit.view.EditorControllerHub controller = activity.getSheetTouchHandler();
            boolean struct = false;
            // A null bookState counts as no password, so protection is cleared without a dialog.
            if(controller.bookState == null ? false : controller.bookState.hasPassword) {
                struct = true;
            }

            if(struct) {
                showDialog(activity);
            } else {
                clearProtection();
            }
        }

        activity.updateAutoFilterAction();
    }

    /**
     * Picks the unprotect or protect label from the controller's current protection state and
     * shows it for this action's id.
     */
    private void updateProtectionLabel() {
        CalcEditorActivity activity1 = getEditorActivity();
        com.tf.thinkdroid.calc.edit.view.EditorControllerHub controller = activity1.getSheetTouchHandler();
        String label = "";

        if(controller.isProtected()) {
            label = activity1.getString(R.string.calc_protection_unprotect_sheet);
        } else {
            label = activity1.getString(R.string.calc_protection_protect_sheet);
        }

        activity1.getEditorUiManager().setActionValue(this.getActionID(), label);
    }

    /**
     * Clears the flag and the stored password and returns step to 0, so the next run starts again
     * at the choices popup.
     */
    final void clearProtection() {
        SheetProtection protection = getEditorActivity().getBook().getActiveSheet().protection;

        protection.setProtected(false);
        protection.setPassword(null, false);
        this.step = 0;

        // update protection Label
        updateProtectionLabel();
    }

    private Dialog showDialog(Context context) {
        Dialog d = createDialog(context);
        d.show();
        return d;
    }

    /**
     * Each call builds a new dialog and a new PasswordDialogView, which replaces passwordField.
     */
    private Dialog createDialog(final Context context) {

        AlertDialog ad = new AlertDialog.Builder(context).create();

        PasswordDialogView pdv = new PasswordDialogView(this, context);

        Resources res = context.getResources();

        CharSequence title;
        // Falls back to the app title if the unprotect string resource cannot be found.
        try {
            title = res.getText(R.string.calc_protection_unprotect_sheet);
        } catch(Resources.NotFoundException e) {
            title = res.getText(R.string.calc_title_app);
        }

        ad.setTitle(title);

        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                SheetProtection protection = getEditorActivity().getBook().getActiveSheet().protection;
                String enteredPwdHashValue = Integer.toString(PasswordHasher.hash(
                    SheetProtectAction.this.passwordField.getText().toString()));

                String pwdHashValue = protection.passwordHash;
                if(enteredPwdHashValue != null && !enteredPwdHashValue.equals("")) {

                    // On a mismatch, a toast is shown and a fresh dialog opens, so the user keeps
                    // retrying until the hash matches or Cancel is pressed.
                    if(enteredPwdHashValue.equals(pwdHashValue)) {
                        clearProtection();
                    } else {
                        getEditorActivity().showToastMessage(getEditorActivity()
                            .getString(R.string.calc_protection_password_is_not_identical),
                            17);
                        showDialog(getEditorActivity());
                    }
                } else {
                    getEditorActivity().showToastMessage(getEditorActivity()
                        .getString(R.string.calc_protection_password_is_not_identical),
                        17);
                    showDialog(getEditorActivity());
                }
            }
        };
        ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), buttonListener);

        // A null listener means Cancel only dismisses the dialog and leaves protection and step
        // untouched.
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
            (DialogInterface.OnClickListener)null);

        ad.setView(pdv);

        // The soft keyboard is requested only once the dialog is showing, for the field created
        // with it.
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                InputMethodUtil.showSoftInput(
                    (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE),
                    passwordField, InputMethodManager.SHOW_IMPLICIT, null);
            }
        });
        return ad;
    }
}
