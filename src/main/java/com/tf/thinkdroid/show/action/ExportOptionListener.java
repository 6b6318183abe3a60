/*
 * Turns the choices made in the image export options dialog into a DocumentExportTask run. The
 * first choice sets the export type and output path, and the second sets the render scale. An
 * ExportTask listener is built with the same type and path so that it receives the progress and
 * the result.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.dialog.DialogOkListener;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.show.doc.DocumentExportTask;

final class ExportOptionListener implements DialogOkListener {
    final ShareAction outer;

    ExportOptionListener(ShareAction shareaction) {
        outer = shareaction;
    }

    @Override
    public final void onOk(DialogInterface dialoginterface, int type, int i) {
        String s = FileNameUtils.getTempDirPath(outer.getShowActivity());

        // 16: images, 8: zip archive
        if (type == 0) {
            type = 16;
        } else if (type == 1) {
            type = 8;

            String fileName = outer.getShowActivity().getCore().getDocumentName();
            int dot = fileName.lastIndexOf(".");
            // Replaces the last extension, e.g. "deck.pptx" becomes "deck.zip", and the name is
            // appended to the temp dir path.
            fileName = (dot < 0 ? fileName : fileName.substring(0, dot)) + ".zip";
            s += fileName;
        } else {
            type = 1;
        }

        float scale = 1.0F;

        // The choice maps a target DPI onto the screen DPI, e.g. 72 / 240 dpi gives 0.3; other
        // choices keep 1.0.
        if (i == 0) {
            scale = 72F / AppDisplayConfig.dpi;

        } else if (i == 1) {
            scale = 150F / AppDisplayConfig.dpi;
        }

        outer.exporter = new DocumentExportTask();
        outer.exporter.addListener(new ExportTask(outer, type, s, null));
        outer.exporter.setExportType(type);
        outer.exporter.execute(outer.getShowActivity(), s, Float.valueOf(scale), outer.getSelectedSlides());
    }
}
