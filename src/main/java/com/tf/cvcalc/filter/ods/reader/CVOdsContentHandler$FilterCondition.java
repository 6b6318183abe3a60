package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.filter.ods.util.OdsReadUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CVOdsContentHandler$FilterCondition extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$FilterCondition(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    super.start(s, attributes);
    if(this.outer.autoFilter != null){
        String fieldNum = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "field-number");    	
    	if(null != fieldNum){
    		int fn = Integer.parseInt(fieldNum);
    		this.outer.autoFilter = this.outer.sheet.getAutoFilterList().get(fn);    	    
    	}
        String operator = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "operator");    	
    	
        if(null != operator && operator.equals("top values")){
            int v = 10;
            String value = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "value");    	
            if(null != value){
            	v = Integer.parseInt(value);
            }
        	this.outer.autoFilter.addTopValues(true, false, v);        	
        }else if(this.outer.autoFilterData.isCustomFilter){
        	
            if(this.outer.autoFilterData.isCustom1){
            	String operatorValue1 = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
            			"operator");
				
            	if(null != operatorValue1){
            		this.outer.autoFilterData.customOperator1 = OdsReadUtil.convertOperator(operatorValue1);
            	}
				
				String fvalue = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
						"value");
				
            	if(null != fvalue){
            		this.outer.autoFilterData.customValue1 = fvalue;
            	}
            	this.outer.autoFilterData.isCustom1 = false;
            }else{
            	String operatorValue2 = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
            			"operator");
				
            	if(null != operatorValue2){
            		this.outer.autoFilterData.customOperator2 = OdsReadUtil.convertOperator(operatorValue2);
            	}
				
				String Value = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
						"value");
				
            	if(null != Value){
            		this.outer.autoFilterData.customValue2 = Value;
            	}		
            }        	
        }else{
            byte operatorValue = -1;

			String operatorPv = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
					"operator");
			
        	if(null != operatorPv){
        		operatorValue = OdsReadUtil.convertOperator(operatorPv);
        	}
			
			String pv = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "value");
        	if(null != pv){
        		this.outer.autoFilter.addCriterion(new FilterValue(pv, pv), operatorValue);
        	}    		
        }
    }
  }

  public void end(String s) throws SAXException {
    super.end(s);    
    this.outer.autoFilter = null;
  }
}
