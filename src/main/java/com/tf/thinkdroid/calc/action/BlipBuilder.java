package com.tf.thinkdroid.calc.action;

import android.app.Activity;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.ZipEntrySource;
import com.tf.thinkdroid.print.tfmp.PrintRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exports the viewer's workbook in the background: the active sheet as a PDF (format 1), or
 * (format 0) a copy of the document (export type 0) or the active sheet's pages as PNG images
 * in a zip file (export type 1). The files written are listed in resultFiles.
 */
public class BlipBuilder extends ListenableAsyncTask {

	/** 0: the export type below, 1: PDF, 2: printing. */
	public int format;
	/** With format 0: 0 a copy of the document, 1 the pages as images in a zip file. */
	public int exportType;
	public int exportOption;
	public final List<String> resultFiles = new ArrayList<String>();
	/** The print job the pages go to, when printing. */
	public PrintRequest printRequest;
	/** 2 for printing. */
	public int printMode;

	protected final Workbook2 book;

	public BlipBuilder(Workbook2 book) {
		this.book = book;
	}

	/**
	 * @param params 0 the viewer (Activity), 1 the path of the file to write, then the caller's
	 *            options (the progress dialog ...)
	 * @return the number of pages or files written, or the Throwable that stopped the export
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Activity activity = (Activity) params[0];
		String path = (String) params[1];
		try {
			if (format == 0 && exportType == 0) {
				FileNameUtils.copyFile(new File(DocumentContext.getContext(book).getFilePath()), new File(path));
				resultFiles.add(path);
				return Integer.valueOf(1);
			}
			if (format == 0) {
				return exportImages(activity, path);
			}
			return exportPdf(activity, path);
		} catch (Throwable e) {
			return e;
		}
	}

	/**
	 * Lays the active sheet out into pages and writes them into a PDF file at the path.
	 */
	protected final Object exportPdf(Activity activity, String path) {
		SheetImageExporter exporter = new SheetImageExporter();
		exporter.setMode(SheetImageExporter.PDF);
		if (this instanceof LayoutMetrics) {
			exporter.layout = (LayoutMetrics) this;
		}
		Object result = exporter.doInBackground(activity, path, Boolean.FALSE);
		if (result instanceof Integer && ((Integer) result).intValue() > 0 && new File(path).isFile()) {
			resultFiles.add(path);
		}
		return result;
	}

	private Object exportImages(Activity activity, String path) throws IOException {
		File dir = new File(FileNameUtils.getTempDirPath(activity), "export" + System.currentTimeMillis());
		SheetImageExporter exporter = new SheetImageExporter();
		Object result = exporter.doInBackground(activity, dir.getAbsolutePath(), Boolean.FALSE);
		final File[] images = dir.listFiles();
		if (!(result instanceof Integer) || images == null || images.length == 0) {
			return result;
		}
		Arrays.sort(images);
		FileNameUtils.zip(path, new ZipEntrySource() {
			public int getCount() {
				return images.length;
			}

			public String getName(int index) {
				return images[index].getName();
			}

			public InputStream getInputStream(int index) throws IOException {
				return new FileInputStream(images[index]);
			}
		});
		for (File image : images) {
			image.delete();
		}
		dir.delete();
		resultFiles.add(path);
		return result;
	}
}
