/*
 * Holds a list of range groups, one per sheet, as the value of an edit event.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.RangeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells an edit changed, as an event's value tells them: a range group for each sheet.
 */
public class RangeGroupList {

	public final List<RangeGroup> groups = new ArrayList<RangeGroup>();
}
