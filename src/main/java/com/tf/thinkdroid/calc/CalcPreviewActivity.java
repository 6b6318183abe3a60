/*
 * Shows a workbook in a preview screen built on CalcViewerActivity, with an action bar that holds
 * the file name and an attach button. initActionBar adds that button under
 * R.id.common_action_preview_attach, and putActions binds the same id to a FinishAction, so the
 * two must keep using the same id. enableActions is left empty so nothing here toggles the actions
 * after setup.
 */
package com.tf.thinkdroid.calc;

import android.content.res.Resources;
import android.os.Bundle;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.action.FinishAction;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;

public class CalcPreviewActivity extends CalcViewerActivity
{

    public CalcPreviewActivity()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Passes false as the second argument to the parent's two-argument onCreate instead of
        // running the parent's one-argument version.
        onCreate(bundle, false);
    }

    @Override
    protected void initActionBar()
    {
        IActionbarManager iactionbarmanager = ActionbarManager.create(this);
        setActionbarManager(iactionbarmanager);
        iactionbarmanager.setUISet(3);
        // Viewer mode is switched on, and the title's visibility follows the current orientation.
        iactionbarmanager.setViewerMode(true);
        iactionbarmanager.setOnPrepareOptionsMenuListener(this);
        DocumentContext documentContext = DocumentContext.getContext(getBook());
        iactionbarmanager.setActionbarTitle(documentContext.getFileName());
        iactionbarmanager.setActionbarTitleVisibility(getOrientation());
        Resources resources = getResources();
        iactionbarmanager.addIconButton(Integer.valueOf(R.id.common_action_preview_attach), resources.getString(R.string.btn_email_attach_preview), resources.getDrawable(R.drawable.btn_attach), true);
        // This is the only button added, and it is enabled here so it is clickable from the start.
        iactionbarmanager.setEnabled(R.id.common_action_preview_attach, true);
    }

    @Override
    protected void putActions()
    {
        FinishAction finishaction = new FinishAction(this, R.id.common_action_preview_attach);
        putAction(R.id.common_action_preview_attach, finishaction);
    }

    @Override
    public void enableActions()
    {
    }
}
