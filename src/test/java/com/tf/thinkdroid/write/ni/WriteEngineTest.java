/*
 * Drives WriteInterface with no view. It opens a generated text file and a .docx built with Apache
 * POI, edits them, steps undo and redo, saves, and reopens the saved file. The third test runs
 * find, replace, comments, formatting and tables on one document, where each step's offsets depend
 * on the text the steps before it left.
 */
package com.tf.thinkdroid.write.ni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.ni.Range;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The engine the word processor's code drives, through WriteInterface: open a text file and a
 * .docx, count pages, edit, undo and redo, save and read back.
 */
public class WriteEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final WriteInterface ni = WriteInterface.getWriteInterface();

	@Test
	public void textFileOpensEditsUndoesAndSavesBack() throws Exception {
		File txt = tmp.newFile("a.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 120; i++) {
			sb.append("Line ").append(i).append('\n');
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		int id = ni.openDocument(0, txt.getPath());
		// A returned ID greater than zero means the open succeeded.
		assertTrue(id > 0);
		// 120 one-line paragraphs of 11 pt, 49 lines a page: three pages
		assertEquals(3, ni.getPageCount(0, id));
		assertEquals("Line 0", ni.getText(id, 0, 6));

		ni.setRange(id, 5, 6);
		ni.insertText(0, id, "zero");
		assertEquals("Line zero\nLine 1", ni.getText(id, 0, 16));
		ni.undo(0, id, -1, false);
		assertEquals("Line 0\n", ni.getText(id, 0, 7));
		Range r = new Range();
		ni.getRange(id, r);
		// Undo restores the selection that was replaced as well as the text, so the range is back
		// at 5 to 6.
		assertEquals(5, r.mStart);
		assertEquals(6, r.mEnd);
		ni.redo(0, id, -1, false);
		assertTrue(ni.canUndo(id));
		assertEquals("Line zero", ni.getText(id, 0, 9));

		File out = new File(tmp.getRoot(), "b.txt");
		assertTrue(ni.save(0, id, out.getPath(), 0));
		String saved = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Only the start is compared, so anything the writer adds at the end of the file does not
		// matter.
		assertTrue(saved.startsWith("Line zero\nLine 1\n"));
		ni.closeDocument(0, id);
	}

	@Test
	public void docxOpensThroughPoiAndSavesBack() throws Exception {
		File docx = tmp.newFile("a.docx");
		XWPFDocument x = new XWPFDocument();
		x.createParagraph().createRun().setText("Hello world");
		x.createParagraph().createRun().setText("Second paragraph");
		FileOutputStream fo = new FileOutputStream(docx);
		x.write(fo);
		fo.close();
		x.close();

		int id = ni.openDocument(0, docx.getPath());
		assertEquals(1, ni.getPageCount(0, id));
		assertEquals("Hello world\nSecond paragraph", ni.getText(id, 0, 100));
		// The caret goes to offset 11, the end of "Hello world". Removing six characters before it
		// takes away " world", as the reopened text shows.
		ni.setRange(id, 11, 11);
		ni.deleteText(0, id, 6, 0);
		ni.changeBold(0, id, true);
		File out = new File(tmp.getRoot(), "b.docx");
		assertTrue(ni.save(0, id, out.getPath(), 0));

		int back = ni.openDocument(0, out.getPath());
		// The saved file is opened as a new document, so this checks what the writer put in the
		// .docx, not the text still in memory.
		assertEquals("Hello\nSecond paragraph", ni.getText(back, 0, 100));
	}
	@Test
	public void findReplaceCommentsFormatAndTablesFollowTheirRules() {
		int id = ni.newDocument(0);
		ni.insertText(0, id, "Cat scatter cat\nCAT");
		final int[] found = new int[2];
		// The listener stores the last find result: the current match's index from 0 in found[0]
		// and the total number of matches in found[1].
		ni.addEngineListener(id, new WriteInterface.EngineListener() {
			public void onInvalidate() {
			}

			public void onFindStarted() {
			}

			public void onFindFinished(int current, int total) {
				found[0] = current;
				found[1] = total;
			}

			public void onFilterEnded(int action, int info, int docTypeVersion, int errorCode) {
			}

			public void onContentsCopied(String text) {
			}
		});
		// whole words, any case: "scatter" is no match; from the start, then on past the last
		ni.setRange(id, 0, 0);
		ni.find(id, "cat", false, true, 1);
		assertEquals(3, found[1]);
		assertEquals(0, found[0]);
		ni.find(id, "cat", false, true, 1);
		assertEquals(1, found[0]);
		assertEquals("cat", ni.getSelectedText(id));
		// With the third argument true the search matches case, so only the lowercase "cat" counts
		// and the total drops to 1.
		ni.find(id, "cat", true, true, 1);
		assertEquals(1, found[1]);
		// replace changes the selected match only, then finds the next
		ni.setRange(id, 0, 3);
		// The selection 0 to 3 is "Cat", so only that match becomes "Dog" and the rest stays as it
		// was.
		ni.replace(id, "Cat", true, false, "Dog");
		assertEquals("Dog scatter cat\nCAT", ni.getText(id, 0, 100));
		// Matching case but not whole words finds "cat" inside "scatter" and the lone "cat", which
		// gives 2. "CAT" stays unchanged.
		assertEquals(2, ni.replaceAll(id, "cat", true, false, "cow"));
		assertEquals("Dog scowter cow\nCAT", ni.getText(id, 0, 100));

		// comments stand at the caret, in document order
		ni.setRange(id, 12, 12);
		ni.insertComment(id, "Ann", "A", "second", false);
		ni.setRange(id, 0, 0);
		// Inserted second but placed earlier in the text, so it becomes index 0: comments are
		// numbered by position, not by when they were added.
		ni.insertComment(id, "Bob", "B", "first", false);
		CommentInfo info = new CommentInfo();
		assertTrue(ni.getCommentInfo(id, 0, info));
		assertEquals("first", info.data);
		assertEquals(2, info.total);
		assertTrue(ni.isComment(id));
		ni.deleteAllComments(id);
		assertFalse(ni.isComment(id));
		assertFalse(ni.getCommentInfo(id, 1, info));

		// format applies to the selected paragraphs and shows in the status
		ni.setRange(id, 0, 17);
		ni.changeBold(0, id, true);
		ni.changeParagraphAlign(0, id, 1);
		FormatStatus status = new FormatStatus();
		ni.setRange(id, 16, 16);
		ni.updateFormatStatus(id, status);
		assertEquals(1, status.bold);
		assertEquals(1, status.align);
		ni.changeParagraphStyle(id, "Heading 1");
		ni.updateFormatStatus(id, status);
		// The caret stays at 16, so the status reflects the second paragraph's style.
		assertEquals(16f, status.fontSize, 0f);

		// a table: rows and columns grow and shrink around the caret's cell
		ni.setRange(id, 0, 0);
		ni.insertTable(id, 2, 2);
		assertTrue(ni.isCaretInTable(id));
		ni.insertColumnRight(id);
		ni.insertRowBelow(id);
		// Three rows of three cells read as 9 characters from offset 16: each row has two tabs
		// between cells and ends with a newline.
		assertEquals("\t\t\n\t\t\n\t\t\n", ni.getText(id, 16, 9));
		ni.deleteTable(id);
		assertFalse(ni.isCaretInTable(id));
		// Deleting the table returns the text to what it was before the table was added.
		assertEquals("Dog scowter cow\nCAT", ni.getText(id, 0, 100));
	}
}
