package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MimeUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.util.ArrayList;

final class ExportResultRunnable implements Runnable {
    final ExportTask task;
    final Object result;
    final ShowActivity activity;

    ExportResultRunnable(ExportTask exporttask, Object obj, ShowActivity showactivity) {
        task = exporttask;
        result = obj;
        activity = showactivity;
    }

    @Override
    public final void run() {
        task.outer.progressDialog.setProgress(0);
        task.outer.progressDialog.dismiss();
        // OutOfMemoryError is tested before the general Throwable case, so it gets the memory
        // message instead of the save-failure message.
        if (result instanceof OutOfMemoryError) {
            activity.showToastMessage(activity.getString(R.string.msg_not_enough_memory));
        } else if (result instanceof Throwable) {
            activity.showToastMessage(activity.getString(R.string.msg_failed_to_save));
        } else if (task.saveType == 16) {
            // image export
            ArrayList fileList = (ArrayList)result;

            Intent fileIntent;
            if (FeatureFlags.isActive()){

                // multiple files
                ArrayList<Uri> listUri = new ArrayList<Uri>();
                // Each export Uri's path is wrapped again as a file-provider Uri under the app's
                // authority, in the same order.
                for (int k = 0; k < fileList.size(); k++) {
                    Uri orgUri = (Uri) fileList.get(k);
                    File file = new File(orgUri.getPath());
                    Uri uri = TFFileProvider.getUriForFile(activity,
                            AuthorityUtil.getAuthority(activity), file);
                    listUri.add(uri);
                }

                // Creating the Intent.
                fileIntent = IntentUtil.createSendMultipleIntent(activity, listUri, null, "image/*");
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Exceptions from starting the send activity are caught and printed here, while in
                // the flag-off branch they propagate.
                try {
                    IntentUtil.startSendActivityForResult(activity, fileIntent, task.outer.getActionID());
                } catch (Exception exception){
                    exception.printStackTrace();
                }

            } else {
                fileIntent = IntentUtil.createSendMultipleIntent(activity, fileList, task.fileName, "image/*");
                IntentUtil.startSendActivityForResult(activity, fileIntent, task.outer.getActionID());
            }
        } else {
            // Other export types send the single file at filePath, and its last path segment
            // becomes the shared name.
            File file = new File(task.filePath);
            Uri fileUri = Uri.fromFile(file);
            String fileName = file.getName();

            Intent fileIntent;

            if (FeatureFlags.isActive()){

                // Checking the need of the file provider.
                String fileExtension = FileNameUtils.getExtension(task.filePath);
                String mimeType = MimeUtil.getMimeType(fileExtension);

                boolean needFileProvider = (mimeType != null && mimeType.length() > 0);

                // Use the file provider.
                Uri uri = TFFileProvider.getUriForFile(activity,
                        AuthorityUtil.getAuthority(activity), file);

                // Creating the Intent.
                fileIntent = IntentUtil.createShareIntent(activity, uri, fileName);
                // Read access is granted so the receiving app can open the content Uri.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    IntentUtil.startSendActivityForResult(activity, fileIntent, task.outer.getActionID());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            } else {
                fileIntent = IntentUtil.createShareIntent(activity, fileUri, fileName);
                IntentUtil.startSendActivityForResult(activity, fileIntent, task.outer.getActionID());
            }
        }
    }
}
