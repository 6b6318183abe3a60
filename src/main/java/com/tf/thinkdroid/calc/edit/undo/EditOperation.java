/*
 * Contract for an undo/redo controller that also receives undoable edits as a listener, reports
 * whether undo or redo is possible, and can be cleared or reset.
 */
package com.tf.thinkdroid.calc.edit.undo;


import javax.swing.event.UndoableEditListener;
public interface EditOperation extends UndoableEditListener {
    public abstract void undo();
    
    public abstract void clear(final Object payload);
    
    public abstract void redo();
    
    public abstract boolean canUndo();
    
    public abstract boolean canRedo();

    public abstract void reset();
}
