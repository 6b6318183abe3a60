/*
 * Holds one part name with its content type. Equality and hash code use the part name alone, so a
 * set keeps one entry per part whatever its content type.
 */
package com.tf.common.openxml.types;

import java.net.URI;
import java.net.URISyntaxException;

/** The content type of one part by its name ([Content_Types].xml Override). */
public class OverrideContentType {

	public final String partName;
	public final ContentType contentType;

	public OverrideContentType(String partName, ContentType contentType) {
		this.partName = partName;
		this.contentType = contentType;
	}

	/** The entry of the part name (checked as a uri) and the content type's text. */
	public OverrideContentType(String partName, String contentType) throws URISyntaxException {
		// Text that is not a valid URI is rejected with URISyntaxException; the name stored is the
		// URI's string form.
		this(new URI(partName).toString(), new ContentType(contentType));
	}

	/** One entry a part name: entries of the same part are equal. */
	@Override
	public boolean equals(Object o) {
		// A null partName throws here and in hashCode, but the string constructor never stores
		// null.
		return o instanceof OverrideContentType && partName.equals(((OverrideContentType)o).partName);
	}

	@Override
	public int hashCode() {
		return partName.hashCode();
	}
}
