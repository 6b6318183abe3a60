package com.tf.cvcalc.filter.ods.reader;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

class CVOdsContentHandler$NamedRange$BuiltInName {

  private String key;
  private String value;
  private Collection builtIns;
  
  final CVOdsContentHandler$NamedRange outer;
  
  public CVOdsContentHandler$NamedRange$BuiltInName(CVOdsContentHandler$NamedRange range)
  {
    super();
    outer = range;
    builtIns = new LinkedHashSet();
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Print_Area", "Print_Area"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Print_Titles", "Print_Titles"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Criteria", "Criteria"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm._FilterDatabase", "_FilterDatabase"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Extract", "Extract"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Consolidate_Area", "Consolidate_Area"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Database", "Database"));
    builtIns.add(new CVOdsContentHandler$NamedRange$BuiltInName(range, "_xlnm.Sheet_Title", "Sheet_Title"));
  }

  private CVOdsContentHandler$NamedRange$BuiltInName(CVOdsContentHandler$NamedRange range, String s, String s1) {
    super();
    outer = range;
    key = s;
    value = s1;
  }

  public String getValue(String value) {
    for(Iterator iterator = builtIns.iterator(); iterator.hasNext();) {
      CVOdsContentHandler$NamedRange$BuiltInName builtIn = (CVOdsContentHandler$NamedRange$BuiltInName)iterator.next();
      if(builtIn.getKey().equals(value)) {
        value = builtIn.getValue();
        break;
      }
    }

    return value;
  }

  public String getValue() {
    return value;
  }

  public String getKey() {
    return key;
  }
}
