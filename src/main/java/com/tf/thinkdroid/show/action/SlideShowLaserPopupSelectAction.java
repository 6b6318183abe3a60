package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Passes the item chosen in the laser popup to the activity, which handles it as popup request 2.
 */
public final class SlideShowLaserPopupSelectAction extends ShowAction {

    /**
     * 액션을 생성한다.
     *
     * @param activity 액션에 대한 업무로직을 가진 액티비티
     * @param actionId
     *            액션ID
     *
     */
    public SlideShowLaserPopupSelectAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final void doIt(ActionParams aParams) {
        // 파라메터에서 선택된 객체를 가져온다.
        Object selected = getExtraSelected(aParams);
        // 선택된 객체를 처리한다.
        ShowActivity activity = getShowActivity();
        activity.setSlideShowLaserSPopupData(2, selected);
    }
}
