/*
 * Flips the active sheet between right-to-left and left-to-right, then adjusts every shape on it
 * through AutoFillHelper.adjustShape. After that it rebinds the finder view, relays out the editor
 * and fires a shapeSelectionAdjusting event. Finally the action bar title is set from the new
 * direction: calc_arabic_ltr once the sheet is right-to-left, calc_arabic otherwise.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class ArabicDirectionAction extends CalcActionController {

    public ArabicDirectionAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity calcActivity = (CalcEditorActivity) getCalcActivity();
        IActionbarManager actionbarManager = calcActivity.getActionbarManager();
        SheetModel sm = getCalcActivity().getBook().getActiveSheet();
        sm.setRightToLeft(!(sm.isRightToLeft()));
        // A sheet with no shape list skips the adjustment loop.
        ShapeList list = sm.getShapes();

        if (list != null) {
            for (int i = 0; i < list.getShapeCount(); ++i) {
                AutoFillHelper.adjustShape(list.getShape(i));
            }
        }
        
        // The finder view is looked up again and handed to the finder handler after the direction
        // change.
        FinderView finder =
            (FinderView) calcActivity.findViewById(R.id.calc_finder);
        calcActivity.getFinderHandler().setFinderView(finder);

        ((CalcEditorActivity) getCalcActivity()).getEditorBookViewForEdit().relayout();
        calcActivity.fireEvent(CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null));

     // make title on actionbar
        if (sm.isRightToLeft()) {
            // The check reads the direction after the toggle, so the title describes the state
            // that one more press would switch to.
            String title = calcActivity.getResources().getString(R.string.calc_arabic_ltr);
            actionbarManager.setTitle(getActionID(), title);
        } else {
            String title = calcActivity.getResources().getString(R.string.calc_arabic);
            actionbarManager.setTitle(getActionID(), title);
        }

        calcActivity.getEditorUiManager().spopupController.refresh();
    }

}
