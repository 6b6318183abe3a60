/*
 * Reads a pptx with a PartialPptxHandler instead of the full handler, and keeps that handler after
 * reading. Slides and layouts can then be loaded later through the PartialLoader methods. The
 * reader registers itself with ShowResourceUtil so that this later loading can reach it.
 */
package com.tf.show.filter.xml;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.SessionData;
import com.tf.io.PartStream;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.im.PartialPptxHandler;
import com.tf.show.filter.xml.im.RelationshipTypes;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.ShowResourceUtil;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

/**
 * PptxReader supports partial read!!!
 * 
 */
public class PartialPptxReader extends PptxReader implements PartialLoader {

	public PartialPptxReader(DocumentSession ds) {
		super(ds);
	}

	/**
	 * This method will let the PartialPptxHandler be used.
	 * 
	 */
	@Override
	public final void read(RoBinary binary, ShowDoc pptDoc) throws ShowFilterException {
		// The blip store is updated from the binary only while StorageHandlerFactory reports it as
		// not yet checked.
		if(!StorageHandlerFactory.isChecked()) {
			StorageHandlerFactory.updateBlipStoreLarge(binary);
		}
		
		// As in PptxReader, the session source is prepared before the PartStream is taken from it.
		SessionData.prepare(source);
		PartStream reader = (PartStream) SessionData.get(source).getSource();
		if (reader == null) {
			throw new ShowFilterException(1006);
		}
		
		// Registered before the handler reads, so resource lookups made while reading or
		// afterwards can reach loadSlide and loadLayout.
		ShowResourceUtil.setLoader(this);

		handler = new PartialPptxHandler(reader, source);
		handler.listeners = listeners;
		// The handler is not released here, unlike in PptxReader, because loadSlide and loadLayout
		// reuse it.
		handler.read(pptDoc);
		resultDoc = handler.document;
	}
	
    /**
     * Returns true only if the handler loads the slide without throwing. Any Throwable gives
     * false, and its stack is printed only in debug mode. layoutIndex is not used. If this is
     * called before read, handler is null and the call also yields false.
     */
    @Override
    public final boolean loadSlide(final int layoutIndex, final int slideIndex) {
    	
    	boolean res = false;
    	try {
        	TFLog.debug(Category.SHOW, "PptxReader.loadSlide.start:" + slideIndex);
        	// load slide parts from package.
        	((PartialPptxHandler) handler).loadSlide(slideIndex, RelationshipTypes.SLIDE, RelationshipTypes.SLIDE_LAYOUT);
        	TFLog.debug(Category.SHOW, "PptxReader.loadSlide.end:" + slideIndex);
			res = true;
		} catch (Throwable e) {
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}
			res = false;
		}
    	return res;
    }

    /**
     * Loads every layout through the same handler, turning any failure into false just as
     * loadSlide does.
     */
    @Override
    public final boolean loadLayout() {
    	
    	boolean res = false;
    	try {
        	TFLog.debug(Category.SHOW, "PptxReader.loadLayout.start");
        	((PartialPptxHandler) handler).loadLayouts();
        	TFLog.debug(Category.SHOW, "PptxReader.loadLayout.end");
			res = true;
		} catch (Throwable e) {
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}
			res = false;
		}
    	return res;
    }
}
