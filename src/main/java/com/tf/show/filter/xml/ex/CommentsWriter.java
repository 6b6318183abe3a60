/*
 * Serializes a slide's comment list in memory into a comments XML document and returns its bytes.
 * Each comment becomes a cm element with its index, ISO 8601 date and author id, a pos child
 * holding the anchor converted by UnitConverter, and a text child. The static serializeComments
 * does all the work and needs no instance.
 */
package com.tf.show.filter.xml.ex;

import java.awt.Point;
import com.tf.base.TFLog;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.show.util.DateFormatUtil;
import com.tf.show.util.UnitConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

final public class CommentsWriter {

    ExportContext part;
    int counter;

    public CommentsWriter(ExportContext part) {
        this.part = part;
        counter = 1;
    }

    /**
     * An empty comment list still produces a document with an empty cmLst root. IOExceptions are
     * logged and then rethrown to the caller.
     */
    static byte[] serializeComments(Slide slide)
            throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            XmlWriter out = XmlWriterFactory.create(bos);

            out.beginDocument();
            // The prefixes are registered before the first tag, so that elements in these
            // namespaces come out with the p, r and a prefixes.
            out.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            out.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            out.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

            out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmLst");
            List commentList = slide.commentList;
            // Comments are written in list order, not sorted by commentIndex.
            for (int i = 0, end = commentList.size(); i < end; i++) {
                ShowComment comment = (ShowComment) commentList.get(i);

                // write comment element
                out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cm");
                out.writeAttribute("idx", String.valueOf(comment.commentIndex));
                out.writeAttribute("dt", DateFormatUtil.formatIso8601(comment.date));
                out.writeAttribute("authorId", String.valueOf(comment.authorId));

                Point anchor = comment.anchor;
                // The anchor is converted to master units before writing, so comment.anchor must
                // be non-null.
                int x = UnitConverter.toMasterUnits(anchor.x);
                int y = UnitConverter.toMasterUnits(anchor.y);

                out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "pos");
                out.writeAttribute("x", String.valueOf(x));
                out.writeAttribute("y", String.valueOf(y));
                out.endTag();

                out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "text");
                // The text is whatever the comment object's toString returns.
                out.text(comment.comment.toString());
                out.endTag();
                // The first endTag closes text and the second closes cm, so they must stay in this
                // order.
                out.endTag();
            }

            out.endTag();
            out.endDocument();
            // The bytes are taken before the finally block closes the stream. Closing a
            // ByteArrayOutputStream does not discard its contents.
            return bos.toByteArray();
        } catch (IOException e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
            throw e;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                    throw e;
                }
            }
        }
    }
}
