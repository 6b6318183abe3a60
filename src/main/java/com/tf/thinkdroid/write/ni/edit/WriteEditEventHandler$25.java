package com.tf.thinkdroid.write.ni.edit;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$25
  implements Runnable
{
  final WriteEditEventHandler handler;
  final HyperlinkInfo hyperlinkInfo;
  final AbstractWriteActivity writeActivity;
  
  WriteEditEventHandler$25(WriteEditEventHandler handler, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity writeActivity)
  {
    this.handler = handler;
    this.hyperlinkInfo = hyperlinkInfo;
    this.writeActivity = writeActivity;
  }
  
  public void run()
  {
    // The link is marked visited before the browser intent is sent.
    handler.writeInterface.visitHyperlink(handler.document.getDocType(), handler.document.getDocId());
    Intent intent = new Intent("android.intent.action.VIEW");
    // The hyperlink data is converted to a URL string first, since Uri.parse takes it as given.
    intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
    // Goes through IntentUtil rather than startActivity directly.
    IntentUtil.startActivity(writeActivity, intent);
  }
}
