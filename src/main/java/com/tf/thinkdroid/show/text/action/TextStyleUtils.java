/*
 * Applies character or paragraph attributes, and one-point font size steps, to shape text; it also
 * finds word boundaries inside a paragraph. In text select mode, edits target the root view's live
 * selection. In object selection, they target the whole document of each shape, or of each
 * selected table cell. Character edits, and all whole-document edits, first capture the old
 * attribute lists in a DocumentEvent, then pass that event to the editor's text undo support. Font
 * size changes go through applyFontSizeRange, which splits a range into character runs and resizes
 * each run.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.FontNameUtils;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.StyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.TextAttributeSummary;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.TextPropertyHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class TextStyleUtils {

	/**
	 * 선택 영역에 text style을 적용한다.
	 * 
	 * @param isParagraph
	 *            true이면 문단 선택으로 take, false이면 글자 선택.
	 */
	public static final boolean applyTextAttributes(ShowActivity showAct, List shapes, SimpleAttributeSet sas, boolean isParagraph) {
		// Stays false only when shapes is null, or when object selection finds no document; every
		// text select mode pass returns true.
		boolean applied = false;

		if (shapes != null) {
			ShowViewController handler = showAct.getModeHandler();
			if (handler.isTextSelectMode()) { // TextSelect 에서의 Apply 
				ShowAutoShape shape = null;
				// A single shape is edited directly; with several, the handler's selected child
				// shape is used instead.
				if (shapes.size() == 1) {
					shape = (ShowAutoShape) shapes.get(0);
				} else {
					shape = (ShowAutoShape) handler.getSelectedChildShape();
				}
				shape.virtualDoc = null;
				SelectableRootView rootView = handler.getRootView();
				DefaultStyledDocument doc = rootView.getDocument();
				SelectionRange sel = rootView.getSelection().getRange();
				
				int offset = sel.getStart();
				int end = sel.getEnd();
				int length = 0;
				
				// Paragraph attributes cover exactly the selected span, from start to end.
				if (isParagraph) {
					length = end - offset;				
					doc.setParagraphAttributes(offset, length, sas, false);					
				} else {
					// 글자 범위를 선택한게 아니므로, 선택한 문장 또는 선택한 단어까지 범위를 확장한다.
					if (!sel.hasLength()) {				
						offset = ShowTextUtils.getWordStart(doc, offset);
						end = ShowTextUtils.getWordEnd(doc, end);
						// When word start and word end coincide, say both at 5, the range becomes
						// 5 to 6, so one character is styled.
						if (offset == end) {
							offset = end;
							end++;
						}
					} else {
						// A selection reaching the document end grows by one, so it also covers
						// the position after the last character.
						if (end == doc.getLength()) {
							end++;
						}
					}					
					length = end - offset;
					
					rootView.getInputAttributes().addAttributes(sas);
					
					// The event captures the range's character and paragraph attribute lists
					// before setCharacterAttributes1 runs; building it afterwards would capture
					// the new attributes instead.
					DocumentEvent event = new DocumentEvent(doc, offset, length, 2);
					event.attrList = doc.makeAttributeList(offset, length);
					event.paraAttrList = doc.makeParaAttributeList(offset, length);
					
					// At offset 0 in an empty document, the empty-document flag is set on the
					// attribute set before it is applied.
					if (offset == 0 && doc.getLength() == 0) {
						TextAttributes.setEmptyDocument(sas, true);
					}
					
					doc.setCharacterAttributes1(offset, length, sas, false);
					UndoableEditEvent undoEdit = new UndoableEditEvent(showAct, event);
					((ShowEditorActivity) showAct).getUndoSupport().textUndo.undoableEditHappened(undoEdit);
				}
				applied = true;
			} else { // Object Selection 에서의 Apply
				for (Iterator iter = shapes.iterator(); iter.hasNext();) {
					ShowAutoShape shape = (ShowAutoShape) iter.next();
					shape.virtualDoc = null;
	
					// table일 경우에는 선택된 cell에만 style을 적용 한다.
					if (shape instanceof ShowTableShape) {
						ShowTableShape tableShape = (ShowTableShape) shape;
						List rows = tableShape.getTableRowList();
	
						for (Iterator rowIter = rows.iterator(); rowIter.hasNext();) {
							TableRow tableRow = (TableRow) rowIter.next();
							List cells = tableRow.getTableCellList();
	
							for (Iterator cellIter = cells.iterator(); cellIter.hasNext();) {
								TableCell cell = (TableCell) cellIter.next();
	
								// 선택된 cell에 대해서만 apply한다.
								if (cell.isSelected().booleanValue()) {
									DefaultStyledDocument doc = cell.getTextBody().doc;
									applied = applyAttributesToDocument((ShowEditorActivity) showAct, sas, isParagraph, applied, doc);
								}
							}
						}
					} else {
						// 모든 shape 들에 대해 style을 적용한다.
						DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(shape);
						applied = applyAttributesToDocument((ShowEditorActivity) showAct, sas, isParagraph, applied, doc);
					}
				}
			}
		}
		return applied;
	}

	/**
	 * Applies the attributes to an entire document and records an undo event. A null document
	 * returns the incoming flag unchanged, so a series of calls yields true once any document was
	 * edited.
	 */
	private static boolean applyAttributesToDocument(ShowEditorActivity showAct, SimpleAttributeSet sas, boolean isParagraph, boolean applied, DefaultStyledDocument doc) {
		if (doc != null) {
			int length = doc.getLength();
			
			DocumentEvent event = new DocumentEvent(doc, 0, length, 2);
			event.attrList = doc.makeAttributeList(0, length);
			event.paraAttrList = doc.makeParaAttributeList(0, length);
			
			if (isParagraph) {
				// Length + 1 also takes in the position after the last character: for a
				// 7-character document, 8 positions from 0 are set.
				doc.setParagraphAttributes1(0, length + 1, sas, false);
			} else {				
				if (doc.getLength() == 0) {
					TextAttributes.setEmptyDocument(sas, true);
				}
				
				doc.setCharacterAttributes1(0, length + 1, sas, false);
			}
			// Here the event source is the document, whereas the text select path uses the
			// activity.
			UndoableEditEvent undoEdit = new UndoableEditEvent(doc, event);
			showAct.getUndoSupport().textUndo.undoableEditHappened(undoEdit);
			applied = true;
		}
		return applied;
	}

	/**
	 * Steps the font size of the selection, or of the word at the caret, by one point and returns
	 * the size text to display; a null root view gives null.
	 */
	public final static String getFontSizeText(EditableRootView rootView, boolean isLargerFont, boolean isRelativeIncrement) {

		String ret = null;
		if (rootView != null) {

			DefaultStyledDocument doc = rootView.getDocument();
			SelectionRange sel = rootView.getSelection().getRange();

			int offset = sel.getStart();
			int end = sel.getEnd();
			int summaryStart = offset;
			int rangeEnd;
			boolean isCollapsed = false;

			if (!sel.hasLength()) {
				// For a caret, the summary starts one character to its left, so the reported size
				// is that of the preceding character; at offset 0 it stays 0.
				if (offset == end && offset > 0) {
					summaryStart = offset - 1;
				}

				// 글자 범위를 선택한게 아니므로, 선택한 문장 또는 선택한 단어까지 범위를 확장한다.				
				offset = ShowTextUtils.getWordStart(doc, offset);
				rangeEnd = ShowTextUtils.getWordEnd(doc, end);
				// When no word surrounds the caret, one character is resized and isCollapsed makes
				// the new computed size the return value.
				if (offset == rangeEnd) {
					offset = rangeEnd;
					rangeEnd++;
					isCollapsed = true;
				}
			} else {
				rangeEnd = end;
				if (end == doc.getLength()) {
					rangeEnd++;
				}
			}

			SimpleAttributeSet temp = AttributeSetCache.obtain();
			// The input-attribute size comes from TextPropertyHelper's size for the view: 17.6
			// enlarged is 18.6, which rounds to 19.
			int intFontSize = adjustFontSize(TextPropertyHelper.getFontSize(rootView), isLargerFont);
			
			TextAttributes.setFontSize((MutableAttributeSet) temp, (float) intFontSize);
			rootView.getInputAttributes().addAttributes(temp);
			// the selected text is always resized by absolute steps here
			applyFontSizeRange(doc, offset, rangeEnd, isLargerFont, false);
			AttributeSetCache.release(temp);
			
			if (isCollapsed) {
				ret = String.valueOf(intFontSize);
			} else {
				// For other cases, the smallest font size from summaryStart to the original end is
				// returned, read after the resize.
				TextAttributeSummary summary = new TextAttributeSummary(doc, summaryStart, end);
				ret = String.valueOf(summary.minFontSize);
			}
		}
		return ret;
	}

	/**
	 * Resizes every selected shape's document, or each selected table cell's document, by one
	 * absolute point, and returns the smallest resulting size as text. The start value 320 equals
	 * adjustFontSize's upper clamp, so every resized size is at most 320; an empty list returns
	 * "320".
	 */
	public final static String getMinFontSize(List selections, boolean isLargerFont, boolean isRelativeIncrement) {
		String minFontSize = "320";
		for (Iterator iter = selections.iterator(); iter.hasNext();) {
			IShape shape = (IShape) iter.next();
			if (shape instanceof ShowTableShape) {
				ShowTableShape tableShape = (ShowTableShape) shape;
				List rows = tableShape.getTableRowList();

				for (Iterator rowIter = rows.iterator(); rowIter.hasNext();) {
					TableRow tableRow = (TableRow) rowIter.next();
					List cells = tableRow.getTableCellList();

					for (Iterator cellIter = cells.iterator(); cellIter.hasNext();) {
						TableCell cell = (TableCell) cellIter.next();

						if (cell.isSelected().booleanValue()) {
							DefaultStyledDocument doc = cell.getTextBody().doc;
							minFontSize = minFontSizeOf(isLargerFont, false, minFontSize, shape, doc);
						}
					}
				}
			} else {
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(shape);
				minFontSize = minFontSizeOf(isLargerFont, false, minFontSize, shape, doc);
			}
		}
		return minFontSize;
	}

	/**
	 * Resizes the whole document, then reads its summary size. When the summary text is "-", the
	 * summary minimum is used instead. The integer minimum of that size and minFontSize is
	 * returned, and the shape's virtualDoc is cleared.
	 */
	private static String minFontSizeOf(boolean isLargerFont, boolean isRelativeIncrement, String minFontSize, IShape shape, DefaultStyledDocument doc) {
		if (doc != null) {
			int length = doc.getLength() + 1;
			applyFontSizeRange(doc, 0, length, isLargerFont, isRelativeIncrement);
			TextAttributeSummary summary = new TextAttributeSummary(doc, 0, length);
			String curFontSize = summary.getFontSizeText();
			if (curFontSize.equals("-")) {
				curFontSize = String.valueOf(summary.minFontSize);
			}
			minFontSize = String.valueOf(Math.min(Integer.valueOf(curFontSize) .intValue(), Integer.valueOf(minFontSize).intValue()));
			((ShowAutoShape) shape).virtualDoc = null;
		}
		return minFontSize;
	}

	/**
	 * Gathers each distinct character run touching offset through end, then sets a new size on
	 * each run clipped to the range. The first run starts at offset, the last ends at end, and
	 * every other run extends to the next run's start.
	 */
	private static void applyFontSizeRange(DefaultStyledDocument doc, int offset, int end, boolean isLargerFont, boolean isRelativeIncrement) {
		Vector changingAis = new Vector();
		// After a run is added, j jumps to its last offset so the increment lands on the next run.
		// With runs 0–5 and 5–9, offset 2 and end 7, j visits 2 and then 5.
		for (int j = offset; j <= end; j++) {
			AttributeHelper ai = doc.getCharacterElement(j);
			if (!changingAis.contains(ai)) {
				changingAis.add(ai);
				j = ai.getEndOffset() - 1;
			}
		}

		int size = changingAis.size();

		SimpleAttributeSet sas = AttributeSetCache.obtain();
		for (int i = 0; i < size; i++) {
			int intFontSize = 0;

			AttributeHelper ai = (AttributeHelper) changingAis.get(i);
			
			if(isRelativeIncrement) {
				int iFontSize = TextAttributes.getRelativeFontSize(ai.getAttributes());
				// A relative size of 1000 is replaced by 0 before the step, so it becomes +1 or
				// -1.
				if(iFontSize == 1000) {
					iFontSize = 0;
				}
				if(isLargerFont) {
					iFontSize++;
				}
				else {
					iFontSize--;
				}
				TextAttributes.setRelativeFontSize(sas, iFontSize);				
			}
			else {
				float fontSize = TextAttributes.getFontSize(ai.getAttributes());
				intFontSize = adjustFontSize(fontSize, isLargerFont);
				TextAttributes.setFontSize((MutableAttributeSet) sas, (float) intFontSize);			
			}

			int start = ai.getStartOffset();
			if (i == 0) {
				start = offset;
			}
			// With runs starting at 0 and 5, offset 2 and end 7, the edits cover 2 to 5 and then 5
			// to 7.
			int ed = i == size - 1 ? end : ((AttributeHelper) changingAis .get(i + 1)).getStartOffset();

			if (start == 0 && doc.getLength() == 0) {
				TextAttributes.setEmptyDocument(sas, true);
			}
		
			doc.setCharacterAttributes1(start, ed - start, sas, false);
			
			// The shared set is emptied after each run so attributes do not carry over; it comes
			// from AttributeSetCache and is released back to it.
			sas.removeAttributes(sas);
		}
		AttributeSetCache.release(sas);
	}

	/**
	 * Moves the size one point, clamps it to 1..320, then rounds. For example, 320 enlarged stays
	 * 320, 1.4 shrunk becomes 1, and 10.5 enlarged becomes 11.5, which rounds to 12.
	 */
	private static int adjustFontSize(float fontSize, boolean isLargerFont) {
		int intFontSize = 0;		
		if (isLargerFont) {
			fontSize += 1.0;
			if (fontSize > 320.0) {
				fontSize = 320.0F;
			}
		} else {
			fontSize -= 1.0;
			if (fontSize < 1.0) {
				fontSize = 1.0F;
			}
		}
		intFontSize = Math.round(fontSize);
		return intFontSize;
	}

	/**
	 * Returns the left boundary of the word that contains the argument index.
	 * 
	 * @return the left boundary of the word.
	 */
	public static int findWordStart(StyledDocument doc, int index) {	
		// An empty document gives 0 at once.
		if (doc.getLength() == 0) {
			return 0;
		}

		int start = -1;
		int left = -1;

		AttributeHelper paraElem = doc.getParagraphElement(index);

		String paraText = DocumentTextUtils.getText(doc, paraElem.getStartOffset(), paraElem.getEndOffset() - paraElem.getStartOffset());

		int leftIndex = paraText.length() - 1;
		// curIndex is the index relative to the paragraph text, which is fetched whole.
		int curIndex = index - paraElem.getStartOffset();

		// At the paragraph's last position (text length minus one), the index itself is returned.
		if (leftIndex == curIndex) {
			return paraElem.getStartOffset() + curIndex;
		}

		char currentChar;
		if (curIndex >= 0 && curIndex < leftIndex) { // 문장의 끝이 아닌경우
			currentChar = paraText.charAt(curIndex);
			if (currentChar == ' ') {	// space를 찾으면 index를 그대로 반환함.				
				return index;
			} 
			
			// The walk goes left while characters share the far-east class of the starting
			// character and are not space, tab or newline. In "ab cd", starting from 'd' at 4, it
			// stops at the space at 2 and returns paragraph start plus 3.
			if (FontNameUtils.isFarEastChar(currentChar)) {
				left = 1;
			} else {
				left = 0;
			}
			while (curIndex >= 0) { // 왼쪽으로 단어 경계를 찾아간다.
				currentChar = paraText.charAt(curIndex);
				
				int current = FontNameUtils.isFarEastChar(currentChar)? 1:0;					
				
				if (current == left && !((currentChar == ' ') || (currentChar == '\t') || (currentChar == '\n'))) {
					--curIndex;
				} else {
					start = curIndex + 1;
					break;
				}
			}

			// If the walk passes the paragraph start, start stays -1 and becomes 0, which gives
			// the paragraph start.
			if (start < 0) {
				start = 0;
			}
			
			return paraElem.getStartOffset() + start;
		}

		// A relative index below 0, or beyond the last position, returns 0 rather than a paragraph
		// offset.
		return 0;
	}

	/**
	 * Returns the right boundary of the word that contains the argument index.
	 * 
	 * @return the right boundary of the word.
	 */
	public static int findWordEnd(StyledDocument doc, int index) {	
		// An empty document gives 0 at once.
		if (doc.getLength() == 0) {
			return 0;
		}

		int end = -1;
		int right = -1;
		int rightIndex = -1;

		AttributeHelper paraElem = doc.getParagraphElement(index);

		String paraText = DocumentTextUtils.getText(doc, paraElem.getStartOffset(), paraElem.getEndOffset() - paraElem.getStartOffset());

		rightIndex = paraText.length();
		int curIndex = index - paraElem.getStartOffset();

		// rightIndex is the full text length, one past the last character, so only an index there
		// returns itself.
		if (rightIndex == curIndex) {
			return paraElem.getStartOffset() + curIndex;
		}

		char currentChar;
		if (curIndex >= 0 && curIndex < rightIndex) { // 문장의 끝이 아닌경우
			currentChar = paraText.charAt(curIndex);
			if (currentChar == ' ') {	// space를 찾으면 index를 그대로 반환함.
				return index;
			} 
			
			if (FontNameUtils.isFarEastChar(currentChar)) {
				right = 1;
			} else {
				right = 0;
			}
			// The walk goes right over characters of the starting far-east class that are not
			// space, tab or newline. In "ab cd", starting from 'a' at 0, end becomes the space at
			// 2.
			while (curIndex < rightIndex) { // 오른쪽으로 단어 경계를 찾아간다.
				currentChar = paraText.charAt(curIndex);
				int current = FontNameUtils.isFarEastChar(currentChar)? 1:0;

				if (current == right && !((currentChar == ' ') || (currentChar == '\t') || (currentChar == '\n'))) {
					++curIndex;
				} else {
					end = curIndex;
					break;
				}
			}
			
			// A walk that reaches the text end without a break returns the document length.
			if (end < 0) {
				return doc.getLength();
			}
			
			return paraElem.getStartOffset() + end;
		}

		// A negative relative index returns 0.
		return 0;
	}
}
