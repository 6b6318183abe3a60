/*
 * Pairs a file extension with the content type of the parts that carry it; both fields are fixed
 * at construction and nothing checks them.
 */
package com.tf.common.openxml.types;

/** The content type of the parts with a file extension ([Content_Types].xml Default). */
public class DefaultContentType {

	public final String extension;
	public final ContentType contentType;

	public DefaultContentType(String extension, ContentType contentType) {
		this.extension = extension;
		this.contentType = contentType;
	}
}
