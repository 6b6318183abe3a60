package com.tf.calc.filter.biff;

/**
 * Marks the readers and writers of pivot table records (SXVIEW, SXVD, SXADDL ...). The records
 * they share name no constants here yet.
 */
public interface ISXADDLContstant {
}
