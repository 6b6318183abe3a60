/*
 * launch answers the launcher's font set-up and returns the intent for the module the launcher
 * picks. start builds that WriteEditorActivity, open and newDocument then wait for the wanted
 * mode, and editor switches an opened file to editing. tap and tapText drive the action bar menu
 * or a shown view, then run 300 ms of main-looper time so the screen's follow-up messages land
 * before the caller checks. text reads the document back through the write interface, and docx
 * writes the input files with Apache POI.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager.EditorViewerMode;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;

import host.Wait;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * Starts the word processor as the program does: a VIEW of the file reaches TFLauncherActivity,
 * which (after the font set-up) starts the module the manifest names for the type, the editor;
 * it shows an existing file in its viewer mode.
 */
final class WriteScreens {

	private WriteScreens() {
	}

	/** The intent the launcher starts the word processor with for this VIEW of a file. */
	static Intent launch(Intent view) {
		// Naming the component makes the intent explicit, so Robolectric builds the launcher with
		// it as given.
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		// Only create runs; Robolectric records the activity the launcher starts instead of
		// running it, and getNextStartedActivity hands that intent back.
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// When the first start is the font set-up, its result goes back as RESULT_OK with no data,
		// and the launcher's next start is the module. Otherwise the first start already is the
		// module.
		if (next.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(next, Activity.RESULT_OK, null);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		return next;
	}

	/** The screen the launcher opens for the file, started without waiting for the document. */
	static WriteEditorActivity start(File file) {
		return start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	private static WriteEditorActivity start(Intent view) {
		Intent intent = launch(view);
		// Fails if the launcher picked any module other than the editor.
		assertEquals(WriteEditorActivity.class.getName(), intent.getComponent().getClassName());
		// The activity comes back resumed and visible, but the document may still be loading; open
		// and newDocument wait for it.
		return Robolectric.buildActivity(WriteEditorActivity.class, intent).setup().visible().get();
	}

	/** The launcher's screen with the document shown (the viewer mode for a file). */
	static WriteEditorActivity open(File file) {
		return shown(start(file), EditorViewerMode.VIEWER);
	}

	/** A new document, as the SDK's newDocument asks for one ("newfile" and the path it is saved to), for editing. */
	static WriteEditorActivity newDocument(File file) {
		// The "newfile" extra asks for a new document at this path, which must come up in the
		// EDITOR mode rather than the VIEWER mode.
		return shown(start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).putExtra("newfile", true)), EditorViewerMode.EDITOR);
	}

	private static WriteEditorActivity shown(final WriteEditorActivity screen, final EditorViewerMode mode) {
		// Polls until the action bar items show and the status manager reports the mode. If the
		// screen finishes meanwhile, the assertion error passes straight out of Wait, so the test
		// fails at once rather than after the minute.
		Wait.until("the document shown in the " + mode + " mode with its action bar", () -> {
			assertFalse("the document failed to load", screen.isFinishing());
			return screen.getActionbarManager().isShowActionbarItems() && status(screen).editorViewerMode == mode;
		});
		return screen;
	}

	/** The launcher's screen switched to editing through its action bar's switch button. */
	static WriteEditorActivity editor(File file) {
		WriteEditorActivity screen = open(file);
		// The tap already lets 300 ms pass, so the mode must read EDITOR right afterwards.
		tap(screen, 8888269);
		assertEquals(EditorViewerMode.EDITOR, status(screen).editorViewerMode);
		return screen;
	}

	static WriteEditorStatusManager status(AbstractWriteActivity screen) {
		// The cast holds only where the screen's status manager is a WriteEditorStatusManager.
		return (WriteEditorStatusManager) screen.getWriteStatusManager();
	}

	/** Taps the action bar's item: the menu's own dispatch, as a finger would; then a moment passes. */
	static void tap(AbstractWriteActivity screen, int id) {
		// Pending messages run first so that the menu's items reflect the screen's latest state.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = screen.getActionbarMenu();
		assertNotNull("the action bar's menu", menu);
		MenuItem item = menu.findItem(id);
		// An item that is missing, hidden or disabled fails the test here instead of being
		// dispatched.
		assertTrue(id + " is on the action bar", item != null && item.isVisible() && item.isEnabled());
		// performIdentifierAction gives false when nothing handled the item, and that fails the
		// tap.
		assertTrue(menu.performIdentifierAction(id, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // what the screen does a moment after
	}

	/** Taps the shown text (a popup's item) where a finger would: its clickable row. */
	static void tapText(Activity screen, String text) {
		// The text must match in full; find returns the first visible match in depth-first order,
		// and tap takes it from there.
		tap(find(screen.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())),
				"\"" + text + "\"");
	}

	/** Taps the shown view where a finger would: it or the clickable view that holds it; then a moment passes. */
	static void tap(View shown, String what) {
		assertNotNull(what + " is shown", shown);
		// The click goes to the nearest clickable view at or above the match, as a touch on a
		// label inside a row would reach the row.
		while (!shown.isClickable()) {
			shown = (View) shown.getParent();
		}
		assertTrue(shown.performClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The first view shown in the view's tree that the test takes. */
	static View find(View view, Predicate<View> which) {
		// An invisible or gone view hides its whole subtree, so its children are never searched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (which.test(view)) {
			return view;
		}
		// A view that is not a ViewGroup fails the loop condition at once and has no children to
		// search.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), which);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view of the Edit popup's item of the action id. */
	static View editItem(WriteEditorActivity screen, int actionId) {
		// Reaches the object-properties popup through the UI manager's popup handler; the cast
		// expects the editor's UI manager.
		return ((WriteEditorUIManager) screen.getWriteUIManager()).getSPopupHandler().getObjectPropertiesSopUp().getSPopUp()
				.getItemByActionId(actionId).getView();
	}

	/** The document's whole text. */
	static String text(AbstractWriteActivity activity) {
		// The range from 0 to 1 << 20 (1,048,576) is far larger than any document these tests
		// build.
		return activity.getWriteInterface().getText(activity.getDocId(), 0, 1 << 20);
	}

	/**
	 * Writes one paragraph of a single run for each string, so docx(f, "") gives one empty
	 * paragraph, the typing test's starting point.
	 */
	static File docx(File file, String... paragraphs) throws Exception {
		XWPFDocument doc = new XWPFDocument();
		for (String p : paragraphs) {
			doc.createParagraph().createRun().setText(p);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed even when writing fails; the document itself is closed only
			// after a successful write.
			doc.write(out);
		} finally {
			out.close();
		}
		doc.close();
		return file;
	}
}
