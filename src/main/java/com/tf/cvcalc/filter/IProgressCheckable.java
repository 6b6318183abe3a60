package com.tf.cvcalc.filter;

/**
 * A filter whose progress can be polled while it runs: the value moves from min to max.
 */
public interface IProgressCheckable {

    int getProgressMax();

    int getProgressMin();

    int getProgressValue();
}
