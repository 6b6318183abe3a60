// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// b is UndoableEditListener, on the JDK's; a listener gives a(event), its short name.
package javax.b.a;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public interface b extends UndoableEditListener {

    /** undoableEditHappened */
    void a(a_2 event);

    @Override
    default void undoableEditHappened(UndoableEditEvent event) {
        a(a_2.of(event));
    }
}
