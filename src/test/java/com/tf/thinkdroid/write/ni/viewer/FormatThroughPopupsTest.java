/*
 * Applies text formatting through the popups' items and the editor's action ids, then reads each
 * result back from the document rather than from the views. Each test opens a short .docx, selects
 * text or leaves the caret at the start, applies a format and checks it. The status helper fills a
 * fresh FormatStatus from the write interface for the current document, and the caret helper fills
 * Bounds with the caret's rectangle. The tap helper sends a raw down/up pair to the window and
 * then idles the main looper, so the popup's reactions have run before the next check.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.WriteEditorGridUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The format popups' items (bold, italic, font, size, alignment, the bullet gallery, the
 * style list) format the selected text through the editor's actions; the Edit popup's size steps
 * and colour chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FormatThroughPopupsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formatFontSizeBoldItalicAlignmentListStyle() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("memo.docx"), "Quarterly report");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		// Every check below reads the status at the selection, so select all comes first.
		editor.getWriteActionManager().performAction(9999064, null); // select all

		ActionItem.onAction(editor, 8888045, null); // bold
		ActionItem.onAction(editor, 8888046, null); // italic
		ActionItem.onAction(editor, 8888059, "serif"); // font
		ActionItem.onAction(editor, 8888042, "18"); // size
		// After all four actions, bold and italic read back as 1, the font as the name given, and
		// the size as 18 within 0.01.
		FormatStatus status = status(editor);
		assertEquals(1, status.bold);
		assertEquals(1, status.italic);
		assertEquals("serif", status.fontName);
		assertEquals(18f, status.fontSize, 0.01f);

		Bounds before = caret(editor);
		// The gallery item is built and laid out by hand; layout() must run before firstGrid,
		// which reads the first child of the item's view.
		AutoShapeItem bullets = new AutoShapeItem(editor, WriteEditorGridUtils.getBulletType(), 4, true, 8888091);
		bullets.layout();
		firstGrid(bullets).performItemClick(null, 1, 1); // the first bullet
		// A bullet is detected only through the caret: its left edge must move right of the bounds
		// taken before the click.
		assertTrue(caret(editor).left > before.left);

		ActionItem.onAction(editor, 8888063, null); // align right
		assertEquals(2, status(editor).align);

		ActionItem.onAction(editor, 8888099, "Heading 1"); // the style list
		assertEquals(2, status(editor).styleIndex);
	}

	@Test
	public void editPopupIncreaseAndDecreaseStepTheSize() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("size.docx"), "Small print"));
		WriteScreens.tap(editor, 8888239); // edit: the font tab
		WriteScreens.tap(WriteScreens.editItem(editor, 8888043), "increase");
		// No selection is made, so the size read back is the one at the caret: 12 after increase
		// and 11 after decrease, one point per step here.
		assertEquals(12f, status(editor).fontSize, 0.01f);
		WriteScreens.tap(WriteScreens.editItem(editor, 8888044), "decrease");
		assertEquals(11f, status(editor).fontSize, 0.01f);
	}

	@Test
	public void aColourPickedInTheChooserColoursTheSelection() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("colour.docx"), "Red alert"));
		// The key event goes through the page's input connection, the path a keyboard takes, so
		// the editor itself makes the selection.
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON)); // shift+right selects "R"
		WriteScreens.tap(editor, 8888239); // edit: the font tab
		// The swatch is matched by its content description against the font colour string,
		// searched only within the font tab's item.
		View swatch = WriteScreens.find(WriteScreens.editItem(editor, 8888049),
				v -> TextUtils.equals(editor.getString(R.string.font_color), v.getContentDescription()));
		WriteScreens.tap(swatch, "the font colour swatch"); // opens the colour chooser
		// The chooser's views are searched across the whole decor view, and the first ColorView
		// found is the one tapped.
		View first = WriteScreens.find(editor.getWindow().getDecorView(), v -> v instanceof StandardColorChooserItem.ColorView);
		WriteScreens.tap(first, "the chooser's first colour");
		// The selection's colour must equal the first basic colour resource, which is why the
		// first ColorView in the tree is the one tapped.
		assertEquals(editor.getColor(R.color.sp_standardcolorchooser_basic_color1), status(editor).colorValue);
	}

	/**
	 * On a tablet, the Edit popup open, a tap on the page outside it hides the popup; the next tap
	 * in the text puts the caret where it is tapped.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void tapOnThePageHidesThePopup() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("tap.docx"), "Quarterly report"));
		WriteScreens.tap(editor, 8888239); // edit: the font tab
		assertNotNull("the popup shown", editor.findViewById(R.id.sp_wrapping_layout));
		Bounds start = caret(editor);
		int[] at = new int[2];
		// The caret's bounds are relative to the page, so the page's offset in the window is added
		// to turn them into window coordinates for the tap.
		editor.getWriteView().getLocationInWindow(at);

		// This tap lands 40 px right of the caret and 300 px below its bottom, on the page but
		// outside the popup.
		tap(editor, at[0] + start.left + 40, at[1] + start.bottom + 300);
		assertNull("the popup hidden", editor.findViewById(R.id.sp_wrapping_layout));
		// The second tap goes to the caret line's vertical middle, (top + bottom) / 2, and again
		// 40 px to the right.
		tap(editor, at[0] + start.left + 40, at[1] + (start.top + start.bottom) / 2);
		// The caret must land within 10 px of the tapped x, which leaves room for it moving to a
		// character boundary.
		assertEquals(start.left + 40, caret(editor).left, 10);
	}

	/** A tap at (x, y) of the window, as a finger's comes to it; then a moment passes. */
	private static void tap(WriteEditorActivity editor, float x, float y) {
		View window = editor.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share the down time t, and the up comes 50 ms later, so the pair reads as a
		// short tap rather than a long press.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper for 500 ms runs whatever the tap posted, such as hiding the popup
		// or moving the caret, before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static GridView firstGrid(AutoShapeItem item) {
		// The cast assumes the item's view is a ViewGroup whose first child is the grid; any other
		// layout fails with a ClassCastException.
		return (GridView) ((android.view.ViewGroup) item.getView()).getChildAt(0);
	}

	private static FormatStatus status(AbstractWriteActivity a) {
		// A new FormatStatus on each call, so no field is left over from an earlier read.
		FormatStatus status = new FormatStatus();
		a.getWriteInterface().updateFormatStatus(a.getDocId(), status);
		return status;
	}

	private static Bounds caret(AbstractWriteActivity a) {
		Bounds b = new Bounds();
		// The write interface fills the Bounds in place for the activity's document type and id.
		a.getWriteInterface().getCaretBounds(a.getDocType(), a.getDocId(), b);
		return b;
	}
}
