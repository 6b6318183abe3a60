/*
 * Selects all text in the root view, then posts a runnable to the activity's handler that opens
 * context menu 7 near the selection's mark. The runnable also tells the menu whether any selected
 * character carries a style id. Because the menu work is posted, it runs only after doIt has
 * returned.
 */
package com.tf.thinkdroid.show.text.action;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowAction.ShowActionType;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.widget.ContextMenuController;

public final class TextSelectAllAction extends ShowAction {

    public TextSelectAllAction(ShowActivity showActivity, int actionId) {
    	super(showActivity, actionId);
    }
    
	@Override
	protected final void doIt(ActionParams params) {
		final RootView rootView = getShowActivity().getModeHandler().getRootView();
		
		// The range runs from offset 0, biased forward, to the document length, biased backward.
		// For a 12-character document this is 0 to 12, and the mark sits at 0.
		final SelectionRange sel = new SelectionRange(0, BiasType.FORWARD, rootView.getDocument().getLength(), BiasType.BACKWARD, 1, 2);
		rootView.getSelection().setRange(sel);
		
	    getShowActivity().getHandler().post(new Runnable() {
    		@Override
    		public void run() {    
    			int[] location = new int[2];
    			
    			rootView.getLocationOnScreen(location);
    			Rectangle2D.Float bounds = rootView.getCharBounds(sel.mark, sel.markBias, sel.markState);
    	    		
    			Rectangle off = bounds.getBounds();
	    		int x = location[0];
	    		int y = location[1];
	    		if (off != null) {
	    			x += off.x;
	    			y += off.y;
	    		}
	    		
	    		ContextMenuController cmc = getShowActivity().getContextMenuHandler();
	    		if (cmc == null) {
	    			return;
	    		}
	    		
     			// When isHit reports the point as a hit, the menu uses position 2; otherwise it
     			// uses position 1, and y may move down to the action bar height.
     			boolean hit = cmc.isHit(7, 2, x, y); 
     			int pos = 2;
	    		if (!hit) {
	    			// keep the menu below the action bar when the view starts above the screen
	    			if (location[1] < 0) {
	    				y = getShowActivity().getActionBar().getHeight();
    				}
	    			pos = 1;
    			}
	    		
	    		boolean hasStyle = false;
	    		
	    		// Scans each selected offset and stops at the first character whose style id is
	    		// not -1; an empty document skips the loop and leaves hasStyle false.
	    		for (int j = sel.getStart();j < sel.getEnd(); j++) {
	    			int oai = TextAttributes.getStyleId(rootView.getDocument().getCharacterElement(j).getAttributes());
	    			if (oai != -1) {
	    				hasStyle = true;
	    				break;
	    			}
	    		}
	    		
	    		
	    		cmc.showMenuAt(7, rootView, pos, x, y, true, hasStyle);
        	}
	    });
	    // The action type is set to NOTHING at once, while the menu appears later through the
	    // posted runnable.
	    setExtraActionType(params, ShowActionType.NOTHING.toString());
	}
}
