/*
 * Reads an ODP package into a ShowDoc. read resets the document's font collection and default
 * headers and footers, then builds one OdpDrawingHandler. That handler shares the style handler of
 * the ElementDispatchHandler and is installed as its body handler. styles.xml is then parsed into
 * odfxmlFilter, whose roots give the paper size and the masters. After that, content.xml is parsed
 * through the dispatch handler, which passes elements inside the body to the drawing handler.
 * Failures are wrapped in a ShowFilterException, and release drops the references the reader
 * holds.
 */
package com.tf.show.filter.odp.im;

import java.awt.Dimension;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.measure.Measure;
import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.common.openxml.NsHandler;
import com.tf.common.openxml.types.AttributeTypes;
import com.tf.common.openxml.types.BodyTypes;
import com.tf.common.openxml.types.FrameTypes;
import com.tf.common.openxml.types.ImageTypes;
import com.tf.common.util.NumberParser;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.io.PartStream;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFilterHandler;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.show.filter.odp.drawing.OdpDrawingHandler;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OdpMainHandler implements ShowFilterHandler {
    
    private InputStream sourceStream; 

    /**
     * Created anew by each read over storage; it supplies the styles.xml and content.xml streams.
     */
    private OdfPackageReader packageReader;
    
    /**
     * The pool of {@link NsHandler}s.
     */
    private NsHandler[] slideHandlers;
    
    /**
     * Static, so every instance shares the one timer; read starts it before parsing and stops and
     * prints it after content.xml, each time only if it is non-null.
     */
    private static Measure readTimer = Measure.create("OdpHandler.read");  
    
    /**
     * Holds what styles.xml yields; applyPageSize and addMasterPages query its style roots. This
     * is separate from the style handler inside contentHandler, which collects content.xml's
     * automatic styles.
     */
    protected OdfStyleHandler odfxmlFilter;
    
    /**
     * read casts this to ElementDispatchHandler, so it must stay of that type.
     */
    protected DefaultHandler contentHandler;

    /**
     * Only stores the part stream and builds the two SAX handlers; nothing is opened or parsed
     * until read.
     */
    public OdpMainHandler(PartStream reader) {
        this.storage = reader;
        this.contextStack = new Stack();
        odfxmlFilter = new OdfStyleHandler();
        contentHandler = new ElementDispatchHandler(null);
    }

    // ////////////////////////////////////
    // Reading elements in the main parts.
    // ////////////////////////////////////

    public final void read(ShowDoc pptDoc) throws ShowFilterException {
    	
    	// Kept in a field because applyPageSize, addMasterPages and release use it after this
    	// call.
    	showDoc = pptDoc;
    	
    	// The font collection and default headers and footers are replaced here, before any part
    	// is parsed.
    	MHeader header = BinaryRecordFactory.createHeader(2005);
		FontCollection fCollection = new FontCollection(header);
    	showDoc.fontCollection = fCollection;
    	showDoc.defaultHeadersFooters = new ShowHeaderFooter();
        
        if (readTimer != null) {
			readTimer.start();
        }

        try {
            // initialize the slide handlers.
            slideHandlers = new NsHandler[0x1e];
            // Passing the dispatch handler's own style handler lets the drawing handler see the
            // automatic styles that content.xml parses outside the body.
            drawingHandler = new OdpDrawingHandler(showDoc, storage, ((ElementDispatchHandler) contentHandler).getStyleHandler());
            // Slot 17 is the only slot of the 0x1e-entry pool that read fills.
            slideHandlers[17] = drawingHandler;
            ((ElementDispatchHandler) contentHandler).bodyHandler = drawingHandler;
            
            // create an PackageReader
            packageReader = new OdfPackageReader(storage);
            
            // start reading.
            ShowEvent evt = new ShowEvent(7, showDoc);
            // The event goes to every listener through dispatchEvent; since its type is 7 and not
            // 5, each listener receives onEnd.
            evt.value = 0;
            dispatchEvent(evt);

            // read style.xml and parser it.
            InputStream in = packageReader.getStream("styles.xml");
            NumberParser.check(in);
            // styles.xml must be parsed first, because applyPageSize and addMasterPages read the
            // roots that odfxmlFilter builds from it.
            parseXml(in, odfxmlFilter);
            applyPageSize();
            addMasterPages();
            
            // read content.xml and parser it.
            in = packageReader.getStream("content.xml");
            NumberParser.check(in);
            // Inside content.xml, automatic-styles elements go to the dispatch handler's style
            // handler, and elements within body go to drawingHandler.
            parseXml(in, contentHandler);
            
            if (readTimer != null) {
            	readTimer.stop();
            	System.out.println(readTimer.toString());
            }         

        } catch (Exception e2) {
            // reading errors are reported to the caller
            TFLog.debug(Category.SHOW, e2.getMessage(), e2);
            // Any Exception from the steps above, such as a SAXException from parsing, surfaces as
            // code 1006. parseXml logs an IOException and does not rethrow it, so such an error
            // never reaches this point.
            throw new ShowFilterException(1006, e2);
        }
    }
    
    /**
     * The size of the first page layout of styles.xml (fo:page-width, fo:page-height) becomes
     * the document's paper size.
     */
    private void applyPageSize() {
        OdfElement automaticStyles = odfxmlFilter.getStyleRoot(1);
        if (automaticStyles == null) {
            return;
        }
        // Only the first page-layout child is used: the method returns after it whether or not a
        // size was set.
        for (OdfElement style : automaticStyles.childElements) {
            if (!"page-layout".equals(style.localName)) {
                continue;
            }
            List props = style.getChildren("page-layout-properties");
            if (props.isEmpty()) {
                return;
            }
            String width = ((OdfElement) props.get(0)).getString("page-width");
            String height = ((OdfElement) props.get(0)).getString("page-height");
            // The paper size changes only when both page-width and page-height are present.
            if (width != null && height != null) {
                showDoc.getPageSetup().setPaperTypeWithSize(6, new Dimension(
                    OdfLengthParser.parseLength(width, 0), OdfLengthParser.parseLength(height, 0)), true);
            }
            return;
        }
    }

    /**
     * Each master page of styles.xml (style:master-page) becomes a master of the document, under
     * its name; the pages name the one they follow.
     */
    private void addMasterPages() {
        // Masters are added in the order of the master-page children, and each one takes only the
        // page's name.
        OdfElement masterStyles = odfxmlFilter.getStyleRoot(2);
        if (masterStyles == null) {
            return;
        }
        for (OdfElement page : masterStyles.childElements) {
            if ("master-page".equals(page.localName)) {
                Master master = new Master(showDoc);
                master.name = page.name;
                showDoc.addMaster(master);
            }
        }
    }

    /**
     * The parser is taken from OpenXmlSplitter's supply and handed back after a parse. Closing the
     * BufferedInputStream also closes the stream passed in.
     */
    private static void parseXml(InputStream is, DefaultHandler handler) throws SAXException {
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			SAXParser parser = OpenXmlSplitter.obtainParser();

			parser.parse(bis, handler);

			OpenXmlSplitter.releaseParser(parser);
			bis.close();
		} catch (IOException e) {
			TFLog.debug(Category.SHOW, e.getMessage(), e);
		}
	}

	// ////////////////////////////////////
    private void dispatchEvent(ShowEvent evt) {
        // With no listener list, nothing is sent. The loop holds the list's lock, so the list is
        // not changed by other code that also locks it while the loop runs.
        if (listeners != null) {
            synchronized (listeners) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ShowEventListener l = (ShowEventListener) listeners.get(i);
                    switch (evt.type) {

                    // Type 5 calls onBegin, and every other type calls onEnd.
                    case 5:
                        l.onBegin(evt);
                    break;
                    default:
                        l.onEnd(evt);
                    break;
                    }
                }
            }
        }
    }

    @Override
    public final void release() {
        // The stacks are cleared and then set to null, and the document, package and storage
        // references are dropped.
        storage = null;
        packageReader = null;
        styleAttrs = null;
        contentAttrs = null;
        bodyTypes = null;
        frameTypes = null;
        imageTypes = null;
        sourceStream = null;

        showDoc = null;
        layoutDoc = null;
        contextStack.clear();
        contextStack = null;
        elementStack.clear();
        elementStack = null;
    }

	/**
	 * Of the three ShowFilterHandler hooks, this returns no resolver, applyMaster changes nothing,
	 * and createLayout returns no layout.
	 */
	@Override
	public final LangFontResolver newDrawingFor(ShowDoc showDoc, int actionType, boolean isMaster) {
		return null;
	}

	@Override
	public final void applyMaster(Master master) {
	}

	@Override
	public final Layout createLayout(Master master) {
		return null;
	}

    // ////////////////////////////////////////
    // Properties and fields.
    // ////////////////////////////////////////
    public ShowDoc layoutDoc;

    /** The event listener for the ShwoEvents being occured. */
    public List listeners;

    /** The reference to a stack for saving the current contexts. */
    protected Stack contextStack;

    /**
     * The package source from the constructor; read hands it to both the drawing handler and the
     * package reader.
     */
    private PartStream storage;

    private AttributeTypes styleAttrs;

    private AttributeTypes contentAttrs;

    private BodyTypes bodyTypes;

    private FrameTypes frameTypes;

    private ImageTypes imageTypes;

    private com.tf.show.doc.ShowDoc showDoc;

    private Stack elementStack = new Stack();

    /**
     * Set by read and shared with contentHandler as its body handler.
     */
    private OdpDrawingHandler drawingHandler = null;
}
