/*
 * Holds one defined name queued until parsing ends: owning sheet index, name, reference text,
 * hidden flag and global flag.
 */
package com.tf.calc.filter.xml;

class SimpleNameInfo {
    int sheetIndex;
    String strName;
    String strRefersTo;
    boolean isHidden;
    boolean global;

    SimpleNameInfo(int argIndex, String name, String refersTo, boolean hidden, boolean argGlobal) {
        sheetIndex = argIndex;
        strName = name;
        strRefersTo = refersTo;
        isHidden = hidden;
        global = argGlobal;
    }
}
