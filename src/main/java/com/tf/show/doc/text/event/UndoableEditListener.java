/*
 * Told of each UndoableEditEvent through undoableEditHappened.
 */
package com.tf.show.doc.text.event;

/**
 * 되돌릴 수 있는 편집을 받는 쪽.
 */
public interface UndoableEditListener {

    void undoableEditHappened(UndoableEditEvent e);
}
