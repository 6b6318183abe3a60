package com.tf.drawing;

import java.util.EventObject;

/**
 * Drawing layer's model event.<br>
 * 
 */
public class DrawingModelEvent extends EventObject{
	
	private static final long serialVersionUID = -3971973527304193154L;

	/**
	 * The changed {@link IShape.Key}<br>
	 */
	public IShape.Key key;
	
	/** 
	 * The old value.
	 */ 
	public Object oldValue;
	
	/**
	 * Create {@link DrawingModelEvent} instance
	 * 
	 * @param source
	 * @param key
	 * @param value
	 */
	public DrawingModelEvent(IShape source, IShape.Key key, Object value) {
		// Precondition: the source must be non-null, because EventObject rejects a null source.
		super(source);
		
		this.key = key;
		// The value stored is the value from before the change; the new value must be read from
		// the source.
		this.oldValue = value;
	}
	
	/**
	 * Create {@link DrawingModelEvent} instance.<br>
	 * set default value to key.
	 * 
	 * @param source
	 * @param value
	 */
	public DrawingModelEvent(IShape source, Object value){
		super(source);
		// DEFAULT_KEY marks a change not tied to one specific property.
		this.key = IShape.DEFAULT_KEY;
		this.oldValue = value;
	}
	
	@Override
	public String toString() {
		return "[DrawingModelEvent src = " + getSource() + " key = "
				+ key + " value=" + oldValue + "]";
		
	}
}
