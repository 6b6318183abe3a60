package com.tf.thinkdroid.calc.action;

import android.app.Activity;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.common.util.FileNameUtils;

import java.io.File;

/**
 * The print job of the viewer: lays the active sheet out into pages, as a PDF in the temporary
 * folder, and hands them to the print request.
 */
public class LayoutMetrics extends BlipBuilder {

	public LayoutMetrics(Workbook2 book) {
		super(book);
		format = 2;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Activity activity = (Activity) params[0];
		String pdf = new File(FileNameUtils.getTempDirPath(activity), "print" + System.currentTimeMillis() + ".pdf")
				.getAbsolutePath();
		try {
			Object result = exportPdf(activity, pdf);
			if (resultFiles.contains(pdf)) {
				resultFiles.clear();
				printRequest.print(new File(pdf));
			}
			return result;
		} catch (Throwable e) {
			return e;
		}
	}
}
