package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;

import com.tf.thinkdroid.common.util.ClipPasteListener;

class WriteEditEventHandler$18
  implements ClipPasteListener
{
  final WriteEditEventHandler handler;
  
  WriteEditEventHandler$18(WriteEditEventHandler handler)
  {
    this.handler = handler;
  }
  
  public void paste(ClipData data)
  {
    // A null clip is ignored; otherwise the paste is posted to the context's handler instead of
    // running in the callback.
    if (data != null) {
      handler.context.getHandler().post(new WriteEditEventHandler$18$1(this, data));
    }
  }
}
