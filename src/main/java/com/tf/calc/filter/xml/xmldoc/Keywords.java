package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Writes the keywords string as the element text.
 */
public class Keywords implements TagNames {

    /**
     * Writes Keywords element using given data. <br>
     *  
     * @param xdw DocWriter
     * @param space white space.
     * @param keywords keyword datas.
     */
    public static void writeXml(XmlDocWriter xdw, String space, String keywords){
        xdw.writeTextElement(space, "Keywords", null, keywords);
    }
}
