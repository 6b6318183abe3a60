/*
 * Writes the DocumentProperties element in the office namespace. From the workbook settings it
 * nests Title, Author, Category, Keywords and Description children, in that fixed order. Each
 * child is written only when its setting is neither null nor the empty string. The Description
 * child takes its text from the description field.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.WorkbookSettings;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

public class DocumentProperties implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, WorkbookSettings props) {
        // The children are indented one space deeper than the parent element.
        out.writeStartElement(indent, "DocumentProperties", getAttrs(), true, true);
        writeTitle(out, indent + " " , props);
        writeAuthor(out, indent + " ", props);
        writeCategory(out, indent + " ", props);
        writeKeyWords(out, indent + " ", props);
        writeComments(out, indent + " ", props);
        out.writeEndElement(indent, "DocumentProperties", true);
    }

    private static Attribute[] getAttrs() {
        Attribute[] attributes = new Attribute[1];

        // The only attribute is the default namespace declaration for the office schema.
        attributes[0] = new Attribute("xmlns", "urn:schemas-microsoft-com:office:office");

        return attributes;
    }

    private static void writeTitle(XmlDocWriter out, String indent, WorkbookSettings props) {
        String title = props.title;

        // Only null and the exact empty string are skipped, so a title of only spaces is still
        // written.
        if (title != null && !title.equals(""))
            Title.writeXml(out, indent, title);
    }

    private static void writeAuthor(XmlDocWriter out, String indent, WorkbookSettings props) {
        String author = props.author;

        if (author != null && !author.equals(""))
            Author.writeXml(out, indent, author);
    }

    private static void writeCategory(XmlDocWriter out, String indent, WorkbookSettings props) {
        String category = props.category;

        if (category != null && !category.equals(""))
            Category.writeXml(out, indent, category);
    }

    private static void writeKeyWords(XmlDocWriter out, String indent, WorkbookSettings props) {
        String keyWords = props.keywords;

        if (keyWords != null && !keyWords.equals(""))
            Keywords.writeXml(out, indent, keyWords);
    }

    private static void writeComments(XmlDocWriter out, String indent, WorkbookSettings props) {
        String comments = props.description;

        if (comments != null && !comments.equals(""))
            Description.writeXml(out, indent, comments);
    }
}
