package com.tf.show.doc.text;

/**
 * 정수 키로 찾는 글자/문단 속성의 모음.
 */
public interface TextAttributeSet extends ReadOnlyTextAttributeSet {

    /**
     * 이 모음 자신에 키가 정의되어 있는지 (부모는 보지 않는다).
     */
    boolean isDefined(int attrName);

    /**
     * 같은 키에 같은 값을 가진 모음인지.
     */
    boolean isAttributeEqual(TextAttributeSet attr);

    /**
     * 속성들의 복사본.
     */
    TextAttributeSet getAttributes();

    /**
     * 키의 값. 자신에 없으면 부모에서 찾는다.
     */
    Object getAttribute(int attrName);

    /**
     * 이 모음 자신의 값만 반환한다.
     */
    Object getAttributeValue(int attrName);

    /**
     * 값을 찾아 올라갈 부모.
     */
    TextAttributeSet getResolveParent();

    /**
     * 문단의 들여쓰기 수준.
     */
    int getLevel();

    /**
     * 정의된 키들.
     */
    int[] getAttributeKeys();
}
