/*
 * Applies the preference settings and builds the activity's first view. A NullPointerException in
 * either step becomes an open-failure result that is shown on the open error screen.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.framework.documentloader.DocumentOpenFailure;

final class InitViewTask implements Runnable{


    private final CalcViewerActivity activity;

    InitViewTask(CalcViewerActivity uiActivity){
        this.activity = uiActivity;
    }

    @Override
    public final void run() {
        try {
            // apply the preference settings, then build the first view.
            activity.updateWithPreferences();
            activity.initFirstViewWithModel();
        }catch(NullPointerException e){
            e.printStackTrace();
            DocumentOpenFailure fail = activity.importer.createResult(e);
            activity.startOpenErrorActivity(fail);
        }
    }
}
