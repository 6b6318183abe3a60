package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.widget.SlideView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "New.pptx")));
		view.putExtra("newfile", true);
		ShowEditorActivity editor = ShowScreens.open(view);
		IShape title = editor.getActiveSlide().getShapeList().getShape(0);
		tapTwice(editor, title);
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		type(editor, "Plans");
		assertEquals("Plans", text(title));

		File saved = ShowScreens.save(editor, R.id.show_action_save_as, null, ".pptx");
		assertEquals("Plans.pptx", saved.getName());
		assertEquals("Plans", text(ShowScreens.open(saved).getActiveSlide().getShapeList().getShape(0)));
	}

	@Test
	public void editTextOnATextBoxTypesAtTheCaret() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		tapTwice(editor, box);
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		type(editor, "New ");
		assertEquals("New Title", text(box));
	}

	@Test
	public void insertedTextboxIsSelectedTakesTextAndKeepsItOnSave() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		ShowScreens.pressRow(editor, R.id.show_action_insert_object_spopup, R.string.insert_textbox);
		// the inserted text box is edited half a second after it is selected
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShapeList shapes = editor.getActiveSlide().getShapeList();
		assertEquals(3, shapes.getShapeCount());
		assertSame(shapes.getShape(2), editor.getActiveShapes().getShape(0));
		type(editor, "Note");
		assertEquals("Note", text(shapes.getShape(2)));

		ShowScreens.save(editor, R.id.show_action_save, null, null);
		ShowEditorActivity reopened = ShowScreens.open(new File(tmp.getRoot(), "talk.pptx"));
		assertEquals("Note", text(reopened.getActiveSlide().getShapeList().getShape(2)));
	}

	@Test
	public void doubleTapOnAnInsertedShapeEditsItsText() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		AdapterView<?> grid = (AdapterView<?>) ShowScreens.find(ShowScreens.insertPage(editor, R.string.insert_shape),
				v -> v instanceof AdapterView);
		grid.performItemClick(grid, 4, 4);
		ShowScreens.idle();
		IShape shape = editor.getActiveSlide().getShapeList().getShape(2);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(shape, new RectF(), slideView.scale);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
			slideView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
		}
		ShowScreens.idle();
		type(editor, "Go");
		assertEquals("Go", text(shape));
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
		assertTrue("the text editor has no focus", focus instanceof EditableRootView && focus == editor.getModeHandler().getRootView());
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			editor.dispatchKeyEvent(key);
		}
		ShowScreens.idle();
	}

	private static String text(IShape shape) {
		DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
		return DocumentTextUtils.getText(doc, 0, doc.getLength()).trim();
	}
}
