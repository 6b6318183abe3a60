package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

/**
 * 
 * A class to parse the ODS span.
 *
 */
class CVOdsContentHandler$Span extends OdfTagAction {
    
    public CVOdsContentHandler$Span(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

    private final CVOdsContentHandler handler;
    /**
     * A tmp Stringbuilder for text data
     */
    private StringBuilder tmpSb;
    /**
     * A tmp Stringbuilder for text in shape
     */
    private StringBuilder tmpSbForShapeText;
    
    /**
     * Saves the attributes for text style.
     */
    private CVOdsContentHandler$TextSpanProperty textSpanProperty;
    /**
     * Saves the style name of current span.
     */
    private String textStyleName;

    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                     
    @Override
    public void start(String runName, Attributes atts) {
        if (!(outer.isCommentText || outer.isTextBoxText)) {
            if (tmpSb == null) {
                tmpSb = new StringBuilder();
            } else {
                tmpSb.delete(0, tmpSb.length());
            }
        }
        else {
        	tmpSbForShapeText = new StringBuilder();
        	textSpanProperty = new CVOdsContentHandler$TextSpanProperty(outer);
        }
        textStyleName =  atts.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "style-name");
    }

    /**
     * {@inheritDoc}
     */                                      
    @Override
    public void characters(char[] cbuf, int start, int length) {
        if (!(outer.isCommentText || outer.isTextBoxText)) {
            tmpSb.append(cbuf, start, length);
        }
        else {
        	tmpSbForShapeText.append(cbuf, start, length);
        }
    }

    /**
     * {@inheritDoc}
     */                                       
    @Override
    public void end(String runName) {        
        final String preTag = getNearestParent(outer.tagContext);
        final boolean isCillCell = preTag != null && preTag.equals("p");

        if (isCillCell) {
            if (!(outer.isCommentText || outer.isTextBoxText)) {
                final String tmpText = tmpSb.toString();
                outer.sbForCellData.append(tmpText);
            }
            else {
            	outer.finalSbForShapeText.append(tmpSbForShapeText.toString());
            	textSpanProperty.text = tmpSbForShapeText.toString();
            	textSpanProperty.textStyleName = textStyleName;
            	outer.textSpanList.add(textSpanProperty);
            }
        }
    }

}
