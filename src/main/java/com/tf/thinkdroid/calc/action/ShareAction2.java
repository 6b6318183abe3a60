/*
 * Shares the active sheet in one of three ways chosen by mode. Mode 0 sends a lone selected cell
 * as plain text, or else the selection as a PNG; mode 1 sends the whole used sheet as a PNG; mode
 * 2 sends an image file made by SelectionUtils. Image exports run in a SheetImageExporter in the
 * background, writing into a fresh temporary directory, and its ShareImageTask listener starts the
 * send once the export finishes.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calcchart.util.CellTextBuilder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

/**
 * Share action
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShareAction2 extends CalcActionController {

    private static final String IMAGE_SHARE_PNG = "image/png";
    private static final String TEXT_SHARE_PLAIN = "text/plain";
    /**
     * Read back by ShareImageTask to choose the error message when an export fails.
     */
    int mode;


    /**
     * Constructs a new ShareAction2 with the given activity and id.
     * @param mode the share mode
     */
    public ShareAction2(TFActivity controller, int id, int mode) {
        super(controller, id);
        this.mode = mode;
    }

    /**
     * performs the shared action
     */
    @Override
    protected final void doIt(ActionParams params) {
        CalcViewerActivity act = getCalcActivity();
        SheetModel sheet = act.getBook().getActiveSheet();
        if(mode == 0){
            // A single-cell selection is shared as its displayed text instead of an image.
            boolean isSizeShort = AutoFitUtils.isSingleCell(sheet);
            if (isSizeShort) {
                Activity context = getCalcActivity();
                Workbook2 wb = act.getBook();
				SpreadsheetSheet sh = wb.getActiveSheet();
             
                CellRange selectedArea = sh.getSelection().getActiveRange();
                CVCell cell = sh.getCell(selectedArea.firstRow, selectedArea.firstCol);
                // The cell's number format index goes to CellTextBuilder so the text is built with
                // that format.
                short t = ((SheetModel) sh).getCellFormat(selectedArea.firstRow, selectedArea.firstCol).numberFormatIndex;
                CellTextBuilder calcTextUtil = new CellTextBuilder();
                calcTextUtil.build(wb, sh, cell, t);
                String sharingContent = calcTextUtil.getText();
                sharingContent = (sharingContent == null) ? " " : sharingContent; // never share an empty text
                // Text shares pass the text and no Uri; the image shares below pass a Uri and no
                // text.
                Intent intent = IntentUtil.createSendIntent(context, TEXT_SHARE_PLAIN, sharingContent, null);
                IntentUtil.startSendActivity(context, intent);

            } else {
            	// Multi-cell selections are exported with auto-fit, which makes the exporter draw
            	// the first selection range.
            	shareImage(true, SheetImageExporter.SHARE_IMAGE);
            }
        } else if(mode == 1){
            // Mode 1 turns auto-fit off, so the exporter draws from the first cell to the last
            // used row and that row's last column.
            shareImage(false, SheetImageExporter.SHARE_IMAGE);
        } else if(mode == 2){
        
            CalcViewerActivity activity = getCalcActivity();
            Intent intent = activity.getIntent();

            {
				File tmpFile = SelectionUtils.createImageFile(activity, true);

				if (tmpFile != null) {
					// With the flag on, the file is offered as a content Uri from TFFileProvider
					// with a read grant, so the receiving app can open it without file access;
					// otherwise a plain file Uri is sent.
					if(FeatureFlags.isActive()){
						String mType = "image/png";
						String authority = AuthorityUtil.getAuthority(activity);
						
						Uri fileUri = TFFileProvider.getUriForFile(activity, authority, tmpFile);
						Intent sendIntent2 = IntentUtil.createSendIntent(activity, mType, null, fileUri);
						sendIntent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
						// A failure to start the send activity is only printed, so the action
						// returns normally.
						try{
							IntentUtil.startSendActivity(activity, sendIntent2);
						}catch(Exception e){
							e.printStackTrace();
						}
					} else {
						Intent sendIntent2 = IntentUtil.createSendIntent(activity, IMAGE_SHARE_PNG, null, Uri.fromFile(tmpFile));
						IntentUtil.startSendActivity(activity, sendIntent2);
					}
				}
			}
        }
    }

	/**
     * Exports the sheet as an image and shares it.
     */
    private void shareImage(boolean isAutoFit, int fileType) {
        SheetImageExporter exporter = new SheetImageExporter();
        CalcViewerActivity activity = getCalcActivity();

        long currenttime = System.currentTimeMillis();            
        // The current time in milliseconds names a new subdirectory, so each share writes into its
        // own folder under the temp directory.
        String imageOutputDir = "image" + File.separator + currenttime;
        String destination = FileNameUtils.getTempDirPath(activity) + imageOutputDir;
        
        // The task gets the same destination because it opens the file by name there; the exporter
        // names it from fileNamePrefix plus page index 0, giving calc_share_png0.png.
        ShareImageTask task = new ShareImageTask(this, this, destination);
        exporter.addListener(task);
        exporter.setMode(fileType);
        exporter.fileNamePrefix = "calc_share_png";
		// doInBackground reads only the first three parameters; the two Integers are not used
		// there.
		exporter.execute(activity, destination, isAutoFit, Integer.valueOf(0), Integer.valueOf(0));
    }

}
