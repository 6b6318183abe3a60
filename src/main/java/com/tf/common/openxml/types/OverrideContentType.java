package com.tf.common.openxml.types;

/** The content type of one part by its name ([Content_Types].xml Override). */
public class OverrideContentType {

	public final String partName;
	public final ContentType contentType;

	public OverrideContentType(String partName, ContentType contentType) {
		this.partName = partName;
		this.contentType = contentType;
	}
}
