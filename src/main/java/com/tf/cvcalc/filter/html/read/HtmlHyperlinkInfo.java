package com.tf.cvcalc.filter.html.read;

/**
 * Holds a hyperlink and the cell it belongs to.
 */
public class HtmlHyperlinkInfo {

    int row;
    int col;

    String hyperlink;

    /**
     * Constructor.
     */
    public HtmlHyperlinkInfo() {

    }

    /**
     * Resets to row 0, column 0 and no link, so the object can be reused.
     */
    void clear() {
        row = 0;
        col = 0;

        hyperlink = null;
    }
}
