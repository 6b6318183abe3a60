/*
 * Base class for external references; clone does a field-by-field copy through Object.clone, and
 * every subclass inherits that copy.
 */
package com.tf.show.doc.external;

import java.io.Serializable;

/**
 * 문서가 번호로 가리키는 외부 개체 (하이퍼링크, 동영상, 소리).
 */
public abstract class ExternalObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 6036066525409520522L;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
