package com.tf.thinkdroid.show.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;

/**
 * SHOW의 객체에 대한 Undo 처리를 한다.
 * [주의] 객체에는 도형, 테이블 등 텍스트를 포함한 모든 객체를 이야기한다.
 */
public class SUndoableEdit extends AbstractUndoableEdit {
    /**
     * Owning activity; every undo and redo step reaches the document, mode handler and view
     * provider through it.
     */
    protected ShowActivity activity = null;

    public SUndoableEdit(ShowActivity activity) {
        this.activity = activity;
    }

    protected final ShowDoc getShowDoc() {
        return activity.getCore().getDocumentHolder().session.document;
    }

    /**
     * Text-edit subclasses are skipped here because they check the root view's document themselves
     * and end text selection only when it differs.
     */
    @Override
    public void undo() {
        // 텍스트에 사용되는 항목일 경우는 제외
        if (!(this instanceof ShowTextUndoableEdit)) {
            ShowViewController modeHandler = activity.getModeHandler();
            // 텍스트 선택 모드에서 Undo/Redo가 호출 되었다면 텍스트 선택을 해지 시켜준다.
            if (modeHandler.isTextSelectMode()) {
                modeHandler.stopTextSelectMode();
            }
        }
        
        // The text selection is closed before the base step runs, so the undo or redo never
        // applies under an open text selection.
        super.undo();
    }

    @Override
    public void redo() {
        // 텍스트에 사용되는 항목일 경우는 제외
        if (!(this instanceof ShowTextUndoableEdit)) {
            ShowViewController modeHandler = activity.getModeHandler();
            // 텍스트 선택 모드에서 Undo/Redo가 호출 되었다면 텍스트 선택을 해지 시켜준다.
            if (modeHandler.isTextSelectMode()) {
                modeHandler.stopTextSelectMode();
            }
        }

        super.redo();
    }

    /**
     * Dies with the edit: once the undo history drops it (trimmed or discarded), it lets go of what
     * it holds.
     */
    @Override
    public void die() {
        super.die();
        release();
    }

    /**
     * Clears the references the edit holds; subclasses clear their own fields and call this.
     */
    public void release() {
        activity = null;
    }

    @Override
    public String getPresentationName() {
        // This name is what matchesEditClass tests, so subclasses that override it change how the
        // edit is classified.
        return "SUndoableEdit";
    }

    /**
     * Edit 이름이 텍스트, 테이블 스타일, 슬라이드 레이아웃 Edit 인지를 체크한다.
     */
    public static boolean matchesEditClass(String edit) {
        // A substring test, so any name that only contains one of these three names also matches.
        return edit.contains("ShowTextUndoableEdit")
            || edit.contains("ShowTableStyleEdit")
            || edit.contains("SlideLayoutEdit");
    }

}
