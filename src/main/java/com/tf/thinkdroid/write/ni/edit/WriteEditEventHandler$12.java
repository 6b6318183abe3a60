package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$12
  implements Runnable
{
  final WriteEditEventHandler handler;
  final AbstractWriteActivity activity;
  
  WriteEditEventHandler$12(WriteEditEventHandler handler, AbstractWriteActivity activity)
  {
    this.handler = handler;
    this.activity = activity;
  }
  
  public void run()
  {
    // Runs only while the activity is alive.
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      activity.onPostFilterEnded();
      handler.view.invalidate();
      // The open flag is set after the initial layout; this block runs once per open and then
      // clears the flag.
      if (handler.context.getOpenFlag())
      {
        if (handler.mWriteUIManager != null)
        {
          WriteEditorSPopupHandler sPopupHandler = ((WriteEditorUIManager)handler.mWriteUIManager).getSPopupHandler();
          if (sPopupHandler != null)
          {
            ObjectPropertiesSPopup objectPropertiesSopUp = sPopupHandler.getObjectPropertiesSopUp();
            if (objectPropertiesSopUp != null)
            {
              ObjectPropertiesTab objectPropertiesTab = objectPropertiesSopUp.getObjectPropertiesTab();
              if (objectPropertiesTab != null)
              {
                // The font list is rebuilt before the properties tab is reinitialized, so the tab
                // reads the fresh list.
                WriteEditorUtil.resetFontList();
                WriteEditorUtil.initAndroidFontList(activity);
                objectPropertiesTab.initObjectPropertiesTab();
              }
            }
          }
        }
        handler.context.setOpenFlag(false);
      }
      // Runs whether or not the open flag was set.
      handler.showOpenedFilePath();
      return;
    }
  }
}
