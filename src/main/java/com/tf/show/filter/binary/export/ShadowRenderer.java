/*
 * Immutable holder of one field's start and end character offsets, both set at construction.
 */
package com.tf.show.filter.binary.export;

/**
 * The range of one document field (date, slide number ...) in a text being written: the field's
 * characters from start to end, which the written text holds as a single '*'.
 */
final class ShadowRenderer {

    final int start;

    final int end;

    ShadowRenderer(TextAtomBuilder builder, int start, int end) {
        this.start = start;
        this.end = end;
    }
}
