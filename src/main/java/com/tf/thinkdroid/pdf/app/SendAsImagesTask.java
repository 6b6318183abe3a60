/*
 * Renders every page of a PDF file to PNG images in a temp send directory on a background thread,
 * then hands them to a share intent as one zip or as several images. onPreExecute shows a spinner
 * dialog. doInBackground runs exportPages, which opens the file with PDFLib and writes pages
 * through saveToImage. onPostExecute builds the share intent from the returned file URIs. Progress
 * is published as {total pages, current page}, and a cancelled task returns null, which
 * onPostExecute ignores.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MimeUtil;
import com.tf.thinkdroid.common.util.ZipEntrySource;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SendAsImagesTask extends AsyncTask {

    /**
     * ZipEntrySource that renders each page only when the zip writer asks for its stream, so page
     * rendering happens inside FileNameUtils.zip.
     */
    static final class PageImageSource implements ZipEntrySource {

        final SendAsImagesTask owner;

        final int pageCount;

        PageImageSource(SendAsImagesTask owner, int pageCount) {
            super();
            this.owner = owner;
            this.pageCount = pageCount;
        }

        public final int getCount() {
            return pageCount;
        }

        public final String getName(int index) {
            // Maps the zero-based index to a 1-based padded name: index 0 gives pdf00001.png, the
            // same name used when images are sent without a zip.
            String fileName = "pdf" + String.format("%05d", index + 1) + ".png";
            return fileName;
        }

        public final InputStream getInputStream(int index) throws IOException {
            // Throwing here aborts the zip once the task is cancelled; the catch around
            // FileNameUtils.zip in exportPages absorbs it.
            if (owner.isCancelled()) {
                throw new IOException();
            }
            String fileName = getName(index);
            File f = new File(owner.outputDir, fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            InputStream is = null;
            // saveToImage takes a 1-based page number and closes bos itself; a page that fails to
            // render leaves no file and yields a null stream.
            boolean hasPicture = owner.saveToImage(index + 1, bos);
            if (hasPicture) {
                Uri uri = Uri.fromFile(f);
                is = owner.activity.getContentResolver().openInputStream(uri);
            } else {
                if (f.exists()) {
                    f.delete();
                }
            }

            // Reports the zero-based index; the final {total, total} comes from exportPages after
            // zipping.
            owner.publishProgress(new Integer[] { pageCount, index });
            return is;
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Chooses between one zip archive and separate PNG attachments, both in exportPages and in
     * onPostExecute.
     */
    private boolean sendAsZip;

    private PDFLib pdfLib;

    private String password;

    private String filePath;

    private int dpi;

    Activity activity;
    
    public SendAsImagesTask(Activity activity, String filePath, String password, boolean zip, int dpi) {
        super();
        this.activity = activity;
        this.filePath = filePath;
        this.password = password;
        sendAsZip = zip;
        this.dpi = dpi;

        // Output goes under the app temp directory in pdf/send/, which exportPages creates again
        // if it is missing.
        String sendDir = FileNameUtils.getTempDirPath(activity) + "pdf/send/";
        FileNameUtils.ensureDir(sendDir);

        outputDir = new File(sendDir);
    }

    File outputDir;

    protected final Object doInBackground(Object[] params) {
        return exportPages();
    }

    /**
     * Closes the document that exportPages opened, if there is one.
     */
    protected final void onCancelled() {
        if (DebugLog.isDebug()) Log.d("SendAsImagesTask", "oncCancelled");
        if (pdfLib != null) {
            pdfLib.closeDocument();
        }
    }

    /**
     * Returns without sharing when exportPages returned null because of cancellation, or when the
     * activity is finishing. In zip mode a share happens only when exactly one URI, the zip, was
     * produced. With FeatureFlags active, the file URIs are converted to TFFileProvider content
     * URIs and read permission is granted to the receiver; otherwise the file URIs are shared
     * directly.
     */
    protected final void onPostExecute(Object result) {
        ArrayList arr = ((ArrayList) result);

        if (arr == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog  = null;
       }

        if (DebugLog.isDebug()) {
            Log.d("SendAsImagesTask", "result");
            for (Iterator iter = arr.iterator(); iter.hasNext();) {
                Uri uri = (Uri) iter.next();
                Log.d("SendAsImagesTask", "uri : " + uri);
            }
        }

        if (sendAsZip) {
            if (arr.size() == 1) {
                if (FeatureFlags.isActive()) {
                    // TFFileProvider의 getUriForFile()를 사용.
                    Uri uri = (Uri) arr.get(0);
                    String path = uri.getPath();
                    String fileName = FileNameUtils.getFileName(path);
                    String zipMimeType = MimeUtil.getMimeType(fileName);
                    if (zipMimeType != null) {
                        zipMimeType.length();
                    }

                    File file = new File(path);
                    Uri zipURI = TFFileProvider.getUriForFile(activity, AuthorityUtil.getAuthority(activity), file);
                    
                    Intent i = IntentUtil.createShareIntent(activity, zipURI, file.getName());
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        IntentUtil.startSendActivity(activity, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent i = IntentUtil.createShareIntent(activity, (Uri) arr.get(0), null);
                    IntentUtil.startSendActivity(activity, i);
                }
            }
        } else {
            if (FeatureFlags.isActive()) {
                // TFFileProvider의 getUriForFile()를 사용.
                ArrayList<Uri> extUris = new ArrayList<Uri>();
                for (int i = 0; i < arr.size(); i++) {
                    Uri uri = (Uri) arr.get(i);
                    extUris.add(TFFileProvider.getUriForFile(activity, AuthorityUtil.getAuthority(activity), new File(uri.getPath())));
                }
                
                Intent i = IntentUtil.createSendMultipleIntent(activity, extUris, null, "image/*");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    IntentUtil.startSendActivity(activity, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent i = IntentUtil.createSendMultipleIntent(activity, arr, null, "image/*");
                IntentUtil.startSendActivity(activity, i);
            }
        }
    }

    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        // Cancelling the dialog goes through ProgressCancelListener with this task.
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.setMessage(activity.getText(R.string.msg_saving_general));
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    protected final void onProgressUpdate(Object[] progress) {
        Integer[] values = (Integer[]) progress;
        // values[0] is the page total and values[1] the pages done, as published by exportPages
        // and PageImageSource.
        int totalPage = values[0];
        int currentPage = values[1];
        progressDialog.setMax(totalPage);
        progressDialog.setProgress(currentPage);
    }

    /**
     * Opens the PDF read-only with the optional password. It then either zips all pages through
     * PageImageSource or writes one pdfNNNNN.png per page, collecting file URIs only for outputs
     * that were written. An exception is printed and the URIs collected so far are still returned;
     * a cancelled task returns null instead.
     */
    private ArrayList exportPages() {
        ArrayList arr = null;
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        if (!outputDir.isDirectory()) {
            outputDir.mkdir();
        }

        pdfLib = new PDFLib();
        BufferedOutputStream bos;
        ArrayList uris = new ArrayList();
        File f = null;

        try {
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            String pass = null;
            if (password != null) {
                pass = password;
            }
            pdfLib.openDocument(raf, pass);
            int totalPage = pdfLib.getTotalPages();
            publishProgress(new Integer[] { totalPage, 0 });

            if (sendAsZip) {
                File zipFile = null;
                try {
                    String originPath = filePath;
                    File originFile = new File(originPath);
                    String fileName = originFile.getName();
                    // The zip takes the source name up to its last dot, so report.v2.pdf gives
                    // report.v2.zip; a name with no dot makes substring throw, the catch below
                    // absorbs it, and no zip URI is added.
                    String zipName = fileName.substring(0, fileName.lastIndexOf("."));
                    zipFile = new File(outputDir, zipName + ".zip");

                    FileNameUtils.zip(zipFile.getPath(), new PageImageSource(this, totalPage));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marks completion after the zip is written, then drops the result if the task was
                // cancelled meanwhile.
                publishProgress(new Integer[] { totalPage, totalPage });
                if (isCancelled()) {
                    return null;
                }
                if (zipFile != null && zipFile.exists()) {
                    uris.add(Uri.fromFile(zipFile));
                }
            } else {
                for (int i = 1; i <= totalPage; i++) {
                    // Cancellation is checked before each page, so the page already being rendered
                    // still finishes.
                    if (isCancelled()) {
                        return null;
                    }
                    String fileName = "pdf" + String.format("%05d", i) + ".png";
                    f = new File(outputDir, fileName);
                    bos = new BufferedOutputStream(new FileOutputStream(f));
                    boolean hasPicture = saveToImage(i, bos);
                    if (hasPicture) {
                        uris.add(Uri.fromFile(f));
                    } else {
                        if (f.exists()) {
                            f.delete();
                        }
                    }

                    publishProgress(new Integer[] { totalPage, i });
                }
            }
            pdfLib.closeDocument();
        } catch (Exception e) {
            e.printStackTrace();
            if (pdfLib != null) {
                pdfLib.closeDocument();
            }

            // Deletes the most recent page file, if one was started.
            if (f != null && f.exists()) {
                f.delete();
            }
        } finally {
            if (pdfLib != null) {
                pdfLib.closeDocument();
            }
        }

        if (!isCancelled()) {
            arr = uris;
        }
        return arr;
    }

    /**
     * Reads the page size from PDFLib, scales it to pixels at dpi through toPixels, renders a
     * bitmap and writes it as PNG to os. Returns false for a bad page number or when rendering
     * runs out of memory, and otherwise the result of compress. Once rendering is attempted, the
     * bitmap is recycled and os is closed, so callers must not write to the stream afterwards.
     */
    private boolean saveToImage(int page, OutputStream os) {
        if (DebugLog.isDebug()) Log.d("SendAsImagesTask", "saveToImage page : " + page);
        int pageWidth = 0;
        int pageHeight = 0;
        try {
            pageWidth = pdfLib.getPageWidth(page);
            pageHeight = pdfLib.getPageHeight(page);
        } catch (BadPageNumException e) {
            e.printStackTrace();
            return false;
        }

        int widthInPixel = (int) toPixels(pageWidth, dpi);
        int heightInPixel = (int) toPixels(pageHeight, dpi);

        Bitmap bm = null;
        boolean compressSuccess = false;
        try {
            bm = pdfLib.getBitmap(page, widthInPixel, heightInPixel);
            // PNG is lossless, so the quality value 100 does not change the output.
            compressSuccess = bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return false;
        }finally{
            if (bm != null) {
                bm.recycle();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
        return compressSuccess;
    }

    /**
     * Scales by dpi/7200: at 150 dpi a value of 61200 gives 150 / 7200 * 61200 = 1275 pixels.
     */
    private static float toPixels(float value, float dpi) {
        return dpi / 7200.0F * value;
    }
}
