/*
 * Tests the note screen alone and together with the editor. The open helper builds
 * ShowNoteActivity from an EDIT intent carrying "title" and "note" extras, runs it through setup
 * and drains the main looper. The editor tests start the note screen through the editor's note
 * action and capture the intent it started for a result. They build the note activity from that
 * same intent, click OK, and hand the result back with receiveResult. The tablet test instead uses
 * the editor's own note panel on a file whose note was written beforehand with Apache POI.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.lordedor.office.sdk.TFSDKApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notes: the note screen that EditNoteAction starts shows the slide's note, and an edit
 * made there comes back as the "note" extra of an OK result (which EditNoteAction writes to the
 * slide); leaving it another way gives the note back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotesTest {

	private static ActivityController<ShowNoteActivity> open(String note) {
		Intent intent = new Intent("android.intent.action.EDIT");
		intent.setClassName("com.jallenor.entmail.and", ShowNoteActivity.class.getName());
		intent.putExtra("title", "Slide 1");
		intent.putExtra("note", (CharSequence) note);
		ActivityController<ShowNoteActivity> controller = Robolectric.buildActivity(ShowNoteActivity.class, intent);
		// setup takes the activity through create, start and resume. The idle that follows runs
		// anything those steps posted to the main looper.
		controller.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Through the module the launcher opens: its note action opens the note screen on the active
	 * slide's note, the edit made there comes back as the screen's result and the module writes it
	 * to the slide; the document is then changed, and leaving asks whether to save it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
	public void noteEditComesBackToTheSlide() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("notes.pptx"), "First", "Second");
		ShowEditorActivity screen = ShowScreens.open(file);
		screen.getAction(R.id.show_action_view_note).action(new com.tf.thinkdroid.common.app.ActionParams());
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ShowNoteActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_EDIT, started.intent.getAction());

		// Building the note activity from the captured intent gives it exactly the extras the
		// editor sent, including the active slide's note.
		ActivityController<ShowNoteActivity> note = Robolectric.buildActivity(ShowNoteActivity.class, started.intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) note.get().findViewById(R.id.show_note_content)).setText("Say hello first");
		note.get().findViewById(R.id.show_note_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(note.get());
		// The note screen's result code and intent are passed back unchanged; EditNoteAction reads
		// the "note" extra from them.
		shadowOf(screen).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		ShowScreens.idle();

		assertEquals("Say hello first", screen.getActiveSlide().getNoteText());
		// leaving (the screen's finish, which back leads to) now asks whether to save the change
		assertTrue(screen.getDocumentContext().isModified());
		screen.finish();
		ShowScreens.idle();
		// The finish is held back: the activity is not finishing, and a dialog asking about the
		// unsaved change is showing instead.
		assertFalse(screen.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * In the flow of slides the note screen opens on the note of the slide shown, and the edit comes
	 * back to that slide, not to the one that was current before the flow was scrolled.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
	public void noteEditInTheFlowComesBackToTheSlideShown() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("notes.pptx"), "First", "Second", "Third", "Fourth", "Fifth");
		ShowEditorActivity screen = ShowScreens.open(file);
		FlowSlideView flow = (FlowSlideView) screen.findViewById(R.id.show_ui_flow);
		// After scrolling to page 2 the flow's first visible slide is 2 while the core's current
		// slide is still 0. The note action must therefore follow the flow, not currentSlide.
		flow.scrollToPage(2);
		ShowScreens.idle();
		assertEquals(2, flow.firstVisibleIndex);
		screen.getAction(R.id.show_action_view_note).action(new com.tf.thinkdroid.common.app.ActionParams());
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();

		ActivityController<ShowNoteActivity> note = Robolectric.buildActivity(ShowNoteActivity.class, started.intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) note.get().findViewById(R.id.show_note_content)).setText("Say goodbye");
		note.get().findViewById(R.id.show_note_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(note.get());
		shadowOf(screen).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		ShowScreens.idle();

		ShowDoc doc = screen.getCore().getDocumentHolder().session.document;
		assertEquals("Say goodbye", doc.getSlide(2).getNoteText());
		// Slide 0 is checked as well, so an edit written to the previously current slide cannot
		// pass.
		assertNotEquals("Say goodbye", doc.getSlide(0).getNoteText());
	}

	/**
	 * On a tablet the editor's note panel: the whole note deleted there, leaving the panel takes
	 * the note off the slide.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
	public void noteDeletedInThePanelLeavesTheSlide() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("notes.pptx"), "First");
		// The file is rewritten with POI so that the first slide's notes body placeholder holds a
		// note before the editor opens it.
		XMLSlideShow show;
		try (InputStream in = new FileInputStream(file)) {
			show = new XMLSlideShow(in);
		}
		for (XSLFTextShape shape : show.getNotesSlide(show.getSlides().get(0)).getPlaceholders()) {
			if (shape.getTextType() == Placeholder.BODY) {
				shape.setText("Say hello first");
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();
		ShowEditorActivity screen = ShowScreens.open(file);
		View toggle = screen.findViewById(R.id.show_ui_note_handler);
		EditText note = (EditText) screen.findViewById(R.id.show_ui_note_contents);
		// The first click on the handler opens the panel, which is expected to show the slide's
		// note.
		toggle.performClick();
		note.requestFocus();
		assertEquals("Say hello first", note.getText().toString());

		note.setText("");
		// The second click closes the panel and commits the now empty text.
		toggle.performClick();
		ShowScreens.idle();
		// Clearing all of the note removes it: the slide's note becomes null, not an empty string.
		assertNull(screen.getActiveSlide().getNoteText());
	}

	@Test
	public void editedNoteComesBackOnOk() {
		ShowNoteActivity activity = open("Speaker notes").get();
		EditText content = (EditText) activity.findViewById(R.id.show_note_content);
		assertEquals("Speaker notes", content.getText().toString());
		// The activity title comes from the "title" extra.
		assertEquals("Slide 1", activity.getTitle().toString());

		content.setText("Edited notes");
		activity.findViewById(R.id.show_note_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("Edited notes", shadow.getResultIntent().getCharSequenceExtra("note").toString());
	}

	@Test
	public void backLeavesTheNoteUnchanged() {
		ShowNoteActivity activity = open("Speaker notes").get();
		((EditText) activity.findViewById(R.id.show_note_content)).setText("Discarded");
		// Finishing without OK never sets a result, so the code stays RESULT_CANCELED and no
		// "note" extra is returned.
		activity.finish();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
