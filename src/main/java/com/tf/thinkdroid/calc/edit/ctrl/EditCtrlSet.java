/*
 * Registers the editor's condition controllers in a fixed-size array, one per index from 0 to 40,
 * each built with the same activity. Slots 0 to 6 and 38 take generic conditions from the shared
 * ctrl package; the other slots take editor checks from this package.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.ctrl.DisabledCondition;
import com.tf.thinkdroid.calc.ctrl.FalseCondition;
import com.tf.thinkdroid.calc.ctrl.LoadCompleteCondition;
import com.tf.thinkdroid.calc.ctrl.NeverCondition;
import com.tf.thinkdroid.calc.ctrl.NotCacheFileCondition;
import com.tf.thinkdroid.calc.ctrl.NotOutOfMemoryCondition;
import com.tf.thinkdroid.calc.ctrl.SendPermissionCondition;
import com.tf.thinkdroid.calc.ctrl.WritableBookCondition;

public final class EditCtrlSet extends ConditionRegistry {
    public EditCtrlSet(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    public final void initControllers(CalcViewerActivity activity) {
        // The length must exceed the highest index written; a controller at index 41 or above
        // needs a larger array, or its assignment throws ArrayIndexOutOfBoundsException.
        this.controllers = new ConditionController[41];

        this.controllers[0] = new LoadCompleteCondition(activity);
        this.controllers[1] = new NotOutOfMemoryCondition(activity);
        this.controllers[2] = new NeverCondition(activity);
        this.controllers[3] = new FalseCondition(activity);
        this.controllers[4] = new DisabledCondition(activity);

        // Slots 5 and 6 are filled further down; the array contents depend only on the index each
        // line writes, not on the order of these lines.
        this.controllers[7] = new IdleModeCtrl(activity);
        this.controllers[8] = new ToolbarStateCtrl(activity);
        this.controllers[9] = new EditorHandlerCtrl(activity);
        this.controllers[10] = new EditorModeCtrl(activity);
        this.controllers[11] = new DocumentCheckCCtrl(activity);
        // Goes to slot 6 although it sits among slots 10 to 12; the line position does not set the
        // slot.
        this.controllers[6] = new WritableBookCondition(activity);
        this.controllers[12] = new DocumentGuardGCtrl(activity);
        this.controllers[13] = new DocumentAnyStateCtrl(activity);
        this.controllers[14] = new CellCountBelowFifteenCtrl(activity);
        this.controllers[15] = new CellCountPositiveCtrl(activity);
        this.controllers[16] = new NoSelectedShapesCtrl(activity);
        this.controllers[17] = new ChartShapeCtrl(activity);
        this.controllers[18] = new ChartShapesOnlyCtrl(activity);
        this.controllers[19] = new ShapeSelectionCtrl(activity);
        this.controllers[20] = new ClipboardReadyCtrl(activity);
        this.controllers[21] = new SheetEditFlagCtrl(activity);
        this.controllers[22] = new EditorStateLCtrl(activity);
        this.controllers[23] = new EditorStateICtrl(activity);
        this.controllers[24] = new EditorStateJCtrl(activity);
        this.controllers[25] = new EditorStateFCtrl(activity);
        this.controllers[26] = new EditorStateGCtrl(activity);
        this.controllers[27] = new SheetProtectedCtrl(activity);
        this.controllers[28] = new NotLockedCtrl(activity);
        this.controllers[29] = new LockedCtrl(activity);
        this.controllers[30] = new EditorStateKCtrl(activity);
        this.controllers[31] = new FormatModeCtrl(activity);
        this.controllers[32] = new EditorStateHCtrl(activity);
        this.controllers[33] = new SelectionNotAllCtrl(activity);
        // Fills slot 5; once every line has run, no index from 0 to 40 is left null.
        this.controllers[5] = new SendPermissionCondition(activity);
        this.controllers[34] = new PasteFormatCtrl(activity);
        this.controllers[35] = new MultiShapeCtrl(activity);
        this.controllers[36] = new ThreeShapesCtrl(activity);
        this.controllers[37] = new CellEditHiddenCtrl(activity);
        this.controllers[38] = new NotCacheFileCondition(activity);
        this.controllers[39] = new FirstSheetLockedCtrl(activity);
        this.controllers[40] = new ShapeEditHiddenCtrl(activity);
    }
}
