/*
 * Static helpers for Robolectric tests of the editor. editor and newBook launch it through
 * OpenWorkbookTest.start; select and pressMenuItem act on the sheet and the options menu; the rest
 * find and tap items of the editor's popup. A popup lookup first searches the depths shown over
 * the popup, latest first, and falls back to the tabbed popup. Each action idles the main looper
 * so that the work it queues runs before the next step.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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
		// Sets the selection on the book view directly; no touch events are sent.
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(firstRow, firstCol, lastRow, lastCol)));
	}

	/** Presses the item of the activity's options menu (the action bar's overflow), as a user does. */
	public static boolean pressMenuItem(CalcViewerActivity activity, int id) {
		// onPrepareOptionsMenu runs after onCreateOptionsMenu so the items stand as the activity's
		// current state sets them; pressEdit and pressInsert assert performIdentifierAction's
		// result.
		PopupMenu menu = new PopupMenu(activity, activity.getBookView());
		activity.onCreateOptionsMenu(menu.getMenu());
		activity.onPrepareOptionsMenu(menu.getMenu());
		return menu.getMenu().performIdentifierAction(id, 0);
	}

	/** Presses Edit on the action bar: the popup opens on the selection's tabs. */
	public static void pressEdit(CalcEditorActivity editor) {
		assertTrue(pressMenuItem(editor, R.id.calc_act_spopup_properties_edit));
		// Idles the main looper so work queued by the action runs before the caller looks for the
		// popup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Insert on the action bar: the popup opens on its insert tab. */
	public static void pressInsert(CalcEditorActivity editor) {
		assertTrue(pressMenuItem(editor, R.id.calc_act_spopup_insert));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup's item of the action id: in a depth shown over it (the latest first), else in its tabs. */
	public static SPopupItem item(CalcEditorActivity editor, int actionId) {
		SPopupItem item = null;
		for (DepthContent depth : shownDepths(editor)) {
			// Keeps the first match; depths come latest first, so the top one wins.
			item = item != null ? item : depth.getItemByActionId(actionId);
		}
		if (item == null) {
			// No shown depth has the item, so the tabs are searched.
			item = editor.getEditorUiManager().spopupController.getTabbedPopup().getItemByActionId(actionId);
		}
		// The failure message gives the action id's resource name rather than its number.
		assertNotNull("no popup item for " + editor.getResources().getResourceEntryName(actionId), item);
		return item;
	}

	/** Taps the popup's item of the action id: the first of its views that takes a click. */
	public static void tap(CalcEditorActivity editor, int actionId) {
		View view = clickable(item(editor, actionId).getView());
		assertNotNull("nothing to tap in " + editor.getResources().getResourceEntryName(actionId), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first: returns the view itself if it has a click listener or is a CheckBox,
	 * else the first such descendant, else null; a null view returns null.
	 */
	private static View clickable(View view) {
		if (view == null || view.hasOnClickListeners() || view instanceof CheckBox) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the entry at the position of the popup's grid of the action id (shapes, chart types). */
	public static void pick(CalcEditorActivity editor, int actionId, int position) {
		AdapterView<?> grid = find(item(editor, actionId).getView(), AdapterView.class);
		// Clicks the entry as the grid's own item click, with the position also passed as its id.
		grid.performItemClick(grid, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the done button of the depth the popup shows. */
	public static void done(CalcEditorActivity editor) {
		// shownDepth needs a shown depth; with none, its get(0) throws.
		shownDepth(editor).findViewById(R.id.sp_depthcaption_okbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the back button of the depth the popup shows. */
	public static void back(CalcEditorActivity editor) {
		shownDepth(editor).findViewById(R.id.sp_depthcaption_backbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the text in the depth the popup shows, else in its tab (a category, an item). */
	public static void tapText(CalcEditorActivity editor, String text) {
		// The depth is searched only when one is shown, because shownDepth would throw otherwise.
		View view = shownDepths(editor).isEmpty() ? null : withText(shownDepth(editor), text);
		if (view == null) {
			view = withText(editor.getEditorUiManager().spopupController.getTabbedPopup().getView(), text);
		}
		assertNotNull("no row " + text, view);
		// The matching TextView may be only the row's label, so this climbs the parents to the
		// first view that takes a click.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the colour swatch at the position in the colour chooser the popup shows. */
	public static void tapColor(CalcEditorActivity editor, int position) {
		List<View> swatches = new ArrayList<View>();
		// Swatches are gathered in depth-first view order, which is the order the position
		// indexes.
		swatches(shownDepth(editor), swatches);
		swatches.get(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of the depth shown over the popup (the latest made of those shown). */
	private static View shownDepth(CalcEditorActivity editor) {
		return shownDepths(editor).get(0).getView();
	}

	/** The depths shown over the popup, the latest made first (the manager numbers them from MIN_VALUE, 407 apart). */
	private static List<DepthContent> shownDepths(CalcEditorActivity editor) {
		SPopupManager popups = editor.getEditorUiManager().spopupController.getPopupManager();
		List<DepthContent> shown = new ArrayList<DepthContent>();
		DepthContent depth;
		// Probes ids upward from MIN_VALUE and stops at the first id with no depth; adding each
		// shown depth at the front makes the last one found come first.
		for (int id = Integer.MIN_VALUE; (depth = popups.getDepthContent(id)) != null; id += 407) {
			// Only depths that are laid out and on screen count.
			if (depth.isLayouted() && depth.getView().isShown()) {
				shown.add(0, depth);
			}
		}
		return shown;
	}

	private static View withText(View view, String text) {
		// contentEquals compares the characters, whatever CharSequence type getText returns.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void swatches(View view, List<View> found) {
		// Matches by simple class name only, so any class named ColorView that has a click
		// listener counts.
		if (view.getClass().getSimpleName().equals("ColorView") && view.hasOnClickListeners()) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			swatches(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/**
	 * Searches depth-first: returns the view itself if it is of the type, else the first such
	 * descendant, else null.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lets the editor's tasks and messages run until the condition holds (at most a minute). */
	public static void waitFor(Callable<Boolean> done) {
		// Wait.until does the waiting, and every call uses the same message.
		Wait.until("what the editor was asked to do", done);
	}
}
