/*
 * Chart text record holding an id, the text and a cached length.
 */
package com.tf.cvchart.doc.rec;

/**
 * A chart text's string and the id that chart texts are found by.
 */
public class ChartStringRecord implements Cloneable {
    public int id;
    public String text;
    public int length;

    public void setText(String text) {
        this.text = text;
        // length stays in step with text only when text is set through this method: a null text
        // gives 0, and "abc" gives 3.
        length = text == null ? 0 : text.length();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
