/*
 * Undoes and redoes one change to a text document, replaying it from the DocumentEvent attached by
 * recordEvent. The event type picks the work: type 0 is undone by deleting the range and redone by
 * reinserting the saved text, and type 1 is handled the other way round. Type 2 swaps character
 * and paragraph attribute runs, and type 4 re-applies text style from a layout placeholder, the
 * document or the shape. While either direction runs, the undo support's suspended flag is set, so
 * recordEvent ignores the document events the replay fires. Changes go through the inline editor
 * when it shows the same document, otherwise straight to the document.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeRun;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.text.TextEditable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

import java.util.ArrayList;

import javax.swing.undo.UndoableEdit;

/**
 * Undo/redo of a single text document edit.
 */
public class ShowTextUndoableEdit extends SUndoableEdit {

    /** The Document. */
    private DefaultStyledDocument doc = null;

    /** The DocEdit. */
    private DocumentEvent docEdit = null;

    /** The CharAttrList. */
    ArrayList charAttrList = null;

    /** The ParaAttrList. */
    ArrayList paraAttrList = null;

    /** The AttrList. */
    ArrayList charRedoList = null;
    /**
     * charRedoList and paraRedoList are filled only when a type 2 change is undone, with the runs
     * that were current just before the old ones were put back; redo applies them.
     */
    ArrayList paraRedoList = null;

    /** The isReplacing. */
    protected boolean isReplacing = false;

    /** The isSignificant. */
    boolean isSignificant = true;

    public ShowTextUndoableEdit(ShowActivity activity) {
        super(activity);
    }

    /**
     * Attach the Document Event
     * @param edit the document event
     */
    public final void recordEvent(UndoableEdit edit) {
        // Skipped while an undo or redo of this class is running; docEdit and the lists then stay
        // as they were.
        if (!activity.getUndoSupport().suspended) {
            this.docEdit = (DocumentEvent)edit;
            int eventType = this.docEdit.eventType;
            // For type 1 and type 2 the event's runs are kept as what undo reapplies; type 0 gets
            // its runs later, when undo reads them from the document.
            if (eventType == 1) {
                charAttrList = this.docEdit.attrList;
                paraAttrList = this.docEdit.paraAttrList;
            } else if (eventType == 2) {
                charAttrList = this.docEdit.attrList;
                paraAttrList = this.docEdit.paraAttrList;
            }
            doc = (DefaultStyledDocument)this.docEdit.doc;
        }
    }

