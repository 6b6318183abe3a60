/*
 * A static helper with a private constructor, called after the sheet changed outside the view's
 * own editing. It redraws the book view first and then brings the selection-dependent state up to
 * date.
 */
package com.tf.thinkdroid.calc.edit.util;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * What the editor does after it changed the sheet outside the view's own editing.
 */
public final class EditUtils {

    private EditUtils() {
    }

    /**
     * Draws the sheet again and brings the states that hang on the selection (toolbar, formula
     * bar) up to date.
     */
    public static void refresh(CalcEditorActivity activity) {
        activity.getEditorBookView().refresh();
        activity.refreshSelectionState();
    }
}
