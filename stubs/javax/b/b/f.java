// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// f is UndoableEdit, on the JDK's UndoableEdit. The short names are a undo, b redo, c canUndo,
// d canRedo, a(f) addEdit, r_ die, q_ isSignificant, C_ getPresentationName.
package javax.b.b;

import javax.swing.undo.UndoableEdit;

public interface f extends UndoableEdit {
    void a();

    void b();

    boolean c();

    boolean d();

    boolean a(f edit);

    void r_();

    boolean q_();

    String C_();
}
