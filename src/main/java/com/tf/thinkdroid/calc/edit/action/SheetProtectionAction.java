/*
 * Turns the protection values passed in the action parameters into a SheetProtectionData and hands
 * it to SheetProtectAction. doIt reads the protect flag under key "11", eleven option flags under
 * "0" to "10" and the password under "12". It pairs each option with a label and a bit mask. When
 * protecting with a non-empty password, it first shows a confirmation dialog whose
 * PasswordConfirmListener finishes the job; otherwise it applies everything at once. The password,
 * flags and protectionData fields are package-visible state shared with that listener, so they
 * must stay as doIt left them until the dialog is answered.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.common.app.ActionParams;

public final class SheetProtectionAction extends EditorAction
{
    /**
     * One-element array holding whether the sheet is to be protected.
     */
    private boolean[] sheetProtected;
    /**
     * Flags indexed 0 to 10, parallel to optionItems; a true entry means that option's mask is
     * added.
     */
    private boolean[] optionFlags;
    private ProtectionOption[] optionItems;

    /**
     * Null or empty means no password, and then no confirmation dialog is shown.
     */
    String password;

    /**
     * Rebuilt on every doIt; the apply methods fill it and it is then passed to
     * SheetProtectAction.
     */
    SheetProtectionData protectionData;

    public SheetProtectionAction(CalcEditorActivity calcactivity, int i)
    {
        super(calcactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        boolean flag = false;
        // Eleven options, one per key "0" to "10".
        byte byte0 = 11;
        sheetProtected = new boolean[1];
        optionFlags = new boolean[byte0];
        optionItems = new ProtectionOption[byte0];
        protectionData = new SheetProtectionData();
        // Each key must be present and hold a Boolean; a missing key makes unboxing throw a
        // NullPointerException.
        sheetProtected[0] = ((Boolean)actionparams.get("11")).booleanValue();
        optionFlags[0] = ((Boolean)actionparams.get("0")).booleanValue();
        optionFlags[1] = ((Boolean)actionparams.get("1")).booleanValue();
        optionFlags[2] = ((Boolean)actionparams.get("2")).booleanValue();
        optionFlags[3] = ((Boolean)actionparams.get("3")).booleanValue();
        optionFlags[4] = ((Boolean)actionparams.get("4")).booleanValue();
        optionFlags[5] = ((Boolean)actionparams.get("5")).booleanValue();
        optionFlags[6] = ((Boolean)actionparams.get("6")).booleanValue();
        optionFlags[7] = ((Boolean)actionparams.get("7")).booleanValue();
        optionFlags[8] = ((Boolean)actionparams.get("8")).booleanValue();
        optionFlags[9] = ((Boolean)actionparams.get("9")).booleanValue();
        optionFlags[10] = ((Boolean)actionparams.get("10")).booleanValue();
        password = (String)actionparams.get("12");
        Resources resources = getEditorActivity().getResources();
        // The masks 1, 4, 8, 16, 32, 64, 256, 512, 1024, 2048 and 16384 are distinct single bits,
        // so adding them in applySelectedFlags gives the same result as OR-ing them.
        optionItems[0] = new ProtectionOption(resources.getString(R.string.calc_protection_selected_locked_cells), 1024, optionFlags[0]);
        optionItems[1] = new ProtectionOption(resources.getString(R.string.calc_protection_selected_unlocked_cells), 16384, optionFlags[1]);
        optionItems[2] = new ProtectionOption(resources.getString(R.string.calc_protection_cell_formatting), 4, optionFlags[2]);
        optionItems[3] = new ProtectionOption(resources.getString(R.string.calc_protection_format_column), 8, optionFlags[3]);
        optionItems[4] = new ProtectionOption(resources.getString(R.string.calc_protection_format_row), 16, optionFlags[4]);
        optionItems[5] = new ProtectionOption(resources.getString(R.string.calc_protection_insert_column), 32, optionFlags[5]);
        optionItems[6] = new ProtectionOption(resources.getString(R.string.calc_protection_insert_row), 64, optionFlags[6]);
        optionItems[7] = new ProtectionOption(resources.getString(R.string.calc_protection_delete_column), 256, optionFlags[7]);
        optionItems[8] = new ProtectionOption(resources.getString(R.string.calc_protection_delete_row), 512, optionFlags[8]);
        optionItems[9] = new ProtectionOption(resources.getString(R.string.calc_protection_sort), 2048, optionFlags[9]);
        optionItems[10] = new ProtectionOption(resources.getString(R.string.calc_protection_edit_object), 1, optionFlags[10]);
        // When protection is off, the flags and password are not applied and protectionData goes
        // on as it was constructed.
        if(sheetProtected[0])
            // a password has to be confirmed first; the dialog applies the protection itself
            if(password != null && !password.equals(""))
            {
                showPasswordDialog(getEditorActivity());
            } else
            {
                applySelectedFlags();
                applyPassword();
                flag = true;
            }
        else
            flag = true;
        // flag stays false only in the dialog case, where PasswordConfirmListener runs
        // SheetProtectAction itself after a match.
        if(flag && protectionData != null)
        {
            // SheetProtectAction receives the data in a field, has step set to 1 and is run with
            // null parameters; the confirm listener repeats these three steps.
            SheetProtectAction sheetprotectaction = (SheetProtectAction)getEditorActivity().getAction(R.id.calc_act_sheet_protection);
            sheetprotectaction.protectionData = protectionData;
            sheetprotectaction.step = 1;
            sheetprotectaction.action(null);
        }
    }

    /**
     * Adds the mask of every selected option to protectionData.options; for example, flags 0 and
     * 10 add 1024 + 1 = 1025. Because it adds rather than ORs, it must run only once per fresh
     * protectionData, and both callers keep to that.
     */
    public final void applySelectedFlags()
    {
        for(int i = 0; i < optionFlags.length; i++)
        {
            if(optionFlags[i])
            {
                SheetProtectionData sheetprotectiondata = protectionData;
                sheetprotectiondata.options = ((optionItems[i]).mask + sheetprotectiondata.options);
            }
        }

    }

    /**
     * Leaves protectionData.password untouched when the password is null or empty.
     */
    public final void applyPassword()
    {
        if(password != null && !password.equals(""))
            protectionData.password = password;
    }

    /**
     * Package-visible so the confirm listener can reopen the dialog after a mismatch; returns the
     * dialog, which is already showing.
     */
    final Dialog showPasswordDialog(Context context)
    {
        Dialog dialog = createPasswordDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * OK runs a PasswordConfirmListener bound to this action; Cancel has no listener, so it only
     * closes the dialog and nothing is applied.
     */
    private Dialog createPasswordDialog(Context context)
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(context)).create();
        PasswordInputView passwordinputview = new PasswordInputView(context);
        Resources resources = context.getResources();
        CharSequence charsequence = resources.getString(R.string.calc_protection_password_is_not_identical);
        CharSequence s;
        // Falls back to the app title when the confirm-password string resource cannot be found.
        try
        {
            s = resources.getText(R.string.calc_protection_confirm_password);
        }
        catch(android.content.res.Resources.NotFoundException notfoundexception)
        {
            s = resources.getText(R.string.calc_title_app);
        }
        alertdialog.setTitle(s);
        PasswordConfirmListener passwordconfirmlistener = new PasswordConfirmListener(this, passwordinputview, charsequence, context);
        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), passwordconfirmlistener);
        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
        alertdialog.setView(passwordinputview);
        alertdialog.setOnShowListener(new PasswordKeyboardListener(context, passwordinputview, this));
        return alertdialog;
    }
}
