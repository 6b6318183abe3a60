package com.tf.thinkdroid.calc.edit;

/**
 * The popup of names that complete what is typed in the formula bar. The editor keeps a field
 * of this type that nothing fills or reads: no completion popup is shown.
 */
public final class LookupCursorPopup {
}
