package com.tf.thinkdroid.calc.edit.undo;

/**
 * Adds and removes edit listeners.
 */
public interface EditListener {
    public void addListener(javax.b.a.b ed);
    public void removeListener(javax.b.a.b ed);
}
