/*
 * Opens presentations in ShowEditorActivity on Robolectric and types into their shapes through the
 * window's key dispatch. The checks cover the shape's document text, the editor's selection and
 * the pixels the window draws. Each test first reaches an editing state: Edit text from a shape's
 * context menu after two taps, the new file's title, the Insert popup, or a double tap on a grid
 * shape. The helpers below then type, tap or double-tap at window coordinates computed from the
 * editing view's text and character bounds. Pixel checks compare the ink counted while editing
 * with the ink counted after Back ends the editing, inside a rectangle inset from the shape's
 * bounds.
 */
package com.tf.thinkdroid.show;

import java.awt.geom.Rectangle2D;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.widget.SlideView;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Text typed on the keyboard (keys sent to the window) into a shape of the slide: a new
 * presentation's empty title (its menu's Add text), a text box read from a file (Edit text), a
 * text box inserted from the Insert popup, a shape of the popup's grid (a double tap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class TypeIntoShapesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newPresentationTitleTypedThroughAddTextIsTheSaveAsName() throws Exception {
		ShowEditorActivity editor = editNewTitle();
		IShape title = editor.getActiveSlide().getShapeList().getShape(0);
		type(editor, "Plans");
		assertEquals("Plans", text(title));

		// Save As proposes the title's text as the file name, so "Plans" gives Plans.pptx.
		File saved = ShowScreens.save(editor, R.id.show_action_save_as, null, ".pptx");
		assertEquals("Plans.pptx", saved.getName());
		// Reopening the saved file checks that the title's text was written out, not just held in
		// the open document.
		assertEquals("Plans", text(ShowScreens.open(saved).getActiveSlide().getShapeList().getShape(0)));
	}

	@Test
	public void editTextOnATextBoxTypesAtTheCaret() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		tapTwice(editor, box);
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		// Edit text leaves the caret at the start of the box's text, so "New " lands before
		// "Title".
		type(editor, "New ");
		assertEquals("New Title", text(box));
	}

	/**
	 * The editor is as large as its laid-out text at the slide's zoom and lies on the box: the typed
	 * text is seen there once (the slide leaves the edited text to the editor), as the slide itself
	 * draws it once the editing ends.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void editTextShowsTheTypedTextInTheBoxAsTheSlideDrawsIt() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Agenda"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		type(editor, "Q1 ");
		// textOn checks the editor's size and position before any ink is read, and returns the
		// box's inside, inset by 3 pixels.
		Rect inBox = textOn(editor, box);
		int[] editing = ink(editor, inBox);

		endEditing(editor);
		int[] drawn = ink(editor, inBox);
		assertEquals("Q1 Agenda", text(box));
		// The text may shift at most 2 pixels left or right between the editor's drawing and the
		// slide's; the ink count may differ by a tenth, for example 40 pixels out of 400.
		assertEquals("the text's left", drawn[1], editing[1], 2);
		assertEquals("the text's right", drawn[2], editing[2], 2);
		assertEquals("the text's ink", drawn[0], editing[0], drawn[0] / 10);
	}

	/**
	 * A tap in the edited text, where the text is seen, puts the caret there: at its end, then in it
	 * (a text smaller than the text view's own, as on a phone).
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTapInTheEditedTextTypesThere() throws Exception {
		// The box is written by pptx below, at 10 points.
		ShowEditorActivity editor = editText(pptx("Agenda", 10));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		type(editor, "Q1 ");
		textOn(editor, box);
		// A fraction of 1 taps 2 pixels inside the text's right edge, which puts the caret after
		// the last letter, so "!" is appended.
		tapText(editor, 1);
		type(editor, "!");
		assertEquals("Q1 Agenda!", text(box));
		// The expected caret is taken from the editor's own hit test at that point, not fixed, so
		// the check is that the tap lands where the hit test says, wherever the middle of "Q1
		// Agenda!" falls.
		SelectionRange caret = tapText(editor, 0.5f);
		type(editor, "X");
		assertEquals(new StringBuilder("Q1 Agenda!").insert(caret.dot, 'X').toString(), text(box));
	}

	/**
	 * A new presentation's empty title shows what is typed into it (Add text) as the slide draws it:
	 * centred, as the title is, while it is typed too.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void newPresentationTitleShowsWhatIsTyped() throws Exception {
		ShowEditorActivity editor = editNewTitle();
		IShape title = editor.getActiveSlide().getShapeList().getShape(0);
		type(editor, "Plans for 2027");
		Rect inBox = textOn(editor, title);
		int[] editing = ink(editor, inBox);

		endEditing(editor);
		int[] drawn = ink(editor, inBox);
		assertTrue("no text on the title", editing[0] > 0);
		assertEquals("the text's ink", drawn[0], editing[0], drawn[0] / 10);
		// The title is centred, so the drawn text's middle column must lie within 3 pixels of the
		// inset box's centre; the left and right edges must then match the editing ones within 3
		// pixels.
		assertEquals("the text's middle", inBox.centerX(), (drawn[1] + drawn[2]) / 2, 3);
		assertEquals("the text's left", drawn[1], editing[1], 3);
		assertEquals("the text's right", drawn[2], editing[2], 3);
	}

	/** After Edit text the editor's selection (the caret drawn) is after each typed key, and back with Backspace. */
	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void theCaretFollowsTheKeys() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		type(editor, "Q1 ");
		// Three characters typed from offset 0 leave an empty selection at 3; one more gives 4,
		// and Backspace takes it back to 3.
		assertEquals("after Q1", "3-3", selection(editor));
		type(editor, "x");
		assertEquals("after x", "4-4", selection(editor));
		press(editor, KeyEvent.KEYCODE_DEL);
		assertEquals("after Backspace", "3-3", selection(editor));
	}

	/**
	 * With the Edit popup shown while the text is typed, a tap at the end of the text hides the
	 * popup and puts the caret there: nothing selected once the time of a long press has passed.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTapInTheEditedTextWithThePopupShownTypesThere() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		type(editor, "Q1 ");
		ShowScreens.pressMenuItem(editor, R.id.show_action_properties_spopup);
		assertTrue("the popup shown", editor.findViewById(R.id.sp_wrapping_layout) != null);
		tapText(editor, 1);
		// Idling a full second outlasts the long-press timeout, so the tap cannot still turn into
		// a long press that selects text.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue("the popup hidden", editor.findViewById(R.id.sp_wrapping_layout) == null);
		assertTrue("a context menu", editor.getContextMenuHandler().getPopupList() == null
				|| !editor.getContextMenuHandler().getPopupList().isShowing());
		// "Q1 First point" is 3 + 11 = 14 characters, so a tap at its end leaves an empty
		// selection at 14.
		assertEquals("14-14", selection(editor));
		type(editor, "!");
		assertEquals("Q1 First point!", text(editor.getActiveSlide().getShapeList().getShape(0)));
	}

	/** A tap on a double-tapped word keeps it selected: the keys then type over it, where it is drawn. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTapOnADoubleTappedWordTypesAtTheWord() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		doubleTapWord(editor, "First");
		// Offset 0, one pixel right of the left edge of "F", lies inside the selected word "First"
		// (0-5).
		tapChar(editor, 0, 1);
		assertEquals("0-5", selection(editor));
		// Typing replaces the whole selection, so the five letters become "ab".
		type(editor, "ab");
		assertEquals("ab point", text(editor.getActiveSlide().getShapeList().getShape(0)));
	}

	/**
	 * A double-tapped word typed over by keys, then all made bold, is undone step by step back to
	 * the word without bold, and redone.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void typingOverADoubleTappedWordIsUndoneStepByStep() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		doubleTapWord(editor, "First");
		type(editor, "New");
		// The five undos take back the bold, then each typed letter, then the deletion of "First":
		// replacing a selection is one deletion step plus one insertion step per key. The text "
		// point" shows as "point" because text() trims. The five redos replay the steps, the last
		// giving back all 8 letters of "New point" in bold.
		assertEquals("New point (0 bold)|Ne point (0 bold)|N point (0 bold)|point (0 bold)|First point (0 bold)|"
				+ "point (0 bold)|N point (0 bold)|Ne point (0 bold)|New point (0 bold)|New point (8 bold)|", boldAllThenUndoAndRedo(editor, 5));
	}

	/** The same, the word typed over by the input method's commit. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void textCommittedOverADoubleTappedWordIsUndoneStepByStep() throws Exception {
		ShowEditorActivity editor = editText(ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point"));
		doubleTapWord(editor, "First");
		// The focused view's input connection commits "New " at once, as a soft keyboard does,
		// instead of sending key events.
		editor.getWindow().getDecorView().findFocus().onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
		ShowScreens.idle();
		// The commit is a single undo step, not one per character, so three undos (the bold, the
		// commit, the deletion of "First") reach the original text; the doubled space is the
		// committed one followed by " point".
		assertEquals("New  point (0 bold)|point (0 bold)|First point (0 bold)|point (0 bold)|New  point (0 bold)|New  point (8 bold)|",
				boldAllThenUndoAndRedo(editor, 3));
	}

	/**
	 * Forty short edits (Edit text, a key, a tap on the slide beside the box), then twenty undos
	 * and twenty redos from the action bar: the slide is still drawn, the box's text on it.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void manyEditsUndosAndRedosLeaveTheSlideDrawn() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Agenda"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		// The box's bounds are taken once; a tap 40 pixels right of them, level with the box's
		// middle, ends each edit on the bare slide.
		RectF bounds = onWindow(editor, box);
		for (int i = 0; i < 40; i++) {
			tapTwice(editor, box);
			ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
			// Each Edit text puts the caret at the start, so every "k" goes before the previous
			// ones.
			type(editor, "k");
			ShowScreens.tap(editor.getWindow().getDecorView(), bounds.right + 40, bounds.centerY());
			ShowScreens.drawn(editor, 0);
		}
		for (int i = 0; i < 40; i++) {
			// Twenty undos followed by twenty redos cancel out, so the text ends with all forty
			// k's again.
			ShowScreens.pressMenuItem(editor, i < 20 ? R.id.show_action_undo : R.id.show_action_redo);
			ShowScreens.drawn(editor, 0);
		}
		assertEquals("k".repeat(40) + "Agenda", text(box));
		Rect inBox = new Rect();
		bounds.roundOut(inBox);
		// The rectangle is inset by 3 pixels so that the box's outline, if one is drawn, is not
		// counted as ink.
		inBox.inset(3, 3);
		assertTrue("no text on the box", ink(editor, inBox)[0] > 0);
	}

	@Test
	public void insertedTextboxIsSelectedTakesTextAndKeepsItOnSave() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		ShowScreens.pressRow(editor, R.id.show_action_insert_object_spopup, R.string.insert_textbox);
		// the inserted text box is edited half a second after it is selected
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShapeList shapes = editor.getActiveSlide().getShapeList();
		// The file's slide holds two shapes, so the inserted text box is the third, at index 2,
		// and it is also the one selected.
		assertEquals(3, shapes.getShapeCount());
		assertSame(shapes.getShape(2), editor.getActiveShapes().getShape(0));
		type(editor, "Note");
		assertEquals("Note", text(shapes.getShape(2)));

		ShowScreens.save(editor, R.id.show_action_save, null, null);
		// Save wrote back to the same talk.pptx in the temporary folder, which is reopened from
		// there.
		ShowEditorActivity reopened = ShowScreens.open(new File(tmp.getRoot(), "talk.pptx"));
		assertEquals("Note", text(reopened.getActiveSlide().getShapeList().getShape(2)));
	}

	@Test
	public void doubleTapOnAnInsertedShapeEditsItsText() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		AdapterView<?> grid = (AdapterView<?>) ShowScreens.find(ShowScreens.insertPage(editor, R.string.insert_shape),
				v -> v instanceof AdapterView);
		// The grid's fifth cell (position and id 4) inserts a shape, which again becomes index 2.
		grid.performItemClick(grid, 4, 4);
		ShowScreens.idle();
		IShape shape = editor.getActiveSlide().getShapeList().getShape(2);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(shape, new RectF(), slideView.scale);
		long t = SystemClock.uptimeMillis();
		// Two taps at the shape's centre: downs at t and t+100 ms, each up 50 ms after its down,
		// all sharing the first down time; they go straight to the slide view, not through the
		// window.
		for (int i = 0; i < 2; i++) {
			slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
			slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
		}
		ShowScreens.idle();
		type(editor, "Go");
		assertEquals("Go", text(shape));
	}

	/**
	 * Checks that the text editor (the window's focus) is as large as its laid-out text (its text
	 * bounds, at the slide's zoom) and that the text lies inside the shape; the shape's inside,
	 * on the window.
	 */
	private static Rect textOn(ShowEditorActivity editor, IShape shape) {
		EditableRootView view = (EditableRootView) editor.getModeHandler().getRootView();
		Rectangle2D.Float text = view.getTextViewBounds();
		// The editor's width is the right edge of its text rounded up: text at x 4 that is 120.3
		// wide needs a width of 125.
		assertEquals("the editor's width", (int) Math.ceil(text.x + text.width), view.getWidth());
		assertEquals("the editor's height", (int) Math.ceil(text.y + text.height), view.getHeight());
		RectF bounds = onWindow(editor, shape);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The text bounds are relative to the editor, so they are offset by the editor's position
		// in the window to be compared with the shape's window bounds.
		RectF shown = new RectF(at[0] + text.x, at[1] + text.y, at[0] + text.x + text.width, at[1] + text.y + text.height);
		assertTrue("the text " + shown + " on the shape " + bounds, bounds.contains(shown));
		Rect inside = new Rect();
		bounds.roundOut(inside);
		inside.inset(3, 3);
		return inside;
	}

	/** The shape's bounds on the window, where the slide shows it. */
	private static RectF onWindow(ShowEditorActivity editor, IShape shape) {
		SlideView slideView = editor.getActiveSlideView();
		// Shape bounds at the slide view's scale are relative to the slide view; offsetting them
		// by its window position puts them in window coordinates.
		RectF bounds = ShowShapeUtils.getShapeBounds(shape, new RectF(), slideView.scale);
		int[] slide = new int[2];
		slideView.getLocationInWindow(slide);
		bounds.offset(slide[0], slide[1]);
		return bounds;
	}

	/**
	 * Taps the edited text at the fraction of its width, on its first line, through the window; the
	 * caret the editor's hit test gives there.
	 */
	private static SelectionRange tapText(ShowEditorActivity editor, float fraction) {
		SelectableRootView view = editor.getModeHandler().getRootView();
		Rectangle2D.Float text = view.getTextViewBounds();
		// Backing off 2 pixels keeps a tap at fraction 1 on the text: x 10 and width 200 give 208,
		// not the edge at 210.
		float x = text.x + text.width * fraction - 2;
		float y = text.y + text.height / 2;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// the editor's hit test of a tap takes the touch's whole pixels
		SelectionRange hit = view.hitTest((int) x, (int) y);
		ShowScreens.tap(editor.getWindow().getDecorView(), at[0] + x, at[1] + y);
		return hit;
	}

	/** The file opened from the program's start, its first shape's text edited (Edit text). */
	private static ShowEditorActivity editText(File file) throws Exception {
		ShowEditorActivity editor = ShowScreens.open(file);
		tapTwice(editor, editor.getActiveSlide().getShapeList().getShape(0));
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		return editor;
	}

	/** A new presentation opened from the program's start, its empty title edited (Add text). */
	private ShowEditorActivity editNewTitle() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "New.pptx")));
		// The "newfile" extra asks for a new presentation, and New.pptx is never written
		// beforehand.
		view.putExtra("newfile", true);
		ShowEditorActivity editor = ShowScreens.open(view);
		tapTwice(editor, editor.getActiveSlide().getShapeList().getShape(0));
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		return editor;
	}

	/**
	 * Ctrl+A, Ctrl+B, then undo pressed as often as given, then redo as often: the first shape's
	 * text after each press, with the number of its bold letters.
	 */
	private static String boldAllThenUndoAndRedo(ShowEditorActivity editor, int presses) {
		// Robolectric's key map gives a Ctrl chord a character, which the focused text view would
		// type; a device's gives none and the view leaves the chord to the activity
		for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B}) {
			editor.onKeyDown(key, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
			ShowScreens.idle();
		}
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		// Ctrl+A and Ctrl+B must have made every word character bold: "New point" has 8.
		assertEquals("bold", text(box).replaceAll("\\W", "").length(), bold(box));
		StringBuilder steps = new StringBuilder();
		for (int i = 0; i < 2 * presses; i++) {
			ShowScreens.pressMenuItem(editor, i < presses ? R.id.show_action_undo : R.id.show_action_redo);
			// Each step is logged as the trimmed text and its count of bold letters, ending with
			// "|".
			steps.append(text(box)).append(" (").append(bold(box)).append(" bold)|");
		}
		return steps.toString();
	}

	/** The editor's selection (the caret drawn, the text the text actions read): start-end. */
	private static String selection(ShowEditorActivity editor) {
		SelectionRange range = editor.getModeHandler().getRootView().getSelection().getRange();
		return range.getStart() + "-" + range.getEnd();
	}

	/** A double tap, through the window, on the word of the edited text. */
	private static void doubleTapWord(ShowEditorActivity editor, String word) {
		SelectableRootView view = editor.getModeHandler().getRootView();
		// The middle offset of the word: "First" starts at 0, plus 5 / 2, gives offset 2.
		int offset = DocumentTextUtils.getText(view.getDocument(), 0, view.getDocument().getLength()).indexOf(word) + word.length() / 2;
		Rectangle2D.Float c = view.getCharBounds(offset, BiasType.FORWARD, 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + c.x + c.width / 2;
		float y = at[1] + c.y + c.height / 2;
		View window = editor.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Idling past the double-tap timeout lets the wait for a further tap run out, so a later
		// tap starts a fresh gesture instead of counting as a third tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
	}

	/** A tap, through the window, dx pixels right of the left of the edited text's character. */
	private static void tapChar(ShowEditorActivity editor, int offset, float dx) {
		SelectableRootView view = editor.getModeHandler().getRootView();
		Rectangle2D.Float c = view.getCharBounds(offset, BiasType.FORWARD, 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		ShowScreens.tap(editor.getWindow().getDecorView(), at[0] + c.x + dx, at[1] + c.y + c.height / 2);
	}

	/** A key pressed and let go, sent to the window. */
	private static void press(ShowEditorActivity editor, int key) {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShowScreens.idle();
	}

	/** How many letters of the shape's text are bold. */
	private static int bold(IShape shape) {
		DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
		String text = DocumentTextUtils.getText(doc, 0, doc.getLength());
		int bold = 0;
		for (int i = 0; i < text.length(); i++) {
			// Only letters are counted, so spaces and punctuation never add to the total, which
			// matches the \W-stripped length in boldAllThenUndoAndRedo for texts made only of
			// letters and spaces.
			bold += Character.isLetter(text.charAt(i)) && TextAttributes.isBold(doc.getCharacterElement(i).getAttributes()) ? 1 : 0;
		}
		return bold;
	}

	/** Ends the editing as Back does and waits for the slide drawn again. */
	private static void endEditing(ShowEditorActivity editor) {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShowScreens.drawn(editor, editor.getCore().currentSlide);
	}

	/**
	 * The text's ink in the rectangle of the window, once the slide is drawn: the number of dark or
	 * grey pixels, the first and last column holding one.
	 */
	private static int[] ink(ShowEditorActivity editor, Rect r) {
		// Waiting for the current slide to be drawn first means the pixels come from that slide.
		ShowScreens.drawn(editor, editor.getCore().currentSlide);
		View window = editor.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The array holds the count, the leftmost ink column and the rightmost ink column; with no
		// ink the left stays Integer.MAX_VALUE and the right stays -1.
		int[] ink = {0, Integer.MAX_VALUE, -1};
		for (int x = r.left; x < r.right; x++) {
			for (int y = r.top; y < r.bottom; y++) {
				int c = screen.getPixel(x, y);
				// A pixel is ink when none of its channels reaches 160: grey at (150,150,150)
				// counts, while white or light grey does not.
				if (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) < 160) {
					ink[0]++;
					ink[1] = Math.min(ink[1], x);
					// Columns run from left to right, so the last ink column seen is the rightmost
					// one.
					ink[2] = x;
				}
			}
		}
		return ink;
	}

	/** Two taps on the shape: the first selects it, the second shows its menu. */
	private static void tapTwice(ShowEditorActivity editor, IShape shape) {
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(shape, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
	}

	/** Types the text as a keyboard does: its keys go to the window, which hands them to its focus. */
	private static void type(ShowEditorActivity editor, String text) {
		View focus = editor.getWindow().getDecorView().findFocus();
		// The assertion stops a test from typing into the wrong view when the editing did not
		// start.
		assertTrue("the text editor has no focus", focus instanceof EditableRootView && focus == editor.getModeHandler().getRootView());
		// The virtual keyboard map turns each character into key events, Shift included for
		// capitals, as a keyboard would send them.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			editor.dispatchKeyEvent(key);
		}
		ShowScreens.idle();
	}

	/** A .pptx of a slide with one text box, its text at the size (points). */
	private File pptx(String text, double size) throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFTextBox box = show.createSlide().createTextBox();
		// A box 400 by 100 points, placed at (50, 50).
		box.setAnchor(new Rectangle(50, 50, 400, 100));
		box.setText(text).setFontSize(size);
		File file = tmp.newFile("talk.pptx");
		try (OutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();
		return file;
	}

	private static String text(IShape shape) {
		DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
		// Trimming drops surrounding whitespace, so a text left with a leading space after an undo
		// shows as "point".
		return DocumentTextUtils.getText(doc, 0, doc.getLength()).trim();
	}
}
