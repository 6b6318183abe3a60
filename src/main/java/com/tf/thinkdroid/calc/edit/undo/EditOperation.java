package com.tf.thinkdroid.calc.edit.undo;

/**
 * Operation that can be captured, performed and rolled back.
 */
public interface EditOperation extends javax.b.a.b {
    public abstract void perform();
    
    public abstract void setPayload(final Object payload);
    
    public abstract void rollback();
    
    public abstract boolean canUndo();
    
    public abstract boolean canRedo();

    public abstract void capture();
}
