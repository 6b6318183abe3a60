/*
 * Lowers the outline level by one for each paragraph from the one holding the selection start
 * through the one holding the selection end. Each changed paragraph's logical master style is
 * refreshed for its new level, and its indent is updated when it sets one explicitly. A
 * ShowTextCompoundEdit for the text shape is created, ended and posted inside a compound edit
 * before any change, so undo treats the whole operation as one step. notifySlideChanged is called
 * last.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.ArrayList;

/**
 * A {@link ShowEditorTextAction} to decrease the paragraph level.
 */
public final class DemoteParagraphAction extends ShowEditorTextAction {

	public DemoteParagraphAction(ShowEditorActivity showEditorActivity, int actionID) {
		super(showEditorActivity, actionID);
	}

	@Override
	protected final void doIt(ActionParams param) {

		EditableRootView editableRoot = getEditableRootView();
		SelectionRange range = editableRoot.getSelection().getRange();

		getEditorActivity().getUndoSupport().beginCompoundEdit();

		DefaultStyledDocument doc = editableRoot.getDocument();

		ArrayList<IShape> arr = new ArrayList<IShape>();
		arr.add(doc.getShapeObject());
		ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getEditorActivity().getCore(), arr);
		edit.end();
		getEditorActivity().getUndoSupport().postEdit(edit);

		// The loop advances to each paragraph's end offset and stops once that reaches the
		// selection end. The first paragraph is therefore always processed, even for an empty
		// selection: a caret at 5 in paragraph 0..12 processes that paragraph once, then i becomes
		// 12 and the loop breaks.
		for (int i = range.getStart(); true;) {
			AbstractDocument.BranchElement paraData = doc.getParagraphElement(i);
			int lvl = paraData.getLevel();

			// Paragraphs above level 9 are skipped unchanged.
			if (lvl > 9) { // has 10 levels, 0 - 9
				i = paraData.getEndOffset();
				if (i >= range.getEnd()) {
					break;
				}
				continue;
			}

			IShape shape = doc.getShapeObject();

			// Level 0 stays at 0, but its master style and indent are still reapplied for level 0.
			if (lvl > 0) {
				lvl -= 1;
			}

			if (lvl >= 0) {
				// The indent is read before setLevel so the adjustment below starts from the old
				// value.
				int ind = TextAttributes.getIndent(paraData);
				// 문단의 레벨을 한 레벨 낮춘다.
				doc.getParagraphElement(i).setLevel(lvl);

				MasterTextStyle style = ShowTextUtils.resolveMasterStyle(
						getEditorActivity().getCore().getDocumentHolder().session.document, shape, doc, i, lvl);

				MasterTextStyle logicalStyle = doc.getLogicalStyle(i);

				// 문단의 인덴트를 업데이트.
				SimpleAttributeSet newAttrs = null;
				if (style != null && (paraData.isDefined(TextAttributes.INDENT) || paraData.isDefined(TextAttributes.LEFT_MARGIN))) {
					newAttrs = AttributeSetCache.obtain();

					int tl = 0, td = 0;
					tl = ind;
					// The new indent is the old indent plus the difference between the new level's
					// master indent and the current logical style's indent. Example: old 720, new
					// master 360 and logical 720 give 360.
					td = TextAttributes.getIndent(style) - TextAttributes.getIndent(logicalStyle);
					TextAttributes.setIndent(newAttrs, tl + td);

				}

				if (newAttrs != null) {
					// set attr
					doc.setParagraphAttributes(i, 1, newAttrs, false);
					// The set came from AttributeSetCache and goes back after use, so it must not
					// be kept past this point.
					AttributeSetCache.release(newAttrs);
				}

				// 마스터 텍스트는 tab 이 없을 때도 삽입한다.
				if (style != null) {
					doc.setLogicalStyle(i, style);
				}

			}

			i = paraData.getEndOffset();
			if (i >= range.getEnd()) {
				break;
			}
		}

		getEditorActivity().getUndoSupport().endCompoundEdit();

		notifySlideChanged();
	}

}
