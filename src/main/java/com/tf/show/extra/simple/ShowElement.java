package com.tf.show.extra.simple;

/**
 * 간단한 문서 (글만 뽑은 문서) 의 요소.
 */
public abstract class ShowElement {

    /** 요소 번호 (글 요소는 슬라이드 번호, 1부터) */
    public int type;
}
