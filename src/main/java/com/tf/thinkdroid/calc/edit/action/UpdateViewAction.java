/*
 * Refreshes the editor after input: it updates the input-state indicator, shows the function
 * wizard through the popup controller and returns focus to the book.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class UpdateViewAction extends EditorAction
{

    public UpdateViewAction(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        calceditoractivity.getInputHelper().getInputState().updateIndicator();
        calceditoractivity.getEditorUiManager().spopupController.showFunctionWizard();
        calceditoractivity.returnFocusToBook();
    }
}
