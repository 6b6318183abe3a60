/*
 * Builds the plain text of one slide for the find cache: it finds the slide by id in the document,
 * then concatenates the text of each top-level shape's client textbox and of each table cell, each
 * piece followed by a space. The cache and document fields are read directly by the listener, the
 * cache manager and the searcher.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.extra.simple.TextCache;

import java.util.ArrayList;

/**
 * Collects text from the shapes and tables.
 * 
 */
public final class SlideTextCollector {
    /** text cache */
    TextCache cache;

    /** ShowDoc */
    ShowDoc doc;
    
    /**
     * the constructor
     * @param cache
     * @param doc
     */
    public SlideTextCollector(TextCache cache, ShowDoc doc) {
        this.cache = cache;
        this.doc = doc;
    }
    
    /**
     * collect the all text from a slide.
     * 
     * @param slideNo
     * @return text of a slide
     */
    final StringBuffer collectSlideText(int slideNo) {
        StringBuffer text = new StringBuffer();
        
        // Slides are matched by id, not by position; if no slide has the id, the buffer comes back
        // empty.
        for (Slide slide : (ArrayList<Slide>) doc.getSlides()) {
            if (slide.getSlideId() != slideNo) {
                /* find a slide having this index */
                continue;
            }
            
            ShapeList sObj = slide.getShapeList();
            // loop for collect text from sub shapes in slide.
            for (int i = 0; i < sObj.getShapeCount(); i++) {
                IShape shape = sObj.getShape(i);
                if (shape instanceof ShowTableShape) {
                    // table
                    appendTableText(text, (ShowTableShape)shape);
                    
                } else {
                    // other shapes
                    ShowClientTextbox textbox = (ShowClientTextbox)shape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
                    if (textbox != null) {
                        DefaultStyledDocument document = textbox.textDoc;
                        // Null or zero-length documents add nothing, not even the separating
                        // space.
                        if (document != null && document.getLength() != 0) {
                            appendDocumentText(text, document);
                        }
                    }
                }
            }
            // The scan stops at the first slide with the id, so later slides are never read.
            break;
        }
        
        return text;
    }
    
    private void appendTableText(StringBuffer text, ShowTableShape table) {
        // table
        TableElementList rows = table.getTableRowList();
        // Rows are read in list order and each row's cells in order, so table text comes out row
        // by row.
        for (Object o : rows) {
            TableRow row = (TableRow)o;
            TableElementList cells = row.getTableCellList();
            for (Object o1 : cells) {
                TableCell cell = (TableCell)o1;
                DefaultStyledDocument dox = cell.getTextBody().doc;
                if (dox == null || dox.getLength() == 0) {
                    continue;
                }
                appendDocumentText(text, dox);
            }
        }
    }
    
    private static void appendDocumentText(StringBuffer buff, DefaultStyledDocument doc) {
        try {
            // Example: cells "a" and "b" give "a b "; on a BadLocationException the trace is
            // printed and that document adds nothing.
            buff.append(doc.getText(0, doc.getLength()));
            buff.append(' ');
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
