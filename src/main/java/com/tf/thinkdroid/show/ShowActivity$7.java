/*
 * A task that builds the simple show document and then, if a search keyword was given, runs the
 * find on it.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$7 implements Runnable {
    final ShowActivity activity;
    
    ShowActivity$7(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void run() {
        activity.createSimpleShowDoc();
        if(activity.findKey != null) {
            activity.findKeyword();
        }
    }
}
