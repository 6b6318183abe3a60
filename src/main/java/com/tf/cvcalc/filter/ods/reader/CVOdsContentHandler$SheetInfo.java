package com.tf.cvcalc.filter.ods.reader;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.List;

public class CVOdsContentHandler$SheetInfo {
  
  protected SpreadsheetSheet sheet;
  protected CVOdsContentHandler$Cell cellInfo;
  protected CVOdsContentHandler$RowInfo rowInfo;
  private List commentDataList;

  CVOdsContentHandler$SheetInfo() {
	this.rowInfo = new CVOdsContentHandler$RowInfo();
  }
	
  final void setSheet(SpreadsheetSheet spread) {
	    sheet = spread;
	  }
}
