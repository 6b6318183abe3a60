package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.KeyEvent;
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

/**
 * Job 4: the format popups' items (bold, italic, font, size, alignment, the bullet gallery, the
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
		editor.getWriteActionManager().performAction(9999064, null); // select all

		ActionItem.onAction(editor, 8888045, null); // bold
		ActionItem.onAction(editor, 8888046, null); // italic
		ActionItem.onAction(editor, 8888059, "serif"); // font
		ActionItem.onAction(editor, 8888042, "18"); // size
		FormatStatus status = status(editor);
		assertEquals(1, status.bold);
		assertEquals(1, status.italic);
		assertEquals("serif", status.fontName);
		assertEquals(18f, status.fontSize, 0.01f);

		Bounds before = caret(editor);
		AutoShapeItem bullets = new AutoShapeItem(editor, WriteEditorGridUtils.getBulletType(), 4, true, 8888091);
		bullets.layout();
		firstGrid(bullets).performItemClick(null, 1, 1); // the first bullet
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
		assertEquals(12f, status(editor).fontSize, 0.01f);
		WriteScreens.tap(WriteScreens.editItem(editor, 8888044), "decrease");
		assertEquals(11f, status(editor).fontSize, 0.01f);
	}

	@Test
	public void aColourPickedInTheChooserColoursTheSelection() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("colour.docx"), "Red alert"));
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON)); // shift+right selects "R"
		WriteScreens.tap(editor, 8888239); // edit: the font tab
		View swatch = WriteScreens.find(WriteScreens.editItem(editor, 8888049),
				v -> TextUtils.equals(editor.getString(R.string.font_color), v.getContentDescription()));
		WriteScreens.tap(swatch, "the font colour swatch"); // opens the colour chooser
		View first = WriteScreens.find(editor.getWindow().getDecorView(), v -> v instanceof StandardColorChooserItem.ColorView);
		WriteScreens.tap(first, "the chooser's first colour");
		assertEquals(editor.getColor(R.color.sp_standardcolorchooser_basic_color1), status(editor).colorValue);
	}

	private static GridView firstGrid(AutoShapeItem item) {
		return (GridView) ((android.view.ViewGroup) item.getView()).getChildAt(0);
	}

	private static FormatStatus status(AbstractWriteActivity a) {
		FormatStatus status = new FormatStatus();
		a.getWriteInterface().updateFormatStatus(a.getDocId(), status);
		return status;
	}

	private static Bounds caret(AbstractWriteActivity a) {
		Bounds b = new Bounds();
		a.getWriteInterface().getCaretBounds(a.getDocType(), a.getDocId(), b);
		return b;
	}
}
