/*
 * Toggles every cell comment in the workbook between shown and hidden. doIt reads the activity's
 * current flag, sets each comment's visibility, tells the activity through a hideAllComments
 * property event carrying the new visibility, and stores the new flag last.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public final class ToggleCommentsAction extends CalcActionController{
	/**
     * Constructs a new ToggleCommentsAction with the given activity and id. 
     */    
    public ToggleCommentsAction(TFActivity controller, int id) {
        super(controller, id);
    }
    
    @Override
    protected final void doIt(ActionParams params) {
    	boolean isShown = getCalcActivity().isShownAllComments();
    	if(isShown){
    		updateCommentVisibility(false);
    		// The event's last argument is the new visibility, false here; it is recycled once
    		// propertyChange returns, so it must not be kept.
    		CVMutableEvent ev = CVMutableEvent.create(getCalcActivity().getBook().getActiveSheet(), "hideAllComments", null, false);
    		getCalcActivity().propertyChange(ev);
    		ev.recycle();
    		
            getCalcActivity().setShowAllComments(false);
    	} else {
    		updateCommentVisibility(true);
    		
    		CVMutableEvent ev = CVMutableEvent.create(getCalcActivity().getBook().getActiveSheet(), "hideAllComments", null, true);
    		getCalcActivity().propertyChange(ev);
    		ev.recycle();

    		getCalcActivity().setShowAllComments(true);
    	}
    }
    
    private void updateCommentVisibility(boolean visible){
    	Workbook2 book = getCalcActivity().getBook();
		// Every sheet of the book is changed, not only the active one.
		for (int i = 0; i < book.getSheetCount(); i++) {
			Iterator it = book.getSheet(i).getComments().iterator();
			while(it.hasNext()) {
				CalcCell cell = (CalcCell) it.next();
				// Both the cell's flag and its shape's HIDDEN property change, the latter set to
				// the opposite of visible; a selected comment shape is deselected so nothing
				// hidden stays selected.
				cell.visible = visible;
				((DefaultShape) cell.shape).setOwnBooleanProperty(IShape.HIDDEN, !visible);

				if (cell.shape.isSelected())
					cell.shape.setSelected(false);
			}
		}
    }
}
