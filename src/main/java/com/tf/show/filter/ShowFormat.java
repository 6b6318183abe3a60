/*
 * Describes each presentation format by the class names of its reader, writer and partial writer,
 * which the factories load by reflection; a null name means the format lacks that class.
 * PPTX_FORMAT and PPT_FORMAT are chosen once in the static initializer between partial and full
 * classes, and other code compares formats by identity. getFormatCode derives a numeric filter
 * code from a file name, getFormatCodeFor from detected content refined by the name, and
 * detectFormat maps the detector's code to a format.
 */
package com.tf.show.filter;

import com.tf.common.util.FormatDetector;
import com.tf.common.util.PlatformUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

public final class ShowFormat {
    
    /**
     * Returned by detectFormat when no code matches; ShowReaderFactory rejects it with an
     * exception.
     */
    public static final ShowFormat UNKNOWN = new ShowFormat(null, null);
    
    /**
     * Not final, because the static block below picks the instance; static fields initialize in
     * textual order, so it is null until that block runs.
     */
    public static ShowFormat PPTX_FORMAT;
    
    public static ShowFormat PPT_FORMAT;
    
    /** PDF_FORMAT is export only format */
    public static final ShowFormat PDF_FORMAT = new ShowFormat(null, "com.tf.show.editor.filter.PDFWriter");
    
    public static final ShowFormat SVG_FORMAT = new ShowFormat(null, "com.tf.show.editor.filter.SVGWriter");
    
    /**
     * Both names are null, so the writer factory finds no class for the HTML code.
     */
    public static final ShowFormat HTM_FORMAT = new ShowFormat(null, null);

    /** ODP_FORMAT is import only format */
    public static final ShowFormat ODP_FORMAT = new ShowFormat("com.tf.show.filter.odp.OdpReader", null);
    
    /**
     * Package-private so the reader and writer factories in this package can read it.
     */
    final String readerClassName;
    
    final String writerClassName;
    
    /**
     * Only the PPTX formats set this; it stays null for all others.
     */
    String partialWriterClassName;
    
    static {
        // Partial loading is turned on by the platform or by a system property.
        String s = System.getProperty("tfo.show.partial.loading");
        // Boolean.parseBoolean accepts "true" in any case; any other value or a missing property
        // leaves the choice to the platform.
        boolean partial = PlatformUtil.usePartialLoading() || (s != null && Boolean.parseBoolean(s));
        if (partial) {
            // In partial mode the PPTX writer is the partial class, while the third name is the
            // full PptXWriter in both modes.
            PPTX_FORMAT = new ShowFormat("com.tf.show.filter.xml.PartialPptxReader", "com.tf.show.filter.xml.PartialPptxWriter", 
                    "com.tf.show.filter.xml.PptXWriter");
            PPT_FORMAT  = new ShowFormat("com.tf.show.filter.binary.partial.PartialPptReader", "com.tf.show.filter.binary.partial.PartialPptWriter");
        } else {
            PPTX_FORMAT = new ShowFormat("com.tf.show.filter.xml.PptxReader", "com.tf.show.filter.xml.PptXWriter", 
                    "com.tf.show.filter.xml.PptXWriter");
            PPT_FORMAT  = new ShowFormat("com.tf.show.filter.binary.PptReader", "com.tf.show.filter.binary.PptWriter");
        }
    }
    
    private ShowFormat(String readerClassName, String writerClassName) {
        this.readerClassName = readerClassName;
        this.writerClassName = writerClassName;
    }
    
    private ShowFormat(String readerClassName, String writerClassName, String partialWriterClassName) {
        this(readerClassName, writerClassName);
        this.partialWriterClassName = partialWriterClassName;
    }
    
    /**
     * Gets format code for extension name.
     * 
     * @param extension
     * @return format code. if the extension doesn't represent supported format, returns -1.
     */
    public static int getFormatCode(String extension) {
        // Starts at the PPTX code, so PPTX and SHOW names return 304 unless narrowed below.
        int filterType = 304;
        final ShowFileExtension ext = ShowFileExtension.fromFileName(extension);
        // Identity comparison: PPTX, POTX, PPSX and SHOW all share the single PPTX_FORMAT
        // instance.
        if (ext.format == PPTX_FORMAT) {
            if (ShowFileExtension.POTX.equals(ext)) { // for pptxtemplate
                filterType = 305;
            } else if (ShowFileExtension.PPSX.equals(ext)) { // for pptxshow
                filterType = 306;
            }
        } else if (ext.format == PPT_FORMAT){
            if (ShowFileExtension.POT.equals(ext)) {
                filterType = 302;
                
            } else if (ShowFileExtension.PPS.equals(ext)) { // for pptshow
                filterType = 303;

            } else {
                // SBF and PPT both land here, e.g. "old.sbf" returns 301, while "a.pdf" falls
                // through to -1.
                filterType = 301;
            }
            
        } else if (ext.format == ODP_FORMAT) {
            filterType = 309;
            
        } else {
            String e = ShowFileExtension.extractExtension(extension);
            if (e != null && e.equals("show")) {
                // a "show" extension keeps the default PPTX code
            } else {
                filterType = -1;
            }
        }
        return filterType;
    }
    
    /**
     * Gets format code for extension name by detecting the document.
     * 
     * @param extension
     * @return format code. if the extension doesn't represent supported format, returns -1.
     */
    public static int getFormatCodeFor(String extension, DocumentSession session, RoBinary source) {
        // The content decides the family and the name only picks the variant: PPT content named
        // "x.pptx" returns 301.
        ShowFormat format = ShowFormat.detectFormat(session, source);
        // detectFormat returns only PPT, ODP, PPTX or UNKNOWN, so UNKNOWN content keeps -1.
        int code = -1;
        final ShowFileExtension ext = ShowFileExtension.fromFileName(extension);
        if (format == PPTX_FORMAT) {
            code = 304;
            if (ShowFileExtension.POTX.equals(ext)) { // for pptxtemplate
                code = 305;
            } else if (ShowFileExtension.PPSX.equals(ext)) { // for pptxshow
                code = 306;
            }
        } else if (format == PPT_FORMAT){
            if (ShowFileExtension.POT.equals(ext)) {
                code = 302;
            } else if (ShowFileExtension.PPS.equals(ext)) { // for pptshow
                code = 303;
            } else {
                code = 301;
            }
        } else if (format == ODP_FORMAT) {
            code = 309;
            
        } else {
            // Not a supported file.
        }
        return code;
    }
    
    public static ShowFormat detectFormat(final DocumentSession session, final RoBinary source) {
        int extractType;
        // Reference comparison: when the caller passes the session's own binary, detection runs
        // over the session.
        if (session.getBinary() == source) {
            extractType = FormatDetector.detect(session);
        } else {
            // Otherwise a detector over the given source is stored in the session.
            final FormatDetector detector = new FormatDetector(source);
            // The detector over the separate source is kept in the session under this key before
            // its format is read.
            session.setAttribute("session.decrypted.detector", detector);
            extractType = detector.getFormat(session);
        }
        ShowFormat format = ShowFormat.UNKNOWN;
        // Only codes -6, 301, 309 and 304 map to a format; any other code, including 302, 303, 305
        // and 306, yields UNKNOWN.
        switch (extractType) {
        case -6:
        case 301: format = ShowFormat.PPT_FORMAT; break;
        case 309: format = ShowFormat.ODP_FORMAT; break;

        case 304: format = ShowFormat.PPTX_FORMAT; break;
        }
        return format;
    }
}
