package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

class CVOdsContentHandler$FilterOr extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$FilterOr(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  this.outer.autoFilterData.isCustomFilter = true;	  
  }

  public void end(String s) {
	  this.outer.autoFilterData.isCustomFilter = false;
  }
}
