package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

class CVOdsContentHandler$S extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$S(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    int c = 1;
    String temp = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "c");
    if(temp != null)
    {
      c = Integer.parseInt(temp);
    }
    for(int i = 0; i < c; i++)
    {
    	if(this.outer.sbForShapeText != null)
    		this.outer.sbForShapeText.append(' ');
    	else
    		this.outer.sbForCellData.append(' ');
    }

  }

}
