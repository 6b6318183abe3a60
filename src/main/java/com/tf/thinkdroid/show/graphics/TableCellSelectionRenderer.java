/*
 * Draws table cell borders, except for the cell held as primary selection by
 * TableSelectionManager.instance. That border is skipped only while the editor is in text-select
 * mode and its selected shape is this table. Every other cell, and any case where the manager or
 * its selection is null, goes on to the normal border drawing.
 */
package com.tf.thinkdroid.show.graphics;

import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.table.TableSelectionManager;

/**
 * the class to do not draw selection cell border when the text select mode
 */
public final class TableCellSelectionRenderer extends ShowTableRenderer {
    
    public TableCellSelectionRenderer(Context context, ShowTableShape sts) {
        super(context, sts);
    }
    
    @Override
    protected final void drawCellBorder(Canvas canvas, TableCell cell, Rectangle2D bounds, float scale, int rowIndex, int colIndex) {
        // The manager is read from a static field; when it is null, every border is drawn.
        TableSelectionManager manager = TableSelectionManager.instance;
        if (manager != null) {
            CellInfo cellInfo = manager.getPrimarySelection();
            if (cellInfo != null) {
                int row = cellInfo.rowIndex;
                int col = cellInfo.colIndex;
                if (rowIndex == row && colIndex == col) {
                    // Not to draw table borders when the edit text mode is begin
                    ShowEditorActivity activity = (ShowEditorActivity) this.context;
                    // The cast requires the context to be a ShowEditorActivity, but it is reached
                    // only for the cell that matches the primary selection.
                    ShowViewController modeHandler = activity.getModeHandler();
                    if (modeHandler.isTextSelectMode()) {
                        IShape selShape = modeHandler.getSelectedShape();
                        // The comparison uses the shape selected at the top level, not a child
                        // shape, and returning here leaves only this one cell without its border.
                        if (selShape != null && selShape.equals(this.shape)) {
                            return;
                        }
                    }
                }
            }
        }
        super.drawCellBorder(canvas, cell, bounds, scale, rowIndex, colIndex);
    }

}
