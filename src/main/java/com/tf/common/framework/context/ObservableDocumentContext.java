/*
 * Overrides the empty firePropertyChange hook to pass changes to one PropertyChangeListener, with
 * the context itself as the event source. The listener is copied to a local first, so a concurrent
 * setPropertyChangeListener(null) cannot empty it between the test and the call.
 */
package com.tf.common.framework.context;

import com.thinkfree.io.DocumentSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A {@link DocumentContext} that tells a listener when its path, name or state changes. */
public class ObservableDocumentContext extends DocumentContext {

	private PropertyChangeListener listener;

	public ObservableDocumentContext(DocumentSession session) {
		super(session);
	}

	/** Sets the listener; null removes it. */
	public void setPropertyChangeListener(PropertyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void firePropertyChange(String name, Object oldValue, Object newValue) {
		PropertyChangeListener l = listener;
		// Compares null-safely: two nulls or two equal values fire nothing, so setModified(false)
		// on an unmodified document sends no event.
		if (l != null && (oldValue == null ? newValue != null : !oldValue.equals(newValue))) {
			l.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
		}
	}
}
