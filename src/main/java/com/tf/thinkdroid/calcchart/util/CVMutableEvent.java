/*
 * Pools PropertyChangeEvent objects in a static stack of 16 that all threads share, guarded by a
 * lock on the array. create pops an event or allocates one and fills in its fields; recycle clears
 * the values and pushes the event back, unless it is already recycled or the pool is full.
 */
package com.tf.thinkdroid.calcchart.util;

import java.beans.PropertyChangeEvent;

/**
 * A property change event that is taken from a small pool and handed back after dispatch, so the
 * spreadsheet's frequent view events (scrolls, selections, repaints) do not each allocate one.
 * The source, name and values are set anew each time it is taken.
 */
public final class CVMutableEvent extends PropertyChangeEvent {

	private static final int POOL_SIZE = 16;

	private static final CVMutableEvent[] pool = new CVMutableEvent[POOL_SIZE];

	private static int pooled = 0;

	/**
	 * These shadow fields exist because PropertyChangeEvent keeps its own name and values private;
	 * the getters below return these instead.
	 */
	private String propertyName;

	private Object oldValue;

	private Object newValue;

	private boolean recycled;

	private CVMutableEvent(Object source) {
		super(source, null, null, null);
	}

	/**
	 * An event with the given source, name and values: a pooled one when the pool has one.
	 */
	public static CVMutableEvent create(Object source, String propertyName, Object oldValue, Object newValue) {
		CVMutableEvent event = null;
		synchronized (pool) {
			if (pooled > 0) {
				// Taken from the top of the stack, with the slot nulled so the pool holds no
				// reference to an event that is in use.
				event = pool[--pooled];
				pool[pooled] = null;
			}
		}
		if (event == null) {
			event = new CVMutableEvent(source);
		}
		event.source = source;
		event.propertyName = propertyName;
		event.oldValue = oldValue;
		event.newValue = newValue;
		event.recycled = false;
		return event;
	}

	/**
	 * Hands the event back to the pool; it must not be used afterwards. An event handed back
	 * twice goes into the pool once.
	 */
	public void recycle() {
		synchronized (pool) {
			if (recycled) {
				return;
			}
			recycled = true;
			oldValue = null;
			newValue = null;
			// When the pool is full the event is simply dropped and left to the garbage collector.
			if (pooled < POOL_SIZE) {
				pool[pooled++] = this;
			}
		}
	}

	@Override
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public Object getOldValue() {
		return oldValue;
	}

	@Override
	public Object getNewValue() {
		return newValue;
	}
}
