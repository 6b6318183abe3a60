package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$8
  implements Runnable
{
  final WriteEditEventHandler handler;
  final AbstractWriteActivity activity;
  
  WriteEditEventHandler$8(WriteEditEventHandler handler, AbstractWriteActivity activity)
  {
    this.handler = handler;
    this.activity = activity;
  }
  
  public void run()
  {
    // The open flag is set only after layout, so the post-open step sees a laid-out document.
    handler.writeInterface.layout(activity, true, 0);
    handler.context.setOpenFlag(true);
  }
}
