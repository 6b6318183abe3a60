package com.tf.calc.filter.html.write;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * represents the exporting information into stream.
 */
public interface IHtmlExportable {

    /**
     * indicates that the contents will be saved as CSS.
     */
    public static final int TYPE_CSS = 1;
    
    /**
     * indicates that the contents will be saved as a list.
     */
    public static final int TYPE_LIST = 2;
    
    /**
     * indicates that the contents will be saved as sheet of html.
     */
    public static final int TYPE_SHEET_HTML = 3;
    
    /**
     * indicates that the contents will be saved as chart of html.
     */
    public static final int TYPE_CHART_HTML = 4;

    /**
     * indicates that the contents will be saved as page.
     */
    public static final int TYPE_HTML = 5;
    
    /**
     * indicates that the contents will be saved as a tab.
     */
    public static final int TYPE_TAB_HTML = 6;
    
    /**
     * indicates that the contents will be saved as image.
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * sets exporting type - type should be one of above TYPE Constants
     * @param type
     */
    public void setExportType(int type);

    /**
     * returns exporting type - one of the TYPE constants contained in IHtmlExportable class.
     * @return
     */
    public int getExportType();

    /**
     * returns the exporting file name which does not include the file extension.
     * @return
     */
    public String getExportName();

    /**
     * sets the file name which does not include the file extension.
     * @param string
     */
    public void setExportName(String string);

    /**
     * writes the contents in text type into the Writer instance.
     * @param writer
     * @throws IOException
     */
    public void doExport(Writer writer) throws IOException;
    
    /**
     * writes the contents in binary type into the OutputStream instance.
     * @param out
     * @throws IOException
     */
    public void doExport(OutputStream out) throws IOException;
}
