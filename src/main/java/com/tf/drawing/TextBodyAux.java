package com.tf.drawing;

/**
 * Made for a text body by TextBodyProperties.newTextBodyAux; callers keep it as a token.
 */
public class TextBodyAux {
}
