/*
 * Raises the outline level by one, up to 9, for each paragraph from the one holding the selection
 * start through the one holding the selection end. The master style for the new level replaces the
 * paragraph's logical style, and an explicit indent is shifted by the difference between the new
 * and old styles' indents. A ShowTextCompoundEdit for the text shape is created, ended and posted
 * inside a compound edit first, so undo treats all the level changes as one step.
 * notifySlideChanged is called last.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.ArrayList;

/**
 * A {@link ShowEditorTextAction} to increase the paragraph level.
 */
public final class PromoteParagraphAction extends ShowEditorTextAction {

	public PromoteParagraphAction(ShowEditorActivity showEditorActivity, int actionID) {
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

		// Each pass handles the paragraph containing i and then jumps to its end offset. At least
		// one paragraph is always handled, even for an empty selection.
		for (int i = range.getStart(); true;) {
			AttributeHelper paraData = doc.getParagraphElement(i);
			int lvl = paraData.getLevel();
			// Paragraphs already at level 9 are left as they are.
			if (lvl < 9) {
				// if under max level, increase
				IShape shp = doc.getShapeObject();
				TextAttributeSet attrs = paraData.getAttributes();

				if( ++ lvl <= 9 ){
					// 문단의 레벨을 한 레벨 올린다.
					doc.getParagraphElement(i).setLevel(lvl);
					
					// The indent is taken from attrs, which were read before setLevel, so it is
					// the indent for the old level.
					int ind = TextAttributes.getIndent(attrs);
					
					MasterTextStyle style = ShowTextUtils.resolveMasterStyle(getEditorActivity().getCore().getDocumentHolder().session.document, shp, doc, i, lvl);
	
					MasterTextStyle logicalStyle = doc.getLogicalStyle(i);
	
					// 문단의 인덴트를 업데이트.
					SimpleAttributeSet newAttrs = null;
	
					// The indent is rewritten only when a master style was resolved and the
					// paragraph explicitly defines an indent or a left margin. Otherwise the
					// inherited indent follows the new logical style.
					if (style != null && (attrs.isDefined(TextAttributes.INDENT) || attrs.isDefined(TextAttributes.LEFT_MARGIN))) {
						newAttrs = AttributeSetCache.obtain();
						int tl = 0, td = 0;
						
						tl = ind;
						
						// A missing logical style counts as indent 0. Example: old indent 0, no
						// logical style and a new master indent of 360 give 360.
						if( logicalStyle != null ){
							td = TextAttributes.getIndent(logicalStyle);
						}
						
						td = TextAttributes.getIndent(style) - td;
						
						TextAttributes.setIndent(newAttrs, tl + td);
						
					}
					
					if( newAttrs != null ){
						// set attr
						doc.setParagraphAttributes(i, 1, newAttrs, false);
						// The cached attribute set is returned to AttributeSetCache after use and
						// must not be kept past this point.
						AttributeSetCache.release(newAttrs);
					}
	
					// 마스터 텍스트는 tab 이 없을 때도 삽입한다.
					if(style != null){
						doc.setLogicalStyle(i, style);
					}
				}
			}
			// The loop ends once a paragraph's end offset reaches the selection end.
			i = paraData.getEndOffset();
			if (i >= range.getEnd()) {
				break;
			}
		}

		getEditorActivity().getUndoSupport().endCompoundEdit();

		notifySlideChanged();
	}
}
