/*
 * Border line holder whose one field, lineContext, is public and may be null.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableLineContext;

/**
 * 칸 테두리 한 변의 선 (lnL, lnR, lnT, lnB, lnTlToBr, lnBlToTr).
 */
public class TableLineProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    public TableLineContext lineContext;

    public TableLineProperties(String name) {
        super(name);
    }

    @Override
    public Object clone() {
        // The copy gets its own line context from lineContext.copy(); a null context stays null.
        TableLineProperties copy = (TableLineProperties) super.clone();
        if (lineContext != null) {
            copy.lineContext = lineContext.copy();
        }
        return copy;
    }
}
