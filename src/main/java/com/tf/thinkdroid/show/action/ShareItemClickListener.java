package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.thinkfree.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

final class ShareItemClickListener implements DialogInterface.OnClickListener {
    final ShareAction outer;

    ShareItemClickListener(ShareAction shareaction) {
        outer = shareaction;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // on share original
        if (i == 0) {
            ShareAction action = outer;
            final ShowActivity activity = action.getShowActivity();
            String orgFilePath = DocumentContext.getContext(activity.getDocument()).getFilePath();
            File file = new File(orgFilePath);

            // If the document path no longer exists, a file with the same name next to the
            // session's source binary is used, copied there first when absent. The binary must be
            // a FileRoBinary or the cast throws.
            if (!file.exists()) {
                FileRoBinary foi = (FileRoBinary) action.getShowActivity().getDocumentContext().getSession().getBinary();
                File srcFilePath = foi.srcFile;
                file = new File(srcFilePath.getParentFile(), file.getName());
                if (!file.exists()) {
                    try {
                        FileNameUtils.copyFile(srcFilePath, file);
                    } catch (IOException e) {
                        // The copy error is printed only in debug builds, and sharing continues
                        // with this path.
                        if (DebugLog.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The test uses the original document path, not the file that may have been relocated.
            if (orgFilePath.contains("/provider_files/")) {
                Uri uri = TFFileProvider.getUriForFile(action.getShowActivity(),
                        AuthorityUtil.getAuthority(action.getShowActivity()), file);
                Intent intent = IntentUtil.createShareIntent(action.getShowActivity(), uri, file.getName());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    IntentUtil.startSendActivity(action.getShowActivity(), intent);
                } catch (Exception e) {
                    Log.e("SEND", e.getMessage());
                }
            } else {
                Uri uri = Uri.fromFile(file);
                IntentUtil.startSendActivityForResult(activity,
                        IntentUtil.createShareIntent(activity, uri, file.getName()), action.getActionID());
            }
        } else if (i == ShareAction.pdfIndex) {
            outer.exportAndShare();
        } else if (i == ShareAction.imageIndex) {
            outer.showExportOptions();
        }
    }
}
