package com.tf.thinkdroid.calc;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.io.File;

/**
 * Starts the spreadsheet editor as the launcher starts a module (TFLauncherActivity's intent with
 * its component turned to the editor) and waits until it shows the book: an existing file, or a
 * new one ("newfile") that the editor makes itself.
 */
public final class CalcEditorScreens {

	private CalcEditorScreens() {
	}

	public static CalcEditorActivity editor(File file) throws Exception {
		return OpenWorkbookTest.show(CalcEditorActivity.class, intent(file));
	}

	public static CalcEditorActivity newBook(File file) throws Exception {
		Intent intent = intent(file);
		intent.putExtra("newfile", true);
		return OpenWorkbookTest.show(CalcEditorActivity.class, intent);
	}

	private static Intent intent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		intent.setClassName("com.jallenor.entmail.and", CalcEditorActivity.class.getName());
		return intent;
	}
}
