/*
 * Imports one embedded chart object from an ODF package. It parses the object's styles.xml into a
 * shared style handler and then its content.xml into a content handler, which builds the chart and
 * sheet data. The content handler gets this instance as its callback, so during parsing it can
 * load pictures and reach the package reader through the interface methods. Setters for the chart
 * document and chart size pass straight through to the content handler. After a successful import
 * the reader reference is dropped, so later picture lookups return null.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.common.util.NumberParser;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OdcHandler implements IOdcHandler {
	
	private OdfPackageReader packageReader;
	/**
	 * Object folder inside the package, ending in a slash; every part and picture name is appended
	 * to it.
	 */
	private String path;
	
	private OdfStyleHandler styleHandler;
	private OdcContentHandler contentHandler;
	private DocumentSession session;
	
	public OdcHandler(Workbook2 book, SpreadsheetSheet sheet, OdfPackageReader packageReader, String path, DocumentSession session) {
        this.packageReader = packageReader;
        this.session = session;
        // Drops everything up to and including the first slash and appends one, e.g. "./Object 1"
        // becomes "Object 1/"; with no slash indexOf gives -1, so the substring starts at 0 and
        // the whole path is kept.
        this.path = path.substring(path.indexOf("/") + 1, path.length()) + "/";
        styleHandler = new OdfStyleHandler();
        contentHandler = new OdcContentHandler(book, sheet, styleHandler, this);
    }
	
	public void doImport() {
		InputStream in = null;
		String targetPath = null;
		try {
			// Styles go into the shared style handler before content.xml is parsed, because the
			// content handler was built with that same style handler.
			targetPath = path + "styles.xml";
			in = packageReader.getStream(targetPath);
			parse(in, null, NumberParser.getSystemId(in), styleHandler);
			
			targetPath = path + "content.xml";
			in = packageReader.getStream(targetPath);
			parse(in, null, NumberParser.getSystemId(in), contentHandler);
			// Reached only if both parses succeed; any exception skips it and leaves the reader
			// reference set.
			close();
		
		} catch (Exception e) {
		    // import failures are ignored
		}
	}

	/**
	 * Wraps the stream in a buffer and parses it with a parser borrowed from OpenXmlSplitter. I/O
	 * errors are logged at debug level, while SAX errors reach the caller.
	 */
	public void parse(InputStream in, URI base, String systemId, DefaultHandler hndl) throws SAXException {
        try {
            BufferedInputStream f = new BufferedInputStream(in);
            SAXParser parser = OpenXmlSplitter.obtainParser();
            parser.parse(f, hndl);
            OpenXmlSplitter.releaseParser(parser);
            f.close();
        } catch (IOException e) {
            TFLog.debug(Category.CALC, e.getMessage(), e);
        }
    }
	
	public void setChartDoc(ChartDocument chartDoc) {
	    contentHandler.setChartDoc(chartDoc);
	}
	
	public void setChartWidth(int chartWidth) {
	    contentHandler.setChartWidth(chartWidth);
    }
	
	public void setChartHeight(int chartHeight) {
	    contentHandler.setChartHeight(chartHeight);
    }
	
	public void close() {
		packageReader = null;
	}

	/**
	 * Loads the named entry under the object folder from package storage and wraps it with its
	 * detected image format; any load failure, including one after close, prints the trace and
	 * yields null.
	 */
	@Override
	public TFPicture getPictureBoard(String pictureNumber){
		TFPicture picture = null;
		RoBinary imageBin;
		
		try {
			imageBin = packageReader.storage.loadBinary(path+pictureNumber, session);
		} catch (Exception e) {
			e.printStackTrace();
			imageBin = null;
		}
		if ( imageBin != null ) {
			int format = ImageFormatDetector.detectType(imageBin);
			picture = new TFPicture(imageBin, format);
		}
		
		return picture;
	}

	@Override
	public OdfPackageReader getpackageReader() {
		return packageReader;
	}
}
