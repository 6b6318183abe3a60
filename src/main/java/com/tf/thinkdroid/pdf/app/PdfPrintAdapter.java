/*
 * Supplies a document to the Android print framework and relies on onLayout running before
 * onWrite. onLayout stores the chosen PrintAttributes and reports the page count. onWrite produces
 * the output. On KitKat or later with no password set, it copies the source file's bytes to the
 * destination. Otherwise it renders each requested page through PDFLib into a PdfDocument sized
 * from the stored media, writing the result out unless the feature flag is on. Results reach the
 * write callback after the streams are closed.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeSet;

public class PdfPrintAdapter extends PrintDocumentAdapter {

    public static String documentSessionKey = "document_session";
    public static String documentNameKey = "document_name";

    /**
     * Set by onLayout and read by the rendering branch of onWrite for the media size.
     */
    protected PrintAttributes attributes;
    /**
     * Title passed to PrintDocumentInfo in onLayout; nothing in this class assigns it.
     */
    String documentName;
    final RenderView renderView;
    private PDFLib pdfLib;
    private File file;

    public PdfPrintAdapter(RenderView renderView, PDFLib pdfLib, File file) {
        this.renderView = renderView;
        this.pdfLib = pdfLib;
        this.file = file;
    }

    @Override
    public void onStart() {
        if (DebugLog.isDebug()) {
            Log.d("AbstractPrintAction", "Start print adapter");
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        if (DebugLog.isDebug()) {
            Log.d("AbstractPrintAction", "Finish print adapter");
        }
        super.onFinish();
    }

    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        if (DebugLog.isDebug()) {
            Log.d(PdfPrintAdapter.class.getName(), "start print write");
        }
        PdfDocument pdfDocument = new PdfDocument();
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        PdfDocument.PageInfo info;

        // page that has been started but not finished yet
        PdfDocument.Page page = null;

        boolean isFinishPdfFile = false;
        boolean writeSucceeded = false;

        // When the render state carries a password, the byte copy is skipped and pages are
        // rendered instead, even on KitKat and later.
        boolean kitkatNotSupport = renderView.getRenderState().password != null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !kitkatNotSupport) {
                // the original file is copied to the destination as is
                fos = new FileOutputStream(destination.getFileDescriptor());
                bos = new BufferedOutputStream(fos);
                FileInputStream fis;
                // The adapter's file is preferred when it exists on disk; otherwise the render
                // state's path is opened, and a missing file there throws FileNotFoundException,
                // which is reported as a failure.
                if (file != null && file.getAbsoluteFile().exists()) {
                    fis = new FileInputStream(file.getAbsoluteFile());
                } else {
                    fis = new FileInputStream(renderView.getRenderState().filePath);
                }
                BufferedInputStream bis = new BufferedInputStream(fis);
                // Copies in 102,400-byte chunks until read returns -1 at end of file.
                byte[] buff = new byte[1024 * 100];
                int size = -1;
                while ((size = bis.read(buff)) != -1) {
                    bos.write(buff, 0, size);
                }

                bis.close();
                fis.close();
                bos.close();
                fos.close();
            } else {
                // A TreeSet sorts the zero-based indices and drops duplicates, so overlapping
                // ranges such as 0-2 and 1-3 yield pages 0, 1, 2, 3, rendered in that order.
                TreeSet<Integer> pages = new TreeSet<Integer>();

                START: for (PageRange range2 : pageRanges) {

                    // ALL_PAGES replaces every other range with 0 to count-1; when getPageCount
                    // returns -1, no pages are added.
                    if (range2.equals(PageRange.ALL_PAGES)) {
                        attributes.getMediaSize();
                        int totalPage = getPageCount();
                        for (int k = 0; k < totalPage; k++) {
                            pages.add(k);
                        }
                        break START;
                    }

                    int startPage = range2.getStart();
                    int endPage = range2.getEnd();
                    for (int k = startPage; k <= endPage; k++) {
                        pages.add(k);
                    }
                }

                PrintAttributes.MediaSize media = attributes.getMediaSize();
                for (Integer currentPage : pages) {
                    // Cancellation is checked before each page, and the pages finished so far are
                    // dropped when the document is closed.
                    if (cancellationSignal.isCanceled()) {
                        if (DebugLog.isDebug()) {
                            Log.d(PdfPrintAdapter.class.getName(), "cancel at page : " + currentPage);
                        }
                        callback.onWriteCancelled();
                        pdfDocument.close();
                        callback.onWriteFailed("print failed");
                        return;
                    }

                    // Media sizes are in thousandths of an inch and PDF points are 1/72 inch, so
                    // US Letter at 8500 by 11000 mils gives 612 by 792.
                    int pageWidth = (int) ((72 * media.getWidthMils()) / 1000f);
                    int pageHeight = (int) ((72 * media.getHeightMils()) / 1000f);
                    // Together with the builder taking the height value first, this makes the
                    // output page follow the source page's shape: a portrait page on Letter gets
                    // 612 by 792 points, a landscape page 792 by 612.
                    if (matchesOrientation(currentPage, media.isPortrait())) {
                        int temp = pageWidth;
                        pageWidth = pageHeight;
                        pageHeight = temp;
                    }
                    info = new PdfDocument.PageInfo.Builder(pageHeight, pageWidth, currentPage).create();
                    page = pdfDocument.startPage(info);
                    Canvas canvas = page.getCanvas();
                    if (DebugLog.isDebug()) {
                        Log.d(PdfPrintAdapter.class.getName(), "start draw at : " + currentPage);
                    }
                    // drawOnCanvas takes a one-based page number, hence currentPage + 1, and is
                    // given the page's point size.
                    pdfLib.drawOnCanvas(currentPage + 1, canvas, info.getPageWidth(), info.getPageHeight());
                    if (DebugLog.isDebug()) {
                        Log.d(PdfPrintAdapter.class.getName(), "end draw at : " + currentPage);
                    }
                    pdfDocument.finishPage(page);
                    // Clearing page marks that no page is open, which the catch blocks check
                    // before closing the document.
                    page = null;
                }
            }

            // The generated document is written to the destination only when the feature flag is
            // off and the pages were rendered; the copy path has already written the destination.
            if (!FeatureFlags.isEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || kitkatNotSupport)) {
                fos = new FileOutputStream(destination.getFileDescriptor());
                bos = new BufferedOutputStream(fos);
                pdfDocument.writeTo(bos);
            }
            // From here on the output counts as complete, so a later exception is still reported
            // to the callback as a finished write.
            isFinishPdfFile = true;
            if (DebugLog.isDebug()) {
                // In debug builds the generated document is also written to local storage;
                // failures there are only logged and do not change the result.
                try {
                    Log.d(PdfPrintAdapter.class.getName(), "create pdf file for debug at /mnt/sdcard/out.pdf");
                    FileOutputStream debugFos = new FileOutputStream("/mnt/sdcard/out.pdf");
                    BufferedOutputStream debugBos = new BufferedOutputStream(debugFos);
                    pdfDocument.writeTo(debugBos);
                    debugBos.close();
                    debugFos.close();
                    Log.d(PdfPrintAdapter.class.getName(), "pdf file : OK");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            writeSucceeded = true;
        } catch (FileNotFoundException e) {
            // The document is closed only when no page is left open, and each stream is closed in
            // its own try so one failure does not skip the other.
            if (page == null) {
                pdfDocument.close();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (isFinishPdfFile) {
                callback.onWriteFinished(pageRanges);
            } else {
                if (DebugLog.isDebug()) {
                    Log.d(PdfPrintAdapter.class.getName(), e.getMessage(), e);
                }
                callback.onWriteFailed(e.getMessage());
            }
        } catch (IOException e) {
            if (page == null) {
                pdfDocument.close();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (isFinishPdfFile) {
                callback.onWriteFinished(pageRanges);
            } else {
                if (DebugLog.isDebug()) {
                    Log.d(PdfPrintAdapter.class.getName(), e.getMessage(), e);
                }
                callback.onWriteFailed(e.getMessage());
            }
        } catch (Throwable e) {
            if (page == null) {
                pdfDocument.close();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            if (isFinishPdfFile) {
                callback.onWriteFinished(pageRanges);
            } else {
                if (DebugLog.isDebug()) {
                    Log.d(PdfPrintAdapter.class.getName(), e.getMessage(), e);
                }
                callback.onWriteFailed(e.getMessage());
            }
        }
        // On success the document and streams are closed here, after the try, and only then is the
        // requested page range reported as written.
        if (writeSucceeded) {
            pdfDocument.close();
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            callback.onWriteFinished(pageRanges);
        }
        if (DebugLog.isDebug()) {
            Log.d(PdfPrintAdapter.class.getName(), "end print write");
        }
    }

    @Override
    public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes, final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle bundle) {
        if (DebugLog.isDebug()) {
            Log.d(PdfPrintAdapter.class.getName(), "start print layout");
        }
        try {
            // The page count comes from getPageCount, so on KitKat itself and earlier the
            // framework receives -1, its value for an unknown count.
            newAttributes.getMediaSize();

            //kk 지원 안됨.
            int totalPage = getPageCount();
            if (cancellationSignal.isCanceled()) {
                if (DebugLog.isDebug()) {
                    Log.d(PdfPrintAdapter.class.getName(), "cancel print layout");
                }
                callback.onLayoutCancelled();
            } else {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(documentName);
                builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                builder.setPageCount(totalPage);
                PrintDocumentInfo info = builder.build();
                // Attributes are stored before reporting so the following onWrite uses the new
                // media size; passing true tells the framework the layout changed and the content
                // must be written again.
                this.attributes = newAttributes;
                callback.onLayoutFinished(info, true);
                if (DebugLog.isDebug()) {
                    Log.d(PdfPrintAdapter.class.getName(), "end print layout");
                }
            }
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                Log.d(PdfPrintAdapter.class.getName(), e.getMessage(), e);
            }
            // Any exception while laying out is reported as a layout failure with its message.
            callback.onLayoutFailed(e.getMessage());
        }
    }

    /**
     * Returns true when a portrait page (width below height) meets portrait media or a
     * non-portrait page meets landscape media. If the size cannot be read, both values stay 0, the
     * page counts as non-portrait, and the result is true only for landscape media.
     */
    private boolean matchesOrientation(int pageIndex, boolean isPortrait) {
        int pageWidth = 0;
        int pageHeight = 0;
        try {
            pageWidth = pdfLib.getPageWidth(pageIndex);
            pageHeight = pdfLib.getPageHeight(pageIndex);
        } catch (BadPageNumException e) {
            e.printStackTrace();
        }
        return (pageWidth < pageHeight) == isPortrait;
    }

    @TargetApi(19)
    private int getPageCount() {
        // Returns the total only above API 19; on KitKat (19) and earlier it returns -1.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) ? pdfLib.getTotalPages() : -1;
    }
}
