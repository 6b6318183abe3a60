/*
 * Inserts a line break into the formula input at the cursor, only while that field has focus;
 * otherwise doIt does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.text.Editable;
import android.widget.EditText;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertNewlineAction extends EditorAction
{

    public InsertNewlineAction(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        EditText edittext = calceditoractivity.getFormulaInput();
        if(calceditoractivity.isFormulaInputFocused())
        {
            Editable editable = edittext.getEditableText();
            // With text selected, the break goes in before the selection and the selected text is
            // kept, because insert does not replace.
            int i = edittext.getSelectionStart();
            editable.insert(i, "\n");
        }
    }
}
