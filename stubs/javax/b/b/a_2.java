// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// a_2 is AbstractUndoableEdit, on the JDK's. Each short name that subclasses override is also what
// the JDK's name runs, so the JDK's undo machinery reaches the overrides.
package javax.b.b;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

public class a_2 extends AbstractUndoableEdit implements f {
    private static final long serialVersionUID = 1L;

    public a_2() {
    }

    /** undo */
    @Override
    public void a() {
        if (!canUndo()) {
            throw new c();
        }
        super.undo();
    }

    @Override
    public void undo() {
        a();
    }

    /** redo */
    @Override
    public void b() {
        if (!canRedo()) {
            throw new b();
        }
        super.redo();
    }

    @Override
    public void redo() {
        b();
    }

    /** canUndo */
    @Override
    public boolean c() {
        return canUndo();
    }

    /** canRedo */
    @Override
    public boolean d() {
        return canRedo();
    }

    /** addEdit */
    @Override
    public boolean a(f edit) {
        return super.addEdit(edit);
    }

    @Override
    public boolean addEdit(UndoableEdit edit) {
        return edit instanceof f ? a((f) edit) : super.addEdit(edit);
    }

    /** die */
    @Override
    public void r_() {
        super.die();
    }

    @Override
    public void die() {
        r_();
    }

    /** isSignificant */
    @Override
    public boolean q_() {
        return super.isSignificant();
    }

    @Override
    public boolean isSignificant() {
        return q_();
    }

    /** getPresentationName */
    @Override
    public String C_() {
        return super.getPresentationName();
    }

    @Override
    public String getPresentationName() {
        return C_();
    }
}
