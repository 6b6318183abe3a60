/*
 * Writes a Created element holding the time of the call. The time is formatted in the JVM's
 * default time zone as year-month-day, a T, then hours, minutes, seconds and milliseconds.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Created implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent) {
        Date date = new Date();
        SimpleDateFormat formatter
            = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS");

        out.writeTextElement(indent, "Created", null, formatter.format(date));
    }
}
