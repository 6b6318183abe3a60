/*
 * After a successful save, posts a task to the editor activity that refreshes only the toolbar
 * save button, unlike the parent, which also updates the undo state.
 */
package com.tf.thinkdroid.show.action;

import com.tf.common.api.DocumentHolder;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.thinkfree.document.SaveResult;

public class AndroidShowSaveActionDelegator extends AndroidDefaultShowSaveActionDelegator {
	
	@Override
	public final void notifyApplet(DocumentHolder holder, SaveResult result) {
		if (result.success) {
			final ShowEditorActivity activity = (ShowEditorActivity) holder;
			
			activity.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						activity.updateToolbarSaveButtonState();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
		}
	}

}
