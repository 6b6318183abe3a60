/*
 * Writes a Data element whose ss:Type is the given type string. For String data that starts with a
 * single quote, it also adds x:Ticked="1" and writes the text without that quote. The type Comment
 * gets neither attribute.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

public class Data implements AttrNames, TagNames {
    public static final void writeXml(XmlDocWriter out, String indent, String type, String data) {
        Attribute[] attributes = getAttrs(type, data);

        // The TICKED slot is set only for String data with a leading quote, so substring(1) turns
        // 'abc into abc and leaves every other value whole.
        out.writeTextElement(
            indent,
            "Data",
            attributes,
            attributes[Data.index.TICKED] != null ? data.substring(1) : data,
            false);
    }

    private static final Attribute[] getAttrs(String dataType, String data) {
        // Two slots: the type attribute and the ticked flag.
        Attribute[] attrs = new Attribute[2];

        if (!dataType.equalsIgnoreCase("Comment"))
            attrs[index.TYPE] =
                new Attribute("ss:Type", dataType);

        // a leading single quote marks a ticked string
        if (!dataType.equalsIgnoreCase("Comment"))
            if (dataType.equalsIgnoreCase("String")) 
                if (data.indexOf("'") == 0)
                    attrs[index.TICKED] =
                        new Attribute("x:Ticked","1");
            
        return attrs;
    }
    
    private static interface index{
        int TYPE = 0;
        int TICKED = 1;
    }
}
