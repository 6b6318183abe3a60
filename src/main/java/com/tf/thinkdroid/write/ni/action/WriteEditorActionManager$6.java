package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;

/**
 * Opens a hyperlink: marks it visited in the document, then starts a VIEW intent for its address.
 */
class WriteEditorActionManager$6 implements Runnable{
	final HyperlinkInfo hyperlinkInfo;
	final int docId;
	final int docType;
	final WriteEditorActionManager manager;

	WriteEditorActionManager$6(WriteEditorActionManager wEAM, int docType, int docId,
		HyperlinkInfo hyperLinkInfo)
	{
		super();
		manager = wEAM;
		this.docType = docType;
		this.docId = docId;
		hyperlinkInfo = hyperLinkInfo;
	}
	public void run() {				
		manager.mNativeInterface.visitHyperlink(docType, docId);

		Intent webIntent = new Intent(Intent.ACTION_VIEW);
 	   // The link data is normalised into a URL string before Uri.parse.
 	   String schemeString = WriteUtils.convertToURLString(hyperlinkInfo.data);

 	   webIntent.setData(Uri.parse(schemeString));
		   IntentUtil.startActivity(manager.mWriteActivity, webIntent);
		// Marks the activity as hidden because another activity is being started over it.
		manager.mWriteActivity.SetActivityHided(true);
	}
}
