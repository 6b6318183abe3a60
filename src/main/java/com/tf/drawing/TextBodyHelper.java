package com.tf.drawing;

/**
 * Made for a text body by TextBodyProperties.newTextBodyHelper; callers keep it as a token.
 */
public class TextBodyHelper {
}
