package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class CVOdsContentHandler$P extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public CVOdsContentHandler$P(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) 
  {
	  String parentTag = this.getNearestParent(this.outer.tagContext);
	    
	  this.outer.isCommentText = (parentTag != null && parentTag.equals("annotation"));
		
      if (outer.isCommentText || outer.isTextBoxText)
      {
          this.outer.pCountForShapeText++;
    	  this.outer.sbForShapeText = new StringBuilder();
    	  this.outer.textSpanList = new ArrayList<CVOdsContentHandler$TextSpanProperty>();
      }
      else
      {
    	  this.outer.pCount++;
    	  if (this.outer.sbForCellData == null)
    	  {
    		  this.outer.sbForCellData = new StringBuilder();
    	  }
		  else
		  {
			  this.outer.sbForCellData.delete(0, this.outer.sbForCellData.length());
		  	
		  }    	  
      }
	  this.outer.textStyleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "style-name");	 
  }

  public void characters(char ac[], int i, int j) 
  {	  
	  if(outer.isCommentText || outer.isTextBoxText)
	  {
		  outer.sbForShapeText.append(ac, i, j);
	  }
	  else
	  {
		  this.outer.sbForCellData.append(ac, i, j);
	  }
  }

  public void end(String s) {
	    
	  String parentTag = this.getNearestParent(this.outer.tagContext);	  
	  boolean isCell = parentTag != null && parentTag.equals("table-cell");
	  if(isCell)
	  {    	
	    	if(this.outer.pCount > 1)
	    		this.outer.finalSbForCellData.append("\n");	    		
  		this.outer.finalSbForCellData.append(this.outer.sbForCellData.toString());
		this.outer.cellStringData = this.outer.finalSbForCellData.toString();
		if(this.outer.cellStringData != null)
		{
			if(this.outer.cellInfo.formula != null && this.outer.cellInfo.formula.contains("HYPERLINK"))
			{
				this.outer.isHyperlink = true;
			}			
			this.outer.setCellStringInfo(this.outer.isHyperlink, this.outer.cellStringData);
		}					
	  }
	  this.outer.isHyperlink = false;				
	  if(this.outer.isCommentText)
	  {
		  if(this.outer.sbForShapeText.length() == 0)
		  {
			  CVOdsContentHandler$TextSpanProperty tsp;
			  for(int i=0;i<this.outer.textSpanList.size();i++)
			  {
				  tsp = (CVOdsContentHandler$TextSpanProperty) this.outer.textSpanList.get(i);
				  this.postProcessComment(tsp.textStyleName, tsp.text);
			  }	
			  this.outer.m_strText.append("\n");
		  }
		  else
		  {
			  this.postProcessComment(this.outer.textStyleName, this.outer.sbForShapeText.toString());		  
			  this.outer.m_strText.append("\n");
		  }
	  }
	  if(this.outer.isTextBoxText)
      {
    	  this.outer.postProcessTextBox();
		  if(this.outer.sbForShapeText != null && this.outer.finalSbForShapeText != null)
		  {
			  if(this.outer.pCountForShapeText > 0)
				  this.outer.finalSbForShapeText.append("\n");			  
		      this.outer.finalSbForShapeText.append(this.outer.sbForShapeText.toString());
		  }
      }	  
	  clearTempTextData();
  }    
  
  private void clearTempTextData()
  {
	   this.outer.sbForCellData = null;
	   this.outer.sbForShapeText = null;	 	  
  }
  
  private void postProcessComment(String textStyleName, String textString)
  {
		    CellFont cf = outer.odsStylePostProcessor.convertTextPropertiesForComments(textStyleName);
		    FontTable ft = this.outer.sheet.getBook().fontTable;
		    if(cf == null)
		    {
                outer.m_strText.append(textString);
                outer.m_ayRuns[outer.strunCount] = new ShortPair((short)0, (short)0);
                outer.strunCount++;		    	
		    }
		    else
		    {		    	
		    	int idx = ft.indexOf(cf);
		    	if(idx == -1)
		    	{
			    	idx = ft.addFont((CellFont)cf.clone());	
		    	}
		    	short s = (short)this.outer.m_strText.length();
				
	            this.outer.m_strText.append(textString);
				
	            // grow the run array when it is full
	            if(this.outer.m_ayRuns.length <= this.outer.strunCount)
	            {
	              ShortPair as1[] = new ShortPair[this.outer.m_ayRuns.length + 10];
	              System.arraycopy(this.outer.m_ayRuns, 0, as1, 0, this.outer.m_ayRuns.length);
	              this.outer.m_ayRuns = as1;
	            }	            	            
	            
	            this.outer.m_ayRuns[this.outer.strunCount] = new ShortPair(s, (short)idx);
	            this.outer.strunCount++;				
		    }				
  }    
}
