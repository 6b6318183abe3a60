/*
 * Builds an .xls and an .xlsx in memory with POI, each with two cell comments that differ in
 * visibility, writes them with LaunchedBook.write and opens each one through the launcher. The
 * comment policy preference is set before each open, because the expected hidden state of each
 * comment depends on it: "1" for the xls and "2" for the xlsx. After author, text and visibility
 * are checked on the sheet model, the show/hide-all action runs once, and every comment must then
 * follow the viewer's show-all state.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.thinkdroid.R;

import java.io.File;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A book's cell comments are read with it (author, text, whether shown), shown at once while all
 * comments are to be shown, and "Show all comments" turns them all on or off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FileCommentsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void commentsOfAnXlsAndAnXlsx() throws Exception {
		// Both formats go through the same steps, and name is the message of each assertion, so a
		// failure tells which format broke.
		for (Workbook book : new Workbook[] {new HSSFWorkbook(), new XSSFWorkbook()}) {
			String name = book instanceof HSSFWorkbook ? "noted.xls" : "noted.xlsx";
			Sheet sheet = book.createSheet("Data");
			comment(book, sheet, 1, 0, "Ann", "best so far", false);
			comment(book, sheet, 2, 1, "Bob", "check\u00e9 again", true);
			// write reuses the first sheet, so the rows land on "Data" made above: row 0 holds a,
			// row 1 holds b and 2, and row 2 holds c and 3. The comments at (1,0) and (2,1)
			// therefore sit on filled cells. write also closes the POI book.
			File file = LaunchedBook.write(book, new File(dir.getRoot(), name), new String[] {"a"}, new String[] {"b", "2"},
					new String[] {"c", "3"});
			// The policy is set before the open because it decides how the loaded comments are
			// expected to show.
			CalcPreferences.setCommentPolicy(RuntimeEnvironment.getApplication(), book instanceof HSSFWorkbook ? "1" : "2");
			CalcViewerActivity viewer = LaunchedBook.open(Intent.ACTION_VIEW, file);
			SheetModel read = viewer.getBook().getActiveSheet();

			// Both comments must come through, each found again at the row and column it was
			// addressed to.
			assertEquals(name, 2, read.getComments().size());
			CalcCell first = read.getComment(1, 0);
			assertEquals(name, "Ann", first.author);
			assertEquals(name, "best so far", ((ClientTextBox) first.shape.getClientTextbox()).text);
			CalcCell second = read.getComment(2, 1);
			assertEquals(name, "check\u00e9 again", ((ClientTextBox) second.shape.getClientTextbox()).text);
			if (book instanceof HSSFWorkbook) {
				// comments hidden by the preference: each as its file keeps it
				assertTrue(first.shape.isHidden());
				// Ann's comment was written with shown false and Bob's with shown true, so under
				// this policy each keeps that state.
				assertFalse(second.shape.isHidden());
			} else {
				// all comments shown, the preference's default
				assertFalse(first.shape.isHidden() || second.shape.isHidden());
			}

			// The action gets a null argument. Whichever way it toggled, each comment's hidden
			// flag must afterwards be the opposite of isShownAllComments.
			viewer.getAction(R.id.calc_act_show_hide_all_comments).action(null);
			assertEquals(name, first.shape.isHidden(), !viewer.isShownAllComments());
			assertEquals(name, second.shape.isHidden(), !viewer.isShownAllComments());
		}
	}

	/**
	 * Adds one comment to the cell at row and col. Its shape's anchor spans rows row to row+3 and
	 * columns col+1 to col+3; for example, row 1, col 0 gives rows 1 to 4 and columns 1 to 3, to
	 * the right of the cell. shown becomes the comment's visible flag, which the xls case reads
	 * back as the shape's hidden state.
	 */
	private static void comment(Workbook book, Sheet sheet, int row, int col, String author, String text, boolean shown) {
		Drawing<?> drawing = sheet.createDrawingPatriarch();
		ClientAnchor anchor = book.getCreationHelper().createClientAnchor();
		anchor.setRow1(row);
		anchor.setCol1(col + 1);
		anchor.setRow2(row + 3);
		anchor.setCol2(col + 3);
		Comment comment = drawing.createCellComment(anchor);
		comment.setString(book.getCreationHelper().createRichTextString(text));
		comment.setAuthor(author);
		comment.setVisible(shown);
		// Ties the comment to its cell; getComment(row, col) in the test finds it by this address.
		comment.setAddress(row, col);
	}
}
