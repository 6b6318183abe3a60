/*
 * Adds nothing to LineOption; it only gives the automatic line the type the painters take.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic line a painter hands the drawer with a shape: the line options under the name
 * the painters use.
 */
public class DrawParams extends LineOption {

    public DrawParams() {
    }
}
