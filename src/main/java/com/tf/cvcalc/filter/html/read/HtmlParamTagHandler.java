/*
 * Handles param with default handling and allows no child tags.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT PARAM - O EMPTY -- named property value --> 
 * <!ATTLIST PARAM
 *   id          ID             #IMPLIED  -- document-wide unique id --
 *   name        CDATA          #IMPLIED  -- property name --
 *   value       CDATA          #IMPLIED  -- property value --
 *   valuetype   (DATA|REF|OBJECT) DATA   -- How to interpret value --
 *   type        %ContentType;  #IMPLIED  -- content type for value when valuetype=ref --
 *   >
 */
public class HtmlParamTagHandler extends HtmlDefaultTagHandler {

	/**
	 * Constructor.
	 * @param context - HtmlReadContext
	 */
	public HtmlParamTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "param";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Refuses every child handler, so nothing nests inside a param; unlike link and meta, the
        // tag is not marked single here.
        return false;
    }
	    
}
