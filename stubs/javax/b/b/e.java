// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// e is UndoManager, on the JDK's. Each short name that subclasses override is also what
// the JDK's name runs, so the JDK's undo machinery reaches the overrides.
package javax.b.b;

import javax.swing.undo.UndoManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

public class e extends UndoManager implements f, javax.b.a.b {
    private static final long serialVersionUID = 1L;

    public e() {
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

    /** undoableEditHappened */
    @Override
    public void a(javax.b.a.a_2 event) {
        super.undoableEditHappened(event);
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent event) {
        a(javax.b.a.a_2.of(event));
    }

    /** setLimit */
    public void a(int limit) {
        setLimit(limit);
    }

    /** trimEdits: drops the edits from index from to index to, both included. */
    protected void a(int from, int to) {
        trimEdits(from, to);
    }

    /** discardAllEdits */
    public synchronized void e() {
        discardAllEdits();
    }

    /** editToBeUndone */
    protected f g() {
        UndoableEdit edit = editToBeUndone();
        return edit instanceof f ? (f) edit : null;
    }

    /** editToBeRedone */
    protected f h() {
        UndoableEdit edit = editToBeRedone();
        return edit instanceof f ? (f) edit : null;
    }

    /** The presentation name of the edit that undo would take back, or "" when there is none. */
    public String getUndoActionId() {
        UndoableEdit edit = editToBeUndone();
        return edit == null ? "" : edit.getPresentationName();
    }
}
