/*
 * Mutable text holder; DocElement.clone makes a new one with the same text, so copies never share
 * it.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * 요소 안의 글.
 */
public class DocTextNode implements Serializable {

    private static final long serialVersionUID = -3117208005412296525L;

    private String text;

    public DocTextNode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
