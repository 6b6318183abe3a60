/*
 * An unchecked Error carrying only a message; throwing it needs no throws clause.
 */
package com.tf.show.doc.text;

/**
 * 문서 모델의 상태가 깨졌을 때 발생하는 오류.
 */
class StateInvariantError extends Error {

    private static final long serialVersionUID = -1620213460727419409L;

    public StateInvariantError(String s) {
        super(s);
    }
}
