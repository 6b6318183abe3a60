package com.tf.common.openxml;

import org.xml.sax.Attributes;

/** Handles the elements of one XML namespace, as a reader of a package part hands them on. */
public interface NsHandler {

	void start(String uri, String localName, Attributes attrs);

	void end(String uri, String localName);
}
