/*
 * Opens the current workbook file in another app through a view intent, and is enabled only for
 * documents that are not read-only.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

/**
 * 다른 App 을 외부에서 실행하기 위한 Action.
 * 
 */
public final class OpenExternalAction extends CalcActionController {

    /**
     * Controller 6 of the registry is attached as this action's enabling condition.
     */
    public OpenExternalAction(TFActivity context, int resId, ConditionRegistry registry) {

        super(context, resId,
                new ConditionController[] { registry.getController(6), });
    }

    @Override
    protected final void doIt(ActionParams data) {

        CalcViewerActivity activity = getCalcActivity();

        DocumentContext docContext = DocumentContext.getContext(activity.getBook());
        String path = docContext.getFilePath();
        String docName = docContext.getFileName();
        // If the context has no file name, the last path segment is used; for example
        // "/docs/q1.xls" gives "q1.xls".
        if (docName == null && path != null && path.lastIndexOf('/') >= 0) {
            docName = path.substring(path.lastIndexOf('/') + 1);
        }
        
        // Without a file path nothing is launched.
        if (path == null) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));

        if(uri != null && docName != null) {
            Intent externalIntent = IntentUtil.createViewIntent(uri, docName, activity);
            activity.startActivity(externalIntent);
        }
    }
    
    @Override
    public final boolean isEnabled() {
        boolean enabled = super.isEnabled();
        
        CalcViewerActivity activity = getCalcActivity();
        
        DocumentContext docContext = DocumentContext.getContext(activity.getBook());
        // Read-only state is checked on every call, on top of the base class conditions.
        return enabled && !docContext.isReadOnly();
    }
}
