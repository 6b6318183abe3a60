/*
 * Records a frameset's sheet URLs and names in the order they are added, plus which sheet is
 * active. URLs and names sit in separate lists, so index i pairs them only if both were added in
 * the same order.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.LinkedList;
import java.util.List;

public class HtmlFrameSetInfo {

    private List sheetUrls = new LinkedList();
    private List sheetNames = new LinkedList();
    /**
     * Starts at 0 and changes only when setActiveSheet finds its URL.
     */
    private int activeSheetIndex;

    HtmlFrameSetInfo() {
    }

    void addSheetUrl(String url) {
        sheetUrls.add(url);
    }

    void addSheetName(String name) {
        sheetNames.add(name);
    }

    /**
     * Indicates which sheet is current by setting the sheet's url.
     */
    void setActiveSheet(String url) {
        // indexOf uses equals, so with duplicate URLs the first one wins; an unknown URL leaves
        // the index unchanged.
        int index = sheetUrls.indexOf(url);
        if (index >= 0) {
            activeSheetIndex = index;
        }
    }

    public List getSheetNames() {
        return sheetNames;
    }

    public List getSheetUrls() {
        return sheetUrls;
    }

    /**
     * Returns current frame index.
     */
    public int getActiveSheetIndex() {
        return activeSheetIndex;
    }

    /**
     * Returns total count of frames.
     */
    public int size() {
        return sheetUrls.size();
    }

    public String getSheetUrl(int index) {
        // An index at or past the end returns null rather than throwing.
        return (index < sheetUrls.size()) ? (String)sheetUrls.get(index) : null;
    }

    public String getSheetName(int index) {
        return (index < sheetNames.size()) ? (String)sheetNames.get(index) : null;
    }
}
