package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.ni.Range;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

/**
 * When the hyperlink dialog closes, either applies the link or, for a conversion, puts the old
 * selection back.
 */
class WriteEditorActionManager$5
	implements DialogInterface.OnDismissListener
{

	public void onDismiss(DialogInterface d)
	{
		HyperlinkDialog dialog = (HyperlinkDialog)d;
		// A dialog that was cancelled, or closed with no link info, counts as not confirmed.
		if(dialog.hyperlinkInfo != null && !dialog.isCancelled)
		{
			manager.confirmHyperlink();
		}else
		{
			if(isConvert)
				manager.mNativeInterface.setRange(docId, oldRange.mStart, oldRange.mEnd);
		}
		// The caret handler is shown again on every exit path.
		manager.mWriteActivity.getWriteView().setCaretHandlerVisible(true);
		manager.validateCaret();
	}

	final Range oldRange;
	final int docId;
	final boolean isConvert;
	final WriteEditorActionManager manager;

	WriteEditorActionManager$5(WriteEditorActionManager epandj, boolean isConvert, int docId,
		Range n)
	{
		super();
		manager = epandj;
		this.isConvert = isConvert;
		this.docId = docId;
		oldRange = n;
	}
}
