/*
 * View event handler that swallows double taps and tracks whether document layout has finished.
 * WriteCustomViewerUIManager uses this to report page positions only after layout ends.
 */
package com.tf.thinkdroid.sdk.custom;

import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.view.WriteViewEventHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCustomViewEventHandler extends WriteViewEventHandler {
    private boolean isLayoutingEnd = false;
    
    public WriteCustomViewEventHandler(WriteInterface wi,
            WriteDocument doc, AbstractWriteActivity activity,
            IWriteView writeView) {
        super(wi, doc, activity, writeView);
    }
    
    @Override
	public boolean onDoubleTap(MotionEvent e) {
        // do nothing
		return true;
	}

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public void onPageChanged(int pageId) {
        super.onPageChanged(pageId);
    }

    @Override
    public void onLayoutStarted(int totalPageCount) {
        super.onLayoutStarted(totalPageCount);
        // A new layout pass clears the finished flag after the base handler runs.
        isLayoutingEnd = false;
    }

    @Override
    public void onLayouting(int totalPageCount, boolean hasMorePage) {
        isLayoutingEnd = false;
        super.onLayouting(totalPageCount, hasMorePage);
    }

    @Override
    public void onLayoutEnded(int totalPageCount, int state) {
        super.onLayoutEnded(totalPageCount, state);
        // Set only after the base handler has processed the end of layout.
        isLayoutingEnd = true;
    }
    
    public boolean isLayoutingEnd() {
        // Needs both a finished layout and a positive totalPage. For example, after onLayoutEnded
        // with totalPage 0 this still returns false, so WriteCustomViewerUIManager skips the page
        // report.
        return totalPage > 0 && isLayoutingEnd;
    }

    /**
     * WriteCustomViewerUIManager compares this with the total it receives and ignores the report
     * on mismatch.
     */
    public int getTotalPage() {
        return totalPage;
    }
}
