/*
 * Holds one queued formula: its cell position, formula text and cached result, either as text or
 * as raw long bits.
 */
package com.tf.calc.filter.xml;

class SimpleFormulaInfo {
    int sheetIndex = 0;
    int row = 0;
    int col = 0;
    long lValue;
    byte dataType;
    String strValue;
    String strFormula;

    SimpleFormulaInfo(int argIndex, int argRow, int argCol, String argFormula) {
        sheetIndex = argIndex;
        row = argRow;
        col = argCol;
        strFormula = argFormula;
    }
}
