package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

class CVOdsContentHandler$FilterAnd extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$FilterAnd(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  this.outer.autoFilterData.isCustomFilter = true;
	  this.outer.autoFilterData.isAndJoin = true;
  }

  public void end(String s) {
	  this.outer.autoFilterData.isCustomFilter = false;
	  this.outer.autoFilterData.isAndJoin = false;
  }
}
