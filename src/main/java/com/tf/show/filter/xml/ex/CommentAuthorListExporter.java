/*
 * Builds the comment-author list XML part in memory and returns it as bytes. The static
 * toCommentAuthorXml walks the document's author ids in list order and writes one cmAuthor element
 * per id under a cmAuthorLst root. Each element carries the author's color index, last index,
 * initials, name and id. The constructor only stores the export context.
 */
package com.tf.show.filter.xml.ex;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class CommentAuthorListExporter {

    ExportContext context;

    public CommentAuthorListExporter(ExportContext context) {
        this.context = context;
    }
    /**
     * Serializes the <code>ShowDoc</code> to XML.
     * @param showDoc <code>ShowDoc</code> to serialize.
     * @return XML data.
     * @throws IOException
     */
    static byte[] toCommentAuthorXml(ShowDoc showDoc) throws IOException {
        // Declared outside the try so the finally block can still reach and close the stream.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            // Create a writer.
            XmlWriter xmlWriter = XmlWriterFactory.create(baos);
            xmlWriter.beginDocument();

            // Set prefixes.
            xmlWriter.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            xmlWriter.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            xmlWriter.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

            // Write root tag.
            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmAuthorLst");

            // Write all comment author.
            List<Integer> idList = showDoc.getCommentAuthorIds();
            int size = idList.size();

            // Each author is looked up again by id, and the id attribute written is that list
            // value rather than a field read from the author object.
            for (int i = 0; i < size; i++) {
                int id = idList.get(i);
                CommentAuthor authorInfo = showDoc.getCommentAuthor(id);

                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmAuthor");
                xmlWriter.writeAttribute("clrIdx", String.valueOf(authorInfo.colorIndex));
                xmlWriter.writeAttribute("lastIdx", String.valueOf(authorInfo.lastIndex));
                xmlWriter.writeAttribute("initials", authorInfo.initials);
                xmlWriter.writeAttribute("name", authorInfo.name);
                // Attributes are written in this order: clrIdx, lastIdx, initials, name, id.
                xmlWriter.writeAttribute("id", String.valueOf(id));
                xmlWriter.endTag();
            }

            // End tag.
            xmlWriter.endTag();
            xmlWriter.endDocument();

            // The bytes are taken only after endDocument, so the closing tags are included in the
            // returned array.
            byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (IOException e) {
            // The failure is logged and then rethrown, so the caller still sees the IOException.
            TFLog.debug(Category.SHOW, e.getMessage(), e);
            throw e;
        } finally {

            if (baos != null) {
                try {
                    baos.close();
                    baos = null;
                } catch (IOException e) {
                    TFLog.debug(Category.SHOW, e.getMessage(), e);
                    throw e;
                }
            }
        }
    }
}
