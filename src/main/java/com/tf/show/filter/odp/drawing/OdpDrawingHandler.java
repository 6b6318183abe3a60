package com.tf.show.filter.odp.drawing;

import com.tf.common.openxml.NsHandler;

import org.xml.sax.Attributes;

/**
 * Every callback is empty, so all elements handed to this handler are ignored.
 */
public final class OdpDrawingHandler implements NsHandler{
	
	public OdpDrawingHandler() {
	}
	
	@Override
	public void charactersForNsHandler(char[] ch, int offset, int length) {
		
	}
	
	@Override
	public void start(String nsURI, String lName, Attributes attribute) {
		
	}

	@Override
	public void end(String nsURI, String lName) {
		
	}
}
