/*
 * Edits text and slides in ShowEditorActivity opened by ShowScreens. The tests insert a slide,
 * type into a text box and bold a box, checking each change in the model and, where shown, after
 * undo and redo. The static type() helper selects a box, enters text-select mode and inserts text
 * at offset 0 inside one batch edit on the EditableRootView. The last test creates a new
 * presentation from a VIEW intent marked "newfile", types its title, saves it as a copy and
 * reopens that copy.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.action.InsertSlideAction;
import com.tf.thinkdroid.show.action.RedoAction;
import com.tf.thinkdroid.show.action.UndoAction;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Text and slides in the editor: text typed into a slide's text box, a slide inserted after the
 * current one, each taken back by undo (and the slide put again by redo). The editor gets the
 * launcher's module intent for the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class EditSlidesTest {

	/**
	 * A fresh folder per test for talk.pptx and New.pptx.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void insertSlideThenUndoAndRedo() throws Exception {
		// Two slides, so inserting one gives 3 and undoing it gives back 2.
		File file = ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point", "Second point");
		ShowEditorActivity editor = ShowScreens.open(file);
		ShowDocSession session = editor.getCore().getDocumentHolder().session;
		assertEquals(2, session.getSlideCount());

		// The action is built directly with the editor and its id; ShowScreens.idle() lets its
		// posted work finish before the count is read.
		new InsertSlideAction(editor, R.id.show_action_insert_slide).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(3, session.getSlideCount());

		new UndoAction(editor, R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(2, session.getSlideCount());

		// Redo repeats the undone insert, raising the count to 3 again.
		new RedoAction(editor, R.id.show_action_redo).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(3, session.getSlideCount());
	}

	@Test
	public void typeIntoTextBoxThenUndo() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point");
		ShowEditorActivity editor = ShowScreens.open(file);
		// Inserting "New " at offset 0 puts it before the existing text.
		DefaultStyledDocument doc = type(editor, editor.getActiveSlide().getShapeList().getShape(0), "New ");
		// Trimmed so surrounding whitespace in the document does not affect the comparison.
		assertEquals("New First point", DocumentTextUtils.getText(doc, 0, doc.getLength()).trim());

		new UndoAction(editor, R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		// A single undo removes all four typed characters.
		assertEquals("First point", DocumentTextUtils.getText(doc, 0, doc.getLength()).trim());
	}

	/** Bold on a selected text box makes its text bold (the font popup is built once loaded). */
	@Test
	public void boldTheSelectedBox() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		// A raw list of Long shape ids, the form setSelectedShapes takes here.
		ArrayList ids = new ArrayList();
		ids.add(Long.valueOf(box.getShapeID()));
		editor.getCore().setSelectedShapes(ids, true);
		ShowScreens.idle();

		editor.getAction(R.id.show_action_format_text_font_bold).action(new ActionParams());
		ShowScreens.idle();
		// Bold is checked on the attributes of the character element at offset 0.
		DefaultStyledDocument doc = DocumentTextUtils.getDocument(box);
		assertTrue(TextAttributes.isBold(doc.getCharacterElement(0).getAttributes()));
	}

	/**
	 * A new presentation (the launcher's VIEW of a file not made yet, "newfile" set) opens in edit
	 * mode on one title slide; the title typed there is the name the menu's Save as offers in the
	 * save-as screen, and the file saved reopens with it.
	 */
	@Test
	public void newPresentationGetsATitleAndIsSavedAs() throws Exception {
		// New.pptx is never written to disk; the "newfile" extra opens it as a new document.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "New.pptx")));
		view.putExtra("newfile", true);
		ShowEditorActivity editor = ShowScreens.open(view);
		// A new document starts in edit mode with one slide.
		assertTrue(editor.getModeHandler().isEditMode());
		assertEquals(1, editor.getCore().getDocumentHolder().session.getSlideCount());

		type(editor, editor.getActiveSlide().getShapeList().getShape(0), "Plans");
		File saved = ShowScreens.save(editor, R.id.show_action_save_as, null, ".pptx");
		// The saved name comes from the title typed, not from New.pptx.
		assertEquals("Plans.pptx", saved.getName());

		ShowEditorActivity reopened = ShowScreens.open(saved);
		// Reopening the saved copy checks its file name, slide count and title text from the file
		// itself.
		assertEquals("Plans.pptx", reopened.getDocumentContext().getFileName());
		assertEquals(1, reopened.getCore().getDocumentHolder().session.getSlideCount());
		DefaultStyledDocument title = DocumentTextUtils.getDocument(reopened.getActiveSlide().getShapeList().getShape(0));
		assertEquals("Plans", DocumentTextUtils.getText(title, 0, title.getLength()).trim());
	}

	/** Types the text at the start of the box, as a keyboard does once the box is tapped. */
	static DefaultStyledDocument type(ShowEditorActivity editor, IShape box, String text) {
		// the box is selected first, as a tap on it does
		ArrayList ids = new ArrayList();
		ids.add(Long.valueOf(box.getShapeID()));
		// Selecting by shape id works like a tap on the box; the looper is drained before text
		// mode starts.
		editor.getCore().setSelectedShapes(ids, true);
		ShowScreens.idle();
		DefaultStyledDocument doc = DocumentTextUtils.getDocument(box);
		// Starts text-select mode on the box's document; after that, the mode handler's root view
		// is the EditableRootView used below.
		editor.getModeHandler().startTextSelectMode(doc, null, null, true);
		ShowScreens.idle();
		// typed as a keyboard types: the change inside one batch edit
		EditableRootView root = (EditableRootView) editor.getModeHandler().getRootView();
		// A collapsed selection at offset 0 in both ends, so the insert lands at the start of the
		// box.
		root.getSelection().setRange(new SelectionRange(0, BiasType.FORWARD, 0, BiasType.FORWARD, 0, 0));
		root.beginBatchEdit();
		// Inserting into the Editable at 0 writes the text ahead of whatever the box already held.
		root.getEditable().insert(0, text);
		// the caret after the typed text, as a keyboard leaves it
		android.text.Selection.setSelection(root.getEditable(), text.length());
		// The batch closes only after the caret is placed, so the text and the caret change arrive
		// together.
		root.endBatchEdit();
		ShowScreens.idle();
		// The document is returned so callers can read the resulting text.
		return doc;
	}
}
