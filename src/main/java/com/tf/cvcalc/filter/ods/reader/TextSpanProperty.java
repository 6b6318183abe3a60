package com.tf.cvcalc.filter.ods.reader;

/**
 * Holds the text and style name of one text:span. initialize() resets both to null for reuse.
 */
class TextSpanProperty {
    String	text;				// text of a text:span
    String  textStyleName;		// style name of a text:span
    
    /**
     * Constructor
     */
    public TextSpanProperty(CVOdsContentHandler outer){
        initialize();
    }
    
    public void initialize(){
        text 				= null;
        textStyleName 		= null;
    }

}
