/*
 * Reads an ODF presentation into a ShowDoc. The source is opened as a package and handed to an
 * OdpMainHandler, which gets the reader's listeners before reading and is released afterwards.
 */
package com.tf.show.filter.odp;

import com.tf.io.PartStream;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.odp.im.OdpMainHandler;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OdpReader extends AbstractShowReader {

	OdpMainHandler mainHandler;
	ShowDoc document;

	/**
	 * @param session
	 */
	public OdpReader(DocumentSession session) {
		super(session);
	}

	/**
	 * @see com.tf.show.filter.AbstractShowReader#read(com.thinkfree.io.RoBinary, com.tf.show.doc.ShowDoc)
	 */
	@Override
	public final void read(RoBinary source, ShowDoc showDoc) throws ShowFilterException {
		// The blip store update runs only until StorageHandlerFactory reports it has been checked.
		if(!StorageHandlerFactory.isChecked())
			StorageHandlerFactory.updateBlipStoreLarge(source);
		
		PartStream stream;
		try {
			stream = PartStream.open(source);
		} catch (Exception e) {
			// An exception while opening and a null stream are both reported as error 1006.
			throw new ShowFilterException(1006, e);
		}
		if (stream == null)
			throw new ShowFilterException(1006);

		mainHandler = new OdpMainHandler(stream);
		mainHandler.listeners = listeners;
		mainHandler.read(showDoc);
		// layoutDoc is read from the handler before release is called.
		document = mainHandler.layoutDoc;
		mainHandler.release();
	}

	/**
	 * @see com.tf.show.filter.AbstractShowReader#getDocument()
	 */
	@Override
	public final ShowDoc getDocument() {
		return null;
	}
}
