package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Opens the laser popup; the popup itself is built once, when the action is constructed.
 */
public final class SlideShowLaserPopupAction extends ShowAction {

    /**
     * 액션을 생성한다.
     *
     * @param activity 액션에 대한 업무로직을 가진 액티비티
     * @param actionId
     *            액션ID
     *
     */
    public SlideShowLaserPopupAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
        // 레이저 S팝업을 미리 생성해 놓는다.
        activity.createSlideShowLaserSPopup();
    }

    @Override
    protected final void doIt(ActionParams aParams) {
        ShowActivity activity = getShowActivity();
        // Request 1 with no data shows the popup.
        activity.setSlideShowLaserSPopupData(1, null);
    }
}
