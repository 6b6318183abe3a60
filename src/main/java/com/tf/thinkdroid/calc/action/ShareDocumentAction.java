/*
 * Shares the open workbook file with other apps through a send intent. onClick and onMenuItemClick
 * both copy the activity intent's data URI and file name into the parameters and call action. doIt
 * returns early unless both are present, then resolves a file that exists on disk and builds
 * either a content URI with a read grant, for paths under provider_files, or a plain file URI.
 * isEnabled turns the action off for read-only documents.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.thinkfree.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

/**
 * send 를 위한 Action.
 * 
 */
public final class ShareDocumentAction extends CalcActionController {

    public ShareDocumentAction(TFActivity context, int resId, ConditionRegistry registry) {
        // Controller 5 of the registry gates whether the action is enabled.
        super(context, resId, new ConditionController[] { registry.getController(5) });
    }

    @Override
    protected final void doIt(ActionParams data) {

        if(getExtraData(data) == null || getExtraFileName(data) == null) {
            return;
        }

        CalcViewerActivity activity = getCalcActivity();

        DocumentContext docContext = DocumentContext.getContext(activity.getDocument());
        // The path comes from the document context, not from the URI in the parameters, which only
        // has to be non-null.
        String path = docContext.getFilePath();
        // When the path does not exist, the file is looked for next to the source binary under the
        // same name, and is copied there if it is still missing.
        File file = new File(path);
        if (file.exists() == false) {
            FileRoBinary binary = (FileRoBinary) docContext.getSession().getBinary();
            File srcFile = binary.srcFile;
            file = new File(srcFile.getParentFile(), file.getName());
            if (file.exists() == false) {
                try {
                    // A failed copy is only printed when debug logging is on; sharing goes on with
                    // the same target file.
                    FileNameUtils.copyFile(srcFile, file);
                } catch (IOException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // The branch is chosen by the original path string, while the URI is built from the
        // resolved file.
        if (path.contains("/provider_files/")) {
            Uri uri = TFFileProvider.getUriForFile(getCalcActivity(), AuthorityUtil.getAuthority(getCalcActivity()), file);
            String value = file.getName();
            Intent sendintent = IntentUtil.createShareIntent(getCalcActivity(), uri, value);
            // The receiving app needs this read grant to open the content URI.
            sendintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                IntentUtil.startActivity(getCalcActivity(), sendintent);
            } catch (Exception e) {
                // A failure to start the share is only logged.
                Log.e("SEND", e.getMessage());
            }
        } else {
            Uri uri = Uri.fromFile(file);
            String value = file.getName();
            Intent externalIntent = null;
            try {
                // If the share intent cannot be built, the error is logged and nothing is started.
                externalIntent = IntentUtil.createShareIntent(activity, uri, value);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                CalcLog.error("failed to send mail", ex);
                return;
            }
        
            IntentUtil.startActivity(activity, externalIntent);
        }
    }
    
    @Override
    public final void onClick(View v) {
        
        CalcViewerActivity activity = getCalcActivity();
        
        ActionParams params = new ActionParams(2);

        // Both click handlers build identical parameters from the launching intent.
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        setExtraData(params, uri);
        setExtraFileName(params, IntentUtil.getFileName(activity.getContentResolver(), intent));
        action(params);
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        
        CalcViewerActivity activity = getCalcActivity();
        
        ActionParams params = new ActionParams(2);

        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        setExtraData(params, uri);
        setExtraFileName(params, IntentUtil.getFileName(activity.getContentResolver(), intent));
        action(params);
        
        return true;
    }
    
    @Override
    public final boolean isEnabled() {
        boolean enabled = super.isEnabled();
        
        CalcViewerActivity activity = getCalcActivity();
        
        DocumentContext docContext = DocumentContext.getContext(activity.getBook());
        return enabled && !docContext.isReadOnly();
    }
}