    @Override
    public final void undo() {
        activity.getUndoSupport().suspended = true;

        // When the inline editor shows another document, text mode is ended and rootView cleared,
        // so the change is applied through DocumentTextUtils instead of through the editor's
        // editable.
        SelectableRootView rootView = activity.getModeHandler().getRootView();
        if (rootView != null) {
            if (!rootView.getDocument().equals(doc)) {
                activity.getModeHandler().stopTextSelectMode();
                rootView = null;
            }
        }
        // The base call runs AbstractUndoableEdit's state check; SUndoableEdit leaves text mode
        // alone for this class.
        super.undo();

        int eventType = this.docEdit.eventType;
        if (eventType == 0) {
            int off = this.docEdit.offset;
            int leng = this.docEdit.length;
            // The text and its runs are read before the removal because redo reinserts this text
            // and reapplies these runs. Example: "ab" inserted at 3 is read from 3 to 5, removed,
            // and the caret is set to 3. Redo then inserts it at 3, puts the caret at 5 and
            // reapplies the runs.
            String text = DocumentTextUtils.getText(doc, off, leng);
            charAttrList = doc.makeAttributeList(off, leng);
            this.docEdit.text = text;
            if (rootView != null) {
                ((TextEditable)rootView.getEditable()).replace(false, off, off + leng, "", 0, 0);
                SelectionRange selection = new SelectionRange(off, BiasType.FORWARD,
                    off, BiasType.FORWARD, 0, 0);
                rootView.getSelection().setRange(selection);
            } else {
                DocumentTextUtils.removeText(doc, off, leng);
            }
        } else if (eventType == 1) {
            String text = this.docEdit.text;
            int off = this.docEdit.offset;
            int leng = this.docEdit.length;
            if (rootView != null) {
                ((TextEditable)rootView.getEditable()).replace(false,
                    off, off, text, 0, text.length());
                // The caret goes after the reinserted text, at offset plus length.
                SelectionRange selection = new SelectionRange(off + leng, BiasType.FORWARD,
                    off + leng, BiasType.FORWARD, 0, 0);
                rootView.getSelection().setRange(selection);
            } else {
                DocumentTextUtils.insertString(doc, off, text, null);
            }
            // Character runs and then paragraph runs from the event are put back over the
            // reinserted text.
            if (this.charAttrList != null) {
                for (int i = 0; i < this.charAttrList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.charAttrList
                            .get(i);
                    doc.setCharacterAttributes2(attr.offset, attr.length, attr.attributes, false);
                }
            }

            if (this.paraAttrList != null) {
                for (int i = 0; i < this.paraAttrList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.paraAttrList
                            .get(i);
                    doc.setParagraphAttributes1(attr.offset, attr.length, attr.attributes, false);
                }
            }

        } else if (eventType == 2) {
            int off = this.docEdit.offset;
            int leng = this.docEdit.length;
            // A zero-length change is widened to one character so the attributes at the offset are
            // still captured; an offset of 4 with length 0 captures 4 to 5.
            if (leng == 0) {
                leng++;
            }
            // Current attributes are saved for redo before the old runs overwrite them, and only
            // for the kinds of runs the event carried.
            if (this.charAttrList != null) {
                charRedoList = doc.makeAttributeList(off, leng);
            }

            if (this.paraAttrList != null) {
                paraRedoList = doc.makeParaAttributeList(off, leng);
            }

            if (this.charAttrList != null) {
                for (int i = 0; i < this.charAttrList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.charAttrList
                            .get(i);
                    doc.setCharacterAttributes2(attr.offset, attr.length, attr.attributes, true);
                }
            }
            if (this.paraAttrList != null) {
                for (int i = 0; i < this.paraAttrList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.paraAttrList
                            .get(i);
                    doc.setParagraphAttributes1(attr.offset, attr.length, attr.attributes, true);
                }
            }
        } else if (eventType == 4) {
            // Type 4 stores no runs: both directions re-derive the style from its source. On a
            // normal slide the source is the matching layout placeholder or, when none matches,
            // the document. On a master it is the shape itself, and on a layout slide nothing is
            // applied.
            IShape shapeObject = doc.getShapeObject();
            Slide slide = (Slide)ShapeUtils.getRootShape(shapeObject).getContainer();
            
            if (!slide.isMaster() && !slide.isLayout()) {
                IShape masterShape = PlaceholderUtil.findPlaceholder(getShowDoc().getLayout(slide), shapeObject);
                // Layout Shape 속성이 있으면 해당 내용을 참조
                if (masterShape != null) {
                    DocumentTextUtils.applyTextStyle(shapeObject, DocumentTextUtils.findStyleSource(masterShape), null, true);
                } else {
                    // 적용될 속성이 없는 경우 기본 문서 속성을 참조한다.
                    DocumentTextUtils.applyTextStyle(shapeObject, getShowDoc(), null, true);
                }
            } else if (slide.isMaster()) {
                IShape propertyShape = doc.getShapeObject();
                if(propertyShape != null){
                    DocumentTextUtils.applyTextStyle(shapeObject, DocumentTextUtils.findStyleSource(propertyShape), null, true);
                }
            }
        }

        // When undo leaves the document empty and its first character element has no defined
        // attributes, the default set is applied over 0 to 1 so the empty text keeps a style.
        if (doc.getLength() == 0) {
            boolean hasInlineData = TextAttributes.isDefined(doc.getCharacterElement(0).getAttributes());
            if (!hasInlineData) {
                doc.setCharacterAttributes1(0, 1, AttributeSetCache.getDefault(), true);
            }
        }

        //Undo/Redo 하고자 하는 레이어가 해당 편집 모드일 때만 문서 및 선택 상태를 반영한다.
        if (activity.getModeHandler().isViewMode()) {
            //문서 및 텍스트 객체 선택 상태 수정
            IShape rootShape = ShapeUtils.getRootShape(doc.getShapeObject());
            // Only in view mode is the slide holding the text's top-level shape reloaded; a shape
            // without a container reloads nothing.
            Cluster cluster = rootShape.getContainer();
            if (cluster != null) {
                activity.getViewProvider().reloadSlide(((Slide)cluster).getSlideId());
            }
        }
        // Cleared last so that events fired by any step above are ignored.
        activity.getUndoSupport().suspended = false;
    }

