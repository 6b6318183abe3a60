/*
 * Turns an InteractiveInfoAtom's action into the id of a hyperlink object kept by the document. It
 * either reuses the external object the atom already names or adds a new ppaction link. Only the
 * hyperlink and jump actions give a target; every other case gives null.
 */
package com.tf.show.filter.binary.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.external.ExternalHyperlinkObject;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The targets of a .ppt's interactive actions (InteractiveInfoAtom), as the document keeps links:
 * an external hyperlink object by its id, its action a ppaction address (the reading of what
 * InteractiveInfoFilter writes).
 */
public final class HyperlinkUtil {

    /** the ppaction jump of each jump value (1 next slide ... 6 end show) */
    private static final String[] JUMPS = { null, "nextslide", "previousslide", "firstslide", "lastslide",
        "lastslideviewed", "endshow" };

    private HyperlinkUtil() {
    }

    /**
     * The id of the document's link that the action goes to: for a hyperlink (action 4) the
     * document's link of the atom's hyperlink id, or a new slide jump link (type 7); for a jump
     * (action 3) a new link to that jump. Null when the action goes nowhere.
     *
     * @throws URISyntaxException when the action's address is not one
     */
    public static Integer getTargetSlideId(ShowDoc doc, InteractiveInfoAtom atom) throws URISyntaxException {
        if (atom == null || doc == null) {
            return null;
        }
        String action;
        if (atom._action == 4) {
            // An existing hyperlink object under the atom's id is reused as it is, and nothing is
            // added to the document.
            if (doc.getExternalObject(atom._exHyperlinkID) instanceof ExternalHyperlinkObject) {
                return Integer.valueOf(atom._exHyperlinkID);
            }
            // When the id does not resolve to a hyperlink object, only hyperlink type 7 still gets
            // a link: a generic slide-jump action.
            if (atom._hyperlinkType != 7) {
                return null;
            }
            action = "ppaction://hlinksldjump";
        } else if (atom._action == 3 && atom._jump > 0 && atom._jump < JUMPS.length) {
            action = "ppaction://hlinkshowjump?jump=" + JUMPS[atom._jump];
        } else {
            return null;
        }
        CTHyperlink link = new CTHyperlink("hlinkClick");
        // Parsing through URI rejects a malformed action with URISyntaxException before anything
        // is added to the document.
        link.setAction(new URI(action).toString());
        // Every call that gets here adds a new object, so two calls for the same jump create two
        // links; the result is the id addExternalObject returns.
        return doc.addExternalObject(new ExternalHyperlinkObject(link));
    }
}
