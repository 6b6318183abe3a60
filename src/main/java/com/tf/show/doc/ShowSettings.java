/*
 * Holds a presentation's slide-show settings: for now only the show type, kept as a public
 * serializable field with a setter.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * How the presentation's slide show runs.
 */
public class ShowSettings implements Serializable {

    private static final long serialVersionUID = 4519362270318155245L;

    /** The kind of slide show: 1 for a show that opens as a slide show (.ppsx, .potx saved as shows). */
    public int showType;

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
