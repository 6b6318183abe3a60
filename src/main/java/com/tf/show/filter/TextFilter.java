package com.tf.show.filter;

import com.tf.show.extra.simple.TextDoc;
import com.thinkfree.io.DocumentSession;

/**
 * 프레젠테이션 파일에서 슬라이드별 글만 뽑는 곳.
 */
public interface TextFilter {

    /**
     * 세션의 파일에서 글을 뽑는다. 읽지 못하면 빈 문서.
     */
    TextDoc filter(DocumentSession session);
}
