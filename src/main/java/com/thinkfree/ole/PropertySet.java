package com.thinkfree.ole;

/** A property set stream of an OLE2 compound file (the document's summary information). */
public interface PropertySet {

	/** Sets the property of the id (title, author, dates ...) in the first section. */
	void setProperty(int id, Object value);
}
