package com.tf.cvcalc.filter.ods.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.formula.FormulaException;

import org.xml.sax.Attributes;

class CVOdsContentHandler$NamedRange extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;
  public CVOdsContentHandler$NamedRange(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    nameStr = null;
    sheetIndex = 0;
    isGlobal = true;
    isHidden = false;
    formula = null;
    builtIn = new CVOdsContentHandler$NamedRange$BuiltInName(this);
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  this.nameStr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name");			
	  
	  this.nameStr = this.getBuiltInName(this.nameStr);	

	  if (this.strFormula == null) {
		  this.strFormula = new StringBuilder("=");
		} else {
		    this.strFormula.delete(1, this.strFormula.length());
		}
	
	  String addr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "cell-range-address");

      String refersTo = this.convertCellRangeAddress(addr);
      this.strFormula.append(refersTo);	  
  }

  public void end(String s) {
    if(strFormula.length() > 0)
    {
      try
      {
        String temp = strFormula.toString();
        String converted = outer.openFormulaParser.parseName(temp);
        formula = outer.getFormulaGenerator().compile(converted, sheetIndex, true);
      }
      catch(FormulaException e1)
      {
        TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
      }
    }
    DefinedName var_name = outer.book.getNameManager().find(nameStr);
    if(var_name == null)
    {
      var_name = outer.createName(nameStr, formula, sheetIndex, isGlobal, isHidden);
      outer.book.getNameManager().add(var_name);
    } else
    {
      var_name.setRawData(formula);
      var_name.setExternIndex(sheetIndex);
      var_name.global = isGlobal;
      var_name.setHidden(isHidden);
    }
    nameStr = null;
    sheetIndex = 0;
    isGlobal = true;
    isHidden = false;
  }
  
  

  private String convertCellRangeAddress(String s) {
		if (s.contains("$")) {
			int index = s.indexOf("$");
			if (index == 0) {
				s = s.replaceFirst("\\$", "");
			}
		}
    
    if(s.contains("."))
    {
      s = s.replaceFirst("\\.", "!");
    }
    if(s.contains("."))
    {
      s = s.replaceFirst("\\.", "");
    }
    return s;
  }

  private String getBuiltInName(String s) {
    return builtIn.getValue(s);
  }

  String nameStr;
  int sheetIndex;
  boolean isGlobal;
  boolean isHidden;
  byte formula[];
  CVOdsContentHandler$NamedRange$BuiltInName builtIn;
  StringBuilder strFormula;
}
