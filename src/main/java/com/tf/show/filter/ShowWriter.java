/*
 * Used in two steps: setDocument fixes the document, then write sends it to a stream in the
 * numbered format. The two flags tell callers about partial documents and reloading.
 */
package com.tf.show.filter;

import com.tf.show.doc.ShowDoc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 프레젠테이션을 파일 형식으로 쓰는 곳.
 */
public interface ShowWriter {

    /**
     * 쓸 문서를 정한다.
     */
    void setDocument(ShowDoc document);

    /**
     * 문서를 쓴다.
     * 
     * @param output 쓸 곳
     * @param encoding 글 형식이나 파일 이름 (형식마다 다르다)
     * @param formatType 파일 형식 번호 (304 pptx, 301 ppt ...)
     */
    void write(OutputStream output, String encoding, int formatType) throws IOException;

    /**
     * 문서의 일부만 읽은 채로 쓸 수 있는지.
     */
    boolean supportsPartialWrite();

    /**
     * 쓴 뒤 문서를 다시 읽어야 하는지. 쓰면서 문서를 바꾸지 않는 곳은 false.
     */
    default boolean needsReload() {
        // Writers that change the document while writing override this to return true.
        return false;
    }
}
