/*
 * Adds fast-scroll handling to the viewer's touch handler. The scroller's position, given as a
 * ratio of the whole document, picks a page; the engine jumps to that page and the view redraws
 * its tiles.
 */
package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's touch handling: drag scrolls, double tap and pinch zoom; a fast scroll goes to the
 * page it ends at.
 */
public class WriteViewEventHandler extends WriteEventHandler implements WriteScrollView.FastScrollListener {

	public WriteViewEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		super(writeInterface, document, activity, view);
	}

	public void onFastScroll(float ratio) {
		int pages = writeInterface.getPageCount(document.getDocType(), document.getDocId());
		// A document with no pages has nowhere to jump to.
		if (pages > 0) {
			// The page is the ratio times the page count, cut to an int and capped at the last
			// page. With 10 pages, 0.35 gives page 3 and 1.0 gives page 9 rather than 10.
			writeInterface.changePage(document.getDocId(), Math.min(pages - 1, (int) (ratio * pages)));
			view.invalidateContent();
		}
	}

	public void onFastScrollEnded(float ratio) {
		// When a fast scroll ends, it lands on the same page as its last move.
		onFastScroll(ratio);
	}
}
