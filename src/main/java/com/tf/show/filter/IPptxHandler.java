package com.tf.show.filter;

/**
 * pptx 패키지를 읽는 곳 (com.tf.show.filter.xml.im.PptxHandler), ShowHandlerFactory 가 이름으로
 * 불러 만든다.
 */
public interface IPptxHandler {
}
