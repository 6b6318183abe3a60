/*
 * Clears the filter of every filtered item in the active sheet's active auto filter, then resets
 * the show-all command state and refreshes the popup controller. Inside the loop a cellContent
 * change covering the filter range is fired once per item. After the loop a single
 * autofilterConditionChanged event is fired, so listeners can redraw both the cells and the filter
 * state.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ShowAllRowsAction extends EditorAction
{

    public ShowAllRowsAction(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        SheetModel sheetmodel = calceditoractivity.getBook().getActiveSheet();
        ActiveArea autofiltermodelimpl = sheetmodel.autoFilter;
        // A missing or inactive auto filter skips straight to the UI updates below.
        if(autofiltermodelimpl != null && autofiltermodelimpl.isActive())
        {
            for(int i = 0; i < autofiltermodelimpl.size(); i++)
            {
                AutoFilterItem autofilteritem = autofiltermodelimpl.getItem(i);
                if(autofilteritem.isFiltered())
                    autofilteritem.clearFilter();
                // The event fires for every item, filtered or not, and always carries the whole
                // filter range on the active sheet's index.
                CellRange cellrange = autofiltermodelimpl.getRange();
                SelectionRange selectionrange = new SelectionRange(sheetmodel.getSheetIndex(), cellrange);
                firePropertyChange(sheetmodel, "cellContent", null, selectionrange);
            }

            firePropertyChange(sheetmodel, "autofilterConditionChanged", null, null);
        }
        // Sends false for the show-all command whether or not anything was cleared.
        calceditoractivity.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_show_all, false);
        calceditoractivity.getEditorUiManager().spopupController.refresh();
    }
}
