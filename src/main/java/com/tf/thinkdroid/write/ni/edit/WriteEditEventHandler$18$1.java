package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;

import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;

/** Pastes the clip at the caret, as the paste action does with a clip from another app. */
class WriteEditEventHandler$18$1
  implements Runnable
{
  final WriteEditEventHandler$18 listener;
  final ClipData data;
  
  WriteEditEventHandler$18$1(WriteEditEventHandler$18 listener, ClipData data)
  {
    this.listener = listener;
    this.data = data;
  }
  
  public void run()
  {
    WriteEditEventHandler handler = listener.handler;
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      WriteClipboardUtils.pasteFromClipboard(handler.context, data);
      handler.view.invalidate();
    }
  }
}
