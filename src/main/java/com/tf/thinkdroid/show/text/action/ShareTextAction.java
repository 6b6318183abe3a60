/*
 * Builds a plain-text send intent from the text selected in the root view, extracting that slice
 * of the styled document.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.Intent;

import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.StyledDocument;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectionRange;

public final class ShareTextAction extends ShowAction {
	public ShareTextAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final Intent createIntent() {
		RootView rootView = getShowActivity().getModeHandler().getRootView();
		SelectionRange range = rootView.getSelection().getRange();
		// The selection start and end become the offset and length that the text extractor takes.
		// For example, a start of 4 and an end of 10 give 6 characters from offset 4.
		int offset = range.getStart();
		int length = range.getEnd() - offset;
		
		String extracted = DocumentTextUtils.getText((StyledDocument) rootView.getDocument(), offset, length);

		return IntentUtil.createSendIntent(getShowActivity(), "text/plain", extracted, null);
	}
}
