package com.tf.show.util;

/**
 * 문서를 나눠 읽는 곳: 슬라이드 내용과 레이아웃을 필요할 때 읽는다.
 */
public interface PartialLoader {

    /**
     * 슬라이드 하나의 내용을 읽는다.
     * 
     * @return 읽었으면 true
     */
    boolean loadSlide(int layoutIndex, int slideIndex);

    /**
     * 레이아웃들을 읽는다.
     * 
     * @return 읽었으면 true
     */
    boolean loadLayout();
}
