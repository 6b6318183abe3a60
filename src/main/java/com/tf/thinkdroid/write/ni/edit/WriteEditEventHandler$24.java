package com.tf.thinkdroid.write.ni.edit;

import android.view.MotionEvent;

class WriteEditEventHandler$24
  implements Runnable
{
  final WriteEditEventHandler handler;
  final MotionEvent event;
  final int tableHandlerType;
  
  WriteEditEventHandler$24(WriteEditEventHandler handler, MotionEvent event, int tableHandlerType)
  {
    this.handler = handler;
    this.event = event;
    this.tableHandlerType = tableHandlerType;
  }
  
  public void run()
  {
    // Skipped once the activity is finishing or destroyed.
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      int docId = handler.context.getDocId();
      handler.mContextMenuHandler.setExceptHyperlinkMenuItem(true);
      // Selection type 2 gets the table menu; otherwise the cell menu, where handler type 0 is
      // mapped to 13.
      if (2 == handler.writeInterface.getSelectionType(docId)) {
        handler.mContextMenuHandler.showContextMenuOnTable(event);
      } else {
        handler.mContextMenuHandler.showContextMenuOnCell(event, tableHandlerType == 0 ? 13 : tableHandlerType);
      }
      return;
    }
  }
}
