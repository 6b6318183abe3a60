/*
 * Holds a chart label part's type, visibility, label options and line format, and copies itself
 * deeply enough that a clone's option list and record can change without touching the original.
 */
package com.tf.cvchart.doc;

import java.util.ArrayList;

import com.tf.cvchart.doc.rec.PlotAreaRecord;

/**
 * A chart part that shows labels (type 0 the title, 1 the axes, 2 the legend): its visibility
 * the label options it shows (0 the text, 5 the values), and the format of its lines.
 */
public class ChartComponent implements Cloneable {
    public short type;
    public boolean visible = true;
    public ArrayList labelOptions = new ArrayList(); // ArrayList<Short>
    public PlotAreaRecord record;

    public ChartComponent(short type) {
        this.type = type;
    }

    public ChartComponent(short type, short labelOption) {
        this(type);
        labelOptions.add(Short.valueOf(labelOption));
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public Object clone() {
        try {
            ChartComponent c = (ChartComponent) super.clone();
            // A new list, so adding or removing options on the clone leaves the original's list
            // alone; the Short values themselves are shared.
            c.labelOptions = new ArrayList(labelOptions);
            if (record != null)
                c.record = (PlotAreaRecord) record.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
