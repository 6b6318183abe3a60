/*
 * Shows or hides the sheet tab bar each time it runs. doIt flips the tab widget between VISIBLE
 * and GONE and updates the title of the hide/unhide menu entry to match. It then tells the tab
 * container to show hidden sheets exactly when the widget is now GONE, and asks the container for
 * a new layout.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorUiManager;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import android.view.View;

public final class ToggleSheetTabsAction extends CalcActionController
{

    public ToggleSheetTabsAction(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    /**
     * Overrides with an empty body, so no per-item preparation happens; the title is changed
     * through the action bar manager instead.
     */
    @Override
    public final void onPrepareMenuItem(MenuItem menuitem)
    {
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorUiManager caleditoruimanager = (CalcEditorUiManager)getCalcActivity().getUIManager();
        TabWidget tabwidget = caleditoruimanager.getTabWidget();
        boolean flag;
        // INVISIBLE counts as not visible and is switched to VISIBLE.
        if(tabwidget.getVisibility() == View.VISIBLE)
        {
            tabwidget.setVisibility(View.GONE);
            setHideUnhideTitle(true);
        } else
        {
            tabwidget.setVisibility(View.VISIBLE);
            setHideUnhideTitle(false);
        }
        // Read back after the switch: GONE gives true.
        if(tabwidget.getVisibility() == View.GONE)
            flag = true;
        else
            flag = false;
        caleditoruimanager.tabContainer.setShowHiddenSheets(flag);
        caleditoruimanager.tabContainer.requestLayout();
    }

    /**
     * true puts the unhide string on the hide/unhide entry and false the hide string;
     * invalidateOptionsMenu makes the menu be rebuilt with the new title.
     */
    private void setHideUnhideTitle(boolean flag)
    {
        CalcViewerActivity calcvieweractivity = getCalcActivity();
        int i;
        if(flag)
            i = R.string.calc_sheetunhide;
        else
            i = R.string.calc_sheethide;
        calcvieweractivity.getActionbarManager().setTitle(R.id.calc_menu_sheet_hide_unhide, calcvieweractivity.getResources().getString(i));
        calcvieweractivity.invalidateOptionsMenu();
    }
}
