package com.tf.show.doc.text;

/**
 * 문서가 바뀌어도 같은 글자 사이를 따라가는 위치.
 */
public interface Position {

    /**
     * 현재 오프셋을 반환한다.
     */
    int getOffset();
}
