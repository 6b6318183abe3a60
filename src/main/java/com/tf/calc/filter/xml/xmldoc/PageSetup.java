package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class PageSetup implements TagNames {
    /**
     * Default margins (19 mm left and right, 25 mm top and bottom, 13 mm header and footer) are
     * converted once to pixels. They must match the model's own defaults exactly, because isNull
     * compares them with ==.
     */
    private static double dLeftMargin = new PrintInfo().leftMargin;
    private static double dRightMargin = new PrintInfo().rightMargin;
    private static double dTopMargin = new PrintInfo().topMargin;
    private static double dBottomMargin = new PrintInfo().bottomMargin;
    private static double dHeaderMargin = new PrintInfo().headerMargin;
    private static double dFooterMargin = new PrintInfo().footerMargin;
    
    /**
     * Writes out the PageSetup element.
     * Won't write anything when has no child.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param model SheetModel
     */
    public static void writeXml(XmlDocWriter xdw, String space, SheetModel model,
            PrintInfo page) {
        // PageSetup is written only when some setting differs from the defaults.
        if (!isNull(page)) {
            xdw.writeStartElement(space, "PageSetup", null, true, true);

            writeLayout(xdw, space + " ", page);
            writeHeader(xdw, space + " ", model, page);
            writeFooter(xdw, space + " ", model, page);
            writePageMargins(xdw, space + " ", page);

            xdw.writeEndElement(space, "PageSetup", true);
        }
    }

    /**
     * Returns if page settings is null or not.
     * Unnecessary settings are excepted.
     * 
     * @param page PrintInfo
     * @return true is don't have any child.
     */
    private static boolean isNull(PrintInfo page) {
        // Settings count as empty only when the page is portrait, not centered, has no header or
        // footer, and every margin equals its default.
        if (!page.isLandscape() && !page.centerHorizontally && !page.centerVertically
                && page.header == null && page.footer == null
                && page.headerMargin == dHeaderMargin
                && page.footerMargin == dFooterMargin
                && page.leftMargin == dLeftMargin
                && page.rightMargin == dRightMargin
                && page.topMargin == dTopMargin
                && page.bottomMargin == dBottomMargin ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes out the Layout element.
     */
    private static void writeLayout(XmlDocWriter xdw, String space, PrintInfo page) {
        // This repeats Layout's own check, so an empty Layout is never even attempted.
        if (page.isLandscape() || page.centerVertically || page.centerHorizontally) {
            Layout.writeXml(xdw, space, page);
        }
    }

    /**
     * Writes out the Header element.
     */
    private static void writeHeader(XmlDocWriter xdw, String space, SheetModel model, PrintInfo page) {
        Header.writeXml(xdw, space, model, page);
    }

    /**
     * Writes out the Footer element.
     */
    private static void writeFooter(XmlDocWriter xdw, String space, SheetModel model, PrintInfo page) {
        Footer.writeXml(xdw, space, model, page);
    }

    /**
     * Writes out the PageMargins element.
     */
    private static void writePageMargins(XmlDocWriter xdw, String space, PrintInfo page) {
        PageMargin.writeXml(xdw, space, page);
    }
}
