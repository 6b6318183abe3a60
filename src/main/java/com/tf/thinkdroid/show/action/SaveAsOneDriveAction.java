/*
 * Ends crop mode if it is on, then saves through SaveDocumentAction. For the
 * show_action_save_as_onedrive action ID it first marks the parameters with the save-as and
 * set1DriveSaveAs flags.
 */
package com.tf.thinkdroid.show.action;

import com.tf.common.framework.commonaction.SaveAction;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class SaveAsOneDriveAction extends SaveDocumentAction {

    public SaveAsOneDriveAction(TFActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    public final void action(ActionParams params) {
        // 크롭 모드이면 종료한다
        ShowEditorActivity showActivity = (ShowEditorActivity)getActivity();
        
        // Crop mode is closed through endCropAction before any save flag is set or the save
        // starts.
        if(showActivity.getModeHandler().isCropMode()) {
            showActivity.endCropAction();
        }
                
        // A null params becomes a new ActionParams(2), so the flag setters always have an object
        // to write to. Any other action ID passes the params on unchanged.
        params = (params == null ? new ActionParams(2) : params);
        if (getActionID() == R.id.show_action_save_as_onedrive) {
            SaveAction.setSaveAs(params, true);
            SaveAction.set1DriveSaveAs(params, true);
        }
        super.action(params);
    }

}
