/*
 * Applies one font change to the selected cells or, when shapes are selected, to their text.
 * Colour goes straight to CellEditActions. Every other kind first reads the active cell's font to
 * work out the new value, then hands it to the shapes, to the super/subscript toggles, or to a
 * CellStyleApplier. The applier runs inside a GeneralCEdit that saves the before and after states,
 * so the cell change can be undone as one step.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.drawing.ShapeList;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Applies one font property to the selected cells, or to the text of the selected shapes. The
 * kind numbers the property as CellEditActions does for text boxes: size 0, color 1, bold 2,
 * italic 3, superscript 4, subscript 5, plus 6, minus 7, name 8, strike 9, underline 10.
 */
public final class FontAction extends EditorAction {

    private final int kind;

    public FontAction(TFActivity activity, int id, int kind, ConditionRegistry registry) {
        super(activity, id, new ConditionController[] {
            registry.getController(7),
            registry.getController(20)
        });

        // kind selects the branch in doIt; a value outside 0 to 10 reaches the applier with no
        // property flag set.
        this.kind = kind;
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity ctx = getEditorActivity();
        CalcSheet sheet = ctx.getEditorBookViewForEdit().getWorkbook();
        Object selected = params == null ? null : getExtraSelected(params);
        ShapeList shapes = ctx.getSelectedShapes();

        // Colour needs no lookup of the current state, so it returns before the active cell's font
        // is read.
        if (kind == 1) {
            if (shapes == null) {
                CellEditActions.applyFontColor(ctx, sheet, selected, true);
            } else {
                CellEditActions.applyTextboxFontColor(ctx, shapes, kind, selected, true);
            }
            return;
        }

        // The font of the active cell tells the current state: toggles without a selected value
        // (keyboard shortcuts) flip it, and plus/minus step its size by one point.
        SelectionRange selection = sheet.getSelection();
        SheetModel model = ctx.getEditorBookView().getWorkbook();
        CellFont font = model.getFont(model.getCellFormat(selection.getActiveRow(), selection.getActiveCol()));
        Object value = selected;
        switch (kind) {
        case 0:
            // The size arrives as any Number and is narrowed to a Short, which the size
            // computation below casts back.
            value = Short.valueOf(((Number) selected).shortValue());
            break;
        case 2:
            // toggle uses a Boolean value when one is given; otherwise it flips the active cell's
            // state, so with a bold active cell a shortcut turns bold off for the whole selection.
            value = toggle(selected, font.isBold());
            break;
        case 3:
            value = toggle(selected, font.isItalic());
            break;
        case 4:
            value = toggle(selected, font.isSuperscript());
            break;
        case 5:
            value = toggle(selected, font.isSubscript());
            break;
        case 9:
            value = toggle(selected, font.isStrikeout());
            break;
        case 10:
            value = toggle(selected, font.getUnderline() != 0);
            break;
        }

        if (shapes != null) {
            CellEditActions.applyTextboxProperty(ctx, shapes, kind, value);
            return;
        }
        // For cells, superscript and subscript use CellEditActions' own toggles and ignore value.
        if (kind == 4) {
            CellEditActions.toggleSuperscript(ctx, sheet);
            return;
        }
        if (kind == 5) {
            CellEditActions.toggleSubscript(ctx, sheet);
            return;
        }

        EditorBookView bookView = ctx.getEditorBookViewForEdit();
        // The edit is recorded between bookView.undo() and bookView.redo(), the same bracket that
        // FormatAction.applyFormat and the hide actions use.
        bookView.undo();
        GeneralCEdit edit = new GeneralCEdit(ctx, "Font", sheet, selection.copy());
        edit.prepare();
        edit.saveBeforeState();

        boolean on = value instanceof Boolean && ((Boolean) value).booleanValue();
        // Read only when a size flag is set: kind 0 takes the chosen size, 6 adds one point (11
        // becomes 12) and 7 takes one off.
        float size = kind == 0 ? ((Short) value).floatValue()
                : kind == 6 ? font.size + 1.0f : font.size - 1.0f;
        CellStyleApplier cellStyle = new CellStyleApplier(sheet);
        // The applier takes, in order: colour, name, size, underline, bold, italic, strikeout,
        // super/subscript (its body's order; the colour goes through CellEditActions).
        cellStyle.setFont(
            false,
            (byte) 0,
            kind == 8,
            kind == 8 ? (String) value : null,
            kind == 0 || kind == 6 || kind == 7,
            size,
            kind == 10,
            (byte) (on ? 1 : 0),
            kind == 2,
            on,
            kind == 3,
            on,
            kind == 9,
            on,
            false,
            false,
            false);
        // Each flag is true only for its own kind, so only one property changes; the three
        // trailing flags stay false because sub/superscript never reach this call.
        cellStyle.applyToSelection();
        sheet.refreshRows(selection.getBounds().firstRow, selection.getBounds().lastRow);
        // Tells listeners that cell data changed, as FormatAction does after a number format.
        CellEditActions.firePropertyChange(ctx, sheet, "cellData", null, null);

        edit.saveAfterState();
        bookView.addUndoableEdit(edit);
        bookView.redo();
    }

    private static Boolean toggle(Object selected, boolean current) {
        if (selected instanceof Boolean) {
            return (Boolean) selected;
        }
        return Boolean.valueOf(!current);
    }
}
