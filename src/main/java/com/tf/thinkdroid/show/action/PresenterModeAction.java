/*
 * Toggles presenter mode, and separately looks up screen-mode fields of a screen-cast library by
 * reflection. handleWithoutIntent flips the mode, keeps the presentation's visibility equal to the
 * new value and asks the slide-show controller to update the presentation. findScreenModeField is
 * static and shares no state with it.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

import java.lang.reflect.Field;

public final class PresenterModeAction extends ShowAction {

    public PresenterModeAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }


    @Override
    protected final boolean handleWithoutIntent(ActionParams provider) {
        final ShowActivity activity = getShowActivity();
        // The new value is taken before startDualScreen runs, so it is the opposite of the mode in
        // effect when the action was triggered.
        boolean changeTo = !activity.isPresenterMode();
        activity.startDualScreen(null);
        activity.setPresenterMode(changeTo);
        activity.setVisiblePresentation(changeTo);
                activity.getSlideShowController().updatePresentation();
        return super.handleWithoutIntent(provider);
    }

    /**
     * Returns the java.lang.reflect.Field with the given name in the nested ScreenMode class, not
     * that field's value. Returns null when the class cannot be loaded or no field matches; any
     * exception is printed and logged.
     */
    static public Object findScreenModeField(String name){
        Object screenModeObj = null;
        try {
            Class scm = Class.forName("com.sec.android.allshare.screen.ScreenCastManager");
            Class[] classes = scm.getDeclaredClasses();

            for (int i = 0; i < classes.length; i++){
                if (classes[i].getName().equals("com.sec.android.allshare.screen.ScreenCastManager$ScreenMode")){
                    Field[] smFields = classes[i].getDeclaredFields();
                    for (int j = 0; j < smFields.length; j++){
                        if (smFields[j].getName().equals(name)){
                            screenModeObj = smFields[j];
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return screenModeObj;
    }
}
