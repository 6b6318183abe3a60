/*
 * Builds the relationship-type URIs and content types that identify the parts of an OpenXML
 * spreadsheet package, and keeps them in public static fields. The static block calls init() when
 * the class is first initialized. init() sets the fields in a fixed order: relationship URIs
 * first, then spreadsheet part content types, then image types. If any constructor throws, the
 * error is logged under the calc category and the class still loads, but every field after the
 * failing one stays null. The class is abstract and has only static members, so callers read the
 * fields directly and never create an instance.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;

import java.net.URI;
import java.net.URISyntaxException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class XlsxConstants {

    static {
        // Runs during class initialization, which the JVM performs once and on one thread, before
        // any static field of this class can be read from outside.
        init();
    }

    /**
     * Keeps init() from filling the static fields again once they are set.
     */
    private static boolean initialized = false;

    /**
     * Locks on the class object, so two callers cannot fill the fields at the same time; the flag
     * check below makes a repeated call return without rebuilding anything.
     */
    private synchronized static void init() {

        if (initialized) {
            return;
        }
        // A single try covers every assignment, so the first constructor that throws skips all
        // remaining assignments and the flag update at the end.
        try {

            // The package-level relationship that points from the package root to the workbook
            // main part; other parts are then found through that part's own relationships.
            TYPE_DOCUMENT =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");

            TYPE_CALCCHAIN =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain");

            TYPE_CHARTSHEET =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");

            TYPE_COMMENTS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");

            TYPE_CONNECTION =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");

            TYPE_CUSTOMPROPERTY =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customProperty");

            TYPE_XMLMAPS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps");

            TYPE_DIALOGSHEET =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");

            TYPE_EXTERNALLINK =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");

            TYPE_SHEETMETADATA =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");

            TYPE_PIVOTTABLE =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");

            TYPE_PIVOT_CACHEDEFINITION =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");

            TYPE_PIVOT_CACHERECORDS =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");

            TYPE_QUERYTABLE =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");

            TYPE_SHAREDSTRINGS =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");

            TYPE_REVISIONHEADERS =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders");

            TYPE_REVISIONLOG =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog");

            TYPE_USERNAMES =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");

            TYPE_TABLESINGLECELLS =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");

            TYPE_STYLES = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");

            TYPE_TABLE = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");

            TYPE_VOLATILEDEPENDENCES =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");

            TYPE_WORKSHEET = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");

            TYPE_EXTERNALINKPATH =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath");

            // The relationship name here is just "drawing", not a spreadsheet-specific name, so
            // any part related with the generic drawing type matches it.
            TYPE_SPREADSHEETDRAWING =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");

            // Unlike the other relationship types, this one uses a different namespace base, so a
            // comparison against the openxmlformats prefix will not match it.
            TYPE_VBAPROJECT =
                    new URI("http://schemas.microsoft.com/office/2006/relationships/vbaProject");

            TYPE_THEME =
                    new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");

            /////////////////////////////////////////////////////////////////////////////////////////////////////////

            CONTENT_DOCUMENT =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml");

            // Differs from CONTENT_DOCUMENT only by lacking the "sheet." segment; the two are
            // separate values, so code that accepts either must test both.
            CONTENT_SPREADSHEETML =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.main+xml");

            // The main-part type for a template workbook; a test for a workbook main part that
            // omits it will reject templates.
            CONTENT_SPREADSHEETML_TEMPLATE =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml");

            CONTENT_CALCCHAIN =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml");

            CONTENT_CHARTSHEET =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml");

            CONTENT_COMMENTS =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml");

            CONTENT_CONNECTION =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");

            // Unlike its siblings this string has no "+xml" suffix, so an exact comparison must
            // use it as written.
            CONTENT_CUSTOMPROPERTY =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.customProperty");

            CONTENT_DIALOGSHEET =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml");

            CONTENT_EXTERNALLINK =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");

            CONTENT_SHEETMETADATA =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheetMetadata+xml");

            CONTENT_PIVOTTABLE =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml");

            CONTENT_PIVOT_CACHEDEFINITION =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml");

            CONTENT_PIVOT_CACHERECORDS =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml");

            CONTENT_QUERYTABLE =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");

            CONTENT_SHAREDSTRINGS =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");

            CONTENT_REVISIONHEADER =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");

            CONTENT_REVISIONLOG =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml");

            CONTENT_USERNAMES =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");

            CONTENT_TABLESINGLECELLS =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml");

            CONTENT_STYLES =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");

            CONTENT_TABLE =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml");

            CONTENT_VOLATILEDEPENDENCES =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml");

            CONTENT_WORKSHEET =
                    new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");

            // A generic XML type rather than a spreadsheet-specific one, so any part declared as
            // plain application/xml equals this value, not only XML map parts.
            CONTENT_XMLMAPS = new ContentType("application/xml");

            // Built under the shared officedocument namespace, not the spreadsheetml one used by
            // the other part types above.
            CONTENT_THEME = new ContentType("application/vnd.openxmlformats-officedocument.theme+xml");

            /////////////////////////////////////////////////////////////////////////////////////////////////////////

            CONTENT_IMAGE_GIF = new ContentType("image/gif");
            // The image types are assigned in a different order from their declarations below;
            // because each assignment is independent, the order only matters if a constructor
            // throws.
            CONTENT_IMAGE_JPEG = new ContentType("image/jpeg");
            CONTENT_IMAGE_WMF = new ContentType("image/wmf");
            CONTENT_IMAGE_BMP = new ContentType("image/bmp");
            CONTENT_IMAGE_PNG = new ContentType("image/png");
            // EMF uses the "x-" prefixed form, while WMF just below uses the plain "image/wmf"
            // form, so the two are not spelled alike.
            CONTENT_IMAGE_EMF = new ContentType("image/x-emf");
            CONTENT_IMAGE_PICT = new ContentType("image/pict");
            CONTENT_IMAGE_TIFF = new ContentType("image/tiff");

            /////////////////////////////////////////////////////////////////////////////////////////////////////////

            initialized = true;

        } catch (URISyntaxException e) {
            // The exception is swallowed after logging, so class loading succeeds; URIs from the
            // failing one onward, and every ContentType, stay null and the flag stays false.
            TFLog.error(Category.CALC, e.getMessage(), e);
        } catch (InvalidContentTypeException e) {
            // Reached only after every URI has been built, so in this case only the ContentType
            // fields from the failing one onward are left null.
            TFLog.error(Category.CALC, e.getMessage(), e);
        }
    }

    // Relationship Type
    public static URI TYPE_DOCUMENT;
    /**
     * These fields are not final, because init() assigns them after declaration; they hold null
     * until that assignment runs.
     */
    public static URI TYPE_CALCCHAIN;
    public static URI TYPE_CHARTSHEET;
    public static URI TYPE_COMMENTS;
    public static URI TYPE_CONNECTION;
    public static URI TYPE_CUSTOMPROPERTY;
    public static URI TYPE_DIALOGSHEET;
    public static URI TYPE_EXTERNALLINK;
    public static URI TYPE_SHEETMETADATA;
    public static URI TYPE_PIVOTTABLE;
    public static URI TYPE_PIVOT_CACHEDEFINITION;
    public static URI TYPE_PIVOT_CACHERECORDS;
    public static URI TYPE_QUERYTABLE;
    public static URI TYPE_SHAREDSTRINGS;
    public static URI TYPE_REVISIONHEADERS;
    public static URI TYPE_REVISIONLOG;
    public static URI TYPE_USERNAMES;
    public static URI TYPE_TABLESINGLECELLS;
    public static URI TYPE_STYLES;
    public static URI TYPE_TABLE;
    public static URI TYPE_VOLATILEDEPENDENCES;
    public static URI TYPE_WORKSHEET;
    public static URI TYPE_EXTERNALINKPATH;
    public static URI TYPE_XMLMAPS;
    public static URI TYPE_THEME;
    /**
     * Holds the generic drawing relationship assigned in init(), not a spreadsheet-only value.
     */
    public static URI TYPE_SPREADSHEETDRAWING;

    /**
     * The only relationship type built from the different namespace base; see its assignment in
     * init().
     */
    public static URI TYPE_VBAPROJECT;

    // Content Type
    public static ContentType CONTENT_DOCUMENT;
    /**
     * See the note at its assignment: this value is distinct from CONTENT_DOCUMENT even though
     * both name a workbook main part.
     */
    public static ContentType CONTENT_SPREADSHEETML;
    public static ContentType CONTENT_SPREADSHEETML_TEMPLATE;
    public static ContentType CONTENT_CALCCHAIN;
    public static ContentType CONTENT_CHARTSHEET;
    public static ContentType CONTENT_COMMENTS;
    public static ContentType CONTENT_CONNECTION;
    /**
     * Holds a string without the "+xml" suffix, so comparing against a suffixed type will not
     * match.
     */
    public static ContentType CONTENT_CUSTOMPROPERTY;
    public static ContentType CONTENT_DIALOGSHEET;
    public static ContentType CONTENT_EXTERNALLINK;
    public static ContentType CONTENT_SHEETMETADATA;
    public static ContentType CONTENT_PIVOTTABLE;
    public static ContentType CONTENT_PIVOT_CACHEDEFINITION;
    public static ContentType CONTENT_PIVOT_CACHERECORDS;
    public static ContentType CONTENT_QUERYTABLE;
    public static ContentType CONTENT_SHAREDSTRINGS;
    public static ContentType CONTENT_REVISIONHEADER;
    public static ContentType CONTENT_REVISIONLOG;
    public static ContentType CONTENT_USERNAMES;
    public static ContentType CONTENT_TABLESINGLECELLS;
    public static ContentType CONTENT_STYLES;
    public static ContentType CONTENT_TABLE;
    public static ContentType CONTENT_VOLATILEDEPENDENCES;
    public static ContentType CONTENT_WORKSHEET;
    public static ContentType CONTENT_EXTERNALINKPATH;
    /**
     * Equals any plain application/xml part, as assigned in init().
     */
    public static ContentType CONTENT_XMLMAPS;

    /**
     * The image types are the last fields init() sets, so they are the first left null when an
     * earlier constructor fails.
     */
    public static ContentType CONTENT_IMAGE_JPEG;
    public static ContentType CONTENT_IMAGE_GIF;
    public static ContentType CONTENT_IMAGE_WMF;
    public static ContentType CONTENT_IMAGE_BMP;
    public static ContentType CONTENT_IMAGE_PNG;
    public static ContentType CONTENT_IMAGE_EMF;
    public static ContentType CONTENT_IMAGE_PICT;
    public static ContentType CONTENT_IMAGE_TIFF;

    /**
     * Set near the end of the part-type section, just before the image types.
     */
    public static ContentType CONTENT_THEME;
}
