/*
 * Timeout action over the activity's mTimeOutViews list. If any listed view has focus, the timeout
 * is restarted and nothing is hidden; otherwise each view is faded out when it is a
 * DimmedTimeOutView and set to GONE when not.
 */
package com.tf.thinkdroid.common.app;

import android.view.View;

final class TFActivity$22 implements java.lang.Runnable {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$22(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        int i = 0;
        while (i < this.this$0.mTimeOutViews.size()) {
            if (((android.view.View)this.this$0.mTimeOutViews.get(i)).hasFocus()) {
                this.this$0.restartTimeOut();
                return;
            }
            i = i + 1;
        }
        // Reached only when no view in the list held focus.
        i = 0;
        while (i < this.this$0.mTimeOutViews.size()) {
            android.view.View vw = (android.view.View)this.this$0.mTimeOutViews.get(i);
            if (vw instanceof com.tf.thinkdroid.common.widget.DimmedTimeOutView)
                ((com.tf.thinkdroid.common.widget.DimmedTimeOutView)vw).fadeOut();
            else
                vw.setVisibility(View.GONE);
            i = i + 1;
        }
    }
}
