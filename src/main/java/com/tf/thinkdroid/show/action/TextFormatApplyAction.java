/*
 * Sets the TEXT_FLOW property of a text format to the given value on the active shapes, as
 * flattened by ShapeUtils.flattenShapesOpt, and skips table shapes. After each shape that gets a
 * format, the active slide is refreshed. The root view is then flagged as modified if text
 * selection is on, and text selection is stopped. Table undo is attached before the loop and
 * detached and committed after it.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

/**
 * 선택된 쉐입에 텍스트 서식 값을 적용한다.
 * 
 */
public abstract class TextFormatApplyAction extends ShowAction {
    
    public TextFormatApplyAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    protected final void applyTextFormat(int value) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        ShapeList shapes = ShapeUtils.flattenShapesOpt(activity.getActiveShapes(), true);
        ShowUndoManager undoManager = activity.getUndoSupport();
        undoManager.tableUndo.attachToCurrent();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            ShowEditorStateController controller = (ShowEditorStateController)getShowActivity().getModeHandler();
            // 텍스트 선택 중이면서 멀티 쉐입일 때에 선택된 쉐입을 대상으로 변경.
            if (controller.isTextSelectMode() && shapes.getShapeCount() > 1) {
                shape = controller.getSelectedChildShape();
                i = shapes.getShapeCount();
            }
            if (!(shape instanceof ShowTableShape)) {
                TextFormat format = new TextFormat();
                format.setIntProperty(TextFormat.TEXT_FLOW, value);
                boolean set = true;
                if (shape != null) {
                    if (shape.isDefined(IShape.TEXT_FORMAT)) {
                        // A shape that already has a format gets a copy of it with the new text
                        // flow. One without gets a copy of the new object.
                        TextFormat existing = (TextFormat) shape.getTextFormat().copyFormat();
                        existing.setIntProperty(TextFormat.TEXT_FLOW, value);
                        shape.setTextFormat(existing);
                    } else {
                        shape.setTextFormat((TextFormat) format.copyFormat());
                    }
                } else {
                    // A null shape, which can come from an empty selected child, gets nothing and
                    // skips the refresh.
                    set = false;
                }
                if (set == true) {
                    TextFormat newFormat = shape.getTextFormat();
                    newFormat.getIntProperty(TextFormat.TEXT_FLOW);                    
                    // slide를 통해서 document에 접근한다.
                    Slide slide = activity.getActiveSlide();
                    activity.getCore().getDocumentHolder().refreshSlide(slide, -1);
  
                    ShowEditorStateController stateController = (ShowEditorStateController) activity
                            .getModeHandler();
                    // The modified flag is set only while text selection is still on, and
                    // selection is then stopped for every changed shape.
                    if (stateController.isTextSelectMode()) {
                        // 텍스트 선택 중이면 변경 플래그를 세운다.
                        stateController.getRootView().setModifiedFlag((byte) (1 << 3));
                    }
                    stateController.stopTextSelectMode();
                }
            }
        }
        // Detach and commit run even when no shape changed, for example when the selection is
        // empty.
        undoManager.tableUndo.detach();
        undoManager.tableUndo.commitEdits();
    }
}
