package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.sdk.custom.WriteCustomViewerUIManager;

final class WrapperWriteViewerActivity$2 implements WriteCustomViewerUIManager.IPositionChangeListener {
	final WrapperWriteViewerActivity activity;
	
    WrapperWriteViewerActivity$2(WrapperWriteViewerActivity writeViewer) {
        activity = writeViewer;
    }

	@Override
	public final void onPositionChanged(WriteCustomViewerUIManager.PageData pagedata) {
		// Without a listener nothing is stored, so mNumOfPages keeps its old value.
		if (activity.mPageChangeListener != null) {
		    // using 0 based and 1 based of page number
		    int currentPage = pagedata.getCurrentPage() + 1;
		    int numofpages = pagedata.getNumofpages();
		
		    // call callback
		    activity.mPageChangeListener.onPageChange(currentPage, numofpages);
		
		    // store page count
		    activity.mNumOfPages = numofpages;
		}
		
	}
}
