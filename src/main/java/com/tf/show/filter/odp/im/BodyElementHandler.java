package com.tf.show.filter.odp.im;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the body element: while it is open, its owner hands the elements inside to the body
 * handler.
 */
final class BodyElementHandler extends OdfTagAction {

	final ElementDispatchHandler owner;
	final DefaultHandler delegate;

	public BodyElementHandler(ElementDispatchHandler owner, DefaultHandler delegate) {
		super(new String[0]);
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void start(String localName, Attributes attrs) {
		owner.inBody = true;
	}

	@Override
	public void end(String localName) {
		owner.inBody = false;
	}
}
