package com.tf.show.extra.simple;

/**
 * 슬라이드마다 글 요소 (TextElement) 하나를 가진 간단한 문서.
 */
public class TextDoc extends SimpleShowDocument {
}
