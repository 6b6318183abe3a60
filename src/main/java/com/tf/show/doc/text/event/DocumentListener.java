/*
 * Called with each DocumentEvent, one method for each kind of change.
 */
package com.tf.show.doc.text.event;

/**
 * 문서 변경을 듣는 쪽.
 */
public interface DocumentListener {

    void insertUpdate(DocumentEvent e);

    void removeUpdate(DocumentEvent e);

    void changedUpdate(DocumentEvent e);
}
