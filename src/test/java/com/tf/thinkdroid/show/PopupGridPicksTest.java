/*
 * Each test opens a generated .pptx, taps a shape to select it, opens a page of the Edit popup
 * through editPage, picks a grid position with pick, and then reads the shape's model to check the
 * change. The order matters: tapShape comes before editPage because the popup acts on the shapes
 * selected when it is opened. Each test makes its own file in the temporary folder, so no test
 * sees another's edits.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.TestImageEffects.ImageEffects;
import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.widget.SlideView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * The grids of the Edit popup (bullets, numbering, shape styles) apply what is picked in them to
 * the shape tapped on the slide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class PopupGridPicksTest {

	/**
	 * A fresh folder for each test; the .pptx made in it goes away with it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The fourth bullet style (§), picked while the text box's text is edited (a second tap, its
	 * menu's Edit text), bullets the paragraph of the caret.
	 */
	@Test
	public void bulletPickedIsApplied() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		// The first tap selects the text box. The second tap, on the box already selected, brings
		// up its context menu, whose Edit text item is pressed next.
		tapShape(editor, 0);
		IShape box = tapShape(editor, 0);
		ShowScreens.pressContextItem(editor, R.id.show_action_edit_text);
		// The bullet goes to the caret's paragraph, so text-select mode must be on before the
		// pick.
		assertTrue(editor.getModeHandler().isTextSelectMode());
		// Positions count from zero, so 3 is the fourth entry of the grid.
		pick(editPage(editor, R.string.show_label_bullet), 3);

		// Paragraph 0 is the only one: the helper writes each box's text without line breaks.
		AbstractDocument.BranchElement paragraph = ShapeTextUtils.getTextDocument(box).getParagraphElement(0);
		assertTrue(TextAttributes.isBulleted(paragraph));
		assertEquals(0xA7, TextAttributes.getBulletChar(paragraph));
	}

	/** The fourth numbering style (A. B. C.) numbers the paragraph of the text box selected. */
	@Test
	public void numberingPickedIsApplied() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		// One tap is enough here: numbering is applied to the selected box's paragraph without
		// entering text edit.
		IShape box = tapShape(editor, 0);
		pick(editPage(editor, R.string.show_label_numbering), 3);

		AbstractDocument.BranchElement paragraph = ShapeTextUtils.getTextDocument(box).getParagraphElement(0);
		assertTrue(TextAttributes.isNumbered(paragraph));
		assertEquals(65537, TextAttributes.getAutoNumberScheme(paragraph));
	}

	/**
	 * On a device whose image effects library loads (the page is offered only then: the JVM
	 * loads none), a style picked in the shape style page fills and outlines the rectangle tapped
	 * with its theme colour (the second style of the second row: accent 2).
	 */
	@Test
	public void shapeStylePickedIsApplied() throws Exception {
		// ImageEffects must report its native library loaded before the page is offered, so the
		// private static flag is forced through reflection for this test.
		Field loaded = ImageEffects.class.getDeclaredField("nativeLoaded");
		loaded.setAccessible(true);
		loaded.set(null, Boolean.TRUE);
		try {
			ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
			// Shape index 1 is the dark blue rectangle the helper adds under each slide's text
			// box.
			IShape rectangle = tapShape(editor, 1);
			pick(editPage(editor, R.string.shape_style), 7);

			assertEquals(new MSOColor(0x08000005), rectangle.getFillFormat().getColor());
			assertEquals(new MSOColor(0x08000005), rectangle.getLineFormat().getColor());
		} finally {
			// Cleared in finally, even when an assertion fails, so later tests in the same JVM
			// don't inherit the forced flag.
			loaded.set(null, null);
		}
	}

	/** Taps the shape of the slide at the index, which selects it. */
	private static IShape tapShape(ShowEditorActivity editor, int index) {
		IShape shape = editor.getActiveSlide().getShapeList().getShape(index);
		SlideView slideView = editor.getActiveSlideView();
		// The bounds are in view pixels at the slide view's current scale, so their centre is a
		// point inside the shape as drawn on screen.
		RectF bounds = ShowShapeUtils.getShapeBounds(shape, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		// Fails if the tap missed or selected some other shape: the shape must be the first of the
		// editor's active shapes.
		assertEquals(shape, editor.getActiveShapes().getShape(0));
		return shape;
	}

	/** Presses Edit on the action bar and taps the popup's row of the label: the page it opens. */
	private static View editPage(ShowEditorActivity editor, int label) {
		return ShowScreens.page(editor, R.id.show_action_properties_spopup, label);
	}

	/** Picks the entry at the position of the page's grid. */
	private static void pick(View page, int position) {
		// find searches depth first and the first AdapterView it meets is taken as the grid.
		AdapterView<?> grid = (AdapterView<?>) ShowScreens.find(page, v -> v instanceof AdapterView);
		// The position also serves as the item id, and the grid itself is passed as the clicked
		// view.
		grid.performItemClick(grid, position, position);
		// Runs what the pick queued on the main thread before the model is read.
		ShowScreens.idle();
	}
}
