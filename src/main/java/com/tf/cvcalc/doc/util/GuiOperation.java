package com.tf.cvcalc.doc.util;

/**
 * The user interface a filter is run with: the interfaces of the callbacks each kind of filter
 * makes (FilterGUI for the filter thread, CVHtmlFilterGUI for the html reader) extend it.
 */
public interface GuiOperation {
}
