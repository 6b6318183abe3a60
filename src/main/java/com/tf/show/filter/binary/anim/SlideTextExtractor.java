/*
 * Builds one searchable text element per slide for a SimpleShowDocument. For each slide index it
 * takes the text containers from the document's slide list and the slide's own drawing container,
 * then writes their text into a StringWriter with markup characters and control characters
 * replaced by spaces. The result is added under the slide's id, with a note formatted from the
 * slide info atom when present. The persist directory is released when extraction ends, and any
 * exception stops the slides that remain.
 */
package com.tf.show.filter.binary.anim;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.extra.simple.SimpleShowDocument;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideListWithText;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public final class SlideTextExtractor {
    
    
    static void extractSlideTexts(PersistDirectory presentation, SimpleShowDocument iIndexController) {
        try {
            // getDocument parses the Document record on the first call; the second call here
            // returns the cached record.
            int slideCount = presentation.getDocument().getSlideCount();
            SlideListWithText slideListWithText = presentation.getDocument().m_slideList;

            for(int i = 0; i < slideCount; i++) {
            	ArrayList list = slideListWithText.getSlide(i);
            	// Type 1006 limits the lookup to slide entries. The returned container carries the
            	// slide id in _nId.
            	MContainer slideContainer = presentation.getSlideContainer(slideListWithText.getSlidePersistAtom(i), 1006);

        	    // write slide text of the slide list to iWriter
        	    StringWriter iWriter = new StringWriter();
        	    writeShapeTexts(iWriter, list);
        	    // write slide text to iWriter
        	    MContainer ppdContainer = (MContainer) slideContainer.findChild(1036);
        	    if (ppdContainer != null) {
        	        ppdContainer = (MContainer) ppdContainer.findChild(61442);
        	        if(ppdContainer != null)
        	            ppdContainer = (MContainer) ppdContainer.findChild(61443);
        	    }

        	    writeTexts(iWriter, ppdContainer);

        	    // Only a PContainer yields an element, because its id comes from _nId.
        	    if (slideContainer instanceof PContainer) {
        	    	TextElement element = new TextElement(((PContainer) slideContainer)._nId);
        	        String text = iWriter.toString();
                    element.text = new StringBuffer(text);
        	        iIndexController.addElement(element);

        	        // Atom 1017 is optional; without it the element has no note.
        	        SSlideInfoAtom atom = (SSlideInfoAtom) slideContainer.findChild(1017);
        	        if(atom != null)
        	            element.setNote(SlideInfoFormatter.format(atom._method, atom._method));
        	    }
            }
        }
        catch (Exception e) { 
        	e.printStackTrace();
        }finally {
    		// Runs on both success and failure, so the directory's binaries are disposed and it
    		// cannot serve further reads.
    		presentation.release();
        }
        
        return;
    }

    private static void writeShapeTexts(Writer writer, ArrayList list) {
        for(int i = 0; i < list.size(); i++)
            writeText(writer, (MContainer)list.get(i));

    }

    /**
     * Recurses through nested 61443 containers. Each 61444 child contributes the text of its 61453
     * child, and other record types are skipped.
     */
    private static void writeTexts(Writer writer, MContainer container) {
        if(container != null) {
            MRecord records[] = container.getChildren();
            for(int i = 0; i < container.getChildCount(); i++) {
                if(records[i].getType() == 61444) {
                	MContainer child = (MContainer)((MContainer)records[i]).findChild(61453);
                    if(child != null)
                        writeText(writer, child);
                } else {
                    if(records[i].getType() == 61443)
                        writeTexts(writer, (MContainer)records[i]);
                }
            }

        }
    }

    /**
     * Each rejected character is replaced by exactly one space, and a space is appended after each
     * non-empty text. Example: "A<b\r" is written as "A b  " plus one more space. Writer errors
     * are printed and stop only this text.
     */
    private static void writeText(Writer writer, MContainer container) {
        String text = ShadowRenderer.getText(container);
        if(text != null && text.length() != 0)
            try {
                char chars[] = text.toCharArray();
                for(int i = 0; i < text.length(); i++)
                    if(chars[i] != '\r' && chars[i] >= ' ' && chars[i] != '<' && chars[i] != '>' && chars[i] != '&' && chars[i] != '"' && chars[i] != '\uFFFE')
                        writer.write(chars[i]);
                    else
                        writer.write(" ");
                writer.write(" ");
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
    }
}
