/*
 * Maps file names to ShowFormat values. fromFileName takes the text after the last dot, lowercases
 * it and returns the first constant whose extension equals it, or UNKNOWN. Several extensions
 * share one format, so callers that need the exact kind compare the constant itself.
 */
package com.tf.show.filter;

import java.util.HashMap;
import java.util.Map;

public enum ShowFileExtension {
    
    PPTX("pptx", ShowFormat.PPTX_FORMAT),
    POTX("potx", ShowFormat.PPTX_FORMAT),
    PPSX("ppsx", ShowFormat.PPTX_FORMAT),
    PPT ("ppt",  ShowFormat.PPT_FORMAT),
    PPS ("pps",  ShowFormat.PPT_FORMAT),
    POT ("pot",  ShowFormat.PPT_FORMAT),
    SBF ("sbf",  ShowFormat.PPT_FORMAT),
    PDF ("pdf",  ShowFormat.PDF_FORMAT),
    SVG ("svg",  ShowFormat.SVG_FORMAT),
    HTM ("htm",  ShowFormat.HTM_FORMAT),
    HTML("html", ShowFormat.HTM_FORMAT),
    ODP ("odp",  ShowFormat.ODP_FORMAT),
    
    SHOW("show", ShowFormat.PPTX_FORMAT),
    
    /**
     * The null extension never equals a string, so UNKNOWN is reached only as the fallback.
     */
    UNKNOWN(null, ShowFormat.UNKNOWN),
    
    ;
    
    private static final Map extensionMap = new HashMap(ShowFileExtension.values().length);
    static {
        extensionMap.put(PPTX.extension, PPTX);
    }
    
    private final String extension;
    public /* friend */ final ShowFormat format;
    
    private ShowFileExtension(String extension, ShowFormat format) {
        this.extension = extension;
        this.format = format;
    }
    
    public static final ShowFileExtension fromFileName(String name) {

        ShowFileExtension ret = UNKNOWN;
        // A null name gives null and a name with no dot gives "", so both end as UNKNOWN; a bare
        // "pptx" with no dot is UNKNOWN too.
        String extension = extractExtension(name);
        if (extension != null) {
            extension = extension.toLowerCase();
            if (extension != null) {
                for (ShowFileExtension item : values()) {
                    if (extension.equals(item.extension)) {
                        ret = item;
                        break;
                    }
                }
            }
        }
        
        return ret;
    }

    public static final String extractExtension(String name) {
        String extension = null;
        if (name != null) {
            final String extensionDel = ".";
            // For "deck.backup.PPTX" the last dot is found, "PPTX" is cut, and fromFileName
            // lowercases it and matches PPTX.
            int idx = name.lastIndexOf(extensionDel);
            if (idx >= 0) {
                // A trailing dot, as in "file.", yields "".
                extension = name.substring(idx + extensionDel.length());
            } else {
                extension = "";
            }
        }
        
        return extension;
    }

}
