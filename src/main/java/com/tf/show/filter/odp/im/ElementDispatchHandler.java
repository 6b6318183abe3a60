package com.tf.show.filter.odp.im;

import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.openxml.NsHandler;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This ContentHandler dispatches the reading process into
 * the proper TagAction depending on the root element, e.g. automatic-styles
 * or body.
 */
public final class ElementDispatchHandler extends DefaultHandler {

	private boolean inAutomaticStyles = false;
	private final DefaultHandler fallbackHandler = null;
	Stack elementNames = new Stack();
	private OdfStyleHandler styleHandler;
	private HashMap handlers;

	/** the handler of the elements inside the body (the pages and their shapes) */
	NsHandler bodyHandler;

	/** whether the body element is open */
	boolean inBody;

	public ElementDispatchHandler(DefaultHandler fallbackHandler) {
		super();

		handlers = new HashMap();
		styleHandler = new OdfStyleHandler();
		// Only "body" has a registered action; the lookup is case-sensitive, unlike the
		// automatic-styles test.
		handlers.put("body", new BodyElementHandler(this, this));
	}

	/** the automatic styles of the part, as read so far */
	final OdfStyleHandler getStyleHandler() {
		return styleHandler;
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		elementNames.push(localName);

		// The flag is set before delegating, so the automatic-styles start tag itself reaches the
		// style handler.
		if (localName.equalsIgnoreCase("automatic-styles")) {
			inAutomaticStyles = true;
		}

		if (inAutomaticStyles) {
			// Delegate further calls to styleHandler.
			styleHandler.startElement(uri, localName, qName, attributes);
		} else {
			// have we a handler associated to localName ?
			OdfTagAction tagAction = (OdfTagAction) handlers.get(localName);

			if (tagAction != null) {
				// yes, delegate
				tagAction.start(localName, attributes);
			} else if (inBody && bodyHandler != null) {
				bodyHandler.start(uri, localName, attributes);
			}
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if (inAutomaticStyles) {
			// Delegate further calls to styleHandler.
			styleHandler.endElement(uri, localName, qName);
		} else {
			// have we a handler associated to localName ?
			OdfTagAction tagAction = (OdfTagAction) handlers.get(localName);

			if (tagAction != null) {
				// yes, delegate
				tagAction.end(localName);
			} else if (inBody && bodyHandler != null) {
				bodyHandler.end(uri, localName);
			}
		}

		// The flag is cleared only after delegating, so the closing tag also reaches the style
		// handler.
		if (localName.equalsIgnoreCase("automatic-styles")) {
			inAutomaticStyles = false;
		}

		// Each push in startElement has a matching pop here, so the stack depth tracks the current
		// nesting.
		elementNames.pop();
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (inBody && !inAutomaticStyles && bodyHandler != null) {
			bodyHandler.charactersForNsHandler(ch, start, length);
		}
	}
}
