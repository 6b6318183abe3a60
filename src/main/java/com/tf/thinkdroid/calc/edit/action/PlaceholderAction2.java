/*
 * Defines an action that does nothing when run: doIt is empty. The only behavior set here is the
 * list of five condition controllers, fetched from the registry by index and handed to the
 * EditorAction constructor.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PlaceholderAction2 extends EditorAction
{
	    public PlaceholderAction2(TFActivity editor, int actionId, ConditionRegistry cr)
	    {
	        super(editor, actionId, new ConditionController[]
	            {
	                cr.getController(10),
	                cr.getController(18),
	                    cr.getController(7),
	                    cr.getController(32),
	                    cr.getController(37)
	            });
	    }
	
	    @Override
	    protected final void doIt(ActionParams params)
	    {
	    }
	}
