// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// c is CannotUndoException.
package javax.b.b;

import javax.swing.undo.CannotUndoException;

public class c extends CannotUndoException {
    private static final long serialVersionUID = 1L;
}
