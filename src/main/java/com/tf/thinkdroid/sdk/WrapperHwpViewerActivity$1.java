package com.tf.thinkdroid.sdk;

import com.lordedor.office.LordedorOfficeEngineView;
import com.lordedor.office.LordedorOfficeViewerActivity;

final class WrapperHwpViewerActivity$1 implements LordedorOfficeViewerActivity.IPositionChangeListener
{
    final WrapperHwpViewerActivity activity;
    
    WrapperHwpViewerActivity$1(final WrapperHwpViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPositionChanged(final LordedorOfficeEngineView lordedorOfficeEngineView) {
        if (this.activity.mPageChangeListener != null) {
            // The listener gets the view's page plus one, so page 0 of 5 pages arrives as
            // onPageChange(1, 5). Page values are read only when a listener is set.
            final int n = lordedorOfficeEngineView.getCurrentPage() + 1;
            final int numberOfPages = lordedorOfficeEngineView.getNumberOfPages();
            this.activity.mPageChangeListener.onPageChange(n, numberOfPages);
        }
    }
}
