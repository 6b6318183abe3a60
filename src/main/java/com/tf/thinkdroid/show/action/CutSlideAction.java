/*
 * Cuts the selected slides by running the slide copy action and then the slide delete action with
 * the same parameters. Copying first means the slides are still present and selected when they are
 * copied.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Cut the selected slides.
 */
public final class CutSlideAction extends ShowAction {

    public CutSlideAction(final ShowEditorActivity activity, final int id){
        super(activity, id);
    }
    
    @Override
    protected final void doIt(ActionParams params) {
        // The cast requires this action to run inside an editor activity.
        ShowEditorActivity ac = (ShowEditorActivity)getShowActivity();
        
        // Copy the selected slides.
        ac.getAction(R.id.show_action_copy_slide).action(params);

        // Delete the selected slides.
        ac.getAction(R.id.show_action_delete_slide).action(params);
    }
}
