/*
 * Builds an o:OfficeDocumentSettings block holding only the palette entries the workbook changed
 * from the default palette, or an empty string when none differ. Each changed index from 0 to 57
 * becomes an o:Color with its index and an RGB value from HtmlWriteUtil.getColorValue.
 */
package com.tf.calc.filter.html.write;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HtmlOfficeDocumentSettings {
    private Workbook2 book;
    
    public HtmlOfficeDocumentSettings(Workbook2 book) {
        this.book = book;
    }
    
    public String get() {
        ColorPalette paletteInfo = book.getPalette();
        
        StringBuffer colorPalette = new StringBuffer();
        // only colors that differ from the default palette are written
        for( byte i = 0; i <= 57; i++ ) {
            if( paletteInfo.getColorValue(i) != IndexedColorConstants.DEFAULT_PALETTE[i] ) {
                // The Colors opening tag is added with the first changed entry, so an unchanged
                // palette yields no tags at all.
                if( colorPalette.length() == 0 )
                    colorPalette.append("<o:Colors>\n");

                colorPalette.append("<o:Color>\n")
                            .append("<o:Index>")
                            .append(i)
                            .append("</o:Index>\n")
                            .append("<o:RGB>")
                            .append(HtmlWriteUtil.getColorValue(book, i, "auto"))
                            .append("</o:RGB>\n")
                            .append("</o:Color>\n");
            }
        }

        String result = "";
        // For example, with only index 10 changed, the result is one Colors block holding a single
        // Color.
        if( colorPalette.length() > 0 ) {
            colorPalette.append("</o:Colors>\n");

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            
            writer.write("<o:OfficeDocumentSettings>\n");
            writer.write(colorPalette.toString());
            writer.write("</o:OfficeDocumentSettings>\n");
            printWriter.close();
            result = writer.toString();
        }
        
        return result;
    }
}
