package com.tf.show.filter.xml;

import com.tf.common.util.SessionData;
import com.tf.io.PartStream;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;

import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.im.PptxHandler;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

/**
 * A class for deserializing Showdocument from the "pptx" export format (OS package).
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PptxReader extends AbstractShowReader {

    /** The reference to the PptxHandler. */
    PptxHandler handler;
    
    /**
     * Set by read and handed out by getDocument; it stays null until a read succeeds.
     */
    ShowDoc resultDoc;

    public PptxReader(DocumentSession ds) {
    	super(ds);
    }

    /**
     * This method will create an instance of PptxHandler to read the parts.
     */
    @Override
	public void read(RoBinary binary, ShowDoc pptDoc) throws ShowFilterException {
    	if(!StorageHandlerFactory.isChecked()) {
    		StorageHandlerFactory.updateBlipStoreLarge(binary);
    	}
		SessionData data = SessionData.get(source);
		// The session source is prepared before the PartStream is taken from it.
		SessionData.prepare(source);
		PartStream reader = (PartStream) data.getSource();
		if (reader == null) {
			throw new ShowFilterException(1006);
		}

		handler = new PptxHandler(reader, source);
		handler.listeners = listeners;
		handler.read(pptDoc);
		resultDoc = handler.document;
		// The handler is released at once because this reader loads the whole document in one
		// pass.
		handler.release();
    }
    
    @Override
    public final ShowDoc getDocument() {
    	return resultDoc;
    }   
}
