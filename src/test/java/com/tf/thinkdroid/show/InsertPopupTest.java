/*
 * Exercises the Insert popup's pages on a one-slide file that starts with a text box and a
 * rectangle. Each insert test opens a page with ShowScreens.insertPage, fills in fields or clicks
 * a grid entry through pick, and lets the main thread settle. It then uses added, which asserts
 * the slide now has exactly three shapes and returns the third. Two more tests cover the popup's
 * interplay with the slide: a tap outside the shapes closes the popup, and inserting a second
 * comment keeps the first comment's typed text.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;
import com.tf.thinkdroid.spopup.v2.item.grid.StyleGridItems;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pages of the Insert popup (the action bar's Insert, then a row of its tab) insert what they
 * offer on the slide: a table of the size typed, the shape picked, a chart of the type picked (the
 * picture page: InsertPictureTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class InsertPopupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tablePageInsertsATableOfTheSizeTyped() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		View page = ShowScreens.insertPage(editor, R.string.insert_table);
		// The first EditText in the page's view order is taken as rows and the next distinct one
		// as columns. Reordering the fields in the layout swaps them.
		EditText rows = (EditText) ShowScreens.find(page, v -> v instanceof EditText);
		EditText columns = (EditText) ShowScreens.find(page, v -> v instanceof EditText && v != rows);
		rows.setText("2");
		columns.setText("4");
		// The page's OK button applies the typed sizes, so the table here should be 2 rows by 4
		// columns.
		page.findViewById(R.id.sp_depthcaption_okbutton).performClick();
		ShowScreens.idle();

		ShowTableShape table = (ShowTableShape) added(editor);
		assertEquals(2, table.getRowSize().intValue());
		assertEquals(4, table.getColumnSize().intValue());
	}

	@Test
	public void shapePageInsertsTheShapePicked() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		// Position 4 of the shape grid is expected to insert the auto shape whose actionId is the
		// fifth entry of StyleGridItems.getAutoShapeItems. The grid must follow that list's order.
		pick(ShowScreens.insertPage(editor, R.string.insert_shape), 4);

		assertEquals(((GridItem) StyleGridItems.getAutoShapeItems().get(4)).actionId, added(editor).getShapeType());
	}

	@Test
	public void chartPageInsertsAChart() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		// Only the kind of shape is checked for the first chart entry, not the chart's type.
		pick(ShowScreens.insertPage(editor, R.string.insert_chart), 0);

		assertTrue(added(editor) instanceof CVHostControlShape);
	}

	/** The popup open, a tap on the slide hides it; the next tap selects the shape tapped. */
	@Test
	public void tapOnTheSlideHidesThePopup() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		ShowScreens.pressMenuItem(editor, R.id.show_action_insert_object_spopup);
		assertNotNull("the popup shown", editor.findViewById(R.id.sp_wrapping_layout));
		// Index 1 is the rectangle the generated slide carries; index 0 is its text box.
		IShape rectangle = editor.getActiveSlide().getShapeList().getShape(1);
		SlideView slideView = editor.getActiveSlideView();
		// Shape bounds come in the slide view's scaled coordinates. Adding the view's window
		// location turns them into the window coordinates the taps need.
		RectF bounds = ShowShapeUtils.getShapeBounds(rectangle, new RectF(), slideView.scale);
		int[] at = new int[2];
		slideView.getLocationInWindow(at);
		View window = editor.getWindow().getDecorView();

		// A point 20 px right of and below the rectangle's corner is off the shape, so this tap
		// should only dismiss the popup.
		ShowScreens.tap(window, at[0] + bounds.right + 20, at[1] + bounds.bottom + 20);
		assertNull("the popup hidden", editor.findViewById(R.id.sp_wrapping_layout));
		// With the popup gone, a tap at the rectangle's centre must reach the slide and select it.
		ShowScreens.tap(window, at[0] + bounds.centerX(), at[1] + bounds.centerY());
		assertEquals(rectangle, editor.getActiveShapes().getShape(0));
	}

	/** A comment typed and left open for a new one keeps its text; the new one starts empty. */
	@Test
	public void commentTypedKeepsItsTextWhenAnotherIsInserted() throws Exception {
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("talk.pptx"), "Title"));
		Slide slide = editor.getActiveSlide();
		ShowScreens.pressRow(editor, R.id.show_action_insert_object_spopup, R.string.show_label_insert_comment);
		// Inserting a comment opens its box for typing straight away; the text is set directly on
		// that view.
		assertTrue("the new comment's box open for typing", editor.getCommentUIManager().commentView.isEditing());
		editor.getCommentUIManager().commentView.setText("Check the dates");
		ShowScreens.pressRow(editor, R.id.show_action_insert_object_spopup, R.string.show_label_insert_comment);

		// Two comments in insertion order: the first keeps the typed text and the second starts
		// empty.
		assertEquals(2, slide.commentList.size());
		assertEquals("Check the dates", slide.commentList.get(0).comment.toString());
		assertEquals("", slide.commentList.get(1).comment.toString());
	}

	/** Picks the entry at the position of the page's grid. */
	private static void pick(View page, int position) {
		AdapterView<?> grid = (AdapterView<?>) ShowScreens.find(page, v -> v instanceof AdapterView);
		// The position also serves as the item id passed to the click listener.
		grid.performItemClick(grid, position, position);
		ShowScreens.idle();
	}

	/** The shape the slide has besides the text box and the rectangle it was made with. */
	private static IShape added(ShowEditorActivity editor) {
		ShapeList shapes = editor.getActiveSlide().getShapeList();
		// Exactly three shapes proves that a single shape was inserted, and index 2 is that one
		// because inserts append after the two starting shapes.
		assertEquals(3, shapes.getShapeCount());
		return shapes.getShape(2);
	}
}
