/*
 * Writes a shape's txBody element, building every child tag by hand instead of delegating by type.
 * The children come out in the order bodyPr, then lstStyle, then one p per paragraph. Each
 * paragraph holds its pPr, its regular runs and its endParaRPr. The constructor's prefix qualifies
 * only txBody itself; every child uses DRAWINGML_PREFIX, and only fills are handed to another
 * exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Iterator;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;

/**
 * Writes a shape's text (txBody): its body properties, list style and paragraphs with their
 * runs.
 */
public class DrawingMLTextBodyExporter extends DrawingMLTagExporter {

    /**
     * The name is fixed as txBody, so the model object only needs to be a text body; a null body
     * still writes nothing, through the base export.
     */
    public DrawingMLTextBodyExporter(DrawingMLCTTextBody object, String prefix) {
        super("txBody", object, prefix);
    }

    /**
     * txBody itself never carries attributes; overriding also keeps the base method's type lookup
     * out of the way.
     */
    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTTextBody body = (DrawingMLCTTextBody) getObject();
        // Keeps the bodyPr, lstStyle, p order; a missing bodyPr is simply left out.
        exportBodyProperties(writer, body.bodyPr);
        if (body.lstStyle != null) {
            // The list style's contents are not exported, so any list style comes out as an empty
            // element.
            write(writer, "<" + DRAWINGML_PREFIX + ":lstStyle/>");
        }
        Iterator paragraphs = body.getParagraphs();
        while (paragraphs.hasNext()) {
            exportParagraph(writer, (DrawingMLCTTextParagraph) paragraphs.next());
        }
    }

    private void exportBodyProperties(Writer writer, DrawingMLCTTextBodyProperties properties) {
        if (properties == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":bodyPr");
        // exportAttribute skips null values, so only the properties that are set appear, in this
        // fixed order.
        exportAttribute(writer, "rot", properties.rot);
        exportAttribute(writer, "vert", properties.vert);
        exportAttribute(writer, "wrap", properties.wrap);
        exportAttribute(writer, "lIns", properties.lIns);
        exportAttribute(writer, "tIns", properties.tIns);
        exportAttribute(writer, "rIns", properties.rIns);
        exportAttribute(writer, "bIns", properties.bIns);
        exportAttribute(writer, "rtlCol", properties.rtlCol);
        exportAttribute(writer, "anchor", properties.anchor);
        exportAttribute(writer, "anchorCtr", properties.anchorCtr);
        exportAttribute(writer, "upright", properties.upright);
        // Only a spAutoFit autofit gets a child element. No autofit, or any other autofit object,
        // gives a self-closing bodyPr.
        if (properties._EG_TextAutofit != null && properties._EG_TextAutofit.object instanceof DrawingMLCTTextShapeAutofit) {
            write(writer, "><" + DRAWINGML_PREFIX + ":spAutoFit/></" + DRAWINGML_PREFIX + ":bodyPr>");
        } else {
            write(writer, "/>");
        }
    }

    /**
     * Every paragraph is written, even one with no pPr, runs or end properties, which gives
     * <a:p></a:p>.
     */
    private void exportParagraph(Writer writer, DrawingMLCTTextParagraph paragraph) {
        write(writer, "<" + DRAWINGML_PREFIX + ":p>");
        DrawingMLCTTextParagraphProperties properties = paragraph.pPr;
        if (properties != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":pPr");
            exportAttribute(writer, "algn", properties.algn);
            exportAttribute(writer, "rtl", properties.rtl);
            // pPr closes itself unless it has default run properties, which go inside as defRPr.
            if (properties.defRPr == null) {
                write(writer, "/>");
            } else {
                write(writer, ">");
                exportCharacterProperties(writer, "defRPr", properties.defRPr);
                write(writer, "</" + DRAWINGML_PREFIX + ":pPr>");
            }
        }
        Iterator runs = paragraph.getEGTextRuns();
        while (runs.hasNext()) {
            Object run = ((DrawingMLEGTextRun) runs.next()).object;
            // Only regular text runs are written; any other object in the run list is skipped
            // without output.
            if (run instanceof DrawingMLCTRegularTextRun) {
                DrawingMLCTRegularTextRun regular = (DrawingMLCTRegularTextRun) run;
                write(writer, "<" + DRAWINGML_PREFIX + ":r>");
                exportCharacterProperties(writer, "rPr", regular.rPr);
                // A null run text is written as an empty <a:t></a:t>; other text is escaped, so
                // "a<b" becomes "a&lt;b".
                write(writer, "<" + DRAWINGML_PREFIX + ":t>" + escape(regular.t == null ? "" : regular.t) + "</" + DRAWINGML_PREFIX + ":t>");
                write(writer, "</" + DRAWINGML_PREFIX + ":r>");
            }
        }
        // The end-of-paragraph properties come after all runs, just before the paragraph closes.
        exportCharacterProperties(writer, "endParaRPr", paragraph.endParaRPr);
        write(writer, "</" + DRAWINGML_PREFIX + ":p>");
    }

    /**
     * Shared by rPr, defRPr and endParaRPr. The element always gets separate start and end tags,
     * even with no children, such as <a:rPr lang="en-US"></a:rPr>. Children are the fill first,
     * then the latin, ea and cs fonts.
     */
    private void exportCharacterProperties(Writer writer, String name, DrawingMLCTTextCharacterProperties properties) {
        if (properties == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name);
        exportAttribute(writer, "lang", properties.lang);
        exportAttribute(writer, "altLang", properties.altLang);
        exportAttribute(writer, "sz", properties.sz);
        exportAttribute(writer, "b", properties.b);
        exportAttribute(writer, "i", properties.i);
        exportAttribute(writer, "u", properties.u);
        exportAttribute(writer, "strike", properties.strike);
        write(writer, ">");
        new DrawingMLEGFillPropertiesTagExporter(properties._EG_FillProperties, DRAWINGML_PREFIX).export(writer);
        exportFont(writer, "latin", properties.latin);
        exportFont(writer, "ea", properties.ea);
        exportFont(writer, "cs", properties.cs);
        write(writer, "</" + DRAWINGML_PREFIX + ":" + name + ">");
    }

    /**
     * Writes a self-closing font element; a null font writes nothing.
     */
    private void exportFont(Writer writer, String name, DrawingMLCTTextFont font) {
        if (font == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name);
        exportAttribute(writer, "typeface", font.typeface);
        exportAttribute(writer, "pitchFamily", font.pitchFamily);
        exportAttribute(writer, "charset", font.charset);
        write(writer, "/>");
    }
}
