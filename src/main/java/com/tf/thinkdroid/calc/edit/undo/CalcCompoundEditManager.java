package com.tf.thinkdroid.calc.edit.undo;

/**
 * Calc specific compound edit manager
 */
public final class CalcCompoundEditManager extends javax.b.b.g {

    @Override
    protected final javax.b.b.d a() {
        return new CalcCompoundEdit();
    }
    
    /**
     * Any open compound edit is closed and undone before being dropped.
     */
    public final void reset() {
        if (b != null) {
            b.k();
            b.a();
            b = null;
        }
        a = 0;
    }
    
}
