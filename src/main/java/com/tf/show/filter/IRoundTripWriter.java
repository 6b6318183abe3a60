package com.tf.show.filter;

/**
 * 읽은 파일의 그대로 둘 부분을 다시 쓰는 곳 (com.tf.show.filter.xml.rt.RoundTripWriter),
 * ShowHandlerFactory 가 이름으로 불러 만든다.
 */
public interface IRoundTripWriter {
}
