/*
 * Loads picked images off the UI thread and hands them to the owning ImagePickAction. onPreExecute
 * runs on the UI thread: it caches the editor activity and shows the owner's progress dialog.
 * doInBackground then reads each URI into a RoBinary, downscales and rotates any image with a side
 * over 2048 pixels, and passes the list to owner.addImages. onPostExecute cancels the dialog. The
 * cached activity must be set before decoding, because both decodeImages and toRoBinary read it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A background task that
 * loads an image and scale it to the maximum size available to insert, if it's size is larger than the maximum size. 
 */
public final class ImageLoadTask extends AsyncTask {
    /** editor activity */
    private CalcEditorActivity activity;
    
    /** owner action for this task */
    final ImagePickAction owner;
    
    /**
     * The owner supplies the progress dialog, the camera rotation lookup and the addImages target
     * that receive this task's work.
     */
    protected ImageLoadTask(ImagePickAction owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] uris) {
        // The argument array must be a Uri[] at run time for the cast to succeed. The method
        // returns true only when at least one image was decoded and passed to owner.addImages; it
        // returns false when decoding failed or gave no images.
        List streams = null;
        boolean runSaveCallback = false;

        // get the photo
        streams = decodeImages((Uri[])uris);

        if ((streams != null) && (streams.size() > 0)) {
            owner.addImages(streams);
            runSaveCallback = true;
        }
        return runSaveCallback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread once loading ends, and closes the dialog that onPreExecute showed.
        if (owner.progressDialog.isShowing()) {
            owner.progressDialog.cancel();
        }
    }

    @Override
    protected final void onPreExecute() {
        // The activity is cached here, before doInBackground, because decodeImages needs it to
        // open streams and toRoBinary needs it to reach the document session. When the dialog is
        // missing, the following code relies on getProgressDialog to set owner.progressDialog.
        activity = owner.getEditorActivity();
        if (owner.progressDialog == null) {
            owner.getProgressDialog();
        }
        if (!owner.progressDialog.isShowing()) {
            owner.progressDialog.show();
        }
    }

    /**
     * Load images from the parameter uris
     * @param uris a array of Uri
     * @return RoBinary list, or null
     */
    private List decodeImages(Uri[] uris){
        // Any IOException discards the whole list and returns null, so one unreadable URI loses
        // every image. A null or empty URI array also gives null.
        List streams = null;
        InputStream is;
        if (uris != null && uris.length != 0) {
            try {
                streams = new ArrayList();
                for (int i = 0; i < uris.length; i++) {
                    RoBinary binary = null;
                    Uri imageUri = uris[i];
                    
                    is = activity.getContentResolver().openInputStream(imageUri);
                    // Wrapping the data in a RoBinary lets the same bytes be read twice: once for
                    // the bounds and once more for the full decode.
                    binary = toRoBinary(is);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Only the dimensions are read at this step, so the size check does not
                    // allocate the full bitmap.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(binary.getInputStream(), null, opts);

                    int[] sizes = new int[] { opts.outWidth, opts.outHeight };

                    // Only an image with a side over 2048 pixels is fully decoded and rescaled.
                    // Smaller images go into the list unchanged.
                    if (sizes[0] > 2048.0F
                            || sizes[1] > 2048.0F) {
                        Bitmap bmp = BitmapFactory.decodeStream(binary.getInputStream());
                        float w = bmp.getWidth();
                        float h = bmp.getHeight();
                        // resize bitmap proportionally
                        boolean scaled = false;
                        if (w > 2048.0F
                                || h > 2048.0F) {
                            // An image wider than 4:3 is fitted by its width and any other by its
                            // height. Example: for 4000x2000, 4000 > 2000/3*4 = 2666.7, so h =
                            // 2048*2000/4000 = 1024 and w = 2048.
                            if (w > h / 3 * 4) {
                                h = 2048.0F * h / w;
                                w = 2048.0F;
                            } else {
                                w = 2048.0F * w / h;
                                h = 2048.0F;
                            }
                            scaled = true;
                        }
                        if (scaled) {
                            // The rotation is looked up from the original binary's path and
                            // applied in the same matrix after scaling, so only rescaled images
                            // are rotated.
                            int angle = Math.round(owner.getCameraRotation(binary.path));
                            int newW = Math.round(w);
                            int newH = Math.round(h);
                            int oldW = bmp.getWidth();
                            int oldH = bmp.getHeight();
                            final Matrix matrix = new Matrix();
                            matrix.setScale(((float) newW / oldW),((float) newH / oldH));
                            matrix.postRotate(angle);
                            final Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, oldW,
                                    oldH, matrix, true);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The result is re-encoded as JPEG at quality 100 and wrapped again,
                            // and this binary replaces the original one in the list.
                            rotated.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            is = new ByteArrayInputStream(baos.toByteArray());
                            binary = toRoBinary(is);
                            is.close();
                        }
                    }
                    streams.add(binary);
                }
            } catch (IOException e) {
                streams = null;
            }
        }
        return streams;
    }
    
    /**
     * Wraps an image input in a RoBinary so that it can be read more than once.
     * @param imageInputStream
     * @return RoBinary
     */
    private RoBinary toRoBinary(InputStream imageInputStream) {
        // The binary is created in the session of the open document's context.
        RoBinary binary = RoBinary.fromStream(imageInputStream,
                DocumentContext.getContext(activity.getDocument()).getSession(), null);
        return binary;
    }
}
