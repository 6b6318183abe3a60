/*
 * Builds absolute part names from the package root by joining a folder and a file name with
 * slashes; toPartUri appends .xml to the name first.
 */
package com.tf.show.filter.xml.ex.relation;

import java.net.URI;

/**
 * Names of the parts of a presentation package, as URIs from the package root.
 */
public final class RelationUris {

	private RelationUris() {
	}

	/** the file of the folder ("ppt/media", "image1.png" gives /ppt/media/image1.png) */
	public static URI toUri(String folder, String fileName) {
		// Nothing is escaped: text that is not valid URI syntax makes URI.create throw
		// IllegalArgumentException.
		return URI.create("/" + folder + "/" + fileName);
	}

	/** the XML part of the folder ("ppt/slides", "slide1" gives /ppt/slides/slide1.xml) */
	public static URI toPartUri(String folder, String name) {
		return toUri(folder, name + ".xml");
	}
}
