/*
 * Moves or extends the text cursor for hardware arrow, Home and End keys, with Shift extending the
 * selection and Ctrl jumping by word or to the document ends. doIt maps the key to a direction
 * code, derives a target SelectionRange from the current range, the anchor and the document, then
 * applies it with Selection.extendRange and RootView.onRangeChanged. Word jumps use the two
 * private BreakIterator helpers, which search only inside the current paragraph and move out of
 * fields. Up and down moves restore the previous anchor afterwards so repeated vertical moves keep
 * their reference point.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.KeyEvent;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.SelectionRange;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * 텍스트편집에서 커서 이동의 액션. 하드웨어 키보드 이벤트를 처리한다.
 */
public final class CursorMoveAction extends ShowAction {

	/**
	 * Constructor.
	 */
	public CursorMoveAction(ShowActivity showActivity, int actionID) {
		super(showActivity, actionID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void doIt(ActionParams params) {
		// A null key event leaves the selection unchanged.
		KeyEvent event = getExtraKeyEvent(params);
		if (event != null) {
			int direction;
			int keyCode = event.getKeyCode();
			// direction: 0 = left, 1 = right, 2 = up, 3 = down
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = 2;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = 3;
				break;
			case KeyEvent.KEYCODE_MOVE_HOME:
				direction = 0;
				break;
			case KeyEvent.KEYCODE_MOVE_END:
				direction = 1;
				break;
			default:
				// This throw happens before the try block, so it reaches the caller instead of
				// being logged.
				throw new IllegalArgumentException("this is not direction key(dpad left, right, up, down) code : "
						+ keyCode);
			}
			boolean isSelection = false;
			if (event.isShiftPressed()) {
				isSelection = true;
			}
			try {
				RootView root = getShowActivity().getModeHandler().getRootView();
				Selection selection = root.getSelection();
				SelectionRange range = selection.getRange();
				// With no current range there is nothing to move from.
				if (range == null) {
					return;
				}
				SelectionRange anchorRange = selection.getAnchor();
				if (anchorRange == null) {
					// With no stored anchor, the current range serves as the anchor for
					// findPosition.
					anchorRange = range;
				}
				SelectionRange adjRange = null;
				// 선택 영역이 있고 shift 키가 눌러지지 않았다면 좌우 이동 시 선택 영역을 접는다.
				if (range.hasLength() && !isSelection && direction == 0) {
					int start = range.getStart();
					// Ctrl+Left on a selection collapses to the word boundary before the selection
					// start, not to the start itself.
					if (event.isCtrlPressed()) {
						start = previousWordBoundary(root.getDocument(), start);
					}
					adjRange = new SelectionRange(start, BiasType.DEFAULT, start, BiasType.DEFAULT, 0, 0);
				} else if (range.hasLength() && !isSelection && direction == 1) {
					int end = range.getEnd();
					if (event.isCtrlPressed()) {
						end = nextWordBoundary(root.getDocument(), end);
					}

					// 문서 마지막이면 마지막 문자에 커서를 위치한다.
					if (end == root.getDocument().getLength() + 1) {
						// A word boundary that lands one past the document length is pulled back
						// by one so the caret stays inside the document.
						adjRange = new SelectionRange(end - 1, BiasType.DEFAULT, end - 1, BiasType.DEFAULT, 0, 0);
					}
					else{
						adjRange = new SelectionRange(end, BiasType.DEFAULT, end, BiasType.DEFAULT, 0, 0);
					}
				}
				// 컨트롤이 눌러진 상태에서 홈/엔드키로 문서 처음과 마지막으로 이동.
				else if (event.isCtrlPressed()) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
						adjRange = new SelectionRange(0, BiasType.DEFAULT, 0, BiasType.DEFAULT, 0, 0);
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
						// Ctrl+End goes to getLength(), with no one-past adjustment.
						int endPos = root.getDocument().getLength();
						adjRange = new SelectionRange(endPos, BiasType.DEFAULT, endPos, BiasType.DEFAULT, 0, 0);
					} else if (direction == 0) {
						int start = range.getStart();
						int prevWordStart = previousWordBoundary(root.getDocument(), start);
						adjRange = new SelectionRange(prevWordStart, BiasType.DEFAULT, prevWordStart, BiasType.DEFAULT,
								0, 0);
					} else if (direction == 1) {
						int end = range.getEnd();
						int nextWordEnd = nextWordBoundary(root.getDocument(), end);

						// 문서 마지막이면 마지막 문자에 커서를 위치한다.
						if (nextWordEnd == root.getDocument().getLength() + 1) {
							adjRange = new SelectionRange(nextWordEnd - 1, BiasType.DEFAULT, nextWordEnd - 1,
									BiasType.DEFAULT, 0, 0);
						} else {
							adjRange = new SelectionRange(nextWordEnd, BiasType.DEFAULT, nextWordEnd, BiasType.DEFAULT,
									0, 0);
						}
					} else {
						// Ctrl with Up or Down behaves like the same key without Ctrl.
						adjRange = root.findPosition(direction, range, anchorRange);
					}
				}
				// 홈과 엔드 키로 문단의 처음과 끝으로 자동 이동.
				else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
					// Home without Ctrl goes to the start of the paragraph that holds the range
					// start. If there is no paragraph element, the caret stays at the range start.
					int pos = range.getStart();
					AttributeHelper paraEl = root.getDocument().getParagraphElement(pos);
					if (paraEl != null) {
						pos = paraEl.getStartOffset();
					}
					// 현재 문단의 처음으로 커서 onRangeChanged 로 지정.
					adjRange = new SelectionRange(pos, BiasType.DEFAULT, pos, BiasType.DEFAULT, 0, 0);
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
					int pos = range.getEnd();
					AttributeHelper paraEl = root.getDocument().getParagraphElement(pos);
					if (paraEl != null) {
						// The paragraph end is clamped to the document length. Example: a
						// paragraph ending at 21 in a document of length 20 puts the caret at 20.
						pos = Math.min(root.getDocument().getLength(), paraEl.getEndOffset());
					}
					adjRange = new SelectionRange(pos, BiasType.DEFAULT, pos, BiasType.DEFAULT, 0, 0);
				} else {
					adjRange = root.findPosition(direction, range, anchorRange);
				}
				// A null result from findPosition leaves the selection unchanged. Otherwise
				// extendRange receives the Shift state, so the same target either moves the caret
				// or extends the selection.
				if (adjRange != null) {
					selection.extendRange(range, adjRange, isSelection);
					root.onRangeChanged(adjRange);
				}
				// 위/아래 이동 시에는 이전 앵커 정보를 다시 지정한다.
				if (direction == 2 || direction == 3) {
					selection.setAnchor(anchorRange);
				}
			} catch (IllegalArgumentException ex) {
				// An IllegalArgumentException raised while computing the move is only logged, and
				// the selection stays as it was.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first word boundary after position inside its paragraph, using a default-locale
	 * word BreakIterator over the paragraph text. Example: in paragraph "ab cd" starting at 10,
	 * the boundaries are 0, 2, 3 and 5, so position 11 gives relPos 1, following(1) returns 2, and
	 * the result is 12. Without a paragraph element, or with empty paragraph text, position is
	 * returned unchanged.
	 */
	private static int nextWordBoundary(AbstractDocument doc, int position) {
		AttributeHelper paraEl = doc.getParagraphElement(position);
		if (paraEl != null) {
			int paraStart = paraEl.getStartOffset();
			// The paragraph end is clamped to the document length so getText never reads past the
			// end.
			int paraEnd = Math.min(paraEl.getEndOffset(), doc.getLength());
			int paraLength = paraEnd - paraStart;

			String paragraph = null;
			try {
				paragraph = doc.getText(paraStart, paraLength);
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}

			if (paragraph != null && paragraph.length() > 0) {
				BreakIterator wordIterator = BreakIterator.getWordInstance(Locale.getDefault());
				wordIterator.setText(paragraph);

				int relPos = position - paraStart;
				// At or past the last boundary, following would return DONE. Clamping relPos to
				// last - 1 makes it return the last boundary instead, e.g. relPos 5 in "ab cd"
				// becomes 4 and yields 5.
				if (relPos >= wordIterator.last()) {
					relPos = wordIterator.last() - 1;
				}

				int nextWordStart = wordIterator.following(relPos);
				position = paraStart + nextWordStart;
			}

			// If the position was moved into a field, move to the end of the field.
			if (TextAttributes.getFieldData(doc.getCharacterElement(position)) != null) {
				position = doc.findFieldEndOffset(position, null);
			}
		}

		return position;
	}

	/**
	 * Returns the word boundary strictly before position inside its paragraph, then moves to the
	 * field start if it lands in a field. Example: for "ab cd" starting at 10 with boundaries 0,
	 * 2, 3 and 5, position 15 clamps relPos to 4 and steps back to 3. following(3) is 5 and
	 * previous() is 3, so the result is 13.
	 */
	private static int previousWordBoundary(AbstractDocument doc, int position) {
		AttributeHelper paraEl = doc.getParagraphElement(position);
		if (paraEl != null) {
			int paraStart = paraEl.getStartOffset();
			int paraEnd = Math.min(paraEl.getEndOffset(), doc.getLength());
			int paraLength = paraEnd - paraStart;

			String paragraph = null;
			try {
				paragraph = doc.getText(paraStart, paraLength);
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}

			if (paragraph != null && paragraph.length() > 0) {
				BreakIterator wordIterator = BreakIterator.getWordInstance(Locale.getDefault());
				wordIterator.setText(paragraph);

				int relPos = position - paraStart;
				if (relPos >= wordIterator.last()) {
					relPos = wordIterator.last() - 1;
				}
				
				// Stepping back one means following() then previous() yields the last boundary at
				// or before relPos - 1. A caret already on a word start therefore moves to an
				// earlier boundary.
				relPos = relPos-1;
				wordIterator.following(relPos);
				int prevWordStart = wordIterator.previous();
				position = paraStart + prevWordStart;
			}

			// If the position was moved into a field, move to the start of the field.
			if (TextAttributes.getFieldData(doc.getCharacterElement(position)) != null) {
				position = doc.findFieldStartOffset(position, null);
			}
		}

		return position;
	}
}
