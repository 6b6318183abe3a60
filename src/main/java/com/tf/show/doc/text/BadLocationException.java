/*
 * Unchecked exception carrying the rejected offset with its message, so callers may let it
 * propagate while a handler can still read the position through offsetRequested.
 */
package com.tf.show.doc.text;

/**
 * 문서에 없는 위치를 가리켰을 때 발생하는 예외. 부르는 쪽이 잡지 않아도 된다.
 */
public class BadLocationException extends RuntimeException {

    private static final long serialVersionUID = 3429398564155215613L;

    private int offs;

    public BadLocationException(String s, int offs) {
        super(s);
        this.offs = offs;
    }

    /**
     * 잘못 요청된 위치를 반환한다.
     */
    public int offsetRequested() {
        return offs;
    }
}
