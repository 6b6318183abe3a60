package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the word processor as the program does: a VIEW of the file reaches TFLauncherActivity,
 * which (after the font set-up) starts the module the manifest names for the type.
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

	static WriteViewerActivity viewer(File file) {
		Intent intent = launch(file);
		assertEquals(WriteViewerActivity.class.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().visible().get());
	}

	/** The viewer, then its switch to the editor (its "edit" action). */
	static WriteEditorActivity editor(File file) {
		WriteViewerActivity viewer = viewer(file);
		viewer.getWriteActionManager().performAction(9999069, null);
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(WriteEditorActivity.class.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(WriteEditorActivity.class, intent).setup().visible().get());
	}

	/** Waits for the engine's import to end on the screen. */
	static <T extends AbstractWriteActivity> T loaded(T activity) {
		for (int i = 0; i < 200 && (activity.getDocId() <= 0 || activity.isFiltering()); i++) {
			idle(10);
		}
		idle(10);
		return activity;
	}

	static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper();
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
