/*
 * Serves tests that write a book with POI and open it through the program's launcher in whatever
 * viewer kind the launcher picks. open sends the intent to TFLauncherActivity and, if the launcher
 * first asks for font set-up, answers it with a success result. It then builds the
 * CalcViewerActivity subclass the launcher started, using the launcher's intent, and waits until
 * that viewer shows the book. If any dialog shows meanwhile, the test fails. write fills and saves
 * a POI book, and must run before open reads the file.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.Wait;

/**
 * Opens a book from the program's start: an intent with the file goes to TFLauncherActivity, the
 * font set-up is answered, then the activity the launcher starts is built with the launcher's
 * intent and waited for until it shows the book.
 */
final class LaunchedBook {

	private LaunchedBook() {
	}

	static CalcViewerActivity open(String action, File file) throws Exception {
		Intent intent = new Intent(action, Uri.fromFile(file));
		intent.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		// Only create runs on the launcher; its start request is read back from the shadow rather
		// than followed.
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, intent).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// Before fonts are set up, the launcher starts InitializeFontActivity first. An OK result
		// makes it go on, and the viewer's intent is then the next one started.
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		// asSubclass throws ClassCastException when the launcher started something that is not a
		// viewer, so such a start fails here.
		Class<? extends CalcViewerActivity> type = Class.forName(started.getComponent().getClassName())
				.asSubclass(CalcViewerActivity.class);
		final CalcViewerActivity viewer = Robolectric.buildActivity(type, started).setup().get();
		Wait.until(file.getName() + " shown", () -> {
			Dialog shown = ShadowDialog.getLatestDialog();
			// No dialog is answered here, so a dialog showing while the book loads fails the test.
			assertFalse("a dialog came while loading", shown != null && shown.isShowing());
			// The book view must hold the very book object the activity holds, not just any book.
			return viewer.isLoadComplete() && viewer.getBookView() != null && viewer.getBook() != null
					&& viewer.getBookView().getBook() == viewer.getBook();
		});
		assertEquals(type, viewer.getClass());
		return viewer;
	}

	/** Writes the rows (a number where the text is one) to the first sheet of the POI book (made when it has none). */
	static File write(Workbook book, File file, String[]... rows) throws Exception {
		Sheet sheet = book.getNumberOfSheets() > 0 ? book.getSheetAt(0) : book.createSheet("Data");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// Only text made of digits, dots and an optional leading minus becomes a number;
				// for example, "2" becomes 2.0 while "b" stays text.
				if (rows[r][c].matches("-?[0-9.]+")) {
					row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
				} else {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		// The book is closed once saved, so the caller's POI book is not used after write.
		book.close();
		return file;
	}
}
