package com.tf.thinkdroid.calc;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.io.File;
import java.util.concurrent.Callable;

import host.Wait;

/**
 * Starts the spreadsheet editor on a file as the program does (a VIEW intent to TFLauncherActivity,
 * which starts the editor), and waits until the book is shown: an existing file, or a new book
 * that the editor makes itself.
 */
public final class CalcEditorScreens {

	private CalcEditorScreens() {
	}

	public static CalcEditorActivity editor(File file) throws Exception {
		return OpenWorkbookTest.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	/** A new book, as the SDK's newDocument asks for one ("newfile"): the editor opens for editing. */
	public static CalcEditorActivity newBook(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.putExtra("newfile", true);
		return OpenWorkbookTest.start(view);
	}

	/** Selects the cells on the active sheet, as a drag over them does. */
	public static void select(CalcEditorActivity editor, int firstRow, int firstCol, int lastRow, int lastCol) {
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(firstRow, firstCol, lastRow, lastCol)));
	}

	/** Presses the item of the activity's options menu (the action bar's overflow), as a user does. */
	public static boolean pressMenuItem(CalcViewerActivity activity, int id) {
		PopupMenu menu = new PopupMenu(activity, activity.getBookView());
		activity.onCreateOptionsMenu(menu.getMenu());
		activity.onPrepareOptionsMenu(menu.getMenu());
		return menu.getMenu().performIdentifierAction(id, 0);
	}

	/** Lets the editor's tasks and messages run until the condition holds (at most a minute). */
	public static void waitFor(Callable<Boolean> done) {
		Wait.until("what the editor was asked to do", done);
	}
}
