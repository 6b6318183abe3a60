/*
 * Reads a spreadsheet XML document into the given Workbook2 through the BookFilter calls.
 * setFileFilterContext must run first to choose the source binary, either from the context or from
 * the document session. doFilter then creates a fresh CVXmlHandler and runs one SAX parse of that
 * binary with a parser borrowed from OpenXmlSplitter. The handler builds the sheets into the same
 * Workbook2 that getBook returns. getLimitation reads from that handler's builder, so it only
 * works after doFilter.
 */
package com.tf.cvcalc.filter.xml;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;

import lombok.SneakyThrows;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * CVXmlLoader is a parser for "Spreadsheet 2003 XML Format".
 */
public class CVXmlLoader implements BookFilter {
    
    //============================================
    // Members
    //============================================
    
    protected CVXmlHandler m_handler;
    
    /**
     * Set only by setFileFilterContext; doFilter refuses to run while it is null.
     */
    private RoBinary m_source;
    
    private Workbook2 m_book;

    /**
     * Supplies the binary when the context names a source but carries no binary of its own.
     */
    private DocumentSession session;
    
    
    //============================================
    // Constructor
    //============================================
    
    public CVXmlLoader(Workbook2 book, DocumentSession session) {
        m_book = book;
        this.session = session;
    }
    
    //============================================
    // Override
    //============================================
    /**
     * Creates the SAX handler for the given book.
     * @param book
     * @return m_handler
     */
    public CVXmlHandler createHandler(Workbook2 book)
    {
        // Factory that subclasses can override; doFilter calls it on every run, so each parse
        // starts with a new handler and, through it, a new builder.
        return new CVXmlHandler(book);
    }

    //============================================
    // Operation
    //============================================
    /**
     * Parses the source document and logs the elapsed time.
     */
    private void open() throws IOException, SAXException {
        long startTime = 0, endTime = 0;

        // The two timestamps serve only the elapsed-time debug message below.
        startTime = System.currentTimeMillis();
        TFLog.debug(TFLog.Category.CALC,
                ">> XML Document load start... : ");
        parseXml();
        endTime = System.currentTimeMillis();
        TFLog.debug(TFLog.Category.CALC,
                ">> XML Document load end.. ( " + (endTime - startTime) + " ms )");
    }
    
    /**
     * XML parse of the source binary with the current handler.
     * @throws IOException 
     * @throws SAXException
     */
    private void parseXml() throws IOException, SAXException {
        
        InputStream in = m_source.getInputStream();
        SAXParser parser = OpenXmlSplitter.obtainParser();
        TFLog.debug(TFLog.Category.CALC,
                ":: XML parseXML() : " + m_source + ", lenght = " + m_source.getSize());
        // The handler's callbacks fill m_book while this call runs; at the end of the document the
        // book's sheet list is replaced with the sheets just built.
        parser.parse(new InputSource(in), m_handler);
        OpenXmlSplitter
                .releaseParser(parser);
    }
    
    public final Vector getLimitation() {
        // Needs a prior doFilter, because m_handler is created there and the handler only makes
        // its builder at the first start element; before that this call fails with a
        // NullPointerException.
        return m_handler.getBookbuilder().getLimitation();
    }

    /**
     * getBook()
     * @return Book
     */
    @Override
    public Workbook2 getBook() {
        return m_book;
    }
    
    /**
     * DoFileFilter
     */
    @Override
    @SneakyThrows
    public boolean doFilter() {
        // m_source comes from setFileFilterContext, so that call must come before this one.
        if (m_source == null) {                                      
            throw new IllegalStateException("[CVXmlLoader]" +
                    " output stream has not been set." +
                    " plase call setOutputStream() first.");
        }       
        // A new handler on each call, so a second doFilter does not reuse builder state from an
        // earlier parse.
        m_handler = createHandler(m_book);
        try {            
            open();  
        } catch (SAXException e) {
            TFLog.debug(
                    TFLog.Category.CALC, e.getMessage(), e);
            // Only the message of the SAX failure is kept; @SneakyThrows lets this checked
            // IOException leave a method that declares none.
            throw new IOException(e.getMessage());
        }      
        return true;
    }

    /**
     * returns null.
     *
     * @return null.
     */
    public com.tf.spreadsheet.filter.DisplayName[] getDynamicLossList() {
        return null;
    }

    /**
     * returns the preferred export filter ID.
     * 
     * @return the preferred export filter ID
     */
    @Override
    public int getPreferredExportFilterID() {
        return 261;
    }

    /**
     * returns null.
     * 
     * @return null
     */
    public com.tf.spreadsheet.filter.DisplayName[] getStaticLossList() {
        return null;
    }

    @Override
    @SneakyThrows
    public void setFileFilterContext(FileFilterContext source) {
        // The context binary wins; when it is absent, a context without a source is rejected and
        // one with a source falls back to the session binary.
        m_source = source.binary;
        if (m_source == null) {
            if (source.source == null) {
                // not supported file..
                throw new ConversionException(2);
            } else {
                // take the binary from the document session
                m_source = session.getBinary();
            }
        }
    }

    /** 
     * getUnSupportedList
     * @return List
     */
    @Override
    public List getUnSupportedList() {
        return null;
    }

    public List getCriticalUnSupportedList() {
        return null;
    }

    /**
     * returns document binary
     * 
     * @return RoBinary binary
     */
    public RoBinary getBytes() {
        // The binary chosen by setFileFilterContext, or null if that has not run yet.
        return m_source;
    }
}
