package com.tf.cvcalc.filter.ods.reader;

import java.util.LinkedList;
import java.util.List;

public class CVOdsContentHandler$RowInfo {

	
  protected CVOdsContentHandler$RowInfo() {
  }
  
  public int index;
  public boolean unsync;
  public short rowHeight;
  public boolean hidden;
  public byte outlineLevel;
  public boolean collapsed;
  public boolean formatted;
  public short cellFormatIndex;
  public int colFirst;
  public int colLast;
  
  
  List cellList;
  
  public void init() {
	  this.unsync = false;
	  this.rowHeight = -1;
	  this.hidden = false;
	  this.outlineLevel = -1;
	  this.collapsed = false;
	  this.formatted = false;
	  this.cellFormatIndex = -1;
	  this.colFirst = 0;
	  this.colLast = -1;	
	  this.cellList = new LinkedList();

  }
}
