package com.tf.drawing.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;


public class DrawingUndoManager$PropertyEdit extends AbstractUndoableEdit {
	
	public DrawingUndoManager$PropertyEdit(IShape shape, IShape.Key key, Object oldValue) {
		this.shape = shape;
		this.key = key;
		this.oldValue = oldValue;		
	}
	
	private Object oldValue, currValue;
	private IShape shape;
	private IShape.Key key;
	
	/**
	 * A null old value means the key was absent, so undo removes it instead of storing null.
	 */
	@Override
    public final void undo() {
	    super.undo();
	    currValue = shape.get(key);
	    
	    if (oldValue == null) {
	        shape.remove(key);
	    } else {
	        shape.put(key, oldValue);
	    }
    }
	
	@Override
    public final void redo() {
	    super.redo();
	    shape.put(key, currValue);
    }
}
