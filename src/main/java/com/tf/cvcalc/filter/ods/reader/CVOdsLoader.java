/*
 * Loads an OpenDocument spreadsheet package into a Workbook2 by running SAX handlers over its XML
 * parts in a fixed order. setFileFilterContext must come first and supplies either in-memory bytes
 * or a file path. doFilter opens the package, and parseZipFile then reads content.xml once, then
 * settings.xml and styles.xml, then content.xml again with the handler from
 * createOdsContentHandler, and finally the master styles in styles.xml. Unsupported features
 * reported during loading collect in two duplicate-free lists.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.base.TFLog;
import com.tf.base.measure.Measure;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.common.util.NumberParser;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;
import com.tf.io.PartStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sub class may override createOdsContentHandler  
 */
public class CVOdsLoader implements BookFilter {
	
	private Stack	      				        parts     		     = new Stack();

    public final Workbook2                            book;
	
	
	// for Profiling 
	private static Measure 			measureRead     = Measure.create("OdsHandler.read");
	
	protected PreCVOdsContentHandler preOdsContentHandler;
	protected CVOdsContentHandler odsContentHandler;
	protected OdsSettingHandler   odsSettingHandler;
	protected OdsMasterStyleHandler odsMasterStyleHandler;
		
	protected PartStream				        zipFile;
    protected OdfPackageReader                      packageReader;
    protected OdfStyleHandler                       odfStyleHandler;

    private RoBinary				        bytes;
    private String			        filePath;
    private FileFilterContext		                context;
	
    private final DocumentSession               	session;
	private List							unsupportedList;
	private List							criticalUnsupportedList; 
	private Stack 							tagContext;
	
	/**
	 * Starts the shared static profiling measure, which parseZipFile stops once every part has
	 * parsed. The book is prepared here and again in doFilter.
	 */
	public CVOdsLoader(Workbook2 book, DocumentSession session){
		if(measureRead != null){
			measureRead.start();
		}
		
    	this.book = book;
    	this.session = session;
    	
		unsupportedList = new ArrayList(3);
		criticalUnsupportedList = new ArrayList(3);
    	tagContext = new Stack();	
		this.book.prepareForLoading();	
		
		CalcMemoryManager.getInstance().init(false);
	}

	/**
	 * @return the book
	 */
	@Override
	public Workbook2 getBook() {
		return this.book;
	}
	
	/**
	 * Buffers the stream and hands every SAX event to handler, using a parser obtained from and
	 * returned to OpenXmlSplitter. An IOException is only logged at debug level, so the load goes
	 * on, while a SAXException reaches the caller. Closing the buffer also closes ins, so each
	 * parse needs a new stream.
	 */
	public void parse(InputStream ins, URI uri, String id, DefaultHandler handler)
			throws SAXException {
		try {
			BufferedInputStream bis = new BufferedInputStream(ins);
			SAXParser saxParser = OpenXmlSplitter.obtainParser();
			saxParser.parse(bis, handler);			
			
			OpenXmlSplitter.releaseParser(saxParser);
			bis.close();
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
		}
	}
	
	/**
	 * Runs at the end of parseZipFile. After it the package reader is gone and the stacks are
	 * dropped, so this loader cannot parse again.
	 */
	public void close() {
		zipFile = null;
		packageReader = null;
		
		tagContext.clear();
		tagContext = null;
		
		parts.clear();
		parts = null;
		
	}
	
	/**
	 * @ ods load 
	 */
	@Override
	public boolean doFilter() {
		
		book.prepareForLoading();
		
		// Falls back to the path kept by setFileFilterContext only when the context carried no
		// binary.
		if(bytes == null){
			bytes = RoBinary.fromFile( new File(filePath) );
		}
		
		try {
			zipFile = PartStream.open( bytes );
		} catch (IOException e) {
			// not a package: reported as the other readers report a file they cannot open
			throw new ConversionException(7, e.getMessage(), e);
		}
		// Reached only after PartStream.open succeeded, so a failed open never retains the bytes.
		bytes.retain();

		// Any failure surfaces as an exception from parseZipFile, so a normal return is always
		// true.
		parseZipFile(zipFile, session);
		return true;
	}

	
	
