/*
 * Contract for objects with which undoable-edit listeners can be registered and unregistered.
 */
package com.tf.thinkdroid.calc.edit.undo;


import javax.swing.event.UndoableEditListener;
public interface EditListener {
    public void addListener(UndoableEditListener ed);
    public void removeListener(UndoableEditListener ed);
}
