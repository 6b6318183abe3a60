/*
 * Fills the fillable shapes in a list with a solid color, or turns their fill off. This is
 * ColorAction's fill variant, reporting color type 4. applyColor builds one FillFormat from the
 * color and opacity, skips shapes that ShapeUtil.canFill rejects, and gives the others either the
 * shared format or a copy. For a table shape it also posts an undo edit holding the old and new
 * fill context of one cell. The color of the last processed shape is passed back through
 * setExtraNewValue. When the activity is an editor, all edits sit between the table undo
 * attachToCurrent and detach/commitEdits calls.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableFillContextEdit;

import java.util.Iterator;
import java.util.List;

public final class ApplyFillAction extends ColorAction {
    public ApplyFillAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final int getColorType() {
        // Color type given to ColorAction; it becomes the MSOColor value when the automatic color
        // is chosen.
        return 4;
    }

    @Override
    protected final boolean applyColor(List shapeList, MSOColor color, float opacity, ActionParams t) {
        boolean isPerformed = false;
        int newValue = 0;

        FillFormat fillFormat = new FillFormat(false);
        // Opacity above zero gives a filled format with fill type 0, the given color and opacity.
        // Zero or less turns filling off; for example, an ARGB alpha of 0 gives opacity 0 and no
        // fill.
        if (opacity > 0) {
            fillFormat.setFilled(true);

            fillFormat.setFillType(0);
            fillFormat.setColor(color);
            fillFormat.setOpacity(opacity);
            
        } else {
            fillFormat.setFilled(false);
        }

        ShowUndoManager undoMgr = null;
        // The undo manager is only looked up for an editor activity; otherwise the attach and
        // commit calls are skipped.
        if(getShowActivity() instanceof ShowEditorActivity) {
            undoMgr = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
        }
        if(undoMgr != null) {
            undoMgr.tableUndo.attachToCurrent();
        }
            
        for (Iterator iter = shapeList.iterator(); iter.hasNext();) {
            final IShape shape = (IShape)iter.next();

            if(!ShapeUtil.canFill(shape)) {
                continue;
            }

            // A shape that defines its own fill format receives the shared fillFormat object.
            // Other shapes receive a copy in the branch below.
            if (shape.isDefined(IShape.FILL_FORMAT)) {
                shape.setFillFormat(fillFormat);
            } else {
                if(shape instanceof ShowTableShape) {
                    ShowTableShape tableShape = (ShowTableShape)shape;
                    TableCell tableCell = null;
                    // Used below to pick the cell: the first cell in row order that is selected,
                    // or simply the first cell when the table has no selection.
                    TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);
                    
                    // The labelled break leaves both the row loop and the cell loop as soon as a
                    // cell is chosen.
                    found:
                    for (Iterator iterator = tableShape.getTableRowList().iterator(); iterator.hasNext();) {
                        TableRow tableRow = (TableRow) iterator.next();
                        for (Iterator iterator2 = tableRow.getTableCellList().iterator(); iterator2.hasNext();) {
                            TableCell cell = (TableCell)iterator2.next();
                            if(!selectionModel.hasSelection() || cell.isSelected()) {
                                tableCell = cell;
                                break found;
                            }
                        }
                    }
                    TableFillContext oldFillContext = null;
                    if(tableCell != null) {
                        // Copied so the old context stays fixed after the cell's fill changes.
                        oldFillContext = tableCell.getTableCellProperties().getFillContext().copy();
                    }
                    // The fill format is copied and converted to the table's fill context form.
                    // The undo edit then holds the chosen cell with its old and new contexts.
                    TableFillContext newFillContext = TableFillContext.fillFormatToFillContext((FillFormat)fillFormat.copyFormat());
                    undoMgr.postEdit(new ShowTableFillContextEdit((ShowEditorActivity)getShowActivity(), tableCell, oldFillContext, newFillContext));
                }
                
                shape.setFillFormat((FillFormat)fillFormat.copyFormat());
            }
            
            // color change
            newValue = fillFormat.getBooleanProperty(FillFormat.FILLED)
                    ? ShapePathUtil.colorWithOpacity(fillFormat.getColor(), fillFormat.getDoubleProperty(FillFormat.OPACITY), shape)
                    : 0;

            // Set only for shapes that pass canFill; a list of non-fillable shapes leaves it
            // false.
            isPerformed=true;
        }
        
        // newValue holds the last processed shape's color: an opacity-adjusted value from
        // ShapePathUtil.colorWithOpacity, or 0 when unfilled. It is reported only if some shape
        // was processed.
        if(isPerformed) {
            setExtraNewValue(t, newValue);
        }
        
        // Closes the undo bracket opened before the loop, after all shape and table edits.
        if(undoMgr != null) {
            undoMgr.tableUndo.detach();
            undoMgr.tableUndo.commitEdits();
        }
        
        return isPerformed;
    }
}