	private void parseZipFile (PartStream zipFile,  DocumentSession session) {

		try 
		{		
			packageReader = new OdfPackageReader(zipFile);	
			
	        // This first pass over content.xml runs through PreCVOdsContentHandler, before
	        // settings and styles are read.
	        InputStream dataStream = packageReader.getStream("content.xml");
	        
	        String contentXml = NumberParser.getSystemId(dataStream);
	        
	        preOdsContentHandler = new PreCVOdsContentHandler(book);
	        parse(dataStream, null, contentXml, preOdsContentHandler);
	        
	        //settings
	        try{
	            // A NullPointerException in this step is swallowed, which leaves odsSettingHandler
	            // null when it is passed to the content handler.
	            InputStream settingStream = packageReader.getStream("settings.xml");	        
	            
	            String settingXml = NumberParser.getSystemId(settingStream);
	            
	            odsSettingHandler = new OdsSettingHandler(book);
	            parse(settingStream, null, settingXml, odsSettingHandler);
	        } catch(NullPointerException e){
	  
	        }

	        
            //0. prepare OdsStyleHandler
            odfStyleHandler = new OdfStyleHandler();
            // Parsed before the content handler is built, because that handler receives
            // odfStyleHandler.
            InputStream styleStream = packageReader.getStream("styles.xml");
            
            String text = NumberParser.getSystemId(styleStream);
            parse(styleStream, null, text, odfStyleHandler);
            
            //1. prepare OdsContentHandler
            odsContentHandler = createOdsContentHandler(book, packageReader, session, odsSettingHandler, odfStyleHandler);
            
            // A fresh stream is opened for the second content pass, since parse closed the first
            // one.
            InputStream contentStream = packageReader.getStream("content.xml");
            String contentText = NumberParser.getSystemId(contentStream);
            
            parse(contentStream, null, contentText, odsContentHandler);
            
            //2. prepare OdsMasterStyleHandler
            odsMasterStyleHandler = new OdsMasterStyleHandler(book, odfStyleHandler);
            // styles.xml is opened again for the master-style pass, which reuses the styles
            // already gathered in odfStyleHandler.
            InputStream masterStylesStream = packageReader.getStream("styles.xml");
            String masterStylesText = NumberParser.getSystemId(masterStylesStream);
            
            parse(masterStylesStream, null, masterStylesText, odsMasterStyleHandler);
	        		
			if(measureRead != null) {
				measureRead.stop();
			}
			close();
		} 
		catch(Exception e)
		{
			// Any failure, checked or not, is rethrown unchecked with the original exception as
			// its cause.
			throw new RuntimeException(e);
		}
	}
	/**
	 * @ create ODSContentHandler 
	 */
    public CVOdsContentHandler createOdsContentHandler(Workbook2 book, OdfPackageReader packageReader, DocumentSession session, OdsSettingHandler odsSettingHandler, OdfStyleHandler odfStyleHandler) {
        return new CVOdsContentHandler(book, packageReader, session, odsSettingHandler, odfStyleHandler);
    }
	

	/**
	 * Both loss lists are null, so callers must cope with a null array.
	 */
	public DisplayName[] getStaticLossList() {
		return null;
	}

	public DisplayName[] getDynamicLossList() {
		return null;
	}

	
	@Override
	public void setFileFilterContext(FileFilterContext context) {
		this.context = context;	
		
		// Binary data in the context takes precedence, and filePath is set only when there is
		// none.
		this.bytes = context.binary;
		if(bytes == null){
			filePath = context.getPath();
		}
	}

		/**
		 * Items that are already present (by equals) are skipped, so repeated reports of one
		 * feature keep a single entry.
		 */
		public void fillUnsupportedList(UnsupportedFeature item) {
			if(unsupportedList.indexOf(item) == -1) {
				unsupportedList.add(item);
			}			
		}


	/**
	 * Every item added here also goes into the general list. A repeated report changes neither
	 * list.
	 */
	public void fillCriticalUnsupportedList(UnsupportedFeature item) {
			
		if(criticalUnsupportedList.indexOf(item) == -1 ) {
			criticalUnsupportedList.add(item);
			fillUnsupportedList(item);
		}				
	}

	public List getUnsupportedList() {
		return unsupportedList;
	}

	public List getCriticalUnsupportedList() {
		return criticalUnsupportedList;
	}


	@Override
	public int getPreferredExportFilterID() {
		return 254;
	}

    /**
     * Gets a previously set RoBinary object.
     * @return previously set RoBinary object
     */
    public RoBinary getBytes() {
        return bytes;
    }



    @Override
    public List getUnSupportedList() {
        // Forwards to getUnsupportedList, so both spellings return the same live list.
        return getUnsupportedList();
    }


    public List getCriticalUnSupportedList() {
        return getCriticalUnsupportedList();
    }
}
