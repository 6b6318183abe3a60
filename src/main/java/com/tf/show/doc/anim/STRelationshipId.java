/*
 * Wraps one string that cannot change; toString returns it unchanged, so
 * DocElement.getStringAttribute yields the id itself.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * 파트 관계 번호 (r:id) 인 속성 값.
 */
public class STRelationshipId implements Serializable {

    private static final long serialVersionUID = -1581335224216022047L;

    public final String value;

    public STRelationshipId(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
