/*
 * Adds no state of its own, so listeners read the source, name and values through the standard
 * PropertyChangeEvent getters.
 */
package com.tf.spreadsheet.doc;

import java.beans.PropertyChangeEvent;

/**
 * A change of a book that its listeners hear of (Workbook2.fireEvent): its source, the name of
 * what changed, and the old and new values.
 */
public class CVEvent extends PropertyChangeEvent {

	public CVEvent(Object _source, String _name, Object _oldValue, Object _newValue) {
		super(_source, _name, _oldValue, _newValue);
	}
}
