/*
 * Drives DefaultStyledDocument directly. Inserts and removes text while checking paragraph
 * elements and character runs, and checks attribute changes with the undo events they fire. Also
 * covers whole and partial copies and master styles that fill in missing attributes. Notes' note
 * text and a rejected removal are checked as well.
 */
package com.tf.show.doc.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.show.doc.Notes;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The styled text model that slides, notes and tables keep their text in: paragraphs split at
 * '\n', runs of character attributes, paragraph levels, and the attribute runs undo records.
 */
@RunWith(RobolectricTestRunner.class)
public class StyledTextModelTest {

	/**
	 * Returns a new set on each call, so no two tests share an attribute object.
	 */
	private static SimpleAttributeSet bold() {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(TextAttributes.BOLD, Boolean.TRUE);
		return set;
	}

	@Test
	public void insertedParagraphsKeepTheirRunsAndLevels() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "Title\nfirst point", null);
		// The '\n' belongs to the first paragraph: "Title\n" spans 0..6, so offset 3 finds a
		// paragraph ending at 6.
		assertEquals(2, doc.getDefaultRoot().getElementCount());
		assertEquals(6, doc.getParagraphElement(3).getEndOffset());
		assertEquals("first point", doc.getText(6, doc.getLength() - 6));

		// Bolds offsets 6..11, the word "first"; offset 12 is the 'p' of "point" and stays plain.
		doc.setCharacterAttributes1(6, 5, bold(), false);
		SimpleAttributeSet level = new SimpleAttributeSet();
		level.setLevel(1);
		// A zero length still reaches the paragraph that holds offset 8, the second one, so offset
		// 10 reports level 1 while the first paragraph stays at 0.
		doc.setParagraphAttributes1(8, 0, level, false);

		assertTrue(TextAttributes.isBold(doc.getCharacterElement(7)));
		assertFalse(TextAttributes.isBold(doc.getCharacterElement(12)));
		assertEquals(1, doc.getParagraphElement(10).getLevel());
		assertEquals(0, doc.getParagraphElement(1).getLevel());

		// text typed inside a bold run continues it
		doc.insertString(8, "XY", null);
		// XY goes in at 8, between "fi" and "rst", so offset 9 is the Y and the 13 characters from
		// offset 6 read "fiXYrst point".
		assertTrue(TextAttributes.isBold(doc.getCharacterElement(9)));
		assertEquals("fiXYrst point", doc.getText(6, 13));
	}

	@Test
	public void removingAParagraphMarkJoinsTheParagraphs() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "one\ntwo\nthree", null);
		assertEquals(3, doc.getDefaultRoot().getElementCount());
		// The bold B starts the second paragraph: "one\nBtwo\nthree".
		doc.insertString(4, "B", bold());

		// Removing offsets 2..4, which hold "e\n", deletes the first paragraph mark and joins two
		// paragraphs. B moves to offset 2 and stays bold; the 't' after it stays plain.
		doc.remove(2, 2);
		assertEquals("onBtwo\nthree", doc.getText(0, doc.getLength()));
		assertEquals(2, doc.getDefaultRoot().getElementCount());
		assertTrue(TextAttributes.isBold(doc.getCharacterElement(2)));
		assertFalse(TextAttributes.isBold(doc.getCharacterElement(3)));

		// Even when empty, the document keeps one paragraph element.
		doc.remove(0, doc.getLength());
		assertEquals(0, doc.getLength());
		assertEquals(1, doc.getDefaultRoot().getElementCount());
	}

	@Test
	public void attributeChangesReportTheOldRunsForUndo() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "plain bold", null);
		final ArrayList<UndoableEditEvent> edits = new ArrayList<UndoableEditEvent>();
		doc.addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				edits.add(e);
			}
		});
		// Bolding "bold" (offsets 6..10) must arrive as exactly one undoable edit.
		doc.setCharacterAttributes(6, 4, bold(), false);

		assertEquals(1, edits.size());
		com.tf.show.doc.text.event.DocumentEvent event =
			(com.tf.show.doc.text.event.DocumentEvent) edits.get(0).myEdit;
		assertEquals(2, event.eventType);
		// The recorded run holds the text as it was before the change: it starts at 6 and is not
		// bold.
		AttributeRun before = (AttributeRun) event.attrList.get(0);
		assertEquals(6, before.offset);
		assertFalse(TextAttributes.isBold(before.attributes));

		// restoring the recorded run undoes the change
		doc.setCharacterAttributes2(before.offset, before.length, before.attributes, true);
		assertFalse(TextAttributes.isBold(doc.getCharacterElement(7)));
	}

	@Test
	public void copiesCarryTextAttributesAndParagraphs() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "ab\ncd", null);
		// Bolds "cd" at offsets 3..5.
		doc.setCharacterAttributes1(3, 2, bold(), false);

		DefaultStyledDocument clone = doc.cloneDocument();
		assertEquals("ab\ncd", clone.getText(0, clone.getLength()));
		assertEquals(2, clone.getDefaultRoot().getElementCount());
		assertTrue(TextAttributes.isBold(clone.getCharacterElement(4)));

		// The arguments are start and end: 1..4 is "b\nc", so offset 2 is the bold 'c' and offset
		// 0 the plain 'b'.
		DefaultStyledDocument part = doc.copyTextDocument(1, 4);
		assertEquals("b\nc", part.getText(0, part.getLength()));
		assertTrue(TextAttributes.isBold(part.getCharacterElement(2)));
		assertFalse(TextAttributes.isBold(part.getCharacterElement(0)));
	}

	@Test
	public void masterStylesResolveByTypeAndLevel() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		// A new document has no master styles, so lookups return null.
		assertNull(doc.getMasterTextStyle(TextStyleKeys.BODY, 0));
		MasterTextStyle style = new MasterTextStyle();
		TextAttributes.setFontSize(style, 32f);
		doc.addMasterTextStyle(TextStyleKeys.LIST, 0, style);
		assertSame(style, doc.getMasterTextStyle(TextStyleKeys.LIST, 0));
		// Styles are kept per key and level, so LIST level 0 says nothing about level 1.
		assertNull(doc.getMasterTextStyle(TextStyleKeys.LIST, 1));

		// a run without its own size takes the list style of its paragraph's level
		doc.insertString(0, "big", null);
		assertEquals(32f, TextAttributes.getFontSize(doc.getCharacterElement(1)), 0f);
	}

	@Test
	public void notesTreatThePromptAsNoText() {
		Notes notes = new Notes();
		assertNull(notes.getNoteText());
		notes.setNoteText("speak slowly");
		assertEquals("speak slowly", notes.getNoteText());
		// An empty string clears the note, so getNoteText returns null again, while
		// getNoteTextOrEmpty gives "" on the note and on its copy.
		notes.setNoteText("");
		assertNull(notes.getNoteText());
		assertEquals("", notes.getNoteTextOrEmpty());
		assertEquals("", notes.copy().getNoteTextOrEmpty());
	}

	@Test(expected = BadLocationException.class)
	public void removingPastTheEndIsRejected() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "abc", null);
		// The range 2..4 goes past the length of 3, so remove throws instead of stopping at the
		// end.
		doc.remove(2, 2);
	}
}
