package com.tf.drawing.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;


public class DrawingUndoManager$PropertyEdit extends javax.b.b.a_2 {
	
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
    public final void a() {
	    super.a();
	    currValue = shape.get(key);
	    
	    if (oldValue == null) {
	        shape.remove(key);
	    } else {
	        shape.put(key, oldValue);
	    }
    }
	
	@Override
    public final void b() {
	    super.b();
	    shape.put(key, currValue);
    }
}
