/*
 * Wraps a CTHyperlink so a slide's hyperlink can be handled as an external object, exposing its
 * action string as a parsed URI and its custom object when that object is a URI. Equality and
 * cloning both delegate to the wrapped hyperlink, and the hash is one constant for every instance.
 */
package com.tf.show.doc.external;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.anim.CTHyperlink;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExternalHyperlinkObject extends ExternalObject implements Serializable, Cloneable {

    private static final long serialVersionUID = -5099871877379645844L;

    /** The hyperlink object. */
    public CTHyperlink hyperlink;

    /**
     * Instantiates a new external hyperlink object.
     * 
     * @param ctHyperlink the hyperlink information
     */
    public ExternalHyperlinkObject(CTHyperlink ctHyperlink) {
        hyperlink = ctHyperlink;
    }

    /**
     * Returns the action url
     * 
     * @return the action url
     */
    public final URI getActionUri() {
        URI ret = null;
        // Returns null without logging when the hyperlink has no action; an action that fails URI
        // parsing is logged at debug level and also yields null.
        String actionStr = hyperlink.getAction();
        if (actionStr == null) {
            return ret;
        }
        try {
            ret = new URI(actionStr);
        } catch (URISyntaxException e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }

        return ret;
    }

    /**
     * Returns the custom objects. If it is not uri, return null.
     * 
     * @return the custom uri
     */
    public final URI getCustomUri() {
        URI ret = null;
        Object customObject = hyperlink.getCustomObject();
        // instanceof is false for null, so a missing custom object and a non-URI object both
        // return null.
        if (customObject instanceof URI) {
            ret = (URI) customObject;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ExternalHyperlinkObject) {
            ExternalHyperlinkObject comparee = (ExternalHyperlinkObject) obj;
            // Two wrappers are equal exactly when their hyperlinks are equal; this dereferences
            // the field, so it must not be null.
            result = hyperlink.equals(comparee.hyperlink);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Every instance hashes to the same value, which keeps the hash consistent with equals
        // whatever the hyperlink holds, but puts all instances in one hash bucket.
        return ExternalHyperlinkObject.class.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        // The copy holds the object returned by the hyperlink's own clone rather than the same
        // reference.
        return new ExternalHyperlinkObject((CTHyperlink) hyperlink.clone());
    }
}
