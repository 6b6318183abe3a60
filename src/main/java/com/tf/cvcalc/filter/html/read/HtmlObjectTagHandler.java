/*
 * Handles the object tag as an inline tag. It takes its start, end and closing behavior from
 * HtmlInlineTagHandler, and only supplies the tag name and a rule that lets any content nest
 * inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT OBJECT - - (PARAM | %flow;)* -- generic embedded object --> 
 * <!ATTLIST OBJECT
 *   %attrs;                           -- %coreattrs, %i18n, %events --
 *   declare     (declare)      #IMPLIED  -- declare but don't instantiate flag --
 *   classid     %URI;          #IMPLIED  -- identifies an implementation --
 *   codebase    %URI;          #IMPLIED  -- base URI for classid, data, archive--
 *   data        %URI;          #IMPLIED  -- reference to object's data --
 *   type        %ContentType;  #IMPLIED  -- content type for data --
 *   codetype    %ContentType;  #IMPLIED  -- content type for code --
 *   archive     CDATA          #IMPLIED  -- space-separated list of URIs --
 *   standby     %Text;         #IMPLIED  -- message to show while loading --
 *   height      %Length;       #IMPLIED  -- override height --
 *   width       %Length;       #IMPLIED  -- override width --
 *   usemap      %URI;          #IMPLIED  -- use client-side image map --
 *   name        CDATA          #IMPLIED  -- submit as part of form --
 *   tabindex    NUMBER         #IMPLIED  -- position in tabbing order --
 *   >
 */
public class HtmlObjectTagHandler extends HtmlInlineTagHandler {
	
	/**
	 * @param context HtmlReadContext
	 */
	public HtmlObjectTagHandler(HtmlReadContext context) {
		super(context);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getTagName() {
		return "object";
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isContainable(IHtmlTagHandler childTagHandler) {
		// Accepts every child handler without a check, so param and all other tags may nest under
		// object.
		return true;
	}
}
