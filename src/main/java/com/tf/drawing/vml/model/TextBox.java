package com.tf.drawing.vml.model;

/**
 * Model of a VML text box with its insets.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class TextBox implements VmlElement {

    /* The id */
    public String shapeId;

    /* The Insets Default(s) */
    public static final int[] DEFAULT_INSETS = { 142, 74, 142, 74 };

    /* The Insets: left top right bottom */
    public int[] insets = new int[4];

    @Override
    public final String toVml() {
        // Always returns an empty string; the insets are not exported.
        return "";
    }

    @Override
    public final String toString() {
        return "[TextBox:id=" + shapeId + ",insets=(L=" + insets[0] + ",T=" + insets[1] + ",R=" + insets[2] + ",B=" + insets[3] + ")]";
    }

    /**
     * Creates a text box model with the default insets.
     */
    public TextBox() {
        // initialize 'insets' values in advance
        for (int i = 0; i < DEFAULT_INSETS.length; i++) {
            // Copies the values so later changes to insets never alter DEFAULT_INSETS.
            insets[i] = DEFAULT_INSETS[i];
        }
    }
}
