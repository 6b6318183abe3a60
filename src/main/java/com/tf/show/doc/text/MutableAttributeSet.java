/*
 * Write side of TextAttributeSet: attributes are added, replaced or removed by int key, and the
 * resolve parent and level are set directly.
 */
package com.tf.show.doc.text;

/**
 * 바꿀 수 있는 속성 모음.
 */
public interface MutableAttributeSet extends TextAttributeSet {

    void addAttribute(int name, Object value);

    void addAttributes(TextAttributeSet attributes);

    void removeAttribute(int name);

    void removeAttributes(TextAttributeSet attributes);

    void setResolveParent(TextAttributeSet parent);

    void setLevel(int level);
}
