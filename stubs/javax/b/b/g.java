// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// g is UndoableEditSupport: it hands posted edits to its listeners, or, between beginUpdate and
// endUpdate, gathers them into one compound edit that is handed on when the last update ends.
// Its state stays in the fields a (update level) and b (the open compound edit), which subclasses
// reset.
package javax.b.b;

import java.util.ArrayList;
import java.util.List;

import javax.b.a.a_2;

public class g {
    protected int a;
    protected d b;
    private final List<javax.b.a.b> listeners = new ArrayList<javax.b.a.b>();
    private final Object source;

    public g() {
        this(null);
    }

    public g(Object source) {
        this.source = source == null ? this : source;
    }

    /** addUndoableEditListener */
    public synchronized void a(javax.b.a.b listener) {
        listeners.add(listener);
    }

    /** addUndoableEditListener, under the name some callers use */
    public void add(javax.b.a.b listener) {
        a(listener);
    }

    /** removeUndoableEditListener */
    public synchronized void remove(javax.b.a.b listener) {
        listeners.remove(listener);
    }

    /** createCompoundEdit */
    protected d a() {
        return new d();
    }

    /** postEdit */
    public synchronized void a(f edit) {
        if (a == 0) {
            fire(edit);
        } else {
            b.a(edit);
        }
    }

    /** beginUpdate */
    public synchronized void c() {
        if (a == 0) {
            b = a();
        }
        a++;
    }

    /** beginUpdate, under the name some callers use */
    public void begin() {
        c();
    }

    /** endUpdate */
    public synchronized void d() {
        a--;
        if (a == 0) {
            d edit = b;
            b = null;
            edit.k();
            fire(edit);
        }
    }

    /** endUpdate, under the name some callers use */
    public void end() {
        d();
    }

    /** getUpdateLevel */
    public int e() {
        return a;
    }

    private void fire(f edit) {
        a_2 event = new a_2(source, edit);
        for (javax.b.a.b listener : new ArrayList<javax.b.a.b>(listeners)) {
            listener.a(event);
        }
    }
}
