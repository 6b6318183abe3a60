/*
 * Static factory whose one method wraps the given output stream in a new XmlWriter; the private
 * constructor keeps it from being instantiated.
 */
package com.tf.io.xml;

import java.io.OutputStream;

/** Makes the writers of XML parts. */
public final class XmlWriterFactory {

	private XmlWriterFactory() {
	}

	public static XmlWriter create(OutputStream out) {
		return new XmlWriter(out);
	}
}
