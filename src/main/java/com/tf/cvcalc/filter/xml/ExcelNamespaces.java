/*
 * Groups the namespace URIs and prefixes of the Office spreadsheet XML formats as shared
 * constants. CVXmlHandler compares the root element's namespace with NS_URI_XML_SPREADSHEET to
 * choose the workbook builder instead of the generic header builder.
 */
package com.tf.cvcalc.filter.xml;

/**
 * interface for excel namespace definition.
 */
public interface ExcelNamespaces {
    
    // Namespace URI
    String NS_URI_EXCEL = "urn:schemas-microsoft-com:office:excel";
    String NS_URI_OFFICE = "urn:schemas-microsoft-com:office:office";
    String NS_URI_XML_SPREADSHEET = "urn:schemas-microsoft-com:office:spreadsheet";
    String NS_URI_XML_DATA_TYPE = "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882";
    String NS_URI_XML_SCHEMA = "uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882";
    String NS_URI_XML_MSPERSIST_RECORDESET = "urn:schemas-microsoft-com:rowset";
    /** native xml rowset*/
    String NS_URI_XML_ROWSET = "#RowsetSchema";
    /** Html namespace */
    String NS_URI_HTML = "http://www.w3.org/TR/REC-html40";
    /** namespace for spread sheet component */
    String NS_URI_SPREADSHEET_COMPONENT = "urn:schemas-microsoft-com:office:component:spreadsheet";
    
    // Namespace prefix
    String NS_PREFIX_EXCEL = "x";
    /**
     * Each prefix follows the order of the URIs above, so NS_PREFIX_EXCEL goes with NS_URI_EXCEL
     * and so on.
     */
    String NS_PREFIX_OFFICE = "o";
    String NS_PREFIX_XML_SPREADSHEET = "ss";
    String NS_PREFIX_XML_DATA_TYPE = "dt";
    String NS_PREFIX_XML_SCHEMA = "s";
    String NS_PREFIX_XML_MSPERSIST_RECORDESET = "rs";
    String NS_PREFIX_XML_ROWSET = "z";
    String NS_PREFIX_HTML = "html";
    String NS_PREFIX_SPREADSHEET_COMPONENT = "c";
}
