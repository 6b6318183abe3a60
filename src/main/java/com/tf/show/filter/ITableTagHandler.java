package com.tf.show.filter;

/**
 * PPT 에 함께 담긴 표의 XML 을 읽어 표 도형에 채우는 곳 (com.tf.show.filter.xml.rt.RTTableTagHandler),
 * ShowHandlerFactory 가 이름으로 불러 만든다.
 */
public interface ITableTagHandler {

    /**
     * 만들 때 받은 흐름을 읽어 표를 채운다.
     */
    void parse() throws Exception;
}
