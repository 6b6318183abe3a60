package com.tf.calc.filter.xml.xmldoc;

import com.tf.base.TFLog;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.IOException;
import java.io.Writer;

/**
 * << XmlDocWriter >> 
 * 
 * This class provides report generation facility to write Excel XML.
 */
public class XmlDocWriter {

    /**
     * The writer is closed by close(); the write methods themselves never flush it.
     */
    private Writer m_writer = null;

    /**
     * <fns>constructor</fns>
     * 
     * Creates an XmlDocWriter using given Writer.
     * 
     * @param writer
     *          Writer - a Writer to write XML data
     */
    public XmlDocWriter (Writer writer) {
        m_writer = writer;
    }

    /**
 	 * <fns>method</fns>
     * 
     * Flushes all buffered data.
    */
    public void flushBuffer () {
        // do nothing - no buffered data
    }

    /**
     * <fns>method</fns>
     * 
     * Closes this stream.
     * 
     * @exception IOException
     *          reports I/O error.
    */
    public void close () throws IOException {
    	// Flushes before closing so buffered output reaches the target before the writer is
    	// released.
    	m_writer.flush();
    	m_writer.close();
    }

    /**
     * <fns>method</fns>
     * 
     * Writes String as report data.
     * 
     * @param report_data
     *          String - report data
     * 
     * @exception IOException
     *          reports I/O error.
     */
    public void write (String report_data) throws IOException {
        m_writer.write(report_data);
    }

    /**
     * <fns>method</fns>
     * 
     * Writes start XML tag. I/O errors are logged.
     * 
     * @param indent
     *            String - indent string
     * @param name
     *          String - XML tag name
     * @param attrs
     *          Atribute[] - array of XML tag attributes
     * @param with_content
     *            boolean - if true, writes ">", otherwise "/>".
     * @param new_line
     *            boolean - if true, add new line.
     */
    public void writeStartElement (String indent, String name, Attribute[] attrs,
            boolean with_content, boolean new_line) {
        // I/O errors are logged rather than thrown, so a failed write leaves a partial tag and the
        // caller goes on.
        try {
            write(indent + "<" + name);

            // A null attribute array or null entries are skipped; names and values are written as
            // given, without escaping.
            for (int i=0; attrs!=null && i<attrs.length; i++) {
                Attribute attr = attrs[i];
                if (attr != null) {
                    write(" " + attr.m_name + "=\"" + attr.m_value + "\"");
                }
            }

            // With with_content set to false the tag self-closes, and a later writeEndElement for
            // it must also pass false.
            if (with_content) {
                write(">");
            } else {
                write("/>");
            }

            if (new_line) {
                write("\n");
            }

        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    /**
     * <fns>method</fns>
     * 
     * Writes end XML tag followed by a new line.
     * 
     * @param indent
     *              String - indent string
     * @param name
     *              String - XML tag name
     * @param with_content
     *              boolean - if false, nothing is written
     */
    public void writeEndElement (String indent, String name, boolean with_content) {
        // Always adds a new line after the end tag.
        writeEndElement(indent, name, with_content, true);
    }

    /**
     * <fns>method</fns>
     * 
     * Writes end XML tag.
     * 
     * @param indent
     *              String - indent string
     * @param name
     *              String - XML tag name
     * @param with_content
     *              boolean - if false, nothing is written
     * @param newLine
     *              boolean - if true, add new line.
     */
    public void writeEndElement (String indent, String name, boolean with_content, boolean newLine) {
        // Nothing is written when with_content is false, which matches a self-closed start tag.
        if (with_content) {
            try {
                write(indent + "</" + name + ">");

                if (newLine)
                    write("\n");

            } catch (IOException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

    /**
     * <fns>method</fns>
     * 
     * Writes a XML tag with text and indent. This method provides simple
     * interface to write XML tag with text inside.
     * 
     * @param indent
     *            String - indent String
     * @param name
     *            String - XML tag name
     * @param attrs
     *            Attribute[] - an array of Attribute objects
     * @param text
     *            String - text
     */
    public void writeTextElement (String indent, String name, Attribute[] attrs, String text) {
        // Always adds a new line after the end tag.
        writeTextElement(indent, name, attrs, text, true);
    }

    /**
     * <fns>method</fns>
     * 
     * Writes a XML tag with text and indent. This method provides simple
     * interface to write XML tag with text inside.
     * 
     * @param indent
     *            String - indent String
     * @param name
     *            String - XML tag name
     * @param attrs
     *            Attribute[] - an array of Attribute objects
     * @param text
     *            String - text
     * @param newLine
     *            boolean - if true, add new line after the end tag.
     */
    public void writeTextElement (String indent, String name, Attribute[] attrs, String text, boolean newLine) {
        try {
            // The start tag gets no new line, so the text and end tag stay on the same line, for
            // example an indent followed by <Zoom>75</Zoom>.
            writeStartElement(indent, name, attrs, true, false);
            // Only the element text passes through normalizeData; attribute values written by
            // writeStartElement do not.
            write(CalcXmlUtils.normalizeData(text));
            // The end tag is written with an empty indent because it follows the text on the same
            // line.
            writeEndElement("", name, true, newLine);

        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

}
