package com.tf.thinkdroid.write.ni.edit;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$6
  implements Runnable
{
  final WriteEditEventHandler handler;
  final int docType;
  final int docId;
  final HyperlinkInfo hyperlinkInfo;
  final AbstractWriteActivity writeActivity;
  
  WriteEditEventHandler$6(WriteEditEventHandler handler, int docType, int docId, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity writeActivity)
  {
    this.handler = handler;
    this.docType = docType;
    this.docId = docId;
    this.hyperlinkInfo = hyperlinkInfo;
    this.writeActivity = writeActivity;
  }
  
  public void run()
  {
    // Uses the docType and docId captured when the runnable was made, not the handler's current
    // document.
    handler.writeInterface.visitHyperlink(docType, docId);
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
    IntentUtil.startActivity(writeActivity, intent);
    // Marks the activity as hidden because the viewer intent moves it to the background.
    handler.context.SetActivityHided(true);
  }
}
