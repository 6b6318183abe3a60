/*
 * Prints the current screen through the platform print framework. printDocument passes an adapter
 * to PrintManager that always lays out one page and draws the window's decor view into a PDF,
 * scaled to fit. prepare and isPrintable only report whether the print service exists.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.widget.Toast;

import com.tf.thinkdroid.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Printing from the document screens.
 */
public final class PrintableUtil {

	private PrintableUtil() {
	}

	/**
	 * Whether the device can print: it has the system's print service.
	 */
	public static boolean isPrintable(Context context) {
		// getSystemService gives null when the device has no print service.
		return context.getSystemService(Context.PRINT_SERVICE) != null;
	}

	/**
	 * Gets the screen ready to be printed: tells the user the print is being prepared, or that it
	 * can't be when the device has no print service.
	 */
	public static void prepare(Activity activity) {
		// Both messages are short toasts; this method starts no print itself.
		int message = isPrintable(activity) ? R.string.prepare_print : R.string.msg_print_fail;
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Prints what the screen shows, scaled to fit one page, through the system's print service.
	 */
	public static void printDocument(final Activity activity) {
		PrintManager manager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		if (manager == null) {
			return;
		}
		// The decor view covers the whole window, so the status and action bars drawn inside it
		// are printed too.
		final View content = activity.getWindow().getDecorView();
		manager.print(String.valueOf(activity.getTitle()), new PrintDocumentAdapter() {
			// The attributes from the latest onLayout, which onWrite needs to size its PDF; the
			// framework always lays out before it writes.
			private PrintAttributes attributes;

			@Override
			public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
					CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
				attributes = newAttributes;
				PrintDocumentInfo info = new PrintDocumentInfo.Builder("print.pdf")
						.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build();
				// The second argument tells the framework whether the layout changed, which here
				// means only that the page attributes changed.
				callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
					CancellationSignal cancel, WriteResultCallback callback) {
				PrintedPdfDocument pdf = new PrintedPdfDocument(activity, attributes);
				PdfDocument.Page page = pdf.startPage(0);
				Canvas canvas = page.getCanvas();
				// Skipping the scale for a view not yet measured avoids dividing by zero.
				if (content.getWidth() > 0 && content.getHeight() > 0) {
					// The smaller ratio fits both ways while keeping the aspect: a 612 by 792 page
					// and a 1080 by 1920 view give min(0.567, 0.4125), so the view is drawn at
					// 0.4125.
					float scale = Math.min((float) canvas.getWidth() / content.getWidth(),
							(float) canvas.getHeight() / content.getHeight());
					canvas.scale(scale, scale);
				}
				content.draw(canvas);
				pdf.finishPage(page);
				try {
					pdf.writeTo(new FileOutputStream(destination.getFileDescriptor()));
					// The requested ranges are not consulted; the single page is always written
					// and reported as all pages.
					callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
				} catch (IOException e) {
					callback.onWriteFailed(e.getMessage());
				} finally {
					// Runs whether or not writing failed, releasing the PDF document.
					pdf.close();
				}
			}
		}, null);
	}
}
