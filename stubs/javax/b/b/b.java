// Stand-in for the obfuscated undo package (javax.swing.undo and javax.swing.event ported) used by the office suite:
// b is CannotRedoException.
package javax.b.b;

import javax.swing.undo.CannotRedoException;

public class b extends CannotRedoException {
    private static final long serialVersionUID = 1L;
}
