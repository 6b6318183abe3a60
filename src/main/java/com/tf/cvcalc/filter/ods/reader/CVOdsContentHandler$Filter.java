package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.doc.AutoFilterList;
import com.tf.cvcalc.doc.CVAutoFilter;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.ShapeContent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CVOdsContentHandler$Filter extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Filter(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  this.outer.autoFilterData = new CVOdsContentHandler$AutoFilterData(this.outer);
  }

  public void end(String s) throws SAXException {
    super.end(s);
    if(this.outer.autoFilterData.isCustomFilter)
    {    	              


    	if( this.outer.autoFilterData.customOperator2 == -1 &&    		
    			this.outer.autoFilterData.customOperator1 != -1){
    		this.outer.autoFilter.addCriterion(new FilterValue(
    				this.outer.autoFilterData.customValue1, this.outer.autoFilterData.customValue1), this.outer.autoFilterData.customOperator1);    		
    	}else if(this.outer.autoFilterData.customOperator2 != -1){
    		this.outer.autoFilter.addRangeCriterion(new FilterValue(
    				this.outer.autoFilterData.customValue1, this.outer.autoFilterData.customValue1), this.outer.autoFilterData.customOperator1, 
    				this.outer.autoFilterData.isAndJoin, new FilterValue(this.outer.autoFilterData.customValue2, this.outer.autoFilterData.customValue2), 
    				this.outer.autoFilterData.customOperator2);
    	}
    	
    }	
    this.outer.autoFilterData = null;    
    
    AutoFilterList afl = this.outer.sheet.getAutoFilterList();
    if(null != afl){
		CVAutoFilter startFilter = null;
		for(int i = 0; i < afl.size(); i++){
			CVAutoFilter af = afl.get(i);
			if(!af.isEnd()){
		        if(null == startFilter){
			        startFilter = af;
		        }				
			}else{
		        if(null != startFilter){
		            af.getContent().link((ShapeContent)startFilter);
		            startFilter = null;
			    }
			}
		}
    }    
  }
}
