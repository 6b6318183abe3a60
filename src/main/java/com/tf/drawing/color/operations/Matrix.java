package com.tf.drawing.color.operations;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * this class represents a matrix.
 */
@SuppressWarnings("unchecked")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Matrix implements Serializable {
    /**
     * Fixed serial version keeps serialized matrices compatible across compatible edits.
     */
    private static final long serialVersionUID = -3798728989185759883L;

    /** the data of the matrix. */
    protected float[][] mat = null;

    // ========================================================

    /**
     * this constructor creates a matrix with the given dimension.
     * 
     * @param rows      number of rows to be contained in this matrix.
     * @param columns   number of columns to be contained in this matrix.
     */
    public Matrix(int rows, int columns) {
        int[] dim = {rows, columns};
        // Array.newInstance with two dimensions builds a rows by columns float array filled with
        // 0.
        mat = (float[][])Array.newInstance(float.class, dim);
    }

    // ========================================================

    /**
     * this helper sets a value in the matrix.
     * This may only be called for positions within the matrix's bounds.
     * 
     * @param row   the row of the element.
     * @param col   the column of the element.
     * @param value   the value to set.
     */
    public final void setValue(int row, int col, float value) {
        // Out-of-bounds positions throw ArrayIndexOutOfBoundsException; no bounds check is done
        // here.
        mat[row][col] = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Matrix) {
            Matrix _other = (Matrix)other;
            // Dimensions compare via row 0, so a matrix with zero rows throws here.
            if (mat.length == _other.mat.length &&
                mat[0].length == _other.mat[0].length) {

                for (int y = 0; y < mat.length; y++) {
                    for (int x = 0; x < mat[0].length; x++) {
                        // Uses float !=, so NaN entries never compare equal and 0.0 equals -0.0.
                        if (mat[y][x] != _other.mat[y][x]) return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 31;
        // deepHashCode hashes the contents, keeping hashCode in step with the element-wise equals.
        result = result + Arrays.deepHashCode( mat );
        return result;
    }
}
