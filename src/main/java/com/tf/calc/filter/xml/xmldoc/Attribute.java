/*
 * Holds one XML attribute as a public name and value pair handed to the writer.
 */
package com.tf.calc.filter.xml.xmldoc;

public class Attribute {
    public String m_name;
    public String m_value;

    public Attribute(String name, String value) {
        m_name = name;
        m_value = value;
    }
}
