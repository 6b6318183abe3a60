/*
 * Turns a search match into the on-screen text selection by restarting text selection mode on the
 * match's document and setting the selection range to the match offsets.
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
public class SearchResultSelector {
    
    /**
     * select the match.
     * @param activity ShowActivity
     * @param m the match
     * @param doc the document
     */
    protected void selectMatch(final ShowActivity activity, TextMatch m, DefaultStyledDocument doc ) {
        try {

            ShowViewController viewController = activity.getModeHandler();
            
            // Any running selection mode is stopped before the null checks, so a null match or
            // document still leaves the mode off.
            if (viewController.isTextSelectMode()) {
                viewController.stopTextSelectMode();
            }
            
            if (m == null || doc == null) {
                return;
            }
            
            viewController.startTextSelectMode(doc, null, null, false);
            
            SelectableRootView selectableRootView = viewController.getRootView();
            // The range's start is biased forward and its end backward; any exception is printed
            // and swallowed.
            selectableRootView.getSelection().setRange(new SelectionRange(m.start, BiasType.FORWARD, m.end, BiasType.BACKWARD, 0, 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
