package com.tf.show.filter.odp.im;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the body element.
 */
final class BodyElementHandler extends OdfTagAction {

	final ElementDispatchHandler owner;
	final DefaultHandler delegate;

	public BodyElementHandler(ElementDispatchHandler owner, DefaultHandler delegate) {
		super(new String[0]);
		this.owner = owner;
		this.delegate = delegate;
	}

}
