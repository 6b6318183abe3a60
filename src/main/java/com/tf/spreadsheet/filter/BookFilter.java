package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.Workbook2;

import java.util.List;

/**
 * Filter whose result is a Workbook2.
 */
public interface BookFilter extends Filter {

    /**
     * get the filtered book.
     */
    public Workbook2 getBook();

    /**
     * returns the supported ID so that a new wrapper file which does not need original's format
     * attributes can be savable.
     */
    public int getPreferredExportFilterID();

    /**
     * Returns unsupported list after do fitering.
     */
    public List getUnSupportedList();
}
