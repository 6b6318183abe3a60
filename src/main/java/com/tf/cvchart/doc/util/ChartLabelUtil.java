package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.spreadsheet.doc.Workbook2;

/**
 * The texts of a chart's titles and labels.
 */
public final class ChartLabelUtil {

    private ChartLabelUtil() {
    }

    /**
     * The text a title shows: its own text, else, for the title of a chart of one series, the
     * name that series' data sheet keeps (its text of id 0); else an empty text.
     */
    public static String getTitleText(ChartTitle title, ChartDocument chart, Workbook2 book) {
        if (title.text != null) {
            return title.text;
        }
        if (chart.getItemCount() == 1) {
            ChartSheet sheet = chart.getSheet(0);
            TableStyleItemView name = sheet.findText(0);
            if (name != null && name.textRecord.text != null) {
                return name.textRecord.text;
            }
        }
        return "";
    }
}
