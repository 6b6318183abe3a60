/*
 * Forwards a task command to the editor UI manager. It sends command 1 when a shape selection
 * exists and command 2 otherwise. Both commands carry the same parameters, with pressedX and
 * pressedY each set to -1.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SelectionAction2 extends EditorAction
{

    public SelectionAction2(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        // With no editor activity there is nothing to forward to.
        if(calceditoractivity == null)
            return;
        // Any non-null result, even an empty collection, picks command 1.
        if(calceditoractivity.getSelectedShapes() != null)
        {
            ActionParams actionparams1 = new ActionParams();
            actionparams1.put("pressedX", Integer.valueOf(-1));
            actionparams1.put("pressedY", Integer.valueOf(-1));
            calceditoractivity.getEditorUiManager().forwardTaskCommand(1, actionparams1);
        } else
        {
            ActionParams actionparams2 = new ActionParams();
            actionparams2.put("pressedX", Integer.valueOf(-1));
            actionparams2.put("pressedY", Integer.valueOf(-1));
            calceditoractivity.getEditorUiManager().forwardTaskCommand(2, actionparams2);
        }
    }
}