    @Override
    public final void redo() {
        activity.getUndoSupport().suspended = true;

        SelectableRootView rootView = activity.getModeHandler().getRootView();
        if (rootView != null) {
            if (!rootView.getDocument().equals(doc)) {
                activity.getModeHandler().stopTextSelectMode();
                rootView = null;
            }
        }
        super.redo();

        // Redo relies on undo having run first, which the base redo check enforces: type 0 reads
        // the text and runs that undo saved, and type 2 reads the redo lists.
        int eventType = this.docEdit.eventType;
        int off = this.docEdit.offset;
        switch (eventType) {
        case 0:
            String text = this.docEdit.text;
            if (rootView != null) {
                ((TextEditable)rootView.getEditable()).replace(false,
                    off, off, text, 0, text.length());
                SelectionRange selection = new SelectionRange(off + text.length(), BiasType.FORWARD,
                    off + text.length(), BiasType.FORWARD, 0, 0);
                rootView.getSelection().setRange(selection);
            } else {
                DocumentTextUtils.insertString(doc, off, text, null);
            }
            // Runs are reapplied after the text is back in place, since they address offsets
            // inside it.
            for (int i = 0; i < this.charAttrList.size(); i++) {
                AttributeRun attr = (AttributeRun)this.charAttrList
                        .get(i);
                doc.setCharacterAttributes2(attr.offset, attr.length, attr.attributes, false);
            }
            break;

        case 1:
            // Redo of a removal only deletes the range again; attributes are not touched.
            int leng = this.docEdit.length;
            if (rootView != null) {
                ((TextEditable)rootView.getEditable()).replace(false, off, off + leng, "", 0, 0);
                SelectionRange selection = new SelectionRange(off, BiasType.FORWARD, off, BiasType.FORWARD, 0, 0);
                rootView.getSelection().setRange(selection);
            } else {
                DocumentTextUtils.removeText(doc, off, leng);
            }
            break;

        case 2:
            if (charRedoList != null) {
                for (int i = 0; i < this.charRedoList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.charRedoList
                            .get(i);
                    doc.setCharacterAttributes2(attr.offset, attr.length, attr.attributes, false);
                }
            }
            if (paraRedoList != null) {
                for (int i = 0; i < this.paraRedoList.size(); i++) {
                    AttributeRun attr = (AttributeRun)this.paraRedoList
                            .get(i);
                    doc.setParagraphAttributes1(attr.offset, attr.length, attr.attributes, false);
                }
            }
            break;

        case 4:
            IShape shapeObject = doc.getShapeObject();
            Slide slide = (Slide)ShapeUtils.getRootShape(shapeObject).getContainer();
            if (!slide.isMaster() && !slide.isLayout()) {
                IShape masterShape = PlaceholderUtil.findPlaceholder(getShowDoc().getLayout(slide), shapeObject);
                // Layout Shape 속성이 있으면 해당 내용을 참조
                if (masterShape != null) {
                    DocumentTextUtils.applyTextStyle(shapeObject, DocumentTextUtils.findStyleSource(masterShape), null, true);
                } else {
                    // 적용될 속성이 없는 경우 기본 문서 속성을 참조한다.
                    DocumentTextUtils.applyTextStyle(shapeObject, getShowDoc(), null, true);
                }
            } else if (slide.isMaster()) {
                IShape propertyShape = doc.getShapeObject();
                if(propertyShape != null){
                    DocumentTextUtils.applyTextStyle(shapeObject, DocumentTextUtils.findStyleSource(propertyShape), null, true);
                }
            }
            break;
        }

        // An empty document is only asked to refresh its view here, unlike undo, which may also
        // set default attributes.
        if (doc.getLength() == 0) {
            doc.updateView();
        }

        //Undo/Redo 하고자 하는 레이어가 해당 편집 모드일 때만 문서 및 선택 상태를 반영한다.
        if (activity.getModeHandler().isViewMode()) {
            //문서 및 텍스트 객체 선택 상태 수정
            IShape rootShape = ShapeUtils.getRootShape(doc.getShapeObject());
            Cluster cluster = rootShape.getContainer();
            if (cluster != null) {
                activity.getViewProvider().reloadSlide(((Slide)cluster).getSlideId());
            }
        }
        activity.getUndoSupport().suspended = false;
    }

    @Override
    public final boolean isSignificant() {
        return isSignificant;
    }

    /**
     * Copies the active shapes into a new list at call time, so later selection changes don't
     * alter what the compound edit restores.
     */
    public final ShowTextCompoundEdit createCompoundEdit() {
        ShapeList activeShapes = activity.getActiveShapes();
        ArrayList list = new ArrayList();
        for (int i = 0; i < activeShapes.getShapeCount(); i++) {
            list.add(activeShapes.getShape(i));
        }
        return new ShowTextCompoundEdit(activity.getCore(), list);
    }

    @Override
    public String toString() {
        return super.toString() + " {{ " + this.docEdit.toString();
    }

    @Override
    public final String getPresentationName() {
        return "ShowTextUndoableEdit";
    }
}
