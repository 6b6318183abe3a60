/*
 * The base share action shows a list dialog. Its first item shares the original document, and its
 * other items export the slides as PDF or images and pass the output to a send activity. Exports
 * run DocumentExportTask with an ExportTask listener that drives the progress dialog. Subclasses
 * narrow which slides are exported by overriding getSelectedSlides.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.OptionsDialog;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentExportTask;

/**
 * Action class to handle sharing
 *
 */
public class ShareAction extends ShowAction {

    /**
     * Created once per action and reused for every export; ExportStartRunnable, ExportTask,
     * ExportResultRunnable and CancelExportRunnable all act on it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Holds the most recently started export; CancelExportRunnable cancels whatever this field
     * holds.
     */
    protected DocumentExportTask exporter;
    private static final boolean pdfAvailable;
    private static final int shareItemsResId;
    static final int pdfIndex, imageIndex;

    static {
        // Computed once at class load: PDF is offered on KitKat and later, or on earlier versions
        // when the PDF library is loaded.
        boolean b = true;

        // if activity supports PDF, enable export items
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && !TfPdfWriter.isLoadedPdfLib()) {
            b = false;
        }

        pdfAvailable = b;
        // Item 0 is always share-original. With PDF the list is original, PDF, image (1, 2);
        // without it the list is original, image, and a pdfIndex of -1 matches no list position.
        pdfIndex = pdfAvailable ? 1 : -1;
        imageIndex = pdfAvailable ? 2 : 1;
        shareItemsResId = pdfAvailable ? R.array.send_items : R.array.send_items_without_pdf;
    }

    /**
     * Constructor
     * 
     * @param activity
     * @param actionID
     */
    public ShareAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
        this.progressDialog = new ExportProgressDialog(this, activity);
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected boolean handleWithoutIntent(ActionParams actionParams) {

        ShowActivity act = this.getShowActivity();

        AlertDialog.Builder optionDialogBuilder = new AlertDialog.Builder(act);
        optionDialogBuilder.setTitle(R.string.share);

        final ListView listView;

        optionDialogBuilder.setItems(shareItemsResId, new ShareItemClickListener(this));

        // create dialog
        final AlertDialog dialog = optionDialogBuilder.create();

        // set selector
        listView = dialog.getListView();
        // getListView can return null, so the selector is set only when a list exists.
        if (listView != null) {
            listView.setSelector(R.drawable.actionbar_item_bg);
        }
        dialog.show();
        return false;
    }

    /*
     * export to pdf and share
     */
    protected final void exportAndShare() {

        String fileName = getShowActivity().getCore().getDocumentName();
        // Replaces the last extension with ".pdf", e.g. "deck.pptx" becomes "deck.pdf"; a name
        // without a dot simply gets ".pdf" appended.
        String tempOutFileName = (fileName.lastIndexOf(".") >= 0
                ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName) + ".pdf";
        String tempOutputPath = FileNameUtils.getTempDirPath(getShowActivity()) + tempOutFileName;

        // parepare exporting task (32: PDF)
        exporter = new DocumentExportTask();
        exporter.addListener(new ExportTask(ShareAction.this,
                32, tempOutputPath, tempOutFileName));
        exporter.setExportType(32);
        // PDF export passes a null scale, and the task gets a display name so the progress message
        // shows it.
        exporter.execute(getShowActivity(), tempOutputPath, null, getSelectedSlides());
    }

    protected void showExportOptions() {
        OptionsDialog exportOptionDialog = new OptionsDialog(this.getShowActivity());
        exportOptionDialog.okListener = new ExportOptionListener(ShareAction.this);
        exportOptionDialog.show();
    }

    /**
     * Null means every slide is exported; subclasses return indices to limit the export.
     */
    protected Integer[] getSelectedSlides() {
        return null;
    }
}
