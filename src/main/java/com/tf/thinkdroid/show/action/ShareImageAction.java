/*
 * Turns the subclass's bitmap into a chooser intent for sending. The picture is written as PNG to
 * a fixed file in the temp directory. That file is exposed through the file provider's content URI
 * and wrapped in a send intent of type image/png. A null bitmap or a failed write gives a null
 * intent, so nothing is sent.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture the subclass renders (a shape, a slide) as a PNG file through the send
 * chooser. Nothing is sent when there is no picture or it can't be written.
 */
public abstract class ShareImageAction extends ShowAction {
    /**
     * The name is fixed, so each share overwrites the file of the one before.
     */
    private static final String FILE_NAME = "share_image.png";

    public ShareImageAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * The picture to share, or null.
     */
    protected abstract Bitmap renderBitmap(ShowActivity activity);

    @Override
    protected Intent createIntent() {
        ShowActivity activity = getShowActivity();
        Bitmap bitmap = renderBitmap(activity);
        if (bitmap == null) {
            return null;
        }
        File file = new File(FileNameUtils.getTempDirPath(activity), FILE_NAME);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Uri uri = TFFileProvider.getUriForFile(activity, AuthorityUtil.getAuthority(activity), file);
        return Intent.createChooser(IntentUtil.createSendIntent(activity, "image/png", null, uri), null);
    }
}
