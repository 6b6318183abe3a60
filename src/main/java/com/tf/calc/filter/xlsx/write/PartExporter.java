/*
 * Supplies the shared behaviour of one exportable part of an xlsx package, leaving the subclass to
 * give the part name, content type and content. getFullName joins the folder path with the
 * URL-encoded part name. fillOverrideContentType and the rels-path helpers both build on that
 * name. By default a part is exportable, adds no default content types and has no relationships
 * and no children; subclasses override what they need. writeHeader gives subclasses the common
 * UTF-8 XML declaration to write before their own markup.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OverrideContentType;
import com.tf.common.openxml.types.Relationships;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

/**
 * {@link IOPCExportable}의 기본 동작을 제공하는 추상 클래스이다.
 */
public abstract class PartExporter implements IOPCExportable {

    /**
     * Folder prefix of the part, written without a trailing slash; when null, the full name is the
     * encoded part name alone.
     */
    protected String path;

    /**
     * 생성자.
     * @param path  Export할 파트의 경로.
     */
    public PartExporter(String path) {

        this.path = path;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#isExportable()
     */
    public boolean isExportable() {

        // Every part counts as exportable unless a subclass overrides this.
        return true;
    }

    /**
     * 파트의 content type을 반환한다. null이면 override content type을 등록하지 않는다.
     */
    protected abstract String getContentType();

    /**
     * 파트의 내용을 생성한다.
     */
    public abstract boolean doExport();

    /* (non-Javadoc)
     * @see IOPCExportable#fillOverrideContentType(List)
     */
    public void fillOverrideContentType(List specific_override) {

        String contentType = getContentType();

        // A null content type means the part gets no Override entry at all.
        if(contentType != null) {

            try {
                // Part names in an Override need a leading slash, so a path such as
                // "xl/pivotCache" and name "pivotCacheRecords1.xml" give
                // "/xl/pivotCache/pivotCacheRecords1.xml".
                OverrideContentType override = new OverrideContentType("/" + getFullName().toString(), contentType);

                // indexOf compares with equals, so a part already in the list is not added twice;
                // any part whose name starts with the pivot cache definition prefix is always left
                // out here.
                if (specific_override.indexOf(override) == -1 && !override.partName.toString().startsWith("/xl/pivotTables/pivotCacheDefinition"))  {
                    specific_override.add(override);
                }
            }
            catch(InvalidContentTypeException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
            catch(URISyntaxException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

    /* (non-Javadoc)
     * @see IOPCExportable#fillDefaultContentType(List)
     */
    public void fillDefaultContentType(List specific_default) {

        // do nothing
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getRelationships()
     */
    public Relationships getRelationships() {

        // No relationships by default; parts that own rels override this.
        return null;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getChildren()
     */
    public List getChildren() {

        // No child parts by default.
        return null;
    }


    /* (non-Javadoc)
     * @see IOPCExportable#getFullName()
     */
    public URI getFullName() {

        URI location = null;
        StringBuffer locationBuf = new StringBuffer();
        if (path != null) {
            locationBuf.append(path);
            locationBuf.append('/');
        }
        try {
            // Only the name is URL-encoded, not the path; UTF-8 is a required charset, so the
            // encoding exception is not expected in practice.
            locationBuf.append(URLEncoder.encode(getName(), "UTF-8"));
            location = new URI(locationBuf.toString());
        }
        catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        // Stays null when the URI cannot be built, and callers get that null.
        return location;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getPathForRelsTarget(String)
     */
    public URI getPathForRelsTarget(String target) {

        // An empty replacement deletes the target from the full name, so
        // "xl/pivotCache/pivotCacheRecords1.xml" with target "pivotCacheRecords1.xml" gives
        // "xl/pivotCache/".
        return getPathForPivotTableRelsTarget(target, "");
    }


    /* (non-Javadoc)
     * @see IOPCExportable#getPathForPivotTableRelsTarget(String, String)
     */
    public URI getPathForPivotTableRelsTarget(String target, String ext) {

        String path = getFullName().toString();
        // replaceFirst reads target as a regular expression and replaces only its first match.
        path = path.replaceFirst(target, ext);

        URI location = null;
        try {
            location = new URI(path);
        }
        catch(URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return location;
    }

    /**
     * Export할 파트의 path를 반환한다.
     * @return  Export할 파트의 path를 반환한다.
     */
    public String getPath() {

        return path;
    }

    /**
     * Writer가 주어졌을 때 XML Header를 출력한다.
     * @param osw Writer
     * @throws IOException
     */
    protected void writeHeader(Writer osw) throws IOException {
        osw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
    }
}
