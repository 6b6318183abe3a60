/*
 * Wraps a POI property set behind the PropertySet interface. Instances come either from parsing a
 * stream or from the two factories for new summary and document summary sets. PoiOleFileSystem
 * reads the package-private set field when it writes the set into a compound file.
 */
package com.tf.ole2;

import com.thinkfree.ole.PropertySet;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.PropertySetFactory;

/** A property set stream (summary information) read and written by Apache POI. */
public class PoiPropertySet implements PropertySet {

	final org.apache.poi.hpsf.PropertySet set;

	private PoiPropertySet(org.apache.poi.hpsf.PropertySet set) {
		this.set = set;
	}

	/** The property set of the stream. */
	public PoiPropertySet(InputStream in) throws IOException, NoPropertySetStreamException {
		this(PropertySetFactory.create(in));
	}

	public static PoiPropertySet createSummaryInformation() {
		return new PoiPropertySet(PropertySetFactory.newSummaryInformation());
	}

	public static PoiPropertySet createDocumentSummaryInformation() {
		return new PoiPropertySet(PropertySetFactory.newDocumentSummaryInformation());
	}

	public void setProperty(int id, Object value) {
		// Only the first section is written; the id and value are passed to POI unchanged.
		set.getFirstSection().setProperty(id, value);
	}
}
