package com.tf.calc.filter.xls;

/**
 * What a pivot table's page-field drop-down button hosts: the .xls writer puts such a button on
 * the sheet for the time of a save, and writes its OBJ record as a pivot drop-down
 * (FtCfo.pivotButton).
 */
class PivotButtonHost {
}
