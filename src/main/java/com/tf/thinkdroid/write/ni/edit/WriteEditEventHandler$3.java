package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.R;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;

class WriteEditEventHandler$3
  implements Runnable
{
  final WriteEditEventHandler handler;
  final MotionEvent event;
  
  WriteEditEventHandler$3(WriteEditEventHandler handler, MotionEvent event)
  {
    this.handler = handler;
    this.event = event;
  }
  
  public void run()
  {
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      // The caret context menu is shown first; the hyperlink hint toast then appears only when
      // long press on links is enabled and the caret is on one.
      handler.showContextMenu(event, SelectionState.ON_CARET);
      if ((handler.isLongPressHyperlinkEnabled()) && (handler.writeInterface.isHyperlink(handler.context.getDocType(), handler.context.getDocId())))
      {
        Resources resources = handler.context.getResources();
        handler.mWriteUIManager.showToastMessage(resources.getString(R.string.write_hyperlink_go_message));
      }
      return;
    }
  }
}
