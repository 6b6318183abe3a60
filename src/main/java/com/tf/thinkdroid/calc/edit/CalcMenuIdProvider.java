/*
 * Gives the shared actionbar visibility helper the calc editor's menu ids. Save, save-as and PDF
 * export each return one id. Three methods return id groups: entries to hide when read-only,
 * sharing entries and copy/paste entries. Each list method builds a new array on every call, so a
 * caller that changes one affects no later call.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionbarVisibilityHelper;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class CalcMenuIdProvider extends ActionbarVisibilityHelper {
    public CalcMenuIdProvider(IActionbarManager activity) {
        super(activity);
    }
    
    @Override
    public int getSaveID() {
        return R.id.calc_menu_save;
    }
    
    @Override
    public int getSaveAsID() {
        return R.id.calc_menu_save_as;
    }

    @Override
    public int getPdfExportID() {
        return R.id.calc_menu_save_as_pdf;
    }
    
    @Override
    public int[] getReadOnlyInvisibleList() {
        // The read-only group holds the switch to viewer mode and every send and save entry,
        // including PDF export.
        int[] list = { 
                R.id.calc_change_viewer_mode,
                R.id.calc_menu_send,
                R.id.calc_menu_save,                
                R.id.calc_menu_save_as,
                R.id.calc_menu_save_as_pdf
                
        };
        return list;
    }
    
    @Override
    public int[] getShareList() {
        // Sending the file plus sharing a cell, a shape or a whole sheet.
        int[] list = {
                R.id.calc_menu_send,
                R.id.calc_act_shared_cell,
                R.id.calc_act_shared_shape,
                R.id.calc_act_shared_sheet,
        };
        return list;
    }
    
    @Override
    public int[] getCopyPastList() {
        // Besides cut, copy and paste, this group holds copying and pasting formats, copying a
        // sheet and copying to the clipboard.
        int[] list = {
                R.id.calc_act_cut,
                R.id.calc_act_copy,
                R.id.calc_act_copy_format,
                R.id.calc_act_copy_sheet,
                R.id.calc_act_copy_to_clipboard,
                R.id.calc_act_paste,
                R.id.calc_act_paste_format,
        };
        return list;
    }
}
