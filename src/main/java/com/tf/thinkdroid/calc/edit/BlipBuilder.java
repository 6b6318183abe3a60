package com.tf.thinkdroid.calc.edit;

/**
 * One line of the function argument map (name|category|argIndex|optionalArgIndex): which list
 * of argument names a function shows in the function wizard.
 */
final class BlipBuilder {
    /** the function's name */
    String name;

    /** the function's category */
    int category;

    /** the index of the function's argument names in the argument list */
    int argIndex;

    /** the index of its optional argument names, when the line gives one */
    int optionalArgIndex;
}
