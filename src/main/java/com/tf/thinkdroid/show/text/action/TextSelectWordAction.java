/*
 * Expands the selection to the surrounding word, applies that range, then posts a runnable that
 * opens context menu 6 beside it. The menu is placed first at the mark's on-screen character
 * bounds. When isHit reports no hit, it moves below the dot's character instead. The style flag is
 * read from the first selected character only.
 */
package com.tf.thinkdroid.show.text.action;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowAction.ShowActionType;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.widget.ContextMenuController;

public final class TextSelectWordAction extends ShowAction {

    public TextSelectWordAction(ShowActivity showActivity, int actionId) {
    	super(showActivity, actionId);
    }

	@Override
	protected final void doIt(ActionParams params) {
		final RootView rootView = getShowActivity().getModeHandler().getRootView();
	    final SelectionRange sel = rootView.getSelection().getRange().expandToWord(rootView.getDocument());
	    // A null result from expandToWord ends the action, with no selection change, no menu and
	    // no action type set.
	    if (sel == null) {
	    	return;
	    }
	    
	    rootView.getSelection().setRange(sel);
	    
	    getShowActivity().getHandler().post(new Runnable() {
    		@Override
    		public void run() {
    			boolean hasStyle = false;
	    		int[] location = new int[2];
	    			
	    		rootView.getLocationOnScreen(location);
	    		Rectangle2D.Float bounds = rootView.getCharBounds(sel.mark, sel.markBias, sel.markState);
	    		// When the mark has no bounds, x and y stay at the view's top-left screen
	    		// location.
	    		Rectangle off = bounds != null ? bounds.getBounds() : null;
				
	    		int x = location[0];
	    		int y = location[1];
	    		if (off != null) {
	    			x += off.x;
	    			// At the mark, y is shifted up by the status bar height, whereas the fallback
	    			// position below adds that height instead.
	    			y += off.y - ActivityHelper.getStatusBarHeight();
	    		}
				
	    		ContextMenuController cmc = getShowActivity().getContextMenuHandler();
	    		if (cmc == null) {
	    			return;
				}
				boolean hit = cmc.isHit(6, 2, x, y); 
				
				int pos = 1;

				if (!hit) {
					// place the menu below the other end of the selection
					Rectangle2D.Float markerBounds = rootView.getCharBounds(sel.dot, sel.dotBias, sel.dotState);
					if (markerBounds != null) {
						off = markerBounds.getBounds();
					}
					// If the dot bounds are null, the mark offset is kept, and off may then still be
					// null.
					if (off != null) {
					x = off.x + location[0];
					y = off.y + location[1];
					// The fallback point is the bottom edge of the dot's character: a box at y 40
					// with height 20, in a view at screen y 100, gives 160 plus the status bar
					// height.
					y += off.height;
					y += ActivityHelper.getStatusBarHeight();
					}
				} else {
	    			pos = 2;
	    		}
				
				// Only the character at the selection start decides the style flag.
				hit = TextAttributes.getStyleId(rootView.getDocument().getCharacterElement(sel.getStart()).getAttributes()) != -1;
	    		if (hit) {
    				hasStyle = true;
    			}
	    		
	    		cmc.showMenuAt(6, rootView, pos, x, y, true, hasStyle);
	    	}
	    });
	    setExtraActionType(params, ShowActionType.NOTHING.toString());
	}
}
