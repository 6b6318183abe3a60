/*
 * Carries an UndoableEdit to an UndoableEditListener, with the source object kept by EventObject.
 */
package com.tf.show.doc.text.event;

import javax.swing.undo.UndoableEdit;
import java.util.EventObject;

/**
 * 되돌릴 수 있는 편집이 생겼음을 알리는 이벤트.
 */
public class UndoableEditEvent extends EventObject {

    private static final long serialVersionUID = -2346154588307839893L;

    /**
     * Public and final; getEdit returns this same reference.
     */
    public final UndoableEdit myEdit;

    public UndoableEditEvent(Object source, UndoableEdit edit) {
        super(source);
        this.myEdit = edit;
    }

    public UndoableEdit getEdit() {
        return myEdit;
    }
}
