/*
 * Sends an already-written PDF file to Android's print framework. print() moves to the UI thread,
 * asks the system PrintManager for a job and gives it an adapter. The framework then calls
 * onLayout and then onWrite, which copies the file's bytes unchanged into the descriptor it
 * supplies.
 */
package com.tf.thinkdroid.print.tfmp;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.tf.io.XFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A print job: the document's name and file, the settings the print screen chose, and the
 * system's print service that prints the laid-out pages.
 */
public class PrintRequest {

	public final String name;
	public final Activity activity;
	public final XFile file;
	public final Bundle settings;

	public PrintRequest(String name, Activity activity, XFile file, Bundle settings) {
		this.name = name;
		this.activity = activity;
		this.file = file;
		this.settings = settings;
	}

	/**
	 * Prints the pages of the PDF file through the system's print service (on the UI thread).
	 */
	public void print(final File pdf) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// If getSystemService gives no print service, nothing is printed and no error is
				// reported.
				PrintManager manager = (PrintManager) activity.getSystemService(Activity.PRINT_SERVICE);
				if (manager != null) {
					manager.print(name, new PdfAdapter(pdf), null);
				}
			}
		});
	}

	/** Hands the PDF file to the print service as it is. */
	private final class PdfAdapter extends PrintDocumentAdapter {
		private final File pdf;

		PdfAdapter(File pdf) {
			this.pdf = pdf;
		}

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
				LayoutResultCallback callback, Bundle extras) {
			// The page count is left unknown, and false tells the framework that the layout did
			// not change; the same info is returned whatever attributes are chosen.
			callback.onLayoutFinished(new PrintDocumentInfo.Builder(name)
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), false);
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
				WriteResultCallback callback) {
			try {
				InputStream in = new FileInputStream(pdf);
				OutputStream out = new FileOutputStream(destination.getFileDescriptor());
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Loops until read reports the end of the file.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					// Both streams are closed whether or not the copy succeeds.
					in.close();
					out.close();
				}
				// Reports all pages as written, whatever ranges were asked for, because the file
				// is passed through whole.
				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
			} catch (IOException e) {
				// Any I/O failure, including a file that cannot be opened, is reported to the
				// framework with its message instead of being thrown.
				callback.onWriteFailed(e.getMessage());
			}
		}
	}
}
