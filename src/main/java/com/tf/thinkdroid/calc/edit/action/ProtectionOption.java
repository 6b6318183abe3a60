/*
 * Holds one option's label, bit and initial state, set once by the constructor and read directly
 * through package-level fields.
 */
package com.tf.thinkdroid.calc.edit.action;

/**
 * One option of the sheet protection dialog: its label, the bit it sets in the sheet's
 * protection options word, and whether it is checked.
 */
final class ProtectionOption
{
    final String label;
    final int mask;
    final boolean checked;

    ProtectionOption(String label, int mask, boolean checked)
    {
        this.label = label;
        this.mask = mask;
        this.checked = checked;
    }
}
