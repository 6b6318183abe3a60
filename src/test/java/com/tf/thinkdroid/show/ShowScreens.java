/*
 * Test helper shared by the show tests. It builds .pptx and .ppt files with Apache POI and opens
 * them as a VIEW intent does, through TFLauncherActivity. Before returning, it waits until the
 * editor has loaded the document and the current slide. Tests then drive the screen with tap,
 * pressMenuItem, pressRow and page for the action bar's popup, pressContextItem for the context
 * menu, and save for Save and Save as, answering the save-as screen on the editor's behalf. Most
 * helpers end by idling the main looper so queued work runs before assertions.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.widget.PopupWindow;
import com.tf.thinkdroid.manager.local.SaveAsActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Starts the presentation module as the program does: a VIEW of the file reaches
 * TFLauncherActivity, which (after the font set-up) starts the module the manifest names for the
 * type.
 */
final class ShowScreens {

	/**
	 * Static helpers only; never instantiated.
	 */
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
		// The intent is addressed to the launcher by explicit component, as the system would after
		// resolving the VIEW.
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		// When fonts need set-up, the launcher first starts InitializeFontActivity and starts the
		// module only after its OK result, which is fed back here.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		if (intent.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(intent, Activity.RESULT_OK, null);
			intent = shadowOf(launcher).getNextStartedActivity();
		}
		// The module class comes from the intent the launcher started, so whatever ShowActivity
		// subclass it names is built. asSubclass throws if the class is not one.
		Class<? extends ShowActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(ShowActivity.class);
		// visible attaches the window after setup, so views get laid out and can take touches and
		// draw.
		ShowActivity screen = Robolectric.buildActivity(type, intent).setup().visible().get();
		loaded(screen);
		// The cast requires the module to be the editor; any other ShowActivity throws
		// ClassCastException here.
		return (ShowEditorActivity) screen;
	}

	/**
	 * Waits until the screen's document is read, the screen has taken it in (the text search made
	 * from it) and the slide it shows is read too (a slide's shapes are read when it is first
	 * shown, on the slide loader's thread, which may end after the document's load); a failed load
	 * fails the test.
	 */
	static void loaded(ShowActivity screen) {
		Wait.until("the presentation read", () -> {
			ShowDocSession session = screen.getCore().getDocumentHolder().session;
			// A negative state means the load failed. The session's load error is thrown as the
			// cause, so the test stops at once instead of waiting out the timeout.
			if (session != null && session.getState() < 0) {
				throw new AssertionError("the load failed", session.loadError);
			}
			// The document counts as loaded when the session is STATE_LOADED, the find-replace
			// manager exists, and either the deck has no slides or the current slide's shapes are
			// read.
			return session != null && session.getState() == ShowDocSession.STATE_LOADED && screen.getFindReplaceManager() != null
					&& (session.getSlideCount() == 0 || session.isSlideLoaded(screen.getCore().currentSlide));
		});
	}

	/** The picture of the slide at the index, drawn as when it comes into view. */
	static Bitmap drawn(ShowActivity screen, int index) {
		// The view provider keys bitmaps by slide id, so the index is first turned into the
		// session's id.
		int id = screen.getCore().getDocumentHolder().session.getSlideId(index);
		Wait.until("slide " + (index + 1) + " drawn", () -> {
			// While no bitmap exists, each pass of the wait asks the view provider again to load
			// the slide.
			if (screen.getViewProvider().getSlideBitmap(id) == null) {
				screen.getViewProvider().ensureSlideLoaded(id, false, false);
			}
			return screen.getViewProvider().getSlideBitmap(id) != null;
		});
		return screen.getViewProvider().getSlideBitmap(id);
	}

	/** The editor's menu (the action bar's items and its overflow) as it is shown now. */
	static Menu menu(ShowActivity screen) {
		// The PopupMenu only supplies an empty Menu and is never shown. The options-menu callbacks
		// fill that menu, then prepare it for the screen's current state.
		Menu menu = new PopupMenu(screen, screen.findViewById(android.R.id.content)).getMenu();
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Presses the item of the editor's menu, as a user does (an item turned off takes no press). */
	static void pressMenuItem(ShowActivity screen, int id) {
		// performIdentifierAction returns false for an item that is missing or turned off, so a
		// press that does nothing fails and reports the item's resource name.
		assertTrue("menu item " + screen.getResources().getResourceEntryName(id), menu(screen).performIdentifierAction(id, 0));
		idle();
	}

	/**
	 * Saves as a user does: presses the menu's item (Save, Save as); where the editor asks the
	 * manifest's save-as screen, types the name there (null keeps the one it offers), picks the
	 * format of the extension, presses OK and the answer goes back to the editor. Waits until the
	 * save is done; the file the screen answered, null where none was asked.
	 */
	static File save(ShowActivity screen, int id, String name, String extension) {
		pressMenuItem(screen, id);
		// Stays null when extension is null: only a save that goes through the save-as screen
		// fills it.
		File saved = null;
		if (extension != null) {
			Intent[] request = new Intent[1];
			// Started intents are polled until one with ACTION_SAVE_AS appears; any other intent
			// taken off the queue meanwhile is dropped.
			Wait.until("the save-as request", () -> {
				IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
				if (next != null && IntentUtil.ACTION_SAVE_AS.equals(next.intent.getAction())) {
					request[0] = next.intent;
				}
				return request[0] != null;
			});
			// a copy: starting an activity names its component in the intent
			SaveAsActivity saveAs = Robolectric.buildActivity(SaveAsActivity.class, new Intent(request[0])).setup().get();
			// OK is enabled only once the screen has its folder, so the wait keeps the press from
			// coming too early.
			Wait.until("the save-as screen's folder", () -> saveAs.findViewById(R.id.btn_save_as_ok).isEnabled());
			RadioGroup formats = (RadioGroup) saveAs.findViewById(R.id.manager_extensions_radio_group);
			for (int i = 0; i < formats.getChildCount(); i++) {
				// Each radio's tag holds its SaveAsRadioItem; the one whose extension matches is
				// clicked. With no match, the screen's default format stays picked.
				if (((SaveAsRadioItem) formats.getChildAt(i).getTag()).extension.equals(extension)) {
					formats.getChildAt(i).performClick();
				}
			}
			if (name != null) {
				((EditText) saveAs.findViewById(R.id.file_name_enter_text)).setText(name);
			}
			saveAs.findViewById(R.id.btn_save_as_ok).performClick();
			// The result's selected_dir extra is taken as the saved file's path.
			saved = new File(shadowOf(saveAs).getResultIntent().getStringExtra("selected_dir"));
			// the save that asked ends first (a save while it runs would be refused)
			saveDone();
			// Hands the save-as screen's result code and intent to the editor as its activity
			// result, which starts the save of the chosen file.
			shadowOf(screen).receiveResult(request[0], shadowOf(saveAs).getResultCode(), shadowOf(saveAs).getResultIntent());
		}
		// Waits again for the save the result started, or, with no save-as request, for the plain
		// Save.
		saveDone();
		return saved;
	}

	private static void saveDone() {
		// The save counts as done once no live thread is named "Android Save Action Thread". The
		// main looper is then idled so whatever the save posted runs.
		Wait.until("the save done", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("Android Save Action Thread")));
		idle();
	}

	/** A tap at (x, y) of the view, a single tap once the time of a double tap has passed. */
	static void tap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// Down and up share the same down time, and the up is stamped 50 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moving the main looper's clock past the double-tap timeout lets the gesture settle as a
		// single tap. Two tap calls in a row are therefore two single taps, not a double tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
	}

	/** Presses the item of the action in the context menu the editor shows. */
	static void pressContextItem(ShowEditorActivity editor, int actionId) {
		// The context menu is the popup the editor shows after a selection. The assertion fails if
		// it is absent or hidden.
		PopupWindow menu = editor.getContextMenuHandler().getPopupList();
		assertTrue("no context menu", menu != null && menu.isShowing());
		menu.getContentView().findViewById(actionId).performClick();
		idle();
	}

	/** Presses Insert on the action bar and taps the popup's row of the label: the page it opens. */
	static View insertPage(ShowEditorActivity editor, int label) {
		return page(editor, R.id.show_action_insert_object_spopup, label);
	}

	/** Presses the action bar's popup item and taps the popup's row of the label: the page it opens. */
	static View page(ShowEditorActivity editor, int menuItem, int label) {
		pressRow(editor, menuItem, label);
		SPopupManager popups = editor.getSpopupView().contentManager;
		// After the row's click the popup shows a page at some depth; the content at the shown
		// depth id is returned, and its absence fails with the label's text.
		DepthContent page = popups.getDepthContent(popups.findShownDepthId());
		assertNotNull("no page for " + editor.getString(label), page);
		return page.getView();
	}

	/** Presses the action bar's popup item (Insert, Edit) and taps the popup's row of the label. */
	static void pressRow(ShowEditorActivity editor, int menuItem, int label) {
		pressMenuItem(editor, menuItem);
		// The row is found by its label text. The search then climbs to the nearest ancestor with
		// a click listener, because the text view itself may not handle the click.
		View row = find(editor.getSpopupView().menu.getView(),
				v -> v instanceof TextView && editor.getString(label).contentEquals(((TextView) v).getText()));
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		idle();
	}

	/** The first view, the view itself or one inside it, that is wanted; null for none. */
	static View find(View view, Predicate<View> wanted) {
		// Pre-order and depth first: the view itself, then each child's subtree in child order;
		// the first match wins.
		if (wanted.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs what waits on the screen's thread. */
	static void idle() {
		// Runs the tasks that are due on the main looper without moving its clock forward.
		ShadowLooper.idleMainLooper();
	}

	/** A .pptx of one text box a slide, holding the given texts, over a dark blue rectangle. */
	static File pptx(File file, String... slideTexts) throws Exception {
		// Each slide gets the text box first and the rectangle second, so shape index 0 is the box
		// and 1 the rectangle, which the tests rely on. Anchors are x, y, width, height.
		XMLSlideShow show = new XMLSlideShow();
		for (String text : slideTexts) {
			XSLFSlide slide = show.createSlide();
			XSLFTextBox box = slide.createTextBox();
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText(text);
			XSLFAutoShape mark = slide.createAutoShape();
			mark.setShapeType(ShapeType.RECT);
			mark.setAnchor(new Rectangle(50, 300, 200, 100));
			// RGB (0, 0, 128) is the dark blue.
			mark.setFillColor(new Color(0, 0, 128));
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed even if the write fails; the slide show is closed after.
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
			// HSLF auto shapes are built on their own and then added to the slide, unlike XSLF's
			// createAutoShape on the slide.
			HSLFAutoShape mark = new HSLFAutoShape(ShapeType.RECT);
			mark.setAnchor(new Rectangle(50, 300, 200, 100));
			mark.setFillColor(new Color(0, 0, 128));
			slide.addShape(mark);
		}
		// With the master background off, slide 1 keeps its own yellow fill; the other slides
		// still follow the master.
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
