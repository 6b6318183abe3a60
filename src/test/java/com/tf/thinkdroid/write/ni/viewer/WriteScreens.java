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

import host.Wait;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the word processor as the program does: a VIEW of the file reaches TFLauncherActivity,
 * which (after the font set-up) starts the module the manifest names for the type, the editor;
 * it shows an existing file in its viewer mode.
 */
final class WriteScreens {

	private WriteScreens() {
	}

	/** The intent the launcher starts the word processor with for this file. */
	static Intent launch(File file) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		if (next.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(next, Activity.RESULT_OK, null);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		return next;
	}

	/** The screen the launcher opens for the file, started without waiting for the document. */
	static WriteEditorActivity start(File file) {
		Intent intent = launch(file);
		assertEquals(WriteEditorActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WriteEditorActivity.class, intent).setup().visible().get();
	}

	/** The launcher's screen with the document shown (the viewer mode for a file). */
	static WriteEditorActivity open(File file) {
		final WriteEditorActivity screen = start(file);
		Wait.until("the document shown in the viewer mode with its action bar", () -> {
			assertFalse("the document failed to load", screen.isFinishing());
			return screen.getActionbarManager().isShowActionbarItems()
					&& status(screen).editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER;
		});
		return screen;
	}

	/** The launcher's screen switched to editing through its action bar's switch button. */
	static WriteEditorActivity editor(File file) {
		WriteEditorActivity screen = open(file);
		tap(screen, 8888269);
		assertEquals(WriteEditorStatusManager.EditorViewerMode.EDITOR, status(screen).editorViewerMode);
		return screen;
	}

	static WriteEditorStatusManager status(AbstractWriteActivity screen) {
		return (WriteEditorStatusManager) screen.getWriteStatusManager();
	}

	/** Taps the action bar's item: the menu's own dispatch, as a finger would; then a moment passes. */
	static void tap(AbstractWriteActivity screen, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = screen.getActionbarMenu();
		assertNotNull("the action bar's menu", menu);
		MenuItem item = menu.findItem(id);
		assertTrue(id + " is on the action bar", item != null && item.isVisible() && item.isEnabled());
		assertTrue(menu.performIdentifierAction(id, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // what the screen does a moment after
	}

	/** Taps the shown text (a popup's item) where a finger would: its clickable row. */
	static void tapText(Activity screen, String text) {
		View shown = find(screen.getWindow().getDecorView(), text);
		assertNotNull("\"" + text + "\" is shown", shown);
		while (!shown.isClickable()) {
			shown = (View) shown.getParent();
		}
		assertTrue(shown.performClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The document's whole text. */
	static String text(AbstractWriteActivity activity) {
		return activity.getWriteInterface().getText(activity.getDocId(), 0, 1 << 20);
	}

	static File docx(File file, String... paragraphs) throws Exception {
		XWPFDocument doc = new XWPFDocument();
		for (String p : paragraphs) {
			doc.createParagraph().createRun().setText(p);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			doc.write(out);
		} finally {
			out.close();
		}
		doc.close();
		return file;
	}
}
