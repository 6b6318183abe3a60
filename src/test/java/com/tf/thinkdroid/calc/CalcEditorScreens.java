package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Starts the spreadsheet editor on a file with the intent the launcher makes for it (its
 * component turned to the editor), and waits until the book is shown: an existing file, or a new
 * book that the editor makes itself.
 */
public final class CalcEditorScreens {

	private CalcEditorScreens() {
	}

	public static CalcEditorActivity editor(File file) throws Exception {
		return start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	/** A new book, as the SDK's newDocument asks for one ("newfile"): the editor opens for editing. */
	public static CalcEditorActivity newBook(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.putExtra("newfile", true);
		return start(view);
	}

	private static CalcEditorActivity start(Intent view) throws Exception {
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		started.setClassName(started.getComponent().getPackageName(), CalcEditorActivity.class.getName());
		return OpenWorkbookTest.show(CalcEditorActivity.class, started);
	}

	/** Selects the cells on the active sheet, as a drag over them does. */
	public static void select(CalcEditorActivity editor, int firstRow, int firstCol, int lastRow, int lastCol) {
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(firstRow, firstCol, lastRow, lastCol)));
	}

	/** Lets the editor's tasks and messages run until the condition holds (at most 30 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}
}
