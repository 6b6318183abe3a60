package com.tf.thinkdroid.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.tf.common.framework.commonaction.SaveAction;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.table.TableSelectionManager;

import host.Wait;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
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
 * Starts the presentation module as the program does: a VIEW of the file reaches
 * TFLauncherActivity, which (after the font set-up) starts the module the manifest names for the
 * type.
 */
final class ShowScreens {

	private ShowScreens() {
	}

	/**
	 * The module the launcher starts for the VIEW of a file (the presentation editor), once its
	 * document is read.
	 */
	static ShowEditorActivity open(File file) throws Exception {
		return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	/**
	 * The module the launcher starts for the intent (a VIEW, its extras as the sender gives them),
	 * once its document is read.
	 */
	static ShowEditorActivity open(Intent view) throws Exception {
		// the editor keeps one table selection manager for the process (made by its first shape
		// tracker, bound to that editor): each test's editor stands for a new start of the program
		TableSelectionManager.instance = null;
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		if (intent.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(intent, Activity.RESULT_OK, null);
			intent = shadowOf(launcher).getNextStartedActivity();
		}
		Class<? extends ShowActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(ShowActivity.class);
		ShowActivity screen = Robolectric.buildActivity(type, intent).setup().visible().get();
		loaded(screen);
		return (ShowEditorActivity) screen;
	}

	/**
	 * Waits until the screen's document is read and the screen has taken it in (the text search
	 * made from it); a failed load fails the test.
	 */
	static void loaded(ShowActivity screen) {
		Wait.until("the presentation read", () -> {
			ShowDocSession session = screen.getCore().getDocumentHolder().session;
			if (session != null && session.getState() < 0) {
				throw new AssertionError("the load failed", session.loadError);
			}
			return session != null && session.getState() == ShowDocSession.STATE_LOADED && screen.getFindReplaceManager() != null;
		});
	}

	/** The picture of the slide at the index, drawn as when it comes into view. */
	static Bitmap drawn(ShowActivity screen, int index) {
		int id = screen.getCore().getDocumentHolder().session.getSlideId(index);
		Wait.until("slide " + (index + 1) + " drawn", () -> {
			if (screen.getViewProvider().getSlideBitmap(id) == null) {
				screen.getViewProvider().ensureSlideLoaded(id, false, false);
			}
			return screen.getViewProvider().getSlideBitmap(id) != null;
		});
		return screen.getViewProvider().getSlideBitmap(id);
	}

	/**
	 * Runs the save as the menu's action would (a save-as with the chooser's answer, the path),
	 * and waits until its thread is done.
	 */
	static void save(ShowActivity screen, int id, String path) {
		ActionParams params = new ActionParams(4);
		SaveAction.setSaveAs(params, id == R.id.show_action_save_as);
		if (path != null) {
			Intent answer = new Intent();
			answer.putExtra("selected_dir", path);
			Action2.setExtraIntent(params, answer);
			Action2.setExtraResultCode(params, Activity.RESULT_OK);
		}
		new SaveAction(screen, id).action(params);
		Wait.until("the save done", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("Android Save Action Thread")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what waits on the screen's thread. */
	static void idle() {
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

	/**
	 * A .ppt of one text box a slide, holding the given texts, over a dark blue rectangle; the
	 * first slide has a yellow background of its own.
	 */
	static File ppt(File file, String... slideTexts) throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		for (String text : slideTexts) {
			HSLFSlide slide = show.createSlide();
			HSLFTextBox box = slide.createTextBox();
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText(text);
			HSLFAutoShape mark = new HSLFAutoShape(ShapeType.RECT);
			mark.setAnchor(new Rectangle(50, 300, 200, 100));
			mark.setFillColor(new Color(0, 0, 128));
			slide.addShape(mark);
		}
		show.getSlides().get(0).setFollowMasterBackground(false);
		show.getSlides().get(0).getBackground().getFill().setForegroundColor(Color.YELLOW);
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
