// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// a_2 is UndoableEditEvent, on the JDK's.
package javax.b.a;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

public class a_2 extends UndoableEditEvent {
    private static final long serialVersionUID = 1L;

    public a_2(Object source, UndoableEdit edit) {
        super(source, edit);
    }

    /** The port's view of a JDK event. */
    public static a_2 of(UndoableEditEvent event) {
        if (event == null || event instanceof a_2) {
            return (a_2) event;
        }
        return new a_2(event.getSource(), event.getEdit());
    }
}
