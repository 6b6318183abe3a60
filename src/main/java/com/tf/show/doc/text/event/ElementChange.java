/*
 * Names the element whose children a structural change altered.
 */
package com.tf.show.doc.text.event;

import com.tf.show.doc.text.Element;

/**
 * 한 요소의 자식이 바뀐 내용.
 */
public interface ElementChange {

    Element getElement();
}
