package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the presentation viewer as the program does: a VIEW of the file reaches
 * TFLauncherActivity, which (after the font set-up) starts the module the manifest names for the
 * type.
 */
final class ShowScreens {

	private ShowScreens() {
	}

	/** The intent the launcher starts the presentation module with for this file. */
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

	/** The viewer for the file, once its document is read (or could not be). */
	static ShowViewerActivity viewer(File file) {
		Intent intent = launch(file);
		assertEquals(ShowViewerActivity.class.getName(), intent.getComponent().getClassName());
		ShowViewerActivity viewer = Robolectric.buildActivity(ShowViewerActivity.class, intent).setup().visible().get();
		for (int i = 0; i < 300 && !done(viewer); i++) {
			idle(10);
		}
		idle(10);
		return viewer;
	}

	private static boolean done(ShowViewerActivity viewer) {
		ShowDocSession session = viewer.getCore().getDocumentHolder().session;
		return session != null && (session.getState() == ShowDocSession.STATE_LOADED || session.getState() < 0);
	}

	static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper();
	}

	/** A .pptx of one text box a slide, holding the given texts, over a dark blue rectangle. */
	static File pptx(File file, String... slideTexts) throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		for (String text : slideTexts) {
			XSLFSlide slide = show.createSlide();
			XSLFTextBox box = slide.createTextBox();
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText(text);
			XSLFAutoShape mark = slide.createAutoShape();
			mark.setShapeType(ShapeType.RECT);
			mark.setAnchor(new Rectangle(50, 300, 200, 100));
			mark.setFillColor(new Color(0, 0, 128));
		}
		OutputStream out = new FileOutputStream(file);
		try {
			show.write(out);
		} finally {
			out.close();
		}
		show.close();
		return file;
	}
}
