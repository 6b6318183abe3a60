/*
 * Strips the six-character "_xlnm." prefix, so "_xlnm.Print_Area" gives "Print_Area". Null and
 * unprefixed names come back unchanged.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The names Excel keeps for itself are written "_xlnm.Print_Area" and so on; the book knows them
 * by the name after the prefix.
 */
class CVWorkbookImporter$DefinedName$BuiltInName {
	final CVWorkbookImporter$DefinedName definedName;

	CVWorkbookImporter$DefinedName$BuiltInName(CVWorkbookImporter$DefinedName definedName) {
		this.definedName = definedName;
	}

	String getValue(String name) {
		return name != null && name.startsWith("_xlnm.") ? name.substring(6) : name;
	}
}
