package com.tf.thinkdroid.show;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.PopupWindow;
import com.tf.thinkdroid.show.tracker.ShapeTracker;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerGallery;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Shapes: in the editor a shape dragged by its tracker moves on the slide, and undo puts it
 * back where it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class EditShapesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moveShapeWithTrackerAndUndo() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("shapes.pptx"), "Title");
		ShowEditorActivity editor = ShowScreens.open(file);
		Slide slide = editor.getCore().getDocumentHolder().session.document.getSlide(0);
		IShape box = slide.getShapeList().getShape(1);
		Rectangle before = PaperSizeTable.getShapeRect(box);

		SlideView slideView = editor.getActiveSlideView();
		ShapeTracker tracker = (ShapeTracker) slideView.getTracker(0);
		ShapeRange selection = new ShapeRange();
		selection.addShape(box);
		tracker.setTargetShapes(selection);
		RectF bounds = ShowShapeUtils.getShapeBounds(box, new RectF(), slideView.scale);
		float x = bounds.centerX();
		float y = bounds.centerY();
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent move = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + 60, y + 40, 0);
		tracker.onDown(down);
		tracker.onScroll(down, move, -60, -40);
		tracker.onUp(up);
		ShowScreens.idle();

		Rectangle moved = PaperSizeTable.getShapeRect(box);
		assertTrue(moved.x > before.x && moved.y > before.y);
		assertEquals(before.width, moved.width);
		assertEquals(before.height, moved.height);

		editor.getAction(R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		Rectangle undone = PaperSizeTable.getShapeRect(box);
		assertEquals(before.x, undone.x);
		assertEquals(before.y, undone.y);
	}

	/** The line width's Increase button in the Edit popup thickens the outline of the shape tapped. */
	@Test
	public void increaseButtonThickensTheLine() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("shapes.pptx"), "Title"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(1);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(box, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		double width = box.getLineFormat().getDoubleProperty(LineFormat.widthKey);

		ShowScreens.pressMenuItem(editor, R.id.show_action_properties_spopup);
		ShowScreens.find(editor.getSpopupView().menu.getView(), v -> v.isShown()
				&& editor.getString(R.string.sp_numberpicker_increase).equals(v.getContentDescription())).performClick();
		ShowScreens.idle();

		assertEquals(width + 0.25, box.getLineFormat().getDoubleProperty(LineFormat.widthKey), 0.001);
	}

	/**
	 * A tap on the line width of the Edit popup opens its dialog; the width picked there (a
	 * quarter of the bar's value: 8 is 2 pt) outlines the rectangle tapped.
	 */
	@Test
	public void lineWidthPickedInItsDialogIsApplied() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("shapes.pptx"), "Title"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(1);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(box, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		ShowScreens.pressMenuItem(editor, R.id.show_action_properties_spopup);
		AdapterView<?> widths = (AdapterView<?>) ShowScreens.find(editor.getSpopupView().menu.getView(),
				v -> v instanceof NumberPickerGallery);
		widths.performItemClick(widths.getSelectedView(), widths.getSelectedItemPosition(), 0);
		ShowScreens.idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("no line width dialog", dialog != null && dialog.isShowing());
		((SeekBar) ShowScreens.find(dialog.getWindow().getDecorView(), v -> v instanceof SeekBar)).setProgress(8);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShowScreens.idle();
		assertEquals(2.0, box.getLineFormat().getDoubleProperty(LineFormat.widthKey), 0.001);
	}

	/** A long press on the shape already selected (a tap selected it) shows the shape's menu. */
	@Test
	public void longPressOnTheSelectedShapeShowsItsMenu() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("shapes.pptx"), "Title"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(1);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(box, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		assertEquals(box, editor.getActiveShapes().getShape(0));
		PopupWindow menu = editor.getContextMenuHandler().getPopupList();
		if (menu != null) {
			menu.dismiss();
		}

		long t = SystemClock.uptimeMillis();
		slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		menu = editor.getContextMenuHandler().getPopupList();
		assertTrue("no context menu", menu != null && menu.isShowing());
	}

	/**
	 * A title (a placeholder) linked through its menu's Hyperlink: Delete hyperlink in its menu,
	 * with no text selected, clears the formatting of its text, and undo gives the title its bold
	 * text back.
	 */
	@Test
	public void deleteHyperlinkOnATitleIsUndone() throws Exception {
		ShowEditorActivity editor = linkedTitle();
		IShape shape = editor.getActiveSlide().getShapeList().getShape(0);
		pressOnTitle(editor, R.id.show_action_edit_text_delete_hyperlink);
		assertFalse(TextAttributes.isBold(DocumentTextUtils.getDocument(shape).getCharacterElement(0).getAttributes()));

		ShowScreens.pressMenuItem(editor, R.id.show_action_undo);
		assertTrue(TextAttributes.isBold(DocumentTextUtils.getDocument(shape).getCharacterElement(0).getAttributes()));
	}

	/**
	 * A font name picked for the selected text box of the first slide, then the second slide
	 * shown: undo gives the box its font back and shows the first slide again, as for a bold.
	 */
	@Test
	public void undoOfAFontNameShowsItsSlide() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("shapes.pptx"), "One", "Two"));
		IShape box = editor.getActiveSlide().getShapeList().getShape(0);
		ArrayList ids = new ArrayList();
		ids.add(Long.valueOf(box.getShapeID()));
		editor.getCore().setSelectedShapes(ids, true);
		ShowScreens.idle();
		int font = TextAttributes.getFontId(DocumentTextUtils.getDocument(box).getCharacterElement(0).getAttributes());
		ActionParams pick = new ActionParams();
		pick.put("thinkdroid.action.selected", "Courier New");
		editor.getAction(R.id.show_action_format_text_font_name).action(pick);
		ShowScreens.idle();
		assertTrue(font != TextAttributes.getFontId(DocumentTextUtils.getDocument(box).getCharacterElement(0).getAttributes()));
		editor.getCore().goToSlide(1);
		ShowScreens.idle();

		ShowScreens.pressMenuItem(editor, R.id.show_action_undo);
		assertEquals(font, TextAttributes.getFontId(DocumentTextUtils.getDocument(box).getCharacterElement(0).getAttributes()));
		assertEquals(0, editor.getActiveSlide().getSlideIndex());
	}

	/** Delete hyperlink in the menu of a linked title takes the link off it. */
	@Test
	public void deleteHyperlinkOnATitleTakesTheLinkOff() throws Exception {
		ShowEditorActivity editor = linkedTitle();
		ShowClientData data = (ShowClientData) editor.getActiveSlide().getShapeList().getShape(0).getClientData();
		assertTrue(data.hlinkClickID.intValue() != -1);
		pressOnTitle(editor, R.id.show_action_edit_text_delete_hyperlink);
		assertEquals(-1, data.hlinkClickID.intValue());
	}

	/**
	 * A slide whose title (a placeholder) has bold text, linked to an address through the
	 * title's menu: its Hyperlink, the dialog's address typed, OK.
	 */
	private ShowEditorActivity linkedTitle() throws Exception {
		File file = tmp.newFile("title.pptx");
		XMLSlideShow show = new XMLSlideShow();
		XSLFTextShape title = show.createSlide(show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_ONLY)).getPlaceholder(0);
		title.setText("Linked").setBold(true);
		try (FileOutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();
		ShowEditorActivity editor = ShowScreens.open(file);
		pressOnTitle(editor, R.id.show_action_edit_text_hyperlink);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("no hyperlink dialog", dialog != null && dialog.isShowing());
		// the address field, which offers "http://": the keys type "a.b" after it
		ShowScreens.find(dialog.getWindow().getDecorView(),
				v -> v instanceof EditText && ((EditText) v).getText().toString().startsWith("http")).requestFocus();
		for (int key : new int[] {KeyEvent.KEYCODE_MOVE_END, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_B}) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShowScreens.idle();
		return editor;
	}

	/** Taps the title, which shows its menu, and presses the item of the action there. */
	private static void pressOnTitle(ShowEditorActivity editor, int actionId) {
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(editor.getActiveSlide().getShapeList().getShape(0), new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		ShowScreens.pressContextItem(editor, actionId);
	}
}
