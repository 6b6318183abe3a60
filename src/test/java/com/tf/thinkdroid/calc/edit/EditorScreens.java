package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Starts the spreadsheet editor as the program does: the file's VIEW intent (with "newfile" for a
 * new book) goes to TFLauncherActivity, which starts the editor; waits until the book is shown.
 */
final class EditorScreens {

	private EditorScreens() {
	}

	static CalcEditorActivity open(File file, boolean newFile) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		if (newFile) {
			view.putExtra("newfile", true);
		}
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		assertEquals(CalcEditorActivity.class.getName(), started.getComponent().getClassName());
		CalcEditorActivity editor = Robolectric.buildActivity(CalcEditorActivity.class, started).setup().get();
		for (int i = 0; i < 2400 && !editor.isLoadComplete(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isLoadComplete());
		return editor;
	}

	/** Selects the cell, types the text into the formula bar and commits it (the input button). */
	static void type(CalcEditorActivity editor, int row, int col, String text) {
		editor.getBook().getActiveSheet().getSelection().setRange(new CellRange(row, col, row, col), false);
		editor.getFormulaInput().setText(text);
		editor.doAction(R.id.calc_act_input_cell_data, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
