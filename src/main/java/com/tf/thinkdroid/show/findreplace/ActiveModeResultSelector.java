/*
 * Shows a found match as the text selection while keeping any text selection mode already running,
 * where SearchResultSelector stops and restarts it.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

/**
 * This selects the match on the screen.
 * 
 */
public final class ActiveModeResultSelector extends SearchResultSelector {
    
    @Override
    protected final void selectMatch(ShowActivity activity, TextMatch m, DefaultStyledDocument doc) {
        try {
            ShowViewController viewController = activity.getModeHandler();
            
            // A null match or document returns here, after the mode handler is fetched but before
            // the selection mode is touched.
            if (m == null || doc == null) {
                return;
            }
            
            if (!viewController.isTextSelectMode()) {
                viewController.startTextSelectMode(doc, null, null, false);
            }
            
            SelectableRootView selectableRootView = viewController.getRootView();
            // The selection spans m.start to m.end, the start biased forward and the end backward;
            // invalidateView then redraws it, and any exception is printed and swallowed.
            selectableRootView.getSelection().setRange(new SelectionRange(m.start, BiasType.FORWARD, m.end, BiasType.BACKWARD, 0, 0));
            
            selectableRootView.invalidateView();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
