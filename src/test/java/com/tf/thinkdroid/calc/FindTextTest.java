/*
 * Opens a small CSV in the editor through OpenWorkbookTest.open, opens the find bar from the menu,
 * and drives the bar by setting its keyword and clicking its buttons. Each search runs on a thread
 * held in FindController's private searchThread field. The helpers read that field by reflection
 * and wait until it is null before the sheet's selection is checked. The second test closes the
 * bar while a search still runs, then checks that a later search still selects its match.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.widget.FinderView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Wait;

/**
 * The menu's find item opens the find bar; it finds a text and, with find next, its next
 * cell; a text no cell holds gets the no-match message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FindTextTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void findAndFindNext() throws Exception {
		File file = dir.newFile("fruit.csv");
		// Row 0 is the header. "apple" occurs in row 1 and, inside pineapple, in row 3, with pear
		// in row 2 as a non-match between them.
		Files.write(file.toPath(), "fruit,count\r\napple,3\r\npear,5\r\npineapple,1\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity viewer = OpenWorkbookTest.open(file);
		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_menu_find));
		FinderView find = viewer.getEditorUiManager().getFinderView();
		assertEquals(View.VISIBLE, find.getVisibility());
		// The same selection object is read after each search, so the assertions expect a search
		// to move its active cell rather than replace it.
		SelectionRange selection = viewer.getBook().getActiveSheet().getSelection();

		find.keywordField.editText.setText("apple");
		next(viewer, find);
		assertEquals(1, selection.getActiveRow());
		assertEquals(0, selection.getActiveCol());
		// Find next continues past row 1, skips pear and reaches pineapple in row 3, because part
		// of a cell's text is enough for a match.
		next(viewer, find);
		assertEquals(3, selection.getActiveRow());

		find.keywordField.editText.setText("kiwi");
		next(viewer, find);
		assertEquals(viewer.getString(R.string.msg_no_matches), ShadowToast.getTextOfLatestToast());
		// A failed search leaves the selection where the last match put it.
		assertEquals(3, selection.getActiveRow());
	}

	/** The bar closed while its search runs, the search's result is dropped; a new find still works. */
	@Test
	public void findAgainAfterTheBarWasClosedDuringASearch() throws Exception {
		File file = dir.newFile("fruit.csv");
		Files.write(file.toPath(), "fruit,count\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity viewer = OpenWorkbookTest.open(file);
		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_menu_find));
		FinderView find = viewer.getEditorUiManager().getFinderView();
		find.keywordField.editText.setText("apple");
		// closed before the main looper runs again, so before the search's result is shown
		find.nextButton.performClick();
		// Done is clicked right after next, before the main looper gets a turn, so the search's
		// result is still pending when the bar closes.
		find.doneButton.performClick();
		// The bar is reopened only once the thread is gone; a press made while a search runs would
		// be dropped.
		Wait.until("the closed bar's search over", () -> searchThread(viewer) == null);

		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_menu_find));
		find.keywordField.editText.setText("pear");
		next(viewer, find);
		// pear sits in row 2, and the dropped result of the first search must not have moved the
		// selection elsewhere.
		assertEquals(2, viewer.getBook().getActiveSheet().getSelection().getActiveRow());
	}

	/**
	 * Presses find next and waits until the search's result is shown: the controller drops a press
	 * made while its search runs, and the match is selected on the search's thread before that.
	 */
	private static void next(CalcEditorActivity viewer, FinderView find) throws Exception {
		// The field is looked up on FindController but read from the object getFinderHandler
		// returns, so Field.get needs that object to be a FindController.
		Field searching = FindController.class.getDeclaredField("searchThread");
		searching.setAccessible(true);
		find.nextButton.performClick();
		Wait.until("the search's result shown", () -> searching.get(viewer.getFinderHandler()) == null);
	}

	/**
	 * Does the same reflective read as next but returns at once, without waiting; null means no
	 * search is running.
	 */
	private static Object searchThread(CalcEditorActivity viewer) throws Exception {
		Field searching = FindController.class.getDeclaredField("searchThread");
		searching.setAccessible(true);
		return searching.get(viewer.getFinderHandler());
	}
}
