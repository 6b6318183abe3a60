/*
 * Holds the parsed pieces of an enhanced geometry as plain public fields; parsePathData turns one
 * path string into OdfPathDataSplitter objects appended to paths, so calling it twice adds to the
 * earlier sub-paths.
 */
package com.tf.common.odfxml.drawing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of a draw:enhanced-geometry: its view box and text area as the
 * digits written (each field starts empty and the reader appends to it) and its
 * path data split into sub-paths, one {@link OdfPathDataSplitter} for each
 * sub-path that "N" ends.
 */
public final class EnhancedPathGeometry {
    public String viewBoxX = "";
    public String viewBoxY = "";
    public String viewBoxWidth = "";
    public String viewBoxHeight = "";

    public String textLeft = "";
    public String textTop = "";
    public String textRight = "";
    public String textBottom = "";

    /** The sub-paths, each an OdfPathDataSplitter. */
    public List paths = new ArrayList();

    /**
     * Splits draw:enhanced-path data at each "N" (end of a sub-path) and splits each sub-path into
     * its segments; a last sub-path without "N" is ended as if it had one.
     */
    public final void parsePathData(String pathData) {
        int start = 0;
        for (int i = 0; i < pathData.length(); i++) {
            // Every 'N' character ends a sub-path that includes it: "M 0 0 L 9 9 N M 5 5 Z" yields
            // "M 0 0 L 9 9 N" and then " M 5 5 Z N".
            if (pathData.charAt(i) == 'N') {
                addPath(pathData.substring(start, i + 1));
                start = i + 1;
            }
        }
        // Whitespace alone after the last N adds no sub-path, and an empty string yields none.
        if (pathData.substring(start).trim().length() > 0) {
            addPath(pathData.substring(start) + " N");
        }
    }

    private void addPath(String subPath) {
        OdfPathDataSplitter splitter = new OdfPathDataSplitter();
        splitter.splitPathData(subPath);
        paths.add(splitter);
    }
}
